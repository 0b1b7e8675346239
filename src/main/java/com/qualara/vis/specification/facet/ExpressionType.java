/*
 * Operators of a faceting expression; the private constructor leaves DOT, named dot, as the only
 * instance.
 */
package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The operators of a faceting expression.
 */
public final class ExpressionType extends EnumeratedType {

    public static final ExpressionType DOT = new ExpressionType("dot");

    private ExpressionType(String name) {
        super(name);
    }
}
