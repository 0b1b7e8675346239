package com.qualara.vis.specification.aesthetic;

/**
 * Varies the rotation of the element's graphics by the values of a variable.
 */
public class RotationAestheticSpecification extends AestheticSpecification {

    private Double missing;

    public RotationAestheticSpecification() {
    }

    /**
     * Sets the rotation used for missing values.
     */
    public void setMissing(Double missing) {
        this.missing = missing;
    }
}
