/*
 * Fixed set of methods that a SummaryStatisticSpecification is built with and returns from
 * getMethod. The private constructor keeps the twenty-four constants below as the only instances.
 * Names are dotted with the most specific part last, so CUMULATIVE_PERCENT_COUNT is
 * "percent.count.cumulative".
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Summary methods of a summary statistic. Each name is the GPL function name without its
 * "summary." or "region." prefix; the plain and .sum forms of percent and proportion share a method.
 */
public final class SummaryType extends EnumeratedType {

    public static final SummaryType MEAN = new SummaryType("mean");
    public static final SummaryType MAX = new SummaryType("max");
    public static final SummaryType MIN = new SummaryType("min");
    public static final SummaryType SUM = new SummaryType("sum");
    public static final SummaryType COUNT = new SummaryType("count");
    /**
     * ROW_COUNT keeps the camel-case name "rowCount" rather than a dotted one.
     */
    public static final SummaryType ROW_COUNT = new SummaryType("rowCount");
    public static final SummaryType MEDIAN = new SummaryType("median");
    /**
     * PERCENT and FRACTION also stand for the .sum forms, and what the share is taken of comes
     * from setBase and setSummaryBaseIndex on the statistic.
     */
    public static final SummaryType PERCENT = new SummaryType("percent");
    public static final SummaryType PERCENT_COUNT = new SummaryType("percent.count");
    public static final SummaryType CUMULATIVE_PERCENT = new SummaryType("percent.cumulative");
    public static final SummaryType CUMULATIVE_PERCENT_COUNT = new SummaryType("percent.count.cumulative");
    public static final SummaryType FRACTION = new SummaryType("proportion");
    public static final SummaryType FRACTION_COUNT = new SummaryType("proportion.count");
    public static final SummaryType CUMULATIVE_FRACTION = new SummaryType("proportion.cumulative");
    public static final SummaryType CUMULATIVE_FRACTION_COUNT = new SummaryType("proportion.count.cumulative");
    public static final SummaryType CUMULATIVE_COUNT = new SummaryType("count.cumulative");
    public static final SummaryType CUMULATIVE_SUM = new SummaryType("sum.cumulative");
    public static final SummaryType SE = new SummaryType("spread.se");
    public static final SummaryType SD = new SummaryType("spread.sd");
    public static final SummaryType RANGE = new SummaryType("spread.range");
    /**
     * The confidence methods can take their interval level from setPercent on the statistic, as in
     * the example its comment gives.
     */
    public static final SummaryType CONFI_OF_MEAN = new SummaryType("confi.mean");
    public static final SummaryType CONFI_PERCENT_COUNT = new SummaryType("confi.percent.count");
    public static final SummaryType CONFI_FRACTION_COUNT = new SummaryType("confi.proportion.count");
    public static final SummaryType CONFI_COUNT = new SummaryType("confi.count");

    private SummaryType(String name) {
        super(name);
    }
}
