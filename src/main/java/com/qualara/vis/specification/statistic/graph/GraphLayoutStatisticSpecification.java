package com.qualara.vis.specification.statistic.graph;

import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;

/**
 * A graph layout statistic: places the nodes of a graph, given by a nodes variable and the from
 * and to variables of its edges, with an initial layout followed by improvement steps applied in
 * the order they were added. The variables are held as references.
 */
public class GraphLayoutStatisticSpecification extends StatisticSpecification {

    private static final String NODES = "nodes";
    private static final String EDGE_FROM = "edgeFrom";
    private static final String EDGE_TO = "edgeTo";
    private static final String INITIAL_LAYOUT = "initialLayout";

    /**
     * Creates a layout of the given variables; each may be null.
     */
    public GraphLayoutStatisticSpecification(VariableSpecification nodes, VariableSpecification from,
            VariableSpecification to) {
        setReference(NODES, nodes);
        setReference(EDGE_FROM, from);
        setReference(EDGE_TO, to);
    }

    public VariableSpecification getNodesVariable() {
        return (VariableSpecification) getChild(NODES);
    }

    public VariableSpecification getEdgeFromVariable() {
        return (VariableSpecification) getChild(EDGE_FROM);
    }

    public VariableSpecification getEdgeToVariable() {
        return (VariableSpecification) getChild(EDGE_TO);
    }

    /**
     * Appends an improvement step, applied after the steps added before it.
     */
    public void addImproveSpecification(ImproveSpecification improve) {
        addChild(improve);
    }

    /**
     * Sets the initial layout.
     */
    public void setInitialLayoutChild(InitialSpecification initial) {
        setChild(INITIAL_LAYOUT, initial);
    }

    public InitialSpecification getInitialLayoutChild() {
        return (InitialSpecification) getChild(INITIAL_LAYOUT);
    }
}
