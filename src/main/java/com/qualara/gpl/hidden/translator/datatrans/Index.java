/*
 * Turns an INDEX statement into a derived variable whose expression is rowIndex(), whatever the
 * statement holds.
 */
package com.qualara.gpl.hidden.translator.datatrans;

import com.qualara.gpl.hidden.translator.DataTrans;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;

/**
 * Translates the GPL INDEX() function call into a VariableSpecification.
 */
public final class Index
  extends DataTrans
{
/****************************************************************************/
  protected VariableSpecification buildVariableSpecification(
    ProgramStatement statement,
    String outputVariableLabel)
  {
    // Neither the statement nor the label is read, so every INDEX gives the same spec.
    return new DerivedVariableSpecification("rowIndex()", true);
  }
}
