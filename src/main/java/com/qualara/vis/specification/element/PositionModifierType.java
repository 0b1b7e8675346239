/*
 * Fixed set of position modifiers, each constant holding a dotted qualifier string; the private
 * constructor makes these eight constants the only instances.
 */
package com.qualara.vis.specification.element;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Ways of moving an element's graphics apart; the names are the qualifiers of the GPL
 * element functions.
 */
public final class PositionModifierType extends EnumeratedType {

    /**
     * The constant name and its string differ here: MINUS_INTERSECTION carries difference.
     */
    public static final PositionModifierType MINUS_INTERSECTION = new PositionModifierType("difference");
    public static final PositionModifierType STACK = new PositionModifierType("stack");
    /**
     * The four jitter constants pair conditional or joint with normal or uniform.
     */
    public static final PositionModifierType JITTER_CONDITIONAL_NORMAL = new PositionModifierType("jitter.conditional.normal");
    public static final PositionModifierType JITTER_CONDITIONAL_UNIFORM = new PositionModifierType("jitter.conditional.uniform");
    public static final PositionModifierType JITTER_JOINT_NORMAL = new PositionModifierType("jitter.joint.normal");
    public static final PositionModifierType JITTER_JOINT_UNIFORM = new PositionModifierType("jitter.joint.uniform");
    /**
     * PILE carries dodge.asymmetric as its string, not a name built from pile.
     */
    public static final PositionModifierType PILE = new PositionModifierType("dodge.asymmetric");
    public static final PositionModifierType DODGE = new PositionModifierType("dodge");

    private PositionModifierType(String name) {
        super(name);
    }
}
