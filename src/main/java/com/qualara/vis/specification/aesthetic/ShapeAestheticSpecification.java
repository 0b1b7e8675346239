package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.style.SymbolType;

/**
 * Varies the point symbol of the element's graphics by the values of a variable.
 */
public class ShapeAestheticSpecification extends AestheticSpecification {

    private SymbolType missing;

    public ShapeAestheticSpecification() {
    }

    /**
     * Sets the symbol used for missing values.
     */
    public void setMissing(SymbolType missing) {
        this.missing = missing;
    }

    /**
     * Adds a mapping of a data value to a fixed symbol.
     */
    public void addAestheticMapping(SymbolMappingSpecification mapping) {
        addChild(mapping);
    }
}
