package com.qualara.vis.specification.coordinate;

/**
 * Parallel coordinates: every dimension becomes its own parallel axis.
 */
public class ParallelCoordinatesSpecification extends CoordinateTransformSpecification {

    public ParallelCoordinatesSpecification() {
    }
}
