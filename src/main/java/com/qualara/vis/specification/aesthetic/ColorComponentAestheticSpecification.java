package com.qualara.vis.specification.aesthetic;

/**
 * Varies one component of the element's colour (hue, saturation or brightness, see
 * {@link ColorComponentType}) by the values of a variable. Component values run from 0 to 1.
 */
public class ColorComponentAestheticSpecification extends AestheticSpecification {

    private ColorComponentType type;
    private Double missing;
    private Double low;
    private Double high;
    private ColorAffectType affect;

    public ColorComponentAestheticSpecification() {
    }

    /**
     * Sets the colour component that is varied.
     */
    public void setType(ColorComponentType type) {
        this.type = type;
    }

    public ColorComponentType getType() {
        return type;
    }

    /**
     * Sets the component value used for missing values.
     */
    public void setMissing(Double missing) {
        this.missing = missing;
    }

    /**
     * Sets the component value of the low end of the range; null keeps the default.
     */
    public void setLow(Double low) {
        this.low = low;
    }

    /**
     * Sets the component value of the high end of the range; null keeps the default.
     */
    public void setHigh(Double high) {
        this.high = high;
    }

    /**
     * Sets which part of the element is affected.
     */
    public void setAffect(ColorAffectType affect) {
        this.affect = affect;
    }

    public ColorAffectType getAffect() {
        return affect;
    }

    /**
     * Adds a mapping of a data value to a fixed component value.
     */
    public void addAestheticMapping(DoubleMappingSpecification mapping) {
        addChild(mapping);
    }
}
