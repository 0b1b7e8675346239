package com.qualara.gpl.hidden.translator.dataSource;

import com.qualara.gpl.hidden.translator.DataSourceConverter;
import com.qualara.gpl.hidden.translator.TranslationFailureException;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCalls;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Statement;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.statistic.MapStatisticSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;

/**
 * Data source converter tied to the statement that creates it.
 *
 */
public class MapSource extends DataSourceConverter {
	/**
	 * The statement this source was created for.
	 */
	private final Statement statement;

	/**
	 * Tie the source we're going to help create with the statement that is going to create it.
	 * @param statement the statement that creates this source
	 */
	public MapSource( final Statement statement ) {
		// Kept for the source's lifetime; getStatisticSpecification reads the map File and Key
		// from it.
		this.statement = statement;
	}
	/**
	 * Returns null.  This Source is not responsible for a data specification.
	 * @see com.qualara.gpl.hidden.translator.DataSourceConverter#getDataSpecification(com.qualara.gpl.syntax.function.FunctionCall)
	 */
	public DataSpecification getDataSpecification(FunctionCall fc) throws TranslationFailureException {
		// Always null, so callers must accept a source that supplies no data specification.
		return null;
	}

	/**
	 * Returns a new MapStatisticSpecification for the map of this source: its File, when given,
	 * and the map field named by its Key, when given.
	 * @param newStat the element statement the statistic is made for; it is not read
	 */
	public StatisticSpecification getStatisticSpecification( final Statement newStat ) {
		final FunctionCall source = ((ProgramStatement)statement).getFunctionCall();
		final MapStatisticSpecification result = new MapStatisticSpecification();
		final FunctionCall file = source.getNamedArgument(lib.getType("File"));
		if (file != null) {
			result.setMapFile(FunctionCalls.concatenate((PrimitiveArgument)file.getArgument()));
		}
		final String key = getMapKey(source);
		if (key != null) {
			result.setMapKey(key);
		}
		return result;
	}

}
