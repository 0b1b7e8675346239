/*
 * Supplies the translator for the split aesthetic. Building a specification yields a new, empty
 * SplitAestheticSpecification that ignores every input, and any attempt to attach a style fails
 * with a TranslationFailureException.
 */
package com.qualara.gpl.hidden.translator.aesthetic;

import com.qualara.gpl.hidden.translator.AestheticTranslator;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.hidden.translator.TranslationFailureException;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

/** SplitTranslator produces only a barebones
 * <code>SplitAestheticSpecification</code> object.  Styles are not
 * supported for the split aesthetic.
 */
public final class SplitTranslator extends AestheticTranslator {

    public SplitTranslator(Pool pool) {
        super(pool);
    }

    /**
     * Ignores the aesthetic, default expression, element, statement and call. Each invocation
     * returns a distinct new object with nothing set on it, so callers get no mappings from this
     * translator.
     */
    protected com.qualara.vis.specification.aesthetic.AestheticSpecification
            buildAestheticSpec(Aesthetic aesthetic, Expression defaultExpression,
                               ElementSpecification elementSpec,
                               ProgramStatement ps, FunctionCall functionCall) {

        com.qualara.vis.specification.aesthetic.SplitAestheticSpecification splitSpec =
            new com.qualara.vis.specification.aesthetic.SplitAestheticSpecification();

        return splitSpec;
    }

    /**
     * Every parameter is unused and the method only throws, so any caller that reaches it must be
     * ready to handle the failure.
     */
    protected void addStyle(StyleSpecification dummy, Aesthetic dummy2,
        SystemConstant dummy3, ElementSpecification dummy4)
        throws TranslationFailureException {

        throw new TranslationFailureException("addStyle not implemented for "
                                              + "split aesthetic.");
    }

}
