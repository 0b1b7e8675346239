package com.qualara.vis.specification.statistic.graph;

/**
 * An improvement step that swaps pairs of nodes to shorten the edges.
 */
public class SwapSpecification extends ImproveSpecification {

    public SwapSpecification() {
    }
}
