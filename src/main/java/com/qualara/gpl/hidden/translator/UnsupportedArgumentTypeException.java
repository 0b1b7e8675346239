/*
 * Checked exception for a function call whose argument type is unsupported; the message embeds the
 * call's string form.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.syntax.function.FunctionCall;

public final class UnsupportedArgumentTypeException extends Exception {
    public UnsupportedArgumentTypeException(final FunctionCall functionCall) {
        super("Function call " + functionCall + " has an unsupported argument type");
    }
}
