package com.qualara.gpl.hidden.translator.positionBuilder;

import com.qualara.gpl.hidden.translator.CoordinateTransform;
import com.qualara.gpl.hidden.translator.ExpressionFinder;
import com.qualara.gpl.hidden.translator.InvalidExpressionException;
import com.qualara.gpl.hidden.translator.InvalidSystemConstantException;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.hidden.translator.PoolHelper;
import com.qualara.gpl.hidden.translator.ScaleConverter;
import com.qualara.gpl.hidden.translator.TranslationFailureException;
import com.qualara.gpl.hidden.translator.UnrecognizedIdentifierException;
import com.qualara.gpl.hidden.translator.UnsupportedAestheticException;
import com.qualara.gpl.hidden.translator.UnsupportedArgumentTypeException;
import com.qualara.gpl.hidden.translator.UnsupportedFunctionException;
import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.GplSyntaxException;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.Expressions;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.DimensionPrimitive;
import com.qualara.gpl.syntax.primitive.LengthPrimitive;
import com.qualara.gpl.syntax.primitive.ScaleName;
import com.qualara.gpl.syntax.primitive.UserVariableName;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Specifications;
import com.qualara.gpl.syntax.statement.Statement;
import com.qualara.gpl.syntax.statement.StatementLabel;
import com.qualara.gpl.syntax.statement.StatementList;
import com.qualara.gpl.util.NeverShouldHappenException;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.ReferenceSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.coordinate.TransposeCoordinateSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.domain.IntervalDomainSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.facet.ExpressionSpecification;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;
import com.qualara.vis.specification.facet.FacetLevelSpecification;
import com.qualara.vis.specification.facet.FacetMethodType;
import com.qualara.vis.specification.facet.FacetingSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class PositionBuilder {

	private static final Library lib = GplLibrary.getInstance();
	private final Pool pool;


	private FacetLayoutSpecification facetLayout;
	private FacetingSpecification faceting;
	private CoordinatesSpecification[] coordinatesSpecifications;
	private int clusterCount = 0;
	private Map nestedExpressionVariableSpecs;

	private Map coordinatesSpecificationMap;
	private Map coordinateScales;		// A map linking the scaleName to a coordinate "dim" function call.

	private final AxisBuilder axisBuilder;
	// private final Axis builder.  Provides methods for determining the axisSpecifications to put on a dimension.

	private static String AXIS_POSITION_MSG = "Too many axis calls in same position for dimension: ";
	private CoordinateTransform aCoordinates;

	//
	//	CONSTRUCTOR
	//	===========
	//

	/**
	 * Reads the element and coord statements of the GPL, builds the CoordinatesSpecifications and,
	 * when the position expression is faceted or nested, the FacetingSpecification and the
	 * FacetLayoutSpecification.
	 */
	public PositionBuilder(final Pool pool)
			throws UnsupportedFunctionException,
					TranslationFailureException,
					InvalidExpressionException,
					UnrecognizedIdentifierException,
					UnsupportedAestheticException,
					UnsupportedArgumentTypeException, BadParameterException, InvalidSystemConstantException {

		this.pool = pool;
		nestedExpressionVariableSpecs = new HashMap();
		coordinatesSpecificationMap = new HashMap();

		// axisBuilder and coordinateScales have to exist before buildCoordinatesSpecifications
		// runs, because getScaleNames reads coordinateScales and populateCoordinatesSpec uses
		// axisBuilder.
		axisBuilder = new AxisBuilder(pool);
		coordinateScales = buildCoordinateScales(pool);
		List elementStatements = Specifications.getStatements(pool.graphSpec, lib.getStatementLabel("ELEMENT"));
		if (elementStatements.isEmpty())
			throw new IllegalArgumentException("An element statement is required");

		// The faceting and the facet layout are built only from the first element's position
		// expression.
		Expression expression = getPositionExpression(pool, (Statement) elementStatements.get(0));  // just one element supported for the moment
		ProgramStatement coord =  getCoordStatement(pool.graphSpec);
		if (coord == null)
			coord = getDefaultCoordStatement();
		assert coord != null;

		coordinatesSpecifications = buildCoordinatesSpecifications(pool, coord, elementStatements);

		// The coordCount may be greater than the number of dimensions in the expression
		int coordCount = pool.getCoordCount();
		// clusterCount is set as a side effect of buildCoordinatesSpecifications, so the converter
		// has to be created after that call.
		ExpressionConverter converter = new ExpressionConverter(expression, pool, coordCount + clusterCount);

		// define: faceting, facet layout, coordinates and set all appropriate fields
		if (isFacetedOrNested(converter, clusterCount, coordCount)) { 
		    faceting = converter.getFacetingSpecification();
		    facetLayout = buildFacetLayoutSpecification(converter, expression, pool, faceting, nestedExpressionVariableSpecs);

			// graph chosen if need be
			addUnstructuredFacetMethodIfAppropriate(aCoordinates, facetLayout);
		}
	}

	// Builds a map of all the dimension specific functions (dim()) keyed by the scale name.
	private Map buildCoordinateScales(Pool pool) {
		Map map = new HashMap();
		List scales = Specifications.getStatements(pool.graphSpec, lib.getStatementLabel("SCALE"));

		int size = scales.size();
		for (int i = 0 ; i < size; i++) {
			ProgramStatement statement = (ProgramStatement) scales.get(i);
			FunctionCall fc = statement.getFunctionCall();
			// Only scales with a dim() argument are recorded; scales() names that refer to any
			// other scale are rejected in getScaleNames.
			if (fc.getNamedArgument(lib.getType("Dim")) != null) {
				map.put(statement.getName(), fc);
			}
		}
		return map;
	}

	//  Helper return map is grouped by "Scales" value.
	// Element statements can specific different sets of scales, each of which is grouped and treated distinctly during the
	// building of the coordinatesSpecification.
	private Map buildScalesComboMap(List elementStatements) throws UnrecognizedIdentifierException {
		Map scales = new HashMap();

		// need to associate each elementStatement with it's own scales combo.
		int size = elementStatements.size();
		for (int i = 0 ; i < size; i++)  {
			ProgramStatement statement = (ProgramStatement) elementStatements.get(i);
			FunctionCall elementFC = statement.getFunctionCall();
			FunctionCall scalesFC = elementFC.getNamedArgument(lib.getType("Scales"));
			String key = makeCoordinatesKey(scalesFC);
			List temp = (List) scales.get(key);
			if (temp == null) {
				temp = new ArrayList(); scales.put(key, temp);
			}
			temp.add(statement);  // series grouped by scale combo
		}
		return scales;
	}

	//
	//	PUBLIC METHODs
	//	==============
	//

	public CoordinatesSpecification[] getCoordinatesSpecifications() {
		assert coordinatesSpecifications != null;

		return coordinatesSpecifications;
	}

	/**
	 * Returns null when there are fewer than two scale combos, so a caller falls back to the
	 * single specification. The key has to be built exactly as in buildScalesComboMap.
	 */
	public CoordinatesSpecification getCoordinatesSpecificationForElement(FunctionCall scalesFC) throws UnrecognizedIdentifierException {

		// optimise for the normal default case
		if (coordinatesSpecificationMap.size() < 2) {
			return null;
		}

		String key = makeCoordinatesKey(scalesFC);
		return (CoordinatesSpecification) coordinatesSpecificationMap.get(key);
	}

	/**
	 * No scales() call gives "_"; otherwise each sorted name is prefixed with "_", so scales
	 * listed in any order map to the same key.
	 */
	private String makeCoordinatesKey(FunctionCall fc) throws UnrecognizedIdentifierException {
		if (fc == null) return "_";
		ScaleName[] scaleNames = getScaleNames(fc);

		String key = "";
		for (int i = 0; i < scaleNames.length; i++) {
			key = key + "_" + scaleNames[i];
		}

		return key;
	}
	/**
	* Returns the sorted scale names which bind to a scale in the coordinateScales map.  If
	* for some reason there is a furphy in the fc (in that the names don't find a scale, the
	* UnrecognizedIdentifierException is thrown.
	*/
	private ScaleName[] getScaleNames(FunctionCall fc) throws UnrecognizedIdentifierException {
		if (fc == null) return new ScaleName[0];

		PrimitiveArgument scalesPA = (PrimitiveArgument) fc.getArgument();
		List names = scalesPA.getPrimitives();
		// Every name must be bound by a SCALE statement with a dim() argument (see
		// buildCoordinateScales), otherwise UnrecognizedIdentifierException is thrown.
		for (int i = names.size() - 1; i > -1; i--) {
			ScaleName name = (ScaleName) names.get(i);
			if (coordinateScales.get(name) == null) throw new UnrecognizedIdentifierException( name);
		}
		//  always get the same ordering.
		Collections.sort(names);
		return (com.qualara.gpl.syntax.primitive.ScaleName[])names.toArray(new com.qualara.gpl.syntax.primitive.ScaleName[names.size()]);

	}

	public int getCoordinateCount() {
		return getCoordinateCount(pool);
	}

	/**
	 * Gets coordinate variables in the same sense as ExpressionConverter.getVariableSpecifications()
	 * except that without an Element it is not clear which Element Dimension Expression should
	 * be used.  For instance faceted graphs will return an ExpressionVariableSpecification rather 
	 * than a VariableSpecification.  If a more correct expression is relevant, pass in an Element.
	 * @param element optional
	 */
	public VariableSpecification[] getCoordinateVariables(Statement element)
			throws UnsupportedFunctionException, InvalidExpressionException,
					UnrecognizedIdentifierException, TranslationFailureException {
		final Expression expression = getPositionExpression(pool, element);
		final VariableSpecification[] vSpecs =
				new ExpressionConverter(expression, pool, pool.getCoordCount()).getVariableSpecifications();
		// A shallow copy, so substituting nested specs leaves the converter's array untouched.
		VariableSpecification[] coordVariables = vSpecs.clone();
		for (int i = 0; i < vSpecs.length; i++) {
			// Expressions dimensions are 1-based, hence i + 1.
			if (Expressions.isDimensionNested(expression, i+1) // could be nested on coordinate
					&& vSpecs[i] instanceof ExpressionVariableSpecification) {   // and we have already built the Nested
				String exp = ((ExpressionVariableSpecification) vSpecs[i]).getExpression();
				VariableSpecification spec = (VariableSpecification) nestedExpressionVariableSpecs.get(exp);
				if (spec != null) {
					coordVariables[i] = spec;
				}
			}
		}
		return coordVariables;
	}

	/** Returns a FacetLayoutSpecification fully instantiated */
	public FacetLayoutSpecification getFacetLayoutSpecification() { return facetLayout;}
	public FacetingSpecification getFacetingSpecification() { return faceting; }


	public void assignCoordinateVariables (ElementSpecification group, VariableSpecification[] variableSpecifications) {
		// aCoordinates is set whenever construction succeeds, so this only fires on an
		// unconstructed state.
		if (aCoordinates == null) throw new NullPointerException("Coordinates are null");
		aCoordinates.assignCoordinateVariables(group, variableSpecifications);		// group is node
	}


	//
	//	PRIVATE methods
	//	===============
	//

	private CoordinatesSpecification[] buildCoordinatesSpecifications(Pool pool, ProgramStatement coord, List elementStatements)
					throws UnsupportedFunctionException,
					TranslationFailureException,
					UnsupportedAestheticException,
					UnsupportedArgumentTypeException, UnrecognizedIdentifierException, BadParameterException, 
					InvalidExpressionException, InvalidSystemConstantException {

		if (coord == null) {
			coord = getDefaultCoordStatement();
		}
		Map scalesComboToElementStatementsMap = buildScalesComboMap(elementStatements);

		// HashMap key order is unspecified, so coordSpecs is not in element statement order.
		String[] scalesCombos = (String[])scalesComboToElementStatementsMap.keySet().toArray(new String[scalesComboToElementStatementsMap.size()]);

		CoordinatesSpecification[] coordSpecs = new CoordinatesSpecification[scalesCombos.length];
		Expression positionExpression = null;
		for (int i = 0; i < scalesCombos.length; i++) {
			// A fresh transform is built for each combo so that every CoordinatesSpecification
			// receives its own transform specifications.
			CoordinateTransform coordTransform = CoordinateTransform.getCoordinateTransform(coord.getFunctionCall(), pool);

			int[] clusterOrder = coordTransform.getClusters();
			final boolean isParallelCoords = coordTransform.isChainContain(com.qualara.gpl.hidden.translator.coord.Parallel.class);

			ClusterDimension clusterDimension = new ClusterDimension(pool.getCoordCount(), clusterOrder);
			// Overwritten on every combo; all combos come from the same coord statement.
			clusterCount= clusterDimension.getClusterCount();

			// Only the first combo's transform becomes aCoordinates, and its dimension order is
			// used for every combo. Because elementStatements is never empty, this always runs at
			// least once.
			if (i == 0) {
				// postion: for the moment assume this one applies to all [might be best to build the scale into the
				// coordinate transform.... consider!]
				aCoordinates = coordTransform;
			}
			coordSpecs[i] = new CoordinatesSpecification();

			// 1. many of the settings on each coordinatesSpecs will be the same: 
			// 2. so need to add each element statement for this type of scale
			positionExpression = getPositionExpression(pool, (ProgramStatement) ((List) scalesComboToElementStatementsMap.get(scalesCombos[i])).get(0));  // take the first
			populateCoordinatesSpec(coordTransform, coordSpecs[i], clusterDimension, positionExpression, (List) scalesComboToElementStatementsMap.get(scalesCombos[i]), isParallelCoords, coordTransform);

			coordinatesSpecificationMap.put(scalesCombos[i], coordSpecs[i]);
		}

		// positionExpression here belongs to the last combo processed.
		handleMultipleAxesOnSameDimension(positionExpression, coordSpecs, pool, aCoordinates);

		return coordSpecs;
	}

	static private void handleMultipleAxesOnSameDimension(Expression positionExpression, CoordinatesSpecification[] coordSpecs, Pool pool, CoordinateTransform tempACoordinates) throws TranslationFailureException {
		int coordCount = pool.getCoordCount();
		int[] dimOrder = tempACoordinates.getDimensionOrder();

		for (int i = 1; i <= coordCount; i++) {
			final int twodDim = dimOrder[i -1];

			// Each coordinate dimension is looked up at its own nest level within the position
			// expression.
			DimensionPrimitive dp = Expressions.getDimensionPrimitive(i, Expressions.getDimensionNestLevel(positionExpression, i));
			ProgramStatement[] statements = AxisBuilder.getProgramStatementsForDimension(dp, pool, null, false);

			final FunctionCall[] axisCalls = AxisBuilder.getAxisCallsForDimensionAndScales(statements, dp, pool);
			if (checkForAmbiguousScales(statements, axisCalls)) {
				throw new TranslationFailureException("Ambiguous scale on dimension " + i + ".");
			}

			checkForDuplicateAxes(coordSpecs, twodDim);

			// for the moment only 2 axes at most.
		}

	}

	//  if we have ambiguous scales on an inner element statement, we can't really work out what should go; so throw an error.
	// otherwise we may error later on.
	static private boolean checkForAmbiguousScales(ProgramStatement[] potentialElements, FunctionCall[] potentialAxisCalls) {
		// Scales are treated as ambiguous only when more than one statement binds this dimension
		// and one of the axis calls carries its own dim() argument. No axis calls means no
		// ambiguity.
		if (potentialElements != null && potentialElements.length > 1) {
			if (potentialAxisCalls == null)
				return false;
			for (int i = 0; i < potentialAxisCalls.length; i++) {
				if (potentialAxisCalls[i].getNamedArgument(lib.getType("Dim")) != null)
					return true;
			}
		}
		return false;
	}

	//  the only duplicate axes allowed is the case where they inherit from another coordinate system.
	// the axis position is counted across all coordinate specifications.
	private static void checkForDuplicateAxes(CoordinatesSpecification[] coordSpecs, int twodDim) throws TranslationFailureException {
		int index = 0;
		for (int i = 0; i < coordSpecs.length; i++) {
			List dims = getUniqueDimensionSpecifications(coordSpecs[i], twodDim);
			for (Iterator it = dims.iterator(); it.hasNext();) {
				DimensionSpecification dim = (DimensionSpecification) it.next();
				index = validateAxisPosition(dim.getAxisSpecifications(), index, twodDim);
			}
		}
	}

	// careful with this since it counts the children.
	// to get the unique ones, need to check by signiture.
	public static List getUniqueDimensionSpecifications(CoordinatesSpecification coord, int twodDim) {
		List valid = new LinkedList();
		int counter = 0;
		for (Specification spec : coord.getChildren()) {
			if (counter == twodDim && (spec instanceof DimensionSpecification)) {
				valid.add(spec);
			}
			boolean isSpec = spec instanceof DimensionSpecification;
			// A reference to a dimension advances the dimension count but is never itself added to
			// the result.
			if (!isSpec && spec instanceof ReferenceSpecification) {
				Specification spec1 = ((ReferenceSpecification) spec).getReference();
				isSpec = spec1 instanceof DimensionSpecification;
			}
			if (isSpec)
				counter++;

		}
		return valid;
	}

	/**
	 * Tracks which axis slots of one dimension are taken, counted across every coordinate
	 * specification. A normal axis adds 1 and is refused when the count is odd, so the normal slot
	 * is already used; an opposite axis adds 2 and is refused once the count exceeds 1, so the
	 * opposite slot is already used. Example: normal then opposite gives 0, 1, 3; opposite then
	 * normal gives 0, 2, 3; two normals fail at 1 and two opposites fail at 2.
	 */
	private static int validateAxisPosition(AxisSpecification[] axes, int index, int twodIndex) throws TranslationFailureException {
		if (axes == null) return index;
		for (int i = 0; i < axes.length; i++) {
			Boolean temp = axes[i].getOpposite();
			if (temp != null && temp) {
				if (index > 1)
					throw new TranslationFailureException(AXIS_POSITION_MSG + twodIndex);
				else
					index += 2;
			} else {
				if (index % 2 == 1)
					throw new TranslationFailureException(AXIS_POSITION_MSG + twodIndex);
				else
					index += 1;
			}
		}
		return index;
	}


	private void populateCoordinatesSpec(CoordinateTransform coordTransform, CoordinatesSpecification coordSpecs, ClusterDimension clusterDimension, Expression positionExpression, List elementStatements, boolean isParallelCoords, CoordinateTransform aCoordinates)
					throws BadParameterException,
					UnsupportedFunctionException,
					TranslationFailureException,
					UnrecognizedIdentifierException,
					UnsupportedAestheticException,
					UnsupportedArgumentTypeException, InvalidExpressionException, InvalidSystemConstantException {

		addTransformsAndAdjustAxesMappingWith3D(coordTransform, coordSpecs);

		int[] dimOrder = aCoordinates.getDimensionOrder();
		int max = getMax(dimOrder);

		// now we need to build up and add all dimension specifications.
		final int limit = pool.getCoordCount();
		for (int i = 0; i < limit; i++) {
			int j = dimOrder[i]; // j is offset.
			if (clusterDimension.isClustered(j)) {
				coordSpecs.addDimension(buildDimensionWithClusterVariable(clusterDimension.getClusterIndex(j), pool, positionExpression));
			} else {
				// The result is negated when passed to defineDimension.
				boolean wantTicks = isTicksWanted(elementStatements, positionExpression, j, max);

				// Every statement in this group shares the same scales combo, so the first one
				// stands for all of them.
				List scaleNamesForDimension = Arrays.asList(getScaleNames(((ProgramStatement)elementStatements.get(0)).getFunctionCall().getNamedArgument(lib.getType("Scales"))));
				//  defaultTickLabels as opposed to nested cases are only used when we do not have an opposite axis conflict.
				axisBuilder.defineDimension(j, !wantTicks, positionExpression, scaleNamesForDimension, /*defaultTickLabels*/ !isParallelCoords).addTo(coordSpecs);     // We add now, rather than at the end, so that we have correct axis spec references below
			}
		}
		addAestheticDomains(positionExpression);
		setUnionDomainIfNeeded(coordSpecs);
	}

	private void addTransformsAndAdjustAxesMappingWith3D(CoordinateTransform coordTransform, CoordinatesSpecification coordSpec) throws BadParameterException {
		List list = new ArrayList(3);
		coordTransform.buildList(list);

		int coordCount = pool.getCoordCount();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			CoordinateTransform trans = (CoordinateTransform) iter.next();
			CoordinateTransformSpecification spec = trans.getCoordinateTransformSpecification();
			// In 3D a transpose swaps dimensions 1 and 3.
			if (spec instanceof TransposeCoordinateSpecification && coordCount == 3) {
				((TransposeCoordinateSpecification) spec).setDimensionsToSwap(1, 3);
			}
			coordSpec.addCoordinateTransform(spec);
		}
	}

	static private void setUnionDomainIfNeeded(CoordinatesSpecification coordSpec) {

		DimensionSpecification[] dims =  coordSpec.getDimensionSpecifications();
		for (int i = 0; i < dims.length; i++) {
			// check for interval
			AbstractSpecification domain = dims[i].getDomain();
			// A dimension whose interval domain holds more than one interval or reference is
			// marked as a union domain.
			if (domain instanceof IntervalDomainSpecification && ((IntervalDomainSpecification) domain).getIntervalsAndReferences().size() > 1) {
				dims[i].setUnionDomain(Boolean.TRUE);
			}
		}

	}

	/**
	 * make sure we create dimensions for the aesthetic domains.  these are predominantly unused.
	 * need to satisfy the checker however so must be added.
	 *
	 * @param positionExpression
	 * @throws UnrecognizedIdentifierException
	 * @throws UnsupportedArgumentTypeException
	 * @throws UnsupportedAestheticException
	 * @throws TranslationFailureException
	 * @throws UnsupportedFunctionException
	 */
	private void addAestheticDomains(Expression positionExpression)
					throws UnsupportedFunctionException, UnsupportedAestheticException, TranslationFailureException, UnsupportedArgumentTypeException, UnrecognizedIdentifierException {
		ProgramStatement[] aesthetics = PoolHelper.getAestheticStatements(lib.getStatementLabel("SCALE"), pool, lib);
		for (int i = 0; i < aesthetics.length; i++) {
			if (aesthetics[i] == null) continue;

			FunctionCall axis = aesthetics[i].getFunctionCall();
			ScaleConverter converter = ScaleConverter.getScaleConverter(axis.getFunction());
			converter.makeDimensionSpecification(axis, pool, positionExpression);


		}
	}

	/**
	 * With no coord statement the count is 2. Otherwise the chain of nested coordinate functions
	 * is followed inward until a known function decides: zero gives 0, project* gives 2,
	 * polar.theta gives 1, and rect, parallel or an unnested wrap give the number of dim() entries.
	 * For example, rect(dim(1,2,3)) gives 3. Without dim(), rect gives 2 and parallel gives the graph's
	 * dimension count.
	 */
	public static int getCoordinateCount(Pool pool) {
		final StatementLabel label = lib.getStatementLabel("COORD");
		List list = Specifications.getStatements(pool.graphSpec, label);
		if (list.isEmpty())
			return 2;     // default

		// need to work through the functions in the coord statement
		FunctionCall fc = ((ProgramStatement) list.get(0)).getFunctionCall();
		Type coordType = lib.getType("COORD");
		Type dimType = lib.getType("Dim");
		while (fc != null) {
			String name = fc.getFunction().getName();
			if (name.equals("zero"))
				return 0;
			else if (name.startsWith("project"))
				return 2;

			else if (name.equals("parallel")) {
				FunctionCall dim = fc.getNamedArgument(dimType);
				if (dim != null)
					return ((PrimitiveArgument) dim.getArgument()).getPrimitives().size();

				// note that pool may just have too many since it might not reflect the number of coordinate dimensions properly.
				return Specifications.getDimensionCount(pool.graphSpec);   // default
			} else if (name.equals("rect") || (name.equals("wrap") && fc.getNamedArgument(coordType) == null)) {
				// A wrap without a nested coordinate reads its dim() as rect does (see Wrap).
				FunctionCall dim = fc.getNamedArgument(dimType);
				if (dim != null)
					return ((PrimitiveArgument) dim.getArgument()).getPrimitives().size();

				return 2;
			} else if (name.equals("polar.theta")) {
				return 1;
			} else
				fc = fc.getNamedArgument(coordType);     // need to go deeper
		}
		assert fc == null;
		return 2;
	}

	/**
	 * Dimensions that are not unity always get ticks. A unity dimension that is the highest in the
	 * dimension order gets ticks only when some element has a non-density statistic; any other
	 * unity dimension gets them only when some element uses density.
	 */
	private static boolean isTicksWanted(List list, Expression expression, int position, int max) {
		if (Expressions.isUnity(expression, position)) {
			if (position == max) {
				return isNonDensityStatisticOnPosition(list);
			} else
				return isDistribution(list);
		} else
			return true;
	}

	private static boolean isNonDensityStatisticOnPosition(List list) {
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			ProgramStatement el = (ProgramStatement) iter.next();
			// posfc cannot be null here because getElementExpressions already throws for any
			// element without position().
			FunctionCall posfc = el.getFunctionCall().getNamedArgument(lib.getType("Position"));
			FunctionCall stat = posfc.getNamedArgument(lib.getType("Statistic"));
			if (stat != null && !stat.getFunction().getName().startsWith("density")) {
				return true;
			}
		}
		return false;

	}

	private static boolean isDistribution(List list) {
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			ProgramStatement el = (ProgramStatement) iter.next();
			FunctionCall posfc = el.getFunctionCall().getNamedArgument(lib.getType("Position"));
			FunctionCall stat = posfc.getNamedArgument(lib.getType("Statistic"));
			if (stat != null && stat.getFunction().getName().startsWith("density"))
				return true;
		}
		return false;
	}

	private static DimensionSpecification buildDimensionWithClusterVariable(final int AXIS, Pool pool, Expression expression)
					throws UnsupportedFunctionException,
					TranslationFailureException,
					UnrecognizedIdentifierException, UnsupportedAestheticException, InvalidExpressionException, InvalidSystemConstantException {

		DimensionSpecification dimension = new DimensionSpecification(false);
		DimensionPrimitive dp = Expressions.getDimensionPrimitive(AXIS, 0);

		ProgramStatement[] staments = AxisBuilder.getProgramStatementsForDimension(dp, pool, null, false);
		FunctionCall[] axes = AxisBuilder.getAxisCallsForDimensionAndScales(staments, dp, pool);
		if (axes == null) {
			dimension.addAxis(AxisBuilder.buildAxis(AxisBuilder.getDefaultAxisCall(AXIS), false));
		} else {
			for (int j = 0; j < axes.length; j++) {
				dimension.addAxis( AxisBuilder.buildAxis(axes[j], false));
			}
		}
		VariableSpecification variable = getVariableSpecificationForDimension(dp, expression, pool);
		if (variable == null) {
			// (this will occur when cluster contains nesting)
			Expression expressionFor1dGraph = Expressions.getDimension(expression, AXIS);
			variable = new ExpressionConverter(expressionFor1dGraph, pool, 1).getVariableSpecifications()[0];
		}
		dimension.setClusterVariable(variable);

		addScalesToClusterVariable(dp, pool, expression, dimension);

		return dimension;
	}

	private static int getMax(int[] index) {
		// An empty order gives Integer.MIN_VALUE, which no dimension position can equal.
		if (index == null || index.length < 1) return Integer.MIN_VALUE;
		int max = index[0];
		for (int i = 1; i < index.length; i++) {
			max = Math.max(max, index[i]);
		}
		return max;
	}

	/**
	 * Builds the equivalent of COORD: rect(dim(1,2)). The arguments are fixed, so a
	 * GplSyntaxException is not expected.
	 */
	private static ProgramStatement getDefaultCoordStatement() {
		try {
			FunctionCall fc =
					new FunctionCall(
					lib.getFunction("dim"),
					new PrimitiveArgument(new DimensionPrimitive[] {new DimensionPrimitive(1L), new DimensionPrimitive(2L)}));
			FunctionCall fc1 =
					new FunctionCall(lib.getFunction("rect"), new NamedArgument(fc));
			ProgramStatement coord =
					new ProgramStatement(lib.getStatementLabel("COORD"), fc1);
			return coord;
		} catch (GplSyntaxException e) {
			throw new NeverShouldHappenException(e);
		}
	}

	private static Expression getPositionExpression(Pool pool, Statement element) {
		return (Expression) getElementExpressions(pool.graphSpec).get(element);
	}

	/**
	 * Supports only one COORD statement at maximum
	 **/
	public static ProgramStatement getCoordStatement(StatementList graphSpec) {
		List statements = Specifications.getStatements(graphSpec, lib.getStatementLabel("COORD"));
		if (statements.isEmpty())
			return null;

		// More than one coord statement is rejected, not merged.
		if (statements.size() > 1)
			throw new IllegalArgumentException("GPL contains " + statements.size() + " coord statements, no more than 1 supported");

		return (ProgramStatement) statements.get(0);
	}

	/**
	 * Maps each ELEMENT statement to the expression of its position() call.
	 */
	private static Map getElementExpressions(StatementList statements) {
		List elements = Specifications.getStatements(statements, lib.getStatementLabel("ELEMENT"));
		// Keyed by identity so that two element statements that compare equal still keep separate
		// expressions. The map is rebuilt on every call.
		Map map = new IdentityHashMap(elements.size());
		for (Iterator i = elements.iterator(); i.hasNext();) {
			ProgramStatement element = (ProgramStatement) i.next();

			final String POSITION = "Position";
			FunctionCall fc = element.getFunctionCall().getNamedArgument(lib.getType(POSITION));
			if (fc == null)
				throw new IllegalArgumentException("Element " + element + " does not contain a position() call");
			map.put(element, ExpressionFinder.getExpression(getExpressionCall(fc)));
		}
		return map;
	}

	/**
	 * Unwraps statistic and density wrappers recursively until the call holding the expression is
	 * reached, for example from position(stat(expression())) down to the inner call.
	 */
	private static FunctionCall getExpressionCall(FunctionCall positionFunctionCall) {
		// position(statistic(expression()))
		FunctionCall fc = positionFunctionCall.getNamedArgument(lib.getType("Statistic"));
		if (fc != null)
			return getExpressionCall(fc);

		// position(density(expression()))
		fc = positionFunctionCall.getNamedArgument(lib.getType("Density"));
		if (fc != null)
			return getExpressionCall(fc);

		// position(expression())
		return positionFunctionCall;
	}

	private static boolean isFacetedOrNested(
			ExpressionConverter converter,
			int clusterCount,   //  added cluster variable
			int coordCount) {

		final int dimCount = converter.getDimensionCount();
		final int nestCount = converter.getNestCount();
		// Faceting happens when the expression has more dimensions than the coordinate and cluster
		// dimensions together, or when anything is nested. For example, with 2 coordinates, no
		// clusters and three crossed dimensions, 3 > 2 means faceted.
		boolean isFacet = dimCount > (coordCount + clusterCount) || nestCount >= 1;

		return isFacet;
	}

	private static FacetLayoutSpecification buildFacetLayoutSpecification(ExpressionConverter converter, Expression expression, Pool pool, FacetingSpecification faceting, Map nestedVariableSpecs)
					throws UnsupportedAestheticException,
					UnsupportedFunctionException,
					TranslationFailureException,
					UnrecognizedIdentifierException, InvalidSystemConstantException {

		final int dimCount = converter.getDimensionCount();
		final int coordCount = converter.getCoordCount();
		final int nestCount = converter.getNestCount();

		FacetLayoutSpecification facetLayout = new FacetLayoutSpecification();

		int index = 0;
		boolean hasNesting = nestCount > 0;  // at least one
		// Without nesting, every dimension beyond coordCount that is not unity gets a facet level,
		// numbered from 1. With coordCount 2 and dims 3 and 4, where dim 3 is unity, only dim 4
		// gets a level, as index 1.
		if (!hasNesting) {
			if (!(dimCount > coordCount))
				return facetLayout;  // no facets, empty.
			for (int i = coordCount+1; i <= dimCount; i++) {
				// To nest one dimension inside another, there must be a reallY
				// Nested dimension involved.
				if (Expressions.isUnity(expression, i)) continue;
				index++;
				addFacetLevelSpecification(index, i, pool, facetLayout, expression, faceting);
			}
			return facetLayout;
		}

		int maxDepth = Expressions.getMaxNestDepth(expression);    // 0 base
		// first we need to set up the graph if one exists.  if one doesn't, we still need to
		// set up the array.  simplest is to add to the araay as we pass through.

		if (dimCount > coordCount)
			addNestedFacetsHigher(maxDepth, coordCount+1, dimCount, facetLayout, addNestedFacets(maxDepth, coordCount, facetLayout, index, expression, pool, true), expression, pool);
		else
			addNestedFacets(maxDepth, coordCount, facetLayout, index, expression, pool, false);

		addScalesOnNestedGraphs(expression, pool, coordCount, nestedVariableSpecs);

		return facetLayout;
	}

	private static void addScalesOnNestedGraphs(Expression expression, Pool pool, int coordCount, Map nestedVariableSpecs) throws UnsupportedAestheticException, UnsupportedFunctionException, TranslationFailureException, UnrecognizedIdentifierException {
		final int dimCount= expression.getDimensionCount();

		for (int i = 1; i < dimCount + 1;) {

			FunctionCall[] dimScaleCalls = AxisBuilder.getScaleFunctionCallsForDimension(i, pool);
			if (dimScaleCalls != null && Expressions.isDimensionNested(expression, i)) {
				ExpressionVariableSpecification vSpec = pool.globalPool.getNestedExpressionVariable(i, expression);
				for (int j = 0; j < dimScaleCalls.length; j++) {
					modifyExpressionVariableSpec(dimScaleCalls[j], vSpec, pool, expression, nestedVariableSpecs);
				}
			}
			i++;
		}
	}

	private static void modifyExpressionVariableSpec(FunctionCall fc, ExpressionVariableSpecification vSpec,
					Pool pool, 
					Expression expression, 
					Map nestedVariableSpecs) 
					throws UnsupportedFunctionException,
					TranslationFailureException,
					UnrecognizedIdentifierException, UnsupportedAestheticException {
		DimensionPrimitive dp = (DimensionPrimitive) fc.getNamedArgument(lib.getType("Dim")).getPrimitiveArgument(0);    // dim(1.1) would be
		int nestLevel = dp.getNestingLevel(); 
		// calculate the index.dim() i.e. 1.1, 1.2 etc should be dealt with at the same level. could be bad bad bad.
		String expressionString = vSpec.getExpression();
		// note that this works the same if we have coordinate nesting
		String[] split = expressionString.split("/");   //  e.g. var1/var2 etc.
		// Picks which "/"-separated token belongs to this nesting level. With a dimension at nest
		// level 2 and dp at level 1, index is 1, so "a/b/c" becomes "a/<clone id>/c".
		int index = Expressions.getDimensionNestLevel(expression, dp.getFirstDim()) - nestLevel;

		// take any old variable name associated with it
		UserVariableName vn = new UserVariableName(split[index]);
		VariableSpecification newVarSpec = pool.globalPool.createCloneOfVariableSpecification(vn);
		split[index] = newVarSpec.getId();

		// put back together
		expressionString = split[0];
		for (int j = 1; j < split.length;j++) {
			expressionString += ("/" + split[j]);
		}
		vSpec.setExpression(expressionString);
		// add the spec to the map... could be that we have multiple levels.  will modify.

		nestedVariableSpecs.put(Expressions.getDimension(expression, dp.getFirstDim()).toString(), vSpec);	 // note that convention is that this will be needed elsewhere.... tough cheese if it isn't!!!
		applyScale(newVarSpec, fc, pool, expression);
	}

	private static int addNestedFacets(int maxDepth, int coordCount, FacetLayoutSpecification layout, int index, Expression expression, Pool pool, boolean inclusive) throws InvalidSystemConstantException, UnrecognizedIdentifierException {
		// outer most first....
		final int firstDimension = 1;
		// When inclusive the loop stops at level 1; otherwise it also covers level 0.
		int lowerLimit = (inclusive ? firstDimension - 1 : -1); // allow for coordinates as part of nesting tree or not

		for (int i = maxDepth - 1; i > lowerLimit; i--) {
			for (int j = 0; j < coordCount; j++) {
				if (Expressions.isUnity(expression, j + firstDimension))
					continue;   // singlurarity would be dimCount + (j+1);

				// A dimension is skipped at every level that is not below its own nest level.
				if (i >= Expressions.getDimensionNestLevel(expression, j+firstDimension))
					continue;   // note that offset = coordCount + (j + 1)
				index = addFacetLevelSpecificationsForNestedDim(layout, index, (j + firstDimension), i, expression, pool);    // implies that dp is on level i
			}
		}
		return index;
	}

	private static int addNestedFacetsHigher(int maxDepth, final int firstDim, final int lastDim, FacetLayoutSpecification layout, int index, Expression expression, Pool pool) throws InvalidSystemConstantException, UnrecognizedIdentifierException {
		// this represents the nesting that occurs at higher levels.  ie lowerDimension =  1, upperDimension = N where these are in terms of
		// the nest hierachy and so will include any inner dimensions.
		for (int i = maxDepth; i > -1; i--) {
			for (int j = firstDim ; j < lastDim + 1; j++) {
	
				if (Expressions.isUnity(expression, j))
					continue;   // singlurarity would be dimCount + (j+1);
				index = addFacetLevelSpecificationsForNestedDim(layout, index, (j), i, expression, pool);    // implies that dp is on level i
			}
		}
		return index;
	}

	private static FacetLevelSpecification getFacetLevelSpecification(int index, AxisSpecification axis) {
		FacetLevelSpecification fls = new FacetLevelSpecification(new Integer(index));
		fls.setGap(new Length("20px"));
		fls.addAxis(axis);
		return fls;
	}

	private static void addFacetLevelSpecification(int index, int dim, Pool pool, FacetLayoutSpecification facetLayout, Expression expression, FacetingSpecification facets)
					throws UnsupportedAestheticException,
					UnsupportedFunctionException,
					TranslationFailureException,
					UnrecognizedIdentifierException, InvalidSystemConstantException {
		DimensionPrimitive dp = Expressions.getDimensionPrimitive(dim, 0);
		FunctionCall[] axes = AxisBuilder.getAxisFunctionCallsForDimension(dp, pool);
		FacetLevelSpecification fls;
		if (axes == null) {
			// With no axis calls a default AxisSpecification is used and the gap stays at 20px.
			fls = getFacetLevelSpecification(index, new AxisSpecification(true));
		} else {
			fls = getFacetLevelSpecification(index, AxisBuilder.buildAxis(axes[0], false));
			//  1.1 & 1.2 result in two axes looking for the same gap; the first gap found is used for all of them.
			FunctionCall gapCall = axes[0].getNamedArgument(lib.getType("Gap"));
			for (int i = 1; i < axes.length; i++) {
				fls.addAxis(AxisBuilder.buildAxis(axes[i], false));
				gapCall = gapCall == null ? axes[i].getNamedArgument(lib.getType("Gap")) : gapCall;
			}
			if (gapCall != null) {
				LengthPrimitive gap = (LengthPrimitive) gapCall.getPrimitiveArgument(0);
				fls.setGap(new Length(gap.toString()));
			}
		}

		addScalesToFacetVariable(dp, pool, expression, facets);
		facetLayout.addFacetLevel(fls);
	}

	private static void addScalesToClusterVariable(DimensionPrimitive dp, Pool pool, Expression expression, DimensionSpecification dimSpec)
					throws UnsupportedFunctionException,
					TranslationFailureException,
					UnrecognizedIdentifierException, UnsupportedAestheticException {

		FunctionCall[] scales = AxisBuilder.getScaleFunctionCallsForDimension(dp, pool);
		if (scales == null) return;  // might not be scales ;)
		VariableSpecification clusterVariableOnDim = dimSpec.getClusterVariable();

		// the cluster variable is shared with the dimension variable, so a clone is used for the scale.
		VariableSpecification variable = getVariableSpecificationForDimension(dp, expression, pool);
		// The comparison is by identity: when the cluster variable is the shared instance from the
		// global pool, it is swapped for a clone so that the scale domain applies only to this
		// dimension.
		if (clusterVariableOnDim == variable) {
			dimSpec.remove(clusterVariableOnDim);
			variable = getClonedVariableSpecificationForDimension(dp, expression, pool);
			dimSpec.setClusterVariable(variable);
		}

		for (int i = 0; i < scales.length; i++) {
			applyScale(variable, scales[i], pool, expression);
		}
	}

	private static void addScalesToFacetVariable(DimensionPrimitive dp, Pool pool, Expression expression, FacetingSpecification faceting)
					throws UnsupportedFunctionException,
					TranslationFailureException, UnrecognizedIdentifierException, UnsupportedAestheticException {

		FunctionCall[] scales = AxisBuilder.getScaleFunctionCallsForDimension(dp, pool);
		if (scales == null) return;  // might not be scales ;)
		Specification expSpec = faceting.getExpressionChild();
		VariableSpecification clonedVariable = getVariableSpecificationForDimension(dp, expression, pool);
		// The facet expression may be the variable itself or an expression that contains it. In
		// both cases a clone takes its place; if replace finds no occurrence, the scale is applied
		// to the variable from the global pool.
		if (expSpec == clonedVariable) {
			faceting.remove(expSpec);
			clonedVariable = getClonedVariableSpecificationForDimension(dp, expression, pool);
			faceting.setExpressionChild(clonedVariable);
		} else if (expSpec instanceof ExpressionSpecification){
			final VariableSpecification vs = getClonedVariableSpecificationForDimension(dp, expression, pool);
			if(((ExpressionSpecification)expSpec).replace(clonedVariable, vs)) {
				clonedVariable = vs;
			}
		}

		for (int i = 0; i < scales.length; i++) {
			applyScale(clonedVariable, scales[i], pool, expression);
		}
	}

	private static void applyScale(VariableSpecification clonedVariable, final FunctionCall fc, Pool pool, Expression expression)
					throws UnsupportedAestheticException,
					UnsupportedFunctionException,
					TranslationFailureException, UnrecognizedIdentifierException {
		// Does nothing when there is no variable or no scale call.
		if (clonedVariable == null || fc == null) return;
		clonedVariable.setDomain(pool.getDomain(fc, expression));
	}

	private static VariableSpecification getVariableSpecificationForDimension(DimensionPrimitive dp, Expression expression, Pool pool)
					throws UnsupportedFunctionException,
					TranslationFailureException, UnrecognizedIdentifierException {
		UserVariableName vName = Expressions.getVariableName(expression, dp);
		if (vName == null)
			return null;

		return pool.globalPool.getVariableSpecification(vName);
	}

	private static VariableSpecification getClonedVariableSpecificationForDimension(DimensionPrimitive dp, Expression expression, Pool pool)
					throws UnsupportedFunctionException,
					TranslationFailureException, UnrecognizedIdentifierException {
		UserVariableName vName = Expressions.getVariableName(expression, dp);

		return pool.globalPool.createCloneOfVariableSpecification(vName);
	}

	private static int addFacetLevelSpecificationsForNestedDim(FacetLayoutSpecification results, int index, int expressionDim, int level, Expression expression, Pool pool) throws InvalidSystemConstantException, UnrecognizedIdentifierException {
		// A dimension that is not nested this deeply adds no level and leaves index unchanged.
		if (Expressions.getDimensionNestLevel(expression, expressionDim) < level) return index;
		DimensionPrimitive dp = Expressions.getDimensionPrimitive(expressionDim, level);
		FunctionCall[] axes = AxisBuilder.getAxisFunctionCallsForDimension(dp, pool);
		FacetLevelSpecification fls;
		if (axes == null) {
			// 20px is default.  see above.
			AxisSpecification as = new AxisSpecification(true);
			// The index is incremented before use, so facet levels are numbered from 1.
			fls = getFacetLevelSpecification(++index, as);
			results.addFacetLevel(fls);
		} else {
			fls = getFacetLevelSpecification(++index, AxisBuilder.buildAxis(axes[0], false));
			//  1.1 & 1.2 result in two axes looking for the same gap; the first gap found is used for all of them.
			FunctionCall gapCall = axes[0].getNamedArgument(lib.getType("Gap"));
			results.addFacetLevel(fls);
			for (int i = 1; i < axes.length; i++) {
				gapCall = gapCall == null ? axes[i].getNamedArgument(lib.getType("Gap")) : gapCall;
				fls.addAxis(AxisBuilder.buildAxis(axes[i], false));
			}
			// The first Gap found among the axes applies to the whole level; without one, the
			// default of 20px set in getFacetLevelSpecification stays.
			if (gapCall != null) {
				LengthPrimitive gap = (LengthPrimitive) gapCall.getPrimitiveArgument(0);
				fls.setGap(new Length(gap.toString()));
			}
		}
		return index;
	}

	// wrapped coordinates use an unstructured facet layout
	private static void addUnstructuredFacetMethodIfAppropriate(CoordinateTransform aCoordinates, FacetLayoutSpecification result) {
		// Wrapped coordinates use an unstructured facet layout; the layout is changed only when
		// one exists.
		if (result != null && aCoordinates.isChainContain(com.qualara.gpl.hidden.translator.coord.Wrap.class)) {
			result.setMethod(FacetMethodType.UNSTRUCTURED);
		}
	}

	/**
	 * Maps a 1-based coordinate dimension to its cluster dimension. Cluster indices have to run
	 * consecutively from coordCount + 1 in array order to count. With coordCount 2, {3, 4}
	 * clusters both dimensions as 3 and 4, while {4, 3} clusters only dimension 2, as 3.
	 */
	private static final class ClusterDimension {
		int[] dimensionIndex ;
		boolean[] isClustered ;
		int clusterCount;

		ClusterDimension(int coordCount, int[] clusterIndex) {
			dimensionIndex = new int[coordCount];
			isClustered = new boolean[coordCount];
			for (int i = 0; i < coordCount; i++) {
				dimensionIndex[i] = i + 1;
			}

			int clusterOffset = coordCount + 1;

			for (int i = 0; i < clusterIndex.length; i++) {
				if (clusterIndex[i] == clusterOffset) {
					dimensionIndex[i] = clusterIndex[i];
					isClustered[i] = true;
					clusterOffset++;
					clusterCount++;
				}
			}
		}

		/**
		 * index is 1-based, so the array is read at index - 1.
		 */
		int getClusterIndex(int index) {
			return dimensionIndex[index - 1];
		}

		boolean isClustered(int index) {
			return isClustered[index - 1];
		}

		int getClusterCount() {
			return clusterCount;
		}


	}

	/**
	 * Gives package-level access to private static helpers.
	 */
	static final class StaticDebugger {
		private StaticDebugger() {}

		static Statement getCoordStatement(final StatementList list) {
			return PositionBuilder.getCoordStatement(list);
		}

		static Map getElementExpressions(final StatementList statements) {
			return PositionBuilder.getElementExpressions(statements);
		}
	}

}
