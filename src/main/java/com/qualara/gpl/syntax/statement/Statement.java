package com.qualara.gpl.syntax.statement;

/**
 * A single statement of a GPL program: a label and its content.
 */
public abstract class Statement {

  private final StatementLabel label;

  protected Statement(StatementLabel label)  {
    this.label = label;
  }//end constructor

  /**
   * Gets the label of this statement.
   *
   * @return the label given to the constructor
   */
  public final StatementLabel getLabel()  {
    return label;
  }//end method

  /**
   * Compares the content of two statements, as opposed to their identity.
   *
   * @param other the object to compare with
   * @return true if other is a statement with the same label and content
   */
  public abstract boolean equivalent(Object other);

}//end class
