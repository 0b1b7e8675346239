/*
 * Name that is accepted as a scale name only if it passes the GPL name rules at construction.
 * Equality, hashing and ordering all use the identifier.
 */
package com.qualara.gpl.syntax.primitive;

/**
 * Represents a name that may be used as a "scale" name.
 */
public final class ScaleName extends Name implements Comparable {

    public ScaleName( final String name ) {
        super( name );
        checkValid();
    }

    public int hashCode() {
        return getIdentifier().hashCode() + 23;
    }

    public boolean equals( final Object arg ) {
        if( !( arg instanceof ScaleName ) ) {
            return false;
        }
        final ScaleName i = ( ScaleName ) arg;
        return getIdentifier().equals( i.getIdentifier() );
    }

    /**
     * Orders by the identifier's natural string order; the cast means comparing with anything
     * other than a ScaleName throws ClassCastException.
     */
    public int compareTo( final Object o ) {
        final String otherName = ( ( ScaleName ) o ).getIdentifier();
        return getIdentifier().compareTo( otherName );
    }
}
