package com.qualara.gpl.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts double-quoted string literals from a GPL statement into a table, leaving markers in the GPL text, 
 * making the parsing of a GPL specification insensitive to the contents of the quoted literals.    After parsing
 * the quoted literals can be restored from the table where they were saved, with the markers replaced by the quoted literals
 * themselves.  This is possible because the markers are simple enough, and, since the hiding of quotes takes place prior to true
 * parsing, it is also possible because the markers can't be mistaken for legitimately parse-able elements.
 * <p>
 * During quote hiding, protection of embedded delimiters in the quoted string literals is done 
 * by first hiding double backslashes.
 */
public final class QuoteHider {
	
	/**
	 * The table where the quoted literals are kept.
	 */
	private final List stringTable = new ArrayList(20);
	
	/**
	 * The system-dependent line end string.
	 */
	private static final String NEW_LINE = System.getProperty("line.separator");
	
	/**
	 * Matches from an unescaped quote to the nearest following unescaped quote; the lookbehinds
	 * make \" inside a literal part of its content rather than its end.
	 */
	private static final Pattern quotePattern = Pattern.compile("(?<!\\\\)\\\".*?(?<!\\\\)\\\"");
	/**
	 * Matchers are held per instance and reset on every call, so calls on one instance must not
	 * overlap across threads.
	 */
	private final Matcher quoteMatcher = quotePattern.matcher("");
	private static final Pattern doubleBackSlashPattern = Pattern.compile("\\\\\\\\");
	private final Matcher doubleBackSlashMatcher = doubleBackSlashPattern.matcher("");
	/**
	 * A NUL character, which GPL text does not contain, stands in for a double backslash while quotes
	 * are located; it is turned back before anything is stored or returned.
	 */
	private static final Pattern replacementPattern = Pattern.compile("\0");
	private final Matcher replacementMatcher = replacementPattern.matcher("");
	
	/**
	 * A regular expression pattern used to recognize the markers taking the place of quoted 
	 * string literals in a GPL statement.
	 */
	private final static Pattern unquotePattern = Pattern.compile("\\$\\$\\d+");
	
	/**
	 * Matches the markers defined by unquotePattern.
	 */
	private final Matcher unquoteMatcher = unquotePattern.matcher("");
	
	/**
	 * A regular expression pattern used to recognize strings in the table that were quoted literals
	 * in a GPL statement.
	 */
	private static final Pattern quotedPattern = Pattern.compile("\"(.*)\"", Pattern.MULTILINE | Pattern.DOTALL);
	
	/**
	 * Matches the pattern defined by <code>quotedPattern</code>.
	 */
	private final Matcher quotedMatcher = quotedPattern.matcher("");
	
	/**
	 * A regular expression pattern used to recognize character escape sequences in GPL quoted
	 * string literals.
	 */
	private static final Pattern escapedCharPattern = Pattern.compile("\\\\(.)");
	
	/**
	 * Matches the pattern defined by <code>escapedCharPattern</code>.
	 */
	private final Matcher escapedCharMatcher = escapedCharPattern.matcher("");
	
	/**
	 * A pattern that matches \n, the escape sequence for end of line (represented as an actual new line
	 * character in the content of GPL quoted string literals). Escaped backslashes before it are matched
	 * in pairs and kept as group 1, so in \\n the n follows an escaped backslash and is not matched.
	 */
	private static final Pattern newLinePattern = Pattern.compile("(?<!\\\\)((?:\\\\\\\\)*)\\\\n");
	
	/**
	 * Matches the pattern defined by <code>newLinePattern</code>.
	 */
	private final Matcher newlineMatcher = newLinePattern.matcher("");

	/**
	 * Matches the system-dependent new line separator.
	 */
	private static final Pattern nativeNewLinePattern = Pattern.compile(NEW_LINE);
	
	/**
	 * Matches these special characters used in GPL quoted string literals.
	 */
	private static final Pattern specialChar = Pattern.compile("[\\\\\"]");


	/**
	 * Hides all of the double-quoted literals, using a unique marker for each, and saving each in 
	 * a <code>List</code> so, after parsing, the markers can be replaced by the quoted literals themselves.
	 * Also, while the quoted literals must be protected by hiding from the parser, any delimiter 
	 * characters in the literals must not cause it to truncate the GPL.
	 *
	 * @param str the statement being parsed by the GPL parser
	 * @return a string where all of the quoted literals have been replaced with markers and saved
	 * elsewhere so that their contents do not interfere with the parsing of the statement
	 */
	public String hideQuotes(String str) {
		StringBuffer stringBuffer = new StringBuffer(str.length());

		// Protect double backslashes, so an escaped backslash before a quote is not taken for an escaped quote.
		str = removeDoubleBackSlashes(str);
		char[] strChar = str.toCharArray();
		Matcher matcher = quoteMatcher;
		quoteMatcher.reset(str);

		int end = 0;

		// Example: f("a\\") becomes f("a\0"), so the closing quote no longer follows a backslash;
		// the literal "a\\" is stored as entry 0 and the text becomes f($$0).
		while (matcher.find()) {
			final String quoted = addDoubleBackSlashes(quoteMatcher.group());
			// Each literal is stored with its quotes and escapes intact; the marker number is its
			// table index.
			final int quoteIdentifier = store(quoted);
			stringBuffer.append(strChar, end, matcher.start() - end);
			stringBuffer.append("$$" + quoteIdentifier);
			
			end = matcher.end();
		}

		// Appends the text after the last literal, or the whole string when there is none.
		stringBuffer.append(strChar, end, strChar.length-end);
		
		return addDoubleBackSlashes(stringBuffer.toString());
	}
	
	private String addDoubleBackSlashes(String str) {
		replacementMatcher.reset(str);
		replacementMatcher.find();
		
		// A backslash in a replacement string must itself be escaped, so this writes two literal
		// backslashes for each placeholder.
		return replacementMatcher.replaceAll("\\\\\\\\");
	}

	private String removeDoubleBackSlashes(String str) {
		doubleBackSlashMatcher.reset(str);
		doubleBackSlashMatcher.find();
		
		return doubleBackSlashMatcher.replaceAll("\0");
	}
	
	/**
	 * Restore a quote hider placeholder with the content of the double-quoted literal it substitutes.
	 *
	 * @param quotedStr a quote hider placeholder of a form matching this pattern: $$#, where # is a non-negative integer
	 * @return the string represented by the quoted literal in the original GPL statement
	 * @throws IllegalArgumentException if the identifier provided is not a quoted literal in the table
	 */
	public String restore(String quotedStr) {
		// The whole argument must be one marker; "x $$0" or "$$0 y" is rejected.
		Matcher matcher = unquoteMatcher;
		
		matcher.reset(quotedStr);
		if (! matcher.matches()) {
			throw new IllegalArgumentException("Not a quoted string: " + quotedStr);
		}
		
		String str = restoreQuotes(quotedStr);
		matcher = quotedMatcher;
		matcher.reset(str);
		
		// Restored text still carries its outer quotes, since they have no backslash before them.
		// Example: stored "a\"b" unescapes to "a"b", and group 1 is a"b.
		if (! matcher.matches()) {
			throw new IllegalArgumentException("Not a quoted string: " + str + " decoded from " + quotedStr);
		}
		
		//Keep the quoted string but remove the quotes
		return matcher.group(1);
	}

	/**
	 * Restore all of the double-quoted literals that were hidden from the parser by the QuoteHider.
	 *
	 * @param line a line containing quote hider placeholders that need to be replaced by
	 * the quoted strings they stand for
	 * @return the string with all of the quote hider placeholders replaced with the quoted literals
	 * that they represent
	 */
	public String restoreQuotes(String line) {
		//lineChars is the line, where the place of each quoted string is marked with id, a non-negative integer
		char[] lineChars = line.toCharArray(); 
		
		// Will accumulate the requested restored string with the quoted strings.
		// Added an arbitrary factor of 3 to hopefully minimize the size that needs to be allocated.
		StringBuffer stringBuffer = new StringBuffer(lineChars.length*3);
		int end = 0;

		unquoteMatcher.reset(line);
		Matcher matcher = this.unquoteMatcher;
		while (matcher.find()) {
			// The number follows the two-character "$$" prefix; an index never stored gives
			// IndexOutOfBoundsException from the table.
			int id = Integer.parseInt(matcher.group().substring(2));
			stringBuffer.append(lineChars, end, matcher.start() - end);
			stringBuffer.append(get(id));
			end = matcher.end();
		}
		
		stringBuffer.append(lineChars, end, lineChars.length - end);
		
		final String subResult = stringBuffer.toString();
		// Unescaping runs over the whole assembled line, including text that was outside any
		// literal.
		return unescape(subResult);
	}

	protected String unescape(String subResult) {
		//convert \n to new line
		newlineMatcher.reset(subResult);
		// \n is converted before the general rule, which would otherwise reduce it to a plain n.
		if (newlineMatcher.find()) {
			subResult = newlineMatcher.replaceAll("$1" + NEW_LINE);
		}
		
		//restore escaped characters
		escapedCharMatcher.reset(subResult);
		if (! escapedCharMatcher.find()) {
			return subResult;
		}
		
		// Each backslash and the character after it become that character alone, e.g. \" becomes "
		// and \\ becomes \.
		return escapedCharMatcher.replaceAll("$1");
	}

	/**
	 * Add escape characters to a string for use as a GPL quoted string literal.
	 *
	 * @param cellValue the string to escape
	 * @return the string with escape characters for special characters, like double-quotes and new lines
	 */
	public static String escape(String cellValue) {
		Matcher matcher = specialChar.matcher(cellValue);
		
		if (matcher.find()) {
			// Backslashes and quotes are escaped before newlines become \n, so the backslash added
			// for \n is not itself doubled. Only the platform line separator is converted.
			cellValue = matcher.replaceAll("\\\\$0");
		}
		
		matcher = nativeNewLinePattern.matcher(cellValue);
		
		if (! matcher.find()) {
			return cellValue;
		}
		
		return matcher.replaceAll("\\\\n");
	}
	
	/**
	 * Strip away the double quotes from a quoted string literal for use in constructing the internal 
	 * API representation of GPL.
	 *
	 * @param quoted a quoted string to be quoteless
	 * @return the string without the surrounding double-quotes, or the argument itself if it is not quoted
	 */
	public String stripQuotes(String quoted)  {
		Matcher matcher = quotedMatcher;
		
		quotedMatcher.reset(quoted);
		// Uses find, not matches: the quotes need not surround the whole argument, and the greedy
		// group runs from the first quote to the last, e.g. x "a" "b" gives a" "b.
		if (! matcher.find()) {
			return quoted;
		} 

		return matcher.group(1);
	}
	
	private int store(String quotedString) {
		stringTable.add(quotedString);
		
		// Indexes start at 0 and grow by one per literal. Nothing is removed, so markers stay
		// valid for the life of the instance.
		return stringTable.size() - 1;
	}

	private String get(int index) {
		return (String) stringTable.get(index);
	}
}
