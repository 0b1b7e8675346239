package com.qualara.gpl.syntax.primitive;

/**
 * A Name  that is used as the "source" of a dataset.
 */
public final class SourceName extends Name {
    public SourceName(final String name) {
        // checkValid runs after super, so null fails with NullPointerException before the name
        // rules are applied.
        super(name);
        checkValid();
    }

    public int hashCode() {
        // The +71 keeps this hash apart from other Name kinds with the same text.
        return getIdentifier().hashCode() + 71;
    }

    public boolean equals( final Object arg ) {
        if( !( arg instanceof SourceName ) ) {
            return false;
        }
        final SourceName i = ( SourceName ) arg;
        return getIdentifier().equals( i.getIdentifier() );
    }
}
