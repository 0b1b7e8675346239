package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Kernel functions of density and smooth statistics; the names are the kernel
 * segments of the GPL density.kernel and smooth function names.
 */
public final class KernelType extends EnumeratedType {

    public static final KernelType EPANECHNIKOV = new KernelType("epanechnikov");
    public static final KernelType BIWEIGHT = new KernelType("biweight");
    public static final KernelType TRIWEIGHT = new KernelType("triweight");
    public static final KernelType TRICUBE = new KernelType("tricube");
    public static final KernelType TRIANGLE = new KernelType("triangle");
    public static final KernelType GAUSSIAN = new KernelType("gaussian");
    public static final KernelType CAUCHY = new KernelType("cauchy");
    public static final KernelType UNIFORM = new KernelType("uniform");

    private KernelType(String name) {
        super(name);
    }
}
