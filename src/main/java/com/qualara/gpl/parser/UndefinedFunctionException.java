/*
 * Wraps a library lookup failure for an unresolved name, keeping the name as written and the
 * statement text; the original UndefinedException stays the cause, so a case-only mismatch still
 * carries its suggested spelling.
 */
package com.qualara.gpl.parser;

import com.qualara.gpl.semantics.UndefinedException;

/**
 * This exception indicates that the input tried to use a function that 
 * was undefined.
 *
 */
public final class UndefinedFunctionException extends GplParsingException {

    /**
     * Holds the unvalidated name exactly as the input spelled it.
     */
    public final String functionName;
    
    UndefinedFunctionException(
            final String unvalidatedFunctionName,
            final UndefinedException undefEx,
            final String expressionText) {
        
        super("Undefined function: " + expressionText,
                undefEx, expressionText);

        this.functionName = unvalidatedFunctionName;
    }

    protected String getMessageKey() {
        return "UndefinedFunctionException";
    }
    
    protected Object[] getMessageData() {
        // Only the bad text is supplied as message data, not functionName.
        return new Object[] { getBadText() };
    }

}
