package com.qualara.gpl.syntax.statement;

import com.qualara.gpl.syntax.function.ArgumentDefinition;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.function.named.NamedArgumentDefinition;
import com.qualara.gpl.syntax.primitive.Name;

import java.util.List;
import java.util.Locale;

/**
 * Represents the label on a GPL statement, which is to say it gives the
 * type of language element described by that statement.  A <tt>StatementList</tt>
 * is defined by its ability to <tt>accept()</tt> a statement with a certain label.
 *
 */
public final class StatementLabel extends Function  {

  private final Class nameClass;
  private final Multiplicity nameMultiplicity;
  private final StatementType statementType;

  /**
   * Marker instances; isDataStatement and isGraphStatement compare against them with equals().
   */
  public static final StatementType DATA = new StatementType();
  public static final StatementType GRAPH = new StatementType();
  public static final StatementType GENERAL = new StatementType();

  public StatementLabel(String code, Type type, Class nameClass, Multiplicity nameMultiplicity, StatementType statementType) {
    // Uppercasing with Locale.US keeps label codes the same under every default locale. The label
    // takes one named argument of its own type.
    super( code.toUpperCase( Locale.US), type, new ArgumentDefinition[] {new NamedArgumentDefinition(type, true)}, null);
    // A null name class means the label takes no names.
    assert (nameClass == null) || Name.class.isAssignableFrom( nameClass);
    this.nameMultiplicity = nameMultiplicity;
    this.nameClass = nameClass;
    this.statementType = statementType;
  }//end constructor


  public Class getNameClass()  {
    return nameClass;
  }//end method

  public boolean getMultipleNamesAllowed() {
    // A maximum above 1 permits several names; ProgramStatement enforces the limit.
    return nameMultiplicity.getMax() > 1;
  }

  public boolean areNamesRequired()  {
    // A minimum above 0 means a name is required.
    return nameMultiplicity.getMin() > 0;
  }//end method

  /** Returns the single argument definition of this label.
   */
  public ArgumentDefinition getArgumentDefinition()  {
    List defs = getArgumentDefinitions();
    assert defs.size() == 1;
    return (ArgumentDefinition) defs.get( 0);
  }//end method

  /** True if this statement operates on data.
   */
  public boolean isDataStatement()  {
    return statementType.equals( DATA);
  }//end method

  public boolean isGraphStatement()  {
    return statementType.equals( GRAPH);
  }

}//end class
