package com.qualara.vis.exception;

/**
 * Unchecked exception for a specification value that cannot be built, such as
 * a length with an unknown unit or an unknown name of an enumerated type.
 */
public class SpecificationException extends RuntimeException {

    public SpecificationException( final String message ) {
        super( message );
    }

}
