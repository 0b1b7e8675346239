/*
 * Translates one GPL element statement into an ElementSpecification. All the work runs once in the
 * constructor, so getElementSpecification only hands back the finished result. The build reads the
 * element function's named arguments in a fixed order: aesthetics, an optional map statistic, the
 * statistics nested in Position, the coordinate system, an optional aggregate statistic,
 * coordinate variables, a position modifier parsed from the function name, and finally flags for
 * boundary, polygon and edge elements. Statistics reach the element in the order they are
 * translated. Shared lookups go through the enclosing Pool and its global pool, while static
 * helpers parse bin, kernel and name qualifiers straight from the function calls.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.Expressions;
import com.qualara.gpl.syntax.function.Argument;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.DataValuePrimitive;
import com.qualara.gpl.syntax.primitive.DimensionPrimitive;
import com.qualara.gpl.syntax.primitive.IntegerPrimitive;
import com.qualara.gpl.syntax.primitive.NumberPrimitive;
import com.qualara.gpl.syntax.primitive.Primitive;
import com.qualara.gpl.syntax.primitive.RealPrimitive;
import com.qualara.gpl.syntax.primitive.StringPrimitive;
import com.qualara.gpl.syntax.primitive.VariableName;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Specifications;
import com.qualara.gpl.syntax.statement.StatementLabel;
import com.qualara.gpl.translator.UnsupportedFeatureException;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.BoundarySpecification;
import com.qualara.vis.specification.element.BreakRepresentationType;
import com.qualara.vis.specification.element.EdgeSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PolygonSpecification;
import com.qualara.vis.specification.element.PositionModifierType;
import com.qualara.vis.specification.statistic.AggregateStatisticSpecification;
import com.qualara.vis.specification.statistic.BinLocationType;
import com.qualara.vis.specification.statistic.BinStatisticSpecification;
import com.qualara.vis.specification.statistic.GridType;
import com.qualara.vis.specification.statistic.MapStatisticSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.specification.statistic.TukeyStatisticSpecification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <code>ElementPool</code> handles converting an element <code>ProgramStatement</code>
 * into an <code>ElementSpecification</code>.
 *
 */

final class ElementPool {

	/**
	 * Shared by the instance code and the static helpers; every named-argument type, function and
	 * statement label below is resolved through it by its GPL name.
	 */
	private static final Library lib = GplLibrary.getInstance();

	/**
	 * The GPL element statement being translated.
	 */
	private final ProgramStatement statement;

	/**
	 * A plug by which references to Statistic functions are resolved into their corresponding
	 * <code>StatisticSpecification</code>s.
	 */
	private final StatisticBuilder statisticBuilder;

	/**
	 * An element specification, the main item being created by this object.
	 */
	private final ElementSpecification elementSpecification;

	/**
	 * A link to the enclosing pool (what's called the graph pool).
	 */
	private final Pool pool;


	/**
	 * Thrown by addStatisticSpecification when a joint density function is used while the pool has
	 * two or fewer coordinates.
	 */
	private final String JOINT_NOT_3D="Cannot have a .joint function without a 3d chart";
	/**
	 * Thrown for the opposite case, a density function without joint while the pool has more than
	 * two coordinates.
	 */
	private final String NO_JOINT_3D="Cannot have a 3d chart without a .joint function";


	/**
	 * Converts <code>ProgramStatement</code> into a <code>ElementSpecification</code>.
	 *
	 * @param statement A GPL <code>ProgramStatement</code>.
	 * @param pool A <code>Pool</code> containing any translations for various shared attributes
	 *             across Element functions.
	 * @throws NullPointerException If any argument is null.
	 */
	ElementPool(ProgramStatement statement, Pool pool) throws
			UnsupportedAestheticException, UnsupportedFunctionException,
			TranslationFailureException, UnsupportedArgumentTypeException,
			InvalidExpressionException, UnrecognizedIdentifierException,
			UnsupportedFeatureException {
		// Both checks run before any field is set, so a null argument fails here rather than
		// somewhere inside the build.
		if (statement == null) {
			throw new NullPointerException("ElementStatement is null");
		} else if (pool == null) {
			throw new NullPointerException("Pool is null");
		}

		this.statement = statement;
		this.pool = pool;

		// The statistic builder must exist before the build below, because Position statistics are
		// converted through it; statement and pool are assigned first for the same reason, since
		// the build reads both.
		statisticBuilder = new StatisticBuilder(lib, pool);
		// All translation happens here, so an unsupported feature surfaces as an exception from
		// the constructor and no partly built object is returned.
		elementSpecification = buildElementSpecification();
	}


	/**
	 * Returns the specification built in the constructor; repeated calls return the same object.
	 */
	ElementSpecification getElementSpecification() {
		return this.elementSpecification;
	}


	/**
	 * Builds an <code>ElementSpecification</code>
	 * @return Element specification.
	 */
	private ElementSpecification buildElementSpecification()
			throws UnsupportedFunctionException, UnsupportedArgumentTypeException,
			UnsupportedAestheticException, TranslationFailureException,
			InvalidExpressionException, UnrecognizedIdentifierException,
			UnsupportedFeatureException {

		// The element function selects an ElementDefinition, which supplies both the concrete
		// specification type and the list of aesthetic names that element accepts.
		FunctionCall functionCall = statement.getFunctionCall();
		ElementDefinition elementDefinition =
				ElementDefinition.getElementDefinition(functionCall.getFunction());

		ElementSpecification element = elementDefinition.makeElementSpecification();
		element.setDotAll(Boolean.TRUE); // in GPL, all elts have all values
										 // exc. for discrete data on some.

		// Loop through all designated aesthetics to build aesthetic specs.
		String[] aesthetics = elementDefinition.getAesthetics();
		// Only aesthetics listed by the definition are read; an aesthetic named in the statement
		// but missing from that list is ignored here.
		for (int i = 0; i < aesthetics.length; i++) {
			FunctionCall aestheticCall =
					functionCall.getNamedArgument(lib.getType(aesthetics[i]));
			if (aestheticCall != null) {
				try {
					AestheticSpecification aesthetic = pool.getAestheticSpecification(aestheticCall, element, functionCall);
					// A null result from the pool adds nothing and is not treated as an error.
					if (aesthetic != null)
						element.addAesthetic(aesthetic);
				} catch (Exception e) {
					// Any exception from the pool, runtime ones included, is wrapped with the text
					// of the aesthetic call that caused it.
					throw new TranslationFailureException(aestheticCall.toString(), e);
				}
			}
		}

		// Add the statistics we get from the Position argument.
		FunctionCall positionNamedArg = functionCall.getNamedArgument(lib.getType("Position"));
		// MAP translation: once, ahead of the position statistics, which work on the map variables.
		addMapStatisticIfAppropriate(element);
		// Nested Statistic and Density calls inside Position are added after any map statistic;
		// the coordinate count this returns is not used here.
		addStatisticSpecification(positionNamedArg, element, pool.getCoordCount(), true);

		// Add coordinate system specification.
		FunctionCall scalesNamedArgument = functionCall.getNamedArgument(lib.getType("Scales"));
		// A missing Scales argument is passed on as null, leaving the pool to decide the
		// coordinate specification for that case.
		element.setCoordinates(pool.getCoordinateSpecificationForElement(scalesNamedArgument));

		// If necessary, add an aggregation statistic (with a.k.a. identity).
		if (isNeedsAggregate(functionCall, positionNamedArg, aesthetics)) {
			// Added after the position statistics, so the aggregate follows them in the element's
			// statistic order.
			element.addStatistic(new AggregateStatisticSpecification());
		}

		// Assign coordinates to element.
		VariableSpecification[] coordinates = pool.getCoordinateVariables(statement);
		// Coordinate variables are taken from the whole statement, not only from the Position
		// argument.
		pool.assignCoordinateVariables(element, coordinates);

		// Add position modifier, when applicable
		PositionModifierType positionModifier =
				getPositionModifierType(functionCall.getFunction());
		// A function name with no dot qualifier gives null and leaves the modifier unset; an
		// unrecognized qualifier throws instead.
		if(positionModifier != null) {
			element.setPositionModifier(positionModifier);
		}

		// Do some finishing work for the Boundary.recipes.

		if( element instanceof BoundarySpecification){
			BreakRepresentationType breakRepresentation = getBreakRepresentationType(functionCall);
			// Show discontinuity is always set, to FALSE when there is no Jump argument, whereas
			// the break representation is set only when Missing yields a known form.
			Boolean showDiscontinuity = getShowDiscontinuity(functionCall);
			BoundarySpecification boundary = (BoundarySpecification) element;
			if( breakRepresentation!=null)
				boundary.setBreakRepresentation(breakRepresentation);
			boundary.setShowDiscontinuity(showDiscontinuity);


			// Only the presence of the argument matters; its contents are not read.
			if(functionCall.getNamedArgument(lib.getType("PreserveStraightLines")) != null ) {
				boundary.setPreserveStraightLines(Boolean.TRUE);
			}

			if(functionCall.getNamedArgument(lib.getType("Closed"))!=null) {
				boundary.setClosed(Boolean.TRUE);
			}

		}

		//finish up Polygon
		if( element instanceof PolygonSpecification) {
			// Polygons get only the straight-line flag; Missing, Jump and Closed are not read for
			// them.
			PolygonSpecification polygon = (PolygonSpecification) element;

			if(functionCall.getNamedArgument(lib.getType("PreserveStraightLines")) != null){
				polygon.setPreserveStraightLines(Boolean.TRUE);
			}
		}

		// These are independent instanceof tests, so an element matching more than one type gets
		// each matching set of flags.
		if( element instanceof EdgeSpecification){
			EdgeSpecification edge = (EdgeSpecification) element;
			if( functionCall.getNamedArgument(lib.getType("PreserveStraightLines")) != null)
				edge.setPreserveStraightLines(Boolean.TRUE);
		}

		return element;
	}


	/**
	 * Adds the global pool's map statistic for this statement, preceded by an aggregate statistic
	 * when the global pool says the map needs one; with no map statistic the element is left
	 * unchanged.
	 */
	private void addMapStatisticIfAppropriate(ElementSpecification element) {
		MapStatisticSpecification mapStatSpec = pool.globalPool.getMapStatisticSpecification(statement);
		if (mapStatSpec != null) {
			if (pool.globalPool.isAggregateStatisticNeededForAMapStatistic(statement)) {
				element.addStatistic(new AggregateStatisticSpecification());
			}
			element.addStatistic(mapStatSpec);
		}
	}


	/**
	 * True only when all three hold: Position has no Statistic (identity) or has a Density; every
	 * continuous DATA variable on the checked axes is covered by that density; and at least one
	 * listed aesthetic carries a Statistic. For example, a continuous x with no Density gives
	 * false, while a categorical x, no position Statistic and a summarized color aesthetic gives
	 * true.
	 */
	private boolean isNeedsAggregate(FunctionCall functionCall, FunctionCall positionCall, String[] aesthetics) {
		boolean identity = false;
		boolean density = false;
		boolean continuousVariablesCovered = true;
		boolean canAggregate = false;

		// check for identity
		if (positionCall.getNamedArgument(lib.getType("Statistic")) == null)
			identity = true;

		// check for density
		FunctionCall arg;
		List dim = null;
		// arg keeps the Density call, or null, and the variable loop below reads it again to tell
		// whether any density exists.
		if ((arg=positionCall.getNamedArgument(lib.getType("Density"))) != null) {
			density = true;
			FunctionCall dimArg = arg.getNamedArgument(lib.getType("Dim"));
			if (dimArg != null) {
				Argument dimFnArg = dimArg.getArgument();
				// A Dim whose argument is not primitive leaves dim null, which skips the per-axis
				// coverage check below.
				if (dimFnArg instanceof PrimitiveArgument)
					dim = ((PrimitiveArgument)dimFnArg).getPrimitives();
			} else {
				// Without an explicit Dim the density is taken to cover dimension 1, and hexagonal
				// bins also cover dimension 2; so bin.hex with continuous x and y covers both
				// axes.
				DimensionPrimitive prim = new DimensionPrimitive("1");
				dim = new ArrayList();
				dim.add(prim);
				String densityFuncName = arg.getFunction().getName();
				if (densityFuncName.equals("bin.hex") ||
					densityFuncName.equals("bin.hex.center") ||
					densityFuncName.equals("bin.hex.centroid")) {
					prim = new DimensionPrimitive("2");
					dim.add(prim);
				}
			}
		}

		// figure out if we have a continuous variable on our axis for the identity check.
		Expression expression = ExpressionFinder.getExpression(positionCall);
		// Axes past the coordinate count are ignored, e.g. a three-part expression in a
		// two-coordinate system checks only dimensions 1 and 2.
		int dimCount = Math.min(pool.getCoordCount(), expression.getDimensionCount());
		for (int i=0; i<dimCount; i++) {
			Expression expr = Expressions.getDimension(expression, (i+1));
			Set vars = Expressions.getNumeratorVariables(expr);
			Iterator iter = vars.iterator();
			while (iter.hasNext()) {
				VariableName name = (VariableName)iter.next();
				// Only names declared by a DATA statement count; other names in the numerator are
				// skipped.
				if (Specifications.findStatement(pool.globalPool.gpl, lib.getStatementLabel("DATA"), name) != null) {
					boolean continuous = !pool.globalPool.isVariableCategorical(name);
					// a continuous variable without a density means we have to be false.
					if (continuous && arg == null) {
						// One uncovered continuous variable already makes the result false, so the
						// remaining check for this variable is skipped.
						continuousVariablesCovered = false;
						continue;
					}

					// check that continuous variables are on an axis where we density the data.
					if (dim != null && !containsDimension(dim, i+1) && continuous) {
						// Dimensions are compared one-based, which is why the axis index is passed
						// as i+1.
						continuousVariablesCovered = false;
					}
				}
			}
		}

		// check for summary - Statistic function on an aesthetic.
		if (aesthetics != null) {
			// canAggregate turns true as soon as any aesthetic has a nested Statistic, and later
			// aesthetics cannot reset it.
			for (int i=0; i<aesthetics.length; i++) {
				FunctionCall  aest = functionCall.getNamedArgument(lib.getType(aesthetics[i]));
				if (aest != null) {
					if (aest.getNamedArgument(lib.getType("Statistic")) != null)
						canAggregate = true;
				}
			}
		}

		// false if neither identity nor density, if a continuous variable is not densitied,
		// or if no aesthetic is summarized.
		if ((!identity && !density) || !continuousVariablesCovered ||!canAggregate)
			return false;

		return true;
	}


	/**
	 * Matches testDim against the first dimension of each DimensionPrimitive; other primitive
	 * kinds are ignored and a null list gives false. With the default bin.hex list, dimensions 1
	 * and 2 match and 3 does not.
	 */
	private boolean containsDimension(List dim, int testDim) {
		if (dim != null) {
			for (int i=0; i<dim.size(); i++) {
				Primitive prim = (Primitive)dim.get(i);
				if (prim instanceof DimensionPrimitive && ((DimensionPrimitive)prim).getFirstDim().equals(new Integer(testDim)))
					return true;
			}
		}

		return false;
	}


	/*
	 * @return the given coordinate count, or 1 once a count summary statistic has been added.
	 */
	private int addStatisticSpecification(FunctionCall positionNamedArg, ElementSpecification element,
											  int coordSystem, boolean allPositionArgs)
			throws UnsupportedFunctionException, UnsupportedAestheticException, TranslationFailureException,
			UnrecognizedIdentifierException, UnsupportedArgumentTypeException, UnsupportedFeatureException {

		// Statistic and Density may both be present; Statistic is handled first. Each call
		// recurses into the nested call's own arguments before adding the outer specification, so
		// inner statistics land on the element ahead of the one that wraps them.
		FunctionCall statisticNamedArg = positionNamedArg.getNamedArgument(lib.getType("Statistic"));
		if (statisticNamedArg != null) {
			StatisticSpecification statisticSpecification =
					statisticBuilder.convert(element, statisticNamedArg);
			addStatisticSpecification(statisticNamedArg, element, coordSystem, allPositionArgs);
			coordSystem = addToElement(statisticSpecification, element, coordSystem);
		}

		FunctionCall densityNamedArg =
				positionNamedArg.getNamedArgument(lib.getType("Density"));
		StatisticSpecification densityStatisticSpecification;
		if (densityNamedArg != null) {
			if(StatisticConverter.isDensityStatisticSpecification(densityNamedArg.getFunction())) {
				// A joint kernel needs more than two coordinates and a non-joint one at most two;
				// with three coordinates only a joint kernel passes.
				if(StatisticConverter.isDensityStatisticSpecificationWithJoint(densityNamedArg.getFunction()) && pool.getCoordCount()<=2)
					throw new UnsupportedFeatureException(JOINT_NOT_3D);
				if(!StatisticConverter.isDensityStatisticSpecificationWithJoint(densityNamedArg.getFunction()) && pool.getCoordCount()>2)
					throw new UnsupportedFeatureException(NO_JOINT_3D);
				densityStatisticSpecification =
						StatisticConverter.createKernelStatistic(densityNamedArg);
				addStatisticSpecification(densityNamedArg, element, coordSystem, allPositionArgs);
				coordSystem = addToElement(densityStatisticSpecification,
						element, coordSystem);
			} else {

				// Density functions that are not kernels are handled as binning, and the 3-D rect
				// check is evaluated for each such call.
				addStatisticSpecification(densityNamedArg, element, coordSystem, allPositionArgs);
				coordSystem = addBinFunction(densityNamedArg, element,
						coordSystem,isRect3D());

			}

		}

		// Returns 1 when a COUNT summary was added at this level, otherwise the incoming count.
		return coordSystem;
	}


	/**
	 * Only the first COORD statement in the graph is examined: true only if it is rect with a Dim
	 * of exactly three primitives. A rect without Dim, any other coordinate function, or no COORD
	 * statement gives false.
	 */
	private boolean isRect3D(){
		// get coord of the graph . if rect3d return true else false
		List statements = pool.graphSpec.getStatements();
		int count = statements.size();
		StatementLabel coordLabel = lib.getStatementLabel("COORD");
		ProgramStatement statement;
		for (int i=0; i<count; i++) {
			statement = (ProgramStatement)(statements.get(i));
			if (coordLabel.equals(statement.getLabel())) {
				if(statement.getFunctionCall().getFunction().getName().equals("rect")) {
					FunctionCall dim =statement.getFunctionCall().getNamedArgument(lib.getType("Dim"));
					if(dim == null) {
						return false;
					} else {
						// Relies on the Dim argument being a PrimitiveArgument; the dimension
						// count is the number of its primitives.
						return ((PrimitiveArgument)dim.getArgument()).getPrimitives().size()==3;
					}
				} else {
					return false;
				}
			}
		}
		return false;
	}


	/**
	 * A null specification is not added. A COUNT summary changes the returned coordinate count to
	 * 1; any other statistic leaves it unchanged.
	 */
	private static int addToElement(StatisticSpecification statisticSpecification, ElementSpecification element, int coordSystem){
		if (statisticSpecification != null)
			element.addStatistic(statisticSpecification);
		if(statisticSpecification instanceof SummaryStatisticSpecification && ((SummaryStatisticSpecification)statisticSpecification).getMethod().equals(SummaryType.COUNT)) {
			coordSystem = 1;
		}
		return coordSystem;
	}



	/**
	 * Maps the bin function name to a grid type and, for the .centroid names, a centroid location;
	 * plain and .center names leave the location at its default. A name outside the listed ones
	 * throws UnsupportedFunctionException.
	 */
	private static int addBinFunction(FunctionCall densityNamedArg, ElementSpecification element,
										  int coordSystem, boolean isRect3D)
			throws UnsupportedFunctionException, UnsupportedArgumentTypeException {
		Function binFunction = densityNamedArg.getFunction();
		StatisticSpecification statisticSpecification;
		BinStatisticSpecification binStatisticSpecification = new BinStatisticSpecification();
		boolean isHexCentroid=false;
		// Letter-value binning becomes a Tukey statistic and returns early, so its BinCount,
		// BinWidth, BinStart and Dim arguments are never read.
		if(binFunction.equals(lib.getFunction("bin.quantile.letter"))) {
			statisticSpecification = new TukeyStatisticSpecification();
			return addToElement(statisticSpecification, element, coordSystem);
		}

		if(densityNamedArg.getFunction().equals(lib.getFunction("bin.dot"))|| densityNamedArg.getFunction().equals(lib.getFunction("bin.dot.center"))) {
			binStatisticSpecification.setGridType(GridType.DOT);
			statisticSpecification = binStatisticSpecification;
			coordSystem = addToElement(statisticSpecification, element,coordSystem);

		}else if (densityNamedArg.getFunction().equals(lib.getFunction("bin.dot.centroid"))) {
			binStatisticSpecification.setGridType(GridType.DOT);
			binStatisticSpecification.setLocation(BinLocationType.CENTROID);
			statisticSpecification = binStatisticSpecification;
			coordSystem = addToElement(statisticSpecification, element,coordSystem);

		}else if(densityNamedArg.getFunction().equals(lib.getFunction("bin.rect"))|| densityNamedArg.getFunction().equals(lib.getFunction("bin.rect.center"))){
			binStatisticSpecification.setGridType(GridType.SQUARE);
			statisticSpecification = binStatisticSpecification;
			coordSystem = addToElement(statisticSpecification, element,coordSystem);
		} else if (densityNamedArg.getFunction().equals(lib.getFunction("bin.rect.centroid"))) {
			binStatisticSpecification.setGridType(GridType.SQUARE);
			binStatisticSpecification.setLocation(BinLocationType.CENTROID);
			statisticSpecification = binStatisticSpecification;
			coordSystem = addToElement(statisticSpecification, element,coordSystem);
		} else if(densityNamedArg.getFunction().equals(lib.getFunction("bin.hex"))|| densityNamedArg.getFunction().equals(lib.getFunction("bin.hex.center"))) {
			binStatisticSpecification.setGridType(GridType.HEX);
			statisticSpecification = binStatisticSpecification;
			coordSystem = addToElement(statisticSpecification, element,coordSystem);
			// Set for bin.hex and bin.hex.center as well as bin.hex.centroid; it only affects the
			// default dimensions in 3-D rect coordinates.
			isHexCentroid = true;
		}else if (densityNamedArg.getFunction().equals(lib.getFunction("bin.hex.centroid"))) {
			binStatisticSpecification.setGridType(GridType.HEX);
			binStatisticSpecification.setLocation(BinLocationType.CENTROID);
			statisticSpecification = binStatisticSpecification;
			coordSystem = addToElement(statisticSpecification, element,coordSystem);
			isHexCentroid = true;
		}
		else if (densityNamedArg.getFunction().equals(lib.getFunction("bin.voronoi")))
		{
			binStatisticSpecification.setGridType(GridType.VORONOI);
			statisticSpecification = binStatisticSpecification;
			coordSystem = addToElement(statisticSpecification, element,coordSystem);
		} else {
			throw new UnsupportedFunctionException(binFunction);

		}
		// Parameters are loaded after the specification was added to the element; the same object
		// is filled in, so the element sees them.
		addBinningParameters(binStatisticSpecification, densityNamedArg,isHexCentroid,isRect3D);


		return coordSystem;
	}


	/**
	 * Gets the bin counts, widths, starts and dimensions out of this NamedArgument
	 *
	 * @param binFunction the whole argument that describe which bin function
	 * it is, and what the "named arguments" are.  The binFunction must not be
	 * null.
	 *
	 * @param stat the specification to be loaded up with the bin parameters.
	 * @throws UnsupportedArgumentTypeException
	 *  @throws NullPointerException if stat, or argument is null.
	 */
	private static void addBinningParameters(BinStatisticSpecification stat,
											 FunctionCall binFunction,boolean isHexCentroid,boolean isRect3D)
			throws UnsupportedArgumentTypeException
	{
		// The bin call's argument must be a NamedArgument; each helper below returns without
		// change when its own argument is absent.
		NamedArgument namedArgs = (NamedArgument)binFunction.getArgument();
		addBinCounts(namedArgs, stat);
		addBinWidths(namedArgs, stat);
		addBinStarts(namedArgs, stat,binFunction);
		addDims(namedArgs, stat,isHexCentroid,isRect3D);

	}

	private static void addDims(NamedArgument binFunction,
								BinStatisticSpecification stat, boolean isHexCentroid,boolean isRect3D)
	{
		FunctionCall dimNamedArgument = binFunction.getArgument(lib.getType("Dim"));
		if (dimNamedArgument == null) {

			// With no Dim, dimensions are set only in 3-D rect coordinates: {3, 1} for hex bins
			// and {3} otherwise. In other coordinates the specification keeps its default.
			if(isRect3D ) {
				if (isHexCentroid) {
					stat.setDimensions(new int[]{3, 1});
				} else {
					stat.setDimensions(new int[]{3});
				}
			}
			return;
		}

		PrimitiveArgument dimNamedArg = (PrimitiveArgument)dimNamedArgument.getArgument();
		List primitives = dimNamedArg.getPrimitives();
		int count = primitives.size();

		int[] dim = new int[count];

		// In 3-D rect coordinates each given dimension is shifted: 2 becomes 1, 3 becomes 2, and 1
		// or anything lower becomes 3. So Dim(1, 2) is stored as {3, 1}.
		if(isRect3D) {
			for (int i=0; i<count; i++) {
				int d = ((DimensionPrimitive)primitives.get(i)).getFirstDim();
				if(d>1)
					d= d-1;
				else
					d=3;
				dim[i] = d;
			}

		} else {
			// In other coordinates the dimensions are stored exactly as written.
			for (int i=0; i<count; i++)
				dim[i] = ((DimensionPrimitive)primitives.get(i)).getFirstDim();
		}
		stat.setDimensions(dim);
	}


	private static void addBinCounts(NamedArgument binFunction,
									 BinStatisticSpecification stat) {

		// Each BinCount primitive must be an IntegerPrimitive; its value is narrowed to int by a
		// cast, one count per listed entry.
		FunctionCall fArg = binFunction.getArgument(lib.getType("BinCount"));
		if (fArg == null) {
			return;
		}


		PrimitiveArgument primArg = (PrimitiveArgument)fArg.getArgument();
		List prims = primArg.getPrimitives();
		int len = prims.size();
		int[] counts = new int[len];
		for (int i=0; i<len; i++)
			counts[i] = (int) ((IntegerPrimitive)prims.get(i)).getInteger();
		stat.setBinCount(counts);

	}

	private static void addBinWidths(NamedArgument binFunction,
									 BinStatisticSpecification stat)	{

		// Widths keep their DataValue form, so each primitive must be a DataValuePrimitive.
		FunctionCall fArg = binFunction.getArgument(lib.getType("BinWidth"));
		if (fArg == null)
			return;

		PrimitiveArgument primArg = (PrimitiveArgument)fArg.getArgument();
		List prims = primArg.getPrimitives();
		int len = prims.size();
		DataValue[] widths = new DataValue[len];
		for (int i=0; i<len; i++) {
			DataValuePrimitive data = (DataValuePrimitive)prims.get(i);
			widths[i] = data.getValue();
		}
		stat.setBinWidth(widths);
	}



	private static void addBinStarts(NamedArgument binFunction,
									 BinStatisticSpecification statisticSpecification, FunctionCall functionCall)
			throws UnsupportedArgumentTypeException {
		FunctionCall fArg = binFunction.getArgument(lib.getType("BinStart"));
		if (fArg == null)
			return;


		List primArg = ((PrimitiveArgument)fArg.getArgument()).getPrimitives();
		int len = primArg.size();
		DataValue[] starts = new DataValue[len];
		for (int i=0; i<len; i++) {
			Primitive prim = (Primitive)primArg.get(i);
			// Strings become string data values, integers and other numbers become numeric ones,
			// and a number that is not an integer is read as a RealPrimitive. Any other primitive
			// throws, reporting the whole bin call rather than only BinStart.
			if (prim instanceof StringPrimitive) {
				starts[i] = new DataValue(((StringPrimitive)prim).getString());
				continue;
			}
			if (prim instanceof NumberPrimitive) {
				if (prim instanceof IntegerPrimitive) {
					starts[i] = new DataValue(((IntegerPrimitive)prim).getInteger());
				} else {
					starts[i] = new DataValue(((RealPrimitive)prim).getReal());
				}
			} else {
				throw new UnsupportedArgumentTypeException(functionCall);
			}
		}
		statisticSpecification.setBinStart(starts);
	}


	private static Boolean getShowDiscontinuity(FunctionCall elementFunction){
		// Only the presence of Jump matters; its contents are not read.
		FunctionCall jumpNamedArg = elementFunction.getNamedArgument(lib.getType("Jump"));
		if(jumpNamedArg != null){
			return  Boolean.TRUE;
		}
		return Boolean.FALSE;
	}



	private static BreakRepresentationType getBreakRepresentationType(FunctionCall elementFunction){
		FunctionCall missingNamedArg = elementFunction.getNamedArgument(lib.getType("Missing"));
		if(missingNamedArg != null){
			// Splits the Missing function name on dots and reads only the second part. A bare name
			// gives GAP; gap, interpolate and wings give their types, so missing.wings.x still
			// gives WINGS. Any other qualifier gives null, and the boundary keeps its default.
			String[] missing = missingNamedArg.getFunction().getName().split("\\.");
			if(missing.length == 1)
				return BreakRepresentationType.GAP;

			if (missing.length >= 2 ){
				if(missing[1].equals("gap"))
					return BreakRepresentationType.GAP;
				if(missing[1].equals("interpolate"))
					return BreakRepresentationType.INTERPOLATE;
				if(missing[1].equals("wings"))
					return BreakRepresentationType.WINGS;

			}
			return null;
		}
		return null;

	}

	/**
	 * Gets position modifier type from function name qualifiers
	 * @param function Positioning function statement.
	 * @return Position modifier, or null if the name has no qualifier.
	 */
	private static PositionModifierType getPositionModifierType(Function function)
			throws UnsupportedFunctionException {
		// The second name part picks the family, and for jitter and dodge later parts refine it.
		// For example, point.jitter.conditional gives JITTER_CONDITIONAL_UNIFORM,
		// point.jitter.normal gives JITTER_JOINT_NORMAL, and interval.dodge.asymmetric gives PILE.
		String[] nameParts = function.getName().split("\\.");
		if (nameParts.length < 2)
			return null;
		String lcName = nameParts[1];
		if (lcName.equals("difference"))
			return PositionModifierType.MINUS_INTERSECTION;
		if (lcName.equals("stack"))
			return PositionModifierType.STACK;
		if (lcName.equals("jitter")) {
			if (nameParts.length > 2 && nameParts[2].equals("conditional")) {
				if (nameParts.length > 3 && nameParts[3].equals("normal"))
					return PositionModifierType.JITTER_CONDITIONAL_NORMAL;
				else
					return PositionModifierType.JITTER_CONDITIONAL_UNIFORM;
			} else if (nameParts.length > 2 && nameParts[2].equals("joint")) {
				if (nameParts.length > 3 && nameParts[3].equals("normal"))
					return PositionModifierType.JITTER_JOINT_NORMAL;
				else
					return PositionModifierType.JITTER_JOINT_UNIFORM;
			}else if (nameParts.length > 2 && nameParts[2].equals("normal")) {
				return PositionModifierType.JITTER_JOINT_NORMAL;
			}
			else
				return PositionModifierType.JITTER_JOINT_UNIFORM;
		}
		if (lcName.equals("dodge")) {
			if (nameParts.length > 2 && nameParts[2].equals("asymmetric"))
				return PositionModifierType.PILE;
			else
				return PositionModifierType.DODGE;
		}
		// Reached for any second part other than difference, stack, jitter or dodge, so such an
		// element name fails the whole translation.
		throw new UnsupportedFunctionException(function);
	}

}
