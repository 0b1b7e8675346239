package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.data.VariableSpecification;

/**
 * The faceting of a graph: the expression (a variable, or a dot expression
 * over variables) whose categories split the graph into panels.
 */
public class FacetingSpecification extends AbstractSpecification {

    private ExpressionType method;

    /**
     * @param expression the dot expression that becomes the expression child
     */
    public FacetingSpecification(DotSpecification expression) {
        setExpressionChild(expression);
    }

    /**
     * Sets the operator of the faceting expression.
     */
    public void setMethod(ExpressionType method) {
        this.method = method;
    }

    /**
     * Returns the faceting expression: the expression, or the variable itself
     * when it is a variable; null if there is none.
     */
    public Specification getExpressionChild() {
        return getChild("expression");
    }

    /**
     * Replaces the faceting expression. A variable, which lives in the
     * variable list of the tree, is held by reference.
     */
    public void setExpressionChild(AbstractSpecification expression) {
        if (expression instanceof VariableSpecification) {
            setReference("expression", expression);
        }
        else {
            setChild("expression", expression);
        }
    }
}
