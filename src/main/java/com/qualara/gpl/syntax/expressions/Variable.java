/*
 * Wraps a string as a UserVariableName and takes equality and hash from that name. The
 * level-taking getVariableName ignores its argument, so a Variable ends the nesting walk of a
 * nested component.
 */
package com.qualara.gpl.syntax.expressions;

import com.qualara.gpl.syntax.primitive.UserVariableName;

/**
 * Expression component that names a single variable.
 */

public final class Variable extends ExpressionComponent {

	public final UserVariableName variableName;

	public Variable( String name ) {
		if( name == null ) throw new NullPointerException( "Name is null" );
		this.variableName = new UserVariableName( name );
	}

	public String toString() {
		return this.variableName.toString();
	}

	public boolean equals( Object o ) {
		if( this == o ) return true;
		if( !( o instanceof Variable ) ) return false;

		final Variable variable = (Variable) o;
		if( !variableName.equals( variable.variableName ) ) return false;

		return true;
	}

	public int hashCode() {
		int result;
		result = variableName.hashCode();
		// Adding 13 keeps this hash apart from a SystemConstantExpressionComponent whose primitive
		// has the same hash.
		result = 29 * result + 13;
		return result;
	}

	public UserVariableName getVariableName() {
		return this.variableName;
	}

	public UserVariableName getVariableName( int nestLevel ) {
		return this.variableName;
	}
}
