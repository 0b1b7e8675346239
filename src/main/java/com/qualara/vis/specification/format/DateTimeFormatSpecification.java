package com.qualara.vis.specification.format;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * The format of date and time labels: whether they show the date, the time
 * of day, or both.
 */
public class DateTimeFormatSpecification extends AbstractSpecification {

    private DateTimeType baseFormat;

    public DateTimeFormatSpecification() {
    }

    /**
     * Sets what the labels show; null means not set.
     */
    public void setBaseFormat(DateTimeType baseFormat) {
        this.baseFormat = baseFormat;
    }
}
