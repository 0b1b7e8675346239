/*
 * Category and value strings whose printed form always quotes the category and quotes the value
 * only after setQuoteInToString(true).
 */
package com.qualara.gpl.syntax.primitive;

public class Pair extends Primitive {

    final String category;
    private final String value;
    /**
     * Display flag, false by default, that affects only toString.
     */
    private boolean isQuoteValue;

    public Pair( final String category, final String value ) {
        super();
        this.category = category;
        this.value = value;
    }

    public final String getCategory() {
        return category;
    }

    public final String getValue() {
        return value;
    }

    /**
     * For example, category a with value 5 prints as ("a",5) by default and as ("a","5") with
     * quoting on.
     */
    public String toString() {
        final String result;
        if( isQuoteValue ) {
            result = "(\"" + category + "\",\"" + value + "\")";
        }
        else {
            result = "(\"" + category + "\"," + value + ")";
        }
        return result;
    }

    public final void setQuoteInToString( final boolean isQuoteString ) {
        isQuoteValue = isQuoteString;
    }
}
