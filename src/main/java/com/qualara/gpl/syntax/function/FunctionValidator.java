package com.qualara.gpl.syntax.function;

/**
 * An extra check on the argument of a {@link Function}, run after the argument
 * has passed one of the function's argument definitions.
 */
public interface FunctionValidator
{
	/**
	 * @param fn the function being called
	 * @param arg the actual argument
	 * @throws ArgumentException if the argument is not acceptable for the function
	 */
	void validateFunction(Function fn, Argument arg) throws ArgumentException;
}
