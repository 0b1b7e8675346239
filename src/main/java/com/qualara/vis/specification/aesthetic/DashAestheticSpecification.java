package com.qualara.vis.specification.aesthetic;

/**
 * Varies the dash pattern of lines (or of outlines) by the values of a variable.
 */
public class DashAestheticSpecification extends AestheticSpecification {

    public DashAestheticSpecification() {
    }

    /**
     * Adds a mapping of a data value to a fixed dash pattern.
     */
    public void addAestheticMapping(DashMappingSpecification mapping) {
        addChild(mapping);
    }
}
