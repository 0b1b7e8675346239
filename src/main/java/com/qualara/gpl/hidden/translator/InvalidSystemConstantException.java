package com.qualara.gpl.hidden.translator;

/**
 * Thrown when a system constant is unknown or its value cannot be converted for the place it is
 * used in.
 */
public final class InvalidSystemConstantException extends Exception {
    public InvalidSystemConstantException(String message) {
        super(message);
    }

    public InvalidSystemConstantException(String message, Throwable cause) {
        super(message, cause);
    }
}
