package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.ScaleSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;

/**
 * Base class of the aesthetics of an element: maps the values of a variable to a visual property
 * (colour, size, shape...) of the element's graphics. It is a child of its ElementSpecification.
 * The variable and the domain are shared with other specifications and are held by reference;
 * the summary statistic, the scale and the value mappings are its own children.
 */
public abstract class AestheticSpecification extends AbstractSpecification {

    private Boolean splitting;
    private Boolean clamp;

    protected AestheticSpecification() {
    }

    /**
     * Sets whether the aesthetic also splits the element into separate graphics per value; null
     * keeps the default.
     */
    public void setSplitting(Boolean splitting) {
        this.splitting = splitting;
    }

    /**
     * Sets whether values outside the domain are clamped to its ends; null keeps the default.
     */
    public void setClamp(Boolean clamp) {
        this.clamp = clamp;
    }

    /**
     * Sets the summary statistic computed for the aesthetic's values; null removes it.
     */
    public void setSummaryChild(SummaryStatisticSpecification summary) {
        setChild("summary", summary);
    }

    /**
     * Returns the summary statistic, or null.
     */
    public SummaryStatisticSpecification getSummaryChild() {
        return (SummaryStatisticSpecification) getChild("summary");
    }

    /**
     * Sets the variable whose values drive the aesthetic, replacing an earlier one.
     */
    public void setVariable(VariableSpecification variable) {
        setReference("variable", variable);
    }

    /**
     * Returns the variable, or null.
     */
    public VariableSpecification getVariable() {
        return (VariableSpecification) getChild("variable");
    }

    /**
     * Sets the domain of the aesthetic's values; the domain may be shared with other aesthetics.
     */
    public void setDomain(DomainSpecification domain) {
        setReference("domain", domain);
    }

    /**
     * Returns the domain, or null.
     */
    public DomainSpecification getDomain() {
        return (DomainSpecification) getChild("domain");
    }

    /**
     * Sets the scale that maps the domain onto the aesthetic's range.
     */
    public void setScaleChild(ScaleSpecification scale) {
        setChild("scale", scale);
    }
}
