/*
 * Builds a ScaleSpecification for continuous scales, using as its method the ScaleMethodType fixed
 * at construction, then copies optional named arguments from the scale call onto it: Exponent or
 * LogBase become the base, and Reverse turns on inversion.
 */
package com.qualara.gpl.hidden.translator.scale;

import com.qualara.gpl.hidden.translator.ScaleConverter;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.primitive.RealPrimitive;
import com.qualara.vis.specification.dimension.ScaleMethodType;
import com.qualara.vis.specification.dimension.ScaleSpecification;

public final class ContinuousScaleConverter extends ScaleConverter {
    private final ScaleMethodType scaleType;

    public ContinuousScaleConverter(ScaleMethodType scaleType) {
        this.scaleType = scaleType;
    }

    public ScaleSpecification makeScaleSpecification(FunctionCall scaleCall) {
        final ScaleSpecification scaleSpec = new ScaleSpecification();
        FunctionCall argument;

        scaleSpec.setMethod(getScaleType());

        //EXP- or powerScale
        argument = scaleCall.getNamedArgument(lib.getType("Exponent"));
        // No scale function takes both Exponent and LogBase, so at most one of them sets the base.
        if (argument != null) {
            // The base is the argument's first primitive, which must be a RealPrimitive, boxed as
            // a Double.
            scaleSpec.setBase(new Double(((RealPrimitive) argument.getPrimitiveArgument(0)).getReal()));
        }

        //LOG scale
        argument = scaleCall.getNamedArgument(lib.getType("LogBase"));
        // Read after Exponent, so if both were present the LogBase value would be the one kept.
        if (argument != null)
            scaleSpec.setBase(new Double(((RealPrimitive) argument.getPrimitiveArgument(0)).getReal()));

        // reverse
        argument = scaleCall.getNamedArgument(lib.getType("Reverse"));
        // Only the presence of Reverse matters; its value is not read, and without it invert is
        // left unset, not set to false.
        if (argument != null)
            scaleSpec.setInvert(Boolean.TRUE);

        return scaleSpec;
    }

    public final ScaleMethodType getScaleType() {
        return scaleType;
    }
}
