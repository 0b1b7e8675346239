/*
 * Turns an EVAL statement into a DerivedVariableSpecification built from the original text of its
 * single arithmetic expression.
 */
package com.qualara.gpl.hidden.translator.datatrans;

import com.qualara.gpl.hidden.translator.DataTrans;
import com.qualara.gpl.syntax.expressions.ArithmeticExpression;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;

import java.util.List;

/**
 * Translates the GPL EVAL() function call into a VariableSpecification.
 */
public final class Eval
  extends DataTrans
{
/****************************************************************************/
  protected VariableSpecification buildVariableSpecification(
    ProgramStatement statement,
    String outputVariableLabel)
  {
    FunctionCall fc = statement.getFunctionCall();
    PrimitiveArgument arg = (PrimitiveArgument) fc.getArgument();
    List prims = arg.getPrimitives();
    // Zero or several primitives fail with IllegalArgumentException. The one primitive must be an
    // ArithmeticExpression, or the cast throws.
    if (prims.size() != 1)
    {
      throw new IllegalArgumentException(
        "Expected exactly one ArithmeticExpression");
    }
    ArithmeticExpression expr = (ArithmeticExpression) prims.get(0);

    // The expression is passed on as its original text, not as a parsed tree.
    return new DerivedVariableSpecification(expr
      .getOriginalExpressionString());
  }
}
