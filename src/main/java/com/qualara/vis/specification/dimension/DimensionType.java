/*
 * Fixed set of the three dimensions of a coordinate system, x, y and z; the private constructor
 * makes these constants the only instances.
 */
package com.qualara.vis.specification.dimension;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The dimensions of a coordinate system.
 */
public final class DimensionType extends EnumeratedType {

    public static final DimensionType X = new DimensionType("x");

    public static final DimensionType Y = new DimensionType("y");

    public static final DimensionType Z = new DimensionType("z");

    private DimensionType(String name) {
        super(name);
    }
}
