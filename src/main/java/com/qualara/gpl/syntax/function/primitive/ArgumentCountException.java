/*
 * Exception that records the allowed range min..max and the count actually found when a
 * PrimitiveArgument's primitive count falls outside that range; PrimitiveArgumentDefinition throws
 * it. The message is built from the three numbers before the fields are set.
 */
package com.qualara.gpl.syntax.function.primitive;

import com.qualara.gpl.syntax.function.ArgumentException;
import com.qualara.gpl.util.NeverShouldHappenException;

import java.util.List;

/**
 * Thrown when a primitive argument has too many, or too few parameters.
 */
public final class ArgumentCountException extends ArgumentException {

    private final int min;
    private final int max;
    private final int found;

    public ArgumentCountException( final int min,
                                   final int max,
                                   final int found,
                                   final List argumentDefinitions,
                                   final PrimitiveArgument argument ) {
        super( createMessage( min, max, found ), argumentDefinitions, argument );
        this.min = min;
        this.max = max;
        this.found = found;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getFound() {
        return found;
    }

    /**
     * Picks the message by which bound is broken: with min 2 and found 1 it gives "Required at
     * least 2 parameters, found 1", and with max 1 and found 3 it gives the singular "Maximum 1
     * parameter, found 3". A found count inside [min, max] has no message and throws
     * NeverShouldHappenException, so construct this only for an out-of-range count.
     */
    private static String createMessage( final int min,
                                         final int max,
                                         final int found ) {
        if( found < min ) {
            return "Required at least " + min + " parameters, found " + found;
        }
        if( found > max ) {
            if( max == 1 ) {
                return "Maximum " + max + " parameter, found " + found;
            }
            return "Maximum " + max + " parameters, found " + found;
        }
        throw new NeverShouldHappenException( "Bad count exception" );
    }

}
