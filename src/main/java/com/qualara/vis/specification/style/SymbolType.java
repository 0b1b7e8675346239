package com.qualara.vis.specification.style;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Marker symbols of point-like elements. Each name is also the name of a GPL
 * shape constant.
 */
public final class SymbolType extends EnumeratedType {

    public static final SymbolType CIRCLE = new SymbolType("circle");
    public static final SymbolType SQUARE = new SymbolType("square");
    public static final SymbolType TRIANGLE = new SymbolType("triangle");
    public static final SymbolType DIAMOND = new SymbolType("diamond");
    public static final SymbolType CROSS = new SymbolType("cross");
    public static final SymbolType PLUS = new SymbolType("plus");
    public static final SymbolType STAR = new SymbolType("star");
    public static final SymbolType PENTAGON = new SymbolType("pentagon");
    public static final SymbolType HEXAGON = new SymbolType("hexagon");

    private SymbolType(String name) {
        super(name);
    }

    /**
     * Looks up a symbol by name.
     *
     * @throws com.qualara.vis.exception.SpecificationException if no symbol has that name
     */
    public static SymbolType get(String name) {
        return (SymbolType) get(name, SymbolType.class);
    }
}
