/*
 * Parses a dotted string of positive integers such as "1.2.3" into a dims array and keeps the text
 * for printing and equality. The first part is the top dimension and the number of parts gives the
 * nesting depth, which compareTo, getNestingLevel and isFacetSubdimension use. Text with a zero or
 * negative part is normalized to "1", and non-numeric text fails with IllegalArgumentException.
 */
package com.qualara.gpl.syntax.primitive;

public class DimensionPrimitive extends Primitive implements Comparable {

    private static final String ILLEGAL_USAGE = "The required dim() parameter of reflect()" +
            " takes integers seperated by periods (ex: \"1.1.1\")";
    private final String string;
    /**
     * Assigned by splitStringToDims during construction, or replaced with {1} by the constructor's
     * fallback.
     */
    private int[] dims;

    /**
     * Orders by first dimension ascending, and on a tie the longer dims array sorts first: "2.1.1"
     * against "2.1" gives 2 - 3 = -1. Equal first parts with equal lengths compare as 0 whatever
     * the later parts are. A non-DimensionPrimitive always compares as -1.
     */
    public int compareTo( Object o ) {
        if( !( o instanceof DimensionPrimitive ) ) {
            return -1;
        }
        int difference = 0;
        DimensionPrimitive otherDim = ( DimensionPrimitive ) o;
        if( dims[ 0 ] == otherDim.dims[ 0 ] ) {
            //large arrays to return negative number,which puts a before b in sorted order.
            difference = otherDim.dims.length - dims.length;
        }
        else {
            difference = dims[ 0 ] - otherDim.dims[ 0 ];
        }
        return difference;
    }

    public DimensionPrimitive( final String string )
            throws NumberFormatException {
        super();

        try {
            // Any zero or negative part stores the text "1" and the dims of "1" instead, e.g. "0.2"
            // prints as "1".
            if( splitStringToDims( string ) ) {
                this.string = string;
            }
            else {
                this.string = "1";
                dims = new int[] { 1 };
            }
        }
        catch( NumberFormatException nfe ) {
            throw nfe;
        }
    }


    public boolean isFacetSubdimension() {
        return dims.length > 1;
    }

    /**
     * Returns false at the first part that is zero or negative, and the constructor then replaces
     * dims. Parse failures such as "a.1" or "" become IllegalArgumentException carrying the usage
     * message, not NumberFormatException.
     */
    private boolean splitStringToDims( final String string ) {
        try {
            final String[] split = string.split( "\\." );
            dims = new int[ split.length ];
            for( int i = 0; i < split.length; i++ ) {
                int dim = Integer.parseInt( split[ i ] );
                if( dim > 0 ) {
                    dims[ i ] = dim;
                }
                else {
                    return false;
                }
            }
            return true;
        }
        catch( NumberFormatException nfoe ) {
            throw new IllegalArgumentException( ILLEGAL_USAGE );
        }
    }

    /**
     * For example, 3 builds "3", while 0 or -3 fall back to "1".
     */
    public DimensionPrimitive( final long value )
            throws NumberFormatException {
        this( String.valueOf( value ) );
    }

    public String toString() {
        return string;
    }

    /**
     * Returns the boxed first part, or null when dims is empty.
     */
    public Integer getFirstDim() {
        if( dims != null && dims.length > 0 ) {
            return new Integer( dims[ 0 ] );
        }
        return null;
    }

    public int hashCode() {
        return string.hashCode() + 3;
    }

    /**
     * Equality and hash use the stored text, so "01" and "1" are unequal even though
     * isSameDimension treats their dims as equal.
     */
    public boolean equals( final Object arg ) {
        if( !( arg instanceof DimensionPrimitive ) ) {
            return false;
        }
        final DimensionPrimitive i = ( DimensionPrimitive ) arg;
        return string.equals( i.string );
    }

    /**
     * Returns true if dims are equal.
     */
    public boolean isSameDimension( DimensionPrimitive dim ) {
        if( dim == null ) {
            return false;
        }
        if( dims.length != dim.dims.length ) {
            return false;
        }
        for( int i = 0; i < dims.length; i++ ) {
            if( dims[ i ] != dim.dims[ i ] ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives 0 for a single part such as "3" and 2 for "1.2.3".
     */
    public int getNestingLevel() {
        return dims.length - 1;
    }

    /**
     * Matches only when the stored text is exactly the decimal form of arg, so "3" equals 3 but
     * "03" and "3.1" do not.
     */
    public boolean equals( final long arg ) {
        return String.valueOf( arg ).equals( string );
    }
}
