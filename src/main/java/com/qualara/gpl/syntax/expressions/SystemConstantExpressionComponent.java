/*
 * Wraps a non-null SystemConstant as a grid component and takes its text, equality and hash from
 * it. Because of this, sets built by Expressions.getSystemConstants merge equal constants.
 */
package com.qualara.gpl.syntax.expressions;

import com.qualara.gpl.syntax.primitive.SystemConstant;

public final class SystemConstantExpressionComponent extends ExpressionComponent {

	private final SystemConstant scPrimitive;

	public SystemConstantExpressionComponent( SystemConstant scprimitive ) {
		// Rejecting null lets toString, equals and hashCode use the primitive without checks.
		if( scprimitive == null ) throw new NullPointerException( "Scprimitive is null" );
		this.scPrimitive = scprimitive;
	}

	public SystemConstant getSystemConstantPrimitive() {
		return scPrimitive;
	}

	public String toString() {
		return this.scPrimitive.toString();
	}

	public boolean equals( Object o ) {
		if( this == o ) return true;
		if( !( o instanceof SystemConstantExpressionComponent ) ) return false;

		final SystemConstantExpressionComponent systemConstantExpressionComponent = (SystemConstantExpressionComponent) o;

		if( !scPrimitive.equals( systemConstantExpressionComponent.scPrimitive ) ) return false;

		return true;
	}

	public int hashCode() {
		int result;
		result = scPrimitive.hashCode();
		result = 29 * result;
		return result;
	}
}
