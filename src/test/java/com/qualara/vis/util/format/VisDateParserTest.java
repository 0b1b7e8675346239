/*
 * Checks that VisDateParser reads ISO and locale-specific date and time texts into a double of
 * milliseconds since the epoch in UTC, and that it throws IllegalArgumentException for text it
 * cannot read.
 */
package com.qualara.vis.util.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.junit.Test;

/**
 * Tests the formats VisDateParser accepts and its result, milliseconds since
 * 1970-01-01 UTC.
 */
public class VisDateParserTest {

    /** 2005-01-01 00:00 UTC */
    private static final double JAN_1_2005 = 1104537600000.0;

    @Test
    public void parsesIsoForms() {
        VisDateParser parser = new VisDateParser(Locale.US);
        assertEquals(JAN_1_2005, parser.parse("2005-01-01"), 0);
        // 12:30 adds 12 × 3,600,000 + 30 × 60,000 = 45,000,000 ms. The surrounding spaces are
        // trimmed, and a T separator is also accepted.
        assertEquals(JAN_1_2005 + 45000000, parser.parse(" 2005-01-01 12:30:00 "), 0);
        assertEquals(JAN_1_2005 + 45000000, parser.parse("2005-01-01T12:30"), 0);
        // A time on its own counts from the epoch day.
        assertEquals(45000000, parser.parse("12:30"), 0);
    }

    @Test
    public void parsesLocaleForms() {
        assertEquals(JAN_1_2005, new VisDateParser(Locale.US).parse("1/1/2005"), 0);
        assertEquals(JAN_1_2005, new VisDateParser(Locale.US).parse("Jan 1, 2005"), 0);
        // The German locale reads day, then month, then year, separated by dots.
        assertEquals(JAN_1_2005, new VisDateParser(Locale.GERMANY).parse("01.01.2005"), 0);
    }

    @Test
    public void rejectsOtherText() {
        try {
            // Month 13 and day 45 must be rejected rather than rolled over into a later date.
            new VisDateParser(Locale.US).parse("2005-13-45");
            fail();
        }
        catch (IllegalArgumentException e) {
            // expected
        }
    }
}
