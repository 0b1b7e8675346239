package com.qualara.gpl.util;

/**
 * Unchecked exception for a state the code believes cannot be reached, or for
 * a checked exception that cannot occur at that point.
 */
public class NeverShouldHappenException extends RuntimeException
{
    public NeverShouldHappenException(String message)
    {
        super(message);
    }

    public NeverShouldHappenException(Throwable cause)
    {
        super(cause);
    }
}
