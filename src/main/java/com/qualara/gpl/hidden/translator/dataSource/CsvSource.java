/*
 * Builds a delimited-file data specification whose file name is the text of the data source call's
 * File argument.
 */
package com.qualara.gpl.hidden.translator.dataSource;

import com.qualara.gpl.hidden.translator.DataSourceConverter;
import com.qualara.gpl.hidden.translator.TranslationFailureException;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCalls;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.DelimitedFileSourceSpecification;

/**
 * Returns a DataSpecification that reads from a .csv file to
 * provide data.
 *
 */
public final class CsvSource extends DataSourceConverter {

	/* (non-Javadoc)
	 * @see com.qualara.gpl.hidden.translator.DataSourceConverter#getDataSpecification(com.qualara.gpl.syntax.function.FunctionCall)
	 */
	public DataSpecification getDataSpecification(FunctionCall fc) throws TranslationFailureException {
		// File is required, and without it translation fails with the call's text as the message.
		// Its argument is cast to a PrimitiveArgument and concatenated by
		// FunctionCalls.concatenate into one file name.
		final FunctionCall fc2 = fc.getNamedArgument(lib.getType("File"));
		if (fc2 == null) throw new TranslationFailureException( fc.toString() );
		final PrimitiveArgument a = (PrimitiveArgument)fc2.getArgument();
		final String csvName = FunctionCalls.concatenate(a);
		return new DelimitedFileSourceSpecification( csvName );
	}
}
