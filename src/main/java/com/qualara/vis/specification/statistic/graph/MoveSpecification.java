package com.qualara.vis.specification.statistic.graph;

/**
 * An improvement step that moves single nodes to shorten the edges.
 */
public class MoveSpecification extends ImproveSpecification {

    public MoveSpecification() {
    }
}
