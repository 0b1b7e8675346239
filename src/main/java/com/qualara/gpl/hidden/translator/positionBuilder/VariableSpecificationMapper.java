package com.qualara.gpl.hidden.translator.positionBuilder;

import com.qualara.gpl.hidden.translator.InvalidExpressionException;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.hidden.translator.TranslationFailureException;
import com.qualara.gpl.hidden.translator.UnrecognizedIdentifierException;
import com.qualara.gpl.hidden.translator.UnsupportedFunctionException;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.vis.specification.AbstractSpecification;

/**
 * Maps a one-term, one-dimension algebra expression to the specification it stands for: a
 * variable, a constant variable or unity. AlgebraTermAnalyser resolves the names of a term
 * through it.
 */
interface VariableSpecificationMapper {

    AbstractSpecification getSingleVariableSpecification(Expression expression, Pool pool)
            throws InvalidExpressionException, UnsupportedFunctionException, TranslationFailureException,
            UnrecognizedIdentifierException;
}
