package com.qualara.vis.exception;

/**
 * Checked exception for a parameter that a specification cannot accept. The
 * message names the kind of problem (a message key) and the offending parameter.
 */
public class BadParameterException extends Exception {

    public BadParameterException( final String messageKey, final String parameter ) {
        super( messageKey + ": " + parameter );
    }

}
