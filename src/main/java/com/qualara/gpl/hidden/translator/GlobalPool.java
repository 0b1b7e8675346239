/*
 * Translates a parsed GPL specification into a VisualizationSpecification, doing all the work
 * inside the constructor in a fixed order. Page size comes from the PAGE statements first. Then
 * come data sources, variables, weight variables and map statistics, then one Pool per graph
 * statement list (each adding a frame), then layout locations, graph layout optimization, titles,
 * removal of map-sourced variables, legends and finally domain flattening. The builders are handed
 * this object, whose public methods delegate to the data-source, variable and map-statistic
 * builders, so it serves as the shared lookup point during translation.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.UserConstant;
import com.qualara.gpl.syntax.function.Argument;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.LengthPrimitive;
import com.qualara.gpl.syntax.primitive.SourceName;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.primitive.VariableName;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Specification;
import com.qualara.gpl.syntax.statement.Specifications;
import com.qualara.gpl.syntax.statement.Statement;
import com.qualara.gpl.syntax.statement.StatementList;
import com.qualara.gpl.translator.UnsupportedFeatureException;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;
import com.qualara.vis.specification.statistic.MapStatisticSpecification;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class GlobalPool
{
    public final Specification gpl;
    
    private final VisualizationSpecification visSpec;

    /**
     * One shared library instance, used to resolve statement labels, functions and types by their
     * GPL names.
     */
    private static final Library lib = GplLibrary.getInstance();
    
    private final DataSourceBuilder dataSourceBuilder;
    
    /**
     * Holds Pool objects; assigned once by buildPools during construction and wrapped as
     * unmodifiable, so callers of getPools cannot add or remove pools.
     */
    private final Set pools;
    
    private final VariableBuilder variableBuilder;
    String[] multiVariableNames;
    MapStatisticBuilder mapStatisticBuilder;
     
    /**
     * Each step depends on the earlier ones: both builders need visSpec, and the pools need
     * variables, data sources and map statistics set up first. Reordering these calls can leave a
     * builder reading state that does not yet exist.
     */
    public GlobalPool(Specification gpl) throws UnsupportedAestheticException, UnsupportedFunctionException, InvalidExpressionException, TranslationFailureException, UnrecognizedIdentifierException, UnsupportedArgumentTypeException, BadParameterException, IllegalGplException, UnsupportedFeatureException, InvalidSystemConstantException
    {
        this.gpl = gpl;
        
        // Built first because the data-source and variable builders below are constructed with it.
        visSpec = buildVisualizationSpecification();
        dataSourceBuilder = new DataSourceBuilder(this, visSpec, gpl);
        variableBuilder = new VariableBuilder(this, visSpec);
        // Variables are registered before weight variables are handled and before any Pool is
        // built.
        variableBuilder.addAllVariables();

        dataSourceBuilder.handleWeightVariables();

        mapStatisticBuilder = new MapStatisticBuilder(gpl, this);
        
        // The pools field stays null until this returns, even though Pools built inside already
        // receive this object; buildGraphLocations and buildAllTitles iterate it, so they must
        // follow.
        pools = buildPools(gpl, this);
        
        //
        // Must run after the pools have been created.
        //
        
        buildGraphLocations();
        StatisticBuilder.optimizeGraphLayouts(visSpec);

        // rebuild titles.
        buildAllTitles();

        // Runs after layouts and titles are built.
        mapStatisticBuilder.removeVariablesWithAMapSource();
        
        LegendBuilder legendBuilder = new LegendBuilder(this);
        legendBuilder.modify(visSpec);

        // flattening last, after all domains have been set up
        DomainManager.flattenAllDomains(visSpec);
    }

    public VisualizationSpecification getVisualizationSpecification()
    {
        return visSpec;
    }

    //
    // Visualization Specification
    //
    
    private final VisualizationSpecification buildVisualizationSpecification() throws UnsupportedFeatureException, UnsupportedArgumentTypeException, IllegalGplException
    {
        VisualizationSpecification spec = new VisualizationSpecification();

        // Collects every PAGE statement; only the one calling pageBegin supplies the page size.
        List pages = Specifications.getStatements(gpl, lib.getStatementLabel( "PAGE"));
        
        Function pageBegin = lib.getFunction( "pageBegin");
        ProgramStatement pageStatement = null;
        
        for (Iterator it = pages.iterator(); it.hasNext(); )
        {
            final ProgramStatement next = (ProgramStatement)it.next();
            if (next.getFunctionCall().getFunction().equals(pageBegin))
            {
                // A second pageBegin is rejected, so at most one page statement is ever used.
                if (pageStatement != null)
                    throw new UnsupportedFeatureException( "Multiple page statements not supported");
                pageStatement = next;
            }
        }
        
        if (pageStatement != null)
        {
            // PageScale is optional; without it the specification gets no width or height
            // location.
            FunctionCall pageScale = pageStatement.getFunctionCall().getNamedArgument(lib.getType("PageScale"));
            
            if (pageScale != null)
            {
                List pagePrimitives = ((PrimitiveArgument)pageScale.getArgument()).getPrimitives();
                
                // Exactly two lengths are required, read as width then height; for example one or
                // three values raise UnsupportedArgumentTypeException.
                if (pagePrimitives.size() != 2)
                    throw new UnsupportedArgumentTypeException( pageScale);
                
                Length width = ((LengthPrimitive)pagePrimitives.get(0)).getLength();
                Length height = ((LengthPrimitive)pagePrimitives.get(1)).getLength();
                
                // Page dimensions must be absolute lengths, since a percentage has no enclosing
                // size to refer to here.
                if (width.isPercentage())
                    throw new UnsupportedFeatureException( "Percentages are not supported for page width");
                
                if (height.isPercentage())
                    throw new UnsupportedFeatureException( "Percentages are not supported for page height");
                
                spec.addLocation( new LocationSpecification( LocationPartType.WIDTH, width));
                spec.addLocation( new LocationSpecification( LocationPartType.HEIGHT, height));
            }
        }
        else if (!pages.isEmpty())
        {
            throw new IllegalGplException( gpl, "PAGE:end() without PAGE:begin()");
        }
        
        return spec;
    }
    
    //
    // Data Sources
    //
    
    public DataSpecification getDataSpecification(SourceName name) throws UnrecognizedIdentifierException, TranslationFailureException
    {
        return dataSourceBuilder.getDataSpecification(name);
    }
    
    //
    // Graph Fragments
    //
    
    public Set getPools()
    {
        // Only checked when assertions are enabled; pools is non-null once the constructor has
        // passed buildPools.
        assert(this.pools != null);
        return this.pools;
    }
    
    /**
     * Makes one Pool per graph statement list and adds each pool's graph specification to visSpec
     * as a frame, in the iteration order of the set returned by getGraphSpecifications.
     */
    private Set buildPools(Specification gpl, GlobalPool globalPool) throws UnsupportedAestheticException, UnsupportedFunctionException, UnrecognizedIdentifierException, InvalidExpressionException, TranslationFailureException, UnsupportedArgumentTypeException, BadParameterException, IllegalGplException, UnsupportedFeatureException, InvalidSystemConstantException
    {
        Set pStmtLists = gpl.getGraphSpecifications();
        // Sized to the number of statement lists, because each list yields exactly one pool.
        Set localPools = new HashSet(pStmtLists.size());

        for (Iterator it = pStmtLists.iterator(); it.hasNext(); )
        {
            StatementList stmtList = (StatementList)it.next();
            // globalPool is this object, still partway through its constructor when each Pool is
            // built.
            Pool pool = new Pool(stmtList, globalPool);
            
            localPools.add(pool);
            visSpec.addFrame(pool.getTrinityGraphSpecification());
        }
        
        return Collections.unmodifiableSet( localPools);
    }
    
    //
    // Variables
    //
    
    public VariableSpecification getVariableSpecification(VariableName name) throws UnsupportedFunctionException, UnrecognizedIdentifierException, TranslationFailureException
    {
        return variableBuilder.getVariableSpecification(name);
    }
    
    public VariableSpecification createCloneOfVariableSpecification(VariableName name) throws UnsupportedFunctionException, UnrecognizedIdentifierException, TranslationFailureException
    {
        return variableBuilder.createCloneOfVariableSpecification(name);
    }
    
    public VariableSpecification getConstantVariableSpecification(SystemConstant constant)
    {
        return variableBuilder.getConstantVariableSpecification(constant);
    }

    public VariableSpecification getConstantVariableSpecification(UserConstant constant)
    {
        return variableBuilder.getConstantVariableSpecification(constant);
    }
    
    public ExpressionVariableSpecification getExpressionVariableSpecification(String displayName, boolean fresh)
    {
        return variableBuilder.getExpressionVariableSpecification(displayName, fresh);
    }
    
    public ExpressionVariableSpecification getNestedExpressionVariable(int pool,
                                                                       Expression expr)
    {
        return variableBuilder.getNestedExpressionVariable(pool, expr);
    }

    public boolean isValidVariables(String[] names)
    {
        return variableBuilder.isValidVariables(names);
    }
    //
    // Layout
    //
    
    private void buildGraphLocations()
    {
        // The visualization base is calculated from this object before alignments and axis flags
        // are added, and all three happen before per-pool locations are applied.
        GraphLocationBuilder builder = new GraphLocationBuilder();
        
        builder.calculateVisualizationBase( this);
        builder.addGraphAlignments();
        builder.setAxesOutsideFlags();
        
        for (Iterator it = pools.iterator(); it.hasNext(); )
        {
            Pool pool = (Pool)it.next();
            
            // Each pool's graph specification gets its locations from the builder state computed
            // above.
            builder.setLocationsOnGraphSpecification( pool.getTrinityGraphSpecification(), pool);
        }
    }
    
    //
    // Titles
    //
    
    private void buildAllTitles()
    {
        for (Iterator it = getPools().iterator(); it.hasNext(); )
        {
            Pool pool = (Pool)it.next();
            // Constructed only for its effect on the pool and visSpec; the instance itself is not
            // kept.
            new TitleBuilder(pool, visSpec);
        }
    }

    /**
     * A variable is categorical when its defining statement has a Unit named argument whose
     * function is collapse, index or unit.category. For example, a DATA variable declared with
     * unit.category() returns true, while one with no named argument returns false.
     */
    public boolean isVariableCategorical(VariableName variableName)
    {
		// DATA definitions are searched first, and TRANS definitions only if no DATA statement
		// defines the variable.
		ProgramStatement dataStatement = (ProgramStatement)Specifications.findStatement(gpl, lib.getStatementLabel("DATA"), variableName);
		
		if (dataStatement == null)
			dataStatement = (ProgramStatement)Specifications.findStatement(gpl, lib.getStatementLabel("TRANS"), variableName);
		
		// The variable must be defined by a DATA or TRANS statement; this is only verified when
		// assertions are enabled.
		assert(dataStatement != null) : "variable " + variableName + " is undefined";
		
		Argument arg = dataStatement.getFunctionCall().getArgument();
		
		// Only named arguments can carry a Unit, so any other argument kind means not categorical.
		if (!(arg instanceof NamedArgument))
			return false;
		else
		{
			FunctionCall unitArg = ((NamedArgument)arg).getArgument(lib.getType("Unit"));
			
			if (unitArg == null)
				return false;
			else
			{
				// The collapse and index functions are looked up again on every call;
				// unit.category is checked separately below.
				Collection categoricalFunctions = Arrays.asList(new Function[]{lib.getFunction("collapse"), lib.getFunction("index")});
				Function function = unitArg.getFunction();
				
				if (categoricalFunctions.contains(function))
					return true;
				else
					return function.equals(lib.getFunction("unit.category"));
			}
		}
    }
    
	/**
	 * Delegates to the map-statistic builder created in the constructor.
	 */
	public MapStatisticSpecification getMapStatisticSpecification(Statement stmt) {
		return mapStatisticBuilder.getMapStatisticSpecification(stmt);
	}
	
	/**
	 * Delegates to the data-source builder to find the key variable of a map data source.
	 */
	public VariableSpecification getMapKeyVariableSpecification(DataSpecification dataSpecification) {
		return dataSourceBuilder.getMapKeyVariableSpecification(dataSpecification);
	}
	
	/**
	 * Delegates to the map-statistic builder to decide whether the statement needs an extra
	 * aggregate statistic.
	 */
	public boolean isAggregateStatisticNeededForAMapStatistic(Statement stmt) {
		return mapStatisticBuilder.isAggregateStatisticNeeded(stmt);
	}
}
