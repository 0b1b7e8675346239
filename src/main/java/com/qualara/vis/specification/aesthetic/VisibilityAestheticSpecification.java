package com.qualara.vis.specification.aesthetic;

/**
 * Shows or hides the element's graphics by the values of a variable.
 */
public class VisibilityAestheticSpecification extends AestheticSpecification {

    public VisibilityAestheticSpecification() {
    }

    /**
     * Adds a mapping of a data value to visible or hidden.
     */
    public void addAestheticMapping(BooleanMappingSpecification mapping) {
        addChild(mapping);
    }
}
