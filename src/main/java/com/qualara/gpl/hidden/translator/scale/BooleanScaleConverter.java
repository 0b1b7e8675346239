/*
 * Fills the ScaleConverter role for one more scale kind, yet neither of its methods produces a
 * result. Both throw UnsupportedOperationException whatever arguments they get, so a caller
 * receives no DimensionSpecification or ScaleSpecification from this class and meets an unchecked
 * exception in place of the declared translation exceptions.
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
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.dimension.ScaleSpecification;

public final class BooleanScaleConverter extends ScaleConverter {
    public DimensionSpecification makeDimensionSpecification(FunctionCall scaleCall, Pool pool, Expression expression)
            throws UnsupportedAestheticException, UnsupportedFunctionException, TranslationFailureException,
            UnrecognizedIdentifierException {
        throw new UnsupportedOperationException("Not done yet");
    }

    public ScaleSpecification makeScaleSpecification(FunctionCall scaleCall) {
        throw new UnsupportedOperationException("Not done yet");
    }
}
