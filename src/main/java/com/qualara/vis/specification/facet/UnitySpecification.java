package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * The unity operand "1" of an expression: a single category.
 */
public class UnitySpecification extends AbstractSpecification {

    public UnitySpecification() {
    }
}
