package com.qualara.vis.specification.dimension;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.statistic.DistributionType;

/**
 * How the values of a dimension map onto it: linear, log, power, probability and the like.
 */
public class ScaleSpecification extends AbstractSpecification {

    private ScaleMethodType method;
    /** The exponent or the log base. */
    private Double base;
    /** TRUE = the scale is reversed. */
    private Boolean invert;
    private DataValue origin;
    private DistributionType distribution;
    private Double distributionParameter;
    private Double distributionParameter2;

    public ScaleSpecification() {
    }

    public void setMethod(ScaleMethodType method) {
        this.method = method;
    }

    public void setBase(Double base) {
        this.base = base;
    }

    public void setInvert(Boolean invert) {
        this.invert = invert;
    }

    public void setOrigin(DataValue origin) {
        this.origin = origin;
    }

    /**
     * Sets the distribution of a probability scale.
     */
    public void setDistribution(DistributionType distribution) {
        this.distribution = distribution;
    }

    public void setDistributionParameter(Double distributionParameter) {
        this.distributionParameter = distributionParameter;
    }

    public void setDistributionParameter2(Double distributionParameter2) {
        this.distributionParameter2 = distributionParameter2;
    }
}
