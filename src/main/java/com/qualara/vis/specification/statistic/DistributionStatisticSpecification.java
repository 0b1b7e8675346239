package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.DataValue;

/**
 * The density of a theoretical distribution. The parameters are null until they are set.
 */
public class DistributionStatisticSpecification extends StatisticSpecification {

    private final DistributionType distribution;
    private DataValue parameter;
    private DataValue secondaryParameter;

    /**
     * Creates the density of the given distribution.
     */
    public DistributionStatisticSpecification(DistributionType distribution) {
        this.distribution = distribution;
    }

    /**
     * Sets the first parameter of the distribution, such as the mean or the degrees of freedom.
     */
    public void setParameter(DataValue parameter) {
        this.parameter = parameter;
    }

    /**
     * Sets the second parameter of the distribution, such as the standard deviation.
     */
    public void setSecondaryParameter(DataValue secondaryParameter) {
        this.secondaryParameter = secondaryParameter;
    }
}
