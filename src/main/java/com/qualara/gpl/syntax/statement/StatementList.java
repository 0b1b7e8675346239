package com.qualara.gpl.syntax.statement;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.function.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A list of statements such as a GPL program or a data definition or a graph definition.  This list can limit the
 * statements that are added by labelling itself with the labels of these statements, using the parameter
 * <tt>labelNames</tt>.
 *
 */
public class StatementList {

  /**
   * Package-visible; label and function lookups go through it.
   */
  Library lib = GplLibrary.getInstance();
  private final boolean acceptsAll;
  /**
   * Null when acceptsAll is true. accepts() tests acceptsAll first, so it is never dereferenced
   * then.
   */
  private final Collection acceptableDefinitions;

  /**
   * The actual stored statements.
   */
  private final List statements = new ArrayList(10);

  public StatementList() {
    acceptsAll = true;
    acceptableDefinitions = null;
  }

  /**
   * Establishes a statement list that will accept only statements with the given labels.
   *
   * @param labelNames    the labels of the acceptable statements
   */
  StatementList(String[] labelNames) {
    acceptsAll = false;
    // Labels are resolved once, when the list is built.
    Library lib = GplLibrary.getInstance();
    acceptableDefinitions = new ArrayList(labelNames.length);
    for (int i = 0; i < labelNames.length; i++) {
      acceptableDefinitions.add(lib.getStatementLabel( labelNames[i]));
    }
  }

  /**
   * Constructs a StatementList consisting of a single statement.
   *
   * @param statement the statement to add
   */
  public StatementList(Statement statement) {
    this();
    add( statement);
  }

  /**
   * Adds a statement to this component.
   *
   * @param statement the statement to add
   */
  public final void add(Statement statement)  {
    assert statement != null;
    // Both add overloads apply the same acceptance check before storing.
    if (!accepts(statement)) {
      throw new IllegalArgumentException("Statement " + statement + " is unacceptable to " + this);
    }
    statements.add(statement);
  }

  /**
   * Adds a statement to this component at the given index.
   *
   * @param index the insertion index
   * @param statement the statement to add
   */
  public final void add(int index, Statement statement) {
    assert statement != null;
    if (!accepts(statement)) {
      throw new IllegalArgumentException("Statement " + statement + " is unacceptable to " + this);
    }
    // An index outside 0..size() throws IndexOutOfBoundsException from ArrayList.
    statements.add(index, statement);
  }

  public final int indexOf(Statement statement) {
    return statements.indexOf(statement);
  }

  /**
   * Removes a statement from this component.
   *
   * @param statement the statement to remove
   */
  public final void remove(Statement statement) {
    if (statement == null) {
      throw new NullPointerException("Statement is null");
    }
    StatementLabel label = statement.getLabel();
    // Only ELEMENT, GUIDE, COORD and GRAPH statements may be removed. Others are rejected even
    // when present.
    if (!(label.equals(lib.getStatementLabel("ELEMENT"))
            || label.equals(lib.getStatementLabel("GUIDE"))
            || label.equals(lib.getStatementLabel("COORD"))
            || label.equals(lib.getStatementLabel("GRAPH")))) {
      throw new IllegalArgumentException(label + " statements can not be removed");
    }
    // Matching uses equals(), which is identity for ProgramStatement, so the exact instance must
    // be passed. Only the first occurrence is removed.
    if (!statements.remove(statement)) {
      throw new IllegalArgumentException("Statement not found in list");
    }
    assert !statements.contains(statement);
  }

  /**
   * Gets an unmodifiable view of the
   * statements in the program.
   *
   * @return              The list of statements.
   */
  public List getStatements()  {
    return Collections.unmodifiableList( statements);
  }//end method

  /** Tests whether this component accepts statements of the given type.
   *  @return  <tt>true</tt> if the statement can be added.
   */
  public boolean accepts( Statement definition)  {
    return acceptsAll || (acceptableDefinitions.contains(definition.getLabel()));
  }

  /**
   * Gets the number of graphs in this program.
   * @return the number of 'graph begin' statements, or 1 if there are none.
   */
  public int getGraphCount()  {
    int result = 0;
    Function begin = lib.getFunction("graphBegin");
    for (Iterator it = statements.iterator(); it.hasNext(); ) {
      Statement statement = (Statement) it.next();
      if (isGraph( statement, begin)) {
        result++;
      }
    }
    // With no graphBegin statements, the whole program counts as one graph.
    return result == 0 ? 1 : result;
  }//end method

  /**
   * Gets the data portion of this program. Finds all statements with data labels and
   * add to a new list, in the order encountered in this program.
   *
   * @return  statements of type DATA
   */
  public StatementList getData()  {
    // The result accepts all labels. Statements are added directly, skipping the acceptance check.
    StatementList result = new StatementList();
    for (Iterator it = statements.iterator(); it.hasNext(); ) {
      Statement st = (Statement) it.next();
      if ((st.getLabel()).isDataStatement()) {
        result.statements.add(st);
      }
    }
    return result;
  }//end method


  /**
   * Gets the number of statements in this statement list.
   *
   * @return  the size
   */
  public int size()  {
    return statements.size();
  }//end method


  /**
   * Gets the statement at the specified index.
   *
   * @param index the index of the statement
   * @return statement specified
   */
  public Statement get(int index) {
    return (Statement) statements.get( index);
  }//end method

  /**
   * Gets the subprogram associated with the specified graph.
   *
   * @param index     Selects the graph.
   * @return  the graph statements of that graph, ending with graphEnd.
   */
  public StatementList getGraph( int index)  {
    // Each graphEnd closes one graph. For example, graph statements [begin, A, end, begin, B, end]
    // with index 1 give [begin, B, end]. Without a matching graphEnd, the statements after the
    // last one are returned.
    assert index < getGraphCount();
    StatementList result = new StatementList();
    int count = 0;
    Function end = lib.getFunction("graphEnd");
    for (Iterator it = statements.iterator(); it.hasNext(); ) {
      Statement statement = (Statement) it.next();
      if (statement.getLabel().isGraphStatement()) {
        // Adds directly to the new list, skipping add() and its acceptance check.
        result.statements.add(statement);
        if (isGraph(statement, end)) {
          if (count == index) {
            return result;
          }
          result = new StatementList();
          count++;
        }
      }
    }
    return result;
  }//end method


  /** Look for graphBegin or graphEnd.*/
  private boolean isGraph(Statement statement, Function graph) {
    // Only ProgramStatements labelled GRAPH whose root function is the given one count.
    if ( !(statement instanceof ProgramStatement)) {
      return false;
    }
    StatementLabel graphLabel = lib.getStatementLabel("GRAPH");
    if (statement.getLabel().equals(graphLabel)) {
      ProgramStatement pstat = (ProgramStatement) statement;
      return pstat.getFunctionCall().getFunction().equals( graph);
    }
    return false;
  }//end method

  /**
   * Tests the equivalence of a statement list.  Just examines that the statements are equivalent.
   *
   * @param other                   The statement list to compare with.
   * @return  <tt>true</tt> if both lists hold pairwise equivalent statements, <tt>false</tt> otherwise.
   * @see Statement#equivalent
   */
  public boolean equivalent(Object other) {
    // Order-sensitive and pairwise; acceptance rules are not compared.
    if (!(other instanceof StatementList)) {
      return false;
    }
    StatementList list = (StatementList) other;
    List statements2 = list.getStatements();
    if (statements2.size() != statements.size()) {
      return false;
    }
    for (int i = 0; i < statements2.size(); i++) {
      Statement s1 = (Statement) statements.get( i);
      Statement s2 = (Statement) statements2.get( i);
      if (!s1.equivalent( s2)) {
        return false;
      }
    }
    return true;
  }

}//end class
