package com.qualara.vis.specification.aesthetic;

/**
 * Varies the opacity of the element's interior or exterior by the values of a variable. The range
 * and the value mappings are opacities: 0 is transparent, 1 is opaque.
 */
public class TransparencyAestheticSpecification extends AestheticSpecification {

    private Double missing;
    private Double low;
    private Double high;
    private ColorAffectType affect;

    public TransparencyAestheticSpecification() {
    }

    /**
     * Sets the value used for missing values.
     */
    public void setMissing(Double missing) {
        this.missing = missing;
    }

    /**
     * Sets the opacity of the low end of the range; null keeps the default.
     */
    public void setLow(Double low) {
        this.low = low;
    }

    /**
     * Sets the opacity of the high end of the range; null keeps the default.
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
     * Adds a mapping of a data value to a fixed opacity.
     */
    public void addAestheticMapping(DoubleMappingSpecification mapping) {
        addChild(mapping);
    }
}
