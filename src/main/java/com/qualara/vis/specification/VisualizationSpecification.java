package com.qualara.vis.specification;

import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.layout.LocationSpecification;

/**
 * The root of a specification tree: the page locations, the data sources, the shared variables
 * and the frames (graphs and label frames).
 */
public class VisualizationSpecification extends AbstractSpecification {

    public VisualizationSpecification() {
    }

    /**
     * Adds a page location (WIDTH or HEIGHT).
     */
    public void addLocation(LocationSpecification location) {
        addChild(location);
    }

    /**
     * Adds a data source.
     */
    public void addData(DataSpecification data) {
        addChild(data);
    }

    /**
     * Adds a graph or label frame.
     */
    public void addFrame(FrameSpecification frame) {
        addChild(frame);
    }

    /**
     * Adds a variable to the top-level variables.
     */
    public void addVariable(VariableSpecification variable) {
        addChild(variable);
    }

    /**
     * Returns the top-level variables in the order they were added.
     */
    public VariableSpecification[] getVariableSpecifications() {
        return (VariableSpecification[]) getChildrenOfType(VariableSpecification.class);
    }

    /**
     * Returns the specification in this tree whose id is the given one, or null if there is none.
     */
    public Specification getSpecification(String id) {
        return id == null ? null : findById(id);
    }
}
