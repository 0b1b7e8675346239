/*
 * Finds the offsets of top-level star characters. Quoted spans are first overwritten with a filler
 * letter of the same length, so offsets are kept. One regex matcher then scans for stars and
 * parentheses while a depth counter decides which stars to record. The constructor does all the
 * work, and getStarPositions returns a trimmed copy in ascending order.
 */
package com.qualara.gpl.syntax.expressions;

import com.qualara.gpl.util.NeverShouldHappenException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Locates the star characters (*) of an expression. Ignores stars in parentheses and inside quoted strings.
 */
final class StarFinder {

	/**
	 * Sized to the string length, which is enough since each star takes one character;
	 * starPositionLength counts the filled slots.
	 */
	private final int[] starPositions;
	private int starPositionLength;

	private final Matcher interesting = Pattern.compile( "[\\*\\(\\)]" ).matcher( "" );

	StarFinder( String string ) {
		this.starPositions = new int[string.length()];
		findStars( string );
	}

	int[] getStarPositions() {
		int[] poss = new int[this.starPositionLength];
		System.arraycopy( this.starPositions, 0, poss, 0, this.starPositionLength );
		return poss;
	}

	private void findStars( String source ) {
		if( source.indexOf( "\"" ) < 0 ) {
			findStarsWithoutQuotes( source );
		} else {
			findStarsExcludingQuoted( source );
		}
	}

	/**
	 * Quote offsets are used in pairs, and each pair plus the text between them becomes 'a'. For
	 * example, a*"b*c" masks offsets 2 to 6 and leaves only the star at 1.
	 */
	private void findStarsExcludingQuoted( String source ) {
		char[] source2 = source.toCharArray();
		int counter = 0;
		int[] quoteLocs = new int[source.length()];
		int locOfQuotes = source.indexOf( "\"" );
		quoteLocs[counter++] = locOfQuotes;
		while( locOfQuotes > -1 ) {
			locOfQuotes = source.indexOf( "\"", locOfQuotes + 1 );
			if( locOfQuotes > -1 ) {
				quoteLocs[counter++] = locOfQuotes;
			}
		}
		for( int i = 0; i < counter; i += 2 ) {
			for( int j = quoteLocs[i]; j <= quoteLocs[i + 1]; j++ ) {
				source2[j] = 'a';
			}
		}
		findStarsWithoutQuotes( new String( source2 ) );
	}

	private void findStarsWithoutQuotes( String source ) {
		int parenCount = 0;
		for( int offset = 0; offset < source.length(); offset = interesting.end() ) {
			interesting.reset( source );
			boolean found = interesting.find( offset );
			if( !found ) {
				break;
			}
			String group = interesting.group( 0 );
			if( group.equals( "(" ) ) {
				parenCount++;
			} else if( group.equals( ")" ) ) {
				parenCount--;
			} else if( group.equals( "*" ) ) {
				// Depth 0 means top level, so a*(b*c) records only offset 1.
				if( parenCount == 0 ) {
					this.starPositions[this.starPositionLength++] = interesting.start();
				}
			} else {
				throw new NeverShouldHappenException( "Undefined symbol: " + group );
			}
		}
	}
}
