package com.qualara.vis.specification.facet;

/**
 * The dot (cross) operator of a faceting expression: the panels are all
 * combinations of the categories of its operands.
 */
public class DotSpecification extends ExpressionSpecification {

    public DotSpecification() {
    }
}
