/*
 * Parses the argument text of one function call by trying the function's argument definitions in
 * order and returning the first argument that can be both built and validated. For a named
 * definition, the text is split into top-level comma-separated parameters, and each one is parsed
 * as a nested function call through the FunctionParser that owns this parser. For a primitive
 * definition, each parameter is parsed as a value of the definition's primitive class. Parentheses
 * keep commas inside nested calls from splitting the text. Quotes arrive already hidden, and the
 * shared QuoteHider restores them only for error text.
 */
package com.qualara.gpl.parser;

import com.qualara.gpl.syntax.function.Argument;
import com.qualara.gpl.syntax.function.ArgumentDefinition;
import com.qualara.gpl.syntax.function.ArgumentException;
import com.qualara.gpl.syntax.function.ArgumentMismatchException;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.function.named.NamedArgumentDefinition;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgumentDefinition;
import com.qualara.gpl.syntax.primitive.Primitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//----------------------------------------------------------------------------
// File:        ArgumentParser.java
// Package:     com.qualara.gpl.parser
//----------------------------------------------------------------------------

final class ArgumentParser
{
  /**
   * The FunctionParser that created this parser; parsing named parameters calls back into it, so
   * the two recurse into each other for nested calls.
   */
  private final FunctionParser functionParser;
  private final PrimitiveParser primitiveParser;
  private final QuoteHider quoteHider;
  /**
   * Exposes the private static splitting helpers to tests.
   */
  final Debugger debugger = new Debugger();

  ArgumentParser(final FunctionParser functionParser, final QuoteHider quoteHider)
  {
    this.functionParser = functionParser;
    primitiveParser = new PrimitiveParser(quoteHider);
    this.quoteHider = quoteHider;
  }

  /**
   * @throws BadArgumentException if none of the ArgumentDefinitions match.
   */
  Argument parseArgument(final Function function, final String argText)
        throws GplParsingException
  {
    // Only BadArgumentException is caught below, so any other GplParsingException from a
    // definition ends the search at once.
    GplParsingException lastBadArg = null;
    final List argDefs = function.getArgumentDefinitions();
    // With an empty list and assertions disabled, lastBadArg stays null and the final throw raises
    // a NullPointerException.
    assert !argDefs.isEmpty();

    // The first definition that succeeds wins, so when two definitions could both accept the text,
    // the one listed earlier decides the result.
    for (Iterator it=argDefs.iterator(); it.hasNext(); ) {
      final ArgumentDefinition argDef = (ArgumentDefinition) it.next();
      try {
        return applyArgumentDefinition(function, argDef, argText);
      } catch (BadArgumentException e) {
        lastBadArg = e;
      }
    }

    // Only the failure from the last definition tried is reported; the failures from earlier
    // definitions are dropped.
    throw lastBadArg;
  }

  private Argument applyArgumentDefinition(final Function function, final ArgumentDefinition argDef, final String argText)
    throws GplParsingException
  {
    Argument argument;
    try {
      if (argDef instanceof NamedArgumentDefinition) {
        // Each parameter of a named argument is itself a function call, for example "f(x)" in
        // "f(x),g".
        final String[] parameters = findParameters(argText);
        final FunctionCall[] functionCalls = new FunctionCall[parameters.length];
        for (int i=0, len=functionCalls.length; i<len; i++) {
          // The enclosing function is passed down so that aliases from its named definition apply
          // to the nested call's name.
          functionCalls[i] = functionParser.parseFunctionCall(function, parameters[i]);
        }
        argument = new NamedArgument(functionCalls);
      }
      else if (argDef instanceof PrimitiveArgumentDefinition) {
        final Class valueClass = ((PrimitiveArgumentDefinition) argDef).getPrimitiveClass();
        final String[] parameters = findParameters(argText);

        final Primitive[] primitives = new Primitive[parameters.length];
        for (int i=0, len=primitives.length; i<len; i++) {
          // The definition's class decides what kind of Primitive each parameter becomes.
          primitives[i] = primitiveParser.parse(valueClass, parameters[i]);
        }

        argument = new PrimitiveArgument(primitives);
      }
      else {
        // This is a GplParsingException, so the first catch rethrows it unchanged and it stops the
        // loop in parseArgument.
        throw new InternalParserException("Unsupported argument definition: " + argDef,  null);
      }
    }
    catch (GplParsingException e) {
      // Parser exceptions, including a BadArgumentException from a nested call, pass through as
      // they are.
      throw e;
    }
    catch (Exception e) {
      // Any other failure, such as the IllegalArgumentException from skip, becomes a
      // BadArgumentException so that parseArgument can try the next definition.
      throw new BadArgumentException(e, function.getName() + "(" + quoteHider.restoreQuotes(argText)
        + ")", function, argDef);
    }

    try {
      // A successful build is not enough: the definition also checks the built argument, and
      // either kind of rejection also becomes a BadArgumentException.
      argDef.validateArgument(argument);
      return argument;
    }
    catch (ArgumentMismatchException e) {
      throw new BadArgumentException(e, function + "(" + quoteHider.restoreQuotes(argText) + ")", function, argDef);
    }
    catch (ArgumentException e) {
      throw new BadArgumentException(e, function + "(" + quoteHider.restoreQuotes(argText) + ")", function, argDef);
    }
  }

  /**
   * Splits the text at top-level commas. For "a(b,c),d", the '(' at index 1 comes before the comma
   * at 3, so skip jumps to 5 and cur becomes 6; the comma at 6 then yields "a(b,c)", and the rest
   * yields "d". Empty text gives no parameters, while "a," gives "a" and "".
   */
  private static String[] findParameters(final String argText)
          throws UnparseableTextException
  {
    if (argText.length() == 0) {
      return new String[] {};
    }

    int start = 0;
    int cur = 0;

    final List parameters = new ArrayList(10);
    while (true) {
      // This is reached when the text ends straight after a comma, which adds an empty trailing
      // parameter.
      if (cur == argText.length()) {
        // End of text.
        parameters.add(argText.substring(start));
        break;
      }
      else if (cur > argText.length()) {
        throw new UnparseableTextException(argText);
      }

      final int openNum = argText.indexOf('(', cur);
      final int commaNum = argText.indexOf(',', cur);

      if (openNum >= 0) {
        if (commaNum >= 0) {
          if (commaNum < openNum) {
            // Hit a comma before a '('.
            parameters.add(argText.substring(start, commaNum));
            start = commaNum + 1;
            cur = commaNum + 1;
            continue;
          }
          else {
            // Found a '(' first.
            // Jump to the matching close parenthesis.
            final int closedNum = skip(argText, openNum);
            // Only cur moves and start stays put, so the parenthesised text stays inside the
            // current parameter.
            cur = closedNum + 1;
            continue;
          }
        }
        else {
          // never found a comma.
          parameters.add(argText.substring(start));
          break;
        }
      }
      else {
        if (commaNum >= 0) {
          parameters.add(argText.substring(start, commaNum));
          start = commaNum + 1;
          cur = commaNum + 1;
          continue;
        }
        else {
          parameters.add(argText.substring(start));
          break;
        }
      }
    }

    return (String[]) parameters.toArray(new String[parameters.size()]);
  }

  /**
   * Returns the index of the ')' that closes the '(' at openIndex, recursing for nested pairs. For
   * example, "(a(b)c)" with openIndex 0 gives 6. An unclosed '(' throws IllegalArgumentException,
   * which applyArgumentDefinition turns into a BadArgumentException.
   */
  private static int skip(final String text, int openIndex)
  {
    assert (text.charAt(openIndex) == '(');

    int curIndex = openIndex + 1;

    while (true) {
      final int openNum = text.indexOf('(', curIndex);
      final int closedNum = text.indexOf(')', curIndex);

      // Without any further ')', an open '(' can never be closed.
      if (closedNum < 0) {
        throw new IllegalArgumentException("Unmatched open-parenthesis");
      }

      if (openNum >= 0) {
        if (closedNum < openNum) {
          // Found a ')' before a '('.
          return closedNum;
        } else {
          // Found a '(' before the first ')'.
          // Find the matching one.
          curIndex = skip(text, openNum) + 1;
          continue;
        }
      } else {
        // Never found another open parenthesis.
        return closedNum;
      }
    }
  }

  /**
   * FOR TESTING PURPOSES
   */
  final static class Debugger
  {
    String[] findParameters(final String argText) throws UnparseableTextException
    {
      return ArgumentParser.findParameters(argText);
    }

    int skip(final String text, final int openIndex)
    {
      return ArgumentParser.skip(text, openIndex);
    }
  }
}
