package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.ReferenceSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.data.VariableSpecification;

/**
 * Base class of the faceting expressions: an operator applied to an ordered
 * list of operands. Variable operands, which live in the variable list of the
 * tree, are held by reference; other operands (unity, nested expressions)
 * are children.
 */
public abstract class ExpressionSpecification extends AbstractSpecification {

    protected ExpressionSpecification() {
    }

    /**
     * Appends an operand: a variable, a unity or a nested expression.
     */
    public void addOperand(AbstractSpecification operand) {
        if (operand instanceof VariableSpecification) {
            addReference(operand);
        }
        else {
            addChild(operand);
        }
    }

    /**
     * Replaces every occurrence of a variable among the operands, in nested
     * expressions too, keeping the order of the operands.
     *
     * @param old the variable to replace, compared by identity
     * @param replacement the variable that takes its place
     * @return true if any occurrence was replaced
     */
    public boolean replace(VariableSpecification old, VariableSpecification replacement) {
        Specification[] children = getChildren();
        Specification[] operands = new Specification[children.length];
        boolean replaced = false;
        boolean replacedHere = false;
        for (int i = 0; i < children.length; i++) {
            operands[i] = children[i];
            if (children[i] instanceof ReferenceSpecification) {
                operands[i] = ((ReferenceSpecification) children[i]).getReference();
            }
            if (operands[i] == old) {
                operands[i] = replacement;
                replacedHere = true;
            }
            else if (operands[i] instanceof ExpressionSpecification
                    && ((ExpressionSpecification) operands[i]).replace(old, replacement)) {
                replaced = true;
            }
        }
        if (replacedHere) {
            for (int i = 0; i < children.length; i++) {
                remove(children[i]);
            }
            for (int i = 0; i < operands.length; i++) {
                addOperand((AbstractSpecification) operands[i]);
            }
        }
        return replaced || replacedHere;
    }
}
