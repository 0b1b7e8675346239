/*
 * Immutable text primitive whose equality, hash and printed form all come from the wrapped string.
 */
package com.qualara.gpl.syntax.primitive;

public final class StringPrimitive extends Primitive {

    private final String string;

    public StringPrimitive( final String string ) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    /**
     * The +3 offset matches DimensionPrimitive's hash of its text, so a StringPrimitive and a
     * DimensionPrimitive with the same text hash alike but are never equal.
     */
    public int hashCode() {
        return string.hashCode() + 3;
    }

    public boolean equals( final Object arg ) {
        if( !( arg instanceof StringPrimitive ) ) {
            return false;
        }
        final StringPrimitive i = ( StringPrimitive ) arg;
        return string.equals( i.string );
    }

    public String toString() {
        return string;
    }
}
