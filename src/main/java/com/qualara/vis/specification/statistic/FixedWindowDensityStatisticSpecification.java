package com.qualara.vis.specification.statistic;

/**
 * A kernel density whose window is a fixed proportion of the data range.
 */
public class FixedWindowDensityStatisticSpecification extends DensityStatisticSpecification {

    private Double proportion;

    public FixedWindowDensityStatisticSpecification() {
    }

    /**
     * Sets the width of the window as a proportion of the data range.
     */
    public void setProportion(Double proportion) {
        this.proportion = proportion;
    }
}
