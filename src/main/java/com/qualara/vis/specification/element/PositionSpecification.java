package com.qualara.vis.specification.element;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.data.VariableSpecification;

/**
 * A position of an element: a variable placed on an axis of its own. The position owns a
 * variable that nothing else holds, such as one the translator builds for it alone, and refers
 * to any other.
 */
public class PositionSpecification extends AbstractSpecification {

    private static final String VARIABLE = "variable";

    /**
     * Creates a position for the given variable.
     */
    public PositionSpecification(VariableSpecification variable) {
        holdChild(VARIABLE, variable);
    }
}
