package com.qualara.gpl.syntax.function;

import java.util.EventObject;

/**
 * Base class of the events fired when the argument of a {@link FunctionCall}
 * changes. The source is the function call that changed; subclasses carry the
 * details of the change.
 */
public abstract class FunctionCallEvent extends EventObject
{
	protected FunctionCallEvent(FunctionCall source)
	{
		super(source);
	}
}
