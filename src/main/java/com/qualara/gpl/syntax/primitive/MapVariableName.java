package com.qualara.gpl.syntax.primitive;

/**
 * A variable name used by map functions. Unlike other names, the identifier
 * is not checked against the standard name rules, so dotted names are accepted.
 */
public class MapVariableName extends Name {
    /**
     * Never calls checkValid, unlike ScaleName and SourceName, so any non-null text is accepted.
     */
    public MapVariableName(final String name) {
        super(name);
    }

    public boolean equals( final Object arg ) {
        if( !( arg instanceof MapVariableName ) ) {
            return false;
        }
        final MapVariableName i = ( MapVariableName ) arg;
        return getIdentifier().equals( i.getIdentifier() );
    }

    /**
     * Final so that subclasses, which still pass the instanceof test in equals, hash the same way.
     * The +53 keeps the hash apart from other Name kinds.
     */
    public final int hashCode() {
        return getIdentifier().hashCode() + 53;
    }
}
