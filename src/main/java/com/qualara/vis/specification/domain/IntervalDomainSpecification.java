package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.ReferenceSpecification;
import com.qualara.vis.specification.Specification;

import java.util.ArrayList;
import java.util.List;

/**
 * A domain of numeric values: the union of its ranges and of its referenced variables and domains.
 */
public class IntervalDomainSpecification extends DomainSpecification {

    public IntervalDomainSpecification() {
    }

    /**
     * Appends a range.
     */
    public void addDomainInterval(RangeSpecification range) {
        addChild(range);
    }

    /**
     * Returns a new list of the live ranges and the ReferenceSpecifications, in order.
     */
    public List getIntervalsAndReferences() {
        List result = new ArrayList();
        Specification[] children = getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof RangeSpecification || children[i] instanceof ReferenceSpecification) {
                result.add(children[i]);
            }
        }
        return result;
    }
}
