package com.qualara.vis.action;

import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;
import com.qualara.vis.specification.legend.LegendTargetSpecification;

import java.util.Arrays;
import java.util.List;

/**
 * Adds the default legends to a visualization: one legend per aesthetic, except the excluded
 * ones. Each legend has a single target for its aesthetic and is added to the graph that holds
 * the aesthetic's element.
 */
public class AddLegendAction {

    private AestheticSpecification[] excluded = new AestheticSpecification[0];

    public AddLegendAction() {
    }

    /**
     * Sets the aesthetics that get no legend; null or empty excludes none.
     */
    public void setExcludedAestheticSpecifications(AestheticSpecification[] excluded) {
        this.excluded = excluded == null ? new AestheticSpecification[0] : excluded;
    }

    /**
     * Adds the legends, in the document order of the aesthetics. An aesthetic whose element is
     * not in a graph gets no legend.
     */
    public void modify(VisualizationSpecification spec) {
        // Specifications compare by identity, so contains() finds the very same aesthetic.
        List excludedList = Arrays.asList(excluded);
        AestheticSpecification[] aesthetics = (AestheticSpecification[])
            spec.findDescendantsOfType(AestheticSpecification.class);
        for (int i = 0; i < aesthetics.length; i++) {
            if (excludedList.contains(aesthetics[i])) {
                continue;
            }
            Specification element = aesthetics[i].getParent();
            Specification graph = element == null ? null : element.getParent();
            if (!(graph instanceof GraphSpecification)) {
                continue;
            }
            LegendSpecification legend = new LegendSpecification();
            legend.addLegendTarget(new LegendTargetSpecification(aesthetics[i]));
            ((GraphSpecification) graph).addLegend(legend);
        }
    }
}
