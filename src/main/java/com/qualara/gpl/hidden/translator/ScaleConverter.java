package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.hidden.translator.scale.BooleanScaleConverter;
import com.qualara.gpl.hidden.translator.scale.CategoricalScaleConverter;
import com.qualara.gpl.hidden.translator.scale.ContinuousScaleConverter;
import com.qualara.gpl.hidden.translator.scale.ProbabilityScaleConverter;
import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.primitive.RealPrimitive;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.dimension.ScaleMethodType;
import com.qualara.vis.specification.dimension.ScaleSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.domain.IntervalDomainSpecification;

/**
 * Base for turning a GPL scale function call into scale and dimension specifications;
 * getScaleConverter picks the subclass.
 */
public abstract class ScaleConverter {
	
	protected static final Library lib = GplLibrary.getInstance();
	
	abstract public ScaleSpecification makeScaleSpecification(FunctionCall call);
	
	/**
	 * Maps each supported scale function to its converter, with safeLog and safelog both giving
	 * LOG_SAFE. Any other function throws UnsupportedFunctionException.
	 */
	public static ScaleConverter getScaleConverter(Function scale) throws UnsupportedFunctionException {
		if(lib.getFunction("linear").equals(scale))
			return new ContinuousScaleConverter(ScaleMethodType.LINEAR);
		if(lib.getFunction("cat").equals(scale))
			return new CategoricalScaleConverter();
		if(lib.getFunction("time").equals(scale))
			return new TimeScaleConverter();
		if(lib.getFunction("log").equals(scale))
			return new ContinuousScaleConverter(ScaleMethodType.LOG);
		if(lib.getFunction("pow").equals(scale))
			return new ContinuousScaleConverter(ScaleMethodType.POWER);
		if(lib.getFunction("safeLog").equals(scale))
			return new ContinuousScaleConverter(ScaleMethodType.LOG_SAFE);
		if(lib.getFunction("safelog").equals(scale))
			return new ContinuousScaleConverter(ScaleMethodType.LOG_SAFE);
		if(lib.getFunction("safePower").equals(scale))
			return new ContinuousScaleConverter(ScaleMethodType.POWER_SAFE);
		if(lib.getFunction("asn").equals(scale))
			return new ContinuousScaleConverter(ScaleMethodType.ASN);
		if(lib.getFunction("atanh").equals(scale))
			return new ContinuousScaleConverter(ScaleMethodType.ATANH);
		if(lib.getFunction("probit").equals(scale))
			return new ContinuousScaleConverter(ScaleMethodType.PROBIT);		
		if(lib.getFunction("logit").equals(scale))
			return new ContinuousScaleConverter(ScaleMethodType.LOGIT);
		if(lib.getFunction("prob").equals(scale))
			return new ProbabilityScaleConverter();
		if(lib.getFunction("boolean").equals(scale))
			return new BooleanScaleConverter();
		
		throw new UnsupportedFunctionException(scale);
	}
	
	public DimensionSpecification makeDimensionSpecification(FunctionCall call, Pool pool, Expression expression) throws UnsupportedArgumentTypeException, UnsupportedAestheticException, UnsupportedFunctionException, TranslationFailureException, UnrecognizedIdentifierException {
	    DimensionSpecification newDimension = new DimensionSpecification(false);
	    // The scale child is set before addOrigin, which writes the origin into that child and
	    // only creates a new ScaleSpecification when it is null.
	    newDimension.setScaleChild(makeScaleSpecification(call));
	    
	    IntervalDomainSpecification domain = new IntervalDomainSpecification();
	    // The new interval domain is only a starting point; the dimension keeps whatever
	    // makeIntervalDomainSpecification returns.
	    DomainSpecification domainSpec = DomainManager.makeIntervalDomainSpecification(call, newDimension, domain);
	    
	    addOrigin(newDimension, call);
	    
	    newDimension.setDomain(domainSpec);
	    
	    // Runs last and only ever switches nice mapping off; ends without a bound keep their
	    // setting.
	    setExactScales(newDimension, call);
	    
	    return newDimension;	    		
	}
	
	// Turns off nice mapping at an end where a min or max is given on the scale
	private static DimensionSpecification setExactScales(DimensionSpecification dimSpecToModify, FunctionCall scaleFunctionCall){
	    
	    // DataMin or Min fixes the lower end, and DataMax or Max fixes the upper end. Example: a
	    // scale with only a min keeps nice rounding at the top.
	    boolean useExactMin = false;
	    boolean useExactMax = false; 
	    useExactMin = scaleFunctionCall.getNamedArgument(lib.getType("DataMin")) != null; 
	    if( !useExactMin ) {
	        useExactMin = scaleFunctionCall.getNamedArgument(lib.getType("Min")) != null;
	    }
	    
	    if(  useExactMin )
	    	dimSpecToModify.setNiceLowerMapping(Boolean.FALSE);
	    
	    useExactMax = scaleFunctionCall.getNamedArgument(lib.getType("DataMax")) != null;
	    if( !useExactMax ) {
	        useExactMax = scaleFunctionCall.getNamedArgument(lib.getType("Max")) != null;
	    }
	    
	    if( useExactMax )
	    	dimSpecToModify.setNiceUpperMapping(Boolean.FALSE);
	    
		return dimSpecToModify;
	}
	
	
	/**
	 * Puts the origin value extracted from the scale function call into the scale
	 * specification of the dimension.  If no value is found, this method has no effect.
	 * 
	 * The origin is the top-level named argument "Origin" of the scale call.
	 * 
	 * @param dimension the dimension specification whose scale will hold the data
	 * @param call the scale function call
	 */
	protected static void addOrigin(DimensionSpecification dimension, FunctionCall call) {
	    
	    // Assumes the scale call's argument is a NamedArgument.
	    DataValue origin = getDataValue((NamedArgument)call.getArgument(), "Origin");
	    if( origin==null )
	        return;
	    
	    ScaleSpecification scale = dimension.getScaleChild();
	    // If makeScaleSpecification produced no scale, a new one is created that holds only the
	    // origin.
	    if( scale==null )
	        scale = new ScaleSpecification();
	    
	    scale.setOrigin(origin);
	    
	    dimension.setScaleChild(scale);    
	}
	
	/**
	 * Extracts a value from the top-level named argument.
	 * 
	 * @param topNamedArgument top-level named argument of the scale call
	 * @param propertyName  the property name to extract (ie, "Origin")
	 * @return the data value contained in the named argument, or null if not found
	 */
	protected static DataValue getDataValue(NamedArgument topNamedArgument, String propertyName) {
	    
	    FunctionCall property  = topNamedArgument.getArgument(lib.getType(propertyName));
	    DataValue result = null;
	    // The first primitive must be a RealPrimitive; any other kind fails with
	    // ClassCastException. A missing property yields null.
	    if( property!=null ) 
	        result = new DataValue(((RealPrimitive)property.getPrimitiveArgument(0)).getReal());
	    
	    return result;
	}
	
}
