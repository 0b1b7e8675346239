package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.statistic.SummaryType;

/**
 * Sorts categories by a summary statistic of a variable.
 */
public class StatisticSortSpecification extends SortSpecification {

    private SummaryType method;

    public StatisticSortSpecification() {
    }

    /**
     * Sets the summary used for sorting.
     */
    public void setMethod(SummaryType method) {
        this.method = method;
    }

    /**
     * Sets the variable that is summarized.
     */
    public void setStatisticVariable(VariableSpecification variable) {
        setReference("statisticVariable", variable);
    }

    /**
     * Sets the categorical variable whose categories are sorted.
     */
    public void setSourceVariable(VariableSpecification variable) {
        setReference("sourceVariable", variable);
    }
}
