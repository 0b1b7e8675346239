package com.qualara.vis.specification.legend;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;

/**
 * One aesthetic explained by a legend, with an optional domain of the values to list. The
 * aesthetic stays a child of its element, and the domain may be shared, so both are held by
 * reference.
 */
public class LegendTargetSpecification extends AbstractSpecification {

    /**
     * Creates a target for the given aesthetic.
     */
    public LegendTargetSpecification(AestheticSpecification aesthetic) {
        setReference("aesthetic", aesthetic);
    }

    /**
     * Returns the aesthetic the target explains.
     */
    public AestheticSpecification getAesthetic() {
        return (AestheticSpecification) getChild("aesthetic");
    }

    /**
     * Sets the domain of the values the legend lists; null means the aesthetic's own domain.
     */
    public void setDomain(DomainSpecification domain) {
        setReference("domain", domain);
    }

    /**
     * Returns the domain set on the target, or null.
     */
    public DomainSpecification getDomain() {
        return (DomainSpecification) getChild("domain");
    }
}
