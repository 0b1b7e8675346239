package com.qualara.vis.specification.statistic;

/**
 * A smoother fitted to the data. Every optional property is null until it is set, which keeps
 * the default of the statistic (the kernel included).
 */
public class SmoothStatisticSpecification extends StatisticSpecification {

    private final SmoothMethodType method;
    private KernelType kernel;
    private Double intercept;
    private Double proportion;

    /**
     * Creates a smoother with the given method.
     */
    public SmoothStatisticSpecification(SmoothMethodType method) {
        this.method = method;
    }

    /**
     * Sets the kernel of a kernel smoother.
     */
    public void setKernel(KernelType kernel) {
        this.kernel = kernel;
    }

    /**
     * Fixes the intercept of the fit; 0 forces the fit through the origin.
     */
    public void setIntercept(Double intercept) {
        this.intercept = intercept;
    }

    /**
     * Sets the proportion of the cases each local fit uses.
     */
    public void setProportion(Double proportion) {
        this.proportion = proportion;
    }
}
