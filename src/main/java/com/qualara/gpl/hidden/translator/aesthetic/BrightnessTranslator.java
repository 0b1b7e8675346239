/*
 * Supplies the brightness settings to the shared colour-component translation: the base class
 * builds mapped brightness specs from the type and exterior name given here. addStyle turns a
 * fixed brightness constant into a percentage stored on a StyleSpecification. The exterior
 * aesthetic sets the secondary brightness, and any other aesthetic sets the primary one.
 */
package com.qualara.gpl.hidden.translator.aesthetic;

import com.qualara.gpl.hidden.translator.InvalidSystemConstantException;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.vis.specification.aesthetic.ColorComponentType;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

/**
 * BrightnessTranslator builds AestheticSpecification from statments declaring
 * brightness
 */
public final class BrightnessTranslator extends ColorComponentTranslator {

	/**
	 * Aesthetic for exterior brightness
	 */
	private SystemConstant exteriorConstant =
		lib.getConstant("aesthetic.color.brightness.exterior");

	/**
	 * Creates a new instance of BrightnessTranslator
	 */
	public BrightnessTranslator(Pool pool) {
		super(pool);
	}

	/**
	 * The base class looks this name up in the library and marks a mapped spec EXTERIOR when the
	 * aesthetic equals it, so it must stay the same string as exteriorConstant or mapped and fixed
	 * brightness would disagree about which side is exterior.
	 */
	protected String getExteriorComponentName() {
		return "aesthetic.color.brightness.exterior";
	}

	protected ColorComponentType getType() {
		return ColorComponentType.BRIGHTNESS;
	}

	protected void addStyle(StyleSpecification spec, Aesthetic aesthetic,
			SystemConstant value, ElementSpecification element)
			throws InvalidSystemConstantException {
		// makePercentageDouble converts the constant; a constant it cannot read throws
		// InvalidSystemConstantException before the style changes.
		final double units = SystemConstantValueConverter.makePercentageDouble(
				value);
		if (aesthetic.equals(exteriorConstant)) {
			// The double is narrowed to a Float.
			spec.setSecondaryBrightness(new Float(units));
		}
		else {
			spec.setBrightness(new Float(units));
		}
	}
}
