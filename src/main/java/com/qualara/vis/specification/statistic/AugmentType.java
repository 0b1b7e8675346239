package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Ways a summary statistic may augment its result. No constant is defined yet.
 */
public final class AugmentType extends EnumeratedType {

    private AugmentType(String name) {
        super(name);
    }
}
