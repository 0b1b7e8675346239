/*
 * Pairs a category string with a SystemConstant. toString quotes the category and prints the
 * constant's identifier bare, so category c with constant x.y prints as ("c",x.y).
 */
package com.qualara.gpl.syntax.primitive;

public final class SystemConstantPair extends Primitive {

    private final String category;
    private final SystemConstant systemConstant;

    public SystemConstantPair( final String category, final SystemConstant systemConstant ) {
        super();
        this.category = category;
        this.systemConstant = systemConstant;
    }

    public SystemConstant getSystemConstant() {
        return systemConstant;
    }

    public String toString() {
        return "(\"" + category + "\"," + systemConstant.toString() + ")";
    }

    public final String getCategory() {
        return category;
    }
}
