package com.qualara.gpl.syntax.function.named;

import com.qualara.gpl.syntax.function.Argument;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The container class for the arguments of a function call.
 */
public final class NamedArgument extends Argument {

    // type->fc
    private final Map args = new LinkedHashMap(5);

    public NamedArgument() {
    }

    public NamedArgument(FunctionCall fc) {
        this();
        addParameter(fc);
    }

    public NamedArgument(List fcs) {
        // An empty list gives an empty argument. Two calls with the same return type make
        // addParameter throw IllegalStateException.
        this((FunctionCall[]) fcs.toArray(new FunctionCall[fcs.size()]));
    }

    public NamedArgument(FunctionCall[] fcs) {
        this();
        for (int i = 0; i < fcs.length; i++) {
            addParameter(fcs[i]);
        }
    }

    /**
     * Adds the given function call as a parameter of this argument. If this
     * argument already contains a function call argument for the same type as
     * that returned by the given function call, then an IllegalStateException
     * will be thrown.
     */
    public void addParameter(FunctionCall fc) {
        Type type = fc.getReturnType();
        // Read before adding. The event is fired only if this argument already has an owning call.
        FunctionCall oldParent = getOwner();

        // Checked before the definition check in addParameterSilently. A duplicate type reports
        // IllegalStateException even if the type is also undefined.
        if (args.containsKey(type)) {
            throw new IllegalStateException("Argument " + type + " has already been defined");
        }

        addParameterSilently(fc);

        if (oldParent != null) {
            oldParent
                    .fireFunctionCallEvent(new AddChildEvent(oldParent, fc));
        }
    }

    // Adds the given parameter without firing any events.
    private void addParameterSilently(FunctionCall fc) {
        Type type = fc.getReturnType();

        FunctionCall parent = getOwner();
        // Without an owner there is no definition to check, so any type is accepted.
        if (parent != null) {
            if (!((NamedArgumentDefinition) parent.getArgumentDefinition())
                    .isDefined(type)) {
                throw new IllegalArgumentException("Undefined parameter " + type);
            }
        }

        // Keyed by return type, so each type holds at most one call. LinkedHashMap keeps insertion
        // order for toString and iteration.
        args.put(type, fc);
        fc.setNamedArgumentOwner(this);
    }

    /**
     * Replaces the parameter with same type with this parameter. If the
     * parameter does not yet exist within this named argument, then it will be
     * added.
     */
    public void replaceParameter(FunctionCall fc) {
        Type type = fc.getReturnType();
        if (!args.containsKey(type)) {
            addParameter(fc);
        } else {
            FunctionCall oldChild = getArgument(type);

            // Removing first clears the old child's owner before the new call is stored under the
            // same type key. This path skips addParameter's duplicate check.
            removeParameterSilently(oldChild);

            addParameterSilently(fc);

            FunctionCall oldParent = getOwner();
            if (oldParent != null) {
                // A single replace event is fired instead of a remove followed by an add.
                oldParent.fireFunctionCallEvent(new ReplaceChildEvent(oldParent, oldChild, fc));
            }
        }
    }

    public Map getArguments() {
        return Collections.unmodifiableMap(args);
    }

    public FunctionCall getArgument(Type type) {
        return (FunctionCall) args.get(type);
    }

    public String toString() {
        if (args.size() == 1) {
            // If the argument contains only one parameter, omit the brackets
            return String.valueOf(args.values().iterator().next());
        }
        return String.valueOf(args.values());
    }

    /**
     * An empty named argument equals a PrimitiveArgument with no primitives. Both spellings of an
     * empty argument list then compare equal in this direction.
     */
    public boolean equals(Object other) {
        if (args.isEmpty() && other != null) {
            if (other instanceof PrimitiveArgument) {
                if (((PrimitiveArgument) other).getPrimitives().isEmpty()) {
                    return true;
                }
            }
        }

        if (!(other instanceof NamedArgument)) {
            return false;
        }

        NamedArgument namedArgument = (NamedArgument) other;

        return args.equals(namedArgument.args);
    }

    /**
     * Any hash-based set or map keyed by a NamedArgument fails here.
     */
    public int hashCode() {
        throw new UnsupportedOperationException("Do not use NamedArgument as a key");
    }

    public void removeParameter(FunctionCall fc) {
        FunctionCall parent = getOwner();
        Type type = fc.getFunction().getReturnType();
        // Types the owner's definition marks as required cannot be removed. Without an owner
        // nothing is required.
        if (isRequired(type)) {
            throw new IllegalArgumentException("Type " + type + " is required");
        }

        removeParameterSilently(fc);

        if (parent != null) {
            parent
                    .fireFunctionCallEvent(new RemoveChildEvent(parent, fc));
        }
    }

    private void removeParameterSilently(FunctionCall fc) {
        // Removes by value using FunctionCall equality. If fc is absent, this throws and leaves
        // fc's owner unchanged.
        if (!args.values().remove(fc)) {
            throw new IllegalStateException("Function call not found " + fc);
        } else {
            fc.setNamedArgumentOwner(null);
        }
    }

    /**
     * Returns true if the given type is required by the owning function call
     * of this argument. Returns false if no owner has been assigned yet.
     */
    public boolean isRequired(Type type) {
        FunctionCall fc = getOwner();

        if (fc == null) {
            return false;
        }

        NamedArgumentDefinition def = (NamedArgumentDefinition) fc.getArgumentDefinition();
        return def.isRequired(type);
    }
}
