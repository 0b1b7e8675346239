package com.qualara.vis.specification.legend;

import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.label.LabelSpecification;

/**
 * A legend: a frame that explains the aesthetics of its targets, with an optional title. It is a
 * child of the frame (the graph) it belongs to.
 */
public class LegendSpecification extends FrameSpecification {

    public LegendSpecification() {
    }

    /**
     * Adds a target, i.e. an aesthetic the legend explains; the legend becomes its parent.
     */
    public void addLegendTarget(LegendTargetSpecification target) {
        addChild(target);
    }

    /**
     * Returns the targets in the order they were added, as a new array.
     */
    public LegendTargetSpecification[] getLegendTargetSpecifications() {
        return (LegendTargetSpecification[]) getChildrenOfType(LegendTargetSpecification.class);
    }

    /**
     * Sets the title of the legend; null removes it.
     */
    public void setTitleChild(LabelSpecification title) {
        setChild("title", title);
    }
}
