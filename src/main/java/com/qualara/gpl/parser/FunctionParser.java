/*
 * Turns one function-call text of the form name(args) into a FunctionCall. A regular expression
 * separates the name from the argument text. The name is resolved in the library, first being
 * mapped through any alias from the enclosing function's or statement label's named definition.
 * The owned ArgumentParser then parses the arguments and calls back here for nested calls. Text
 * that does not match name(args) is treated as a call to "algebra" with the whole text as its
 * argument. readFunction reuses one static Matcher and resets it on each call.
 */
package com.qualara.gpl.parser;

import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.semantics.UndefinedException;
import com.qualara.gpl.syntax.function.Argument;
import com.qualara.gpl.syntax.function.ArgumentDefinition;
import com.qualara.gpl.syntax.function.ArgumentException;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.named.NamedArgumentDefinition;
import com.qualara.gpl.syntax.statement.StatementLabel;
import com.qualara.gpl.util.NeverShouldHappenException;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//----------------------------------------------------------------------------
// File:        FunctionParser.java
// Package:     com.qualara.gpl.parser
//----------------------------------------------------------------------------

final class FunctionParser
{
  private final Library lib;
  private final ArgumentParser argumentParser;
  private final QuoteHider quoteHider;

  FunctionParser(final QuoteHider quoteHider, final Library lib)
  {
    this.lib = lib;
    // The argument parser gets this parser back so that nested calls can be parsed recursively.
    argumentParser = new ArgumentParser(this, quoteHider);
    this.quoteHider = quoteHider;
  }

  FunctionCall parseFunctionCall(final Function enclosing, final String functionCall)
    throws GplParsingException
  {
    return privateParseFunctionCall(enclosing, functionCall);
  }

  /**
   * @param enclosing    the enclosing Function or StatementLabel; never null
   * @param functionCall
   */
  private FunctionCall privateParseFunctionCall(final Object enclosing, final String functionCall)
    throws GplParsingException
  {
    // enclosing must be a Function or a StatementLabel; any other type throws
    // NeverShouldHappenException.
    assert enclosing != null;

    // For example, "max(a,b)" gives "max" and "a,b", while "x+1" gives "algebra" and "x+1".
    final String[] parts = readFunction(functionCall);
    final String functionName = parts[0];
    final String arguments = parts[1];

    Function function;
    try {
      if (enclosing instanceof Function) {
        function = getFunction((Function) enclosing, functionName);
      }
      else if (enclosing instanceof StatementLabel) {
        function = getFunction((StatementLabel) enclosing, functionName);
      }
      else {
        throw new NeverShouldHappenException("Unknown " + enclosing);
      }
    }
    catch (UndefinedException e) {
      // A failed library lookup is reported with the call text, quotes restored, as the bad text.
      throw new UndefinedFunctionException(functionName, e, quoteHider.restoreQuotes(functionCall));
    }

    // This throws the last BadArgumentException when none of the function's definitions fits the
    // arguments.
    final Argument argument = argumentParser.parseArgument(function, arguments);
    try {
      return new FunctionCall(function, argument);
    } catch (ArgumentException e) {
      // When the FunctionCall constructor rejects the pair, the first definition listed in the
      // exception is the one reported.
      throw new BadArgumentException(e, quoteHider.restoreQuotes(functionCall), function, (ArgumentDefinition) e.getArgumentDefinitions().get(0));
    }
  }

  /**
   * Only the first NamedArgumentDefinition of the enclosing function is consulted for aliases; a
   * null function leaves the name unchanged.
   */
  private Function getFunction(final Function function, final String functionName)
  {
    String realFunctionName = functionName;

    if (function != null) {
      final List defs = function.getArgumentDefinitions();

      NamedArgumentDefinition foundDef = null;
      for (Iterator defIt=defs.iterator(); defIt.hasNext(); ) {
        final ArgumentDefinition def = (ArgumentDefinition) defIt.next();
        if (def instanceof NamedArgumentDefinition) {
          foundDef = (NamedArgumentDefinition) def;
          break;
        }
      }

      if (foundDef != null) {
        realFunctionName = applyAlias(foundDef, functionName);
      }
    }

    return lib.getFunction(realFunctionName);
  }

  private Function getFunction(final StatementLabel statementLabel, final String functionName)
  {
    String realFunctionName = functionName;

    if (statementLabel != null) {
      // A label has a single definition, and only a named one can supply an alias.
      final ArgumentDefinition def = statementLabel.getArgumentDefinition();
      if (def instanceof NamedArgumentDefinition) {
        realFunctionName = applyAlias((NamedArgumentDefinition) def, functionName);
      }
    }

    return lib.getFunction(realFunctionName);
  }

  /**
   * Find any aliases within the named argument.
   */
  private final String applyAlias(final NamedArgumentDefinition def, final String functionName)
  {
    final String aliased = def.getAliasedFunction(functionName);
    // Without an alias, the name is used exactly as written.
    return (aliased != null) ? aliased : functionName;
  }

  /**
   * A name starts with a letter and may go on with word characters or dots, such as "a.b_c".
   */
  private static final String namePattern = "[a-zA-Z][\\w_\\.]*";
  /**
   * Because matches() needs the whole text and .* is greedy, group 2 runs to the final ')'. For
   * example, "outer(inner(x),y)" gives "outer" and "inner(x),y".
   */
  private static final Pattern functionPattern = Pattern.compile('(' + namePattern + ')' + "\\((.*)\\)");
  private static final Matcher functionMatcher = functionPattern.matcher("");

  private static String[] readFunction(final String text)
  {
    functionMatcher.reset(text);
    if (!functionMatcher.matches()) {
      return new String[] {"algebra", text};
    }

    if (functionMatcher.groupCount() < 2) {
      throw new IllegalStateException("No function name found in " + text);
    }

    final String firstGroup = functionMatcher.group(1);
    final String secondGroup = (functionMatcher.groupCount() >= 2) ? functionMatcher.group(2) : "";
    return new String[] {firstGroup, secondGroup};
  }

  //-----------------------------------------------------------------------
  // TEST
  final Debugger debugger = new Debugger();
  /**
   * This is an inner class so that tests can reach the instance's argument parser as well as the
   * static helpers.
   */
  final class Debugger
  {
    String[] readFunction(final String text)
    {
      return FunctionParser.readFunction(text);
    }

    Object parseFunctionCall(final Function enclosing, final String functionCall)
      throws GplParsingException
    {
      return FunctionParser.this.parseFunctionCall(enclosing, functionCall);
    }

    ArgumentParser getArgumentParser()
    {
      return FunctionParser.this.argumentParser;
    }
  }
}
