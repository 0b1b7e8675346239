package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.Expressions;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCalls;

import java.util.List;

/**
 * Finds the algebra Expression held by a function call, e.g. by an aesthetic, a statistic or a
 * Position argument.
 */
public final class ExpressionFinder {

    private static final Library lib = GplLibrary.getInstance();

    private ExpressionFinder() {
    }

    /**
     * Returns the expression of the call itself when it is an algebra call, else that of the
     * first algebra call below it (direct arguments first, then nested ones depth-first). Returns
     * null for a null call, and an expression with no dimensions when there is no algebra.
     */
    public static Expression getExpression(FunctionCall call) {
        if (call == null)
            return null;
        if (call.getFunction().equals(lib.getFunction("algebra")))
            return (Expression)call.getPrimitiveArgument(0);
        List algebras = FunctionCalls.getFunctionCalls(call, lib.getType("Algebra"));
        if (algebras.isEmpty())
            return Expressions.blend(new Expression[0]);
        FunctionCall first = (FunctionCall)algebras.get(0);
        return (Expression)first.getPrimitiveArgument(0);
    }
}
