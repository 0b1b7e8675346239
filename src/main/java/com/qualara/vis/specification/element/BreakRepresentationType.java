/*
 * Fixed choice of how a boundary element treats a break caused by missing values; the private
 * constructor makes gap, interpolate and wings the only three instances.
 */
package com.qualara.vis.specification.element;

import com.qualara.vis.specification.EnumeratedType;

/**
 * How a boundary element shows a break caused by missing values.
 */
public final class BreakRepresentationType extends EnumeratedType {

    public static final BreakRepresentationType GAP = new BreakRepresentationType("gap");
    public static final BreakRepresentationType INTERPOLATE = new BreakRepresentationType("interpolate");
    public static final BreakRepresentationType WINGS = new BreakRepresentationType("wings");

    private BreakRepresentationType(String name) {
        super(name);
    }
}
