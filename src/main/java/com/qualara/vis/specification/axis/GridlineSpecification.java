package com.qualara.vis.specification.axis;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

/**
 * The gridlines drawn across the data area at the major ticks of an axis.
 */
public class GridlineSpecification extends AbstractSpecification {

    public GridlineSpecification() {
    }

    /**
     * Sets the style of the gridlines, stored as a copy (see
     * MajorTicksSpecification); null removes it.
     */
    public void setStyle(StyleSpecification style) {
        setChild("style", MajorTicksSpecification.copy(style));
    }
}
