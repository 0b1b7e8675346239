package com.qualara.gpl.syntax.function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A single function, occurring within a {@link FunctionCall}.
 */
public abstract class Function
{
	//not fiendish system to allow for debugging this class
	public final Debugger debugger = new Debugger();
	/**
	 * Exposes the package-private validateArgument for debugging from outside the package.
	 */
	public final class Debugger {
		public ArgumentDefinition validateArgument(Argument a) throws ArgumentException
		{
			return Function.this.validateArgument(a);
		}
	}
	
	private final FunctionValidator functionValidator;
	
	private final String name;
	private final Type returnType;
	private final List argDefs;

	/**
	 * Construct a new Function, with a list of acceptable argument definition sets.
	 * For functions with only a single overload this is simlpy
	 * <code>foo(new ArgumentDefinition[] { standardArgument })</code>,
	 * but for a choice of overloads it is
	 * <code>foo(new ArgumentDefinition[] { standardArgument, alternativeArgument })</code>.
	 */
	public Function(String name, Type returnType, ArgumentDefinition[] argDefs, FunctionValidator functionValidator)
	{
		if (name == null) throw new NullPointerException("Name is null");
		// A null validator is allowed and skips the extra check.
		this.functionValidator = functionValidator;
		this.name = name;
		if (returnType == null) throw new NullPointerException("ReturnType is null");
		this.returnType = returnType;

		if (argDefs == null) throw new NullPointerException("ArgDef is null");
		// The list must be non-empty, which guarantees a failure is recorded when no definition
		// matches.
		if (argDefs.length == 0) throw new IllegalArgumentException("Argument definition list is empty");
		this.argDefs = new ArrayList(argDefs.length);
		for (int i=0; i<argDefs.length; i++) {
			this.argDefs.add(argDefs[i]);
		}
	}

	public final String getName()
	{
		return this.name;
	}

	public final Type getReturnType()
	{
		return this.returnType;
	}

	public final List getArgumentDefinitions()
	{
		return Collections.unmodifiableList(this.argDefs);
	}

	/**
	 * Called by {@link FunctionCall}, which checks that the args are
	 * valid according to one of the associated {@link ArgumentDefinition}s
	 * during its construction and caches the validity definition index.
	 */
	final ArgumentDefinition validateArgument(Argument actual) throws ArgumentException
	{
		ArgumentException firstFailure = null;
		
		// Definitions are tried in order and the first that passes both checks wins. The function
		// validator therefore runs once per definition tried.
		for (Iterator i=this.argDefs.iterator(); i.hasNext();) {
			ArgumentDefinition argumentDefinition = (ArgumentDefinition) i.next();
			try {
				argumentDefinition.validateArgument(actual);
				if (functionValidator != null) {
					functionValidator.validateFunction(this, actual);
				}
				
				return argumentDefinition;
			} catch (ArgumentException e) {
				//keep the first failure
				if (firstFailure == null) {
					// The exception reported comes from the earliest failing definition, not the
					// last.
					firstFailure = e;
				}
			}
		}

		assert firstFailure != null;
		throw firstFailure;
	}

	/**
	 * Simply shows the name, for consistency with {@link Type}.
	 */
	public final String toString()
	{
		return this.name;
	}

	public final int hashCode()
	{
		// Equality and hashing use only the name, so two functions with the same name are equal
		// whatever their types.
		return this.name.hashCode() + 53;
	}

	public final boolean equals(Object obj)
	{
		if (!(obj instanceof Function)) return false;
		Function that = (Function) obj;
		return this.name.equals(that.name);
	}
}
