package com.qualara.vis.specification.layout;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The parts of a frame that a LocationSpecification places: its four edges and its width and height.
 */
public final class LocationPartType extends EnumeratedType {

    public static final LocationPartType LEFT = new LocationPartType("left");

    public static final LocationPartType RIGHT = new LocationPartType("right");

    public static final LocationPartType TOP = new LocationPartType("top");

    public static final LocationPartType BOTTOM = new LocationPartType("bottom");

    public static final LocationPartType WIDTH = new LocationPartType("width");

    public static final LocationPartType HEIGHT = new LocationPartType("height");

    private LocationPartType(String name) {
        super(name);
    }
}
