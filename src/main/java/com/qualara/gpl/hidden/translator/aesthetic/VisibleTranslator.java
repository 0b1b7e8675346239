/*
 * Translates the GPL visible aesthetic: a mapped use builds a VisibilityAestheticSpecification
 * that carries only the aesthetic's mappings, and a constant use sets the style's visible flag.
 * Only the two visible constants are accepted as constants; any other value raises
 * InvalidSystemConstantException.
 */
package com.qualara.gpl.hidden.translator.aesthetic;

import com.qualara.gpl.hidden.translator.AestheticTranslator;
import com.qualara.gpl.hidden.translator.InvalidSystemConstantException;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.VisibilityAestheticSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

/**
 * visible aesthetic translator
 */
public final class VisibleTranslator extends AestheticTranslator {
	
	public VisibleTranslator(Pool pool) {
		super(pool);
	}

	protected AestheticSpecification buildAestheticSpec(Aesthetic aesthetic, Expression mapExpr, ElementSpecification defaultElementSpec, ProgramStatement statement, FunctionCall functionCall) throws InvalidSystemConstantException {
		VisibilityAestheticSpecification visSpec = new VisibilityAestheticSpecification();
		// The spec holds only the mappings from getAestheticMapping; the map expression, element,
		// statement and function call parameters are not read.
		SystemConstantAestheticBuilder.addMappedAesthetics(visSpec, getAestheticMapping(aesthetic));

		return visSpec;
	}

	protected void addStyle(StyleSpecification style, Aesthetic aesthetic, SystemConstant aestheticSystemConstant, ElementSpecification elementSpec) throws InvalidSystemConstantException {
		// Both constants are looked up on each call and compared by equals, with true checked
		// first.
		if (aestheticSystemConstant.equals(lib.getConstant("visible.true")) ) {
			style.setVisible(Boolean.TRUE);
		}
		else if (aestheticSystemConstant.equals(lib.getConstant("visible.false")) ) {
			style.setVisible(Boolean.FALSE);
		}
		else {
			// The message joins the rejected constant and the aesthetic through their string
			// forms, so it reports which value failed for which aesthetic.
			throw new InvalidSystemConstantException(aestheticSystemConstant + " is not valid for " + aesthetic);	
		}
	}

}
