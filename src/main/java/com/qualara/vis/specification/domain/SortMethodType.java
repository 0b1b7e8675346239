package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The ways a simple sort orders categories.
 */
public final class SortMethodType extends EnumeratedType {

    /** The natural order of the values. */
    public static final SortMethodType NATURAL = new SortMethodType("natural");

    /** The natural order of the value labels. */
    public static final SortMethodType NATURAL_USING_LABEL = new SortMethodType("naturalUsingLabel");

    /** The order of appearance in the data. */
    public static final SortMethodType DATA = new SortMethodType("data");

    /** The order given by the category order. */
    public static final SortMethodType CUSTOM = new SortMethodType("custom");

    private SortMethodType(String name) {
        super(name);
    }
}
