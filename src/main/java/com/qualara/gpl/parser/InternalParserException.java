package com.qualara.gpl.parser;

//----------------------------------------------------------------------------
// File:        InternalParserException.java
// Package:     com.qualara.gpl.parser
//----------------------------------------------------------------------------

/**
 * A programmer error on the part of the parser implementors.
 * Any exception thrown of this class should result in a bug being raised.
 */
public final class InternalParserException extends GplParsingException
{
  InternalParserException(final String message, final Throwable cause)
  {
    // The bad text is recovered from the cause when the cause is a parsing exception, and is null
    // otherwise.
    super(message, cause);
  }

  protected String getMessageKey()
  {
    return "InternalParserException";
  }

  protected Object[] getMessageData()
  {
    // The message data holds only the bad text, which may be null.
    return new Object[] { getBadText() };
  }
}
