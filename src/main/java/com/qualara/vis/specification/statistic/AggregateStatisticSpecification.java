package com.qualara.vis.specification.statistic;

/**
 * The aggregation statistic (also called identity): groups the cases so that the summaries of the
 * element's aesthetics can be computed.
 */
public class AggregateStatisticSpecification extends StatisticSpecification {

    public AggregateStatisticSpecification() {
    }
}
