package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.DataValue;

/**
 * A range of values between two bounds; a null bound is open.
 */
public class RangeSpecification extends AbstractSpecification {

    private DataValue min;
    private DataValue max;
    /** TRUE when the bounds are exact, not rounded to nice values. */
    private Boolean exact;

    /**
     * Creates a range with both bounds open.
     */
    public RangeSpecification() {
    }

    public RangeSpecification(DataValue min, DataValue max) {
        this.min = min;
        this.max = max;
    }

    public void setExact(Boolean exact) {
        this.exact = exact;
    }
}
