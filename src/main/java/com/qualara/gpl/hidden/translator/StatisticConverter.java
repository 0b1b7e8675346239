/*
 * Translates a parsed GPL statistic function call into a visualization StatisticSpecification.
 * Static tables, built when the class loads, map library Functions to summary, region, smooth,
 * link, layout and distribution enum values. convertStatisticFunction looks the call's Function up
 * in each table and dispatches to a matching create method in a fixed order; kernel density names
 * are matched by prefix instead. Each create method reads optional named arguments off the call,
 * usually the first primitive of each, and copies them into setters on a new specification. Only
 * layout variables and summary bases need the instance's element and pool; the rest of the work is
 * static.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.semantics.UndefinedException;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.primitive.DimensionPrimitive;
import com.qualara.gpl.syntax.primitive.IntegerPrimitive;
import com.qualara.gpl.syntax.primitive.Primitive;
import com.qualara.gpl.syntax.primitive.RealPrimitive;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.primitive.SystemConstants;
import com.qualara.gpl.syntax.primitive.UserVariableName;
import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.EnumeratedType;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.statistic.DensityStatisticSpecification;
import com.qualara.vis.specification.statistic.DistributionStatisticSpecification;
import com.qualara.vis.specification.statistic.DistributionType;
import com.qualara.vis.specification.statistic.FixedWindowDensityStatisticSpecification;
import com.qualara.vis.specification.statistic.KernelType;
import com.qualara.vis.specification.statistic.LinkStatisticSpecification;
import com.qualara.vis.specification.statistic.LinkType;
import com.qualara.vis.specification.statistic.NearestNeighborDensityStatisticSpecification;
import com.qualara.vis.specification.statistic.RegionModelType;
import com.qualara.vis.specification.statistic.RegionStatisticSpecification;
import com.qualara.vis.specification.statistic.SmoothMethodType;
import com.qualara.vis.specification.statistic.SmoothStatisticSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryBaseType;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.specification.statistic.graph.GraphLayoutStatisticSpecification;
import com.qualara.vis.specification.statistic.graph.GraphLayoutType;
import com.qualara.vis.specification.statistic.graph.InitialSpecification;
import com.qualara.vis.specification.statistic.graph.MoveSpecification;
import com.qualara.vis.specification.statistic.graph.SwapSpecification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance holds the element whose aesthetic descendants number summary bases, and the pool
 * that resolves variables, aesthetics and the coordinate count. The static tables are shared by
 * every instance.
 */
public final class StatisticConverter {

    /**
     * Every table key and every named-argument Type is looked up through this library. getFunction
     * throws UndefinedException, which must be unchecked because the static blocks below do not
     * catch it, so an undefined name in any table would make class initialization fail.
     */
    private static final Library lib = GplLibrary.getInstance();

    /**
     * Read only by getAestheticIndex, which searches it for AestheticSpecification descendants.
     */
    private final ElementSpecification element;
    /**
     * Supplies variable specifications through globalPool, aesthetic specifications per Type, and
     * the coordinate count used to remap summary dimensions.
     */
    private final Pool pool;

    /**
     * A mapping of Functions to Summary types.
     */
    private static final Map summaryStatistics; // of Function to SummaryType
    static {
        // Keys are Function objects, so a lookup hits only when f.getFunction() equals the
        // instance the library returned here. The capacity of 10 is only a sizing hint, since the
        // map grows to hold all entries. Several names share one value, and the region.spread and
        // region.confi names listed here become summary statistics, not region ones.
        summaryStatistics = new HashMap(10);
        summaryStatistics.put(lib.getFunction("summary.mean"), SummaryType.MEAN);
        summaryStatistics.put(lib.getFunction("summary.max"), SummaryType.MAX);
        summaryStatistics.put(lib.getFunction("summary.min"), SummaryType.MIN);
        summaryStatistics.put(lib.getFunction("summary.sum"), SummaryType.SUM);
        summaryStatistics.put(lib.getFunction("summary.count"), SummaryType.COUNT);
        summaryStatistics.put(lib.getFunction("summary.rowCount"), SummaryType.ROW_COUNT);
        summaryStatistics.put(lib.getFunction("summary.median"), SummaryType.MEDIAN);
        summaryStatistics.put(lib.getFunction("summary.percent"), SummaryType.PERCENT);
        // The .sum spelling is an alias of the bare percent name, so both yield PERCENT; the
        // .count spelling is distinct and yields PERCENT_COUNT. The proportion and cumulative
        // groups below follow the same pattern.
        summaryStatistics.put(lib.getFunction("summary.percent.sum"), SummaryType.PERCENT);
        summaryStatistics.put(lib.getFunction("summary.percent.count"), SummaryType.PERCENT_COUNT);
        summaryStatistics.put(lib.getFunction("summary.percent.cumulative"), SummaryType.CUMULATIVE_PERCENT);
        summaryStatistics.put(lib.getFunction("summary.percent.sum.cumulative"), SummaryType.CUMULATIVE_PERCENT);
        summaryStatistics.put(lib.getFunction("summary.percent.count.cumulative"), SummaryType.CUMULATIVE_PERCENT_COUNT);
        summaryStatistics.put(lib.getFunction("summary.proportion"), SummaryType.FRACTION);
        summaryStatistics.put(lib.getFunction("summary.proportion.sum"), SummaryType.FRACTION);
        summaryStatistics.put(lib.getFunction("summary.proportion.count"), SummaryType.FRACTION_COUNT);
        summaryStatistics.put(lib.getFunction("summary.proportion.cumulative"), SummaryType.CUMULATIVE_FRACTION);
        summaryStatistics.put(lib.getFunction("summary.proportion.sum.cumulative"), SummaryType.CUMULATIVE_FRACTION);
        summaryStatistics.put(lib.getFunction("summary.proportion.count.cumulative"), SummaryType.CUMULATIVE_FRACTION_COUNT);
        summaryStatistics.put(lib.getFunction("summary.count.cumulative"), SummaryType.CUMULATIVE_COUNT);
        summaryStatistics.put(lib.getFunction("summary.sum.cumulative"), SummaryType.CUMULATIVE_SUM);
        summaryStatistics.put(lib.getFunction("region.spread.se"), SummaryType.SE);
        summaryStatistics.put(lib.getFunction("region.spread.sd"), SummaryType.SD);
        summaryStatistics.put(lib.getFunction("region.spread.range"), SummaryType.RANGE);
        summaryStatistics.put(lib.getFunction("region.confi.mean"), SummaryType.CONFI_OF_MEAN);
        summaryStatistics.put(lib.getFunction("region.confi.percent.count"), SummaryType.CONFI_PERCENT_COUNT);
        summaryStatistics.put(lib.getFunction("region.confi.proportion.count"), SummaryType.CONFI_FRACTION_COUNT);
        summaryStatistics.put(lib.getFunction("region.confi.count"), SummaryType.CONFI_COUNT);
    }

    private static final Map regionStatistics; // of Function to RegionModelType
    static {
        // Holds only confidence bands around smooth fits. region.confi.mean and the other confi
        // names sit in summaryStatistics, which convertStatisticFunction checks first, and their
        // keys differ from these.
        regionStatistics = new HashMap(10);
        regionStatistics.put(lib.getFunction("region.confi.smooth.linear"), RegionModelType.LINEAR);
        regionStatistics.put(lib.getFunction("region.confi.smooth.quadratic"), RegionModelType.QUADRATIC);
        regionStatistics.put(lib.getFunction("region.confi.smooth.cubic"), RegionModelType.CUBIC);
    }

    /**
     * Names of the kernel smoothing methods, as used in the smooth function
     * names.
     */
    private static final String[] KERNEL_SMOOTHERS = { "linear", "mean", "quadratic", "cubic", "loess", "median" };

    /**
     * Smooth methods matching KERNEL_SMOOTHERS by index.
     */
    private static final SmoothMethodType[] KERNEL_SMOOTH_METHOD = { SmoothMethodType.LINEAR, SmoothMethodType.MEAN,
            SmoothMethodType.QUADRATIC, SmoothMethodType.CUBIC, SmoothMethodType.LOESS, SmoothMethodType.MEDIAN, };

    /**
     * A mapping of Functions to Smooth methods.
     */
    private static final Map smoothStatistics;
    static {
        // Registers smooth.linear, smooth.mean and so on by pairing the two arrays by index. The
        // arrays must keep the same length and order, or a name gets the wrong method, or the loop
        // indexes past the end of KERNEL_SMOOTH_METHOD.
        smoothStatistics = new HashMap(10);
        for (int x = 0; x < KERNEL_SMOOTHERS.length; ++x) {
            smoothStatistics.put(lib.getFunction("smooth." + KERNEL_SMOOTHERS[x]), KERNEL_SMOOTH_METHOD[x]);
        }
        smoothStatistics.put(lib.getFunction("smooth.loess"), SmoothMethodType.LOESS);
        // Non-kernel smoothers are entered by their full names. getSmoothMethodType reaches them
        // through its whole-name lookup, because their second segment is not in KERNEL_SMOOTHERS.
        smoothStatistics.put(lib.getFunction("smooth.spline"), SmoothMethodType.SPLINE);
        smoothStatistics.put(lib.getFunction("smooth.step.left"), SmoothMethodType.STEP_LEFT);
        smoothStatistics.put(lib.getFunction("smooth.step.right"), SmoothMethodType.STEP_RIGHT);
        smoothStatistics.put(lib.getFunction("smooth.step.center"), SmoothMethodType.STEP_CENTER);
        // Plain smooth.step gets the same method as smooth.step.right.
        smoothStatistics.put(lib.getFunction("smooth.step"), SmoothMethodType.STEP_RIGHT);

    }

    /**
     * A mapping of Functions to Link types.
     */
    private static final Map linkStatistics;
    static {
        // HashMap allows a null value, and get returns null for that entry just as for an absent
        // key. convertStatisticFunction therefore cannot tell link.join apart through this table
        // and falls back to checkForLinkJoin.
        linkStatistics = new HashMap(20);
        linkStatistics.put(lib.getFunction("link.complete"), LinkType.COMPLETE);
        linkStatistics.put(lib.getFunction("link.delaunay"), LinkType.DELAUNAY);
        linkStatistics.put(lib.getFunction("link.hull"), LinkType.HULL);
        linkStatistics.put(lib.getFunction("link.join"), null); // Lack of type
        // is link.join
        linkStatistics.put(lib.getFunction("link.mst"), LinkType.MINIMAL_SPANNING);
        linkStatistics.put(lib.getFunction("link.neighbor"), LinkType.NEAREST_NEIGHBOR);
        linkStatistics.put(lib.getFunction("link.sequence"), LinkType.SEQUENCE);
        linkStatistics.put(lib.getFunction("link.tsp"), LinkType.TRAVELING_SALESMAN);
        linkStatistics.put(lib.getFunction("link.alpha"), LinkType.ALPHA);
        linkStatistics.put(lib.getFunction("link.distance"), LinkType.DISTANCE);
        linkStatistics.put(lib.getFunction("link.influence"), LinkType.INFLUENCE);
        linkStatistics.put(lib.getFunction("link.relativeNeighborhood"), LinkType.RELATIVE_NEIGHBORHOOD);
        linkStatistics.put(lib.getFunction("link.gabriel"), LinkType.GABRIEL);
    }

    /**
     * A mapping of Functions to Graph layout types.
     */
    private static final Map layoutStatistics;
    static {
        // layout.network maps to GRID like layout.grid; createLayoutStatistic tells the two apart
        // by function name.
        layoutStatistics = new HashMap(6);
        layoutStatistics.put(lib.getFunction("layout.circle"), GraphLayoutType.CIRCLE);
        layoutStatistics.put(lib.getFunction("layout.grid"), GraphLayoutType.GRID);
        layoutStatistics.put(lib.getFunction("layout.network"), GraphLayoutType.GRID);
        layoutStatistics.put(lib.getFunction("layout.dag"), GraphLayoutType.DAG);
        layoutStatistics.put(lib.getFunction("layout.random"), GraphLayoutType.RANDOM);
        layoutStatistics.put(lib.getFunction("layout.tree"), GraphLayoutType.TREE);
    }

    /**
     * A mapping of Functions to Distribution types.
     */
    private static final Map distributionStatistics;
    static {
        // Keys are the exact density.<distribution> Functions. createDistributionStatistic picks
        // which named arguments feed each type's parameters.
        distributionStatistics = new HashMap(14);
        distributionStatistics.put(lib.getFunction("density.normal"), DistributionType.NORMAL);
        distributionStatistics.put(lib.getFunction("density.beta"), DistributionType.BETA);
        distributionStatistics.put(lib.getFunction("density.chiSquare"), DistributionType.CHISQUARE);
        distributionStatistics.put(lib.getFunction("density.exponential"), DistributionType.EXPONENTIAL);
        distributionStatistics.put(lib.getFunction("density.f"), DistributionType.F);
        distributionStatistics.put(lib.getFunction("density.gamma"), DistributionType.GAMMA);
        distributionStatistics.put(lib.getFunction("density.logistic"), DistributionType.LOGISTIC);
        distributionStatistics.put(lib.getFunction("density.poisson"), DistributionType.POISSON);
        distributionStatistics.put(lib.getFunction("density.studentizedRange"), DistributionType.STUDENTIZEDRANGE);
        distributionStatistics.put(lib.getFunction("density.t"), DistributionType.T);
        distributionStatistics.put(lib.getFunction("density.uniform"), DistributionType.UNIFORM);
        distributionStatistics.put(lib.getFunction("density.weibull"), DistributionType.WEIBULL);
    }

    /**
     * Stores both references without checks. A null pool or element fails only when a layout or
     * summary conversion reaches it.
     */
    public StatisticConverter(ElementSpecification element, Pool pool) {
        this.element = element;
        this.pool = pool;
    }

    /**
     * Converts a function call into a StatisticSpecification. Returns null for
     * link.join.
     *
     * @param f
     *            The function call to convert
     * @throws UnsupportedAestheticException
     * @throws TranslationFailureException
     * @throws UnsupportedFunctionException
     * @throws UnrecognizedIdentifierException
     */
    public StatisticSpecification convertStatisticFunction(FunctionCall f) throws UnsupportedFunctionException,
            UnsupportedAestheticException, TranslationFailureException, UnrecognizedIdentifierException {

        // A Function may be missing from every table; every lookup then yields null, and the chain
        // below decides.
        Function function = f.getFunction();

        SummaryType stat = (SummaryType) summaryStatistics.get(function);
        DistributionType distType = (DistributionType) distributionStatistics.get(function);
        RegionModelType regType = (RegionModelType) regionStatistics.get(function);
        // Unlike the other lookups, this one also resolves kernel variants such as
        // smooth.linear.<kernel> to their base smoother's method.
        SmoothMethodType smooType = getSmoothMethodType(function);
        LinkType linkType = (LinkType) linkStatistics.get(function);
        GraphLayoutType layoutType = (GraphLayoutType) layoutStatistics.get(function);

        // Checks run in this order: summary, distribution, region, smooth, layout, link, kernel
        // density, link.join. Order matters only when one Function gives non-null results from two
        // lookups; otherwise at most one branch applies.
        if (stat != null) {
            return createSummaryStatistic(stat, f);
        } else if (distType != null) {
            return createDistributionStatistic(distType, f);
        } else if (regType != null) {
            return createRegionStatistic(regType, f);
        } else if (smooType != null) {
            return createSmoothStatistic(smooType, f);
        } else if (layoutType != null) {
            return createLayoutStatistic(layoutType, f);
        } else if (linkType != null) {
            return createLinkStatistic(linkType, f);
        } else if (isDensityStatisticSpecification(function)) {
            return createKernelStatistic(f);
        } else if (checkForLinkJoin(function)) {
            return null;
        } else {
            // Any function that matches nothing above is rejected with its Function attached.
            throw new UnsupportedFunctionException(function);
        }
    }

    /**
     * Determines whether a function is an implementation over the
     * {@link DensityStatisticSpecification}.
     */
    public static boolean isDensityStatisticSpecification(Function f) {
        // Tests only the name prefix; createKernelStatistic later reads the third dot-separated
        // segment as the kernel name.
        return f.getName().startsWith("density.kernel.");
    }

    public static boolean isDensityStatisticSpecificationWithJoint(Function f) {
        // True only when both the kernel prefix and the .joint suffix hold; for
        // density.kernel.<k>.joint the third segment is still the kernel name.
        return f.getName().startsWith("density.kernel.") && f.getName().endsWith(".joint");
    }

    /**
     * Converts the layout statistic into the appropriate kind of
     * statisticSpecification.
     */
    private StatisticSpecification createLayoutStatistic(GraphLayoutType layoutType, FunctionCall f)
            throws UnsupportedFunctionException, TranslationFailureException, UnrecognizedIdentifierException {
        Function function = f.getFunction();

        InitialSpecification initial = new InitialSpecification(layoutType);
        // Node, From and To are each optional; an absent argument passes null into the
        // specification's constructor.
        VariableSpecification node = getVariableSpec(f, "Node");
        VariableSpecification from = getVariableSpec(f, "From");
        VariableSpecification to = getVariableSpec(f, "To");
        GraphLayoutStatisticSpecification layoutSpec = new GraphLayoutStatisticSpecification(node, from, to);
        // Every layout gets a swap improvement step. DAG adds a move step, and both of its steps
        // respect groups. TREE makes only the swap respect groups. layout.network adds a move step
        // that leaves groups unset. CIRCLE, GRID, RANDOM and layout.grid keep the lone swap.
        SwapSpecification swapSpec = new SwapSpecification();
        layoutSpec.addImproveSpecification(swapSpec);

        if (layoutType.equals(GraphLayoutType.DAG)) {
            MoveSpecification moveSpec = new MoveSpecification();
            layoutSpec.addImproveSpecification(moveSpec);
            swapSpec.setRespectGroups(Boolean.TRUE);
            moveSpec.setRespectGroups(Boolean.TRUE);

        } else if (layoutType.equals(GraphLayoutType.TREE)) {
            swapSpec.setRespectGroups(Boolean.TRUE);

        } else if (("layout.network").equals(function.getName())) {
            layoutSpec.addImproveSpecification(new MoveSpecification());

        }

        // The initial layout built from the type is attached after the improvement steps; this
        // setter is the only place the layout type reaches the returned specification.
        layoutSpec.setInitialLayoutChild(initial);

        return layoutSpec;
    }

    /**
     * Gets the Variable specification specified by the variableName parameter.
     */
    private VariableSpecification getVariableSpec(FunctionCall f, String variableName) throws UnsupportedFunctionException,
            TranslationFailureException, UnrecognizedIdentifierException {
        // Null when the named argument is absent. Otherwise the first primitive is cast to
        // UserVariableName, so another primitive kind raises ClassCastException.
        UserVariableName var = (UserVariableName) getParameterPrimitive(f, variableName, 0);
        if (null == var) {
            return null;
        } else {
            // Resolved through the pool's global scope, which may throw the declared translation
            // exceptions.
            return pool.globalPool.getVariableSpecification(var);
        }
    }

    /**
     * Converts the link statistic into the appopriate kind of
     * statisticSpecification.
     */
    private static StatisticSpecification createLinkStatistic(LinkType type, FunctionCall f) {
        LinkStatisticSpecification linkSpec = new LinkStatisticSpecification();

        // ALPHA and DISTANCE read Radius with no null check, so these two types expect a Radius
        // argument carrying a real primitive.
        if (type == LinkType.ALPHA || type == LinkType.DISTANCE) {
            RealPrimitive radius = (RealPrimitive) f.getNamedArgument(lib.getType("Radius")).getPrimitiveArgument(0);
            linkSpec.setRadius(radius.getReal());
        } else if (type == LinkType.NEAREST_NEIGHBOR) {
            // NeighborCount is optional; its long value is narrowed to int by the cast.
            FunctionCall fc = f.getNamedArgument(lib.getType("NeighborCount"));
            if (fc != null) {
                IntegerPrimitive neighbor = (IntegerPrimitive) fc.getPrimitiveArgument(0);
                linkSpec.setNeighborCount((int) neighbor.getInteger());
            }
        }
        // The type is set on every path. link.join never reaches this method because its table
        // value is null.
        linkSpec.setType(type);

        return linkSpec;
    }

    /**
     * link.join is special, we do not produce a Specification in this case
     *
     * @return true if the function is link.join, false if not.
     */
    private static boolean checkForLinkJoin(Function function) {
        // Equality against the library's own link.join Function. This matches the key that
        // convertStatisticFunction found mapped to null.
        return function.equals(lib.getFunction("link.join"));

    }

    /**
     * Returns the appropriate SmoothMethodType or null if this is not a smooth
     * function.
     */
    private static SmoothMethodType getSmoothMethodType(Function function) {
        String name = function.getName();
        // Splits on literal dots, since split takes a regex and an unescaped dot would match every
        // character.
        String[] segs = name.split("\\.");
        try {
            // cater for the kernel versions of the smooth commands
            if (segs.length >= 3 && isKernelSmoother(segs[1])) {
                Function smooth = lib.getFunction(segs[0] + "." + segs[1]);
                return (SmoothMethodType) smoothStatistics.get(smooth);
            }

            // Other names are looked up whole, so a non-smooth function returns null from the map.
            return (SmoothMethodType) smoothStatistics.get(lib.getFunction(name));

        } catch (UndefinedException e) {
            return null;
        }
    }

    private static StatisticSpecification createSmoothStatistic(SmoothMethodType smoothType, FunctionCall fc)
            throws UnsupportedFunctionException {
        SmoothStatisticSpecification smoothSpec = new SmoothStatisticSpecification(smoothType);
        Function function = fc.getFunction();
        String[] segs = function.getName().split("\\.");
        // cater for the kernel versions of the smooth commands

        if (segs.length >= 3 && isKernelSmoother(segs[1])) {
            try {
                KernelType kernType = (KernelType) EnumeratedType.get(segs[2], KernelType.class);
                // A null lookup leaves the specification's default kernel. An unparseable name
                // becomes UnsupportedFunctionException for the whole function.
                if (kernType != null) {
                    smoothSpec.setKernel(kernType);
                }
            } catch (SpecificationException e) {
                throw new UnsupportedFunctionException(function);
            }
        }

        // Only the presence of Noconstant matters; any Noconstant argument forces the intercept to
        // zero.
        if (fc.getNamedArgument(lib.getType("Noconstant")) != null) {
            smoothSpec.setIntercept(new Double(0));
        }

        // Proportion is optional and read as a real primitive; absent leaves the default.
        RealPrimitive proportion = (RealPrimitive) getParameterPrimitive(fc, "Proportion", 0);
        if (proportion != null) {
            smoothSpec.setProportion(new Double(proportion.getReal()));
        }

        return smoothSpec;

    }

    /**
     * Manufactures a KernelStatisticSpecification.
     *
     * @return the specification
     */
    public static StatisticSpecification createKernelStatistic(FunctionCall fc) throws UnsupportedFunctionException {
        DensityStatisticSpecification result = null;

        // NearestNeighbor takes precedence. When both it and FixedWindow are present, FixedWindow
        // is ignored; when neither is, a fixed-window specification with no proportion results.
        FunctionCall nearestFunction = fc.getNamedArgument(lib.getType("NearestNeighbor"));
        if (nearestFunction != null) {
            result = new NearestNeighborDensityStatisticSpecification();
            IntegerPrimitive neighborsPrim = (IntegerPrimitive) nearestFunction.getPrimitiveArgument(0);
            if (neighborsPrim != null) {
                // The long count is narrowed to int before boxing.
                int neighbors = (int) neighborsPrim.getInteger();
                ((NearestNeighborDensityStatisticSpecification) result).setNeighbors(new Integer(neighbors));
            }
        } else {
            result = new FixedWindowDensityStatisticSpecification();

            FunctionCall fixedWindowFunction = fc.getNamedArgument(lib.getType("FixedWindow"));
            if (fixedWindowFunction != null) {
                // The window proportion is optional even when FixedWindow is given; a missing
                // primitive leaves the default.
                RealPrimitive proportionPrim = (RealPrimitive) fixedWindowFunction.getPrimitiveArgument(0);
                if (proportionPrim != null) {
                    double proportion = proportionPrim.getReal();
                    ((FixedWindowDensityStatisticSpecification) result).setProportion(new Double(proportion));
                }
            }
        }

        // Bounded and Marron are presence flags, set to TRUE only when the argument appears.
        if (fc.getNamedArgument(lib.getType("Bounded")) != null) {
            result.setBounded(Boolean.TRUE);
        }

        Function function = fc.getFunction();
        String[] segs = function.getName().split("\\.");
        try {
            // segs[2] is the kernel name after density.kernel. callers reach here only after
            // isDensityStatisticSpecification. A null result keeps the default kernel; a
            // SpecificationException becomes UnsupportedFunctionException.
            KernelType kernType = (KernelType) EnumeratedType.get(segs[2], KernelType.class);
            if (kernType != null) {
                result.setKernel(kernType);
            }
        } catch (SpecificationException e) {
            throw new UnsupportedFunctionException(function);
        }

        if (fc.getNamedArgument(lib.getType("Marron")) != null) {
            result.setMarron(Boolean.TRUE);
        }

        // fc is reused to hold the Segments argument. The original call is not read after this
        // point, so any later step that needs it must come before this line.
        fc = fc.getNamedArgument(lib.getType("Segments"));
        if (fc != null) {
            // When Segments is present, its first primitive is assumed to be a non-null
            // IntegerPrimitive; its long value is narrowed to int.
            int segments = (int) ((IntegerPrimitive) fc.getPrimitiveArgument(0)).getInteger();
            result.setSegments(new Integer(segments));
        }
        return result;
    }

    /**
     * Converts a region statistic to a statisticSpecification.
     */
    private static StatisticSpecification createRegionStatistic(RegionModelType regType, FunctionCall aFc) {
        RegionStatisticSpecification regionSpec = new RegionStatisticSpecification();
        // The model type is set before the optional Alpha; an absent Alpha leaves the
        // specification's default.
        regionSpec.setRegionType(regType);

        RealPrimitive alpha = (RealPrimitive) getParameterPrimitive(aFc, "Alpha", 0);
        if (alpha != null) {
            regionSpec.setAlpha(new Double(alpha.getReal()));
        }

        return regionSpec;
    }

    /**
     * Converts a distribution statistic to a statisticSpecification.
     */
    private static StatisticSpecification createDistributionStatistic(DistributionType distType, FunctionCall aFc) {
        DistributionStatisticSpecification distSpec = new DistributionStatisticSpecification(distType);

        // Each type picks which named arguments feed the primary and secondary parameters. For
        // example, NORMAL takes Mean as the parameter and StandardDeviation as the secondary.
        // EXPONENTIAL, GAMMA, POISSON, CHISQUARE and T take one parameter only. Every covered type
        // appears in distributionStatistics.
        if (distType.equals(DistributionType.F)) {
            addParamsToDistributionStatisticSpec(aFc, distSpec, "DegreesOfFreedom1", "DegreesOfFreedom2");
        } else if (distType.equals(DistributionType.LOGISTIC)) {
            addParamsToDistributionStatisticSpec(aFc, distSpec, "Location", "ScaleDensity");
        } else if (distType.equals(DistributionType.EXPONENTIAL)) {
            addParamsToDistributionStatisticSpec(aFc, distSpec, "Rate", null);
        } else if (distType.equals(DistributionType.WEIBULL)) {
            addParamsToDistributionStatisticSpec(aFc, distSpec, "Rate", "ScaleDensity");
        } else if (distType.equals(DistributionType.STUDENTIZEDRANGE)) {
            addParamsToDistributionStatisticSpec(aFc, distSpec, "K", "DegreesOfFreedom");
        } else if (distType.equals(DistributionType.GAMMA)) {
            addParamsToDistributionStatisticSpec(aFc, distSpec, "Rate", null);
        } else if (distType.equals(DistributionType.BETA)) {
            addParamsToDistributionStatisticSpec(aFc, distSpec, "Shape1", "Shape2");
        } else if (distType.equals(DistributionType.CHISQUARE)) {
            addParamsToDistributionStatisticSpec(aFc, distSpec, "DegreesOfFreedom", null);
        } else if (distType.equals(DistributionType.T)) {
            addParamsToDistributionStatisticSpec(aFc, distSpec, "DegreesOfFreedom", null);
        } else if (distType.equals(DistributionType.UNIFORM)) {
            addParamsToDistributionStatisticSpec(aFc, distSpec, "Min", "Max");
        } else if (distType.equals(DistributionType.NORMAL)) {
            addParamsToDistributionStatisticSpec(aFc, distSpec, "Mean", "StandardDeviation");
        } else if (distType.equals(DistributionType.POISSON)) {
            addParamsToDistributionStatisticSpec(aFc, distSpec, "Rate", null);
        }

        return distSpec;
    }

    /**
     * Adds the named parameters to the Distribution Statistic Specification.
     *
     * @param param1
     *            The first parameter to add. Mandatory
     * @param param2
     *            The second parameter to add. Null is acceptable.
     */
    private static void addParamsToDistributionStatisticSpec(FunctionCall fc, DistributionStatisticSpecification distSpec,
            String param1, String param2) {
        // The name must be a Type the library defines. An absent argument leaves the parameter
        // unset rather than failing.
        FunctionCall firstParamFc = fc.getNamedArgument(lib.getType(param1));
        if (firstParamFc != null) {
            distSpec.setParameter(makeDataValue(firstParamFc));
        }

        // A null second name skips the secondary lookup entirely.
        if (param2 != null) {
            FunctionCall secondParamFc = fc.getNamedArgument(lib.getType(param2));
            if (secondParamFc != null) {
                distSpec.setSecondaryParameter(makeDataValue(secondParamFc));
            }
        }
    }

    private static DataValue makeDataValue(FunctionCall function) {
        // An integer primitive keeps its long value. Any other primitive is cast to RealPrimitive,
        // so Rate(2) yields an integer DataValue and Rate(0.5) a double one.
        if (function.getPrimitiveArgument(0) instanceof IntegerPrimitive) {
            return new DataValue(((IntegerPrimitive) function.getPrimitiveArgument(0)).getInteger());
        } else {
            return new DataValue((((RealPrimitive) function.getPrimitiveArgument(0)).getReal()));
        }
    }

    /**
     * Converts a summary statistic to a statisticSpecification.
     */
    private StatisticSpecification createSummaryStatistic(SummaryType summaryType, FunctionCall aFc)
            throws UnsupportedAestheticException, TranslationFailureException {
        SummaryStatisticSpecification summarySpec = new SummaryStatisticSpecification(summaryType);

        // The Alpha argument is stored as the summary's percent, the same value
        // createRegionStatistic stores as alpha.
        RealPrimitive alpha = (RealPrimitive) getParameterPrimitive(aFc, "Alpha", 0);
        if (alpha != null) {
            summarySpec.setPercent(new Double(alpha.getReal()));
        }

        FunctionCall baseFc = aFc.getNamedArgument(lib.getType("Base"));

        if (baseFc != null) {
            // The base function's second dot-separated segment selects the kind: aesthetic,
            // coordinate or all. Any other name leaves the base unset, but AcrossPanels below
            // still applies.
            String[] segs = baseFc.getFunction().getName().split("\\.");
            if ("aesthetic".equals(segs[1])) {

                summarySpec.setBase(SummaryBaseType.AESTHETIC);
                FunctionCall aesthetic = baseFc.getNamedArgument(lib.getType("Aesthetic"));
                if (aesthetic != null) {
                    // The aesthetic constant is resolved to its qualified library function. That
                    // function's return type is the aesthetic Type used to search the pool.
                    SystemConstant aestheticConstant = (SystemConstant) aesthetic.getPrimitiveArgument(0);
                    Function func = lib.getFunction(SystemConstants.getQualifiedName(aestheticConstant));
                    summarySpec.setSummaryBaseIndex(getAestheticIndex(func.getReturnType()));
                }
            } else if ("coordinate".equals(segs[1])) {

                summarySpec.setBase(SummaryBaseType.COORDINATE);

                FunctionCall dimFc = baseFc.getNamedArgument(lib.getType("Dim"));
                if (dimFc != null) {
                    DimensionPrimitive dimPrim = (DimensionPrimitive) dimFc.getPrimitiveArgument(0);
                    long dim = dimPrim.getFirstDim().longValue();
                    // With three coordinates the dimensions are remapped: 1 becomes 3, 2 becomes
                    // 1, and 3 is rejected. For example, Dim(2) gives base index 1. With other
                    // coordinate counts the dimension passes through unchanged.
                    if (pool.getCoordCount() == 3) {
                        // Remap the dimensions if there is a 3D coordinate

                        if (dim == 1) {
                            dim = 3;
                        } else if (dim == 2) {
                            dim = 1;
                        } else if (dim == 3) {
                            throw new TranslationFailureException("In GPL the 3rd dimension is dependent, "
                                    + "so cannot be a percentage base");
                        }
                    }
                    // The long dimension is narrowed to int for the base index.
                    summarySpec.setSummaryBaseIndex(new Integer((int) dim));
                }
            } else if ("all".equals(segs[1])) {
                summarySpec.setBase(SummaryBaseType.GLOBAL);

            }
            // Applies to every base kind, including one whose kind was not recognized.
            if (baseFc.getNamedArgument(lib.getType("AcrossPanels")) != null) {
                summarySpec.setSummarizeAcrossPanels(Boolean.TRUE);
            }
        }

        return summarySpec;
    }

    /**
     * Returns the 1-based position, among the element's aesthetic
     * descendants, of the first one the pool holds for the given type.
     *
     * @throws UnsupportedAestheticException
     *             if none of them matches
     */
    private Integer getAestheticIndex(Type aestheticType) throws UnsupportedAestheticException {
        // Positions follow the order returned by findDescendantsOfType.
        AestheticSpecification[] children = (AestheticSpecification[]) element.findDescendantsOfType(
                AestheticSpecification.class);

        List specList = pool.getAestheticSpecifications(aestheticType);

        // Returns a 1-based index for the first child the pool lists for this type. For example,
        // with children [size, color] and only color in the pool's list for the type, the result
        // is 2. contains compares with equals.
        for (int x = 0; x < children.length; ++x) {
            if (specList.contains(children[x])) {
                return new Integer(x + 1);
            }
        }

        // Reached when no child matches, including when the element has no aesthetic descendants.
        throw new UnsupportedAestheticException(aestheticType);

    }

    /**
     * Is the name one of the kernel smoothers
     */
    private static boolean isKernelSmoother(final String name) {
        if (name == null) {
            return false;
        }

        // Exact, case-sensitive comparison against the six kernel smoother names.
        for (int x = 0; x < KERNEL_SMOOTHERS.length; ++x) {
            if (name.equals(KERNEL_SMOOTHERS[x])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Retrieves the aParameterName parameter from the FunctionCall. Will return
     * null if the parameter isn't found.
     *
     * @param aFc
     *            functionCall to perform the search on
     * @param aParameterName
     *            parameter name to search for.
     * @param aParameterIndex
     *            index into the parameter list.
     * @return primitive at that parameter.
     */
    private static Primitive getParameterPrimitive(FunctionCall aFc, String aParameterName, int aParameterIndex) {
        // Null means the named argument is absent. Callers cast the result to the primitive class
        // they expect, so a different kind raises ClassCastException.
        FunctionCall parameterCall = aFc.getNamedArgument(lib.getType(aParameterName));
        Primitive primitive = null;
        if (parameterCall != null) {
            primitive = parameterCall.getPrimitiveArgument(aParameterIndex);
        }
        return primitive;
    }
}
