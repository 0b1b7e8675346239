package com.qualara.vis.specification.statistic;

/**
 * The confidence region around a fitted smoother.
 */
public class RegionStatisticSpecification extends StatisticSpecification {

    private RegionModelType regionType;
    /** The confidence level; null keeps the default. */
    private Double alpha;

    public RegionStatisticSpecification() {
    }

    /**
     * Sets the model that is fitted.
     */
    public void setRegionType(RegionModelType regionType) {
        this.regionType = regionType;
    }

    /**
     * Sets the confidence level of the region.
     */
    public void setAlpha(Double alpha) {
        this.alpha = alpha;
    }
}
