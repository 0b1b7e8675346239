package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Shapes of the grid a bin statistic bins on; the names are those of the GPL bin functions.
 */
public final class GridType extends EnumeratedType {

    public static final GridType DOT = new GridType("dot");
    public static final GridType SQUARE = new GridType("rect");
    public static final GridType HEX = new GridType("hex");
    public static final GridType VORONOI = new GridType("voronoi");

    private GridType(String name) {
        super(name);
    }
}
