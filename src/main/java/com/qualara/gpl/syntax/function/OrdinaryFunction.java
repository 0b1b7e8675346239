package com.qualara.gpl.syntax.function;

/**
 * A function of the GPL library that is not a statement label.
 */
public final class OrdinaryFunction extends Function
{
	public OrdinaryFunction(String name, Type returnType, ArgumentDefinition[] argDefs)
	{
		super(name, returnType, argDefs, null);
	}

	public OrdinaryFunction(String name, Type returnType, ArgumentDefinition[] argDefs, FunctionValidator functionValidator)
	{
		super(name, returnType, argDefs, functionValidator);
	}
}
