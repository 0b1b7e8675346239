/*
 * Signals that a function call's argument text could not be built or validated under one argument
 * definition. The exception records the failing call text as its bad text, and it keeps the
 * Function so that callers can see which function rejected the text.
 */
package com.qualara.gpl.parser;

import com.qualara.gpl.syntax.function.ArgumentDefinition;
import com.qualara.gpl.syntax.function.Function;

//----------------------------------------------------------------------------
// File:        BadArgumentException.java
// Package:     com.qualara.gpl.parser
//----------------------------------------------------------------------------

/**
 * A function call:
 * <pre>function(value)</pre>
 * does not match the specified function definition:
 * <pre>method: functionDefinition => definedFunction</pre>
 */
public final class BadArgumentException extends GplParsingException
{
  public final Function function;

  BadArgumentException(
    final Throwable cause,
    final String failedText,
    final Function function,
    final ArgumentDefinition definition)
  {
    // The text form of the definition goes into the message, and failedText becomes the value that
    // getBadText returns.
    super("Function call " + failedText + " does not match definition " + definition, cause, failedText);
    this.function = function;
  }

  protected String getMessageKey()
  {
    return "BadArgumentException";
  }

  protected Object[] getMessageData()
  {
    // The localized message data carries only the bad text, not the definition.
    return new Object[] { getBadText() };
  }
}
