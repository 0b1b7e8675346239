package com.qualara.gpl.syntax.statement;

/**
 * The kind of a statement label: data, graph or general. The instances are the
 * constants of {@link StatementLabel}; they are compared by identity.
 */
public final class StatementType {

  StatementType()  {
  }//end constructor

}//end class
