package com.qualara.vis.specification;

import com.qualara.vis.exception.SpecificationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class of the typesafe enumerations of the specification model. Each
 * constant registers itself under its class, in declaration order, and can be
 * looked up again by its name. Constants are compared by identity.
 */
public abstract class EnumeratedType {

    /** Class -> List of its constants in declaration order. */
    private static final Map registry = new HashMap();

    private final String name;

    protected EnumeratedType( final String name ) {
        this.name = name;
        synchronized( registry ) {
            List constants = ( List ) registry.get( getClass() );
            if( constants == null ) {
                constants = new ArrayList();
                registry.put( getClass(), constants );
            }
            constants.add( this );
        }
    }

    /**
     * Looks up a constant of an enumerated type by its name.
     *
     * @param name the name of the constant, as given by toString()
     * @param type the class of the enumerated type
     * @return the constant, or null if name is null
     * @throws SpecificationException if the type has no constant of that name
     */
    public static EnumeratedType get( final String name, final Class type ) {
        if( name == null ) {
            return null;
        }
        final List constants = getConstants( type );
        for( Iterator it = constants.iterator(); it.hasNext(); ) {
            final EnumeratedType constant = ( EnumeratedType ) it.next();
            if( constant.name.equals( name ) ) {
                return constant;
            }
        }
        throw new SpecificationException( "Unknown " + type.getName() + ": " + name );
    }

    /**
     * Returns the constants of an enumerated type in declaration order.
     *
     * @param type the class of the enumerated type
     * @return an Enumeration of EnumeratedType
     */
    public static Enumeration getEnumeration( final Class type ) {
        return Collections.enumeration( getConstants( type ) );
    }

    /**
     * Returns a copy of the registered constants of a type, initialising the
     * class first so that its constants are registered.
     */
    private static List getConstants( final Class type ) {
        try {
            Class.forName( type.getName(), true, type.getClassLoader() );
        }
        catch( ClassNotFoundException e ) {
            throw new SpecificationException( "Unknown enumerated type: " + type.getName() );
        }
        synchronized( registry ) {
            final List constants = ( List ) registry.get( type );
            return constants == null ? new ArrayList() : new ArrayList( constants );
        }
    }

    /**
     * @return the name of the constant
     */
    public String toString() {
        return name;
    }

}
