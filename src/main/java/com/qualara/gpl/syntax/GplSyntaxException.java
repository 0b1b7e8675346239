package com.qualara.gpl.syntax;

import com.qualara.gpl.GplException;

/**
 * Base class of the exceptions raised when GPL syntax objects (functions,
 * arguments, statements) are put together in a way the library does not allow.
 * All of them share one localized message, which is the detail message.
 */
public abstract class GplSyntaxException extends GplException
{
	protected GplSyntaxException(String message)
	{
		super(message);
	}

	protected GplSyntaxException(String message, Throwable cause)
	{
		super(message, cause);
	}

	protected String getMessageKey()
	{
		return "GplSyntaxException";
	}

	protected Object[] getMessageData()
	{
		return new Object[] { getMessage() };
	}
}
