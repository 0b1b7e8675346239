/*
 * Builds a user-source data specification from the text of the data source call's ID argument.
 */
package com.qualara.gpl.hidden.translator.dataSource;

import com.qualara.gpl.hidden.translator.DataSourceConverter;
import com.qualara.gpl.hidden.translator.TranslationFailureException;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCalls;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;

/**
 * Returns a DataSpecification for a user-supplied source identified by its ID.
 *
 */
public final class UserSource extends DataSourceConverter {

	/* (non-Javadoc)
	 * @see com.qualara.gpl.hidden.translator.DataSourceConverter#getDataSpecification(com.qualara.gpl.syntax.function.FunctionCall)
	 */
	public DataSpecification getDataSpecification(FunctionCall fc) throws TranslationFailureException {
		// ID is required, and a call without it fails translation with the call's text as the
		// message. The ID's argument is cast to a PrimitiveArgument and concatenated into the
		// single string given to UserSourceSpecification.
		final FunctionCall fc2 = fc.getNamedArgument(lib.getType("ID"));
		if (fc2 == null) throw new TranslationFailureException( fc.toString() );
		final PrimitiveArgument a = (PrimitiveArgument)fc2.getArgument();
		final String user = FunctionCalls.concatenate(a);
		return new UserSourceSpecification( user );
	}
}
