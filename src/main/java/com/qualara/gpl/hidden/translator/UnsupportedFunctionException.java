/*
 * Checked exception for a function that could not be converted; it names the function in the
 * message and returns it from getFunction.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.syntax.function.Function;

public final class UnsupportedFunctionException extends Exception {

	private final Function function;

	public UnsupportedFunctionException(final Function function) {
		super("Function " + function + " could not be converted to Trinity");
		this.function = function;
	}

	public Function getFunction() {
		return this.function;
	}
}
