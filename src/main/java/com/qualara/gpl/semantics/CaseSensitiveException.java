package com.qualara.gpl.semantics;

/**
 * CaseSensitiveException is a subclass of a generic UndefinedException.
 * This version of an UndefinedException indicates the cause of the problem
 * occurred because of a case sensitivity problem -- the term being searched
 * for would have been found if the case of letters had been ignored.
 * <p>
 * This class provides the correctly-cased String.
 */
public final class CaseSensitiveException extends UndefinedException {
    
    private final String suggested;

    /**
     * suggestedIn is the existing name that equals the requested one ignoring case, for example
     * "Element" when "element" was requested.
     */
    CaseSensitiveException(
            final Class nameSpaceIn,
            final String name,
            final String suggestedIn) {
        super(nameSpaceIn, name);
        this.suggested = suggestedIn;
    }
    
    public String getMessage() {
        return super.getMessage() + ".  Perhaps you meant " + suggested + ".";
    }

    public String getSuggested() {
        return this.suggested;
    }
}
