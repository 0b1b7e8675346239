package com.qualara.gpl.syntax.statement;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;

/**
 * Represents a comment in a GSL program.
 *
 */
public class CommentStatement extends Statement  {

  /**
   * This is looked up once per class; the constructor needs this library to define a "COMMENT"
   * label.
   */
  private static final Library lib = GplLibrary.getInstance();

  private String comment;

  /**
   * Constructor with statement parameters
   *
   * @param _comment text of the comment
   */
  public CommentStatement(String _comment)  {
    super( lib.getStatementLabel("COMMENT"));
    comment = _comment;
  }//end constructor


  public String toString()  {
    return getLabel() + ": " + comment;
  }

  /**
   * Gets the text of the comment.
   *
   * @return the text
   */
  public String getComment()  {
    return comment;
  }


  /**
   * Compares the text first and then the label. The other statement's comment must be non-null, or
   * its equals call throws.
   */
  public boolean equivalent(Object other)  {
    if (!(other instanceof CommentStatement)) {
      return false;
    }
    CommentStatement cs = (CommentStatement) other;
    if (!cs.getComment().equals( getComment())) {
      return false;
    }
    if (!cs.getLabel().equals( getLabel())) {
      return false;
    }
    return true;
  }

}//end class
