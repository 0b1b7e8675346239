package com.qualara.vis.specification.data;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.AggregationSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;

/**
 * A variable: a column of values used by the graphs, known to the tree by its id.
 */
public abstract class VariableSpecification extends AbstractSpecification {

    /** Null when unknown; always Boolean.TRUE or Boolean.FALSE otherwise. */
    private Boolean categorical;

    /**
     * Returns Boolean.TRUE or Boolean.FALSE, or null when unknown.
     */
    public Boolean getCategorical() {
        return categorical;
    }

    public void setCategorical(Boolean categorical) {
        this.categorical = categorical == null ? null : Boolean.valueOf(categorical.booleanValue());
    }

    /**
     * Sets the domain of the variable's values.
     */
    public void setDomain(DomainSpecification domain) {
        setChild("domain", domain);
    }

    /**
     * Sets the collapsing of small categories.
     */
    public void setAggregationChild(AggregationSpecification aggregation) {
        setChild("aggregation", aggregation);
    }
}
