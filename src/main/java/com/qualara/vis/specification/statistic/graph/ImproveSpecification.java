package com.qualara.vis.specification.statistic.graph;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * Base class of the steps that improve a graph layout after its initial layout.
 */
public abstract class ImproveSpecification extends AbstractSpecification {

    private Boolean respectGroups;

    /**
     * Sets whether the step keeps the nodes of a group together.
     */
    public void setRespectGroups(Boolean respectGroups) {
        this.respectGroups = respectGroups;
    }
}
