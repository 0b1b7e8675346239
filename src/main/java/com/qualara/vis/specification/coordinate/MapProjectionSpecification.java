package com.qualara.vis.specification.coordinate;

/**
 * Projects longitude and latitude onto the plane with a map projection.
 */
public class MapProjectionSpecification extends CoordinateTransformSpecification {

    private final MapProjectionType type;

    /**
     * @param type the projection; null when none is named
     */
    public MapProjectionSpecification(MapProjectionType type) {
        this.type = type;
    }
}
