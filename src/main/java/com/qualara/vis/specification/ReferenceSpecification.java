package com.qualara.vis.specification;

/**
 * A child that points at a specification living elsewhere in the tree, so that a shared
 * specification keeps a single owner.
 */
public class ReferenceSpecification extends AbstractSpecification {

    private final Specification reference;

    /**
     * Creates a reference to the given specification.
     */
    ReferenceSpecification(Specification reference) {
        this.reference = reference;
    }

    /**
     * Returns the referenced specification.
     */
    public Specification getReference() {
        return reference;
    }

    public String toString() {
        return super.toString() + " -> " + reference;
    }
}
