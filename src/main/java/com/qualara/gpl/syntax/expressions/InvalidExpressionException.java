package com.qualara.gpl.syntax.expressions;

/**
 * Exception thrown when an invalid expression is entered.
 */
public final class InvalidExpressionException extends Exception {

	/**
	 * The expression that caused the error.
	 */
	public final String expression;

	/**
	 * The message ends with ": " and the expression, which is also kept unchanged in the field.
	 */
	public InvalidExpressionException( String message, String expression ) {
		super( message + ": " + expression );
		this.expression = expression;
	}

}
