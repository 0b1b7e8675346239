package com.qualara.gpl.syntax.primitive;

/**
 * A GPL system environment symbolic name that may be used to
 * set an aesthic attribute.
 */
public final class Aesthetic extends SystemConstant {
    /**
     * Creates a new instance on every call; nothing is cached.
     */
    public static Aesthetic getInstance(String identifier) {
        return new Aesthetic(identifier);
    }
    
    private Aesthetic(String identifier) {
        super(identifier);
        // Runs after super has split the identifier, so a null or single-level name fails there
        // first.
        if(!identifier.startsWith("aesthetic.")) 
            throw new IllegalArgumentException("Invalid aesthetic identifier: " + identifier);
    }

}
