package com.qualara.gpl.syntax.statement;

import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.primitive.Name;
import com.qualara.gpl.util.NeverShouldHappenException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Represents a statement in a GSL program.
 */
public final class ProgramStatement extends Statement  {

    /**
     * Holds Name objects in array order and is never changed after construction; callers see only
     * an unmodifiable view.
     */
    private final List names;
    private final StatementLabel statementLabel;
    private final FunctionCall functionCall;

    /**
     * Constructor for a program statement that is not assigned explicitely assigned a name. This is
     * permissible for system statements, that is, statements which are retained in the system and not
     * created or destroyed by a user-entered program.
     *
     * @param label       Statement label.
     * @param functionCall   Root function call.
     * @throws StatementMismatchException
     *                  if function call returns a different type than the label.
     */
    public ProgramStatement(StatementLabel label, FunctionCall functionCall)
            throws StatementMismatchException  {
        // Java requires super() first, so a null label reaches the superclass before the explicit
        // check below.
        super( label);
        if (functionCall == null) {
            throw new NullPointerException("Function call is null");
        }
        this.functionCall = functionCall;
        if (label == null) {
            throw new NullPointerException("Label is null");
        }
        this.statementLabel = label;
        // A null name class means the label takes no names. This constructor supplies none, so
        // labels that require names are rejected.
        Class nameClass = label.getNameClass();
        if (nameClass != null) {
            if ( label.areNamesRequired()) {
                throw new IllegalArgumentException(
                        new StringBuffer().append("StatementLabel ").append( label).append(" requires a ").append( nameClass.getName()).
                                append(" name, but none is provided").toString());
            }
        }
        // A shared immutable empty list; nothing adds to names after construction.
        this.names = Collections.EMPTY_LIST;

        // The return types must agree. This is checked only after all other arguments are
        // validated.
        if (!label.getReturnType().equals( functionCall.getReturnType())) {
            throw new StatementMismatchException( label, functionCall.getReturnType());
        }
    }

    /**
     * Constructor for a program statement with zero or more names.
     *
     * @param label       Statement label.
     * @param functionCall   Root function call.
     * @param nameArray   the array of names
     * @throws StatementMismatchException
     *                  if function call returns a different type than the label.
     */
    public ProgramStatement(StatementLabel label, FunctionCall functionCall, String[] nameArray)
            throws StatementMismatchException  {
        super( label);
        if (functionCall == null) {
            throw new NullPointerException("Function call is null");
        }
        // A null array is reported before a null label.
        if (nameArray == null) {
            throw new NullPointerException("Names parameter is null");
        }
        this.functionCall = functionCall;
        if (label == null) {
            throw new NullPointerException("Label is null");
        }
        this.statementLabel = label;
        Class nameClass = label.getNameClass();
        // A label with no name class must get an empty array; a single-name label accepts at most
        // one entry.
        if (nameClass == null) {
            if (nameArray.length != 0) {
                throw new IllegalArgumentException(
                    new StringBuffer().append(
                        "StatementLabel ").append(label).append(" does not allow names =").append(Arrays.asList(nameArray)).toString());
            }
        } else if (!label.getMultipleNamesAllowed()) {
            if (nameArray.length > 1) {
                throw new IllegalArgumentException(new StringBuffer().append("StatementLabel ").append(label).
                    append(" does not allow multiple names =").append(Arrays.asList(nameArray)).toString());
            }
        }
        // If nameClass is null, the array is empty by now, so createName never sees a null class.
        this.names = new ArrayList(nameArray.length);
        for (int i = 0; i < nameArray.length; i++) {
            Name name = createName(nameClass, nameArray[i]);
            names.add(name);
        }

        if (!label.getReturnType().equals( functionCall.getReturnType())) {
            throw new StatementMismatchException( label, functionCall.getReturnType());
        }
    }

    /**
     * Constructor with statement parameters
     *
     * @param label       Statement label.
     * @param functionCall   Root function call.
     * @param name        The single name of the statement.
     * @throws StatementMismatchException
     *                  if function call returns a different type than the label.
     */
    public ProgramStatement(StatementLabel label, FunctionCall functionCall, String name)
      throws StatementMismatchException  {

      // Wraps the name in a one-element array, so a label with no name class rejects it with
      // IllegalArgumentException.
      this( label, functionCall, new String[] {name});
    }//end constructor

    /**
     * The name class needs a public constructor taking one String. Any reflection failure,
     * including an exception thrown by that constructor, becomes NeverShouldHappenException.
     */
    private static Name createName(Class nameClass, String identifier) {

      Name name;
      try {
        Class parameterTypes[] = new Class[] {String.class};
            Constructor c = nameClass.getConstructor( parameterTypes);
        Object initargs[] = new Object[] {identifier};
        name = (Name) c.newInstance(initargs);
      } catch (IllegalAccessException e) {
        throw new NeverShouldHappenException(e);
      } catch (NoSuchMethodException e) {
        throw new NeverShouldHappenException(e);
      } catch (InvocationTargetException e) {
        throw new NeverShouldHappenException(e);
      } catch (InstantiationException e) {
        throw new NeverShouldHappenException(e);
      }

      return name;
    }

    /**
     * Returns the single name, if the statement has only one.
     *
     * @return the single name, or <tt>null</tt> if the statement has no name
     *
     * @throws IllegalStateException
     *          if the statement has multiple names
     */
    public Name getName() {
        // Statements with several names must be read through getNames() instead.
        if (names.size() > 1) {
            throw new IllegalStateException("Statement has " + names.size() + " names.  " + this);
        }
        return names.isEmpty() ? null : (Name) names.get(0);
    }

    /**
     * Gets an unmodifiable list of the names in the GPL statement.
     *
     * @return a list containing Name objects, one for each name used by the ProgramStatement.
     */
    public List getNames() {
        return Collections.unmodifiableList( names);
    }

    /**
     * Gets the function to which this statement refers
     *
     * @return the top-level function
     */
    public FunctionCall getFunctionCall()  {
        return functionCall;
    }//end method

    public String toString()  {
        // Produces "LABEL: n1,n2 = call", or "LABEL: call" when there are no names.
        StringBuffer presentation = new StringBuffer( statementLabel + ": ");
        if ( !names.isEmpty()) {
            int namesSize = names.size();
            for (int i = 0; i < namesSize; i++) {
                if (i > 0) {
                    presentation.append( ",");
                }
                presentation.append( names.get( i));
            }
            presentation.append( " = ");
        }
        presentation.append( functionCall);
        return presentation.toString();
    }

    /**
     * Overridden so that each instance is equal only to itself.
     */
    public int hashCode()  {
        // Identity hashing keeps equivalent statements distinct in hash collections and in
        // List.remove. Use equivalent() for structural comparison.
        return System.identityHashCode( this);
    }

    /**
     * Overridden so that each instance is equal only to itself.
     */
    public boolean equals(Object other)  {
        // identity comparison, consistent with hashCode()
        return this == other;
    }

    /**
     * Structural match: equal names in the same order, equal label, and equivalent function calls.
     */
    public boolean equivalent(Object other)  {
        if (!(other instanceof ProgramStatement)) {
            return false;
        }
        ProgramStatement ps = (ProgramStatement) other;
        if (!names.equals( ps.names)) {
            return false;
        }
        if (!statementLabel.equals( ps.statementLabel)) {
            return false;
        }
        return functionCall.equivalent( ps.functionCall);
    }
}
