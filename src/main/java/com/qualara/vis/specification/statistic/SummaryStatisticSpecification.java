package com.qualara.vis.specification.statistic;

/**
 * A summary statistic: reduces each group of cases to one value with a summary method. It is
 * added to an element, or held by an aesthetic as its summary. Every optional property is null
 * until it is set.
 */
public class SummaryStatisticSpecification extends StatisticSpecification {

    private final SummaryType method;
    private Double percent;
    private SummaryBaseType base;
    private Integer summaryBaseIndex;
    private Boolean summarizeAcrossPanels;
    private AugmentType augment;
    private Boolean convertIntervalToSingleValue;

    /**
     * Creates a summary with the given method.
     */
    public SummaryStatisticSpecification(SummaryType method) {
        this.method = method;
    }

    /**
     * Returns the summary method given on construction.
     */
    public SummaryType getMethod() {
        return method;
    }

    /**
     * Sets the percentage the summary uses, such as the level of a confidence interval.
     */
    public void setPercent(Double percent) {
        this.percent = percent;
    }

    public Double getPercent() {
        return percent;
    }

    /**
     * Sets what a percentage or proportion is taken of.
     */
    public void setBase(SummaryBaseType base) {
        this.base = base;
    }

    public SummaryBaseType getBase() {
        return base;
    }

    /**
     * Sets the 1-based index of the aesthetic (for an aesthetic base) or the number of the
     * dimension (for a coordinate base) the base refers to.
     */
    public void setSummaryBaseIndex(Integer summaryBaseIndex) {
        this.summaryBaseIndex = summaryBaseIndex;
    }

    public Integer getSummaryBaseIndex() {
        return summaryBaseIndex;
    }

    /**
     * Sets whether the base is taken across all panels rather than within each panel.
     */
    public void setSummarizeAcrossPanels(Boolean summarizeAcrossPanels) {
        this.summarizeAcrossPanels = summarizeAcrossPanels;
    }

    public Boolean getSummarizeAcrossPanels() {
        return summarizeAcrossPanels;
    }

    /**
     * Returns how the result is augmented, or null for none.
     */
    public AugmentType getAugment() {
        return augment;
    }

    /**
     * Returns whether an interval result is reduced to a single value, or null when not set.
     */
    public Boolean getConvertIntervalToSingleValue() {
        return convertIntervalToSingleValue;
    }
}
