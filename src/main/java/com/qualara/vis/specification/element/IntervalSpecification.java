package com.qualara.vis.specification.element;

/**
 * An interval element: a bar spanning an interval along an axis.
 */
public class IntervalSpecification extends ElementSpecification {

    public IntervalSpecification() {
    }
}
