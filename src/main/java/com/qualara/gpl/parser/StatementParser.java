package com.qualara.gpl.parser;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.semantics.UndefinedException;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.statement.CommentStatement;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Statement;
import com.qualara.gpl.syntax.statement.StatementLabel;
import com.qualara.gpl.syntax.statement.StatementMismatchException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class does the work of parsing individual ChartBuilder statements.
 * Statement-level parsing is one step up from StatementSplitter, which
 * separates the code at the statement level without modeling its semantics.
 * (I.e., in StatementSplitter, there is no understanding of a FROM clause
 * as opposed to a TO clause, etc.)
 * <p>
 * This class builds on StatementSplitter by determining a single statement's
 * particular statement label and content.
 */
class StatementParser {
    
    StatementParser() {
    }
    
    /**
     * Splits one statement into its label and content, then builds a CommentStatement for
     * "comment" and a ProgramStatement otherwise. Text with no known label before a colon fails as
     * unparseable, and a label the library rejects fails as undefined.
     */
    Statement makeStatement(
            final String statementText,
            final QuoteHider quoteHider)
            throws GplParsingException {
        
        // The label pattern is a single group such as "(a|b)", so in the extractor group 1 is the
        // label and group 2 is everything after the first colon.
        final String statementLabelPattern
                = StatementSplitter.makeStatementLabelPattern();

        /*
         * Extract the label-like thing (which is not necessarily valid) and
         * the statement's contents.
         */
        final Pattern statementLabelExtractorPattern = Pattern.compile(
                statementLabelPattern + "\\s*:(.*)",
                Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        final Matcher statementLabelExtractorMatcher
                = statementLabelExtractorPattern.matcher(statementText);
        if(!statementLabelExtractorMatcher.matches()){
            throw new UnparseableTextException(
                    "Label missing in statement "
                    + statementText);
        }
        // The extractor matches labels regardless of case, but the library lookup is exact. A
        // label that differs only in case therefore passes here and is rejected below with a
        // CaseSensitiveException.
        final String unvalidatedStatementLabel
                = statementLabelExtractorMatcher.group(1);
        
        /*
         * Look for the label in the library. If it is invalid, then report it.
         */
        final Library library = GplLibrary.getInstance();
        StatementLabel statementLabel;
        try {
            statementLabel
                    = library.getStatementLabel(unvalidatedStatementLabel);
        }
        catch (final UndefinedException undefEx) {
            throw new UndefinedFunctionException(
                    unvalidatedStatementLabel,
                    undefEx,
                    quoteHider.restoreQuotes(statementText));
        }
        assert statementLabel != null;
        
        /*
         * Get/create the expression component of this ChartBuilder statement.
         */
        final String expressionText = statementLabelExtractorMatcher.group(2);
        final Statement statement;
        if (unvalidatedStatementLabel.equalsIgnoreCase("comment")) {
            // The comment text is not parsed further; its hidden quotes
            // are restored before it is passed to the CommentStatement.
            statement = new CommentStatement(
                    quoteHider.restoreQuotes(expressionText));
        }
        else {
            /*
             * Obtain the target fields.
             * Remove whitespace -- effectively we are re-interpreting whitespace
             * to be meaningless everywhere, including inside fields.
             */
            final Pattern whitespacePattern = Pattern.compile("\\s*");
            final Matcher whitespaceMatcher
                = whitespacePattern.matcher(expressionText);
            // All whitespace is removed, including inside field names and quoted text: "a * b = f(
            // x )" becomes "a*b=f(x)".
            final String expressionCondensed
                    = whitespaceMatcher.replaceAll("");
            
            /* A pattern and matcher that captures the target-field list. */
            final Pattern expressionPattern = Pattern.compile(
                    "(" + "([^=_]" + "[^=]*" + ")=)?" + "(.*)");
            final Matcher expressionMatcher
                    = expressionPattern.matcher(expressionCondensed);
            if (!expressionMatcher.matches()) {
                throw new UnparseableTextException(
                        "Could not parse statement "
                        + statementText);
            }
            
            /* Get the list of target fields (which may be null). */
            final String targetFieldListInput = expressionMatcher.group(2);
            
            /* Get the function call. */
            final String functionCallText = expressionMatcher.group(3);
            final FunctionCall functionCall
                    = new FunctionParser(quoteHider, library)
                    .parseFunctionCall(
                    statementLabel,
                    functionCallText);
            
            /* Finally make the Statement instance. */
            try {
                // Targets are separated by '*', so "a*b" yields ["a", "b"].
                statement = targetFieldListInput == null
                        ? new ProgramStatement(statementLabel, functionCall)
                        : new ProgramStatement(
                        statementLabel,
                        functionCall,
                        targetFieldListInput.split("\\*"));
            } catch (StatementMismatchException ex) {
                // A mismatch between the call and the label is reported against the label's own
                // argument definition.
                throw new BadArgumentException(null, statementText, statementLabel, statementLabel.getArgumentDefinition());
            } catch (RuntimeException e) {
               	// Any other runtime failure while building the statement is reported as
               	// unparseable text, with the original exception as its cause.
               	throw new UnparseableTextException(statementText, e); 
            }

        }
        return statement;
    }
}
