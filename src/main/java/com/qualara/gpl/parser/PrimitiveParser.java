package com.qualara.gpl.parser;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.ArithmeticExpression;
import com.qualara.gpl.syntax.expressions.ExpressionBuilder;
import com.qualara.gpl.syntax.expressions.InvalidExpressionException;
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
import com.qualara.gpl.syntax.primitive.SystemVariableName;
import com.qualara.gpl.syntax.primitive.UserVariableName;
import com.qualara.gpl.util.NeverShouldHappenException;

/**
 * Turns the text of one parsed argument into the primitive object for a requested target class.
 * The text may still hold QuoteHider markers, so this uses the same QuoteHider that hid them.
 */
final class PrimitiveParser {
    private static final Library lib = GplLibrary.getInstance();
    private final QuoteHider quoteHider;

    PrimitiveParser(QuoteHider quoteHider) {
        this.quoteHider = quoteHider;
    }



    /**
     * Dispatch is by exact class equality, so a subclass of a listed target is not matched and
     * reaches the final throw. Numeric targets pass on NumberFormatException from the JDK parsers
     * for malformed text, e.g. "1.5" requested as an IntegerPrimitive.
     */
    Primitive parse(Class c, String str) throws InvalidExpressionException {

        // A string target must be exactly one marker such as "$$0"; restore returns the literal
        // without its surrounding quotes.
        if (c.equals(stringPrimitiveClass == null ? stringPrimitiveClass = classForName("com.qualara.gpl.syntax.primitive.StringPrimitive") : stringPrimitiveClass)) {
            String unquoted = quoteHider.restore(str);
            return new StringPrimitive(unquoted);
        } 
        
        if (c.equals(realPrimitiveClass == null ? realPrimitiveClass = classForName("com.qualara.gpl.syntax.primitive.RealPrimitive") : realPrimitiveClass)) {
            double val = Double.parseDouble(str);
            return new RealPrimitive(val);
        }

        // Unlike the string case, restoreQuotes keeps the quotes and may restore several markers
        // anywhere in the text.
        if (c.equals(systemConstantClass == null ? systemConstantClass = classForName("com.qualara.gpl.syntax.primitive.SystemConstant") : systemConstantClass)) {
            return lib.getConstant(quoteHider.restoreQuotes(str));
        }
        // Aesthetic names are looked up as given, with no marker restoration.
        if (c.equals(aestheticClass == null ? aestheticClass = classForName("com.qualara.gpl.syntax.primitive.Aesthetic") : aestheticClass)) {
            return lib.getConstant(str);
        }

        if (c.equals(integerPrimitiveClass == null ? integerPrimitiveClass = classForName("com.qualara.gpl.syntax.primitive.IntegerPrimitive") : integerPrimitiveClass)) {
            long val = Long.parseLong(str);
            return new IntegerPrimitive(val);
        }
        
        if (c.equals(dimensionPrimitiveClass == null ? dimensionPrimitiveClass = classForName("com.qualara.gpl.syntax.primitive.DimensionPrimitive") : dimensionPrimitiveClass)) {
            return new DimensionPrimitive(str);
        } 
        
        if (c.equals(sourceNameClass == null ? sourceNameClass = classForName("com.qualara.gpl.syntax.primitive.SourceName") : sourceNameClass)) {
            return new SourceName(str);
        }

        // The expression text keeps its quotes, as for system constants.
        if (c.equals(expressionClass == null ? expressionClass = classForName("com.qualara.gpl.syntax.expressions.Expression") : expressionClass)) {
            return ExpressionBuilder.build(quoteHider.restoreQuotes(str));
        }
        if (c.equals(arithmeticExpressionClass == null ? arithmeticExpressionClass = classForName("com.qualara.gpl.syntax.expressions.ArithmeticExpression") : arithmeticExpressionClass)) {
            return new ArithmeticExpression(quoteHider.restoreQuotes(str));
        }

        if (c.equals(userVariableNameClass == null ? userVariableNameClass = classForName("com.qualara.gpl.syntax.primitive.UserVariableName") : userVariableNameClass)) {
            return new UserVariableName(str);
        }
        
        if (c.equals(scaleNameClass == null ? scaleNameClass = classForName("com.qualara.gpl.syntax.primitive.ScaleName") : scaleNameClass)) {
            return new ScaleName(str);
        }
        
        if (c.equals(mapVariableNameClass == null ? mapVariableNameClass = classForName("com.qualara.gpl.syntax.primitive.MapVariableName") : mapVariableNameClass)) {
            return new MapVariableName(str);
        }
        
        if (c.equals(systemConstantPairClass == null ? systemConstantPairClass = classForName("com.qualara.gpl.syntax.primitive.SystemConstantPair") : systemConstantPairClass)) {
            return SystemConstantPairParser.parse(str, quoteHider);
        }

        if (c.equals(lengthPrimitiveClass == null ? lengthPrimitiveClass = classForName("com.qualara.gpl.syntax.primitive.LengthPrimitive") : lengthPrimitiveClass)) {
            return new LengthPrimitive(str);
        }

        if (c.equals(dataValuePrimitiveClass == null ? dataValuePrimitiveClass = classForName("com.qualara.gpl.syntax.primitive.DataValuePrimitive") : dataValuePrimitiveClass)) {
            return new DataValuePrimitive(str);
        }

        if (c.equals(systemVariableNameClass == null ? systemVariableNameClass = classForName("com.qualara.gpl.syntax.primitive.SystemVariableName") : systemVariableNameClass)) {
            // Matching ignores case and accepts only UNITY and NULL; any other text is an
            // IllegalArgumentException.
            if (str.equalsIgnoreCase(SystemVariableName.UNITY.getIdentifier())) return SystemVariableName.UNITY;
            if (str.equalsIgnoreCase(SystemVariableName.NULL.getIdentifier())) return SystemVariableName.NULL;
            throw new IllegalArgumentException(str + " is suppose to represent a SystemVariable but does not " +
                                               "match any defined.");
        }
        
        if (c.equals(dimensionPrimitiveClass == null ? dimensionPrimitiveClass = classForName("com.qualara.gpl.syntax.primitive.DimensionPrimitive") : dimensionPrimitiveClass)) {
            return new DimensionPrimitive(str);
        }

        throw new NeverShouldHappenException("Unknown primitive parsing target class: " + c);
    }
      // Target classes, resolved lazily by name on first use.
      static Class stringPrimitiveClass;
      static Class realPrimitiveClass;
      static Class systemConstantClass;
      static Class aestheticClass;
      static Class integerPrimitiveClass;
      static Class dimensionPrimitiveClass;
      static Class sourceNameClass;
      static Class expressionClass;
      static Class arithmeticExpressionClass;
      static Class userVariableNameClass;
      static Class scaleNameClass;
      static Class mapVariableNameClass;
      static Class systemConstantPairClass;
      static Class lengthPrimitiveClass;
      static Class dataValuePrimitiveClass;
      static Class systemVariableNameClass;
      /**
       * A missing class becomes a NoClassDefFoundError carrying the original exception as its
       * cause, so parse declares no checked exception for it. Each cache field above is filled the
       * first time a comparison reaches it.
       */
      static Class classForName(String name) {
      try {
        return Class.forName(name);
      } catch (ClassNotFoundException e) { 
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e); }

    }
}
