package com.qualara.gpl.syntax;

import com.qualara.gpl.parser.QuoteHider;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Variant of {@link StringHierarchy} under a misspelled name (missing an "r").
 */
public class StringHiearchy  {

	/**
	 * With quotes allowed, the last level may be a double-quoted run of any characters except a
	 * quote, so a.b."x.y z" passes. Later levels, unlike the first, may start with a digit.
	 */
	private static final Pattern QUOTED_PATTERN = Pattern.compile("(?:[\\p{L}&&[^\\p{N}]][\\p{L}\\p{N}_]*){1}(?:\\.[\\p{L}\\p{N}_]+)*(?:\\.\"[^\"]+\")?");
	private static final Pattern PATTERN = Pattern.compile("(?:[\\p{L}&&[^\\p{N}]][\\p{L}\\p{N}_]*){1}(?:\\.[\\p{L}\\p{N}_]+)*");

	/**
	 * Uses a {@link QuoteHider QuoteHider} to handle dots that occur within a quoted value.
	 * 
	 * @param value the hierarchy to split
	 * @param allowQuotes whether a final double-quoted level is allowed
	 * @return the String split into a String array at each '.'
	 */
	public static String[] split(String value, boolean allowQuotes) {
		Pattern tempPattern = null;
		if (allowQuotes) tempPattern = QUOTED_PATTERN;
		else tempPattern = PATTERN;
		Matcher matcher  = tempPattern.matcher(value);
		if (matcher.matches());
		else {
			throw new IllegalArgumentException(value + " is not a valid GPL hiearchy.");
		}
		// The split works on the hidden form so that a '.' inside the quoted level does not cut
		// it. Each token is restored afterwards.
		QuoteHider quoteHider = new QuoteHider();
		String hiddenQuoteString = quoteHider.hideQuotes(value);
		StringTokenizer tokenizer = new StringTokenizer(hiddenQuoteString, ".", false);
		String[] results = new String[tokenizer.countTokens()];
		for (int i=0; i<results.length; i++) {
			String nextToken = (String)tokenizer.nextElement();
			results[i] = quoteHider.restoreQuotes(nextToken);
		}
		return results;
	}
}
