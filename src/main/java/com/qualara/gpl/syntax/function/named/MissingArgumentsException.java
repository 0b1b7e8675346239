/*
 * Reports that an argument lacks required parameters. The constructor builds the message from the
 * definitions and the missing set, then keeps its own insertion-ordered copy of that set, which
 * callers read back through a read-only view.
 */
package com.qualara.gpl.syntax.function.named;

import com.qualara.gpl.syntax.function.Argument;
import com.qualara.gpl.syntax.function.ArgumentException;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * This is an ArgumentException indicating that one or more required parameters
 * were missing for a given argument definition.
 */
public final class MissingArgumentsException extends ArgumentException {

    private final Set missingArguments;

    MissingArgumentsException(List defs, Set missingArguments, Argument arg) {
        super(buildMessage(defs, missingArguments), defs, arg);

        // The copy means later changes to the caller's set do not alter what this exception
        // reports, and LinkedHashSet keeps the given set's iteration order.
        this.missingArguments = new LinkedHashSet(missingArguments);
    }

    /**
     * Returns the set of missing arguments
     */
    public Set getMissingArguments() {
        return Collections.unmodifiableSet(missingArguments);
    }

    private static String buildMessage(List argumentDefinitions, Set missingArguments) {
        StringBuffer buf = new StringBuffer();
        buf.append("Required parameter");
        if (missingArguments.size() == 1) {
            // With exactly one missing type X this yields "Required parameter [X] is missing for
            // argument definitions ...". Any other count, zero included, takes the plural
            // "parameters ... are" branch.
            buf.append(" " + missingArguments + " is");
        } else {
            buf.append("s " + missingArguments + " are");
        }
        buf.append(" missing for argument definitions " + argumentDefinitions);
        return buf.toString();
    }
}
