package com.qualara.vis.specification.data;

/**
 * A variable defined by an algebra expression over the ids of other variables, e.g. a+b.
 */
public class ExpressionVariableSpecification extends VariableSpecification {

    private String expression;

    /**
     * Creates an empty variable, to be filled through SpecificationConverter.setAttribute.
     */
    public ExpressionVariableSpecification() {
    }

    public ExpressionVariableSpecification(String expression, Boolean categorical) {
        this.expression = expression;
        setCategorical(categorical);
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
