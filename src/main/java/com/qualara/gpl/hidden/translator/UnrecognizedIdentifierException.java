/*
 * Checked exception for an identifier that could not be resolved; the message shows the identifier
 * and its runtime class, so a null identifier throws NullPointerException.
 */
package com.qualara.gpl.hidden.translator;

public final class UnrecognizedIdentifierException extends Exception {
    public UnrecognizedIdentifierException(final Object identifier) {
        super("Could not resolve identifier: "
                + identifier
                + " ("
                + identifier.getClass().getName()
                + ")");
    }
}
