package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Theoretical distributions of distribution statistics and probability scales;
 * the names are those of the GPL distribution functions.
 */
public final class DistributionType extends EnumeratedType {

    public static final DistributionType NORMAL = new DistributionType("normal");
    public static final DistributionType BETA = new DistributionType("beta");
    public static final DistributionType CHISQUARE = new DistributionType("chiSquare");
    public static final DistributionType EXPONENTIAL = new DistributionType("exponential");
    public static final DistributionType F = new DistributionType("f");
    public static final DistributionType GAMMA = new DistributionType("gamma");
    public static final DistributionType LOGISTIC = new DistributionType("logistic");
    public static final DistributionType POISSON = new DistributionType("poisson");
    public static final DistributionType STUDENTIZEDRANGE = new DistributionType("studentizedRange");
    public static final DistributionType T = new DistributionType("t");
    public static final DistributionType UNIFORM = new DistributionType("uniform");
    public static final DistributionType WEIBULL = new DistributionType("weibull");

    private DistributionType(String name) {
        super(name);
    }

    /**
     * Looks up a distribution by name.
     *
     * @throws com.qualara.vis.exception.SpecificationException if no distribution has that name
     */
    public static DistributionType get(String name) {
        return (DistributionType) get(name, DistributionType.class);
    }
}
