package com.qualara.gpl.syntax;

import com.qualara.gpl.parser.QuoteHider;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GPL hierarchy elements.
 */
public final class StringHierarchy  {

	/**
	 * The first level must start with a letter that is not a digit, while later levels may start
	 * with one. So "a.1b" is valid and "1a.b" is not.
	 */
	private static final Pattern QUOTED_PATTERN = Pattern.compile("(?:[\\p{L}&&[^\\p{N}]][\\p{L}\\p{N}_]*){1}(?:\\.[\\p{L}\\p{N}_]+)*(?:\\.\"[^\"]+\")?");
	private static final Pattern PATTERN = Pattern.compile("(?:[\\p{L}&&[^\\p{N}]][\\p{L}\\p{N}_]*){1}(?:\\.[\\p{L}\\p{N}_]+)*");

	/**
	 * Splits on the "." in between dimension levels.
	 * <p>The rules for building a GPL hierarchy element are:
	 * <ol>
	 * <li>A valid hierarchy has levels separated by "."</li>
	 * <li>A valid hierarchy level cannot contain a "." or a leading digit.</li>
	 * <li>Levels accept further letters, digits and "_" in their names.</li>
	 * <li>If quotes are allowed, the last level may be double quoted, and will include any special chars.</li>
	 * </ol>
	 * </p>
	 * @param hierarchy the String to split
	 * @param allowQuotes whether a final double-quoted level is allowed
	 * @return the String split into a String array at each '.'
	 * @throws IllegalArgumentException if the input is not a valid GPL hierarchy
	 */
	public static String[] split(String hierarchy, boolean allowQuotes) {
		Pattern tempPattern = null;
		if (allowQuotes) tempPattern = QUOTED_PATTERN;
		else tempPattern = PATTERN;
		Matcher matcher  = tempPattern.matcher(hierarchy);
		// matches() needs the whole string to fit the pattern. That rejects an empty string, a
		// leading or trailing '.', and "..", so no level can come out empty.
		if (matcher.matches());
		else {
			throw new IllegalArgumentException(hierarchy + " is not a valid GPL hiearchy.");
		}
		QuoteHider quoteHider = new QuoteHider();
		String hiddenQuoteString = quoteHider.hideQuotes(hierarchy);
		// Delimiters are not returned, so "a.b.c" gives three entries. The length of the array is
		// the number of levels.
		StringTokenizer tokenizer = new StringTokenizer(hiddenQuoteString, ".", false);
		String[] results = new String[tokenizer.countTokens()];
		for (int i=0; i<results.length; i++) {
			String nextToken = (String)tokenizer.nextElement();
			results[i] = quoteHider.restoreQuotes(nextToken);
		}
		return results;
	}
}
