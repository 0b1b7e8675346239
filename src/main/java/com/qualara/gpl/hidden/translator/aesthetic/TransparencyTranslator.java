/*
 * Translates GPL transparency into opacity-based output: buildAestheticSpec produces a
 * TransparencyAestheticSpecification for mapped aesthetics, and addStyle writes a fixed opacity
 * onto a style for constant values. Both paths invert the value as 1 minus x, because GPL measures
 * transparency while the target measures opacity. Both send the exterior transparency constant to
 * the exterior or secondary target, and any other aesthetic to the interior or primary one.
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
import com.qualara.vis.specification.aesthetic.TransparencyAestheticSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

/**
 * Transparency translator
 */
public final class TransparencyTranslator extends AestheticTranslator {

	public TransparencyTranslator(Pool pool) {
		super(pool);
		// Looked up once here and compared in addStyle; buildAestheticSpec does the same lookup
		// itself.
		exteriorConstant = lib.getConstant("aesthetic.transparency.exterior");
	}

	protected AestheticSpecification buildAestheticSpec(Aesthetic aesthetic, Expression mapExpr, ElementSpecification defaultElementSpec, ProgramStatement statement, FunctionCall functionCall) throws InvalidSystemConstantException {
		TransparencyAestheticSpecification transparencyAesSpec = new TransparencyAestheticSpecification();
		SystemConstantAestheticBuilder.addMappedAesthetics(transparencyAesSpec, getAestheticMapping(aesthetic));
		
		SystemConstantAestheticBuilder.addMapping(transparencyAesSpec, mapExpr);
		
		// Each bound is flipped on its own, so a minimum of 0.2 becomes a low of 0.8 and a maximum
		// of 0.9 becomes a high of 0.1; an absent bound stays null.
		Double minValue = ColorComponentTranslator.getDoubleParameter(statement, aestheticMinimum);		
		// Mins and Maxs are flipped between opacity and transparency
		// GPL: transparency 0 = opaque and 1 = transparent
		// SPSS: opacity 0 = transparent, 1 = opaque
		if (minValue != null ) {
			minValue = new Double(1.0 - minValue.doubleValue());
		}
		Double maxValue = ColorComponentTranslator.getDoubleParameter(statement, aestheticMaximum);
		if (maxValue != null) {
			maxValue = new Double(1.0 - maxValue.doubleValue());
		}
		// GPL: Defaults are 0-1, which, since they are flipped, becomes 1-0
		if (minValue == null && maxValue == null) {
			minValue = new Double(1.0);
			maxValue = new Double(0.0);
		}

		// The 1-to-0 default applies only when both bounds are missing; if just one was given, the
		// other is still null here and is set as null.
		transparencyAesSpec.setHigh(maxValue);
		transparencyAesSpec.setLow(minValue);
		// Only the exterior transparency constant gives EXTERIOR; any other aesthetic this
		// translator receives gets INTERIOR.
		if ( aesthetic.equals(lib.getConstant("aesthetic.transparency.exterior"))) {
			transparencyAesSpec.setAffect(EXTERIOR);
		}
		else {
			transparencyAesSpec.setAffect(INTERIOR);
		}

		return transparencyAesSpec;
	}

	protected void addStyle(StyleSpecification style, Aesthetic aesthetic, SystemConstant aestheticSystemConstant, ElementSpecification elementSpec) throws InvalidSystemConstantException {
		// The constant is converted by makePercentageDouble and then inverted, so a converted
		// value of 0.25 yields an opacity of 0.75 as a Float.
		double value = SystemConstantValueConverter.makePercentageDouble(aestheticSystemConstant);
		
		if (aesthetic.equals(exteriorConstant) ) {
			// GPL: transparency 0 = opaque and 1 = transparent
			// SPSS: opacity 0 = transparent, 1 = opaque
			style.setSecondaryColorOpacity(new Float(1 - value));
		}
		else {
			// Non-exterior aesthetics set the primary opacity rather than the secondary color
			// opacity.
			style.setOpacity(new Float(1 - value));
		}
	}
	
	/**
	 * Set once in the constructor and compared by equals in addStyle.
	 */
	private SystemConstant exteriorConstant;
}
