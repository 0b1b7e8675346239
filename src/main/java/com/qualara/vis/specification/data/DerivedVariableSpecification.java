package com.qualara.vis.specification.data;

/**
 * A variable whose values come from a value or function expression, e.g. a constant or the row index.
 */
public class DerivedVariableSpecification extends VariableSpecification {

    private String value;

    /**
     * Creates an empty variable, to be filled through SpecificationConverter.setAttribute.
     */
    public DerivedVariableSpecification() {
    }

    public DerivedVariableSpecification(String value) {
        this.value = value;
    }

    public DerivedVariableSpecification(String value, boolean categorical) {
        this.value = value;
        setCategorical(Boolean.valueOf(categorical));
    }

    /**
     * Returns the value or expression text.
     */
    public String getValue() {
        return value;
    }
}
