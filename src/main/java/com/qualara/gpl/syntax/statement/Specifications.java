package com.qualara.gpl.syntax.statement;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.Expressions;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCalls;
import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.primitive.Name;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A collection of static methods used for common queries on a program,
 * presumed to be an instance of <tt>Specification</tt>.
 *
 */
public final class Specifications {

  /**
   * Labels and types are looked up by name in this shared library.
   */
  private static final Library lib = GplLibrary.getInstance();

  private Specifications() {
  }


  /**
   * Gets the statements of the given label.
   *
   * @param program   The program containing the statements.
   * @param label     The label of the statements to find.
   * @return          A list of statements, or the empty list.
   */
  public static List getStatements(StatementList program, StatementLabel label) {
    // Keeps program order. Labels are matched with equals().
    List statements = program.getStatements();
    ArrayList result = new ArrayList(statements.size());
    for (Iterator it = statements.iterator(); it.hasNext(); ) {
      Statement statement = (Statement) it.next();
      if (label.equals( statement.getLabel())) {
        result.add( statement);
      }
    }
    // Drops the spare capacity, since the matches are usually fewer than the program's statements.
    result.trimToSize();
    return result;
  }//end method

  /**
   * Finds an existing statement or returns <tt>null</tt>.
   *
   * @param program The program in which to search.
   * @param label   The statement must have this label.
   * @param newName   The name which must match the the statement's name.
   * @return        The matching statement, or <tt>null</tt>.
   */
  public static Statement findStatement(StatementList program,
      StatementLabel label, Name newName) {

    // Returns the first statement in program order with the label and a matching name. Statements
    // that are not ProgramStatement are skipped.
    List statements = program.getStatements();
    for (Iterator it = statements.iterator(); it.hasNext(); ) {
      Statement statement = (Statement) it.next();
      if (!label.equals( statement.getLabel())) {
        continue;
      }
      if (!(statement instanceof ProgramStatement)) {
        continue;
      }
      ProgramStatement lstatement = (ProgramStatement) statement;

      List names = lstatement.getNames();
      int numSymbols = names.size();
      for (int i = 0; i < numSymbols; i++) {
        Name name = (Name) names.get( i);
        // The exact class check matters because VariableName.equals() treats any two subclasses
        // with the same identifier as equal.
        if (newName.getClass().equals( name.getClass())) {
          if (newName.equals( name) ) {
            return statement;
          }
        }
      }
    }
    return null;
  }//end method

  /**
   * Gets the Element statements in a program.
   *
   * @param program the program to search
   * @return the list of statments
   */
  public static List getElementStatements(StatementList program) {
    return getStatements( program, lib.getStatementLabel("ELEMENT"));
  }//end method

  /**
   * Gets the expression used in position of the given statements.  For a simple position expression,
   * like X*Y, this call is fine.  But if this is called on a composite expression, such as
   * <tt>(X*Y) * ((A+B)/C)</tt>, this method returns the <tt>blend()</tt> of all the Algebra
   * expressions in a position expression.
   *
   * @param program             The program containing the statements.
   * @param aestheticType       the aesthetic type to look for, presumably a subclass of <tt>com.qualara.gpl.syntax.function.named.Position</tt>.
   * @param dimension           the desired dimension
   * @return the blended expression of all element statements.
   */
  public static Expression getAestheticExpression(StatementList program, Type aestheticType,
      int dimension) {
    // Every ELEMENT statement must be a ProgramStatement containing the aesthetic. Otherwise
    // ClassCastException or IllegalArgumentException propagates out.
    List statements = getStatements( program, lib.getStatementLabel("ELEMENT"));
    List expression = new ArrayList(statements.size());
    for (Iterator it = statements.iterator(); it.hasNext(); ) {
      ProgramStatement statement = (ProgramStatement) it.next();
      expression.add( getAestheticExpression( statement, aestheticType, dimension));
    }
    // With no element statements, blend receives an empty array.
    return Expressions.blend( (Expression[]) expression.toArray(
        new Expression[expression.size()]));
  }//end method

  /**
   * Gets the expression used in position of the given statement.  For a simple position expression,
   * like X*Y, this call is fine.  But if this is called on a composite expression, such as
   * <tt>(X*Y) * ((A+B)/C)</tt>, this method throws an exception.
   *
   * @param statement           The statement containing the aesthetic expression.
   * @param aestheticType           The type of the named argument holding the aesthetic.
   * @param dimension               the desired dimension
   * @return the component of the desired type.
   *
   * @throws IllegalArgumentException   If the statement does not contain a position, or the position
   *          is composite, like <tt>(X*Y)+(Z*W)</tt>
   */
  public static Expression getAestheticExpression(ProgramStatement statement, Type aestheticType,
                                                  int dimension)  {
    FunctionCall top = statement.getFunctionCall();
    FunctionCall aesthetic = top.getNamedArgument(aestheticType);
    if (aesthetic == null) {
      throw new IllegalArgumentException(
              new StringBuffer().append("No ").append(aestheticType).append(" argument in ").append(top).toString());
    }
    // Exactly one Algebra call must appear under the aesthetic. Zero or several are rejected
    // below.
    List algebras = FunctionCalls.getFunctionCalls(aesthetic, lib.getType("Algebra"));
    if (algebras.isEmpty()) {
      throw new IllegalArgumentException(new StringBuffer().append("No algebra argument in ").append(aesthetic).toString());
    }
    if (algebras.size() > 1) {
      throw new IllegalArgumentException(
              new StringBuffer().append("Expected 1 algebra argument (not ").append(algebras.size()).append(") in ").append(aesthetic).toString());
    }
    FunctionCall algebra = (FunctionCall) algebras.get( 0);
    // Argument 0 of an Algebra call is taken to be its Expression.
    Expression result = (Expression) algebra.getPrimitiveArgument( 0);
    return Expressions.getDimension(result, dimension);
  }

  /**
   * Finds occurrences of the given function in this specification.  It finds top-level instances
   * of the function, in addition to those nested in the statements' function calls.
   *
   * @param function      the function to find
   * @param spec          the GPL specification
   * @return              zero or more function calls of the given function
   */
  public static List getFunctionCalls(Specification spec, Function function) {
    return getFunctionCalls(spec.getStatements(), function);
  }//end method

  /**
   * Finds occurrences of the given function in the given program.  It finds top-level instances;
   * in addition it finds them nested in the statements' function calls.
   *
   * @param function      the function to find
   * @param program          the GPL specification
   * @return              zero or more function calls of the given function
   */
  public static List getFunctionCalls(StatementList program, Function function) {
    return getFunctionCalls(program.getStatements(), function);
  }//end method

  private static List getFunctionCalls(List statements, Function function) {
    // Collects matches in statement order.
    List result = new ArrayList(8);
    int i = 0;
    while (i < statements.size()) {
      Object st = statements.get(i);
      if (st instanceof ProgramStatement) {
        FunctionCall call = ((ProgramStatement) st).getFunctionCall();
        // The root call of each statement is checked here; nested calls come from FunctionCalls.
        if (call.getFunction().equals( function)) {
          result.add(call);
        }
        result.addAll( FunctionCalls.getFunctionCalls( call, function));
      }
      i++;
    }
    return result;
  }

  /**
   * Returns the number of dimension implied by the graph.  It is the maximum dimensionality of the
   * position expressions.
   *
   * @param program    The program to examine
   * @return          The dimension count, or -1 if no element statement has a position expression.
   */
  public static int getDimensionCount(StatementList program) {
    List statements = getStatements( program, lib.getStatementLabel("ELEMENT"));
    // Starting at -1 makes a program with no position expressions return -1.
    int max = -1;
    for (Iterator it = statements.iterator(); it.hasNext(); ) {
      ProgramStatement st = (ProgramStatement) it.next();
      FunctionCall call = st.getFunctionCall();
      FunctionCall position = call.getNamedArgument(lib.getType("Position"));
      // Elements without a Position are skipped, unlike in getAestheticExpression, which throws.
      if (position == null) {
        continue;
      }
      List algebras = FunctionCalls.getFunctionCalls(position, lib.getType("Algebra"));
      // Several Algebra calls are allowed here; the largest dimension count wins.
      for (Iterator ita = algebras.iterator(); ita.hasNext(); ) {
        FunctionCall algebra = (FunctionCall) ita.next();
        Expression expression = (Expression) algebra.getPrimitiveArgument( 0);
        int dim = expression.getDimensionCount();
        max = Math.max( max, dim);
      }
    }
    return max;
  }//end method


}//end class
