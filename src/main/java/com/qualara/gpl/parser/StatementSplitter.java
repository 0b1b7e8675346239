package com.qualara.gpl.parser;

import com.qualara.gpl.semantics.GplLibrary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The StatementSplitter class is responsible for breaking the
 * raw text into individual stand-alone statements (as opposed
 * to modeling statements' specific syntax).
 * 
 */
public class StatementSplitter {
    
    private List result;

    /**
     * Text before the first label is dropped, and each statement is trimmed.
     */
    public StatementSplitter(
            final String statementList) {
        this.result = new ArrayList(10);
        final String statementRegex = makeStatementLabelPattern();
        // COMMENTS mode ignores literal whitespace in the pattern and treats '#' as the start of a
        // comment. Labels containing spaces or '#' would therefore not match as written.
        final Pattern p = Pattern.compile(
                "((" + statementRegex + ")" + "\\s*:"
                // Each statement runs lazily up to the next statement
                // label or the end of the text.
                + ".*?" + "(?=" + statementRegex + "\\s*:" + "|$)" + ")",
                Pattern.DOTALL | Pattern.COMMENTS | Pattern.CASE_INSENSITIVE);
        final Matcher matcher = p.matcher(statementList);
        while (matcher.find()) {
            result.add(matcher.group(0).trim());
        }
    }

    /**
     * Builds an alternation such as "(a|b|c)" from the raw label strings, in set iteration order.
     * At least one label is required: with none, the result is ")".
     */
    public static String makeStatementLabelPattern() {
        final Set labels = GplLibrary.getInstance().getAllStatementLabels();
        final StringBuffer resultText = new StringBuffer(20 * labels.size());
        resultText.append("(");
        for (Iterator itor = labels.iterator(); itor.hasNext();) {
            final String element = (String) itor.next();
            resultText.append(element);
            resultText.append("|");
        }
        resultText.setCharAt(resultText.length() - 1, ')');
        return resultText.toString();
    }
    
    public long size() {
        return result.size();
    }
    
    public String get(int index) {
        return (String) result.get(index);
    }
}
