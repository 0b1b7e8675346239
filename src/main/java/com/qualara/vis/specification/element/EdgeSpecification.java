package com.qualara.vis.specification.element;

/**
 * An edge element: one line per link between the nodes of a graph.
 */
public class EdgeSpecification extends ElementSpecification {

    private Boolean preserveStraightLines;

    public EdgeSpecification() {
    }

    /**
     * Sets whether straight lines stay straight in a transformed coordinate system.
     */
    public void setPreserveStraightLines(Boolean preserveStraightLines) {
        this.preserveStraightLines = preserveStraightLines;
    }
}
