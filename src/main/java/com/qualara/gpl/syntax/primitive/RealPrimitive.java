/*
 * Immutable floating-point primitive. equals uses ==, so NaN never equals itself and 0.0 equals
 * -0.0. The hash truncates toward zero, so 2.3 and 2.9 both hash to 2.
 */
package com.qualara.gpl.syntax.primitive;

public final class RealPrimitive extends NumberPrimitive {

    private final double real;

    public RealPrimitive( final double real ) {
        this.real = real;
    }

    public double getReal() {
        return real;
    }

    public int hashCode() {
        return ( int ) real;
    }

    public boolean equals( final Object arg ) {
        if( !( arg instanceof RealPrimitive ) ) {
            return false;
        }
        final RealPrimitive i = ( RealPrimitive ) arg;
        return real == i.real;
    }

    public String toString() {
        return String.valueOf( real );
    }
}
