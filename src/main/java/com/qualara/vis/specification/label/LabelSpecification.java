package com.qualara.vis.specification.label;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

/**
 * A text shown as a title, e.g. of an axis or a legend, with an optional style.
 */
public class LabelSpecification extends AbstractSpecification {

    private String text;

    public LabelSpecification(String text) {
        this.text = text;
    }

    /**
     * Sets the style of the text. The label owns a style that has no owner yet; a style that
     * already belongs to another specification is only referred to.
     */
    public void setStyle(StyleSpecification style) {
        holdChild("style", style);
    }
}
