package com.qualara.vis.specification.element;

import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;

/**
 * A statistic that places an element at the positions computed for another element, matching
 * cases by a key variable. The target and the key are held as references.
 */
public class AttachSpecification extends StatisticSpecification {

    private static final String TARGET = "target";
    private static final String TARGET_KEY = "targetKey";

    public AttachSpecification() {
    }

    /**
     * Sets the element whose positions are used.
     */
    public void setTarget(ElementSpecification target) {
        setReference(TARGET, target);
    }

    /**
     * Sets the variable that matches the cases of this element to those of the target.
     */
    public void setTargetKey(VariableSpecification targetKey) {
        setReference(TARGET_KEY, targetKey);
    }
}
