package com.qualara.vis.specification.element;

/**
 * A polygon element: one filled region per case, such as a bin or a map feature.
 */
public class PolygonSpecification extends ElementSpecification {

    private Boolean preserveStraightLines;

    public PolygonSpecification() {
    }

    /**
     * Sets whether straight lines stay straight in a transformed coordinate system.
     */
    public void setPreserveStraightLines(Boolean preserveStraightLines) {
        this.preserveStraightLines = preserveStraightLines;
    }
}
