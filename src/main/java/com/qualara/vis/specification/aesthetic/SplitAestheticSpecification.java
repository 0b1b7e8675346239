package com.qualara.vis.specification.aesthetic;

/**
 * Splits the element into separate graphics, one per value of a variable, without changing how
 * they look.
 */
public class SplitAestheticSpecification extends AestheticSpecification {

    public SplitAestheticSpecification() {
    }
}
