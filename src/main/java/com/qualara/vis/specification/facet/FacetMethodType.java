/*
 * Fixed set of panel arrangements for a facet layout; the private constructor keeps UNSTRUCTURED
 * the only instance.
 */
package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The ways a FacetLayoutSpecification arranges its panels.
 */
public final class FacetMethodType extends EnumeratedType {

    public static final FacetMethodType UNSTRUCTURED = new FacetMethodType("unstructured");

    private FacetMethodType(String name) {
        super(name);
    }
}
