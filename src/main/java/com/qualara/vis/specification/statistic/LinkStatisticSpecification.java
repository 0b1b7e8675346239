package com.qualara.vis.specification.statistic;

/**
 * A link statistic: connects the cases into a graph of the given type. The radius and the
 * neighbour count are null until set, as only some link types use them.
 */
public class LinkStatisticSpecification extends StatisticSpecification {

    private LinkType type;
    private Double radius;
    private Integer neighborCount;

    public LinkStatisticSpecification() {
    }

    /**
     * Sets the radius within which cases are linked (alpha and distance links).
     */
    public void setRadius(double radius) {
        this.radius = new Double(radius);
    }

    /**
     * Sets the number of neighbours each case is linked to (nearest-neighbour links).
     */
    public void setNeighborCount(int neighborCount) {
        this.neighborCount = new Integer(neighborCount);
    }

    /**
     * Sets the kind of graph the cases are linked into.
     */
    public void setType(LinkType type) {
        this.type = type;
    }
}
