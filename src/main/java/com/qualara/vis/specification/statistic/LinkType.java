/*
 * Fixed set of link kinds that a LinkStatisticSpecification connects cases with. The private
 * constructor means the twelve constants below are the only instances, and each one carries its
 * GPL function name.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Kinds of link statistic; the names are those of the GPL link functions.
 */
public final class LinkType extends EnumeratedType {

    public static final LinkType COMPLETE = new LinkType("complete");
    public static final LinkType DELAUNAY = new LinkType("delaunay");
    public static final LinkType HULL = new LinkType("hull");
    /**
     * The name need not match the constant: this one is "mst", and TRAVELING_SALESMAN is "tsp".
     */
    public static final LinkType MINIMAL_SPANNING = new LinkType("mst");
    public static final LinkType NEAREST_NEIGHBOR = new LinkType("neighbor");
    public static final LinkType SEQUENCE = new LinkType("sequence");
    public static final LinkType TRAVELING_SALESMAN = new LinkType("tsp");
    /**
     * ALPHA and DISTANCE use the radius set on the link statistic, and NEAREST_NEIGHBOR uses its
     * neighbour count.
     */
    public static final LinkType ALPHA = new LinkType("alpha");
    public static final LinkType DISTANCE = new LinkType("distance");
    public static final LinkType INFLUENCE = new LinkType("influence");
    public static final LinkType RELATIVE_NEIGHBORHOOD = new LinkType("relativeNeighborhood");
    public static final LinkType GABRIEL = new LinkType("gabriel");

    private LinkType(String name) {
        super(name);
    }
}
