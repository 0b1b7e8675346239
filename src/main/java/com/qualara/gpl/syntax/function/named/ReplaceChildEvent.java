package com.qualara.gpl.syntax.function.named;

import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCallEvent;

/**
 * An event indicating that the oldChild of the source {@link FunctionCall} has
 * been removed and that that {@link FunctionCall} is being replaced with the
 * newChild.
 */
public final class ReplaceChildEvent extends FunctionCallEvent {

    public final FunctionCall oldChild;

    public final FunctionCall newChild;

    /**
     * Fired by NamedArgument.replaceParameter after oldChild was removed and newChild stored under
     * the same type. Both children are asserted non-null.
     */
    ReplaceChildEvent(FunctionCall source, FunctionCall oldChild, FunctionCall newChild) {
        super(source);

        assert oldChild != null;
        assert newChild != null;

        this.oldChild = oldChild;
        this.newChild = newChild;
    }

    public String toString() {
        return "ReplaceChildEvent(" + source.toString() + "," + oldChild.toString() + "," + newChild.toString() + ")";
    }
}
