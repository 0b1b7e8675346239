package com.qualara.vis.specification;

/**
 * A node of the visualization specification tree. Every node knows the container that added it,
 * holds its children in insertion order and has an id that is unique within the tree.
 */
public interface Specification {

    /**
     * Returns the id: the one set with {@link SpecificationConverter#setId}, or else a unique
     * default id given on construction. Never null.
     */
    String getId();

    /**
     * Returns the container that added this node, or null for a root or a detached node.
     */
    Specification getParent();

    /**
     * Returns the root of the tree when that root is a {@link VisualizationSpecification}, and
     * null otherwise. The root returns itself.
     */
    VisualizationSpecification getTop();

    /**
     * Returns the direct children in insertion order, including {@link ReferenceSpecification}s.
     * Never null.
     */
    Specification[] getChildren();

    /**
     * Detaches the child, and every {@link ReferenceSpecification} child that points at it, from
     * this node.
     */
    void remove(Specification child);

    /**
     * Returns every descendant (not this node) that is an instance of the class, depth first in
     * document order, without following references. The array's component type is the class.
     */
    Specification[] findDescendantsOfType(Class type);

    /**
     * Structural comparison: the same class, the same property values and equivalent children.
     * Ids and parents are ignored.
     */
    boolean equivalent(Specification other);
}
