package com.qualara.vis.specification;

import com.qualara.vis.exception.SpecificationException;

/**
 * An immutable length: a number and a unit, written as text such as "12px",
 * ".5cm" or "50%". Absolute units convert to pixels at 96 pixels per inch; a
 * percentage converts relative to the pixel size of 100%.
 */
public class Length {

    private final float value;

    private final UnitType unit;

    /**
     * Parses a length text: a number directly followed by a unit suffix.
     *
     * @param text the text, e.g. "20px" or "2.25%"
     * @throws NumberFormatException if the number part is not a number
     * @throws SpecificationException if the unit is missing or unknown
     */
    public Length( final String text ) {
        // The unit is the run of letters or '%' at the end; the rest is the number.
        int start = text.length();
        while( start > 0 && ( Character.isLetter( text.charAt( start - 1 ) ) || text.charAt( start - 1 ) == '%' ) ) {
            start--;
        }
        final String suffix = text.substring( start );
        if( suffix.length() == 0 ) {
            throw new SpecificationException( "Missing unit in length: " + text );
        }
        this.unit = ( UnitType ) EnumeratedType.get( suffix, UnitType.class );
        this.value = Float.parseFloat( text.substring( 0, start ) );
    }

    public Length( final float value, final UnitType unit ) {
        this.value = value;
        this.unit = unit;
    }

    public float getValue() {
        return value;
    }

    public UnitType getUnit() {
        return unit;
    }

    public boolean isPercentage() {
        return unit == UnitType.PERCENT;
    }

    /**
     * Converts this length to pixels.
     *
     * @param percent100 the number of pixels that 100% stands for
     * @return the length in pixels
     */
    public float getValueInPixels( final float percent100 ) {
        if( isPercentage() ) {
            return value / 100f * percent100;
        }
        return value * unit.pixelsPerUnit;
    }

    /**
     * Compares two lengths by unit and by value within a tolerance.
     *
     * @param other the other length
     * @param tolerance the largest difference of values that still counts as equal
     * @return true if both have the same unit and close enough values
     */
    public boolean equals( final Length other, final double tolerance ) {
        return other != null && unit == other.unit && Math.abs( value - other.value ) <= tolerance;
    }

    /**
     * @return the length as text that the String constructor parses back, e.g. "20px"
     */
    public String toString() {
        if( value == ( long ) value ) {
            return Long.toString( ( long ) value ) + unit;
        }
        return Float.toString( value ) + unit;
    }

}
