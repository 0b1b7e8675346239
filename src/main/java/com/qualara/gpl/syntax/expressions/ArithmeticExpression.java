/*
 * Wraps an arithmetic expression as a Primitive that keeps only its source text, and both the
 * getter and toString return that text unchanged.
 */
package com.qualara.gpl.syntax.expressions;

import com.qualara.gpl.syntax.primitive.Primitive;

public final class ArithmeticExpression extends Primitive {

    private final String originalExpression;
    
    /**
     * A null argument is stored as given, so toString would then return null.
     */
    public ArithmeticExpression(String origExpression) {
        originalExpression = origExpression;
    }

    public String getOriginalExpressionString() {
        return originalExpression;
    }

    public String toString() {
        return originalExpression;
    }
}
