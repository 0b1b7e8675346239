/*
 * Translates the interior pattern aesthetic into specification objects. For a data-driven mapping,
 * buildAestheticSpec creates a PatternAestheticSpecification and fills it through
 * SystemConstantAestheticBuilder, first from the value mapping declared for the target aesthetic
 * and then from the source expression. For a fixed constant, addStyle converts the system constant
 * to a pattern index and stores it on the style.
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
import com.qualara.vis.specification.aesthetic.PatternAestheticSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

public final class PatternInteriorTranslator extends AestheticTranslator {

public PatternInteriorTranslator(Pool pProvider) {
  super(pProvider);
  }


/**
 * The element, statement context and description call are not read, so only the target aesthetic
 * and the source expression shape the result. An InvalidSystemConstantException from the builder
 * propagates to the caller.
 */
@Override
protected AestheticSpecification buildAestheticSpec(Aesthetic pTarget,
                                                 Expression pSource,
                                                 ElementSpecification pElement,
                                                 ProgramStatement pContext,
                                                 FunctionCall pDescription) throws InvalidSystemConstantException {
        
  PatternAestheticSpecification result = new PatternAestheticSpecification();
  SystemConstantAestheticBuilder.addMappedAesthetics(result, getAestheticMapping(pTarget));
  SystemConstantAestheticBuilder.addMapping(result, pSource);
  return result;
  }


@Override
protected void addStyle(StyleSpecification pStyle, Aesthetic pType, SystemConstant pValue, ElementSpecification pElement) throws InvalidSystemConstantException {
  // If the conversion throws InvalidSystemConstantException, the setter is never reached and the
  // style keeps whatever pattern index it already had.
  pStyle.setPatternIndex(SystemConstantValueConverter.makeTrinityPatternIndex(pValue));
  }
}
