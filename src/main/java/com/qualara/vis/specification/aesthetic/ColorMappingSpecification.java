package com.qualara.vis.specification.aesthetic;

import java.awt.Color;

/**
 * Maps a data value to a colour.
 */
public class ColorMappingSpecification extends MappingSpecification {

    private Color toAesthetic;

    public ColorMappingSpecification() {
    }

    /**
     * Sets the colour the data value is mapped to.
     */
    public void setToAesthetic(Color toAesthetic) {
        this.toAesthetic = toAesthetic;
    }
}
