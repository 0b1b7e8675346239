package com.qualara.gpl.syntax.function.named;

import com.qualara.gpl.syntax.function.Argument;
import com.qualara.gpl.syntax.function.ArgumentDefinition;
import com.qualara.gpl.syntax.function.ArgumentException;
import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.function.UnsupportedArgumentException;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The {@link ArgumentDefinition} for arguments to a function call. The types
 * are defined as required or not.
 */
public final class NamedArgumentDefinition extends ArgumentDefinition {

    private final Map aliases = new HashMap(3);

    private final Set optionalTypes = new HashSet(5);

    private final Set requiredTypes = new HashSet(5);

    public NamedArgumentDefinition() {
    }

    public NamedArgumentDefinition(Type t, boolean required) {
        this();
        define(t, required);
    }

    /**
     * Defines the given type for this argument definition. The required
     * parameter indicates whether or not the given type is required.
     * 
     * @throws IllegalStateException
     *             thrown if this type has already been defined for this
     *             definition.
     */
    public void define(Type t, boolean required) {
        // A type may be defined only once, either required or optional, so the two sets never
        // overlap.
        if (requiredTypes.contains(t) || optionalTypes.contains(t)) {
            throw new IllegalStateException("Type " + t + " has already been defined for " + this);
        }

        if (required) {
            requiredTypes.add(t);
        } else {
            optionalTypes.add(t);
        }
    }

    /**
     * Defines an alias for the given function that may be later used by the
     * {@link #getAliasedFunction(String)} method to replace a used function
     * with the specified function.
     * 
     * @param alias
     *            An alias for a function
     * @param function
     *            The function the alias stands for
     */
    public void defineAlias(String alias, String function) {
        // Lookups lower-case the name with Locale.US, so the alias is stored lower-cased too.
        aliases.put(alias.toLowerCase(Locale.US), function);
    }

    /**
     * Takes a function name as an argument. If this {@link NamedArgumentDefinition}
     * contains an alias expansion for the given function, then the alias' value
     * is returned, otherwise, <code>null</code> is returned.
     * 
     * @param functionName
     *            The function that may be an alias.
     * @return The function that the alias represents or <code>null</code> if
     *         the given function name is not an alias.
     */
    public String getAliasedFunction(String functionName) {
        // Locale.US keeps lower-casing independent of the default locale, for example the Turkish
        // dotless i.
        functionName = functionName.toLowerCase(Locale.US);
        return (String) aliases.get(functionName);
    }

    /**
     * Takes a function name and returns the alias for it, if any. If there is
     * no alias for the given function, <code>null</code> is returned.
     * 
     * @param functionName
     *            The function
     * @return The alias for it, if any
     */
    public String getAliasForFunction(String functionName) {
        // Linear scan with a case-sensitive comparison. If several aliases map to the same
        // function, HashMap order decides which one is returned.
        for (Iterator iter = aliases.entrySet().iterator(); iter.hasNext();) {
            Map.Entry element = (Map.Entry) iter.next();
            if (element.getValue().equals(functionName)) {
                return (String) element.getKey();
            }
        }
        return null;
    }

    public Set getDefinedArguments() {
        // Builds a new read-only snapshot on every call, including every isDefined check.
        Set allArguments = new HashSet(optionalTypes.size() + requiredTypes.size());
        allArguments.addAll(optionalTypes);
        allArguments.addAll(requiredTypes);
        return Collections.unmodifiableSet(allArguments);
    }

    public boolean isRequired(Type type) {
        return requiredTypes.contains(type);
    }

    public boolean isDefined(Type type) {
        return getDefinedArguments().contains(type);
    }

    /**
     * Asserts that the given argument is valid for this definition. If the
     * argument is inconsistent with this definition then an
     * ArgumentException will be thrown.
     * 
     * @param arg
     *            The argument to validate
     * @throws ArgumentException
     *             thrown if the argument is unsupported, has unexpected
     *             parameters or lacks required ones.
     */
    public void validateArgument(Argument arg) throws ArgumentException {
        NamedArgument namedArg;

        if (arg instanceof NamedArgument) {
            namedArg = (NamedArgument) arg;
        } else if (arg instanceof PrimitiveArgument) {
            // A non-empty primitive argument is rejected. An empty one is checked as an empty
            // named argument, so only missing required types can fail.
            if (!((PrimitiveArgument) arg).getPrimitives().isEmpty()) {
                throw new UnsupportedArgumentException(Collections.singletonList(this), arg);
            }

            namedArg = new NamedArgument();
        } else {
            throw new UnsupportedArgumentException(Collections.singletonList(this), arg);
        }

        // Validates the argument containers
        Map argMap = namedArg.getArguments();
        // Excess is the supplied types minus the required and optional ones.
        Set excessiveArgs = new HashSet(argMap.keySet());
        excessiveArgs.removeAll(requiredTypes);
        excessiveArgs.removeAll(optionalTypes);
        if (!excessiveArgs.isEmpty()) {
            // Collects the offending function calls rather than their types. The identity set
            // keeps distinct calls even if they are equal.
            Set memberFunctionCalls = new IdentitySet(excessiveArgs.size());
            for (Iterator iter = excessiveArgs.iterator(); iter.hasNext();) {
                Type element = (Type) iter.next();
                memberFunctionCalls.add(argMap.get(element));
            }
            // Excess is reported before anything missing. An argument with both problems reports
            // only the unexpected ones.
            throw new UnexpectedArgumentsException(memberFunctionCalls, Collections.singletonList(this), namedArg);
        }

        // For required {A, B} and supplied {A, C} with C optional, the missing set is {B}.
        Set missingArgs = new HashSet(requiredTypes);
        missingArgs.removeAll(argMap.keySet());
        if (!missingArgs.isEmpty()) {
            throw new MissingArgumentsException(Collections.singletonList(this), missingArgs,
                    namedArg);
        }
    }

    public int hashCode() {
        // Uses the same two sets that equals compares. Aliases affect neither.
        return 3 * optionalTypes.hashCode() + 7 * requiredTypes.hashCode() + 23;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof NamedArgumentDefinition)) {
            return false;
        }

        NamedArgumentDefinition def = (NamedArgumentDefinition) obj;
        return optionalTypes.equals(def.optionalTypes) && requiredTypes.equals(def.requiredTypes);
    }

    public String toString() {
        List requiredList = new ArrayList(requiredTypes);
        // Sorting needs Type to be Comparable. It gives the same text regardless of hash order.
        Collections.sort(requiredList);

        List optionalList = new ArrayList(optionalTypes);
        Collections.sort(optionalList);

        return ("(required=" + requiredList + ", optional=" + optionalList + ")");
    }

}
