package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.DataValue;

/**
 * Maps a data value to an integer, e.g. a fill pattern index.
 */
public class IntegerMappingSpecification extends MappingSpecification {

    private Integer toAesthetic;

    public IntegerMappingSpecification(DataValue from, Integer toAesthetic) {
        super(from);
        this.toAesthetic = toAesthetic;
    }
}
