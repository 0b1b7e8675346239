package com.qualara.vis.action;

import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.CategoricalDomainSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.domain.IntervalDomainSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes several aesthetics of one kind share one domain, so that equal values get the same
 * aesthetic value in all of them. The shared domain is new: it refers to each aesthetic's own
 * domain and to every aesthetic variable that none of those domains already covers.
 */
public final class AestheticDomainCombiner {

    private AestheticDomainCombiner() {
    }

    /**
     * Gives aesthetics of categorical variables one combined categorical domain.
     */
    public static void combineAestheticCategoricalDomain(AestheticSpecification[] aesthetics) {
        combine(aesthetics, new CategoricalDomainSpecification());
    }

    /**
     * Gives aesthetics of scale (interval) variables one combined interval domain.
     */
    public static void combineAestheticIntervalDomain(AestheticSpecification[] aesthetics) {
        combine(aesthetics, new IntervalDomainSpecification());
    }

    /**
     * Fills the empty combined domain and sets it on every aesthetic. With fewer than two
     * aesthetics there is nothing to combine.
     */
    private static void combine(AestheticSpecification[] aesthetics, DomainSpecification combined) {
        if (aesthetics == null || aesthetics.length < 2) {
            return;
        }
        // Specifications compare by identity, so a shared domain or variable is taken once.
        List domains = new ArrayList();
        List covered = new ArrayList();
        for (int i = 0; i < aesthetics.length; i++) {
            DomainSpecification domain = aesthetics[i].getDomain();
            if (domain != null && !domains.contains(domain)) {
                domains.add(domain);
                combined.addDomainReference(domain);
                VariableSpecification[] variables = domain.getVariableReferences();
                if (variables != null) {
                    covered.addAll(Arrays.asList(variables));
                }
            }
        }
        // A domain shared by several aesthetics may refer only to the variable of the first one
        // bound to it, so the variables it does not cover are added here.
        for (int i = 0; i < aesthetics.length; i++) {
            VariableSpecification variable = aesthetics[i].getVariable();
            if (variable != null && !covered.contains(variable)) {
                covered.add(variable);
                combined.addVariableReference(variable);
            }
        }
        for (int i = 0; i < aesthetics.length; i++) {
            aesthetics[i].setDomain(combined);
        }
    }
}
