/*
 * Wraps a Length parsed from text and exposes its numeric value, its unit and its printed form.
 */
package com.qualara.gpl.syntax.primitive;

import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.specification.Length;

/**
 * Represents a "LENGTH" Primitive
 */
public class LengthPrimitive extends Primitive {

    private final Length length;


    public LengthPrimitive( final String len ) {
        super();

        // Both parse failures from Length become IllegalArgumentException with the input text in
        // the message. A SpecificationException is reported as a bad unit and a
        // NumberFormatException as a bad number.
        try {
            length = new Length( len );
        }
        catch( SpecificationException se ) {
            throw new IllegalArgumentException(
                    "Incorrect unit type for " + len );
        }
        catch( NumberFormatException nfe ) {
            throw new IllegalArgumentException(
                    "Invalid number for length " + len );
        }
    }

    public float getMetric() {
        return length.getValue();
    }

    public String getUnit() {
        return length.getUnit().toString();
    }

    public String toString() {
        return length.toString();
    }

    public Length getLength() {
        return length;
    }
}
