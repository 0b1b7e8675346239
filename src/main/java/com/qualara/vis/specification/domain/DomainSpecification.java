package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.data.VariableSpecification;

/**
 * The set of values of one or more variables. The variables and the other domains it combines
 * are held by reference. One domain may be shared by several owners.
 */
public abstract class DomainSpecification extends AbstractSpecification {

    /** TRUE when the domain holds date values. */
    private Boolean date;

    /**
     * Adds a reference to a variable whose values belong to the domain; duplicates are kept.
     */
    public void addVariableReference(VariableSpecification variable) {
        addReference(variable);
    }

    /**
     * Returns a new array of the referenced variables, in order; empty when there are none.
     */
    public VariableSpecification[] getVariableReferences() {
        return (VariableSpecification[]) getReferencesOfType(VariableSpecification.class);
    }

    /**
     * Removes the references to the variable.
     */
    public void removeReference(VariableSpecification variable) {
        remove(variable);
    }

    /**
     * Adds a reference to another domain that this one combines with.
     */
    public void addDomainReference(DomainSpecification domain) {
        addReference(domain);
    }

    public void setDate(Boolean date) {
        this.date = date;
    }
}
