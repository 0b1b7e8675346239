package com.qualara.gpl.parser;

//----------------------------------------------------------------------------
// File:        InvalidStatementStructureException.java
// Package:     com.qualara.gpl.parser
//----------------------------------------------------------------------------

/**
 * Thrown when the statements of a specification are not properly nested in
 * PAGE and GRAPH blocks, e.g. a GRAPH end without a matching GRAPH begin.
 */
final class InvalidStatementStructureException extends GplParsingException
{
  InvalidStatementStructureException(final String message)
  {
    super(message, (String) null);
  }

  protected String getMessageKey()
  {
    return "InvalidStatementStructureException";
  }

  protected Object[] getMessageData()
  {
    return new Object[] {getMessage()};
  }
}
