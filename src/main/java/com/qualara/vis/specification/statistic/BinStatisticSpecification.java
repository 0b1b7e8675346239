package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.DataValue;

/**
 * A bin statistic: groups the cases into the cells of a grid. Every property is null until it is
 * set, which keeps the default of the statistic.
 */
public class BinStatisticSpecification extends StatisticSpecification {

    private GridType gridType;
    private BinLocationType location;
    /** 1-based numbers of the dimensions that are binned. */
    private int[] dimensions;
    /** One bin count per binned dimension. */
    private int[] binCount;
    private DataValue[] binWidth;
    private DataValue[] binStart;

    public BinStatisticSpecification() {
    }

    /**
     * Sets the shape of the grid.
     */
    public void setGridType(GridType gridType) {
        this.gridType = gridType;
    }

    /**
     * Sets where each bin is placed; without it, at the centre of the bin.
     */
    public void setLocation(BinLocationType location) {
        this.location = location;
    }

    /**
     * Sets the 1-based numbers of the dimensions that are binned.
     */
    public void setDimensions(int[] dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * Sets the number of bins, one per binned dimension.
     */
    public void setBinCount(int[] binCount) {
        this.binCount = binCount;
    }

    /**
     * Sets the width of the bins, one per binned dimension.
     */
    public void setBinWidth(DataValue[] binWidth) {
        this.binWidth = binWidth;
    }

    /**
     * Sets the value the first bin starts at, one per binned dimension.
     */
    public void setBinStart(DataValue[] binStart) {
        this.binStart = binStart;
    }
}
