package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.hidden.translator.datatrans.DummyVariableSpecification;
import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.Expressions;
import com.qualara.gpl.syntax.expressions.UserConstant;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.primitive.SystemVariableName;
import com.qualara.gpl.syntax.primitive.UserVariableName;
import com.qualara.gpl.syntax.primitive.VariableName;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Specification;
import com.qualara.gpl.syntax.statement.Specifications;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds each variable specification once and registers it with one visualization specification.
 * Named variables are cached in variableSpecs; constant and expression variables are found again
 * by scanning visSpec.
 */
final class VariableBuilder {

	/**
	 * Groups methods related to statements from libraries needed in this
	 * class.
	 */
	private static final Library lib = GplLibrary.getInstance();

	/**
	 * Maps VariableName to VariableSpecification. Lookups depend on VariableName equality, since
	 * freshly made UserVariableName keys must match existing ones.
	 */
	private final Map variableSpecs = new HashMap(10);

	/**
	 * Maps an Integer dimension to its ExpressionVariableSpecification; there is at most one per
	 * dimension.
	 */
	private final Map nestedExpressionVars = new HashMap();

	private final GlobalPool globalPool;

	private final VisualizationSpecification visSpec;

	VariableBuilder(GlobalPool globalPool, VisualizationSpecification visSpec) {
		this.globalPool = globalPool;
		this.visSpec = visSpec;
	}

	/**
	 * Returns the cached specification, or builds it from its DATA or TRANS statement. A null name
	 * throws NullPointerException, and a system variable throws IllegalArgumentException.
	 */
	VariableSpecification getVariableSpecification(VariableName var)
			throws UnsupportedFunctionException,
			UnrecognizedIdentifierException, TranslationFailureException {
		if (var == null) {
			throw new NullPointerException("VariableName is null");
		}
		else if (var instanceof SystemVariableName) {
			throw new IllegalArgumentException(var + "is a System variable");
		}
		VariableSpecification variable =
			(VariableSpecification)variableSpecs.get(var);
		// buildVariable caches only non-null results, so a null result is rebuilt on every call.
		if (variable == null) {
			variable = buildVariable(var);
		}
		return variable;
	}

	/**
	 * Dummy variables stay in variableSpecs but are never handed to visSpec.
	 */
	private void addVariableSpecToVisualizationSpecIfAppropriate(
			final VariableSpecification variable) {
	  if(!(variable instanceof DummyVariableSpecification)) {
	    visSpec.addVariable(variable);
	  }
	}

	/**
	 * Creates a copy of the specified variable with a new id. Sets the
	 * id on the new VariableSpecification to the new id, adds it to this
	 * VariableBuilder's visualization specification, and adds it to variableSpecs
	 * using a UserVariableName with the new id as the identifier.
	 * @param var the variable to copy
	 * @return the new VariableSpecification
	 * @throws UnsupportedFunctionException
	 * @throws UnrecognizedIdentifierException
	 * @throws TranslationFailureException
	 */
	VariableSpecification createCloneOfVariableSpecification(VariableName var)
	throws UnsupportedFunctionException,
           UnrecognizedIdentifierException,
           TranslationFailureException {
    // Going through getVariableSpecification means the original is built and registered before it
    // is copied.
    final VariableSpecification originalVariable = getVariableSpecification(var);
    final VariableSpecification newVariable = (VariableSpecification)originalVariable.clone();
    // The id must be chosen before the put below, because getUnusedVariableId treats the keys of
    // variableSpecs as taken.
    final String newVariableId = getUnusedVariableId(var);
    // The id is replaced before the clone is added anywhere, so the copy never shares the
    // original's id in visSpec.
    SpecificationConverter.setId(newVariable, newVariableId);
    variableSpecs.put(new UserVariableName(newVariableId), newVariable);
    addVariableSpecToVisualizationSpecIfAppropriate(newVariable);
    return newVariable;
  }

  /**
   * Get the ExpressionVariableSpecification associated with nestedness
   * in a particular associativity dimension. If one does not yet exist
   * create it. If there is no need for such a variable return null.
   *
   * @param dimension -- an integer corresponding to the associaitivity
   *        dimension.
   *
   * @param expr -- the Expression on the frame, with associativity declared
   *        for the dimension.
   *
   * @return an ExpressionVariableSpecification or null if one is not needed.
   */
  public ExpressionVariableSpecification getNestedExpressionVariable(
  		int dimension,
  		Expression expr) {
    // Nothing is cached when the dimension is not nested.
    if(!Expressions.isDimensionNested(expr, dimension)) {
      // The dimension isn't nested - there is no need for an ExpressionVariable
      return null;
    }
    // Try to get the hashed ExpressionVariable
    ExpressionVariableSpecification nestedVariable =
    	(ExpressionVariableSpecification)nestedExpressionVars.get(
    			new Integer(dimension));

    // The key is only the dimension, so the expression text from the first call is reused for
    // every later expr.
    if(nestedVariable == null) {
      // Create a new ExpressionVariable
      nestedVariable = new ExpressionVariableSpecification(
      		Expressions.getDimension(expr, dimension).toString(), Boolean.TRUE);
      nestedExpressionVars.put(new Integer(dimension), nestedVariable);
      visSpec.addVariable(nestedVariable);
    }
    return nestedVariable;
  }

	/**
	 * Get an unused variable id (UserVariableName identifier) made of the
	 * variable's identifier followed by a number.
	 * @param var vairable to copy
	 * @return the unused id
	 */
	public String getUnusedVariableId(VariableName var) {
		final String prefix = var.getIdentifier();
		String suffix;
		// The suffix starts at 0, so the bare identifier is never returned. For example, "x" with
		// "x0" and "x1" taken gives "x2". The keys in variableSpecs are taken, and so are the names
		// of TRANS statements, which are built only when first looked up; ids in visSpec are not
		// checked.
		for (int id = 0; id < Integer.MAX_VALUE; ++id) {
			suffix = id + "";
			final String newId = prefix + suffix;
			final UserVariableName name = new UserVariableName(newId);
			if (variableSpecs.get(name) == null
					&& Specifications.findStatement(globalPool.gpl, lib.getStatementLabel("TRANS"), name) == null) {
				return newId;
			}
		}
		// This is reached only when every numbered id has been taken.
		return prefix + "_bbbbbbbbbbbbbbbb";
	}

	private VariableSpecification buildVariable(VariableName var)
			throws UnrecognizedIdentifierException, UnsupportedFunctionException,
			TranslationFailureException {
		// Throws UnrecognizedIdentifierException when neither a DATA nor a TRANS statement
		// declares the name.
		final ProgramStatement statement = getStatement(globalPool.gpl, var);
		FunctionCall functionCall = statement.getFunctionCall();
		Function function = functionCall.getFunction();
		// The DataTrans is chosen by the statement's function. It may return null, or a dummy that
		// is cached but never added to visSpec.
		VariableSpecification variable =
			DataTrans.getDataTrans(statement, globalPool, function)
			.buildVariableSpecification(statement, var.getIdentifier());
		if (variable != null) {
			if (!(variable instanceof DummyVariableSpecification)) {
				// The id must be set before the assert and before addVariable, because both key on
				// variable.getId().
				SpecificationConverter.setId(variable, var.toString());
				assert visSpec.getSpecification(variable.getId()) == null
				  : "Variable " + variable.getId() + " has already been added";
				visSpec.addVariable(variable);
			}
			// Dummies are cached too, so later lookups, including isValidVariables, see them.
			variableSpecs.put(var, variable);
		}
		return variable;
	}

	/**
	 * Get an expression-based variable that contains the specified value. If one
	 * does not exist with that value, one is created and added to the variable
	 * builder's visualization specification.
	 *
	 * @param value a SystemConstant
	 *
	 * @return a DerivedVariableSpecification containing the constant value
	 */
	VariableSpecification getConstantVariableSpecification(
			SystemConstant value) {
		return getConstantVariableSpecification(value.toString());
	}

	/**
	 * Get an expression-based variable that contains the specified value. If one
	 * does not exist with that value, one is created and added to the variable
	 * builder's visualization specification.
	 *
	 * @param value a UserConstant
	 *
	 * @return a DerivedVariableSpecification containing the constant value
	 */
	VariableSpecification getConstantVariableSpecification(
			UserConstant value) {
		return getConstantVariableSpecification(value.toString());
	}

	/**
	 * The value is wrapped in an expression before matching. For example, abc becomes
	 * constant("abc"). Reuse depends on an exact string match against existing derived variables;
	 * these are never stored in variableSpecs.
	 */
	private VariableSpecification getConstantVariableSpecification(String value){
		// First we need the expression to be the proper form
		value = "constant(\"" + value + "\")";
		// Test to see if an expression equal to the value exists
		DerivedVariableSpecification var = findExistingDerivedVar(visSpec, value);
		if(var != null) {
			return var;
		}
		// Create a new var and return it
		var = new DerivedVariableSpecification(value, true);
		visSpec.addVariable(var);
		return var;
	}

	/**
	 * Gets or creates an Expression-based variable for the specified
	 * expression. If the expression already exists an ExpressionVariableSpecification
	 * containing the expression will be returned, otherwise a new one will be
	 * created, added to the variable builder's visualization specification,
	 * and returned.
	 *
	 * @param expr a String containing the variable's expression
	 *
	 * @param dummy a boolean specifying whether the variable should be a dummy
	 * @return an ExpressionVariableSpecification
	 */
	ExpressionVariableSpecification getExpressionVariableSpecification(
			final String expr, final boolean dummy) {
		// Matching is by expression text only. An existing variable is returned even if its dummy
		// flag differs from the one requested.
		ExpressionVariableSpecification var = findExistingExpressionVar(
				visSpec, expr);
		if(var != null) {
			return var;
		}
		var = new ExpressionVariableSpecification(expr, dummy ? Boolean.TRUE :
											      Boolean.FALSE);
		visSpec.addVariable(var);
		return var;
	}

	/**
	 * Eagerly builds every variable named in DATA statements. TRANS variables are built only when
	 * looked up. Names that are not VariableNames are skipped.
	 */
	void addAllVariables() throws UnsupportedFunctionException,
	                              TranslationFailureException,
	                              UnrecognizedIdentifierException {
		for (Iterator i =
			Specifications.getStatements(globalPool.gpl.getDataSpecification(),
					lib.getStatementLabel("DATA")).iterator();
			    i.hasNext();) {
		  ProgramStatement statement = (ProgramStatement)i.next();
      List names = statement.getNames();
			for (int j = 0, length = names.size(); j < length; j++) {
				Object name = names.get(j);
				if (name instanceof VariableName) {
					getVariableSpecification((VariableName)name);
				}
			}
		}
	}

	/**
	 * Returns false if any of the named variables resolves to a dummy
	 * variable; variables that fail to resolve are skipped.
	 */
	public boolean isValidVariables(String[] vars) {
		// A null or empty array counts as valid.
		if (vars == null || vars.length < 1) {
			return true;
		}
		for (int i = 0; i < vars.length; ++i) {
			try {
				// Each name is treated as a user variable. Resolving it also builds it and
				// registers it in visSpec.
				final VariableName name = new UserVariableName(vars[i]);
				final VariableSpecification var = getVariableSpecification(name);
				if (var instanceof DummyVariableSpecification) {
					return false;
				}
			}
			catch (Exception ignore) {
			}
		}
		return true;
	}

	/**
	 * Linear scan over visSpec; the first derived variable with an equal value wins.
	 */
	private static DerivedVariableSpecification findExistingDerivedVar(
			VisualizationSpecification visualizationSpec, String value) {
		VariableSpecification[] variables =
			visualizationSpec.getVariableSpecifications();
		for (int i = 0; i < variables.length; i++) {
			VariableSpecification var = variables[i];
			if (var instanceof DerivedVariableSpecification) {
				DerivedVariableSpecification derivedVar =
					(DerivedVariableSpecification)var;
				if (derivedVar.getValue().equals(value)) {
					return derivedVar;
				}
			}
		}
		return null;
	}

	private static ExpressionVariableSpecification findExistingExpressionVar(
			VisualizationSpecification visualizationSpec, String expression) {
		VariableSpecification[] variables =
			visualizationSpec.getVariableSpecifications();
		for (int i = 0; i < variables.length; i++) {
			VariableSpecification var = variables[i];
			if (var instanceof ExpressionVariableSpecification) {
				ExpressionVariableSpecification expressionVar =
					(ExpressionVariableSpecification)var;
				if (expressionVar.getExpression().equals(expression)) {
					return expressionVar;
				}
			}
		}
		return null;
	}

	/**
	 * DATA statements are searched first, so a name declared in both resolves to its DATA
	 * statement.
	 */
	private static ProgramStatement getStatement(Specification spec,
			VariableName var) throws UnrecognizedIdentifierException {
		ProgramStatement statement =
			(ProgramStatement)Specifications.findStatement(spec,
					lib.getStatementLabel("DATA"), var);
		if (statement != null) {
			return statement;
		}
		statement = (ProgramStatement)Specifications.findStatement(spec,
				lib.getStatementLabel("TRANS"), var);
		if (statement != null) {
			return statement;
		}
		throw new UnrecognizedIdentifierException(var);
	}

}
