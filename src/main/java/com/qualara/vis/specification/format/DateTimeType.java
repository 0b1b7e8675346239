package com.qualara.vis.specification.format;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The base formats of a DateTimeFormatSpecification: date, time of day, or both.
 */
public final class DateTimeType extends EnumeratedType {

    public static final DateTimeType DATE = new DateTimeType("date");

    public static final DateTimeType TIME = new DateTimeType("time");

    public static final DateTimeType DATETIME = new DateTimeType("datetime");

    private DateTimeType(String name) {
        super(name);
    }
}
