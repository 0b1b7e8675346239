package com.qualara.vis.util.format;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses the date and time texts of a specification, such as the limits and
 * origin of a time scale or the start of axis ticks, into the numeric time
 * value of a DataValue: milliseconds since 1970-01-01 00:00 UTC.
 * <p>
 * The ISO forms (yyyy-MM-dd, optionally followed by a time of day, or a time
 * of day alone) are tried first; then the date, date-time and time formats
 * of the parser's locale in all four styles. Texts are read strictly and in
 * UTC, and a format only matches when it consumes the whole text.
 */
public class VisDateParser {

    private static final String[] ISO_PATTERNS = {
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd'T'HH:mm",
        "yyyy-MM-dd HH:mm:ss.SSS",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd HH:mm",
        "yyyy-MM-dd",
        "HH:mm:ss.SSS",
        "HH:mm:ss",
        "HH:mm"
    };

    private static final int[] STYLES = {
        DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL
    };

    /** The formats to try, in order. */
    private final DateFormat[] formats;

    /**
     * @param locale the locale whose date and time formats are accepted
     */
    public VisDateParser(Locale locale) {
        List list = new ArrayList();
        for (int i = 0; i < ISO_PATTERNS.length; i++) {
            list.add(new SimpleDateFormat(ISO_PATTERNS[i], Locale.US));
        }
        for (int i = 0; i < STYLES.length; i++) {
            for (int j = 0; j < STYLES.length; j++) {
                list.add(DateFormat.getDateTimeInstance(STYLES[i], STYLES[j], locale));
            }
        }
        for (int i = 0; i < STYLES.length; i++) {
            list.add(DateFormat.getDateInstance(STYLES[i], locale));
        }
        for (int i = 0; i < STYLES.length; i++) {
            list.add(DateFormat.getTimeInstance(STYLES[i], locale));
        }
        TimeZone utc = TimeZone.getTimeZone("UTC");
        formats = (DateFormat[]) list.toArray(new DateFormat[list.size()]);
        for (int i = 0; i < formats.length; i++) {
            formats[i].setLenient(false);
            formats[i].setTimeZone(utc);
        }
    }

    /**
     * Parses a date, date-time or time text.
     *
     * @param text the text to parse
     * @return milliseconds since 1970-01-01 00:00 UTC
     * @throws IllegalArgumentException if no accepted format matches the text
     */
    public double parse(String text) {
        String trimmed = text.trim();
        for (int i = 0; i < formats.length; i++) {
            ParsePosition position = new ParsePosition(0);
            Date date = formats[i].parse(trimmed, position);
            if (date != null && position.getIndex() == trimmed.length()) {
                return date.getTime();
            }
        }
        throw new IllegalArgumentException("Unparseable date: \"" + text + "\"");
    }
}
