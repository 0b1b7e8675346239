package com.qualara.vis.specification.element;

import com.qualara.vis.specification.EnumeratedType;

/**
 * How an element places labels that would collide.
 */
public final class LabelCollisionHandlingType extends EnumeratedType {

    public static final LabelCollisionHandlingType OUTSIDE = new LabelCollisionHandlingType("outside");

    private LabelCollisionHandlingType(String name) {
        super(name);
    }
}
