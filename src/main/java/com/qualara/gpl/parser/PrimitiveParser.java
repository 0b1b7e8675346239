/*
 * Turns one token of GPL text into a Primitive object of the class the caller asks for. It picks
 * the class through a chain of exact equality checks. String, system-constant, expression,
 * arithmetic-expression and constant-pair targets first resolve QuoteHider markers through the
 * shared QuoteHider; every other target takes the text unchanged. A target class matching none of
 * the checks ends in NeverShouldHappenException.
 */
package com.qualara.gpl.parser;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.ArithmeticExpression;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.ExpressionBuilder;
import com.qualara.gpl.syntax.expressions.InvalidExpressionException;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.DataValuePrimitive;
import com.qualara.gpl.syntax.primitive.DimensionPrimitive;
import com.qualara.gpl.syntax.primitive.IntegerPrimitive;
import com.qualara.gpl.syntax.primitive.LengthPrimitive;
import com.qualara.gpl.syntax.primitive.MapVariableName;
import com.qualara.gpl.syntax.primitive.Primitive;
import com.qualara.gpl.syntax.primitive.RealPrimitive;
import com.qualara.gpl.syntax.primitive.ScaleName;
import com.qualara.gpl.syntax.primitive.SourceName;
import com.qualara.gpl.syntax.primitive.StringPrimitive;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.primitive.SystemConstantPair;
import com.qualara.gpl.syntax.primitive.SystemVariableName;
import com.qualara.gpl.syntax.primitive.UserVariableName;
import com.qualara.gpl.util.NeverShouldHappenException;

final class PrimitiveParser {
    /**
     * One shared library instance, used to look up SystemConstant and Aesthetic values by name.
     */
    private static final Library lib = GplLibrary.getInstance();
    /**
     * This must be the same QuoteHider that hid the quotes in the statement, because a marker such
     * as $$2 is an index into that instance's table.
     */
    private final QuoteHider quoteHider;

    PrimitiveParser(QuoteHider quoteHider) {
        this.quoteHider = quoteHider;
    }



    /**
     * The checks use equals, so a subclass of a listed class matches nothing and reaches the final
     * exception. Malformed numbers throw NumberFormatException from the parse calls, which is not
     * an InvalidExpressionException.
     */
    Primitive parse(Class c, String str) throws InvalidExpressionException {

        if (c.equals(StringPrimitive.class)) {
            // restore accepts only text that is exactly one marker, such as "$$0", and throws
            // IllegalArgumentException otherwise. It returns the literal's content with the
            // surrounding quotes removed and escapes undone.
            String unquoted = quoteHider.restore(str);
            return new StringPrimitive(unquoted);
        } 
        
        if (c.equals(RealPrimitive.class)) {
            double val = Double.parseDouble(str);
            return new RealPrimitive(val);
        }

        if (c.equals(SystemConstant.class)) {
            // restoreQuotes puts each literal back with its quotes, so a quoted constant name
            // reaches the library still quoted.
            return lib.getConstant(quoteHider.restoreQuotes(str));
        }
        if (c.equals(Aesthetic.class)) {
            // Unlike the SystemConstant case, the text goes to the library without resolving any
            // markers.
            return lib.getConstant(str);
        }

        if (c.equals(IntegerPrimitive.class)) {
            // Rejects decimal points and anything outside the long range, for example
            // "9223372036854775808".
            long val = Long.parseLong(str);
            return new IntegerPrimitive(val);
        }
        
        if (c.equals(DimensionPrimitive.class)) {
            return new DimensionPrimitive(str);
        } 
        
        if (c.equals(SourceName.class)) {
            return new SourceName(str);
        }

        if (c.equals(Expression.class)) {
            // The whole expression text, with its quoted literals back in place, goes to the
            // builder, which may throw InvalidExpressionException.
            return ExpressionBuilder.build(quoteHider.restoreQuotes(str));
        }
        if (c.equals(ArithmeticExpression.class)) {
            return new ArithmeticExpression(quoteHider.restoreQuotes(str));
        }

        if (c.equals(UserVariableName.class)) {
            return new UserVariableName(str);
        }
        
        if (c.equals(ScaleName.class)) {
            return new ScaleName(str);
        }
        
        if (c.equals(MapVariableName.class)) {
            return new MapVariableName(str);
        }
        
        if (c.equals(SystemConstantPair.class)) {
            // The pair parser receives the hider itself and resolves markers on its own.
            return SystemConstantPairParser.parse(str, quoteHider);
        }

        if (c.equals(LengthPrimitive.class)) {
            return new LengthPrimitive(str);
        }

        if (c.equals(DataValuePrimitive.class)) {
            return new DataValuePrimitive(str);
        }

        if (c.equals(SystemVariableName.class)) {
            // The comparison ignores case, and only the UNITY and NULL identifiers are accepted.
            if (str.equalsIgnoreCase(SystemVariableName.UNITY.getIdentifier())) return SystemVariableName.UNITY;
            if (str.equalsIgnoreCase(SystemVariableName.NULL.getIdentifier())) return SystemVariableName.NULL;
            throw new IllegalArgumentException(str + " is suppose to represent a SystemVariable but does not " +
                                               "match any defined.");
        }
        
        if (c.equals(DimensionPrimitive.class)) {
            return new DimensionPrimitive(str);
        }

        throw new NeverShouldHappenException("Unknown primitive parsing target class: " + c);
    }
}
