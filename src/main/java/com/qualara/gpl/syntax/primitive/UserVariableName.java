package com.qualara.gpl.syntax.primitive;

/**
 * The name of a variable defined in the GPL program, e.g. by a DATA or TRANS
 * statement.
 */
public final class UserVariableName extends VariableName {

    /**
     * Rejects names that fail GPLNameRules with IllegalArgumentException; null fails earlier with
     * NullPointerException.
     */
    public UserVariableName( final String name ) {
        super( name );
        checkValid();
    }

}
