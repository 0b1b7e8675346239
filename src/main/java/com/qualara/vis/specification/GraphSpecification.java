package com.qualara.vis.specification;

import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;

/**
 * A frame that draws a graph: its coordinates, faceting, facet layout, elements and legends.
 */
public class GraphSpecification extends FrameSpecification {

    private Boolean axesOutside;
    /** The graph this one is aligned with vertically; an alignment, not a child. */
    private GraphSpecification alignWithVertically;
    /** The graph this one is aligned with horizontally; an alignment, not a child. */
    private GraphSpecification alignWithHorizontally;

    public GraphSpecification() {
    }

    /**
     * Adds a coordinate system of the graph.
     */
    public void addCoordinates(CoordinatesSpecification coordinates) {
        addChild(coordinates);
    }

    /**
     * Sets the faceting of the graph.
     */
    public void setFaceting(FacetingSpecification faceting) {
        setChild("faceting", faceting);
    }

    /**
     * Sets the layout of the facets.
     */
    public void setFacetLayout(FacetLayoutSpecification facetLayout) {
        setChild("facetLayout", facetLayout);
    }

    /**
     * Adds an element (point, line, interval...) to the graph.
     */
    public void addElement(ElementSpecification element) {
        addChild(element);
    }

    /**
     * Adds a legend of the graph.
     */
    public void addLegend(LegendSpecification legend) {
        addChild(legend);
    }

    /**
     * Sets whether the axes are drawn outside the data area; null means not set.
     */
    public void setAxesOutside(Boolean axesOutside) {
        this.axesOutside = axesOutside;
    }

    public Boolean getAxesOutside() {
        return axesOutside;
    }

    /**
     * Aligns this graph vertically with the given one.
     */
    public void setAlignWithVertically(GraphSpecification graph) {
        this.alignWithVertically = graph;
    }

    public GraphSpecification getAlignWithVertically() {
        return alignWithVertically;
    }

    /**
     * Aligns this graph horizontally with the given one.
     */
    public void setAlignWithHorizontally(GraphSpecification graph) {
        this.alignWithHorizontally = graph;
    }

    public GraphSpecification getAlignWithHorizontally() {
        return alignWithHorizontally;
    }
}
