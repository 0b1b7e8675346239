package com.qualara.vis.specification.statistic;

/**
 * Base class of the kernel density statistics, which differ in how the kernel window is sized.
 * Every property is null until it is set, which keeps the default of the statistic (the kernel
 * included).
 */
public abstract class DensityStatisticSpecification extends StatisticSpecification {

    private Boolean bounded;
    private KernelType kernel;
    private Boolean marron;
    private Integer segments;

    /**
     * Sets whether the density is kept within the range of the data.
     */
    public void setBounded(Boolean bounded) {
        this.bounded = bounded;
    }

    /**
     * Sets the kernel function.
     */
    public void setKernel(KernelType kernel) {
        this.kernel = kernel;
    }

    /**
     * Sets whether the window is sized with Marron's rule.
     */
    public void setMarron(Boolean marron) {
        this.marron = marron;
    }

    /**
     * Sets the number of segments the density curve is drawn with.
     */
    public void setSegments(Integer segments) {
        this.segments = segments;
    }
}
