/*
 * Translates the interior shape aesthetic, whose meaning depends on the element. On path, line and
 * edge specifications it is either a marker symbol or a dash pattern; on any other element it is
 * always a symbol. For a mapping, buildAestheticSpec decides the kind by asking the private
 * isSymbol whether the declared mapping's constants are symbols, then builds a
 * ShapeAestheticSpecification or a DashAestheticSpecification from the mapping and the source. For
 * a fixed value, addStyle tests that single constant and sets either the symbol or the stroke
 * dashing.
 */
package com.qualara.gpl.hidden.translator.aesthetic;

import com.qualara.gpl.hidden.translator.AestheticTranslator;
import com.qualara.gpl.hidden.translator.InvalidSystemConstantException;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.primitive.SystemConstantPair;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.DashAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ShapeAestheticSpecification;
import com.qualara.vis.specification.element.EdgeSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.element.PathSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class ShapeInteriorTranslator extends AestheticTranslator {

/**
 * Matched by exact class through getClass(), so a subclass of these specifications is treated as
 * non-linear and always gets a symbol.
 */
private static final Collection linearSpecifications = Arrays.asList(new Class[]{PathSpecification.class, LineSpecification.class, EdgeSpecification.class});

public ShapeInteriorTranslator(Pool pProvider) {
  super(pProvider);
  }


@Override
protected AestheticSpecification buildAestheticSpec(Aesthetic pTarget,
                                                 Expression pSource,
                                                 ElementSpecification pElement,
                                                 ProgramStatement pContext,
                                                 FunctionCall pDescription) throws InvalidSystemConstantException {
  
  // Can be null when no mapping is declared. The check below keeps null away from isSymbol, whose
  // assertion rejects it.
  PrimitiveArgument source = getAestheticMapping(pTarget);
  AestheticSpecification result = null;
    
  if (linearSpecifications.contains(pElement.getClass())) {
    // A null mapping, an empty one, or one holding only non-symbol constants falls through to the
    // dash branch. A mix of symbols and non-symbols makes isSymbol throw. For example, a map of
    // three symbol constants returns true and yields a ShapeAestheticSpecification.
    if ((source != null) && isSymbol(source)) {
      ShapeAestheticSpecification sas = new ShapeAestheticSpecification();
      result = sas;
      SystemConstantAestheticBuilder.addMappedAesthetics(sas, source);
      SystemConstantAestheticBuilder.addMapping(sas, pSource);
      }
    
    else {
      DashAestheticSpecification das = new DashAestheticSpecification();
      result = das;
      SystemConstantAestheticBuilder.addMappedAesthetics(das, source);
      SystemConstantAestheticBuilder.addMapping(das, pSource);
      }
    }
    
  else {
    // Non-linear elements get a symbol specification without any check of the mapping's constants.
    ShapeAestheticSpecification sas = new ShapeAestheticSpecification();
    result = sas;
    SystemConstantAestheticBuilder.addMappedAesthetics(sas, source);
    SystemConstantAestheticBuilder.addMapping(sas, pSource);
    }

  return result;
  }


@Override
protected void addStyle(StyleSpecification pStyle, Aesthetic pType, SystemConstant pValue, ElementSpecification pElement) throws InvalidSystemConstantException {
  if (linearSpecifications.contains(pElement.getClass())) {
    // A fixed value is a single constant, so it is classified on its own and there is no mix to
    // reject.
    if (SystemConstantValueConverter.isSymbol(pValue)) {
      pStyle.setSymbol(SystemConstantValueConverter.makeSymbolType(pValue));
      }
      
    else {
      pStyle.setStrokeDashing(SystemConstantValueConverter.makeDashArray(pValue));
      }
    }
  
  else {
    pStyle.setSymbol(SystemConstantValueConverter.makeSymbolType(pValue));
    }
  }


// start of nested class


static final class Debugger {
// used to test isSymbol as static method
        
static final boolean isSymbol(PrimitiveArgument pArgument) throws InvalidSystemConstantException {
  // A nested class can reach its enclosing class's private members, so this package-private
  // wrapper exposes the private check to callers in the package without changing its result.
  return ShapeInteriorTranslator.isSymbol(pArgument);
  }

}  // end Debugger


// end of nested class


private static final boolean isSymbol(PrimitiveArgument pArgument) throws InvalidSystemConstantException {
        
  assert pArgument != null : "Mapping is null";
    
  // Stays null until the first constant is seen; after that it holds the kind every later constant
  // must match. For example, symbol, symbol, dash sets true, keeps it, and then throws on the
  // third constant.
  Boolean result = null;

  List primitives = pArgument.getPrimitives();
        
  // An empty mapping reports false, which sends the caller to the dash specification.
  if (!primitives.isEmpty()) {
    int count = primitives.size();
    for (int i = 0; i < count; i++) {
      // Every entry in the primitives list must be a SystemConstantPair, or the cast throws
      // ClassCastException.
      SystemConstantPair pair = (SystemConstantPair)primitives.get(i);
      boolean isSymbol = SystemConstantValueConverter.isSymbol(pair.getSystemConstant());
      if (result == null) {
        result = isSymbol;
        }
    
      else if (result.booleanValue() != isSymbol) {
        throw new InvalidSystemConstantException("Map has mix of symbols and dashes");
        }
      }
    }

  else {
    return false;
    }

  // Holds because a non-empty list sets result on the first pass through the loop.
  assert result != null;
  return result.booleanValue();
  }
}
