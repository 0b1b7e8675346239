package com.qualara.vis.specification.layout;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.Length;

/**
 * Places one part (an edge, the width or the height) of the frame it belongs
 * to: at a fixed length, sized to the frame's content, or attached to the
 * opposite edge of another frame.
 */
public class LocationSpecification extends AbstractSpecification {

    private final LocationPartType part;
    private final Length fixedValue;
    private Boolean sizeToContent;
    /** The frame this part is attached to; it lives elsewhere, so it is not a child. */
    private FrameSpecification attachedTo;

    /**
     * Creates a location with a fixed value.
     *
     * @param part the part placed
     * @param value its position or extent
     */
    public LocationSpecification(LocationPartType part, Length value) {
        this.part = part;
        this.fixedValue = value;
    }

    /**
     * Creates a location with no value, to be sized to content or attached.
     *
     * @param part the part placed
     */
    public LocationSpecification(LocationPartType part) {
        this(part, null);
    }

    /**
     * Returns the part placed.
     */
    public LocationPartType getPart() {
        return part;
    }

    /**
     * Returns the fixed value, or null if there is none.
     */
    public Length getFixedValue() {
        return fixedValue;
    }

    /**
     * Sizes the extent to the content of the frame.
     */
    public void setSizeToContent() {
        sizeToContent = Boolean.TRUE;
    }

    /**
     * Attaches this edge to the opposite edge of another frame.
     */
    public void setAttachedTo(FrameSpecification frame) {
        this.attachedTo = frame;
    }

    /**
     * Returns the frame this edge is attached to, or null.
     */
    public FrameSpecification getAttachedTo() {
        return attachedTo;
    }
}
