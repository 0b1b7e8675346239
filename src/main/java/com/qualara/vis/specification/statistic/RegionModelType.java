/*
 * Fixed set of three models for the confidence region of a RegionStatisticSpecification; the
 * private constructor allows no other instances.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Models of the confidence region around a fitted smoother.
 */
public final class RegionModelType extends EnumeratedType {

    /**
     * Each one is passed to RegionStatisticSpecification.setRegionType.
     */
    public static final RegionModelType LINEAR = new RegionModelType("linear");
    public static final RegionModelType QUADRATIC = new RegionModelType("quadratic");
    public static final RegionModelType CUBIC = new RegionModelType("cubic");

    private RegionModelType(String name) {
        super(name);
    }
}
