/*
 * An error tied to one function call, made either by wrapping a cause or from a plain message.
 */
package com.qualara.gpl.syntax.function;

import com.qualara.gpl.syntax.GplSyntaxException;

/**
 * Some error relating to a function call.
 */
public final class FunctionCallException extends GplSyntaxException
{
	private final FunctionCall fc;

	/**
	 * Package-private; the message is built from the call's toString.
	 */
	FunctionCallException(FunctionCall fc, Exception cause)
	{
		super("Invalid function call " + fc, cause);
		this.fc = fc;
	}

	public FunctionCallException(FunctionCall fc, String msg)
	{
		super(msg);
		this.fc = fc;
	}

	public FunctionCall getFunctionCall()
	{
		return this.fc;
	}
}
