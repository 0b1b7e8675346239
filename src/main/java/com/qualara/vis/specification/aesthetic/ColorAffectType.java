package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The part of an element that a colour-like aesthetic affects: the main colour (the interior) or
 * the secondary colour (the exterior, i.e. the outline).
 */
public final class ColorAffectType extends EnumeratedType {

    /** The interior of the element. */
    public static final ColorAffectType MAIN = new ColorAffectType("main");

    /** The exterior (outline) of the element. */
    public static final ColorAffectType SECONDARY = new ColorAffectType("secondary");

    private ColorAffectType(String name) {
        super(name);
    }
}
