package com.qualara.gpl.syntax.expressions;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.UndefinedException;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an {@link Expression} from its text. The text is expanded into a sum
 * of products (see Expander); each term is split into its factors, and each
 * factor becomes an {@link ExpressionComponent}.
 */
public final class ExpressionBuilder {

	private ExpressionBuilder() {
	}

	/**
	 * Builds an expression. Terms with fewer factors than the longest term are
	 * padded with unity, so <tt>a+b*c</tt> is held as <tt>a*1+b*c</tt>.
	 *
	 * @param text the expression text, without whitespace; empty or null gives an empty expression
	 * @return the expression, whose original string is the given text
	 * @throws InvalidExpressionException if the syntax is wrong or a factor is not a valid name or constant
	 */
	public static Expression build( String text ) throws InvalidExpressionException {
		final String expanded = new Expander( text ).getExpandedExpression();
		if( expanded.length() == 0 ) {
			return new Expression( new ExpressionComponent[0][], text );
		}

		final List terms = splitTerms( expanded );
		final List[] factors = new List[terms.size()];
		int dims = 0;
		for( int t = 0; t < factors.length; t++ ) {
			factors[t] = splitFactors( (String) terms.get( t ) );
			dims = Math.max( dims, factors[t].size() );
		}

		final ExpressionComponent[][] varnames = new ExpressionComponent[dims][factors.length];
		try {
			for( int t = 0; t < factors.length; t++ ) {
				for( int d = 0; d < dims; d++ ) {
					varnames[d][t] = d < factors[t].size() ? makeComponent( (String) factors[t].get( d ) ) : Unity.INSTANCE;
				}
			}
		} catch( UndefinedException e ) {
			throw new InvalidExpressionException( e.getMessage(), text );
		} catch( IllegalArgumentException e ) {
			throw new InvalidExpressionException( e.getMessage(), text );
		}
		return new Expression( varnames, text );
	}

	/**
	 * Splits an expanded expression at each '+' that is outside parentheses and quotes.
	 */
	private static List splitTerms( String expanded ) {
		final List terms = new ArrayList();
		int depth = 0;
		boolean quoted = false;
		int start = 0;
		for( int i = 0; i < expanded.length(); i++ ) {
			final char c = expanded.charAt( i );
			if( c == '"' ) {
				quoted = !quoted;
			} else if( !quoted && c == '(' ) {
				depth++;
			} else if( !quoted && c == ')' ) {
				depth--;
			} else if( !quoted && depth == 0 && c == '+' ) {
				terms.add( expanded.substring( start, i ) );
				start = i + 1;
			}
		}
		terms.add( expanded.substring( start ) );
		return terms;
	}

	/**
	 * Splits a term at each '*' that is outside parentheses and quotes.
	 */
	private static List splitFactors( String term ) {
		final List factors = new ArrayList();
		final int[] stars = new StarFinder( term ).getStarPositions();
		int start = 0;
		for( int i = 0; i < stars.length; i++ ) {
			factors.add( term.substring( start, stars[i] ).trim() );
			start = stars[i] + 1;
		}
		factors.add( term.substring( start ).trim() );
		return factors;
	}

	/**
	 * Makes the component for one factor: unity, a nested component, a user
	 * constant, a system constant (a dot outside quotes) or a variable.
	 */
	private static ExpressionComponent makeComponent( String factor ) throws InvalidExpressionException {
		if( factor.equals( "1" ) ) {
			return Unity.INSTANCE;
		}
		if( Expressions.isNested( factor ) ) {
			return NestedExpressionComponent.build( factor );
		}
		if( factor.length() >= 2 && factor.startsWith( "\"" ) && factor.endsWith( "\"" ) ) {
			return new UserConstant( factor.substring( 1, factor.length() - 1 ) );
		}
		if( hasUnquotedDot( factor ) ) {
			return new SystemConstantExpressionComponent( GplLibrary.getInstance().getConstant( factor ) );
		}
		return new Variable( factor );
	}

	private static boolean hasUnquotedDot( String factor ) {
		boolean quoted = false;
		for( int i = 0; i < factor.length(); i++ ) {
			final char c = factor.charAt( i );
			if( c == '"' ) {
				quoted = !quoted;
			} else if( !quoted && c == '.' ) {
				return true;
			}
		}
		return false;
	}
}
