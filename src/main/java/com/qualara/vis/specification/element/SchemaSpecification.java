package com.qualara.vis.specification.element;

/**
 * A schema element: a box plot of each group.
 */
public class SchemaSpecification extends ElementSpecification {

    public SchemaSpecification() {
    }
}
