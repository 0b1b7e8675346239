package com.qualara.vis.specification.data;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;

/**
 * Keeps or excludes the rows whose value of a source field lies in a domain.
 */
public class FilterSpecification extends AbstractSpecification {

    private String sourceName;
    /** TRUE = exclude the rows in the domain, FALSE = keep only them. */
    private Boolean exclude;

    public FilterSpecification() {
    }

    public void setDomain(DomainSpecification domain) {
        setChild("domain", domain);
    }

    /**
     * Sets the name of the filtered data field.
     */
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setExclude(Boolean exclude) {
        this.exclude = exclude;
    }
}
