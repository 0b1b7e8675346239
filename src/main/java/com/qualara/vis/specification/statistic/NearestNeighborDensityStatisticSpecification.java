package com.qualara.vis.specification.statistic;

/**
 * A kernel density whose window at each point spans a number of nearest neighbours.
 */
public class NearestNeighborDensityStatisticSpecification extends DensityStatisticSpecification {

    private Integer neighbors;

    public NearestNeighborDensityStatisticSpecification() {
    }

    /**
     * Sets the number of neighbours the window spans.
     */
    public void setNeighbors(Integer neighbors) {
        this.neighbors = neighbors;
    }
}
