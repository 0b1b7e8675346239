package com.qualara.vis.specification.coordinate;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.ReferenceSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.dimension.DimensionSpecification;

import java.util.ArrayList;
import java.util.List;

/**
 * A coordinate system of a graph: its chain of coordinate transforms and its
 * dimensions. A dimension shared with another coordinate system is held by
 * reference, but still takes its slot among the dimensions.
 */
public class CoordinatesSpecification extends AbstractSpecification {

    public CoordinatesSpecification() {
    }

    /**
     * Appends a coordinate transform, innermost first. Null is ignored.
     */
    public void addCoordinateTransform(CoordinateTransformSpecification transform) {
        addChild(transform);
    }

    /**
     * Appends a dimension owned by this coordinate system.
     */
    public void addDimension(DimensionSpecification dimension) {
        addChild(dimension);
    }

    /**
     * Appends a dimension owned by another coordinate system.
     */
    public void addDimensionByReference(DimensionSpecification dimension) {
        addReference(dimension);
    }

    /**
     * Returns the dimensions, owned or referenced, in the order they were added.
     */
    public DimensionSpecification[] getDimensionSpecifications() {
        Specification[] children = getChildren();
        List dimensions = new ArrayList();
        for (int i = 0; i < children.length; i++) {
            Specification child = children[i];
            if (child instanceof ReferenceSpecification) {
                child = ((ReferenceSpecification) child).getReference();
            }
            if (child instanceof DimensionSpecification) {
                dimensions.add(child);
            }
        }
        return (DimensionSpecification[]) dimensions.toArray(new DimensionSpecification[dimensions.size()]);
    }
}
