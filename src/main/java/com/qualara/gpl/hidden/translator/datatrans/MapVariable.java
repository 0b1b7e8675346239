/*
 * Gives a DummyVariableSpecification for a mapped variable. It is built only from the output label
 * and has no DataSpecification.
 */
package com.qualara.gpl.hidden.translator.datatrans;

import com.qualara.gpl.hidden.translator.DataTrans;
import com.qualara.gpl.hidden.translator.GlobalPool;
import com.qualara.gpl.hidden.translator.TranslationFailureException;
import com.qualara.gpl.hidden.translator.UnrecognizedIdentifierException;
import com.qualara.gpl.hidden.translator.UnsupportedFunctionException;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Statement;
import com.qualara.vis.specification.data.VariableSpecification;

/**
 * Produces a placeholder VariableSpecification for a mapped variable.
 */
public class MapVariable
  extends DataTrans
{
  private Statement statement;
  private GlobalPool globalPool;

  public MapVariable(Statement statement, GlobalPool globalPool)
  {
    this.statement = statement;
    this.globalPool = globalPool;
  }

  /**
   * The ProgramStatement argument is not read. A label of "x" gives a dummy whose source name is
   * "x", and its getId also returns "x".
   */
  protected VariableSpecification buildVariableSpecification(ProgramStatement statement, String outputVariableLabel)
    throws UnrecognizedIdentifierException,
      TranslationFailureException,
      UnsupportedFunctionException
  {
    // A placeholder whose ID is the given label.
    return new DummyVariableSpecification(outputVariableLabel);
  }
}
