package com.qualara.gpl.syntax.primitive;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A collection of static methods for classes implementing {@link com.qualara.gpl.syntax.primitive.SystemConstant}.  Because methods in <tt>SystemConstant</tt> can not have
 * implementations, helper methods are provided here to test common properties and perform common conversions.
 *
 */
public final class SystemConstants {

    /**
     * A name is non-predefined only when it both starts and ends with a double quote; group 1
     * captures the text between them. For example, "\"abc\"" gives abc, and a lone quote character
     * does not match.
     */
    private static final Pattern nonPredefinedPattern = Pattern.compile("^\"(.*)\"$");
    /**
     * A single matcher is shared by all calls and rebound with reset() on each use, so every use
     * must hold its lock.
     */
    private static final Matcher nonPredefinedMatcher = nonPredefinedPattern.matcher("");

    private SystemConstants() {
    }

    /**
     * Tests whether a system constant is predefined.  A predefined is distinguished from the non-pre-defined by the
     * fact that the latter have names enclosed in quotation marks.
     *
     * @param sysconst the system constant to test
     * @return true if <tt>sysconst</tt> is predefined.
     */
    public static boolean isPredefined(SystemConstant sysconst) {
        String name = sysconst.getName();
        assert name != null;
        // the shared matcher is not thread-safe, so access to it is synchronized
        synchronized (nonPredefinedMatcher) {
            nonPredefinedMatcher.reset(name);
            return !(nonPredefinedMatcher.matches());
        }
    }

    /**
     * Returns the name with the delimeting quotation marks removed.
     *
     * @param sysconst the system constant
     * @return trimmed name
     */
    public static String getTrimmedName(SystemConstant sysconst) {
        String name = sysconst.getName();
        // the shared matcher is not thread-safe, so access to it is synchronized
        synchronized (nonPredefinedMatcher) {
            nonPredefinedMatcher.reset(name);
            boolean predefined = !nonPredefinedMatcher.matches();
            if (predefined)  {
                return name;
            } else  {
                // group(1) is valid only after a successful matches() on the same reset, so both
                // must happen inside one lock.
                return nonPredefinedMatcher.group( 1);
            }
        }
    }

    /**
     * Gets a code that represents the category of the system constant, including subcategory.
     *
     * @param c the system constant
     * @return the qualified category code
     */
    public static String getQualifiedCategory(SystemConstant c) {
        if (c.getSubcategory() == null)  {
            return c.getCategory();
        }
        // For example, category "a" with subcategory "b" gives "a.b".
        return (new StringBuffer()).append(c.getCategory()).append(".").append(c.getSubcategory()).toString();
    }

    /**
     * Returns subcatgory dot name.
     *
     * @return qualified name with subcategory dot name, or the plain name if there is no subcategory
     */
    public static String getQualifiedName(SystemConstant c) {
        if (c.getSubcategory() == null)  {
            return c.getName();
        }
        // The subcategory comes before the name here, while getQualifiedCategory puts the category
        // first.
        return (new StringBuffer()).append(c.getSubcategory()).append(".").append(c.getName()).toString();
    }
}
