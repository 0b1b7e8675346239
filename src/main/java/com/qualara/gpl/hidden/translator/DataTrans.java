/*
 * Maps a data-transformation function to a new instance of the matching DataTrans subclass, which
 * then builds a VariableSpecification for a named variable from a program statement. Only col,
 * collapse and mapVariables receive the global pool, and only mapVariables also receives the
 * statement itself.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.hidden.translator.datatrans.Col;
import com.qualara.gpl.hidden.translator.datatrans.Collapse;
import com.qualara.gpl.hidden.translator.datatrans.Eval;
import com.qualara.gpl.hidden.translator.datatrans.Index;
import com.qualara.gpl.hidden.translator.datatrans.Iter;
import com.qualara.gpl.hidden.translator.datatrans.MapVariable;
import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Statement;
import com.qualara.vis.specification.data.VariableSpecification;

public abstract class DataTrans
{
	protected static final Library lib = GplLibrary.getInstance();

	protected DataTrans()
	{
	}

	/**
	 * Each call creates a fresh instance. fun is compared with equals against functions looked up
	 * in the library on every call, and any function outside these six throws
	 * IllegalArgumentException.
	 */
	static DataTrans getDataTrans(Statement datatrans, GlobalPool globalPool, Function fun)
	{
		if (fun.equals(lib.getFunction("col")))	//== col == 
			return new Col(globalPool);
		if (fun.equals(lib.getFunction("eval")))		//=== eval ===
			return new Eval();
		if (fun.equals(lib.getFunction("collapse")))	//== collapse ==
			return new Collapse(globalPool);
		if (fun.equals(lib.getFunction("index")))	//== index ==
			return new Index();
		if (fun.equals(lib.getFunction("iter")))	//== iter ==
			return new Iter();
		if (fun.equals(lib.getFunction("mapVariables")))
			return new MapVariable(datatrans, globalPool);
		throw new IllegalArgumentException("Unrecognized function " + fun);
	}

	protected abstract VariableSpecification buildVariableSpecification(ProgramStatement ps, String name)
		throws UnrecognizedIdentifierException, TranslationFailureException, UnsupportedFunctionException;
}
