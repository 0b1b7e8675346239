package com.qualara.vis.specification;

import com.qualara.vis.specification.data.VariableSpecification;

/**
 * Collapses the small categories of the owning variable into one new category.
 */
public class AggregationSpecification extends AbstractSpecification {

    /** Categories below this fraction of the sum are collapsed. */
    private Double minFraction;
    private String newCategoryName;

    public AggregationSpecification() {
    }

    public void setMinFraction(Double minFraction) {
        this.minFraction = minFraction;
    }

    /**
     * Sets the name of the category that takes the collapsed ones.
     */
    public void setNewCategoryName(String newCategoryName) {
        this.newCategoryName = newCategoryName;
    }

    /**
     * Sets the variable whose sum decides which categories are small.
     */
    public void setSumVariable(VariableSpecification variable) {
        setReference("sumVariable", variable);
    }
}
