/*
 * Raised when no argument definition supports the argument's class.
 */
package com.qualara.gpl.syntax.function;

import java.util.List;

public final class UnsupportedArgumentException extends ArgumentException
{
	public UnsupportedArgumentException(List argdefs, Argument argument)
	{
		super("ArgumentDefinitions " + argdefs + " does not support Argument type " + argument.getClass(), argdefs, argument);
	}
}
