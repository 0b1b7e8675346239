package com.qualara.gpl.semantics;

import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.statement.StatementLabel;

import java.util.Set;

/**
 * The Library API only provides methods to obtain
 * items from the library; it does not provide a way to construct
 * new libraries.
 * 
 */
public interface Library {
    
    /**
     * Obtain a Type from the Library.
     * If the specified Type is not in the Library, this method will throw an UndefinedException.
     */
    public abstract Type getType(final String typeName) throws UndefinedException;
    
    /**
     * Obtain a StatementLabel from the Library.
     * If the specified StatementLabel is not in the Library, this method will throw an UndefinedException.
     */
    public abstract StatementLabel getStatementLabel(final String statementLabelName) throws UndefinedException;
    
    /**
     * Obtain the set of all statement-label Strings in the library.
     * (These are used to build StatementSplitter's statement patterns.)
     * @return an unmodifiableSet, to avoid corruption by clients
     */
    public Set getAllStatementLabels();
    
    /**
     * Get a Function by name from the Library.
     * If the specified Function is not in the Library, this method will throw an UndefinedException.
     */
    public abstract Function getFunction(final String functionName) throws UndefinedException;
    
    /**
     * Get a SystemConstant by name from the Library.
     * If the specified SystemConstant is not in the Library, this method will throw an UndefinedException.
     */
    public abstract SystemConstant getConstant(final String constantName) throws UndefinedException;
    
    /**
     * Obtain the set of all of the constants in the library.
     * @return an unmodifiableSet, to avoid corruption by clients
     */
    public Set getAllConstants();

    /**
     * Returns all of the functions that return the given type.  For example, to obtain all of the Functions that return a Numeric type, call {@code getFunctionsForType(getType("Numeric"))}.
     * 
     * Please note: if no Functions exists, this returns the empty set; it does not return null.
     * @return an unmodifiableSet, to avoid corruption by clients
     */
    public Set getFunctionsForType(final Type type);

}
