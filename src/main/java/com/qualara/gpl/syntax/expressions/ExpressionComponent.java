package com.qualara.gpl.syntax.expressions;

import com.qualara.gpl.syntax.primitive.UserVariableName;

/**
 * One factor of one term of an {@link Expression}: a variable, a user constant,
 * a system constant, a nested (divided) component or unity.
 */
public abstract class ExpressionComponent {

	ExpressionComponent() {
	}

	/**
	 * Returns the variable named by this component at the given nesting level.
	 *
	 * @param nestLevel the nesting level, for nested components
	 * @return the variable name, or null if this component names no variable
	 */
	public UserVariableName getVariableName( int nestLevel ) {
		return null;
	}

	public abstract String toString();

	public abstract boolean equals( Object o );

	public abstract int hashCode();
}
