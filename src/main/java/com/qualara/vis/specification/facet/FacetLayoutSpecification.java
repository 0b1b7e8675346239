package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * How the facet panels of a graph are laid out: one level per faceting
 * dimension, in order, and the layout method.
 */
public class FacetLayoutSpecification extends AbstractSpecification {

    private FacetMethodType method;

    public FacetLayoutSpecification() {
    }

    /**
     * Appends a facet level.
     */
    public void addFacetLevel(FacetLevelSpecification level) {
        addChild(level);
    }

    /**
     * Sets the layout method; null means not set.
     */
    public void setMethod(FacetMethodType method) {
        this.method = method;
    }
}
