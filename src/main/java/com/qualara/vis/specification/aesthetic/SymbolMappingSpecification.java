package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.style.SymbolType;

/**
 * Maps a data value to a point symbol.
 */
public class SymbolMappingSpecification extends MappingSpecification {

    private SymbolType toAesthetic;

    public SymbolMappingSpecification() {
    }

    /**
     * Sets the symbol the data value is mapped to.
     */
    public void setToAesthetic(SymbolType toAesthetic) {
        this.toAesthetic = toAesthetic;
    }
}
