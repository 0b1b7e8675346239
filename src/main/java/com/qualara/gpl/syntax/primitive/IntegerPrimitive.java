/*
 * Immutable whole-number primitive holding a long. Equality compares the values, while the hash is
 * the value cast to int, so values that differ by a multiple of 2^32 share a hash but stay
 * unequal.
 */
package com.qualara.gpl.syntax.primitive;

public final class IntegerPrimitive extends NumberPrimitive {

    private final long integer;

    public IntegerPrimitive( final long integer ) {
        this.integer = integer;
    }

    public long getInteger() {
        return integer;
    }

    public int hashCode() {
        return ( int ) integer;
    }

    public boolean equals( final Object arg ) {
        if( !( arg instanceof IntegerPrimitive ) ) {
            return false;
        }
        final IntegerPrimitive i = ( IntegerPrimitive ) arg;
        return integer == i.integer;
    }

    public String toString() {
        return String.valueOf( integer );
    }
}
