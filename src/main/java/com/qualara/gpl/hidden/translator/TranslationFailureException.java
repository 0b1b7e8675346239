package com.qualara.gpl.hidden.translator;

/**
 * Thrown when a GPL construct cannot be turned into a visualization specification; the message
 * names the construct that failed.
 */
public final class TranslationFailureException extends Exception {
    public TranslationFailureException(String message) {
        super(message);
    }

    public TranslationFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
