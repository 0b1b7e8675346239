/*
 * Picks a converter for a data-source program statement by comparing its function with the
 * library's csvSource, userSource and mapSource functions. The chosen subclass then turns a source
 * call into a data specification, and getMapKey reads the optional Key argument of that call.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.hidden.translator.dataSource.CsvSource;
import com.qualara.gpl.hidden.translator.dataSource.MapSource;
import com.qualara.gpl.hidden.translator.dataSource.UserSource;
import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.primitive.Name;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.vis.specification.data.DataSpecification;

public abstract class DataSourceConverter
{
	final protected static Library lib = GplLibrary.getInstance();

	public abstract DataSpecification getDataSpecification(FunctionCall call)
		throws TranslationFailureException;

	public String getMapKey( FunctionCall dataSource ) {
		// Reuses the parameter to hold the Key argument's call. The result is null when there is
		// no Key, otherwise the identifier of that call's first primitive argument, which must be
		// a Name.
		dataSource = dataSource.getNamedArgument(lib.getType("Key"));
		if (dataSource == null)
			return null;
		return ((Name)dataSource.getPrimitiveArgument(0)).getIdentifier();
	}

	public static DataSourceConverter getDataSourceConverter(ProgramStatement ps)
	{
		Function f = ps.getFunctionCall().getFunction();
		if (f.equals(lib.getFunction("csvSource")))
			return new CsvSource();
		if (f.equals(lib.getFunction("userSource")))
			return new UserSource();
		if (f.equals(lib.getFunction("mapSource")))
			return new MapSource(ps);
		throw new IllegalArgumentException("Unrecognized function " + f);
	}
}
