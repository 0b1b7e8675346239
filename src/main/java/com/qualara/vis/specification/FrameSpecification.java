package com.qualara.vis.specification;

import com.qualara.vis.specification.layout.LocationSpecification;

/**
 * A rectangular area placed on the page by its locations: a graph, a label frame or a legend.
 */
public abstract class FrameSpecification extends AbstractSpecification {

    /**
     * Adds a location (an edge or an extent) of this frame.
     */
    public void addLocation(LocationSpecification location) {
        addChild(location);
    }

    /**
     * Returns the locations in the order they were added; empty when there are none.
     */
    public LocationSpecification[] getLocations() {
        return (LocationSpecification[]) getChildrenOfType(LocationSpecification.class);
    }
}
