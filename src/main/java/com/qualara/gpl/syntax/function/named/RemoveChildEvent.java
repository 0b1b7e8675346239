package com.qualara.gpl.syntax.function.named;

import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCallEvent;

/**
 * An event indicating that the specified child of the source {@link FunctionCall}
 * has been removed.
 */
public final class RemoveChildEvent extends FunctionCallEvent {

    public final FunctionCall child;

    /**
     * Fired by NamedArgument.removeParameter after the child has been removed. With assertions
     * enabled, a null child fails here.
     */
    RemoveChildEvent(FunctionCall source, FunctionCall child) {
        super(source);
        assert child != null;
        this.child = child;
    }

    public String toString() {
        return "RemoveChildEvent(" + source.toString() + "," + child.toString() + ")";
    }
}
