package com.qualara.vis.specification.coordinate;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * Base class of the transforms (polar, reflection, transpose, map projection...)
 * that a coordinate system applies to its dimensions.
 */
public abstract class CoordinateTransformSpecification extends AbstractSpecification {

    protected CoordinateTransformSpecification() {
    }
}
