package com.qualara.vis.specification.domain;

/**
 * Sorts categories by a sort method, or in a custom order.
 */
public class SimpleSortSpecification extends SortSpecification {

    private SortMethodType sortMethod;
    /** The order used by the CUSTOM method. */
    private String[] categoryOrder;

    public SimpleSortSpecification() {
    }

    public SortMethodType getSortMethod() {
        return sortMethod;
    }

    public void setSortMethod(SortMethodType sortMethod) {
        this.sortMethod = sortMethod;
    }

    public String[] getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(String[] categoryOrder) {
        this.categoryOrder = categoryOrder;
    }
}
