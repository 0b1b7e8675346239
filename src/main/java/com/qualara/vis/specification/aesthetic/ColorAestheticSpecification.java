package com.qualara.vis.specification.aesthetic;

import java.awt.Color;

/**
 * Colours the element's interior or exterior by the values of a variable: between a low and a
 * high colour, or through fixed value mappings.
 */
public class ColorAestheticSpecification extends AestheticSpecification {

    private Color missing;
    private Color low;
    private Color high;
    private ColorAffectType affect;

    public ColorAestheticSpecification() {
    }

    /**
     * Sets the colour used for missing values.
     */
    public void setMissing(Color missing) {
        this.missing = missing;
    }

    /**
     * Sets the colour of the low end of the range; null keeps the default.
     */
    public void setLow(Color low) {
        this.low = low;
    }

    /**
     * Sets the colour of the high end of the range; null keeps the default.
     */
    public void setHigh(Color high) {
        this.high = high;
    }

    /**
     * Sets which part of the element is coloured.
     */
    public void setAffect(ColorAffectType affect) {
        this.affect = affect;
    }

    public ColorAffectType getAffect() {
        return affect;
    }

    /**
     * Adds a mapping of a data value to a fixed colour.
     */
    public void addAestheticMapping(ColorMappingSpecification mapping) {
        addChild(mapping);
    }
}
