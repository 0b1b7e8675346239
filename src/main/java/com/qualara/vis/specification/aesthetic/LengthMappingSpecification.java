package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.Length;

/**
 * Maps a data value to a length, e.g. a size.
 */
public class LengthMappingSpecification extends MappingSpecification {

    private Length toAesthetic;

    public LengthMappingSpecification(DataValue from, Length toAesthetic) {
        super(from);
        this.toAesthetic = toAesthetic;
    }

    /**
     * Returns the length the data value is mapped to.
     */
    public Length getToAesthetic() {
        return toAesthetic;
    }

    /**
     * Replaces the length the data value is mapped to.
     */
    public void setToAesthetic(Length toAesthetic) {
        this.toAesthetic = toAesthetic;
    }
}
