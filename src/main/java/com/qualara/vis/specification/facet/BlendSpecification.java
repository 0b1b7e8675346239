package com.qualara.vis.specification.facet;

/**
 * The blend operator of a faceting expression: its operands are combined
 * into one, the union of their categories.
 */
public class BlendSpecification extends ExpressionSpecification {

    public BlendSpecification() {
    }
}
