/*
 * Translates the size aesthetic, both for mapped sizes and for fixed values. buildAestheticSpec
 * first writes a default size into the element's style parts. It then builds a
 * SizeAestheticSpecification from the mapping and the source, and sets its low and high ends from
 * the statement's minimum and maximum arguments or from DefaultSizeMapping. Finally it rescales
 * percentage lengths against the style's own percentage size. addStyle sends a fixed length to
 * stroke width, width or size, depending on whether the aesthetic is the exterior constant and
 * whether the element is linear.
 */
package com.qualara.gpl.hidden.translator.aesthetic;

import com.qualara.gpl.hidden.translator.AestheticTranslator;
import com.qualara.gpl.hidden.translator.InvalidSystemConstantException;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCalls;
import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.vis.specification.BoundedLength;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.UnitType;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.LengthMappingSpecification;
import com.qualara.vis.specification.aesthetic.SizeAestheticSpecification;
import com.qualara.vis.specification.element.EdgeSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.element.PathSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SizeTranslator extends AestheticTranslator {

protected final static Length POINT_SIZE_LENGTH = new BoundedLength(new Length("2.25%"), new Length("5px"), new Length(".5cm"));
private final static Length DEFAULT_SIZE_LENGTH = new BoundedLength(new Length("80%"), new Length("1px"), new Length("2cm"));
private static final Length BIN_SIZE_LENGTH = new Length("100%");
/**
 * Exact-class set that configureBaseStyleSize, adjustSizePercentageMappings and addStyle use to
 * treat paths, lines and edges as linear.
 */
private static final Set linearElements = new HashSet(Arrays.asList(new Class[]{ LineSpecification.class, PathSpecification.class, EdgeSpecification.class }));
/**
 * Filled from the inherited lib while each instance is initialised. addStyle compares each
 * aesthetic against it to decide whether the value is a stroke width.
 */
private SystemConstant exteriorConstant =  lib.getConstant("aesthetic.color.exterior");

public SizeTranslator(Pool pProvider) {
  super(pProvider);
  }


@Override
protected AestheticSpecification buildAestheticSpec(Aesthetic pTarget,
                                                 Expression pSource,
                                                 ElementSpecification pElement,
                                                 ProgramStatement pContext,
                                                 FunctionCall pDescription) throws InvalidSystemConstantException {
  
  // Supplies the per-element default low and high lengths used when the statement gives no minimum
  // or maximum argument.
  DefaultSizeMapping mapping = new DefaultSizeMapping();

  // Must run before adjustSizePercentageMappings, which reads back the size written here as the
  // base for rescaling.
  configureBaseStyleSize(pElement, pDescription);

  SizeAestheticSpecification result = new SizeAestheticSpecification();
  SystemConstantAestheticBuilder.addMappedAesthetics(result, getAestheticMapping(pTarget));
  SystemConstantAestheticBuilder.addMapping(result, pSource);
  
  Length defaultLower = mapping.getMinimum(pElement);
  Length defaultUpper = mapping.getMaximum(pElement);

  // aestheticMinimum and aestheticMaximum are looked up as named arguments of the statement's
  // function call. Without a context, or without the argument, the DefaultSizeMapping values
  // stand.
  result.setLow(getLengthParameter(pContext, aestheticMinimum, defaultLower)); 
  result.setHigh(getLengthParameter(pContext,  aestheticMaximum, defaultUpper));

  adjustSizePercentageMappings(result, pElement);
     
  return result;

  }


/**
 * A percentage length in the low end, the high end or a mapping target is multiplied by 100 and
 * divided by the base percentage; lengths in other units are left alone. For example, a base size
 * of 80% and a high of 40% gives 40 * 100 / 80 = 50%.
 */
private void adjustSizePercentageMappings(SizeAestheticSpecification result, ElementSpecification pElement) {
 /**
    * If a size/height has been specified for an element, the size mappings should be percentages relative to this value
  **/
  LengthMappingSpecification[] lms=  result.getAestheticMappings();
  Length currentSize = null;
  // Only the first style part is read, even when the element has several, so getStyleParts() must
  // return at least one entry.
  StyleSpecification style = pElement.getStyle(pElement.getStyleParts()[0]);
  //check for linear elements
  if(linearElements.contains(pElement.getClass())) { 
    // For linear elements an explicit width takes precedence over the size that
    // configureBaseStyleSize wrote.
    currentSize = style.getWidth();
    if(currentSize == null)
      currentSize = style.getSize();

  }
  else{
  //check to see if there is an explicity "SIZE=x%" syntax for the element
       currentSize = style.getSize();
       }

  if(currentSize != null) {
    // An absolute base size stops the method here, so every length stays exactly as built.
    if(currentSize.getUnit() != UnitType.PERCENT) {
      //size is not relative
      Logger.getLogger("spss.gpl.translator.aesthetic").log(Level.WARNING, "Existing size is not a percentage. Mappings can not be adjusted.");
      return;
    }  
    // A zero base percentage is not rejected. The float division then produces infinite or NaN
    // lengths rather than throwing an exception.
    float percent = currentSize.getValue();
    Length l = result.getHigh();
    if(l != null) {
     if(l.getUnit() == UnitType.PERCENT) {
        result.setHigh( new Length( l.getValue() * 100 / percent, UnitType.PERCENT));
     }
    }
    l = result.getLow();
    if(l != null) {
      if(l.getUnit() == UnitType.PERCENT) {
        result.setLow( new Length( l.getValue() * 100  / percent, UnitType.PERCENT));
      }
    }
    // Each mapping's target length gets the same rescaling through setToAesthetic.
    for(int i = 0 ; i < lms.length; i++) {
        LengthMappingSpecification lengthMapping = lms[i];
        l = lengthMapping.getToAesthetic();
        if(l!= null) {
          if(l.getUnit() == UnitType.PERCENT) {
             lengthMapping.setToAesthetic( new Length( l.getValue() * 100 / percent, UnitType.PERCENT));
          }
        }
      }
    }
  else {
    // Reached when the first style part has no usable size, or for linear elements no width or
    // size either, so nothing is rescaled.
    Logger.getLogger("spss.gpl.translator.aesthetic").log(Level.WARNING, "Can not find an existing size to adjust with");
    }
}


/**
 * Chooses the default by precedence: a density-binned description beats the point check, and
 * anything else takes DEFAULT_SIZE_LENGTH.
 */
private void configureBaseStyleSize(ElementSpecification pElement, FunctionCall pCall) {
  Length defaultSize = DEFAULT_SIZE_LENGTH; 
  if (isBinned(pCall)) {
    defaultSize = BIN_SIZE_LENGTH;
    } 

  else if (pElement instanceof PointSpecification) {
    defaultSize = POINT_SIZE_LENGTH;
    }
        
  // Linear elements get the default only on their first style part, which is created if absent.
  // Other elements get it on every part, each created as needed.
  if(linearElements.contains(pElement.getClass())) {
    //default for linear elements -> PARTS = 1
    StyleSpecification style = pElement.getStyle(pElement.getStyleParts()[0]);
    if(style == null) {
      style = new StyleSpecification();
      pElement.setStyle(style);
	 }
    style.setSize(defaultSize);
    }
  
  else {
    String[] s = pElement.getStyleParts();
    for (int i = 0; i < s.length; i++) {
      StyleSpecification style = pElement.getStyle(s[i]);
      if (style == null) {
        style = new StyleSpecification();
        pElement.setStyle(s[i], style);
        }
        
      style.setSize(defaultSize);
      }
    }
  }


/**
 * Treats the description as binned when FunctionCalls.getFunctionCalls finds at least one call of
 * the Density type. A null call, or a null or empty result, means not binned.
 */
private boolean isBinned(FunctionCall pCall) {
  if (pCall == null) {
    return false;
    }

  List bins = FunctionCalls.getFunctionCalls(pCall, lib.getType("Density"));
  if ((bins == null) || (bins.size() <= 0)) {
    return false;
    }
        
  return true;
  }


/**
 * Returns the default when there is no context or no such named argument. Otherwise the argument's
 * first primitive must be a SystemConstant, and it is converted to a Length, throwing
 * InvalidSystemConstantException if it cannot be converted.
 */
private static Length getLengthParameter(ProgramStatement pContext, Type pType, Length pDefaultLength) throws InvalidSystemConstantException {
  if (pContext == null) {
    return pDefaultLength;
    }

  FunctionCall parameter = pContext.getFunctionCall().getNamedArgument(pType);
  if (parameter != null) {
    return SystemConstantValueConverter.makeLength((SystemConstant)parameter.getPrimitiveArgument(0));
    }
    
  return pDefaultLength;
  }


@Override
protected void addStyle(StyleSpecification pStyle, Aesthetic pType, SystemConstant pValue, ElementSpecification pElement) throws InvalidSystemConstantException {
  // Converted before the branch, so an invalid constant throws even in the exterior case on a
  // linear element, where nothing is then set.
  Length length = SystemConstantValueConverter.makeLength(pValue);
  if (pType.equals(exteriorConstant)) {
    // An exterior size on a linear element is dropped; any other element takes it as its stroke
    // width.
    if(!linearElements.contains(pElement.getClass()))
         pStyle.setStrokeWidth(length);
    }
    
  else if (linearElements.contains(pElement.getClass())) {
    pStyle.setWidth(length);
    }
    
  else {
    pStyle.setSize(length);
    }
  }
}
