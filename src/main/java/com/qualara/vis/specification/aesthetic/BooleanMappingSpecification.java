package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.DataValue;

/**
 * Maps a data value to a flag, e.g. whether the graphic is visible.
 */
public class BooleanMappingSpecification extends MappingSpecification {

    private Boolean toAesthetic;

    public BooleanMappingSpecification(DataValue from, Boolean toAesthetic) {
        super(from);
        this.toAesthetic = toAesthetic;
    }
}
