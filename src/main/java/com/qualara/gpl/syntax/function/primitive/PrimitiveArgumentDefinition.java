package com.qualara.gpl.syntax.function.primitive;

import com.qualara.gpl.syntax.function.Argument;
import com.qualara.gpl.syntax.function.ArgumentDefinition;
import com.qualara.gpl.syntax.function.ArgumentException;
import com.qualara.gpl.syntax.function.UnsupportedArgumentException;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.primitive.Primitive;

import java.util.Collections;
import java.util.List;

/**
 * Validates that a given parameter is valid for this ParameterDefinition.
 */
public final class PrimitiveArgumentDefinition extends ArgumentDefinition {

    /**
     * Valid means between min and max primitives, inclusive, each an instance of primitiveClass.
     */
    private final Class primitiveClass;
    private final int min;
    private final int max;

    /**
     * Requires exactly count primitives.
     */
    public PrimitiveArgumentDefinition( final Class primitiveClass,
                                        final int count ) {
        this( primitiveClass, count, count );
    }

    /**
     * Construct a definition with the given specifications.
     * @param min Minimum number of parameter required.
     * @param max Maximum number of parameter accepted.
     * @param primitiveClass Required class of each primitive.
     */
    public PrimitiveArgumentDefinition( final Class primitiveClass,
                                        final int min,
                                        final int max ) {
        this.primitiveClass = primitiveClass;
        this.min = min;
        this.max = max;
    }

    /**
     * Minimum number of parameter required.
     */
    public int getMin() {
        return min;
    }

    /**
     * Maximum number of parameter accepted.
     */
    public int getMax() {
        return max;
    }

    /**
     * Validates the number and the types of the primitives of the given
     * argument.
     */
    public void validateArgument( Argument parameter ) throws
            ArgumentException {
        final PrimitiveArgument argument;

        // A NamedArgument passes only with no arguments. It then counts as zero primitives, so it
        // is accepted only when min is 0.
        if( parameter instanceof NamedArgument ) {
            if( !( ( NamedArgument )
                    parameter ).getArguments().isEmpty() ) {
                throw new UnsupportedArgumentException(
                        Collections.singletonList( this ), parameter );
            }
            argument = new PrimitiveArgument();
        }
        else if( parameter instanceof PrimitiveArgument ) {
            argument = ( PrimitiveArgument ) parameter;
        }
        else {
            throw new UnsupportedArgumentException(
                    Collections.singletonList( this ), parameter );
        }

        final List primitives = argument.getPrimitives();

        final int count = primitives.size();
        // Counts are checked before types, so a count error is reported even if a type is also
        // wrong. Both bounds throw the same exception; its message tells them apart.
        if( count < min ) {
            throw new ArgumentCountException( min, max, count,
                    Collections.singletonList( this ), argument );
        }
        if( count > max ) {
            throw new ArgumentCountException( min, max, count,
                    Collections.singletonList( this ), argument );
        }

        //check a parameter requiring the use of a Fixed object is
        //provided with such an object
        for( int i = 0,
                     iSize = primitives.size(); i < iSize; i++ ) {
            final Primitive p = ( Primitive ) primitives.get( i );
            // isInstance accepts subclasses, so a NumberPrimitive definition accepts both
            // IntegerPrimitive and RealPrimitive. A null element always fails. Only the first
            // mismatch is reported, with its zero-based position.
            if( !primitiveClass.isInstance( p ) ) {
                throw new PrimitiveTypeException( primitiveClass, i, p,
                        Collections.singletonList( this ), argument );
            }
        }
    }

    public String toString() {
        // E.g. "com.qualara.gpl.syntax.primitive.IntegerPrimitive[1,3]".
        return primitiveClass.getName() + "[" + min + "," + max + "]";
    }

    public Class getPrimitiveClass() {
        return primitiveClass;
    }

}
