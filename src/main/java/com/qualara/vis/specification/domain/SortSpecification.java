package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * The order of the categories of a categorical domain.
 */
public abstract class SortSpecification extends AbstractSpecification {

    private Boolean descending;

    public Boolean getDescending() {
        return descending;
    }

    public void setDescending(Boolean descending) {
        this.descending = descending;
    }
}
