package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.axis.AxisSpecification;

/**
 * One level of a facet layout: its 1-based number, the gap between its
 * panels and its axes.
 */
public class FacetLevelSpecification extends AbstractSpecification {

    private final Integer index;
    private Length gap;

    /**
     * @param index the 1-based number of the level
     */
    public FacetLevelSpecification(Integer index) {
        this.index = index;
    }

    /**
     * Sets the gap between the panels of this level; null means not set.
     */
    public void setGap(Length gap) {
        this.gap = gap;
    }

    /**
     * Appends an axis. Null (a suppressed axis) is ignored.
     */
    public void addAxis(AxisSpecification axis) {
        addChild(axis);
    }
}
