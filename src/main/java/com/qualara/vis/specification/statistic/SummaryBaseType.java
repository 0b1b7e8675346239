package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * What a percentage or proportion summary is taken of: the groups of an aesthetic, the values
 * along a coordinate, or all cases (GPL base.aesthetic, base.coordinate and base.all).
 */
public final class SummaryBaseType extends EnumeratedType {

    public static final SummaryBaseType AESTHETIC = new SummaryBaseType("aesthetic");
    public static final SummaryBaseType COORDINATE = new SummaryBaseType("coordinate");
    public static final SummaryBaseType GLOBAL = new SummaryBaseType("all");

    private SummaryBaseType(String name) {
        super(name);
    }
}
