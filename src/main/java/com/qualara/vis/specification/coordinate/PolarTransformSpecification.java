package com.qualara.vis.specification.coordinate;

/**
 * Polar coordinates: the first dimension becomes the angle.
 */
public class PolarTransformSpecification extends CoordinateTransformSpecification {

    private Boolean counterClockwise;
    private Double startAngle;

    public PolarTransformSpecification() {
    }

    /**
     * Sets whether angles run counterclockwise; null means not set.
     */
    public void setCounterClockwise(Boolean counterClockwise) {
        this.counterClockwise = counterClockwise;
    }

    /**
     * Sets the angle, in degrees, at which the angular dimension starts; null
     * means not set.
     */
    public void setStartAngle(Double startAngle) {
        this.startAngle = startAngle;
    }
}
