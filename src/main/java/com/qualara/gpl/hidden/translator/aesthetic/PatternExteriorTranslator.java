/*
 * Rejects the pattern aesthetic when it is aimed at an element's exterior. Both hooks overridden
 * from AestheticTranslator throw UnsupportedAestheticException, so neither a data-driven mapping
 * nor a fixed style value for an exterior pattern reaches the specification. Each exception
 * carries the aesthetic that was passed in, together with the message.
 */
package com.qualara.gpl.hidden.translator.aesthetic;

import com.qualara.gpl.hidden.translator.AestheticTranslator;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.hidden.translator.UnsupportedAestheticException;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

public final class PatternExteriorTranslator extends AestheticTranslator {

public PatternExteriorTranslator(Pool pProvider) {
  super(pProvider);
  }


/**
 * Throws for every input and never builds an AestheticSpecification, so a mapped exterior pattern
 * stops translation here.
 */
@Override
protected AestheticSpecification buildAestheticSpec(Aesthetic pTarget,
                                                 Expression pSource,
                                                 ElementSpecification pElement,
                                                 ProgramStatement pContext,
                                                 FunctionCall pDescription) throws UnsupportedAestheticException {
  throw new UnsupportedAestheticException(pTarget, "Pattern not yet supported on exterior");
  }


/**
 * Rejects a constant exterior pattern in the same way, and pStyle is never touched.
 */
@Override
protected void addStyle(StyleSpecification pStyle, Aesthetic pType, SystemConstant pValue, ElementSpecification pElement) throws UnsupportedAestheticException {
  throw new UnsupportedAestheticException(pType, "Pattern not yet supported on exterior");
  }
}
