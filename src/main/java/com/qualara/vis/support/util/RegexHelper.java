package com.qualara.vis.support.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that escape text so that it can be used literally as a
 * regular expression or as the replacement of String.replaceAll.
 */
public final class RegexHelper {

    private RegexHelper() {
    }

    /**
     * Returns a regular expression that matches the given text literally.
     *
     * @param text the text to match literally
     * @return the quoted regular expression
     */
    public static String escapeRegexSpecialCharacters(String text) {
        return Pattern.quote(text);
    }

    /**
     * Escapes backslashes and dollar signs, so that the result is inserted
     * literally as the replacement of a match.
     *
     * @param text the replacement text
     * @return the escaped replacement
     */
    public static String escapeReplacementSpecialCharacters(String text) {
        return Matcher.quoteReplacement(text);
    }
}
