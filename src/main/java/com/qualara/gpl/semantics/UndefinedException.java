package com.qualara.gpl.semantics;

/**
 * UndefinedException is a GPL-specific Exception that indicates an attempt is
 * made to use an element that is not defined within a given name space.
 * For example, if the language is used incorrectly and a non-existent function
 * name is used, a UndefinedException is thrown with Function.class as the
 * name space and the non-existent function name.
 * 
 */
public class UndefinedException extends RuntimeException {

    private final String name;
    private final Class nameSpace;

    /**
     * The message uses the fully qualified class name, for example "Undefined
     * com.qualara.gpl.syntax.function.Function: foo". Being unchecked, this exception need not be
     * declared by callers.
     */
    UndefinedException(
            final Class nameSpaceIn,
            final String name) {
        
        super("Undefined " + nameSpaceIn.getName() + ": " + name);
        this.nameSpace = nameSpaceIn;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public Class getNameSpace() {
        return this.nameSpace;
    }
    
}
