package com.qualara.vis.specification.dimension;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;

/**
 * One dimension of a coordinate system: its axes, domain, scale and, for a clustered dimension,
 * the cluster variable.
 */
public class DimensionSpecification extends AbstractSpecification {

    private Boolean unionDomain;
    /** FALSE = the lower end of the scale is exact, not rounded to a nice value. */
    private Boolean niceLowerMapping;
    /** FALSE = the upper end of the scale is exact, not rounded to a nice value. */
    private Boolean niceUpperMapping;

    /**
     * @param createDefaultChildren when true, the dimension starts with a default axis
     */
    public DimensionSpecification(boolean createDefaultChildren) {
        if (createDefaultChildren) {
            addAxis(new AxisSpecification(true));
        }
    }

    /**
     * Appends an axis; null is ignored.
     */
    public void addAxis(AxisSpecification axis) {
        addChild(axis);
    }

    /**
     * Returns the axes in order; empty when there are none.
     */
    public AxisSpecification[] getAxisSpecifications() {
        return (AxisSpecification[]) getChildrenOfType(AxisSpecification.class);
    }

    /**
     * Returns the domain, or null.
     */
    public AbstractSpecification getDomain() {
        return (AbstractSpecification) getChild("domain");
    }

    public void setDomain(DomainSpecification domain) {
        setChild("domain", domain);
    }

    public ScaleSpecification getScaleChild() {
        return (ScaleSpecification) getChild("scale");
    }

    /**
     * Replaces the scale; null clears it.
     */
    public void setScaleChild(ScaleSpecification scale) {
        setChild("scale", scale);
    }

    /**
     * Returns the cluster variable itself, or null.
     */
    public VariableSpecification getClusterVariable() {
        return (VariableSpecification) getChild("clusterVariable");
    }

    /**
     * Sets the cluster variable, held by reference.
     */
    public void setClusterVariable(VariableSpecification variable) {
        setReference("clusterVariable", variable);
    }

    /**
     * Sets whether the domain is the union of the domains of the dimension's variables.
     */
    public void setUnionDomain(Boolean unionDomain) {
        this.unionDomain = unionDomain;
    }

    public void setNiceLowerMapping(Boolean niceLowerMapping) {
        this.niceLowerMapping = niceLowerMapping;
    }

    public void setNiceUpperMapping(Boolean niceUpperMapping) {
        this.niceUpperMapping = niceUpperMapping;
    }
}
