package com.qualara.vis.specification.element;

/**
 * A point element: one symbol per case.
 */
public class PointSpecification extends ElementSpecification {

    public PointSpecification() {
    }
}
