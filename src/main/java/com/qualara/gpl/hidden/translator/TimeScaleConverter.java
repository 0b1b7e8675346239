package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.primitive.StringPrimitive;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.dimension.ScaleSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.domain.IntervalDomainSpecification;
import com.qualara.vis.specification.domain.RangeSpecification;
import com.qualara.vis.util.format.VisDateParser;

import java.util.Locale;

/**
 * Makes time scales from gpl for use in {@link ScaleConverter#makeDimensionSpecification()}.<br>
 *
 */
public final class TimeScaleConverter extends ScaleConverter
{

    private boolean isExact;

    /**
     * Constructs a default time scale converter.
     */
    public TimeScaleConverter()
    {
        super();
    }

    /**
     * Constructs a time scale converter that uses the isExact flag to figure out if it should calculate new min and max
     * values for the domain.
     * <br>
     * @param isExact used to calculate new min and max values for the domain.
     */
    public TimeScaleConverter(boolean isExact) {
        // The no-argument constructor leaves isExact false, so Min and Max are read.
        this.isExact = isExact;
    }

    /**
     * Returns a new date DimensionSpecification built from the scale function call.<br>
     */
    public final DimensionSpecification makeDimensionSpecification(final FunctionCall func, final Pool pool, final Expression expression)
    {
        final DimensionSpecification result = new DimensionSpecification(false);
        // Exact scales skip Min and Max entirely.
        final DomainSpecification domainSpec = makeDomainSpecification(func, isExact);
        domainSpec.setDate(Boolean.TRUE);
        result.setDomain(domainSpec);
        addDateOrigin(result, func);

        // Exact scales also turn off nice mapping at both the lower and upper ends.
        if(isExact)
        {
            result.setNiceLowerMapping(Boolean.FALSE);
            result.setNiceUpperMapping(Boolean.FALSE);
        }

        return result;
    }

    /**
     * Time scales build no separate ScaleSpecification here; always returns null.<br>
     */
    public ScaleSpecification makeScaleSpecification(final FunctionCall func)
    {
        return null;
    }

    /**
     * Adds the Origin parameter to the DimensionSpecification.
     */
    private static void addDateOrigin(DimensionSpecification dimensionSpec, final FunctionCall func)
    {
        // The call's argument must be a NamedArgument, or this cast throws.
        final NamedArgument namedArgument = (NamedArgument) func.getArgument();
        //XXX should this be default or something else?
        final VisDateParser dateParser = new VisDateParser(Locale.getDefault());
        final DataValue originDV = getDateDataValue(namedArgument, dateParser, "Origin");

        // Without an Origin argument no scale child is set, and the dimension keeps whatever it
        // had.
        if(originDV != null)
        {
            final ScaleSpecification scaleSpecification = new ScaleSpecification();
            scaleSpecification.setOrigin(originDV);
            dimensionSpec.setScaleChild(scaleSpecification);
        }
    }

    /**
     * Returns an interval DomainSpecification, with the Min and Max parameters unless it is exact.<br>
     */
    private static DomainSpecification makeDomainSpecification(final FunctionCall func, boolean isExact)
    {
        final NamedArgument namedArgument = (NamedArgument) func.getArgument();
        IntervalDomainSpecification result = new IntervalDomainSpecification();
        if(!isExact)
            addDateMinAndMax(namedArgument, result);

        return result;
    }

    private static void addDateMinAndMax(NamedArgument namedArgument, IntervalDomainSpecification result) {

        // Dates parse under the JVM's default locale, so the same string can read differently on
        // differently configured machines.
        final VisDateParser dateParser = new VisDateParser(Locale.getDefault());

        final DataValue minDV = getDateDataValue(namedArgument, dateParser, "Min");
        final DataValue maxDV = getDateDataValue(namedArgument, dateParser, "Max");

        // A range is added if either bound is given. A missing bound stays null, so only Min gives
        // a range of (min, null).
        if(minDV != null || maxDV != null)
            result.addDomainInterval(new RangeSpecification(minDV, maxDV));

    }

    /**
     * Returns a DataValue holding a parsed date, or null if it hasn't been defined.
     */
    private static DataValue getDateDataValue(final NamedArgument namedArgument, final VisDateParser dateParser, final String keyword)
    {
        final FunctionCall fc = namedArgument.getArgument(lib.getType(keyword));
        DataValue dataValue = null;

        if(fc != null)
        {
            // The keyword's first primitive argument must be a StringPrimitive, or this cast
            // throws.
            StringPrimitive sp = (StringPrimitive) fc.getPrimitiveArgument(0);
            dataValue = new DataValue(dateParser.parse(sp.getString()));
        }

        return dataValue;
    }


}
