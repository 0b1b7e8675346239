/*
 * Handles the saturation color component. ColorComponentTranslator does the mapping work, and this
 * class supplies the SATURATION type and the exterior constant name. A fixed value is read as a
 * percentage and written to the secondary saturation when the aesthetic is the exterior one, or to
 * the main saturation otherwise.
 */
package com.qualara.gpl.hidden.translator.aesthetic;

import com.qualara.gpl.hidden.translator.InvalidSystemConstantException;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.vis.specification.aesthetic.ColorComponentType;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

public final class SaturationTranslator extends ColorComponentTranslator {

/**
 * Looked up once in the constructor under the same name that getExteriorComponentName returns.
 * addStyle compares each incoming aesthetic against it.
 */
private SystemConstant exteriorConstant;

public SaturationTranslator(Pool pProvider) {
  super(pProvider);
  exteriorConstant = lib.getConstant("aesthetic.color.saturation.exterior");
  }


@Override
protected String getExteriorComponentName() {
  return "aesthetic.color.saturation.exterior";
  }


@Override
protected ColorComponentType getType() {
  return ColorComponentType.SATURATION;
  }


@Override
protected void addStyle(StyleSpecification pStyle, Aesthetic pType, SystemConstant pValue, ElementSpecification pElement) throws InvalidSystemConstantException {
        
  // The percentage arrives as a double and is narrowed to Float for both style setters.
  double value = SystemConstantValueConverter.makePercentageDouble(pValue);
  if (pType.equals(exteriorConstant)) {
    pStyle.setSecondarySaturation(new Float(value));
    }
    
  else {
    pStyle.setSaturation(new Float(value));
    }
  }
}
