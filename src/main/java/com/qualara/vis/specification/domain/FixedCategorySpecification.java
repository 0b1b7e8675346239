/*
 * Holds the category strings that a categorical domain includes or removes, with the remove flag
 * choosing which; both fields stay null until set.
 */
package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * Categories that a categorical domain includes or removes.
 */
public class FixedCategorySpecification extends AbstractSpecification {

    private String[] categories;
    /** TRUE = remove the categories, FALSE = include them. */
    private Boolean remove;

    public FixedCategorySpecification() {
    }

    /**
     * Stores the array itself, not a copy, so later edits by the caller show through
     * getCategories.
     */
    public FixedCategorySpecification(String[] categories) {
        this.categories = categories;
    }

    public String[] getCategories() {
        return categories;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public Boolean getRemove() {
        return remove;
    }

    public void setRemove(Boolean remove) {
        this.remove = remove;
    }
}
