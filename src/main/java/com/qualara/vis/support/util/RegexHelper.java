package com.qualara.vis.support.util;

/**
 * Static helpers that escape text so that it can be used literally as a
 * regular expression or as the replacement of String.replaceAll.
 */
public final class RegexHelper {

    /** Characters that have a special meaning in a regular expression. */
    private static final String REGEX_SPECIAL_CHARACTERS = "\\^$.|?*+()[]{}";

    private RegexHelper() {
    }

    /**
     * Puts a backslash before every regular expression metacharacter, so that
     * the result matches the given text literally.
     *
     * @param text the text to match literally
     * @return the escaped regular expression
     */
    public static String escapeRegexSpecialCharacters(String text) {
        return escape(text, REGEX_SPECIAL_CHARACTERS);
    }

    /**
     * Puts a backslash before every backslash and dollar sign, so that the
     * result is inserted literally as the replacement of a match.
     *
     * @param text the replacement text
     * @return the escaped replacement
     */
    public static String escapeReplacementSpecialCharacters(String text) {
        return escape(text, "\\$");
    }

    private static String escape(String text, String specialCharacters) {
        StringBuffer buf = new StringBuffer(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (specialCharacters.indexOf(c) >= 0) {
                buf.append('\\');
            }
            buf.append(c);
        }
        return buf.toString();
    }
}
