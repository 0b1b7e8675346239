package com.qualara.gpl.hidden.translator.aesthetic;

import com.qualara.gpl.hidden.translator.AestheticTranslator;
import com.qualara.gpl.hidden.translator.InvalidExpressionException;
import com.qualara.gpl.hidden.translator.InvalidSystemConstantException;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorComponentAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorComponentType;
import com.qualara.vis.specification.element.ElementSpecification;

/**
 * Base class of translators that build color component aesthetics.
 */
public abstract class ColorComponentTranslator extends AestheticTranslator {

	/**
	 * Double quoted character used in GPL grammar
	 */
	public static final char QUOTE = '\"';

	/**
	 * Subclasses supply the component type and the exterior aesthetic name that buildAestheticSpec
	 * relies on.
	 */
	public ColorComponentTranslator(Pool pool) {
		super(pool);
	}

	/* (non-Javadoc)
	 * @see com.qualara.gpl.hidden.translator.AestheticTranslator#buildAestheticSpec(
	 * com.qualara.gpl.syntax.primitive.Aesthetic,
     * com.qualara.gpl.syntax.expressions.Expression,
     * com.qualara.vis.specification.element.ElementSpecification,
     * com.qualara.gpl.syntax.statement.ProgramStatement,
     * com.qualara.gpl.syntax.function.FunctionCall)
	 */
	protected final AestheticSpecification buildAestheticSpec(
			Aesthetic aesthetic, Expression mapping,
			ElementSpecification elem, ProgramStatement statement,
			FunctionCall defaultMapping) throws InvalidSystemConstantException,
			InvalidExpressionException {
		// Low and high come from the statement's minimum and maximum arguments and stay null when
		// those are absent. Exterior is decided by comparing with the subclass's exterior
		// constant.
		final ColorComponentAestheticSpecification spec =
			new ColorComponentAestheticSpecification();
		spec.setType(getType());
		SystemConstantAestheticBuilder.addMappedAesthetics(spec,
				getAestheticMapping(aesthetic));
		SystemConstantAestheticBuilder.addMapping(spec, mapping);
		spec.setLow(getDoubleParameter(statement, aestheticMinimum));
		spec.setHigh(getDoubleParameter(statement, aestheticMaximum));
		if (aesthetic.equals(lib.getConstant(getExteriorComponentName()))) {
			spec.setAffect(EXTERIOR);
		}
		else {
			spec.setAffect(INTERIOR);
		}
		return spec;
	}

	/**
	 * Returns the name of the exterior aesthetic component.
	 * @return the exterior component name
	 */
	protected abstract String getExteriorComponentName();

	/**
	 * Returns the type (Hue, Brightness, or Saturation)
	 * @return the ColorComponentType
	 */
	protected abstract ColorComponentType getType();

	/**
	 * Gets a named parameter from a ProgramStatement.
	 * @param statement the ProgramStatement containing the parameter
	 * @param type specifies the name of the parameter to get
	 * @return Double
	 */
	public static Double getDoubleParameter(ProgramStatement statement,
			Type type) {
		// A null statement gives null, leaving the bound unset.
		if (statement == null) {
			return null;
		}
		final FunctionCall call =
			statement.getFunctionCall().getNamedArgument(type);
		Double value = null;
		if (call != null) {
			SystemConstant constant =
				(SystemConstant)call.getPrimitiveArgument(0);
			String argument = constant.getName();
			// Parses the text between the first and last double quote. For example, a name of
			// "0.25" in quotes gives 0.25. With no quote, substring(0, -1) throws
			// StringIndexOutOfBoundsException. With a single quote the text is empty and
			// parseDouble throws NumberFormatException.
			int first = argument.indexOf(QUOTE);
			int last = argument.lastIndexOf(QUOTE);
			value = new Double(Double.parseDouble(
					argument.substring(first + 1, last)));
		}
		return value;
	}
}
