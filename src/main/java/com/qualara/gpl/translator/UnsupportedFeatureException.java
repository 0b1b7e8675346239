package com.qualara.gpl.translator;

/**
 * Thrown when a GPL program uses a feature that the translation into a
 * visualization specification does not support.
 */
public final class UnsupportedFeatureException extends Exception
{
    public UnsupportedFeatureException(String message)
    {
        super(message);
    }
}
