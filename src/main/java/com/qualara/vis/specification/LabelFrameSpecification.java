package com.qualara.vis.specification;

/**
 * A frame that shows a text, such as a title or a footnote.
 */
public class LabelFrameSpecification extends FrameSpecification {

    private String text;

    public LabelFrameSpecification(String text) {
        this.text = text;
    }

    /**
     * Sets the extension properties of the frame.
     */
    public void setExtensionChild(ExtensionSpecification extension) {
        setChild("extension", extension);
    }
}
