package com.qualara.vis.specification;

/**
 * A length, usually relative, whose size in pixels is kept between an absolute minimum and
 * maximum, e.g. 2.25% with limits of 5px and .5cm.
 */
public class BoundedLength extends Length {

    private final Length min;
    private final Length max;

    /**
     * Reports the value and unit of value; min and max bound its size in pixels (either may be null).
     */
    public BoundedLength(Length value, Length min, Length max) {
        super(value.getValue(), value.getUnit());
        this.min = min;
        this.max = max;
    }

    public float getValueInPixels(float percent100) {
        float pixels = super.getValueInPixels(percent100);
        if (min != null) {
            pixels = Math.max(pixels, min.getValueInPixels(percent100));
        }
        if (max != null) {
            pixels = Math.min(pixels, max.getValueInPixels(percent100));
        }
        return pixels;
    }
}
