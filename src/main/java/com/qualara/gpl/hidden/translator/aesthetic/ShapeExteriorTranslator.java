/*
 * Translates the shape aesthetic on an element's exterior, where it becomes outline dashing. Both
 * the mapping hook and the constant hook first test the element's exact class against the path,
 * line and edge specifications, and throw UnsupportedAestheticException for those. Any other
 * element gets a DashAestheticSpecification built from the declared mapping and the source
 * expression, or a fixed dash array set as the style's stroke dashing.
 */
package com.qualara.gpl.hidden.translator.aesthetic;

import com.qualara.gpl.hidden.translator.AestheticTranslator;
import com.qualara.gpl.hidden.translator.InvalidSystemConstantException;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.hidden.translator.UnsupportedAestheticException;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.DashAestheticSpecification;
import com.qualara.vis.specification.element.EdgeSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.element.PathSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import java.util.Arrays;
import java.util.Collection;

public final class ShapeExteriorTranslator extends AestheticTranslator {

/**
 * Matched with contains on getClass(), so only these exact classes count as linear. A subclass of
 * one of them takes the dashing path.
 */
private static final Collection linearSpecifications = Arrays.asList(new Class[]{PathSpecification.class, LineSpecification.class, EdgeSpecification.class});


public ShapeExteriorTranslator(Pool pProvider) {
  super(pProvider);
  }


/**
 * pContext and pDescription are not read. The element's class alone decides between throwing and
 * building the dash specification.
 */
@Override
protected AestheticSpecification buildAestheticSpec(Aesthetic pTarget,
                                                 Expression pSource,
                                                 ElementSpecification pElement,
                                                 ProgramStatement pContext,
                                                 FunctionCall pDescription) throws UnsupportedAestheticException, InvalidSystemConstantException {
  
  AestheticSpecification result = null;
  if (linearSpecifications.contains(pElement.getClass())) {
    throw new UnsupportedAestheticException(pTarget, "Shape not yet supported on exterior of linear elements");
    }
    
  else {
    // The outline dashing takes the declared mapping and the source's constants, as in
    // ShapeInteriorTranslator.
    DashAestheticSpecification das = new DashAestheticSpecification();
    result = das;
    SystemConstantAestheticBuilder.addMappedAesthetics(das, getAestheticMapping(pTarget));
    SystemConstantAestheticBuilder.addMapping(das, pSource);
    }
  
  return result;
  }


@Override
protected void addStyle(StyleSpecification pStyle, Aesthetic pType, SystemConstant pValue, ElementSpecification pElement) throws InvalidSystemConstantException, UnsupportedAestheticException {
  if (linearSpecifications.contains(pElement.getClass())) {
    throw new UnsupportedAestheticException(pType, "Shape not yet supported on exterior of linear elements");
    }
    
  else {
    // If makeDashArray throws InvalidSystemConstantException for the constant, the stroke dashing
    // is left unset.
    pStyle.setStrokeDashing(SystemConstantValueConverter.makeDashArray(pValue));
    }
  }
}
