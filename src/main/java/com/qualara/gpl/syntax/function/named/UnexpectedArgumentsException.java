/*
 * Reports parameters that an argument definition does not accept, holding the offending function
 * calls in a set. An identity set passed in stays identity-based, and any other set is copied into
 * a hash set.
 */
package com.qualara.gpl.syntax.function.named;

import com.qualara.gpl.syntax.function.ArgumentException;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Thrown if the given arguments are unexpected for a function's {@link NamedArgument}
 */
public final class UnexpectedArgumentsException extends ArgumentException {

    private final Set functionCalls;

    public UnexpectedArgumentsException(Set unexpectedArguments, List definitions, NamedArgument namedArg) {
        super(createMessage(definitions, unexpectedArguments), definitions, namedArg);

        // This check runs after super has built the message, so an empty set throws
        // IllegalArgumentException instead of yielding this exception.
        if (unexpectedArguments.isEmpty()) {
            throw new IllegalArgumentException("FunctionCalls must be specified");
        }

        if (unexpectedArguments instanceof IdentitySet) {
            this.functionCalls = new IdentitySet(unexpectedArguments);
        } else {
            this.functionCalls = new HashSet(unexpectedArguments);
        }
    }

    public Set getUnexpectedArguments() {
        return Collections.unmodifiableSet(this.functionCalls);
    }

    private static String createMessage(List definitions, Set arguments) {
        // A single call c gives "Argument [c] is unexpected by ...", and any other count uses the
        // plural form.
        if (arguments.size() == 1) {
            return "Argument " + arguments + " is unexpected by " + definitions;
        } else {
            return "Arguments " + arguments + " are unexpected by " + definitions;
        }
    }
}
