/*
 * Closed set of named map projections, kept as EnumeratedType constants so that a
 * MapProjectionSpecification can name only one of these or null.
 */
package com.qualara.vis.specification.coordinate;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The map projections of a MapProjectionSpecification, named like the project.* functions.
 */
public final class MapProjectionType extends EnumeratedType {

    public static final MapProjectionType LAMBERT = new MapProjectionType("lambert");

    public static final MapProjectionType MERCATOR = new MapProjectionType("mercator");

    public static final MapProjectionType TRANSVERSE_MERCATOR = new MapProjectionType("transversemercator");

    public static final MapProjectionType WINKEL_TRIPEL = new MapProjectionType("winkeltripel");

    /**
     * Private, with the class final, so no projection beyond these four can be created.
     */
    private MapProjectionType(String name) {
        super(name);
    }
}
