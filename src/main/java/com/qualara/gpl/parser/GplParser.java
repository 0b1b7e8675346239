/*
 * Parses a whole GPL text into a Specification. Quotes are hidden, the text is split into
 * statements, each statement text is turned into a Statement, and the statements are then fed in
 * order to a SpecificationBuilder. Before building, two scans decide whether the text explicitly
 * begins graph blocks and page blocks, and these flags configure the builder. Structure errors
 * become UnparseableTextException and runtime exceptions become InternalParserException, while
 * other GplParsingExceptions propagate unchanged.
 */
package com.qualara.gpl.parser;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Specification;
import com.qualara.gpl.syntax.statement.Statement;
import com.qualara.gpl.syntax.statement.StatementLabel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//----------------------------------------------------------------------------
// File:      GplParser
// Package:   com.qualara.gpl.parser
//----------------------------------------------------------------------------

/**
 * Takes a {@link String} and returns a {@link Specification} or throws an
 * {@link GplParsingException}.
 */
public final class GplParser
{
  /**
   * One library instance, shared by all GplParser objects, resolves the labels and functions that
   * mark explicit blocks.
   */
  private static final Library lib = GplLibrary.getInstance();

  public Specification parse(final String grammarText)
    throws GplParsingException
  {
    // Empty text returns null instead of throwing; any non-empty text goes on to splitting.
    if (grammarText.length() == 0) {
      return null;
    }

    try {
      final List statements = parseStatements(grammarText);

      // Non-empty text that splits into no statements counts as unparseable.
      if (statements.isEmpty()) {
        throw new UnparseableTextException(grammarText);
      }

      return doParse(statements);
    }
    catch (InvalidStatementStructureException e) {
      throw new UnparseableTextException(grammarText, e);
    }
    catch (RuntimeException e) {
      // This catches unchecked failures from splitting, statement parsing or building alike.
      throw new InternalParserException("Internal parser exception", e);
    }
  }

  private Specification doParse(final List statements)
          throws InvalidStatementStructureException
  {
    final boolean explicitGraphBlocks = isExplicitGraphBlocks(statements);
    final boolean explicitPageBlocks = isExplicitPageBlocks(statements);

    final SpecificationBuilder builder = new SpecificationBuilder(explicitPageBlocks, explicitGraphBlocks);
    for (Iterator it=statements.iterator(); it.hasNext(); ) {
      final Statement stmt = (Statement) it.next();
      builder.addStatement(stmt);
    }
    // The builder is finished only after every statement has been added, and the specification is
    // read only after that.
    builder.finish();

    return builder.getSpecification();
  }

  private static List parseStatements(final String statementList)
    throws GplParsingException
  {
    // A single QuoteHider covers the whole text and is handed to every statement, so quotes hidden
    // here can be restored in any later error text.
    final QuoteHider quoteHider = new QuoteHider();
    final String text = quoteHider.hideQuotes(statementList);
    final StatementSplitter splitter = new StatementSplitter(text);
    final int size = (int) splitter.size();
    final List ls = new ArrayList((int) splitter.size());

    final StatementParser stmtParser = new StatementParser();
    for (int curStmt=0; curStmt<size; curStmt++) {
      final String statementText = splitter.get(curStmt);
      ls.add(stmtParser.makeStatement(statementText, quoteHider));
    }
    return ls;
  }

  private static boolean isExplicitGraphBlocks(final List statements)
  {
    final StatementLabel graphLabel = lib.getStatementLabel("GRAPH");
    final Function graphBeginFunction = lib.getFunction("graphBegin");

    for (Iterator it=statements.iterator(); it.hasNext(); ) {
      final Statement statement = (Statement) it.next();
      // Blocks count as explicit if any statement under the GRAPH label calls graphBegin; such a
      // statement is treated as a ProgramStatement.
      if (statement.getLabel().equals(graphLabel) && ((ProgramStatement) statement).getFunctionCall().getFunction().equals(graphBeginFunction)) {
        return true;
      }
    }

    return false;
  }

  private static boolean isExplicitPageBlocks(final List statements)
  {
    final StatementLabel pageLabel = lib.getStatementLabel("PAGE");
    final Function pageBeginFunction = lib.getFunction("pageBegin");

    for (Iterator it=statements.iterator(); it.hasNext(); ) {
      final Statement statement = (Statement) it.next();
      // The PAGE label is matched with pageBegin in the same way as GRAPH with graphBegin.
      if (statement.getLabel().equals(pageLabel) && ((ProgramStatement) statement).getFunctionCall().getFunction().equals(pageBeginFunction)) {
        return true;
      }
    }

    return false;
  }
}
