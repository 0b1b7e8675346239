package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.Length;

/**
 * Maps a data value to a line dash pattern: the lengths of the alternating dashes and gaps.
 */
public class DashMappingSpecification extends MappingSpecification {

    private Length[] toAesthetic;

    public DashMappingSpecification() {
    }

    /**
     * Sets the dash pattern the data value is mapped to.
     */
    public void setToAesthetic(Length[] toAesthetic) {
        this.toAesthetic = toAesthetic;
    }
}
