/*
 * Handles the label aesthetic only as a mapping. buildAestheticSpec reads the Label argument of
 * the default mapping and returns an empty LabelingSpecification. Along the way it can switch on
 * colliding labels for the element. A fixed label value is rejected outright.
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
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.LabelingSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

/**
 * LabelTranslator builds a LabelingSpecification for the label aesthetic.
 */
public final class LabelTranslator extends AestheticTranslator {

	/**
	 * Creates a new instance of LabelTranslator
	 */
	public LabelTranslator(Pool pool) {
		super(pool);
	}

	/* (non-Javadoc)
	 * @see com.qualara.gpl.hidden.translator.AestheticTranslator#buildAestheticSpec(
	 * com.qualara.gpl.syntax.primitive.Aesthetic, com.qualara.gpl.syntax.expressions.Expression, 
	 * com.qualara.vis.specification.element.ElementSpecification, 
	 * com.qualara.gpl.syntax.statement.ProgramStatement, com.qualara.gpl.syntax.function.FunctionCall)
	 */
	protected AestheticSpecification buildAestheticSpec(Aesthetic aesthetic,
			Expression mapping, ElementSpecification elem,
			ProgramStatement statement, FunctionCall defaultMapping) {
		// defaultMapping must be non-null and must carry a Label named argument; otherwise label
		// is null and the next line throws a NullPointerException.
		final FunctionCall label = defaultMapping.getNamedArgument(
				lib.getType("Label"));
		// A ShowAll argument inside Label sets colliding labels to TRUE. When it is absent, the
		// element's existing setting is left alone rather than set to false.
		if (label.getNamedArgument(lib.getType("ShowAll")) != null) {
			elem.setShowCollidingLabels(Boolean.TRUE);
		}
		// The returned spec carries nothing from the aesthetic, mapping or statement; of the
		// inputs, only the element's flag above is affected.
		return new LabelingSpecification();
	}

	/* (non-Javadoc)
	 * @see com.qualara.gpl.hidden.translator.AestheticTranslator#
	 * addStyle(com.qualara.vis.specification.style.StyleSpecification,
	 * com.qualara.gpl.syntax.primitive.Aesthetic,
	 * com.qualara.gpl.syntax.primitive.SystemConstant, 
	 * com.qualara.vis.specification.element.ElementSpecification)
	 */
	protected void addStyle(StyleSpecification spec, Aesthetic aesthetic,
			SystemConstant value, ElementSpecification element)
			throws TranslationFailureException {
		// Every call throws, so a label given as a fixed style constant ends translation with
		// TranslationFailureException rather than being ignored.
		throw new TranslationFailureException(
				"addStyle not implemented for label aesthetic.");
	}
}
