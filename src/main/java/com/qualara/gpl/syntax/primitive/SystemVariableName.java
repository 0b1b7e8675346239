package com.qualara.gpl.syntax.primitive;

/**
 * The variable names predefined by the system, written in GPL as UNITY or NULL
 * (in any case).
 */
public final class SystemVariableName extends VariableName {

    /** The variable that is 1 for every case. */
    public static final SystemVariableName UNITY = new SystemVariableName( "UNITY" );

    /** The absence of a variable. */
    public static final SystemVariableName NULL = new SystemVariableName( "NULL" );

    private SystemVariableName( final String name ) {
        super( name );
    }

}
