package com.qualara.gpl.parser;

import com.qualara.gpl.GplException;
import com.qualara.gpl.util.NeverShouldHappenException;

//----------------------------------------------------------------------------
// File:        GplParsingException.java
// Package:     com.qualara.gpl.parser
//----------------------------------------------------------------------------

/**
 * <p> General exception thrown to indicate an error in GPL.
 *
 * <p> <em> All exceptions in the parser must extend this class. </em>
 */
public abstract class GplParsingException extends GplException
{
  /**
   * The invalid text that has caused the parse exception, or null if unknown.
   */
  private final String badText;

  GplParsingException(final String message, final String badText)
  {
    super(message);
    this.badText = badText;
  }

  GplParsingException(final String message, final Throwable cause, final String badText)
  {
    super(message, cause);
    this.badText = badText;
  }

  /**
   * Returns the text that caused the parse exception, or null if unknown.
   */
  public final String getBadText()
  {
    return badText;
  }

  /**
   * The bad text is taken from the cause. It is null unless the cause is a GplParsingException or
   * a NeverShouldHappenException wrapping one.
   */
  GplParsingException(final String message, final Throwable cause)
  {
    super(message, cause);

    badText = getBadTextFromCause(cause);
  }

  private String getBadTextFromCause(final Throwable cause)
  {
    if (cause != null &&
        (cause instanceof NeverShouldHappenException || cause instanceof GplParsingException))
    {
      final String newText;
      if (cause instanceof NeverShouldHappenException) {
        // The wrapper's own cause is examined recursively, so any number of
        // NeverShouldHappenException layers is unwrapped.
        newText = getBadTextFromCause(cause.getCause());
      }
      else {
        // The nested exception's bad text is reused, and it may itself be null.
        newText = ((GplParsingException) cause).getBadText();
      }

      return newText;
    }
    else {
      return null;
    }
  }
}
