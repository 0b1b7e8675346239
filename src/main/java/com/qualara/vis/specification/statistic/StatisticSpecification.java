package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * Base class of the statistics an element applies to its data, in the order they were added to
 * the element.
 */
public abstract class StatisticSpecification extends AbstractSpecification {
}
