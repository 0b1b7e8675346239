/*
 * Checks that Length splits text such as "2.5cm" into a float value and a UnitType, converts each
 * unit to pixels at 96 per inch with percentages taken of a reference size, and prints text that
 * parses back to the same length. It also covers the static EnumeratedType lookups by name and the
 * order in which UnitType's members are enumerated.
 */
package com.qualara.vis.specification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.exception.SpecificationException;

import java.util.Enumeration;

import org.junit.Test;

/**
 * Tests Length parsing, conversion and printing, and the EnumeratedType lookups
 * through UnitType.
 */
public class LengthTest {

    /**
     * Conversions such as 2.54cm to 96px need not be exact in float, so comparisons allow this
     * margin.
     */
    private static final float EPS = 0.0001f;

    @Test
    public void parsesEveryUnit() {
        assertLength( "12px", 12f, UnitType.PIXEL );
        assertLength( "2.5cm", 2.5f, UnitType.CENTIMETER );
        // A leading dot with no integer digit is accepted.
        assertLength( ".5cm", 0.5f, UnitType.CENTIMETER );
        assertLength( "3mm", 3f, UnitType.MILLIMETER );
        assertLength( "1in", 1f, UnitType.INCH );
        assertLength( "-8pt", -8f, UnitType.POINT );
        assertLength( "50%", 50f, UnitType.PERCENT );
        assertTrue( new Length( "50%" ).isPercentage() );
        assertFalse( new Length( "50px" ).isPercentage() );
    }

    @Test
    public void convertsToPixelsAt96PerInch() {
        // The argument 500 is the reference size, used only by percentages: 50% of 500 gives 250.
        // 2.54cm, 25.4mm and 72pt all equal one inch, so each gives 96.
        assertEquals( 12f, new Length( "12px" ).getValueInPixels( 500f ), EPS );
        assertEquals( 96f, new Length( "1in" ).getValueInPixels( 500f ), EPS );
        assertEquals( 96f, new Length( "2.54cm" ).getValueInPixels( 500f ), EPS );
        assertEquals( 96f, new Length( "25.4mm" ).getValueInPixels( 500f ), EPS );
        assertEquals( 96f, new Length( "72pt" ).getValueInPixels( 500f ), EPS );
        assertEquals( 250f, new Length( "50%" ).getValueInPixels( 500f ), EPS );
    }

    @Test
    public void toStringParsesBack() {
        assertEquals( "20px", new Length( "20px" ).toString() );
        assertEquals( "2.25%", new Length( "2.25%" ).toString() );
        String[] texts = { "20px", "2.25%", ".5cm", "-3in", "7mm", "10.5pt" };
        for( int i = 0; i < texts.length; i++ ) {
            Length length = new Length( texts[i] );
            // Each text must survive a print-and-parse round trip, and texts[i] names the failing
            // input.
            assertTrue( texts[i], length.equals( new Length( length.toString() ), 0.0 ) );
        }
    }

    @Test( expected = SpecificationException.class )
    public void rejectsUnknownUnit() {
        new Length( "12xy" );
    }

    @Test
    public void looksUpEnumeratedTypes() {
        assertSame( UnitType.PIXEL, EnumeratedType.get( "px", UnitType.class ) );
        // UnitType.get is the static method it inherits, so it behaves exactly like
        // EnumeratedType.get.
        assertSame( UnitType.PERCENT, UnitType.get( "%", UnitType.class ) );
        // A null name gives null, while an unknown name throws.
        assertNull( EnumeratedType.get( null, UnitType.class ) );
        try {
            EnumeratedType.get( "furlong", UnitType.class );
            // This AssertionError is not a SpecificationException, so it escapes the catch and
            // fails the test.
            throw new AssertionError( "unknown name accepted" );
        } catch( SpecificationException expected ) {
        }

        Enumeration e = EnumeratedType.getEnumeration( UnitType.class );
        // The enumeration must yield exactly these six members in this order and nothing more.
        UnitType[] order = { UnitType.PIXEL, UnitType.INCH, UnitType.CENTIMETER, UnitType.MILLIMETER,
                UnitType.POINT, UnitType.PERCENT };
        for( int i = 0; i < order.length; i++ ) {
            assertSame( order[i], e.nextElement() );
        }
        assertFalse( e.hasMoreElements() );
    }

    /**
     * text is passed as the assertion message, so a failure names the input that broke.
     */
    private static void assertLength( String text, float value, UnitType unit ) {
        Length length = new Length( text );
        assertEquals( text, value, length.getValue(), EPS );
        assertSame( text, unit, length.getUnit() );
    }

}
