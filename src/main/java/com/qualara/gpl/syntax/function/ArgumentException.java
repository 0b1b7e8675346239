/*
 * Base for argument errors, carrying a copy of the candidate argument definitions and the rejected
 * argument.
 */
package com.qualara.gpl.syntax.function;

import com.qualara.gpl.syntax.GplSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reusable error messages for dealing with {@link ArgumentDefinition} errors.
 */
public class ArgumentException extends GplSyntaxException
{
	private final List definitions;
	private final Argument args;

	protected ArgumentException(String msg, List definitions, Argument argument)
	{
		super(msg);

		if (definitions == null) throw new NullPointerException("ArgumentDefinition is null");
		// Copied, so later changes to the caller's list do not show here; the getter returns this
		// copy itself.
		this.definitions = new ArrayList(definitions);

		// Definitions are checked before the argument, so when both are null the message names the
		// definitions.
		if (argument == null) throw new NullPointerException("Arguments is null");
		this.args = argument;
	}

	public final List getArgumentDefinitions()
	{
		return this.definitions;
	}

	public final Argument getArgument()
	{
		return this.args;
	}
}
