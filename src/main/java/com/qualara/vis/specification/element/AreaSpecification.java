package com.qualara.vis.specification.element;

/**
 * An area element: the region between a boundary line and its base.
 */
public class AreaSpecification extends BoundarySpecification {

    public AreaSpecification() {
    }
}
