/*
 * Turns an ITER statement into a derived variable whose expression text is built from the call's
 * first three primitives.
 */
package com.qualara.gpl.hidden.translator.datatrans;

import com.qualara.gpl.hidden.translator.DataTrans;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.primitive.Primitive;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;

/****************************************************************************/
/*  Translates the GPL ITER() function call into a VariableSpecification.
 */
public final class Iter
  extends DataTrans
{
/****************************************************************************/
  protected VariableSpecification buildVariableSpecification(
    ProgramStatement statement,
    String outputVariableLabel)
  {
    FunctionCall fc = statement.getFunctionCall();
    Primitive step1 = fc.getPrimitiveArgument(0);
    Primitive step2 = fc.getPrimitiveArgument(1);
    Primitive limit = fc.getPrimitiveArgument(2);
    // Each primitive is inserted through its toString. If the primitives print as 1, 2 and 10, the
    // text is iter(1,2,10), with the flag set to false.
    return new DerivedVariableSpecification(
      "iter(" + step1 + "," + step2 + "," + limit + ")", false);
  }
}
