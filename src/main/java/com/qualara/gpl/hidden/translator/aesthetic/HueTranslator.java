/*
 * Provides the hue variant of the colour-component translation. The base class uses the HUE type
 * and the exterior name returned here to build mapped hue specs and to mark them interior or
 * exterior. addStyle handles a fixed hue constant: it converts the constant to a percentage and
 * stores it as the secondary hue for the exterior aesthetic, or as the primary hue for any other
 * aesthetic.
 */
package com.qualara.gpl.hidden.translator.aesthetic;

import com.qualara.gpl.hidden.translator.InvalidSystemConstantException;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.hidden.translator.TranslationFailureException;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.vis.specification.aesthetic.ColorComponentType;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

/**
 * HueTranslator builds color aesthetic specifications from statments declaring
 * hue
 */
public class HueTranslator extends ColorComponentTranslator {

	/**
	 * Aesthetic from GPL for exterior hue
	 */
	private SystemConstant exteriorConstant = 
		lib.getConstant("aesthetic.color.hue.exterior");
	
	public HueTranslator(Pool pool){
		super(pool);
	}
	
	/**
	 * The base class compares the aesthetic with the library constant of this name to choose
	 * EXTERIOR, so it must match the string behind exteriorConstant.
	 */
	protected String getExteriorComponentName() {
		return "aesthetic.color.hue.exterior";
	}
	
	protected ColorComponentType getType() {
		return ColorComponentType.HUE;
	}

	/* (non-Javadoc)
	 * @see com.qualara.gpl.hidden.translator.AestheticTranslator#addStyle(
	 * com.qualara.vis.specification.style.StyleSpecification, 
	 * com.qualara.gpl.syntax.primitive.Aesthetic, 
	 * com.qualara.gpl.syntax.primitive.SystemConstant, 
	 * com.qualara.vis.specification.element.ElementSpecification)
	 */
	protected void addStyle(StyleSpecification spec, Aesthetic aesthetic,
			SystemConstant value, ElementSpecification element)
			throws TranslationFailureException,
			InvalidSystemConstantException {
		// A constant that makePercentageDouble cannot read throws InvalidSystemConstantException
		// and leaves the style unchanged; the result is narrowed to a Float below.
		final double units = 
			SystemConstantValueConverter.makePercentageDouble(value);
		if(aesthetic.equals(exteriorConstant)){
			spec.setSecondaryHue(new Float(units));
		}
		else{
			spec.setHue(new Float(units));
		}
	}
}
