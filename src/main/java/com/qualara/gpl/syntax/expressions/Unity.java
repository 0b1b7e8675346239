/*
 * Singleton component for the number one, printed as 1 and equal to any Unity.
 */
package com.qualara.gpl.syntax.expressions;

public final class Unity extends ExpressionComponent {

	static final Unity INSTANCE = new Unity();

	public String toString() {
		return "1";
	}

	public boolean equals( Object o ) {
		return o instanceof Unity;
	}

	public int hashCode() {
		return 31;
	}

}
