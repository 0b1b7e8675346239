package com.qualara.vis.specification.axis;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.label.LabelSpecification;

/**
 * An axis of a dimension or of a facet level: its title label, its major
 * ticks, the side it is drawn on and the transform of its values.
 */
public class AxisSpecification extends AbstractSpecification {

    private Boolean opposite;
    private AxisTransformType transform;

    /**
     * Creates a plain axis, with no children.
     */
    public AxisSpecification() {
    }

    /**
     * Creates an axis, with default major ticks if asked for.
     *
     * @param createDefaultChildren true to give the axis default major ticks
     */
    public AxisSpecification(boolean createDefaultChildren) {
        if (createDefaultChildren) {
            setMajorTickChild(new MajorTicksSpecification());
        }
    }

    /**
     * Sets the axis title as plain text.
     */
    public void setLabel(String text) {
        setLabel(new LabelSpecification(text));
    }

    /**
     * Sets the axis title as a (possibly styled) label.
     */
    public void setLabel(LabelSpecification label) {
        setChild("label", label);
    }

    /**
     * Returns the axis title, or null if there is none.
     */
    public LabelSpecification getLabel() {
        return (LabelSpecification) getChild("label");
    }

    /**
     * Sets the major ticks; null removes them.
     */
    public void setMajorTickChild(MajorTicksSpecification majorTicks) {
        setChild("majorTicks", majorTicks);
    }

    /**
     * Returns the major ticks, or null if there are none.
     */
    public MajorTicksSpecification getMajorTickChild() {
        return (MajorTicksSpecification) getChild("majorTicks");
    }

    /**
     * Sets whether the axis is drawn on the opposite side; null means not set.
     */
    public void setOpposite(Boolean opposite) {
        this.opposite = opposite;
    }

    /**
     * Returns whether the axis is drawn on the opposite side; null when not
     * set, which means not opposite.
     */
    public Boolean getOpposite() {
        return opposite;
    }

    /**
     * Sets the transform of the values shown along the axis.
     */
    public void setTransform(AxisTransformType transform) {
        this.transform = transform;
    }
}
