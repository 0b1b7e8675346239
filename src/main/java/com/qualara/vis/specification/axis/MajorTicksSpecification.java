package com.qualara.vis.specification.axis;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.format.DateTimeFormatSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

/**
 * The major ticks of an axis: where they start, their spacing, the format of
 * their labels, their gridlines and their styles.
 * <p>
 * A style is stored as a copy, because one style instance is often given to
 * several holders (axis label, ticks, tick marks, gridlines) and a tree node
 * has a single parent.
 */
public class MajorTicksSpecification extends AbstractSpecification {

    private DataValue base;
    private Double delta;

    public MajorTicksSpecification() {
    }

    /**
     * Sets the default style of the ticks; null removes it.
     */
    public void setStyle(StyleSpecification style) {
        setChild("style", copy(style));
    }

    /**
     * Sets the style of a named part of the ticks, such as "mark"; null
     * removes it.
     */
    public void setStyle(String part, StyleSpecification style) {
        setChild("style." + part, copy(style));
    }

    /**
     * Sets the value the ticks start from: a number or a date.
     */
    public void setBase(DataValue base) {
        this.base = base;
    }

    /**
     * Sets the spacing between ticks; null means not set.
     */
    public void setDelta(Double delta) {
        this.delta = delta;
    }

    /**
     * Sets the format of the tick labels; null removes it.
     */
    public void setLabelFormatChild(DateTimeFormatSpecification format) {
        setChild("labelFormat", format);
    }

    /**
     * Sets the gridlines drawn at the ticks; null removes them.
     */
    public void setGridLinesChild(GridlineSpecification gridlines) {
        setChild("gridLines", gridlines);
    }

    static StyleSpecification copy(StyleSpecification style) {
        return style == null ? null : (StyleSpecification) style.clone();
    }
}
