package com.qualara.vis.specification.statistic.graph;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Initial layouts of a graph layout statistic; the names are those of the GPL layout functions.
 */
public final class GraphLayoutType extends EnumeratedType {

    public static final GraphLayoutType CIRCLE = new GraphLayoutType("circle");
    public static final GraphLayoutType GRID = new GraphLayoutType("grid");
    public static final GraphLayoutType DAG = new GraphLayoutType("dag");
    public static final GraphLayoutType RANDOM = new GraphLayoutType("random");
    public static final GraphLayoutType TREE = new GraphLayoutType("tree");

    private GraphLayoutType(String name) {
        super(name);
    }
}
