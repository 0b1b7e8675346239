package com.qualara.vis.specification.axis;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Transformations of the values shown along an axis.
 */
public final class AxisTransformType extends EnumeratedType {

    public static final AxisTransformType PERCENT = new AxisTransformType("percent");

    private AxisTransformType(String name) {
        super(name);
    }
}
