package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.DataValue;

/**
 * Base class of the value mappings of an aesthetic: the data value that a subclass maps to a
 * fixed aesthetic value (a colour, a symbol, a size...). Mappings are children of the aesthetic.
 */
public abstract class MappingSpecification extends AbstractSpecification {

    private DataValue from;

    protected MappingSpecification() {
    }

    protected MappingSpecification(DataValue from) {
        this.from = from;
    }

    /**
     * Sets the data value that is mapped.
     */
    public void setFrom(DataValue from) {
        this.from = from;
    }
}
