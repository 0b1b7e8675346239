package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.Length;

/**
 * Varies the size of the element's graphics (or the width of a line) by the values of a variable.
 */
public class SizeAestheticSpecification extends AestheticSpecification {

    private Length missing;
    private Length low;
    private Length high;

    public SizeAestheticSpecification() {
    }

    /**
     * Sets the size used for missing values.
     */
    public void setMissing(Length missing) {
        this.missing = missing;
    }

    /**
     * Sets the size of the low end of the range; null keeps the default.
     */
    public void setLow(Length low) {
        this.low = low;
    }

    public Length getLow() {
        return low;
    }

    /**
     * Sets the size of the high end of the range; null keeps the default.
     */
    public void setHigh(Length high) {
        this.high = high;
    }

    public Length getHigh() {
        return high;
    }

    /**
     * Adds a mapping of a data value to a fixed size.
     */
    public void addAestheticMapping(LengthMappingSpecification mapping) {
        addChild(mapping);
    }

    /**
     * Returns the value mappings themselves (not copies), in the order they were added.
     */
    public LengthMappingSpecification[] getAestheticMappings() {
        return (LengthMappingSpecification[]) getChildrenOfType(LengthMappingSpecification.class);
    }
}
