/*
 * Builds a probability ScaleSpecification from a scale call. The method is always PROB, the
 * distribution and up to two parameters come from an optional Distribution argument, and a Reverse
 * argument turns on inversion.
 */
package com.qualara.gpl.hidden.translator.scale;

import com.qualara.gpl.hidden.translator.ScaleConverter;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.primitive.RealPrimitive;
import com.qualara.vis.specification.dimension.ScaleMethodType;
import com.qualara.vis.specification.dimension.ScaleSpecification;
import com.qualara.vis.specification.statistic.DistributionType;

public class ProbabilityScaleConverter extends ScaleConverter {
    public ScaleSpecification makeScaleSpecification(FunctionCall scaleCall) {
        final ScaleSpecification scaleSpec = new ScaleSpecification();
        FunctionCall argument;
        Function function;

        argument = scaleCall.getNamedArgument(lib.getType("Distribution"));

        scaleSpec.setMethod(ScaleMethodType.PROB);

        //set the distribution and parameters
        if (argument == null)
            scaleSpec.setDistribution(DistributionType.NORMAL);
        else {
            // The distribution type is looked up by the name of the Distribution argument's
            // function, so that name must be one DistributionType recognizes.
            function = argument.getFunction();
            scaleSpec.setDistribution(DistributionType.get(function.getName()));
            // Each parameter is optional on its own and must be a RealPrimitive; a null primitive
            // leaves that parameter unset, e.g. a single given value sets only the first
            // parameter.
            RealPrimitive param = (RealPrimitive) argument.getPrimitiveArgument(0);
            if (param != null)
                scaleSpec.setDistributionParameter(new Double(param.getReal()));
            param = (RealPrimitive) argument.getPrimitiveArgument(1);
            if (param != null)
                scaleSpec.setDistributionParameter2(new Double(param.getReal()));
        }

        //reverse
        if (scaleCall.getNamedArgument(lib.getType("Reverse")) != null)
            scaleSpec.setInvert(Boolean.TRUE);

        // With no Distribution argument the result carries NORMAL and no parameters; invert is set
        // only when Reverse is present.
        return scaleSpec;
    }
}
