package com.qualara.gpl.syntax.function;

/**
 * Defines an acceptable argument of a {@link Function}: the named or primitive
 * parameters it may take.
 */
public abstract class ArgumentDefinition
{
	protected ArgumentDefinition()
	{
	}

	/**
	 * Checks an actual argument against this definition.
	 *
	 * @param arg the actual argument
	 * @throws ArgumentException if the argument does not fit this definition
	 */
	public abstract void validateArgument(Argument arg) throws ArgumentException;
}
