/*
 * Raised when a function rejects an argument, keeping that function beside its argument
 * definitions.
 */
package com.qualara.gpl.syntax.function;

public final class ArgumentMismatchException extends ArgumentException
{
	private final Function function;

	public ArgumentMismatchException(Function fn, Argument argument)
	{
		super("Function " + fn + " does not accept argument " + argument, fn.getArgumentDefinitions(), argument);
		this.function = fn;
	}

	public Function getFunction()
	{
		return this.function;
	}
}
