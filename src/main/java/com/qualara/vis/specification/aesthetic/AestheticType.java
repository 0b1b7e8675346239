/*
 * Defines the fixed set of aesthetic kinds as typesafe constants. Each constant's construction
 * passes its name to EnumeratedType, which registers it under AestheticType in declaration order.
 * EnumeratedType.get then finds a constant by that exact name and throws SpecificationException
 * for an unknown one, while getEnumeration lists the constants in the order written here.
 */
package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The aesthetics an element can carry. Each name is the GPL aesthetic function
 * that sets it, and "aesthetic." followed by the name is its GPL constant.
 */
public final class AestheticType extends EnumeratedType {

    /**
     * Declaration order is the order getEnumeration returns, so inserting a constant shifts the
     * position of every constant after it.
     */
    public static final AestheticType COLOR_INTERIOR = new AestheticType("color.interior");
    public static final AestheticType COLOR_EXTERIOR = new AestheticType("color.exterior");
    public static final AestheticType HUE_INTERIOR = new AestheticType("color.hue.interior");
    public static final AestheticType HUE_EXTERIOR = new AestheticType("color.hue.exterior");
    public static final AestheticType SATURATION_INTERIOR = new AestheticType("color.saturation.interior");
    public static final AestheticType SATURATION_EXTERIOR = new AestheticType("color.saturation.exterior");
    public static final AestheticType BRIGHTNESS_INTERIOR = new AestheticType("color.brightness.interior");
    public static final AestheticType BRIGHTNESS_EXTERIOR = new AestheticType("color.brightness.exterior");
    public static final AestheticType TRANSPARENCY_INTERIOR = new AestheticType("transparency.interior");
    public static final AestheticType TRANSPARENCY_EXTERIOR = new AestheticType("transparency.exterior");
    public static final AestheticType SHAPE_INTERIOR = new AestheticType("shape.interior");
    public static final AestheticType SHAPE_EXTERIOR = new AestheticType("shape.exterior");
    public static final AestheticType PATTERN_INTERIOR = new AestheticType("texture.pattern.interior");
    public static final AestheticType PATTERN_EXTERIOR = new AestheticType("texture.pattern.exterior");
    /**
     * Names must stay distinct: get returns the first registered constant whose name matches, so a
     * duplicate would never be found by lookup.
     */
    public static final AestheticType SIZE = new AestheticType("size");
    public static final AestheticType LABEL = new AestheticType("label");
    public static final AestheticType SPLIT = new AestheticType("split");
    public static final AestheticType VISIBLE = new AestheticType("visible");

    /**
     * Private in a final class, so the constants above are the only instances and comparing them
     * with == is valid.
     */
    private AestheticType(String name) {
        super(name);
    }
}
