package com.qualara.vis.specification.coordinate;

/**
 * Gives the dimensions of a rectangular coordinate system the same scale
 * ratio, so that a unit has the same length along each of them.
 */
public class SameRatioCoordinateSpecification extends CoordinateTransformSpecification {

    public SameRatioCoordinateSpecification() {
    }
}
