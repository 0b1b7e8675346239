/*
 * Static helpers that read and rebuild Expression objects through their varnames grid, indexed
 * first by dimension and then by term, with public dimension and term numbers counted from 1. The
 * rebuilding helpers, such as getTerm, blend, setDimensionExpression and setDimensionToUnity,
 * return a new Expression built from new outer arrays. Predicates and collectors walk the grid and
 * recurse into the numerator of each NestedExpressionComponent, so constants or variables in a
 * nested numerator count as if they sat at the top level. Nest depth is read instead from the
 * first term of a row, through the denominator chain behind getNestLevels.
 */
package com.qualara.gpl.syntax.expressions;

import com.qualara.gpl.syntax.primitive.DimensionPrimitive;
import com.qualara.gpl.syntax.primitive.UserVariableName;
import com.qualara.gpl.syntax.primitive.VariableName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class Expressions {

	private Expressions() {
	}

	/**
	 * Message used by removeDimensionFromExpression when the requested dimension number exceeds
	 * the row count.
	 */
	private static final String NO_DIM_IN_EXP = "The requested dimension does not exist in the expression";

	/**
	 * Takes the termIndex-th term (1-based) of every dimension, giving one term per row. For
	 * example, termIndex 2 on [[a,b],[c,d],[e,f]] gives [[b],[d],[f]].
	 */
	public static Expression getTerm( Expression expression, int termIndex ) {
		ExpressionComponent[][] newvarnames = new ExpressionComponent[expression.varnames.length][];
		for( int i = 0; i < newvarnames.length; i++ ) {
			newvarnames[i] = new ExpressionComponent[] { expression.varnames[i][termIndex - 1] };
		}
		return new Expression( newvarnames );
	}

	/**
	 * Uses the first term of the row named by getFirstDim and lets that component resolve the
	 * nesting level. A Variable ignores the level, while a nested component follows its
	 * denominator chain.
	 */
	public static UserVariableName getVariableName( Expression expression, DimensionPrimitive dimension ) {
		return expression.varnames[dimension.getFirstDim().intValue() - 1][0].getVariableName(dimension
				.getNestingLevel());
	}

	public static Expression getDimension( Expression expression, int dim ) {
		return new Expression( new ExpressionComponent[][] { expression.varnames[dim - 1] } );
	}

	/**
	 * Counts as nested when there is a slash and some slash-separated piece splits on quotes into
	 * an odd number of parts. For example, a/b gives the piece a, which is one part, so the result
	 * is true. "x/y" gives "x and y", two parts each, so a slash inside quotes is not nesting.
	 */
	public static boolean isNested( String input ) {
		String[] vars = input.split( "/" );
		// No slash gives a single piece, and so do slashes that are only trailing, because split
		// drops trailing empty strings.
		if( vars.length < 2 ) {
			return false;
		}
		for( int i = 0; i < vars.length; i++ ) {
			// A positive limit equal to the piece length keeps trailing empty strings, so a
			// closing quote at the end still adds a part.
			String[] parts = vars[i].split( "\"", vars[i].length() );
			boolean odd = parts.length % 2 == 1;
			if( odd ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the dim-th row as a one-dimension expression, collapsed to its first term when there
	 * is more than one term and all terms are equal by equals. For example, [x,x,x] gives [x],
	 * while [x,y,x] is kept whole. A null row passes through unchanged.
	 */
	public static Expression getClusterDimension( Expression expression, int dim ) {
		ExpressionComponent[] terms = expression.varnames[dim - 1];
		if( terms != null && terms.length > 1 ) {
			boolean allEquals = true;
			for( int i = 1; i < terms.length; i++ ) {
				allEquals &= terms[0].equals( terms[i] );
			}
			if( allEquals ) {
				terms = new ExpressionComponent[] { terms[0] };
			}
		}
		return new Expression( new ExpressionComponent[][] { terms } );
	}

	/**
	 * Counts nested components at the top level of every row, using each row's own length. It does
	 * not recurse into numerators, and null gives 0.
	 */
	public static int getNestCount( Expression expression ) {
		if( expression == null ) {
			return 0;
		} else {
			int nestCount = 0;
			for( int i = 0; i < expression.varnames.length; i++ ) {
				for( int j = 0; j < expression.varnames[i].length; j++ ) {
					if( expression.varnames[i][j] instanceof NestedExpressionComponent ) {
						nestCount++;
					}
				}
			}
			return nestCount;
		}
	}

	public static ExpressionComponent getComponent( Expression expression, int dim, int term ) {
		return expression.varnames[dim - 1][term - 1];
	}

	/**
	 * Concatenates terms dimension by dimension, in array order. For example, [[a],[b]] blended
	 * with [[c,d],[e,f]] gives [[a,c,d],[b,e,f]]. The dimension count comes from the first
	 * expression and the row length is the sum of getTermCount, so every input is expected to have
	 * that many dimensions and rows matching its term count.
	 */
	public static Expression blend( Expression[] expressions ) {

		// An empty input array gives a zero-dimension expression.
		if( expressions.length == 0 ) {
			return new Expression( new ExpressionComponent[0][] );
		}

		int lengthOfNewTerms = 0;
		for( int i = 0; i < expressions.length; i++ ) {
			lengthOfNewTerms += expressions[i].getTermCount();
		}

		int dims = expressions[0].getDimensionCount();
		ExpressionComponent[][] newTerms = new ExpressionComponent[dims][];

		for( int dim = 0; dim < dims; dim++ ) {
			newTerms[dim] = new ExpressionComponent[lengthOfNewTerms];
			// startAt is the write position in the new row, advanced by each copied row's length.
			int startAt = 0;
			for( int i = 0; i < expressions.length; i++ ) {
				ExpressionComponent[] dimension = expressions[i].varnames[dim];
				int lengthOfCopy = dimension.length;
				System.arraycopy( dimension, 0, newTerms[dim], startAt, lengthOfCopy );
				startAt += lengthOfCopy;
			}
		}

		return new Expression( newTerms );
	}

	/**
	 * Drops the dimToRemove-th row (1-based) and moves later rows up. For example, removing 2 from
	 * [[a],[b],[c]] gives [[a],[c]]. A number above the row count raises
	 * InvalidExpressionException.
	 */
	public static Expression removeDimensionFromExpression( Expression expression, int dimToRemove )
			throws InvalidExpressionException {
		ExpressionComponent[][] existingTerms = expression.varnames;
		if( dimToRemove > existingTerms.length ) {
			throw new InvalidExpressionException( NO_DIM_IN_EXP, expression.getOriginalExpressionString() );
		}
		// New rows are sized from row 0, so every row is assumed to hold as many terms as the
		// first.
		ExpressionComponent[][] newTerms = new ExpressionComponent[existingTerms.length - 1][existingTerms[0].length];
		// dim is the write index into newTerms and advances only for kept rows.
		int dim = 0;
		for( int i = 0; i < existingTerms.length; i++ ) {
			if( i != dimToRemove - 1 ) {
				for( int term = 0; term < existingTerms[0].length; term++ ) {
					newTerms[dim++][term] = existingTerms[i][term];
				}
			}
		}
		return new Expression( newTerms );
	}

	/**
	 * Replaces row ordinal (1-based) with the first row of axisVariablesExpressions; any other
	 * rows of that expression are ignored. For example, ordinal 2 on [[a],[b]] with [[x,y]] gives
	 * [[a],[x,y]].
	 */
	public static Expression setDimensionExpression( Expression originalExpression, int ordinal,
			Expression axisVariablesExpressions ) {
		ExpressionComponent[][] newTerms = copy( originalExpression.varnames );
		newTerms[ordinal - 1] = axisVariablesExpressions.varnames[0];
		return new Expression( newTerms );
	}

	/**
	 * Sets every term of the given dimension to the shared Unity.INSTANCE and keeps the row
	 * length.
	 */
	public static Expression setDimensionToUnity( Expression axisVariablesExpressions, int dimension ) {
		// The copy is needed because terms are overwritten in place; without it the input's own
		// row would change.
		ExpressionComponent[][] newTerms = copy( axisVariablesExpressions.varnames );
		ExpressionComponent[] dim = newTerms[dimension - 1];
		for( int i = 0; i < dim.length; i++ ) {
			dim[i] = Unity.INSTANCE;
		}
		return new Expression( newTerms );
	}

	/**
	 * A dimension past the count counts as unity. Otherwise every term must be Unity, or a nested
	 * component whose numerator has one dimension that is itself unity, checked recursively. For
	 * example, [1, 1/x] is unity and [1, y] is not.
	 */
	public static boolean isUnity( Expression expression, int dimension ) {
		if( dimension > expression.getDimensionCount() ) {
			return true;
		}
		Expression dimExp = Expressions.getDimension( expression, dimension );
		assert dimExp.varnames.length == 1 : "varnames length=" + dimExp.varnames.length;
		ExpressionComponent[] vars = dimExp.varnames[0];
		for( int i = 0; i < vars.length; i++ ) {
			// one is represented as unity or the numerator is one, with a
			// length of one
			boolean oneNested = false;
			if( !( vars[i] instanceof Unity ) ) {
				if( vars[i] instanceof NestedExpressionComponent ) {
					Expression numerator = ( (NestedExpressionComponent) vars[i] ).numerator;
					// This checks the numerator's dimension count, not its term count.
					boolean lengthIsOne = numerator.getDimensionCount() == 1;
					boolean isOne = lengthIsOne && Expressions.isUnity( numerator, 1 );
					oneNested = isOne;
				}
				if( !oneNested ) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * True for an expression with zero dimensions, since the loop never runs.
	 */
	public static boolean isAllSystemConstants( Expression expression ) {
		int dimensionCount = expression.getDimensionCount();
		for( int i = 1; i <= dimensionCount; i++ ) {
			if( !isSystemConstant( expression, i ) ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Every term of the dimension must be a system constant component, or a nested component whose
	 * single-dimension numerator passes this same test. A dimension past the count throws
	 * IndexOutOfBoundsException.
	 */
	public static boolean isSystemConstant( Expression expression, int dimension ) {
		if( dimension > expression.getDimensionCount() ) {
			throw new IndexOutOfBoundsException( "Dimension \"" + dimension + "\" does not exist in expression \""
					+ expression + "\"" );
		}
		ExpressionComponent[] terms = Expressions.getDimension( expression, dimension ).varnames[0];

		for( int i = 0; i < terms.length; i++ ) {
			boolean sc = terms[i] instanceof SystemConstantExpressionComponent;
			if( !sc && terms[i] instanceof NestedExpressionComponent ) {
				Expression nestedNum = ( (NestedExpressionComponent) terms[i] ).numerator;
				sc = nestedNum.getDimensionCount() == 1 && Expressions.isSystemConstant( nestedNum, 1 );
			}
			if( !sc ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Requires exactly one dimension holding exactly one term.
	 */
	public static boolean isSingleSystemConstant( Expression expression ) {
		if( expression.getDimensionCount() == 1 && expression.getTermCount() == 1 ) {
			return Expressions.isSystemConstant( expression, 1 );
		}
		return false;
	}

	/**
	 * Collects the component objects themselves, not their primitives, from every cell and,
	 * recursively, from nested numerators. Equal constants merge through equals and hashCode, and
	 * null gives an empty set. Every row is read up to getTermCount.
	 */
	public static Set getSystemConstants( Expression expression ) {
		if( expression == null ) {
			return new HashSet( 0 );
		}
		Set scs = new HashSet( 5 );
		int dimensionCount = expression.getDimensionCount();
		int termCount = expression.getTermCount();
		for( int dim = 1; dim <= dimensionCount; dim++ ) {
			for( int term = 1; term <= termCount; term++ ) {
				ExpressionComponent expressionComponent = Expressions.getComponent( expression, dim, term );
				if( expressionComponent instanceof SystemConstantExpressionComponent ) {
					scs.add( expressionComponent );
				} else if( expressionComponent instanceof NestedExpressionComponent ) {
					scs.addAll( Expressions
							.getSystemConstants( ( (NestedExpressionComponent) expressionComponent ).numerator ) );
				}
			}
		}
		return scs;
	}

	/**
	 * Same walk as getSystemConstants, but it keeps UserConstant components.
	 */
	public static Set getUserConstants( Expression expression ) {
		if( expression == null ) {
			return new HashSet( 0 );
		}
		Set scs = new HashSet( 5 );
		int dimensionCount = expression.getDimensionCount();
		int termCount = expression.getTermCount();
		for( int dim = 1; dim <= dimensionCount; dim++ ) {
			for( int term = 1; term <= termCount; term++ ) {
				ExpressionComponent expressionComponent = Expressions.getComponent( expression, dim, term );
				if( expressionComponent instanceof UserConstant ) {
					scs.add( expressionComponent );
				} else if( expressionComponent instanceof NestedExpressionComponent ) {
					scs.addAll( Expressions.getUserConstants( ( (NestedExpressionComponent) expressionComponent ).numerator ) );
				}
			}
		}
		return scs;
	}

	/**
	 * Scans the set from getNumeratorVariables, so a variable that appears only in a denominator
	 * is not found.
	 */
	public static boolean containsVariable( Expression expression, VariableName varName ) {
		for( Object numeratorVariable : getNumeratorVariables( expression ) ) {
			if( varName.equals( numeratorVariable ) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gathers the names of Variable terms from every cell and recursively from nested numerators.
	 * Denominators are not visited, and every row is read up to getTermCount.
	 */
	public static Set getNumeratorVariables( Expression expression ) {
		Set matches = new HashSet( 10 );
		for( int dim = 0; dim < expression.getDimensionCount(); dim++ ) {
			for( int term = 0; term < expression.getTermCount(); term++ ) {
				ExpressionComponent expressionComponent = expression.varnames[dim][term];
				if( expressionComponent instanceof Variable ) {
					Variable variable = (Variable) expressionComponent;
					VariableName var = variable.getVariableName();
					matches.add( var );
				} else if( expressionComponent instanceof NestedExpressionComponent ) {
					matches
							.addAll( Expressions
									.getNumeratorVariables( ( (NestedExpressionComponent) expressionComponent ).numerator ) );
				}
			}
		}
		return matches;
	}

	/**
	 * Unlike {@link #getNumeratorVariables(Expression)} this method does not recurse into nested expression components
	 */
	public static UserVariableName[] getVariableNames( Expression e ) {

		// Keeps grid order, dimension by dimension, and keeps duplicates, unlike the set built by
		// getNumeratorVariables.
		ArrayList variableNames = new ArrayList();
		for( int i = 0; i < e.varnames.length; i++ ) {
			for( int j = 0; j < e.varnames[i].length; j++ ) {
				if( e.varnames[i][j] instanceof Variable ) {
					variableNames.add( ( (Variable) e.varnames[i][j] ).getVariableName() );
				}
			}
		}
		return (UserVariableName[]) variableNames.toArray( new UserVariableName[variableNames.size()] );
	}

	/**
	 * A null expression gives null. When row firstDim starts with a nested component, the label is
	 * rebuilt with depth equal to the nest levels minus the label's nesting level. For example,
	 * dimension 2 with 3 levels and nesting 1 gives 2.1.1. Otherwise the label is returned
	 * unchanged.
	 */
	public static DimensionPrimitive getNestedAxisLabelFromDimension( DimensionPrimitive axisLabelDim, Expression exp ) {
		if( exp == null ) return null;
		int firstDim = axisLabelDim.getFirstDim();
		if( isDimensionNested( exp, firstDim ) ) {
			int levels = getDimensionNestLevel( exp, firstDim );
			int nesting = axisLabelDim.getNestingLevel();
			int x = levels - nesting;
			axisLabelDim = getDimensionPrimitive( firstDim, x );
		}
		return axisLabelDim;
	}

	/**
	 * Appends .1 once per nest. For example, (3, 2) gives 3.1.1, and zero or negative nests give
	 * just 3.
	 */
	public static DimensionPrimitive getDimensionPrimitive( int firstDim, int nests ) {
		String dim = "" + firstDim;
		for( int i = 0; i < nests; i++ ) {
			dim += ".1";
		}
		return new DimensionPrimitive( dim );
	}

	/**
	 * Levels are read only from the first term of the row. The result is 0 when the dimension is
	 * past the count or that term is not nested.
	 */
	public static int getDimensionNestLevel( Expression expression, int dimension ) {
		if( expression.varnames.length < dimension ) {
			return 0;
		}
		ExpressionComponent[] dim = expression.varnames[dimension - 1];
		if( !( dim[0] instanceof NestedExpressionComponent ) ) {
			return 0;
		}
		return ( (NestedExpressionComponent) dim[0] ).getNestLevels();
	}

	/**
	 * Unlike getDimensionNestLevel, there is no range check, so a dimension past the count raises
	 * ArrayIndexOutOfBoundsException.
	 */
	public static boolean isDimensionNested( Expression expression, int dimension ) {
		ExpressionComponent[] dim = expression.varnames[dimension - 1];
		return dim[0] instanceof NestedExpressionComponent;
	}

	/**
	 * Maximum over all dimensions of the first term's nest level; null gives 0.
	 */
	public static int getMaxNestDepth( Expression expression ) {
		if( expression == null ) {
			return 0;
		}
		int dimCount = expression.getDimensionCount();
		int maxNestDepth = 0;
		for( int i = 0; i < dimCount; i++ ) {
			maxNestDepth = Math.max( maxNestDepth, getDimensionNestLevel( expression, i + 1 ) );
		}
		return maxNestDepth;
	}

	/**
	 * Makes a new outer array and new rows that hold the same component objects, so rows can be
	 * replaced or written without touching the source grid.
	 */
	private static ExpressionComponent[][] copy( ExpressionComponent[][] array ) {
		ExpressionComponent[][] dest = new ExpressionComponent[array.length][];
		for( int i = 0; i < dest.length; i++ ) {
			dest[i] = new ExpressionComponent[array[i].length];
			System.arraycopy( array[i], 0, dest[i], 0, array[i].length );
		}
		return dest;
	}
}
