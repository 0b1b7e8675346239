package com.qualara.gpl.syntax.expressions;

import com.qualara.gpl.syntax.primitive.UserVariableName;

import java.util.regex.Pattern;

/**
 * Expression component that nests a numerator expression within a denominator expression.
 */

public final class NestedExpressionComponent extends ExpressionComponent {

	/**
	 * Matches a slash together with at most one whitespace character on each side, all of which
	 * the split consumes.
	 */
	private static final Pattern nestSplitter = Pattern.compile( "(\\s?)(/\\s?)" );

	final Expression numerator;
	private final Expression denominator;

	NestedExpressionComponent( Expression numerator, Expression denominator ) {
		if( numerator == null ) throw new NullPointerException( "Numerator is null" );
		this.numerator = numerator;
		if( denominator == null ) throw new NullPointerException( "Denominator is null" );
		this.denominator = denominator;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append( exprToString( numerator ) );
		buf.append( "/" );
		buf.append( exprToString( denominator ) );
		return buf.toString();
	}

	/**
	 * Parentheses are dropped only for a one-dimension, one-term part. A compound numerator or
	 * denominator therefore stays grouped around the slash.
	 */
	private static String exprToString( Expression exp ) {
		boolean dropParentheses = exp.varnames.length == 1 && exp.varnames[0].length == 1;
		return dropParentheses ? exp.toString() : "(" + exp.toString() + ")";
	}

	public boolean equals( Object o ) {
		if( this == o ) return true;
		if( !( o instanceof NestedExpressionComponent ) ) return false;

		final NestedExpressionComponent nestedExpressionComponent = (NestedExpressionComponent) o;

		if( !denominator.equals( nestedExpressionComponent.denominator ) ) return false;
		if( !numerator.equals( nestedExpressionComponent.numerator ) ) return false;

		return true;
	}

	/**
	 * Uses the same two fields as equals, so equal components hash equally.
	 */
	public int hashCode() {
		int result;
		result = numerator.hashCode();
		result = 29 * result + denominator.hashCode();
		return result;
	}

	/**
	 * Only the first slash splits: "a/b/c" gives numerator "a" and denominator "b/c", which is
	 * built as its own expression. Input without a slash outside quotes becomes a Variable.
	 */
	static ExpressionComponent build( String componentString ) throws InvalidExpressionException {
		String[] parts;
		if( componentString.indexOf( "\"" ) < 0 ) {
			parts = nestSplitter.split( componentString, 2 );
		} else {
			parts = splitStringWithQuotes( componentString );
		}
		if( parts.length == 1 ) return new Variable( parts[0] );
		Expression numerator = ExpressionBuilder.build( parts[0] );
		Expression denominator = ExpressionBuilder.build( parts[1] );
		return new NestedExpressionComponent( numerator, denominator );
	}

	protected static String[] splitStringWithQuotes( String componentString ) {
		int slash = findFirstUnquotedSlash( componentString, 0 );
		if( slash < 0 ) return new String[] { componentString };
		String[] parts = new String[2];
		parts[0] = componentString.substring( 0, slash );
		parts[1] = componentString.substring( slash + 1 );
		return parts;
	}

	/**
	 * Method returns the index of the first '/' character not contained within a quoted word.
	 * 
	 * @param offset is the location in input to start looking for the first unquoted '/' character
	 * @return the index of the first '/' character not contained within a quoted word, -1 if there is no '/'
	 *         character after the quotes or offset is past the end of input, or 0 if a quote is left unclosed.
	 */
	protected static int findFirstUnquotedSlash( final String input, int offset ) {
		if( input.length() <= offset ) {
			return -1;
		}
		int slash = input.indexOf( "/", offset );
		int quote = input.indexOf( "\"", offset );
		if( slash < quote || quote == -1 ) return slash;
		int nextQuote = input.indexOf( "\"", quote + 1 );
		if( nextQuote == -1 ) return 0;
		// The search restarts after the closing quote, so `"a/b"/c` yields 5.
		return findFirstUnquotedSlash( input, nextQuote + 1 );
	}

	/**
	 * Gives 1 when the denominator's first term is not nested, plus one for each nested level
	 * below it.
	 */
	public int getNestLevels() {
		if( this.denominator == null ) {
			return 0;
		}
		ExpressionComponent comp = this.denominator.varnames[0][0];
		return ( comp instanceof NestedExpressionComponent ) ? ( (NestedExpressionComponent) comp ).getNestLevels() + 1 : 1;
	}

	/**
	 * A level equal to the depth picks the numerator's variable. Any other level descends into the
	 * denominator's first term with the level reduced by one.
	 */
	public UserVariableName getVariableName( int nestingLevel ) {
		if( nestingLevel == getDepth() ) {
			return this.numerator.varnames[0][0].getVariableName( 0 );
		}
		return this.denominator.varnames[0][0].getVariableName( nestingLevel - 1 );
	}

	/**
	 * Same count as getNestLevels, without the null check.
	 */
	private int getDepth() {
		return ( this.denominator.varnames[0][0] instanceof NestedExpressionComponent ) ? ( (NestedExpressionComponent) this.denominator.varnames[0][0] )
				.getDepth() + 1 : 1;
	}

}
