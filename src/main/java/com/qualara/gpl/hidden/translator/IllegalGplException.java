package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.syntax.statement.StatementList;

/**
 * Thrown when GPL that parsed correctly breaks a rule of the language as a whole, e.g. a PAGE end
 * without a begin. The offending statements are kept.
 */
public final class IllegalGplException extends Exception {
    private final StatementList gpl;

    public IllegalGplException(StatementList gpl, String message) {
        super(message);
        this.gpl = gpl;
    }

    /**
     * The statements in which the rule was broken.
     */
    public StatementList getGpl() {
        return gpl;
    }
}
