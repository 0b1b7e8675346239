package com.qualara.gpl.syntax.expressions;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Expander expands a valid expression into its sum of components. The components
 * are created by distributing algebraically.  For example,
 * <pre>(a1+a2)*(b1+b2)</pre> becomes <pre>a1*b1 + a1*b2 + a2*b1 + a2*b2</pre>.
 * </p>
 */

final class Expander {

    //Remove parenthesis that are:
    // i. Not immediately preceded or followed by a forward slash.
    // ii. Start with a left paren, enclose anything other than a left or right paren and 
    // end with a right paren.
    // For example: "(age)"
    private static final Pattern PARENS_ALLOWED_TO_REMOVE = Pattern.compile("(?<!/)(\\(([^()]+)\\))(?!/)");
    
    private final String expanded;
    private int termCount;        // the number of terms in the expanded expression
    private int dimensionCount;   // the maximum number of items multiplied in a term
    private int levelCount;       // the maximum number of "/" levels in a term

    // **** begin exported methods ***

    /**
     * Expands an expression.
     * @param originalExpression an expression
     * @throws InvalidExpressionException if there is an error in the expression syntax
     */
    Expander(String originalExpression) throws InvalidExpressionException {
        // termCount, dimensionCount and levelCount are set as side effects of this call, so they
        // only hold values once construction has finished.
        expanded = expandExpression(originalExpression);
    }

    /**
     * Returns the expanded expression.
     */
    public String getExpandedExpression() {
        return expanded;
    }

    /**
     * Returns the number of terms in the expanded expression.
     */
    public int getTermCount() {
        return termCount;
    }

    /**
     * Returns the number of multiplied items in a term.
     *
     */ 
    int getDimensionCount() {
        return dimensionCount;
    }

    // **** begin supporting methods ***

    /**
     * Expands an expression into a sum of terms by distributing products over sums.
     * @param originalExpression an expression to expand
     * @throws InvalidExpressionException if there is an error in the expression syntax
     */  
    private String expandExpression(final String originalExpression) throws InvalidExpressionException {

        // Each array holds 100 entries. sterm uses slot 0 for "1" plus one slot per distinct
        // variable, and note counts operators since the last top-level '+'. Going past either
        // limit throws ArrayIndexOutOfBoundsException.
        final int MAXNOTE = 100;

        int
            depth = 0,        // current parenthesis depth
            note = 0,         // index of the current note (one per operator)
            symIndex = 0,     // index in sterm of the most recently read variable
            groupStart = 0,   // note at which the current parenthesised group started
            symCount = 1,     // number of used entries in sterm
            level = 1;        // current "/" level

        boolean
            isVar = false,      // whether or not current token is a valid var name
            wasVar,             // whether or not previous token was a valid var name
            inGroup = false;    // whether a "(" was read that has not been closed or interrupted yet

        final String operators = "+/*();";
        final String endToken = ";";

        final int PRODUCT = 3;
        final int QUOTIENT = 2;
        final int TERM = 1;

        String lastsym,
            sym,
            expandedExpression ="";    // the expression after construction of the sum of terms
        int[]
            opDepth = new int[MAXNOTE],   // parenthesis depth of the operator at each note
            opKind = new int[MAXNOTE],    // kind of the operator at each note
            symIdx = new int[MAXNOTE],    // index of the sym plus one at each note, negative inside a group
            symDepth = new int[MAXNOTE],  // parenthesis depth of the sym at each note
            work = new int[MAXNOTE];      // working storage for the distribution
        String[] sterm = new String[MAXNOTE];

        // end simple declaration, begin initializations

        if (originalExpression == null) {
            return expandedExpression;
        }
        if (originalExpression.length() < 1) {
            return expandedExpression;
        }

        // quoted strings need the special tokenizer unless every quote belongs to a system constant
        StringTokenizer expStrTknizer;
        // The plain tokenizer is used when there are no quotes, or when every quote follows a '.'.
        // Otherwise Tokenizer keeps each quoted string as one token.
        boolean normalOrSystemConstant = isNormalOrSystemConstant(originalExpression, 0);

        if (normalOrSystemConstant) {
            expStrTknizer = new StringTokenizer(originalExpression, operators, true);  
        } else {
            expStrTknizer = new Tokenizer(originalExpression, operators, true);  
        }

        // this assignment of sym is necessary for the case of the empty expression, which is
        // used an an acceptable value for some arguments
        sym = endToken;
        dimensionCount = 1;
        levelCount = 1;
        // Slot 0 is taken by "1", so a literal 1 reuses it and new variables start at index 1.
        sterm[0] = "1";
        boolean fini = true;
        while (fini) {
            lastsym = sym;
            sym = endToken;
            // Read in a symbol (there could be spaces involved)
            boolean stringok = true;
            while (stringok) {
                if (expStrTknizer.hasMoreTokens()) {
                    // Tokens are trimmed and blank ones skipped, so spaces around operators are
                    // ignored. Once the input runs out, sym stays the end token.
                    sym = expStrTknizer.nextToken().trim();
                    if (sym.length() > 0) {
                        stringok = false;
                    }
                } else {
                    stringok = false;
                }
            }
            // The loop stops only after two end tokens in a row. The first lets the last real
            // symbol be handled as lastsym, and the second flushes the final term through the '+'
            // branch.
            if ((lastsym.equals(endToken)) && (sym.equals(endToken))) {
                fini = false;
            }  
            wasVar = isVar;
            isVar = isVariable(operators, sym);

            if (isVar) {
                // see if the symbol has appeared before
                symIndex = symCount;
                // The comparison is case sensitive. A repeated variable gets the index of its
                // earlier entry, so each name is stored once.
                for (int i = 0; i < symCount; i++) {
                    if (sym.equals(sterm[i])) {
                        symIndex = i;
                    }
                }
                if (symIndex == symCount) {
                    sterm[symCount] = sym;
                    symCount++;
                }
            } // endif isVar

            if (!fini && depth > 0) {
                throw new InvalidExpressionException(
                    "Unmatched parentheses in expression", originalExpression
                );
            }

            // Each pass acts on lastsym and uses sym as lookahead. This branch runs when the next
            // symbol is an operator other than "(", or the end, so lastsym has to close an
            // operand.
            if (!isVar && !sym.equals("(") && fini) {
                if (lastsym.equals(")")) {
                    if (depth == 0) {
                        throw new InvalidExpressionException(
                            "Unmatched parentheses in expression", originalExpression
                        );
                    }
                    depth--;
                    if (inGroup) {
                        // mark the symbols of the group that was just closed
                        for (int i = groupStart; i <= note && groupStart < note; i++) {
                            symIdx[i] = -symIdx[i];
                        }
                        inGroup = false;
                    }
                } else if (wasVar) {
                    // The index is stored plus one so that 0 means no symbol at this note, and the
                    // sign stays free for group marking.
                    symIdx[note] = symIndex + 1;   // the index number of the sym plus one
                    symDepth[note] = depth;
                } else {
                    throw new InvalidExpressionException(
                        "Expecting ) or } or ] or variable", originalExpression
                    );
                }
            } else if (lastsym.equals("*")) {
                opDepth[note] = depth;
                opKind[note] = PRODUCT;
                note++;
                level = 1;
            } else if (lastsym.equals("/")) {
                inGroup = false;
                opDepth[note] = depth;
                opKind[note] = QUOTIENT;
                note++;
                level++;
                if (level > levelCount) {
                    levelCount = level;
                }
            } else if (lastsym.equals("+") || !fini) {
                inGroup = false;
                opDepth[note] = depth;
                opKind[note] = TERM;
                // A '+' at depth 0, or the end, closes a top-level term. That term is expanded and
                // appended, and notes restart at 0. Inside parentheses the '+' is only recorded.
                if (depth == 0) {
                    expandedExpression = distribute(note, work, opDepth, opKind, symDepth, symIdx, expandedExpression, sterm);
                    note = 0;
                } else {
                    note++;
                }
                level = 1;
            } else if (lastsym.equals("(")) {
                depth++;
                inGroup = true;
                groupStart = note;
            } else {
                // Reached when two operands are adjacent or an operator is misplaced, for example
                // "a b" or "a*+b".
                if (!lastsym.equals(endToken)) {
                    throw new InvalidExpressionException("Expecting ( or + or * or /", originalExpression);
                }
            }
        }

        if (depth != 0) {
            throw new InvalidExpressionException("Unmatched parentheses", originalExpression);
        }
        // Removes the parentheses around the whole result, using the same quote handling that
        // chose the tokenizer.
        expandedExpression = removeUnneededParenthesis(expandedExpression, normalOrSystemConstant); 
        return expandedExpression;
    }

    /**
     * @param s the expression
     * @param start the index to start searching for quotes
     * @return true if every quoted string found belongs to a system constant (or there is none)
     */
    private boolean isNormalOrSystemConstant(String s, int start) {
        // A quote counts as a system constant only when it directly follows '.', as in a."b". The
        // matching closing quote is skipped and the scan resumes after it. A quote after '.' that
        // is never closed still counts.
        int firstQuoteIndex = s.indexOf("\"", start);
        if (firstQuoteIndex < 0) {
            return true;
        } else {
            boolean systemConstStart = false;
            if (firstQuoteIndex == start) {
                systemConstStart = false;
            } else {
                char c = s.charAt(firstQuoteIndex - 1);
                if (c == '.') {
                    systemConstStart = true;
                }
            }
            if (systemConstStart == false) {
                return false;
            } else {
                int secondQuoteIndex = s.indexOf("\"", firstQuoteIndex + 1);
                if (secondQuoteIndex == -1) {
                    return true;
                } else {
                    return isNormalOrSystemConstant(s, secondQuoteIndex + 1);
                }
            }
        }
    }

    /**
     * @param s the operator characters
     * @param sym
     * @return <tt>true</tt> if sym is not an operator.
     */
    private boolean isVariable(String s, String sym) {
        // If quoted string, it's a var name
        if (sym.indexOf("\"") > -1) {
            return true;
        }
        // should be a valid variable name
        boolean q = true;
        // Delimiters come back as one-character tokens, so containing no operator character marks
        // a name. The end token ";" is an operator and is never a variable.
        for (int i = 0; i < s.length(); i++) {
            q = q && (sym.indexOf(s.substring(i, i + 1)) < 0);
        }
        return q;
    }

    /**
     * Distributes algebraically and appends the resulting terms to the expression.
     */
    private String distribute(
        int note, int[] v, int[] opDepth, int[] opKind, int[] symDepth, int[] symIdx,
        String expandedExpression, String[] sterm
    ) {
        final int TERM = 1;
        final int QUOTIENT = 2;

        // flag marks notes already consumed by earlier passes. Each pass collects the unflagged
        // notes in v and emits one term.
        boolean[] flag = new boolean[(note + 1)];
        String[] oper = new String[(note + 1)];
        for (int i = 0; i <= note ; i++) {
            flag[i] = false;
        }

        boolean done = false;
        // One pass per term. For a*(b+c) the first pass gives a*b and the next gives a*c, with
        // termCount growing by one each time.
        while (!done) {                                                     /* distribute product over sum of terms */
            done = true;
            boolean more = true;
            boolean search = true;
            int k = -1;
            int pk = -1;
            while (more) {
                k++;
                if (!flag[k]) {
                    pk++;
                    v[pk] = k;
                    // The note at index note was set to TERM at depth 0 before this call, so the
                    // walk always stops there.
                    while (search && opKind[k] == TERM) {
                        more = false;
                        search = false;
                        int pk1 = opDepth[k];
                        if (pk1 > 0) {
                            more = true;
                            search = true;
                            // Only the first inner '+' met in a pass moves to the next
                            // alternative. It is flagged so later passes skip it, and the loop
                            // below sets or clears the flags of earlier notes segment by segment.
                            if (done) {
                                int m = pk1;
                                int p = symDepth[k] + 1;
                                boolean mark = true;
                                boolean nullify = true;
                                flag[k] = true;
                                more = false;

                                // set the flag for which notes are to be positive and which are to be nullified

                                for (int seg = k - 1; seg >= 0; seg--) { /* for each segment (sum) */
                                    if (opDepth[seg] < p) {
                                        p = opDepth[seg];
                                        nullify = (opKind[seg] != TERM);
                                        if (nullify) {
                                            p++;
                                        }
                                        if (p <= m) {
                                            mark = false;
                                        }
                                    }
                                    if (nullify) {
                                        flag[seg] = mark;
                                    }
                                }
                            } else {
                                k++;
                                // Every other inner sum keeps its current alternative: notes at
                                // the same depth or deeper are skipped.
                                while (pk1 <= opDepth[k]) {             /* check for changes in the level */
                                    k++;
                                }
                            }
                            done = false;
                        }
                    }
                    // oper[pk] is the operator written after factor pk. addTerm never writes one
                    // after the last factor.
                    oper[pk] = "*";
                    if (opKind[k] == QUOTIENT) {
                        oper[pk] = "/";
                    }
                }
            }

            // add a term
            expandedExpression = addTerm(pk, symIdx, v, sterm, expandedExpression, oper);
            this.termCount++;
        }

        expandedExpression = removeUnneededParenthesis(expandedExpression, false);
        return expandedExpression;
     } 

     /**
      * Removes parentheses that are not needed, leaving quoted strings untouched unless the
      * expression holds no quotes other than system constants.
      */
     protected String removeUnneededParenthesis(String expression, boolean normalOrSystemConstant) {
         if (normalOrSystemConstant) {
             Matcher matcher = PARENS_ALLOWED_TO_REMOVE.matcher(expression);
             // Parentheses that touch a '/' stay, so x/(a) and (a)/y are unchanged, while (age)
             // becomes age.
             return matcher.replaceAll("$2");
         } else {
             // After the split, text outside quotes sits at even indices and quoted text at odd
             // ones. Only the outside parts are rewritten, so a."(x)" keeps its parentheses.
             String[] allStrings = expression.split("\"");
             expression = "";
             int i = 0;
             for (i = 0; i < allStrings.length - 1; i += 2) {
                 String str = allStrings[i];
                 Matcher matcher = PARENS_ALLOWED_TO_REMOVE.matcher(str);
                 str = matcher.replaceAll("$2");
                 expression += str + "\"" + allStrings[i + 1] + "\"";
             }
             // a trailing part outside of quotes
             if (allStrings.length % 2 == 1) {
                 String str = allStrings[i];
                 Matcher matcher = PARENS_ALLOWED_TO_REMOVE.matcher(str);
                 str = matcher.replaceAll("$2");
                 expression += str;
             }
             return expression;
         }
     }
      
      private String addTerm(
        int pk, int[] symIdx, int[] v, String[] sterm, String expandedExpression, String[] oper
    ) {
        
        StringBuffer buffer = new StringBuffer(expandedExpression);
        int factors = 1;
        boolean
            canOpen = true,
            isOpen = false;
        String term = "";

        // '+' goes only between terms, never before the first one.
        if (!expandedExpression.equals("")) {
            buffer.append("+");
        }

        for (int k = 0; k <= pk; k++) {
            int sym = symIdx[v[k]];
            int index = Math.abs(sym) - 1;
            // a negative index marks a symbol inside a parenthesised group
            if ((pk > 0) && (sym < 0) && canOpen) {
                term = new StringBuffer().append(term).append("(").toString();
                canOpen = false;
                isOpen = true;
            }
            // A note with no symbol has index -1 and adds only its operator.
            if (index > -1) {
                term = term.concat(sterm[index].trim());
            }
            // When k equals pk, this reads one entry past the term. The parenthesis closes anyway
            // because of the k == pk test.
            int nextSym = symIdx[v[k + 1]];
            if ((pk > 0) && ((nextSym > 0) || (k == pk)) && isOpen) {
                term = new StringBuffer().append(term).append(")").toString();
                canOpen = true;
                isOpen = false;
            }
            if (k != pk) {
                term = new StringBuffer().append(term).append(oper[k]).toString();
                if (oper[k].equals("*")) {
                    // Only '*' adds a factor, so a*b/c counts 2. dimensionCount keeps the largest
                    // count over all terms.
                    factors++;
                }
            }
        }
        if (factors > dimensionCount) {
            dimensionCount = factors;
        }
        
        buffer.append(term);
        return buffer.toString();
    }  

    // *** begin custom class Tokenizer ***

    /**
     * A subclass of StringTokenizer to handle the special case of
     * expressions that contain quoted user function parameters.  If the parameters are
     * passed through the generic tokenizer, as they stand, a change in case gets thrown off.
     *
     * To solve this problem, the string is pre-tokenized on the quote char ("), so as these
     * chunks occur in the general expression the quoted values can be re-inserted at the same
     * time.
     */

    private class Tokenizer extends StringTokenizer {

        // Instance vars.
        private List tokenizersAndQuotedStrings;
        private StringTokenizer tokenizer;

        // Constructors.

        /**
         * Constructs the object with the given delimiters.
         *
         * @param   str the input string
         * @param   delim the delimiters
         * @param   returnToken whether the delimiters are returned as tokens
         */
        public Tokenizer(String str, String delim, boolean returnToken) {
            // The inherited tokenizer state is bypassed, because hasMoreTokens and nextToken read
            // the parts list instead.
            super(str, delim, returnToken);
            makeTokenizersAndQuotedStrings(str, delim);
        }

        /**
         * private void makeTokenizersAndQuotedStrings(String str, String delim)
         *
         * Breaks the input String into a list of parts to process.  Each part will either
         * be a quote-free chunk and will have a StringTokenizer built for it or it will be
         * a quoted string chunk which needs no further tokenization.
         */
        private void makeTokenizersAndQuotedStrings(String str, String delim) {
            // A quoted part that follows a '.' is joined onto that chunk without its quotes, so
            // x+a."b" is tokenized from x+a.b into x, + and a.b.
            String[] parts = str.split("\"");
            tokenizersAndQuotedStrings = new ArrayList();
            for (int i = 0; i < parts.length; i=i+2) {
                int len = parts[i].length();
                if (len > 0 && parts[i].charAt(len-1) == '.' && i+1 < parts.length) {
                    tokenizersAndQuotedStrings.add(new StringTokenizer(
                                                        new StringBuffer().append(parts[i]).append(parts[i+1]).toString(), 
                                                        delim, true));
                } else {
                    // An empty chunk, from a leading quote or adjacent quoted strings, gets no
                    // tokenizer. A non-empty chunk always yields at least one token when
                    // delimiters are returned.
                    if (len > 0) {
                        tokenizersAndQuotedStrings.add(new StringTokenizer(parts[i], delim, true));
                    }
                    if (i+1 < parts.length) {
                        // Any other quoted string becomes a single token with its quotes, so
                        // f("a+b") yields f, (, "a+b" and ).
                        tokenizersAndQuotedStrings.add(new StringBuffer().append("\"").append(parts[i+1]).append("\"").toString());
                    }
                }
            }
        }

        /**
         * public boolean hasMoreTokens()
         * 
         * The method returns true if more tokens are present iether in the current active StringTokenizer or in any of the other parts of the input.
         */
        public boolean hasMoreTokens() {
            return (tokenizer != null) || (!tokenizersAndQuotedStrings.isEmpty());
        }

        /**
         * public String nextToken()
         *
         * Pops of the next item off of the list of parts (making appropriate updates to
         * the Tokenizer situation as necessary) and returns it.
         *
         * @return next item on the list
         */
        public String nextToken() {
            if (tokenizer == null) {
                // remove(0) throws on an empty list, so callers must check hasMoreTokens first, as
                // expandExpression does.
                Object obj = tokenizersAndQuotedStrings.remove(0);
                if (obj instanceof StringTokenizer) {
                    tokenizer = (StringTokenizer)obj;
                } else if (obj instanceof String) {
                    return (String)obj;
                }
            }
            String ret = tokenizer.nextToken();
            if (! tokenizer.hasMoreTokens()) {
                // An exhausted tokenizer is dropped, so hasMoreTokens only has to test for a
                // current tokenizer or parts left.
                tokenizer = null;
            }
            return ret;
        }
    }
}
