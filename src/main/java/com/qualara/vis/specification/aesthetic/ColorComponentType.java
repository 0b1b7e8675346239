/*
 * Closed set of the colour components that a colour-component aesthetic can vary, each an
 * EnumeratedType instance known by its name.
 */
package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The component of a colour that a ColorComponentAestheticSpecification varies.
 */
public final class ColorComponentType extends EnumeratedType {

    public static final ColorComponentType HUE = new ColorComponentType("hue");

    public static final ColorComponentType SATURATION = new ColorComponentType("saturation");

    public static final ColorComponentType BRIGHTNESS = new ColorComponentType("brightness");

    /**
     * Private, so HUE, SATURATION and BRIGHTNESS stay the only instances of this type.
     */
    private ColorComponentType(String name) {
        super(name);
    }
}
