/*
 * Converts a categorical scale call into a DimensionSpecification and supplies no
 * ScaleSpecification. The domain is always requested from the pool for the scale call and
 * expression, but it is attached only when the call names a dimension through a Dim argument whose
 * dimension is at nesting level zero.
 */
package com.qualara.gpl.hidden.translator.scale;

import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.hidden.translator.ScaleConverter;
import com.qualara.gpl.hidden.translator.TranslationFailureException;
import com.qualara.gpl.hidden.translator.UnrecognizedIdentifierException;
import com.qualara.gpl.hidden.translator.UnsupportedAestheticException;
import com.qualara.gpl.hidden.translator.UnsupportedFunctionException;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.DimensionPrimitive;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.dimension.ScaleSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;

public final class CategoricalScaleConverter extends ScaleConverter {
    public DimensionSpecification makeDimensionSpecification(FunctionCall scaleCall, Pool pool, Expression expression)
            throws UnsupportedAestheticException, UnsupportedFunctionException, TranslationFailureException,
            UnrecognizedIdentifierException {
        DimensionSpecification dimSpec = new DimensionSpecification(false);

        //create a domain specification
        DomainSpecification domainSpec = pool.getDomain(scaleCall, expression);

        //the domain is only set when the scale's dimension is not nested
        FunctionCall dimCall = scaleCall.getNamedArgument(lib.getType("Dim"));
        // Without a Dim argument the dimension gets no domain; with one, its argument must be a
        // PrimitiveArgument whose first primitive is a DimensionPrimitive, or the casts throw
        // ClassCastException.
        if (dimCall != null) {
            final DimensionPrimitive dimPrimitive
                    = (DimensionPrimitive) ((PrimitiveArgument) dimCall.getArgument()).getPrimitives().get(0);
            if (dimPrimitive.getNestingLevel() == 0)
                dimSpec.setDomain(domainSpec);
        }

        return dimSpec;
    }

    /**
     * Always null for this scale kind, so callers must handle a missing scale specification.
     */
    public ScaleSpecification makeScaleSpecification(FunctionCall scaleCall) {
        //discrete scale has no scaleSpecification
        return null;
    }
}
