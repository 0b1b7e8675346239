package com.qualara.vis.specification.coordinate;

import com.qualara.vis.specification.dimension.DimensionType;

/**
 * Reflects one dimension of a coordinate system, or, when alternating,
 * every other panel along it.
 */
public class ReflectionCoordinateSpecification extends CoordinateTransformSpecification {

    private DimensionType dimension;
    private Boolean alternating;

    public ReflectionCoordinateSpecification() {
    }

    /**
     * Sets the dimension that is reflected.
     */
    public void setDimension(DimensionType dimension) {
        this.dimension = dimension;
    }

    /**
     * Sets whether the reflection alternates; null means not set.
     */
    public void setAlternating(Boolean alternating) {
        this.alternating = alternating;
    }
}
