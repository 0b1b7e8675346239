package com.qualara.vis.specification.aesthetic;

/**
 * Varies the fill pattern of the element's interior by the values of a variable. Patterns are
 * given by their index.
 */
public class PatternAestheticSpecification extends AestheticSpecification {

    private Integer missing;

    public PatternAestheticSpecification() {
    }

    /**
     * Sets the pattern index used for missing values.
     */
    public void setMissing(Integer missing) {
        this.missing = missing;
    }

    /**
     * Adds a mapping of a data value to a fixed pattern index.
     */
    public void addAestheticMapping(IntegerMappingSpecification mapping) {
        addChild(mapping);
    }
}
