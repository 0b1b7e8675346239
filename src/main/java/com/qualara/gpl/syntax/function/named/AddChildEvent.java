package com.qualara.gpl.syntax.function.named;

import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCallEvent;

/**
 * This is an event signaling that a child node has been added to the source
 * function call.
 */
public final class AddChildEvent extends FunctionCallEvent {

    public final FunctionCall child;

    /**
     * Fired by NamedArgument after a parameter is added. With assertions enabled, a null child
     * fails here.
     */
    AddChildEvent(FunctionCall source, FunctionCall child) {
        super(source);
        assert child != null;
        this.child = child;
    }

    public String toString() {
        return "AddChildEvent(" + source.toString() + "," + child.toString() + ")";
    }
}
