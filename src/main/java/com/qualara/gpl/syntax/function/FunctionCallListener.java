package com.qualara.gpl.syntax.function;

import java.util.EventListener;

/**
 * Listener notified when the argument of a {@link FunctionCall} changes.
 */
public interface FunctionCallListener extends EventListener
{
	void functionCallChanged(FunctionCallEvent event);
}
