package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Where a bin statistic places each bin. Without a location the bin centre is used.
 */
public final class BinLocationType extends EnumeratedType {

    public static final BinLocationType CENTROID = new BinLocationType("centroid");

    private BinLocationType(String name) {
        super(name);
    }
}
