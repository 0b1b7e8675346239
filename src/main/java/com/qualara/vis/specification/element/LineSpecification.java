package com.qualara.vis.specification.element;

/**
 * A line element: a boundary joining the points in the order of the x values.
 */
public class LineSpecification extends BoundarySpecification {

    public LineSpecification() {
    }
}
