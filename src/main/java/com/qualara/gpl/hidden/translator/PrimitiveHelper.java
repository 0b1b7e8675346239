package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.IntegerPrimitive;
import com.qualara.gpl.syntax.primitive.RealPrimitive;
import com.qualara.gpl.syntax.primitive.StringPrimitive;

import java.util.List;

/**
 * Reads the first value of a primitive argument as a plain Java value.
 */
public final class PrimitiveHelper {

    private PrimitiveHelper() {
    }

    /**
     * The text of the first primitive, or null when the argument is absent, empty or does not
     * start with a string.
     */
    public static String getFirstStringFromPrimitiveArg(PrimitiveArgument arg) {
        Object first = getFirst(arg);
        if (first instanceof StringPrimitive)
            return ((StringPrimitive)first).getString();
        return null;
    }

    /**
     * The first primitive as a Double, from a real or an integer, or null when the argument is
     * absent, empty or does not start with a number.
     */
    public static Double getFirstDoubleFromPrimitiveArg(PrimitiveArgument arg) {
        Object first = getFirst(arg);
        if (first instanceof RealPrimitive)
            return new Double(((RealPrimitive)first).getReal());
        if (first instanceof IntegerPrimitive)
            return new Double(((IntegerPrimitive)first).getInteger());
        return null;
    }

    private static Object getFirst(PrimitiveArgument arg) {
        if (arg == null)
            return null;
        List primitives = arg.getPrimitives();
        if (primitives == null || primitives.isEmpty())
            return null;
        return primitives.get(0);
    }
}
