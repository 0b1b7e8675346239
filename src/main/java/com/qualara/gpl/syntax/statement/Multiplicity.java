package com.qualara.gpl.syntax.statement;

/**
 * How many names a statement label takes before its "=": a minimum and a
 * maximum count.
 */
public final class Multiplicity {

  /** No names. */
  public static final Multiplicity NONE = new Multiplicity( 0, 0);

  /** Exactly one name. */
  public static final Multiplicity ONE = new Multiplicity( 1, 1);

  /** At most one name. */
  public static final Multiplicity OPTIONAL = new Multiplicity( 0, 1);

  /** At least one name. */
  public static final Multiplicity ONE_OR_MORE = new Multiplicity( 1, Integer.MAX_VALUE);

  private final int min;
  private final int max;

  private Multiplicity(int min, int max)  {
    this.min = min;
    this.max = max;
  }//end constructor

  public int getMin()  {
    return min;
  }//end method

  public int getMax()  {
    return max;
  }//end method

}//end class
