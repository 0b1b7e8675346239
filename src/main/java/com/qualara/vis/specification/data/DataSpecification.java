package com.qualara.vis.specification.data;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * A data source, with the filters applied to its rows.
 */
public abstract class DataSpecification extends AbstractSpecification {

    /**
     * Adds a filter on the rows of the source.
     */
    public void addFilter(FilterSpecification filter) {
        addChild(filter);
    }
}
