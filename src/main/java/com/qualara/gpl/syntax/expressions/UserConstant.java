package com.qualara.gpl.syntax.expressions;

/**
 * Expression component holding a quoted constant value, such as <tt>"total"</tt>.
 * toString() gives the value without quotes; equality and hash depend only on
 * the value.
 */
public final class UserConstant extends ExpressionComponent {

	/**
	 * The constant used when an element has no variable of its own, or when a
	 * statistic counts cases.
	 */
	public static final UserConstant COUNTED = new UserConstant( "counted" );

	private final String value;

	UserConstant( String value ) {
		if( value == null ) throw new NullPointerException( "Value is null" );
		this.value = value;
	}

	public String toString() {
		return this.value;
	}

	public boolean equals( Object o ) {
		if( this == o ) return true;
		if( !( o instanceof UserConstant ) ) return false;
		return value.equals( ( (UserConstant) o ).value );
	}

	public int hashCode() {
		return 17 * value.hashCode() + 7;
	}
}
