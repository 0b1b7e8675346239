package com.qualara.vis.specification.statistic;

/**
 * The letter-value statistic (GPL bin.quantile.letter), which has no parameters.
 */
public class TukeyStatisticSpecification extends StatisticSpecification {

    public TukeyStatisticSpecification() {
    }
}
