package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.ReferenceSpecification;
import com.qualara.vis.specification.Specification;

import java.util.ArrayList;
import java.util.List;

/**
 * A domain of categories: the data categories of its variables, with fixed categories included or
 * removed, in the order of its sort.
 */
public class CategoricalDomainSpecification extends DomainSpecification {

    public CategoricalDomainSpecification() {
    }

    /**
     * Appends fixed categories to include or remove.
     */
    public void addDomainCategory(FixedCategorySpecification category) {
        addChild(category);
    }

    /**
     * Returns a new list of the live fixed categories and the ReferenceSpecifications, in order.
     */
    public List getCategoriesAndReferences() {
        List result = new ArrayList();
        Specification[] children = getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof FixedCategorySpecification || children[i] instanceof ReferenceSpecification) {
                result.add(children[i]);
            }
        }
        return result;
    }

    public SortSpecification getSortChild() {
        return (SortSpecification) getChild("sort");
    }

    /**
     * Replaces the sort; null clears it.
     */
    public void setSortChild(SortSpecification sort) {
        setChild("sort", sort);
    }
}
