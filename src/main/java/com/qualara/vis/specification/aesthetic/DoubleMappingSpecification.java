package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.DataValue;

/**
 * Maps a data value to a number, e.g. an opacity or a colour component.
 */
public class DoubleMappingSpecification extends MappingSpecification {

    private Double toAesthetic;

    public DoubleMappingSpecification(DataValue from, Double toAesthetic) {
        super(from);
        this.toAesthetic = toAesthetic;
    }
}
