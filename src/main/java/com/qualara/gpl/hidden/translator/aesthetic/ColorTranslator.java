/*
 * Translates the colour aesthetic in two ways. A mapped colour becomes a
 * ColorAestheticSpecification whose low and high colours come from the statement's minimum and
 * maximum named arguments. A fixed colour constant goes straight onto a StyleSpecification in
 * addStyle. Both paths first give the affected side an opacity of 1 if none is set yet. Comparison
 * with exteriorConstant decides whether the exterior (secondary) or interior (primary) side is
 * written.
 */
package com.qualara.gpl.hidden.translator.aesthetic;

import com.qualara.gpl.hidden.translator.AestheticTranslator;
import com.qualara.gpl.hidden.translator.InvalidSystemConstantException;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.hidden.translator.UnrecognizedIdentifierException;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorAestheticSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import java.awt.Color;

/**
 * Translates color aesthetic to a ColorAestheticSpecification
 */
public final class ColorTranslator extends AestheticTranslator {

	/**
	 * Aesthetic for exterior color
	 */
	private SystemConstant exteriorConstant =
		lib.getConstant("aesthetic.color.exterior");

	/**
	 * Constructor for translating color aesthetic
	 * @param pool
	 */
	public ColorTranslator(Pool pool) {
		super(pool);
	}

	/**
	 * @see com.qualara.gpl.hidden.translator.AestheticTranslator#buildAestheticSpec(com.qualara.gpl.syntax.primitive.Aesthetic,
	 * com.qualara.gpl.syntax.expressions.Expression,
	 * com.qualara.vis.specification.element.ElementSpecification,
	 * com.qualara.gpl.syntax.statement.ProgramStatement,
	 * com.qualara.gpl.syntax.function.FunctionCall)
	 */
	protected AestheticSpecification buildAestheticSpec(Aesthetic aesthetic,
			Expression mapping, ElementSpecification elem,
			ProgramStatement statement, FunctionCall defaultMapping)
		throws InvalidSystemConstantException,
			UnrecognizedIdentifierException {
		// This writes a style back onto the element before the spec exists, so the element's first
		// style part has an opacity even when the mapping is built afterwards.
		adjustOpacity(aesthetic, elem);
		final ColorAestheticSpecification spec =
			new ColorAestheticSpecification();
		SystemConstantAestheticBuilder.addMappedAesthetics(spec,
				getAestheticMapping(aesthetic));
		SystemConstantAestheticBuilder.addMapping(spec, mapping);
		// A bound stays null when the statement has no matching argument. A constant that is no
		// colour throws as SystemConstantValueConverter.makeColor does.
		spec.setLow(getColorParameter(statement,aestheticMinimum));
		spec.setHigh(getColorParameter(statement,aestheticMaximum));
		// Only the exterior colour constant gives EXTERIOR; every other colour aesthetic is
		// treated as interior.
		if (aesthetic.equals(exteriorConstant)) {
			spec.setAffect(EXTERIOR);
		}
		else {
			spec.setAffect(INTERIOR);
		}
		return spec;
	}

	/**
	 * get color parameter from statement
	 * @param statement statement from which to get color parameter
	 * @param type specifies which color parameter to get (eg, minimum or maximum)
	 * @return Color
	 */
	private static Color getColorParameter(ProgramStatement statement,
		Type type) throws InvalidSystemConstantException, UnrecognizedIdentifierException {
		// With no statement there are no bounds, so both low and high stay null.
		if(statement == null) {
			return null;
		}
		final FunctionCall call =
			statement.getFunctionCall().getNamedArgument(type);
		Color value = null;
		if(call != null) {
			// The named call's first primitive argument must be a SystemConstant; the cast relies
			// on this.
			final SystemConstant constant =
				(SystemConstant)call.getPrimitiveArgument(0);
			value    = SystemConstantValueConverter.makeColor(constant);
		}
		return value;
	}

	/**
	 * @see com.qualara.gpl.hidden.translator.AestheticTranslator#addStyle(com.qualara.vis.specification.style.StyleSpecification,
	 * com.qualara.gpl.syntax.primitive.Aesthetic,
	 * com.qualara.gpl.syntax.primitive.SystemConstant, 
	 * com.qualara.vis.specification.element.ElementSpecification)
	 */
	protected void addStyle(StyleSpecification spec, Aesthetic aesthetic,
			SystemConstant value, ElementSpecification element)
			throws InvalidSystemConstantException,
			UnrecognizedIdentifierException {
		// The colour is converted first, so an invalid constant throws before the opacity on the
		// style is touched.
		final Color color = SystemConstantValueConverter.makeColor(value);
		adjustOpacity(aesthetic, spec);
		if (aesthetic.equals(exteriorConstant)) {
			spec.setSecondaryColor(color);
		}
		else {
			spec.setColor(color);
		}
	}

	/**
	 * Reads the style of the element's first style part, so the element needs at least one part.
	 * The adjusted style, which may be newly created, is stored back through setStyle.
	 */
	private void adjustOpacity(Aesthetic aesthetic, ElementSpecification elem) {
		final StyleSpecification oldStyle =
			elem.getStyle(elem.getStyleParts()[0]);
		elem.setStyle(adjustOpacity(aesthetic, oldStyle));
	}

	private StyleSpecification adjustOpacity(Aesthetic aesthetic,
			StyleSpecification spec) {
		// A missing style is replaced by a new one, so callers always get a non-null style back.
		if (spec == null) {
			spec = new StyleSpecification();
		}
		// Opacity is only filled in, never overwritten. For example, an existing opacity of 0.5 is
		// kept and a missing one becomes 1. The exterior side is checked with getSecondaryOpacity
		// and set with setSecondaryColorOpacity.
		if (aesthetic.equals(exteriorConstant)) {
			if (spec.getSecondaryOpacity() == null) {
				spec.setSecondaryColorOpacity(new Float(1));
			}
		}
		else if (spec.getOpacity() == null) {
			spec.setOpacity(new Float(1));
		}
		return spec;
	}
}
