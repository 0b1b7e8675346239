package com.qualara.vis.specification.aesthetic;

/**
 * The label aesthetic: labels the element's graphics with the values of a variable.
 */
public class LabelingSpecification extends AestheticSpecification {

    public LabelingSpecification() {
    }
}
