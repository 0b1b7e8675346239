package com.qualara.vis.specification.dimension;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The methods of a scale.
 */
public final class ScaleMethodType extends EnumeratedType {

    public static final ScaleMethodType LINEAR = new ScaleMethodType("linear");

    public static final ScaleMethodType LOG = new ScaleMethodType("log");

    public static final ScaleMethodType POWER = new ScaleMethodType("power");

    /** Log that also accepts zero and negative values. */
    public static final ScaleMethodType LOG_SAFE = new ScaleMethodType("logSafe");

    /** Power that also accepts negative values. */
    public static final ScaleMethodType POWER_SAFE = new ScaleMethodType("powerSafe");

    /** Arcsine of the square root. */
    public static final ScaleMethodType ASN = new ScaleMethodType("asn");

    /** Inverse hyperbolic tangent. */
    public static final ScaleMethodType ATANH = new ScaleMethodType("atanh");

    public static final ScaleMethodType PROBIT = new ScaleMethodType("probit");

    public static final ScaleMethodType LOGIT = new ScaleMethodType("logit");

    /** Probability scale of a given distribution. */
    public static final ScaleMethodType PROB = new ScaleMethodType("prob");

    private ScaleMethodType(String name) {
        super(name);
    }
}
