package com.qualara.gpl.hidden.translator.dataSource;

import com.qualara.gpl.hidden.translator.DataSourceConverter;
import com.qualara.gpl.hidden.translator.TranslationFailureException;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.statement.Statement;
import com.qualara.vis.specification.data.DataSpecification;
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
		// Kept for the source's lifetime, though neither method here reads it.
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
	 * Returns null; no statistic specification is produced.
	 */
	public StatisticSpecification getStatisticSpecification( final Statement newStat ) {
		// newStat is ignored and null is always returned.
		return null;
	}

}
