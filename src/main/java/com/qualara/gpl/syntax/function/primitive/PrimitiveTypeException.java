/*
 * Exception raised when the primitive at a given index of an argument is not an instance of the
 * required class, as found by PrimitiveArgumentDefinition.validateArgument. It keeps the required
 * class, the index and the offending primitive, and builds its message from those three before
 * storing them.
 */
package com.qualara.gpl.syntax.function.primitive;

import com.qualara.gpl.syntax.function.ArgumentException;
import com.qualara.gpl.syntax.primitive.Primitive;

import java.util.List;

/**
 * Thrown if the user enters a parameter that is not of the right type.
 */
public final class PrimitiveTypeException extends ArgumentException {

    private final Class primitiveClass;
    private final Primitive primitive;
    private final int position;

    /**
     * Package-private, so only classes in this package, such as PrimitiveArgumentDefinition, can
     * create it. position is the zero-based index in the argument's primitive list.
     */
    PrimitiveTypeException( final Class primitiveClass,
                            final int position,
                            final Primitive primitive,
                            final List argumentDefinitions,
                            final PrimitiveArgument argument ) {
        super( createMessage( primitiveClass, position, primitive ),
                argumentDefinitions, argument );
        this.primitiveClass = primitiveClass;
        this.position = position;
        this.primitive = primitive;
    }

    public Class getPrimitiveClass() {
        return primitiveClass;
    }

    public int getPosition() {
        return position;
    }

    public Primitive getPrimitive() {
        return primitive;
    }

    private static String createMessage( final Class primitiveClass,
                                         final int position,
                                         final Primitive primitive ) {
        // E.g. "Expected type com.qualara.gpl.syntax.primitive.IntegerPrimitive, found abc at
        // position 2". The primitive is shown through its toString.
        return "Expected type " + primitiveClass.getName() + ", found " +
                primitive + " at position " + position;
    }

}
