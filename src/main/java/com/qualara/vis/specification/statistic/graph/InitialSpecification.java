package com.qualara.vis.specification.statistic.graph;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.DataValue;

/**
 * The initial layout of a graph layout statistic.
 */
public class InitialSpecification extends AbstractSpecification {

    private final GraphLayoutType type;
    /** The node a tree layout starts from; null lets the layout choose. */
    private DataValue root;

    /**
     * Creates an initial layout of the given type.
     */
    public InitialSpecification(GraphLayoutType type) {
        this.type = type;
    }

    /**
     * Returns the type given on construction.
     */
    public GraphLayoutType getType() {
        return type;
    }

    /**
     * Returns the value of the root node of a tree layout, or null when the layout chooses it.
     */
    public DataValue getRoot() {
        return root;
    }
}
