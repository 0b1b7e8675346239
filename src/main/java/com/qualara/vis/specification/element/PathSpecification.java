package com.qualara.vis.specification.element;

/**
 * A path element: a boundary joining the points in the order of the cases.
 */
public class PathSpecification extends BoundarySpecification {

    public PathSpecification() {
    }
}
