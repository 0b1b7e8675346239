/*
 * Turns a parsed graph specification into a graph specification object, and acts as the shared
 * context that the graph, element, aesthetic and position builders call back into. The constructor
 * builds the graph and rejects mixes of cumulative and non-cumulative statistics. It then creates
 * one element pool per ELEMENT statement and adds each resulting element to the graph. While
 * builders run, it caches element pools per statement, domains per aesthetic, the coordinate count
 * and the aesthetic specifications built so far, so repeated requests reuse earlier results. Scale
 * statements are found by the aesthetic they name, and a categorical variable is checked against
 * non-categorical scale functions before its aesthetic is built.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.hidden.translator.positionBuilder.PositionBuilder;
import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.Expressions;
import com.qualara.gpl.syntax.function.Argument;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCallException;
import com.qualara.gpl.syntax.function.FunctionCalls;
import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.function.named.NamedArguments;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.Primitive;
import com.qualara.gpl.syntax.primitive.ScaleName;
import com.qualara.gpl.syntax.primitive.VariableName;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Specifications;
import com.qualara.gpl.syntax.statement.Statement;
import com.qualara.gpl.syntax.statement.StatementList;
import com.qualara.gpl.translator.UnsupportedFeatureException;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.CategoricalDomainSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.domain.IntervalDomainSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;
import com.qualara.vis.specification.facet.FacetingSpecification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Pool {
	
	/**
	 * A single static library instance for all pools; it resolves statement labels, types and
	 * functions by name.
	 */
	private static final Library lib = GplLibrary.getInstance();
	
	public final GlobalPool globalPool;
	
    private final AestheticDomainCombiner aestheticDomainCombiner;
        
    private final PositionBuilder positionBuilder;
    /**
     * Created during field initialization, so it exists before the constructor body runs;
     * buildGraph is only called after positionBuilder has been assigned.
     */
    private final GraphBuilder graphBuilder = new GraphBuilder(this);
    
    private final GraphSpecification graph;
    
    /**
     * Message used by every exception that checkForValidScaleAndAesthetic throws.
     */
    private final String MISMATCH_OF_CATVAR_AND_NON_CATSCALE = "The aesthetic refers to a categorical variable, but the 'cat' function wasn't used.  Either refer to a continuous variable, or change the scale to be cat";
    
    public final StatementList graphSpec;
        
    //Maps ProgramStatements to ElementPools
    private final Map elementPools = new IdentityHashMap(5);
    
    // Lists of AestheticSpecification objects keyed by aesthetic Type
    private final Map aestheticSpecificationMapping = new HashMap();
    // for caching domains of aesthetics
    private final Map aestheticDomains = new HashMap();    
    
    // Used for storing the coordinate space dimensions
    private Integer coordCount = null;
        
    // holds all domains associated with our pool
    private final List domains = new ArrayList();
        
    /**
     * Builders receive this pool while it is still being constructed. positionBuilder is therefore
     * assigned before buildGraph runs and before any element pool is created.
     */
    public Pool(StatementList gplSpec, GlobalPool globalPool) throws UnsupportedFunctionException, TranslationFailureException, UnrecognizedIdentifierException, UnsupportedAestheticException, UnsupportedArgumentTypeException, InvalidExpressionException, BadParameterException, IllegalGplException, UnsupportedFeatureException, InvalidSystemConstantException {
        this.globalPool = globalPool;
        
        // Checked only when assertions are enabled.
        assert gplSpec != null;
        this.graphSpec = gplSpec;
        
        this.positionBuilder = new PositionBuilder(this);
        
        graph = graphBuilder.buildGraph();
        
        // Harvest and add the Elements now
        Collection elements = Specifications.getStatements(this.graphSpec, lib.getStatementLabel("ELEMENT"));
        // Runs before any element pool is built, so an illegal mix fails before any element is
        // added to the graph.
        validateCumulative(elements, gplSpec);
        Iterator it = elements.iterator();
        while (it.hasNext()) {
        	ProgramStatement elementStatement = (ProgramStatement)it.next();
        	// getElementPool caches by statement identity, so each ELEMENT statement object gets
        	// one pool even if it is looked up again later.
        	ElementPool elementPool = getElementPool(elementStatement);
        	ElementSpecification element = elementPool.getElementSpecification();
        	// Elements are added in the order in which Specifications returns the ELEMENT
        	// statements.
        	graph.addElement(element);
        }
        
        // Assigned last, so getAestheticDomainCombiner returns null to any code called during
        // buildGraph or element pool construction.
        aestheticDomainCombiner = new AestheticDomainCombiner(lib, this);
    }
    
    /*
     *  Checks that, for the same aesthetic on the same scale, statistics are either all cumulative
     *  or all non-cumulative. A statistic counts as cumulative if it or any nested statistic
     *  has "cumulative" in its name.
     */
    private void validateCumulative(Collection elements, StatementList spec) throws IllegalGplException {
    	// One map is shared across all elements, keyed by aesthetic function name, so conflicts
    	// are caught between different elements of the graph and not only within one.
    	HashMap map = new HashMap();
    	Iterator iterator = elements.iterator();
    	while(iterator.hasNext()) {
    		ProgramStatement stmt = (ProgramStatement)iterator.next();
    		FunctionCall elementFunctionCall = stmt.getFunctionCall();
    		// Assumes the element's argument is a NamedArgument; any other argument type raises
    		// ClassCastException here.
    		NamedArgument namedArg = (NamedArgument)elementFunctionCall.getArgument();
    		List aestheticCalls = NamedArguments.getAestheticFunctionCalls(namedArg, true);
    		Iterator aestheticCallsIterator = aestheticCalls.iterator();
    		while(aestheticCallsIterator.hasNext()){
    			FunctionCall aesthetic = (FunctionCall)aestheticCallsIterator.next();
    			checkCumulative(elementFunctionCall, aesthetic, map, spec);
    		}
			// Position and Label are checked as well as the aesthetic calls. Either may be absent,
			// in which case checkCumulative receives null and skips it.
			FunctionCall position = elementFunctionCall.getNamedArgument(lib.getType("Position"));
			checkCumulative(elementFunctionCall, position, map, spec);
			FunctionCall label = elementFunctionCall.getNamedArgument(lib.getType("Label"));
			checkCumulative(elementFunctionCall, label, map, spec);
    	}
    }
    
    /**
     * Skips a null call. Otherwise it records the call's statistic state and throws if that state
     * conflicts with one recorded earlier for the same aesthetic and scale.
     */
    private void checkCumulative(FunctionCall elementFunctionCall, FunctionCall aesthetic, HashMap map, StatementList spec) throws IllegalGplException {
		if(aesthetic == null)
			return;
		Cumulative cumulative = new Cumulative(elementFunctionCall,aesthetic);
		if(!cumulative.testCompatibilityAndAddToMap(map))
			throw new IllegalGplException(spec,"It is illegal to mix cumulative and non-cumulative statistics  on an aesthetic within a single graph");
    }
    
    /**
     * The cache is keyed by identity: two distinct statement objects with equal content still get
     * separate ElementPools.
     */
    private ElementPool getElementPool(ProgramStatement elementStatement) throws UnsupportedAestheticException, UnsupportedFunctionException, TranslationFailureException, UnsupportedArgumentTypeException, InvalidExpressionException, UnrecognizedIdentifierException, UnsupportedFeatureException {
        ElementPool result = (ElementPool)elementPools.get(elementStatement);
        if( result==null ) {
            result = new ElementPool(elementStatement, this);
            elementPools.put(elementStatement, result);
        }
        return result;
        
    }
       
    /* The coordinate variables from the position builder are truncated
     * to the number of coordinates of the logical element space.
     */
    VariableSpecification[]  getCoordinateVariables(Statement fc) throws UnsupportedFunctionException, InvalidExpressionException, UnrecognizedIdentifierException, TranslationFailureException{
    	
    	// Ask positionbuilder for coordinate variables
    	VariableSpecification[] coords = positionBuilder.getCoordinateVariables(fc);
    	// Normalize coords to logical element space
    	int nonNullCoordCount = Math.min(getCoordCount(), coords.length);
    	// Example: a coordinate count of 2 with three variables from the position builder gives an
    	// array of the first two; one variable gives a one-element array, never padded with nulls.
    	VariableSpecification[] normcoords = new VariableSpecification[nonNullCoordCount];
    	System.arraycopy(coords, 0, normcoords, 0, normcoords.length);
    	
    	return normcoords;
    }
    
    GraphSpecification getTrinityGraphSpecification() {
        return graph;
    }
    
    StatementList getGplGraphSpecification() {
        return graphSpec;
    }
    
    
    /**
     * Resolves the aesthetic from the call's return type and finds the first SCALE statement
     * naming it (null if none). It rejects a categorical variable on a non-categorical scale, then
     * builds the specification. A non-null result is appended to the list keyed by the return
     * type, which getAestheticSpecifications later exposes.
     */
    AestheticSpecification getAestheticSpecification(FunctionCall aestheticCall, ElementSpecification element
    		, FunctionCall elementCall)	throws UnsupportedAestheticException, InvalidSystemConstantException, UnsupportedFunctionException, InvalidExpressionException, TranslationFailureException, UnsupportedArgumentTypeException, UnrecognizedIdentifierException, FunctionCallException, BadParameterException {
        
        AestheticSpecification result;
        Aesthetic aesthetic = AestheticConverter.convert(aestheticCall.getReturnType());
        // A null from AestheticConverter becomes a NullPointerException here, before any scale
        // lookup.
        if( aesthetic==null ) throw new NullPointerException("Aesthetic is null");
        
        ProgramStatement scaleProgramStatement = getScaleStatement(aesthetic);
        
        checkForValidScaleAndAesthetic(aestheticCall, scaleProgramStatement);
        
        AestheticBuilder aestheticBuilder = new AestheticBuilder(element, this);
        result = aestheticBuilder.buildAestheticSpecification(aestheticCall,scaleProgramStatement,element, elementCall);
      
        if( result!=null )
            getModifiableAestheticSpecifications(aestheticCall.getReturnType()).add(result);
        
        return result;
    }
    
    /**
     * A null scale statement leaves nothing to check. When the aesthetic refers to a categorical
     * variable, a log, linear, safeLog, safelog, pow or safePower call in the scale raises the
     * mismatch error. These functions are tested in that order, and the error points at the first
     * call found.
     */
    private void checkForValidScaleAndAesthetic(FunctionCall aestheticCall,
			ProgramStatement scaleProgramStatement) throws FunctionCallException {
		if(scaleProgramStatement == null)
			return;
		
		boolean isCategorical = isAestheticCategorical(aestheticCall);
		if(scaleProgramStatement != null) {
			// Wrapping the single statement in a StatementList lets
			// Specifications.getFunctionCalls search only this scale statement.
			StatementList specs = new StatementList();
			specs.add(scaleProgramStatement);
			if(isCategorical) {
				
				List logFC = Specifications.getFunctionCalls(specs, lib.getFunction("log"));
				if(logFC.size() > 0)
					throw new FunctionCallException((FunctionCall)logFC.get(0),this.MISMATCH_OF_CATVAR_AND_NON_CATSCALE);
				
				List linearFC = Specifications.getFunctionCalls(specs, lib.getFunction("linear"));
				if(linearFC.size() > 0)
					throw new FunctionCallException((FunctionCall)linearFC.get(0),this.MISMATCH_OF_CATVAR_AND_NON_CATSCALE);
					
				List safeLog = Specifications.getFunctionCalls(specs, lib.getFunction("safeLog"));
				if(safeLog.size() > 0)
					throw new FunctionCallException((FunctionCall)safeLog.get(0),this.MISMATCH_OF_CATVAR_AND_NON_CATSCALE);
				
				List safelog = Specifications.getFunctionCalls(specs, lib.getFunction("safelog"));
				if(safelog.size() > 0)
					throw new FunctionCallException((FunctionCall)safelog.get(0),this.MISMATCH_OF_CATVAR_AND_NON_CATSCALE);
					
				List pow = Specifications.getFunctionCalls(specs, lib.getFunction("pow"));
				if(pow.size() > 0)
					throw new FunctionCallException((FunctionCall)pow.get(0),this.MISMATCH_OF_CATVAR_AND_NON_CATSCALE);
				
				List safePower = Specifications.getFunctionCalls(specs, lib.getFunction("safePower"));
				if(safePower.size() > 0)
					throw new FunctionCallException((FunctionCall)safePower.get(0),this.MISMATCH_OF_CATVAR_AND_NON_CATSCALE);
			}
		}
	}
    
    /**
     * Only the first Algebra call in the aesthetic is examined, and only when its argument is a
     * PrimitiveArgument; primitives that are not Expressions are ignored. A numerator variable
     * counts as categorical when its name equals the id of a categorical variable specification.
     */
    private boolean isAestheticCategorical (FunctionCall aestheticCall) {
    	boolean isCategorical = false;
    		   	
    	List algebraFCS = FunctionCalls.getFunctionCalls(aestheticCall, lib.getType("Algebra"));
    	if (!algebraFCS.isEmpty()) {
	    			
			Argument algebraArgument = ((FunctionCall)algebraFCS.get(0)).getArgument();
			if(algebraArgument instanceof PrimitiveArgument) {
				PrimitiveArgument pa = (PrimitiveArgument)algebraArgument;
				List primitives = pa.getPrimitives();
				
				for( int i=0; i<primitives.size(); i++ ) {
					Primitive primitive = (Primitive)primitives.get(i);
					if( primitive instanceof Expression ) {
						Expression exp = (Expression)primitive;
						
						Set numeratorVariableNames = Expressions.getNumeratorVariables(exp);
						VariableSpecification varSpecs[] = globalPool.getVisualizationSpecification().getVariableSpecifications();
						Iterator varNames = numeratorVariableNames.iterator();
				    	
				    	while(varNames.hasNext()) {
				    		VariableName varName = (VariableName)varNames.next();
				    		
				    		// The scan ends at the first derived specification, so variables
				    		// listed after it are never matched. Example: specifications [a, b,
				    		// derived d, c] with c categorical, and numerator variable c, give
				    		// false, because the loop stops at d.
				    		for(int vIndex = 0; vIndex < varSpecs.length; vIndex++) {
				    			// stop at the first derived variable
				    			if(varSpecs[vIndex] instanceof DerivedVariableSpecification)
				    				break;
				    			if(varName.toString().equals(varSpecs[vIndex].getId()) && varSpecs[vIndex].getCategorical()) {
				    				isCategorical = true;
				    				break;
				    			}
				    		}
				    		// Leaves the variable loop once a match is found; isCategorical is
				    		// never reset to false, so later primitives cannot undo the result.
				    		if(isCategorical)
				    			break;
				    	}
					}
				}
				
			}
		}
		return isCategorical;
    }

    
    void assignCoordinateVariables(ElementSpecification element, VariableSpecification[] vars) {
        this.positionBuilder.assignCoordinateVariables(element, vars);
    }
    
    CoordinatesSpecification[] getCoordinatesSpecification() {
        return positionBuilder.getCoordinatesSpecifications();
    }
    
    /**
     * Computed by PositionBuilder.getCoordinateCount on the first call and cached in coordCount
     * for all later calls.
     */
    public int getCoordCount() {
        if( coordCount==null ) {
            int count = PositionBuilder.getCoordinateCount(this);
            coordCount = new Integer(count);
        }
        return coordCount.intValue();
    }

    /** Should only be called after Position has been built **/
    FacetingSpecification getFacetingSpecification() {
        return positionBuilder.getFacetingSpecification();
    }
    FacetLayoutSpecification getFacetLayoutSpecification() {
        return positionBuilder.getFacetLayoutSpecification();
    }
    
    /**
     * Returns the DomainSpecification necessary for the 
     * specified (position) function call.
     */
    public DomainSpecification getDomain(
            FunctionCall position, Expression data
    ) throws UnsupportedAestheticException, UnsupportedFunctionException, TranslationFailureException, UnrecognizedIdentifierException {
        
        // Only the cat function yields a domain here, and any other position function returns
        // null. Unlike the aesthetic overload, the result is not cached.
        DomainSpecification result = null;
        String functionName = position.getFunction().getName();
        
        if(functionName.equals("cat")) {
        	result = DomainManager.makeCategoricalDomainSpecification(position, this, data);
        }
        
        return result;
    }
    
    
    /**
     * Returns the cached DomainSpecification for the specified aesthetic,
     * creating it if necessary.
     * @throws UnsupportedArgumentTypeException 
     */
    public DomainSpecification getDomain(String aesthetic, Expression data
    ) throws UnsupportedAestheticException, UnsupportedFunctionException, TranslationFailureException, UnrecognizedIdentifierException, UnsupportedArgumentTypeException {
        
        // A cache hit returns at once. A null result from DomainManager is stored, but it looks
        // like a miss, so it is recomputed on every later call.
        DomainSpecification result = (DomainSpecification)aestheticDomains.get(aesthetic);
        if( result!=null )
            return result;
        // A null aesthetic name returns null without building a domain.
        if(graphSpec == null || aesthetic == null)
            return result;
        
        result = DomainManager.createAestheticDomain(graphSpec, aesthetic, this, data);
        aestheticDomains.put(aesthetic, result);
        
        return result;
    }
    
    /**
     * Returns the DomainSpecification necessary for the 
     * specified (position) function call.
     * @throws UnsupportedArgumentTypeException 
     */
    public DomainSpecification getDomain(
            VariableSpecification[] vars, boolean declareAsCategorical, FunctionCall position, Expression data
    ) throws UnsupportedAestheticException, UnsupportedFunctionException, TranslationFailureException, UnrecognizedIdentifierException, UnsupportedArgumentTypeException {
        
        // Use a clone of an existing domain for these variables, if there is one
        DomainSpecification result = 
        	DomainManager.cloneExistingDomain(DomainManager.getDomainFromVarReference(vars));
        // Lookup order: first a clone of a domain that DomainManager finds for these variables,
        // then a domain this pool created earlier for them, and only then a new domain.
        if( result == null ) {
            result = DomainManager.getDomainFromVarReference(domains, vars);
            if(result == null) {
				// declareAsCategorical only matters when no existing domain was found; a reused
				// domain keeps its own kind.
				if(declareAsCategorical) {
					result = new CategoricalDomainSpecification();
				} else {
					result = new IntervalDomainSpecification();
				}
				if(vars != null) {
					for(int i = 0; i < vars.length; i++) {
						result.addVariableReference(vars[i]);
					}
				}
	            // Registering the new domain lets a later call with the same variables find it in
	            // the second lookup instead of creating another.
	            domains.add(result);
            }
        }        
        
        // A categorical result is combined through combineDomains with the categories derived from
        // the position call. An interval result is passed to makeIntervalDomainSpecification, and
        // the object it returns replaces result.
        if(result instanceof CategoricalDomainSpecification) {
        	DomainSpecification temp = DomainManager.makeCategoricalDomainSpecification(position, this, data);
       		DomainManager.combineDomains((CategoricalDomainSpecification)result, (CategoricalDomainSpecification)temp);
        } else if(result instanceof IntervalDomainSpecification) {
        	result = DomainManager.makeIntervalDomainSpecification(position, null, (IntervalDomainSpecification)result);
        } 
        
        return result;
    }
    
    
    /**
     * Creates and stores an empty list on first access, so even the read-only getter leaves an
     * entry in the mapping.
     */
    private List getModifiableAestheticSpecifications(Type aesthetic) {
        List result = (List)aestheticSpecificationMapping.get(aesthetic);
        if( result==null ) {
            result = new ArrayList();
            aestheticSpecificationMapping.put(aesthetic, result);
        }
        return result;
    }
    
    /**
     * Scans SCALE statements in specification order and returns the first whose Aesthetic argument
     * matches. It returns null when none matches, which makes checkForValidScaleAndAesthetic skip
     * its check.
     */
    ProgramStatement getScaleStatement(Aesthetic lookupAesthetic) {
        assert lookupAesthetic!=null : "aesthetic is null";
        
        ProgramStatement result = null;
        
        Collection statements = Specifications.getStatements(
                this.graphSpec, lib.getStatementLabel("SCALE")
        );
        Iterator it = statements.iterator();
        while( it.hasNext() ) {
            ProgramStatement statement = (ProgramStatement)it.next();
            
            if( matches(statement, lookupAesthetic) ) {
                result = statement;
                break;
            }
        }
                
        return result;
    }
        
    // Returns a read-only list of AestheticSpecification objects
    public List getAestheticSpecifications(Type aesthetic) {
        // The view is backed by the stored list, so specifications added later by
        // getAestheticSpecification appear in it.
        return Collections.unmodifiableList(getModifiableAestheticSpecifications(aesthetic));
    }
    
    public AestheticDomainCombiner getAestheticDomainCombiner() {
        return aestheticDomainCombiner;
    }
    
    /**
     * A scale without an Aesthetic argument never matches; otherwise its first primitive argument
     * is compared with the requested aesthetic using equals.
     */
    private static boolean matches(ProgramStatement statement, Aesthetic element) {
        assert statement!=null : "scale is null";
        assert element!=null : "element is null";
        
        FunctionCall aestheticFunctionCall = 
            statement.getFunctionCall().getNamedArgument(lib.getType("Aesthetic"));
        
        if( aestheticFunctionCall==null ) 
            return false;
        
        Aesthetic scaleAesthetic = (Aesthetic)aestheticFunctionCall.getPrimitiveArgument(0);
        boolean result = element.equals(scaleAesthetic);
        return result;
    }
    
	/*
	 * Returns the coordinates specification the position builder holds
	 * for the given element function call.
	 */
	public CoordinatesSpecification getCoordinateSpecificationForElement(FunctionCall element) throws UnrecognizedIdentifierException {
		return positionBuilder.getCoordinatesSpecificationForElement(element);
	}
	
	/**
	 * Describes one aesthetic, Position or Label call of an element: the element's scale name, the
	 * call's function name, whether it has a statistic, and whether any statistic in its chain is
	 * cumulative.
	 */
	private class Cumulative {
		
		private String scaleName = null;
		private String aestheticName = null;
		private boolean isCummulative = false; 
		private boolean isStatisitic = false; 
		
		private Cumulative(FunctionCall element, FunctionCall aesthetic) {
			// Without a Scales argument scaleName stays null, and two null scale names count as
			// the same scale.
			FunctionCall scaleFC = element.getNamedArgument(lib.getType("Scales"));
			if(scaleFC != null) {
				ScaleName scname = (ScaleName)scaleFC.getPrimitiveArgument(0);
				if(scname != null)
					scaleName = scname.getIdentifier();
			}
			aestheticName = aesthetic.getFunction().getName();
			FunctionCall statFC = aesthetic.getNamedArgument(lib.getType("Statistic"));
			isStatisitic = statFC != null;
			isCummulative = containsCumulative(statFC);
		}
		
		/**
		 * Calls without a statistic pass and are not recorded. Otherwise an entry conflicts with
		 * an earlier one for the same aesthetic name when the cumulative flags differ and the
		 * scale names are equal. Example: a cumulative entry for aesthetic a on no scale, followed
		 * by a non-cumulative one for a on no scale, returns false; the same second entry on scale
		 * s2 is compatible and appended.
		 */
		public boolean testCompatibilityAndAddToMap(Map cumulatList){
			if(!isStatisitic)
				return true;
			List scaleList = (List)cumulatList.get(aestheticName);
			if(scaleList == null) {
				List listOfOne = new ArrayList();
				listOfOne.add(this);
				cumulatList.put(this.aestheticName, listOfOne);
				return true;
			}
			for(int i = 0; i < scaleList.size(); i++) {
				Cumulative cum = (Cumulative)scaleList.get(i);
				if( (isCummulative != cum.isCummulative) &&
					((this.scaleName == null && cum.scaleName == null) ||
					 (this.scaleName != null && this.scaleName.equals(cum.scaleName)))) {
					return false;
				}
			}
			scaleList.add(this);
			return true;
		}
		
		/**
		 * Follows each statistic's own Statistic argument down the chain and matches "cumulative"
		 * anywhere in a function name. A null start, meaning no statistic, returns false.
		 */
		private boolean containsCumulative(FunctionCall element) {
			FunctionCall fc = element;
			while(fc != null) {
				if(fc.getFunction().getName().indexOf("cumulative") >= 0)
					return true;
				fc = fc.getNamedArgument(lib.getType("Statistic"));	
			}
			return false;
		}	
		
	}
}
