package com.qualara.gpl.syntax.primitive;

import com.qualara.gpl.util.GPLNameRules;

import java.util.List;

/**
 * Represents various types of names. This is the abstract base class  that
 * contains the identifier, and generated the error message if the name used is
 * not an acceptable name.
 */
public abstract class Name extends Primitive {

    private final String identifier;

    /**
     * Package-private, so only subclasses in this package can be built. Null is rejected here;
     * name-rule checks happen only if the subclass calls checkValid.
     */
    Name( final String identifier ) {
        if( identifier == null ) {
            throw new NullPointerException( "Identifier is null" );
        }
        this.identifier = identifier;
    }

    /**
     * Checks that the name used is an acceptable name (i.e. matches the
     * criteria for a variable name in GPL).
     *
     * @throws IllegalArgumentException if name is not valid.
     */
    protected void checkValid() throws IllegalArgumentException {
        // What counts as valid is decided entirely by GPLNameRules.
        if( !GPLNameRules.isValid( identifier ) ) {
            throw new IllegalArgumentException(
                    "Not a valid name: " + identifier );
        }
    }

    /**
     * Returns the name as a string.
     *
     * @return the name as a string.
     */
    public final String getIdentifier() {
        return identifier;
    }

    /**
     * Returns the name a string. Identical to getIdentifier.
     *
     * @return the name as a string.
     */
    public final String toString() {
        return identifier;
    }

    /**
     * Compares a Name with an object. They are equal if the other object is of
     * the same type, and has the same string name.
     *
     * @param arg the object being compared with this Name.
     * @return true if both have the same name string.
     */
    public abstract boolean equals( final Object arg );

    /**
     * Returns a hash code for this name instance.
     *
     * @return a hash code for this name instance.
     */
    public abstract int hashCode();


    /**
     * MULTIPLE RESPONSE SETS are internally treated as a VariableName that has '*' separating the
     * variables that belong to it.  This joins the identifiers of the given names that way.
     * @param names the names to join
     * @return the joined name, or null if the list is null or empty
     */
    public static String getMultiVariableName( final List names ) {
        // E.g. names a, b, c give "a*b*c"; one name gives its identifier unchanged. Every element
        // must be a Name or the cast throws ClassCastException.
        if( names == null || names.isEmpty() ) {
            return null;
        }
        final int size = names.size();
        String name = ( ( Name ) names.get( 0 ) ).getIdentifier();
        for( int i = 1; i < size; i++ ) {
            name = name + "*" + ( ( Name ) names.get( i ) ).getIdentifier();
        }
        return name;
    }

}
