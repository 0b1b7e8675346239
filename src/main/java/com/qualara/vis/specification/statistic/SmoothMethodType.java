/*
 * Fixed set of methods that a SmoothStatisticSpecification takes on construction and keeps in a
 * final field. The private constructor means the ten constants below are the only instances.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Methods of a smooth statistic; the names are those of the GPL smooth functions.
 */
public final class SmoothMethodType extends EnumeratedType {

    public static final SmoothMethodType LINEAR = new SmoothMethodType("linear");
    public static final SmoothMethodType MEAN = new SmoothMethodType("mean");
    public static final SmoothMethodType QUADRATIC = new SmoothMethodType("quadratic");
    public static final SmoothMethodType CUBIC = new SmoothMethodType("cubic");
    public static final SmoothMethodType LOESS = new SmoothMethodType("loess");
    public static final SmoothMethodType MEDIAN = new SmoothMethodType("median");
    public static final SmoothMethodType SPLINE = new SmoothMethodType("spline");
    /**
     * The step variants keep a dotted name, for example "step.left", where the constant uses an
     * underscore instead.
     */
    public static final SmoothMethodType STEP_LEFT = new SmoothMethodType("step.left");
    public static final SmoothMethodType STEP_RIGHT = new SmoothMethodType("step.right");
    public static final SmoothMethodType STEP_CENTER = new SmoothMethodType("step.center");

    /**
     * Being private, it lets no method be created outside the constants above.
     */
    private SmoothMethodType(String name) {
        super(name);
    }
}
