package com.qualara.vis.specification;

/**
 * A single data value of a specification: a string, an integer or a real
 * number.
 */
public class DataValue {

    /** A String, a Long or a Double. */
    private final Object value;

    public DataValue( final String value ) {
        this.value = value;
    }

    public DataValue( final long value ) {
        this.value = new Long( value );
    }

    public DataValue( final double value ) {
        this.value = new Double( value );
    }

    /**
     * @return the numeric value; a string value is parsed as a number
     * @throws NumberFormatException if a string value is not a number
     */
    public double toDouble() {
        if( value instanceof Number ) {
            return ( ( Number ) value ).doubleValue();
        }
        return Double.parseDouble( ( String ) value );
    }

    public String toString() {
        return String.valueOf( value );
    }

}
