package com.qualara.vis.specification.element;

/**
 * Base class of the elements drawn as a connected outline through their points: area, line and
 * path. Optional properties are null until they are set.
 */
public abstract class BoundarySpecification extends ElementSpecification {

    private BreakRepresentationType breakRepresentation;
    private Boolean showDiscontinuity;
    private Boolean preserveStraightLines;
    private Boolean closed;

    /**
     * Sets how a break caused by missing values is shown.
     */
    public void setBreakRepresentation(BreakRepresentationType breakRepresentation) {
        this.breakRepresentation = breakRepresentation;
    }

    /**
     * Sets whether the outline jumps between values instead of joining them.
     */
    public void setShowDiscontinuity(Boolean showDiscontinuity) {
        this.showDiscontinuity = showDiscontinuity;
    }

    /**
     * Sets whether straight segments stay straight in a transformed coordinate system.
     */
    public void setPreserveStraightLines(Boolean preserveStraightLines) {
        this.preserveStraightLines = preserveStraightLines;
    }

    /**
     * Sets whether the outline joins its last point back to its first.
     */
    public void setClosed(Boolean closed) {
        this.closed = closed;
    }
}
