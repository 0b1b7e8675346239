package com.qualara.gpl.util;

import java.util.regex.Pattern;

/**
 * The rules for names in GPL (variable, scale and source names): a letter
 * first, then letters, digits and "_". Dots and other characters are not
 * allowed.
 */
public final class GPLNameRules
{
    /** Same rule as one level of a GPL hierarchy (see StringHierarchy). */
    private static final Pattern NAME_PATTERN = Pattern.compile("[\\p{L}&&[^\\p{N}]][\\p{L}\\p{N}_]*");

    private GPLNameRules()
    {
    }

    /**
     * Checks a name against the GPL name rules.
     *
     * @param name the name to check
     * @return true if the name is a valid GPL name; false for null
     */
    public static boolean isValid(String name)
    {
        return name != null && NAME_PATTERN.matcher(name).matches();
    }
}
