/*
 * Builds the one GPL Library when the class is initialised and hands that same instance to every
 * caller of getInstance. build() first defines the statement labels, then every name in TYPES,
 * then the system constants, and then the functions group by group. Functions with named argument
 * lists are described by strings of type names, which named() turns into NamedArgumentDefinitions
 * by looking each name up with lib.getType. So every type a list mentions must already be defined.
 * Aliases are attached to those definitions so that short or shared names resolve to the full
 * function names.
 */
package com.qualara.gpl.semantics;

import com.qualara.gpl.syntax.expressions.ArithmeticExpression;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.function.AestheticFunctionValidator;
import com.qualara.gpl.syntax.function.AestheticScaleValidator;
import com.qualara.gpl.syntax.function.ArgumentDefinition;
import com.qualara.gpl.syntax.function.FunctionValidator;
import com.qualara.gpl.syntax.function.named.NamedArgumentDefinition;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgumentDefinition;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.DataValuePrimitive;
import com.qualara.gpl.syntax.primitive.DimensionPrimitive;
import com.qualara.gpl.syntax.primitive.IntegerPrimitive;
import com.qualara.gpl.syntax.primitive.LengthPrimitive;
import com.qualara.gpl.syntax.primitive.MapVariableName;
import com.qualara.gpl.syntax.primitive.RealPrimitive;
import com.qualara.gpl.syntax.primitive.ScaleName;
import com.qualara.gpl.syntax.primitive.SourceName;
import com.qualara.gpl.syntax.primitive.StringPrimitive;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.primitive.SystemConstantPair;
import com.qualara.gpl.syntax.primitive.UserVariableName;
import com.qualara.gpl.syntax.statement.Multiplicity;
import com.qualara.gpl.syntax.statement.StatementLabel;
import com.qualara.vis.specification.EnumeratedType;
import com.qualara.vis.specification.aesthetic.AestheticType;
import com.qualara.vis.specification.aesthetic.DashType;
import com.qualara.vis.specification.statistic.KernelType;
import com.qualara.vis.specification.style.SymbolType;
import com.qualara.vis.util.NamedColor;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * The GPL library: every statement label, type, system constant and function of
 * the language. It is built once, when the class is loaded, and shared.
 * <p>
 * Named argument lists are written as type names separated by spaces; a type
 * name ending in "!" is required, the others are optional.
 */
public final class GplLibrary {

    /**
     * Upper bound of open-ended primitive counts.
     */
    private static final int MANY = Integer.MAX_VALUE;

    /**
     * Every type besides the statement-label types.
     */
    private static final String[] TYPES = {
        // aesthetics
        "ColorInterior", "ColorExterior", "HueInterior", "HueExterior", "SaturationInterior",
        "SaturationExterior", "BrightnessInterior", "BrightnessExterior", "TransparencyInterior",
        "TransparencyExterior", "ShapeInterior", "ShapeExterior", "PatternInterior", "PatternExterior",
        "Size", "Label", "Split", "Visible", "ShowAll",
        "Color", "Hue", "Saturation", "Brightness", "Transparency", "Shape", "Pattern", "Rotation",
        // element and position
        "Position", "Algebra", "Statistic", "Density", "Scales", "Missing", "Jump", "Closed",
        "PreserveStraightLines",
        // statistic and density parameters
        "Base", "AcrossPanels", "Noconstant", "Proportion", "Alpha", "Radius", "NeighborCount", "Node",
        "From", "To", "Mean", "StandardDeviation", "Rate", "Location", "ScaleDensity", "Shape1", "Shape2",
        "DegreesOfFreedom", "DegreesOfFreedom1", "DegreesOfFreedom2", "K", "NearestNeighbor",
        "FixedWindow", "Bounded", "Marron", "Segments", "BinCount", "BinWidth", "BinStart",
        // scale
        "Dim", "Aesthetic", "AestheticMinimum", "AestheticMaximum", "AestheticMissing", "Map", "Min",
        "Max", "Origin", "DataMin", "DataMax", "Include", "Exclude", "Domain", "Sort", "Reverse",
        "Exponent", "LogBase", "Distribution",
        // coordinates
        "Cluster", "SameRatio", "StartAngle",
        // guide
        "AxisScale", "AxisColor", "LabelLiteral", "Null", "Opposite", "Percent", "OutputFormat", "Ticks",
        "Start", "Delta", "GridLines", "Gap",
        // source and data
        "File", "ID", "Key", "WeightedVariable", "SourceName", "FieldName", "Unit", "InputFormat",
        "NotIn", "In", "Category", "SumVariable", "Other", "MinPercent",
        // page and graph
        "PageScale", "GraphOrigin", "GraphScale"
    };

    /**
     * The aesthetic functions, named by their AestheticType, and their return
     * types. "aesthetic." followed by the function name is the constant of the
     * aesthetic.
     */
    private static final Object[][] AESTHETICS = {
        {AestheticType.COLOR_INTERIOR, "ColorInterior"}, {AestheticType.COLOR_EXTERIOR, "ColorExterior"},
        {AestheticType.HUE_INTERIOR, "HueInterior"}, {AestheticType.HUE_EXTERIOR, "HueExterior"},
        {AestheticType.SATURATION_INTERIOR, "SaturationInterior"}, {AestheticType.SATURATION_EXTERIOR, "SaturationExterior"},
        {AestheticType.BRIGHTNESS_INTERIOR, "BrightnessInterior"}, {AestheticType.BRIGHTNESS_EXTERIOR, "BrightnessExterior"},
        {AestheticType.TRANSPARENCY_INTERIOR, "TransparencyInterior"}, {AestheticType.TRANSPARENCY_EXTERIOR, "TransparencyExterior"},
        {AestheticType.SHAPE_INTERIOR, "ShapeInterior"}, {AestheticType.SHAPE_EXTERIOR, "ShapeExterior"},
        {AestheticType.PATTERN_INTERIOR, "PatternInterior"}, {AestheticType.PATTERN_EXTERIOR, "PatternExterior"},
        {AestheticType.SIZE, "Size"}, {AestheticType.LABEL, "Label"}, {AestheticType.SPLIT, "Split"}, {AestheticType.VISIBLE, "Visible"}
    };

    /**
     * Short aesthetic names that elements accept for the interior forms.
     */
    private static final String[][] ELEMENT_ALIASES = {
        {"color", "color.interior"}, {"color.hue", "color.hue.interior"},
        {"color.saturation", "color.saturation.interior"}, {"color.brightness", "color.brightness.interior"},
        {"transparency", "transparency.interior"}, {"shape", "shape.interior"},
        {"texture.pattern", "texture.pattern.interior"}
    };

    /**
     * Holds the ten interior and exterior colour aesthetics with no trailing space, so each
     * ELEMENTS entry adds its own separator, as in COLORS + " Size ...".
     */
    private static final String COLORS = "ColorExterior ColorInterior HueExterior HueInterior SaturationExterior"
        + " SaturationInterior BrightnessExterior BrightnessInterior TransparencyExterior TransparencyInterior";

    /**
     * Starts with a space because it is appended straight after another list. "... Visible" +
     * BOUNDARY gives "... Visible Missing Jump ...", whereas without the space "VisibleMissing"
     * would be looked up as a type name.
     */
    private static final String BOUNDARY = " Missing Jump Closed PreserveStraightLines";

    /**
     * The elements with the types they accept besides Position and Scales, and
     * their position-modifier forms.
     */
    private static final String[][] ELEMENTS = {
        {"interval", COLORS + " Size ShapeExterior ShapeInterior Split Label PatternExterior PatternInterior Visible",
            "stack dodge dodge.asymmetric"},
        {"point", COLORS + " Size ShapeExterior ShapeInterior Split Label PatternExterior PatternInterior Visible",
            "stack dodge dodge.asymmetric jitter jitter.normal jitter.conditional jitter.conditional.normal"
            + " jitter.joint jitter.joint.normal"},
        {"line", COLORS + " Size ShapeInterior ShapeExterior Split Label Visible" + BOUNDARY, "stack"},
        {"path", COLORS + " Size ShapeInterior ShapeExterior Split Label Visible" + BOUNDARY, ""},
        {"edge", COLORS + " Size ShapeInterior ShapeExterior Split Label Visible PreserveStraightLines", ""},
        {"area", COLORS + " Split Label PatternExterior PatternInterior Visible" + BOUNDARY, "stack difference"},
        {"schema", COLORS + " Size Split Label PatternExterior PatternInterior Visible", "dodge"},
        {"polygon", COLORS + " ShapeExterior Split Label PatternExterior PatternInterior Visible PreserveStraightLines",
            ""}
    };

    /**
     * Each entry becomes a Statistic function whose arguments are Algebra, Statistic, Density,
     * Alpha and Base, all optional. The region.* names are defined the same way as the summary.*
     * names.
     */
    private static final String[] SUMMARIES = {
        "summary.mean", "summary.max", "summary.min", "summary.sum", "summary.count", "summary.rowCount",
        "summary.median", "summary.percent", "summary.percent.sum", "summary.percent.count",
        "summary.percent.cumulative", "summary.percent.sum.cumulative", "summary.percent.count.cumulative",
        "summary.proportion", "summary.proportion.sum", "summary.proportion.count",
        "summary.proportion.cumulative", "summary.proportion.sum.cumulative",
        "summary.proportion.count.cumulative", "summary.count.cumulative", "summary.sum.cumulative",
        "region.spread.se", "region.spread.sd", "region.spread.range", "region.confi.mean",
        "region.confi.percent.count", "region.confi.proportion.count", "region.confi.count"
    };

    /**
     * Smooth methods that also come with a kernel, as smooth.method.kernel.
     */
    private static final String[] KERNEL_SMOOTHERS = { "linear", "mean", "quadratic", "cubic", "loess", "median" };

    /**
     * Unlike KERNEL_SMOOTHERS, these are complete function names and get no kernel variants.
     */
    private static final String[] OTHER_SMOOTHERS = {
        "smooth.spline", "smooth.step", "smooth.step.left", "smooth.step.right", "smooth.step.center"
    };

    /**
     * Each entry becomes a Statistic function over Algebra, Radius and NeighborCount. Only
     * link.alpha and link.distance have Radius required.
     */
    private static final String[] LINKS = {
        "link.complete", "link.delaunay", "link.hull", "link.join", "link.mst", "link.neighbor", "link.sequence",
        "link.tsp", "link.alpha", "link.distance", "link.influence", "link.relativeNeighborhood", "link.gabriel"
    };

    /**
     * Each entry becomes a Statistic function over Algebra, Node, From and To.
     */
    private static final String[] LAYOUTS = {
        "layout.circle", "layout.grid", "layout.network", "layout.dag", "layout.random", "layout.tree"
    };

    /**
     * The distributions with the parameter types of their density statistics.
     * DistributionType holds the same names.
     */
    private static final String[][] DISTRIBUTIONS = {
        {"normal", "Mean StandardDeviation"}, {"beta", "Shape1 Shape2"}, {"chiSquare", "DegreesOfFreedom"},
        {"exponential", "Rate"}, {"f", "DegreesOfFreedom1 DegreesOfFreedom2"}, {"gamma", "Rate"},
        {"logistic", "Location ScaleDensity"}, {"poisson", "Rate"}, {"studentizedRange", "K DegreesOfFreedom"},
        {"t", "DegreesOfFreedom"}, {"uniform", "Min Max"}, {"weibull", "Rate ScaleDensity"}
    };

    /**
     * Each entry becomes a Density function, not a Statistic. It takes Algebra, Statistic,
     * Density, Dim and the three bin parameters.
     */
    private static final String[] BINS = {
        "bin.rect", "bin.rect.center", "bin.rect.centroid", "bin.hex", "bin.hex.center", "bin.hex.centroid",
        "bin.dot", "bin.dot.center", "bin.dot.centroid", "bin.voronoi", "bin.quantile.letter"
    };

    /**
     * Texture patterns, as accepted by the pattern-index conversion of the translator.
     */
    private static final String[] PATTERNS = {
        "solid", "mesh", "stripes", "grid", "mesh2", "mesh3", "pluses", "grid2", "grid3", "checkered", "mesh4",
        "stripes2", "pluses2"
    };

    /**
     * Predefined sizes; DefinedLengths of the translator holds the same names.
     */
    private static final String[] SIZES = { "tiny", "small", "medium", "large", "huge" };

    /**
     * Shared by every aesthetic function except label and split. It must be initialised above the
     * library field, because static initialisers run in textual order and build() reads this
     * field.
     */
    private static final FunctionValidator AESTHETIC_VALIDATOR = new AestheticFunctionValidator();

    /**
     * Shared by every scale function through defineScale. Like AESTHETIC_VALIDATOR, it has to stay
     * above the library field so that it is not still null while build() runs.
     */
    private static final FunctionValidator SCALE_VALIDATOR = new AestheticScaleValidator();

    /**
     * Runs build() once, during class initialisation, after all the static arrays and validators
     * above have been set. Moving this field higher would let build() read null arrays.
     */
    private static final Library library = build();

    private GplLibrary() {
    }

    /**
     * Returns the same instance on every call. No work is done here, because the library is
     * already complete once the class is initialised.
     */
    public static Library getInstance() {
        return library;
    }

    /**
     * LibraryImpl is filled in stages, and the finished object is returned as the Library that
     * getInstance exposes.
     */
    private static Library build() {
        final LibraryImpl lib = new LibraryImpl();
        // Statement labels come first. Argument lists such as "Dim Cluster SameRatio COORD" name
        // the COORD label as a type, and later steps fetch the PAGE, GRAPH and ELEMENT label
        // definitions to add aliases.
        defineStatementLabels(lib);
        // Every other type is defined before any function, because named() resolves each type name
        // through lib.getType as the functions are defined.
        for (int i = 0; i < TYPES.length; i++) {
            lib.defineType(TYPES[i]);
        }
        // Constants depend on no function, so they can come before the function groups.
        defineConstants(lib);
        // The function groups only reference types and statement labels defined above. Each group
        // builds its own NamedArgumentDefinitions with fresh named() calls.
        defineSourceAndDataFunctions(lib);
        defineScaleFunctions(lib);
        defineCoordFunctions(lib);
        defineGuideFunctions(lib);
        defineElementFunctions(lib);
        defineStatisticFunctions(lib);
        definePageAndGraphFunctions(lib);
        return lib;
    }

    private static void defineStatementLabels(final LibraryImpl lib) {
        // SOURCE and DATA both belong to the DATA class of statements. SOURCE is declared with a
        // SourceName of multiplicity ONE, and DATA with one or more user variable names.
        lib.defineStatementLabel("SOURCE", SourceName.class, Multiplicity.ONE, StatementLabel.DATA);
        lib.defineStatementLabel("DATA", UserVariableName.class, Multiplicity.ONE_OR_MORE, StatementLabel.DATA);
        lib.defineStatementLabel("TRANS", UserVariableName.class, Multiplicity.ONE, StatementLabel.DATA);
        // SCALE carries an optional ScaleName. The graph-level labels that follow are declared
        // without a name class.
        lib.defineStatementLabel("SCALE", ScaleName.class, Multiplicity.OPTIONAL, StatementLabel.GRAPH);
        lib.defineStatementLabel("COORD", StatementLabel.GRAPH);
        lib.defineStatementLabel("GUIDE", StatementLabel.GRAPH);
        lib.defineStatementLabel("ELEMENT", StatementLabel.GRAPH);
        lib.defineStatementLabel("GRAPH", StatementLabel.GRAPH);
        // PAGE and COMMENT are the only labels declared in the GENERAL class.
        lib.defineStatementLabel("PAGE", StatementLabel.GENERAL);
        lib.defineStatementLabel("COMMENT", StatementLabel.GENERAL);
    }

    private static void defineConstants(final LibraryImpl lib) {
        // The general aesthetics, such as aesthetic.color, are not defined: they resolve to their
        // interior forms.
        for (int i = 0; i < AESTHETICS.length; i++) {
            // Builds the constant by string concatenation, so the AestheticType object's string
            // form follows "aesthetic.". One constant is defined for each of the eighteen
            // AESTHETICS rows.
            lib.defineConstant("aesthetic." + AESTHETICS[i][0]);
        }
        lib.defineConstant("visible.true");
        lib.defineConstant("visible.false");
        // Defines one constant per name from NamedColor.getNames(), each as "color." followed by
        // that name.
        for (Iterator it = NamedColor.getNames().iterator(); it.hasNext();) {
            lib.defineConstant("color." + it.next());
        }
        // Symbol types and dash types both go under the same "shape." prefix, so a shape constant
        // can name either kind.
        for (Enumeration e = EnumeratedType.getEnumeration(SymbolType.class); e.hasMoreElements();) {
            lib.defineConstant("shape." + e.nextElement());
        }
        for (Enumeration e = EnumeratedType.getEnumeration(DashType.class); e.hasMoreElements();) {
            lib.defineConstant("shape." + e.nextElement());
        }
        // Gives size.tiny through size.huge, which are the same names that DefinedLengths holds.
        for (int i = 0; i < SIZES.length; i++) {
            lib.defineConstant("size." + SIZES[i]);
        }
        // Gives thirteen texture.pattern.* constants, one for each entry in PATTERNS.
        for (int i = 0; i < PATTERNS.length; i++) {
            lib.defineConstant("texture.pattern." + PATTERNS[i]);
        }
    }

    private static void defineSourceAndDataFunctions(final LibraryImpl lib) {
        // A required type is marked with "!". Here File is required, and Key and WeightedVariable
        // may be left out.
        lib.defineFunction("csvSource", "SOURCE", named(lib, "File! Key WeightedVariable"));
        lib.defineFunction("userSource", "SOURCE", named(lib, "ID! Key WeightedVariable"));
        lib.defineFunction("mapSource", "SOURCE", named(lib, "File Key"));
        // MANY stands for Integer.MAX_VALUE and serves as the open upper bound, so file takes one
        // or more strings.
        lib.defineFunction("file", "File", primitive(StringPrimitive.class, 1, MANY));
        lib.defineFunction("id", "ID", primitive(StringPrimitive.class, 1, MANY));
        lib.defineFunction("key", "Key", primitive(MapVariableName.class, 1, 1));
        lib.defineFunction("weight", "WeightedVariable", primitive(UserVariableName.class, 1, 1));

        // A col needs both a source and a field name. Unit, InputFormat, NotIn and In are
        // optional.
        lib.defineFunction("col", "DATA", named(lib, "SourceName! FieldName! Unit InputFormat NotIn In"));
        lib.defineFunction("mapVariables", "DATA", named(lib, "SourceName! Key"));
        lib.defineFunction("source", "SourceName", primitive(SourceName.class, 1, 1));
        lib.defineFunction("name", "FieldName", primitive(StringPrimitive.class, 1, MANY));
        // This two-argument form defines the function with no argument definition, so
        // unit.category is written bare.
        lib.defineFunction("unit.category", "Unit");
        // A minimum of 0 lets unit.time appear with or without a single string argument.
        lib.defineFunction("unit.time", "Unit", primitive(StringPrimitive.class, 0, 1));
        lib.defineFunction("format", "InputFormat", primitive(StringPrimitive.class, 1, 1));
        lib.defineFunction("notIn", "NotIn", primitive(StringPrimitive.class, 1, MANY));
        // "in" reuses the Min and Max types that the scale functions also use, so both bounds are
        // real-or-string.
        lib.defineFunction("in", "In", named(lib, "Min Max"));

        lib.defineFunction("eval", "TRANS", primitive(ArithmeticExpression.class, 1, 1));
        // All four types are marked "!", so collapse must name a category, a sum variable, an
        // other value and a minimum percent.
        lib.defineFunction("collapse", "TRANS", named(lib, "Category! SumVariable! Other! MinPercent!"));
        lib.defineFunction("index", "TRANS");
        // Gives two alternative argument definitions, exactly three integers or exactly three
        // reals. They are listed integer first, matching the number-first order described at
        // realOrString.
        lib.defineFunction("iter", "TRANS", new ArgumentDefinition[] {
            primitive(IntegerPrimitive.class, 3, 3), primitive(RealPrimitive.class, 3, 3)});
        lib.defineFunction("category", "Category", named(lib, "Algebra!"));
        lib.defineFunction("sumVariable", "SumVariable", named(lib, "Algebra!"));
        lib.defineFunction("otherValue", "Other", primitive(StringPrimitive.class, 1, 1));
        lib.defineFunction("minimumPercent", "MinPercent", primitive(RealPrimitive.class, 1, 1));
    }

    private static void defineScaleFunctions(final LibraryImpl lib) {
        // Holds the types every scale accepts apart from time and boolean. The interval list then
        // adds range, origin and order settings on top of it.
        final String aesthetic = "Dim Aesthetic AestheticMinimum AestheticMaximum AestheticMissing Map";
        final String interval = aesthetic + " Min Max DataMin DataMax Include Origin Reverse";
        final String[] plain = { "linear", "asn", "atanh", "probit", "logit" };
        // These five transform scales share the plain interval list with no extra parameter.
        for (int i = 0; i < plain.length; i++) {
            defineScale(lib, plain[i], interval);
        }
        // The log scales add LogBase. safeLog and safelog are both defined as separate names with
        // identical arguments.
        defineScale(lib, "log", interval + " LogBase");
        defineScale(lib, "safeLog", interval + " LogBase");
        defineScale(lib, "safelog", interval + " LogBase");
        // pow and safePower take Exponent, and prob takes Distribution, whose functions are
        // defined at the end of this method.
        defineScale(lib, "pow", interval + " Exponent");
        defineScale(lib, "safePower", interval + " Exponent");
        defineScale(lib, "prob", interval + " Distribution");
        // The categorical scale drops the numeric bounds and Origin. Instead it takes Domain,
        // Exclude and Sort along with Include and Reverse.
        defineScale(lib, "cat", aesthetic + " Domain Include Exclude Sort Reverse");
        // The time scale accepts Dim, Aesthetic, the bounds, Origin and Reverse. It takes none of
        // AestheticMinimum, AestheticMaximum, AestheticMissing or Map.
        defineScale(lib, "time", "Dim Aesthetic Min Max DataMin DataMax Origin Reverse");
        defineScale(lib, "boolean", "Dim Aesthetic");

        lib.defineFunction("dim", "Dim", primitive(DimensionPrimitive.class, 1, MANY));
        lib.defineFunction("aesthetic", "Aesthetic", primitive(Aesthetic.class, 1, 1));
        lib.defineFunction("aestheticMinimum", "AestheticMinimum", primitive(SystemConstant.class, 1, 1));
        lib.defineFunction("aestheticMaximum", "AestheticMaximum", primitive(SystemConstant.class, 1, 1));
        lib.defineFunction("aestheticMissing", "AestheticMissing", primitive(SystemConstant.class, 1, 1));
        // Each argument is a SystemConstantPair, such as the ("category",constant) text that
        // SystemConstantPairParser turns into a pair.
        lib.defineFunction("map", "Map", primitive(SystemConstantPair.class, 1, MANY));
        // Gives min a real or a string argument through realOrString, so numeric and non-numeric
        // bounds are both accepted.
        lib.defineFunction("min", "Min", realOrString(1, 1));
        lib.defineFunction("max", "Max", realOrString(1, 1));
        lib.defineFunction("origin", "Origin", realOrString(1, 1));
        // dataMinimum and dataMaximum take no arguments.
        lib.defineFunction("dataMinimum", "DataMin");
        lib.defineFunction("dataMaximum", "DataMax");
        lib.defineFunction("include", "Include", realOrString(1, MANY));
        lib.defineFunction("exclude", "Exclude", primitive(StringPrimitive.class, 1, MANY));
        lib.defineFunction("values", "Domain", primitive(StringPrimitive.class, 1, MANY));
        lib.defineFunction("sort.natural", "Sort");
        lib.defineFunction("sort.data", "Sort");
        // sort.statistic requires a nested Statistic function.
        lib.defineFunction("sort.statistic", "Sort", named(lib, "Statistic!"));
        lib.defineFunction("sort.values", "Sort", primitive(StringPrimitive.class, 1, MANY));
        lib.defineFunction("reverse", "Reverse");
        lib.defineFunction("exponent", "Exponent", primitive(RealPrimitive.class, 1, 1));
        lib.defineFunction("base", "LogBase", primitive(RealPrimitive.class, 1, 1));
        // Defines one Distribution function per DISTRIBUTIONS row, taking zero to two reals. For
        // example, normal may be written bare or with one or two numbers.
        for (int i = 0; i < DISTRIBUTIONS.length; i++) {
            lib.defineFunction(DISTRIBUTIONS[i][0], "Distribution", primitive(RealPrimitive.class, 0, 2));
        }
    }

    private static void defineCoordFunctions(final LibraryImpl lib) {
        // Lists the COORD statement-label type among the optional arguments, so one coordinate
        // function may contain another.
        lib.defineFunction("rect", "COORD", named(lib, "Dim Cluster SameRatio COORD"));
        lib.defineFunction("wrap", "COORD", named(lib, "Dim Cluster SameRatio COORD"));
        lib.defineFunction("parallel", "COORD", named(lib, "Dim COORD"));
        lib.defineFunction("polar", "COORD", named(lib, "StartAngle Reverse COORD"));
        lib.defineFunction("polar.theta", "COORD", named(lib, "StartAngle Reverse COORD"));
        // reflect has Dim marked required, unlike rect, wrap and parallel.
        lib.defineFunction("reflect", "COORD", named(lib, "Dim! COORD"));
        lib.defineFunction("mirror", "COORD", named(lib, "COORD"));
        lib.defineFunction("transpose", "COORD", named(lib, "COORD"));
        // zero and the four map projections take no arguments.
        lib.defineFunction("zero", "COORD");
        lib.defineFunction("project.lambert", "COORD");
        lib.defineFunction("project.mercator", "COORD");
        lib.defineFunction("project.transverseMercator", "COORD");
        lib.defineFunction("project.winkelTripel", "COORD");
        // cluster takes one or more integers.
        lib.defineFunction("cluster", "Cluster", primitive(IntegerPrimitive.class, 1, MANY));
        lib.defineFunction("sameRatio", "SameRatio");
        lib.defineFunction("startAngle", "StartAngle", primitive(RealPrimitive.class, 1, 1));
    }

    private static void defineGuideFunctions(final LibraryImpl lib) {
        // This alias table is reused by legend and by each text.* guide.
        final String[][] labelAlias = { {"label", "labelLiteral"} };
        // The axis arguments are all optional. Three aliases then let label, color and scale
        // inside axis stand for labelLiteral, axisColor and axisScale.
        NamedArgumentDefinition def = named(lib, "Dim AxisScale LabelLiteral AxisColor Ticks OutputFormat Start Delta"
                + " GridLines Opposite Percent Null Gap");
        alias(def, new String[][] { {"label", "labelLiteral"}, {"color", "axisColor"}, {"scale", "axisScale"} });
        lib.defineFunction("axis", "GUIDE", def);
        // legend must name an Aesthetic. The same variable is then reassigned to a fresh
        // definition for each text guide below.
        def = named(lib, "Aesthetic! LabelLiteral Null");
        alias(def, labelAlias);
        lib.defineFunction("legend", "GUIDE", def);
        final String[] texts = { "title", "subtitle", "subsubtitle", "footnote", "subfootnote", "subsubfootnote" };
        // Each text.* function gets its own definition from a new named() call, with LabelLiteral
        // required and the label alias attached.
        for (int i = 0; i < texts.length; i++) {
            def = named(lib, "LabelLiteral!");
            alias(def, labelAlias);
            lib.defineFunction("text." + texts[i], "GUIDE", def);
        }
        lib.defineFunction("labelLiteral", "LabelLiteral", primitive(StringPrimitive.class, 1, MANY));
        lib.defineFunction("axisColor", "AxisColor", primitive(SystemConstant.class, 1, 1));
        lib.defineFunction("axisScale", "AxisScale", primitive(ScaleName.class, 1, 1));
        // ticks takes an optional Null, and null itself takes no arguments.
        lib.defineFunction("ticks", "Ticks", named(lib, "Null"));
        lib.defineFunction("null", "Null");
        // The three output formats take no arguments in this library.
        lib.defineFunction("format.date", "OutputFormat");
        lib.defineFunction("format.time", "OutputFormat");
        lib.defineFunction("format.dateTime", "OutputFormat");
        // start accepts a real or a string, like min and max.
        lib.defineFunction("start", "Start", realOrString(1, 1));
        lib.defineFunction("delta", "Delta", primitive(RealPrimitive.class, 1, 1));
        lib.defineFunction("gridlines", "GridLines");
        lib.defineFunction("opposite", "Opposite");
        lib.defineFunction("percent", "Percent");
        // gap takes exactly one length.
        lib.defineFunction("gap", "Gap", primitive(LengthPrimitive.class, 1, 1));
    }

    private static void defineElementFunctions(final LibraryImpl lib) {
        for (int i = 0; i < ELEMENTS.length; i++) {
            // Every element requires Position and may take Scales, and the row's own types are
            // appended after these two.
            final String types = "Position! Scales " + ELEMENTS[i][1];
            defineElement(lib, ELEMENTS[i][0], types);
            // For "interval", for example, the modifiers are stack, dodge and dodge.asymmetric.
            // That gives interval.stack, interval.dodge and interval.dodge.asymmetric with the
            // same argument types as interval.
            final String[] modifiers = split(ELEMENTS[i][2]);
            for (int j = 0; j < modifiers.length; j++) {
                defineElement(lib, ELEMENTS[i][0] + "." + modifiers[j], types);
            }
        }
        ((NamedArgumentDefinition) lib.getStatementLabel("ELEMENT").getArgumentDefinition()).defineAlias("bar", "interval");

        // Position may hold an Algebra, a Statistic and a Density, all optional.
        lib.defineFunction("position", "Position", named(lib, "Algebra Statistic Density"));
        // The algebra argument is a single whole Expression.
        lib.defineFunction("algebra", "Algebra", primitive(Expression.class, 1, 1));
        lib.defineFunction("scale", "Scales", primitive(ScaleName.class, 1, MANY));
        lib.defineFunction("missing.gap", "Missing");
        lib.defineFunction("missing.interpolate", "Missing");
        lib.defineFunction("missing.wings", "Missing");
        lib.defineFunction("jump", "Jump");
        lib.defineFunction("closed", "Closed");
        lib.defineFunction("preserveStraightLines", "PreserveStraightLines");

        // Defines one function per AESTHETICS row, returning the type in column 1. The function
        // name comes from the AestheticType's string form.
        for (int i = 0; i < AESTHETICS.length; i++) {
            final String name = AESTHETICS[i][0].toString();
            // Only the label function takes ShowAll, and it is defined without
            // AESTHETIC_VALIDATOR.
            if (name.equals("label")) {
                lib.defineFunction(name, (String) AESTHETICS[i][1], named(lib, "Algebra Statistic ShowAll"));
            } else if (name.equals("split")) {
                lib.defineFunction(name, (String) AESTHETICS[i][1], named(lib, "Algebra Statistic"));
            } else {
                lib.defineFunction(name, (String) AESTHETICS[i][1], AESTHETIC_VALIDATOR, named(lib, "Algebra Statistic"));
            }
        }
        lib.defineFunction("showAll", "ShowAll");
    }

    private static void defineStatisticFunctions(final LibraryImpl lib) {
        for (int i = 0; i < SUMMARIES.length; i++) {
            // Each summary gets its own named() definition rather than sharing one object.
            lib.defineFunction(SUMMARIES[i], "Statistic", named(lib, "Algebra Statistic Density Alpha Base"));
        }
        final String[] models = { "linear", "quadratic", "cubic" };
        for (int i = 0; i < models.length; i++) {
            // Gives region.confi.smooth.linear, .quadratic and .cubic. Unlike the summaries, they
            // take Alpha but no Base.
            lib.defineFunction("region.confi.smooth." + models[i], "Statistic", named(lib, "Algebra Statistic Density Alpha"));
        }
        final String smooth = "Algebra Noconstant Proportion";
        // Each kernel smoother is defined bare and once per KernelType. For example, linear yields
        // smooth.linear plus smooth.linear.<kernel> for every kernel, all with Algebra, Noconstant
        // and Proportion.
        for (int i = 0; i < KERNEL_SMOOTHERS.length; i++) {
            lib.defineFunction("smooth." + KERNEL_SMOOTHERS[i], "Statistic", named(lib, smooth));
            for (Enumeration e = EnumeratedType.getEnumeration(KernelType.class); e.hasMoreElements();) {
                lib.defineFunction("smooth." + KERNEL_SMOOTHERS[i] + "." + e.nextElement(), "Statistic", named(lib, smooth));
            }
        }
        // These smoothers reuse the same argument list but get no kernel variants.
        for (int i = 0; i < OTHER_SMOOTHERS.length; i++) {
            lib.defineFunction(OTHER_SMOOTHERS[i], "Statistic", named(lib, smooth));
        }
        for (int i = 0; i < LINKS.length; i++) {
            // Alpha and distance links are built from their radius, so it is required there.
            boolean radius = LINKS[i].equals("link.alpha") || LINKS[i].equals("link.distance");
            // Picks the required "Radius!" form only for link.alpha and link.distance. Every other
            // link takes Radius and NeighborCount as optional.
            lib.defineFunction(LINKS[i], "Statistic", named(lib, radius ? "Algebra Radius! NeighborCount" : "Algebra Radius NeighborCount"));
        }
        for (int i = 0; i < LAYOUTS.length; i++) {
            lib.defineFunction(LAYOUTS[i], "Statistic", named(lib, "Algebra Node From To"));
        }
        for (int i = 0; i < DISTRIBUTIONS.length; i++) {
            // Prefixes "Algebra " to the row's parameter types. For example, normal gives "Algebra
            // Mean StandardDeviation" for density.normal.
            final NamedArgumentDefinition def = named(lib, "Algebra " + DISTRIBUTIONS[i][1]);
            // The indexOf test matches the logistic and weibull rows. In their density
            // definitions, "scale" becomes an alias for scaleDensity.
            if (DISTRIBUTIONS[i][1].indexOf("ScaleDensity") >= 0) {
                def.defineAlias("scale", "scaleDensity");
            }
            lib.defineFunction("density." + DISTRIBUTIONS[i][0], "Statistic", def);
        }

        lib.defineFunction("alpha", "Alpha", primitive(RealPrimitive.class, 1, 1));
        lib.defineFunction("proportion", "Proportion", primitive(RealPrimitive.class, 1, 1));
        lib.defineFunction("noConstant", "Noconstant");
        lib.defineFunction("radius", "Radius", primitive(RealPrimitive.class, 1, 1));
        lib.defineFunction("neighborCount", "NeighborCount", primitive(IntegerPrimitive.class, 1, 1));
        lib.defineFunction("node", "Node", primitive(UserVariableName.class, 1, 1));
        lib.defineFunction("from", "From", primitive(UserVariableName.class, 1, 1));
        lib.defineFunction("to", "To", primitive(UserVariableName.class, 1, 1));
        // Each pair is a function name and its return type, and each function takes exactly one
        // real.
        final String[][] reals = { {"mean", "Mean"}, {"standardDeviation", "StandardDeviation"}, {"rate", "Rate"},
            {"location", "Location"}, {"scaleDensity", "ScaleDensity"}, {"shape1", "Shape1"}, {"shape2", "Shape2"} };
        for (int i = 0; i < reals.length; i++) {
            lib.defineFunction(reals[i][0], reals[i][1], primitive(RealPrimitive.class, 1, 1));
        }
        // These functions take one number, given either as an integer or as a real.
        final String[][] counts = { {"degreesOfFreedom", "DegreesOfFreedom"}, {"degreesOfFreedom1", "DegreesOfFreedom1"},
            {"degreesOfFreedom2", "DegreesOfFreedom2"}, {"k", "K"} };
        for (int i = 0; i < counts.length; i++) {
            lib.defineFunction(counts[i][0], counts[i][1], new ArgumentDefinition[] {
                primitive(IntegerPrimitive.class, 1, 1), primitive(RealPrimitive.class, 1, 1)});
        }
        // The three base functions differ only in whether they also take an Aesthetic or a Dim.
        // All of them may take AcrossPanels.
        lib.defineFunction("base.aesthetic", "Base", named(lib, "Aesthetic AcrossPanels"));
        lib.defineFunction("base.coordinate", "Base", named(lib, "Dim AcrossPanels"));
        lib.defineFunction("base.all", "Base", named(lib, "AcrossPanels"));
        lib.defineFunction("acrossPanels", "AcrossPanels");

        for (int i = 0; i < BINS.length; i++) {
            lib.defineFunction(BINS[i], "Density", named(lib, "Algebra Statistic Density Dim BinCount BinWidth BinStart"));
        }
        final String kernel = "Algebra Statistic Density NearestNeighbor FixedWindow Bounded Marron Segments";
        // For every KernelType, defines density.kernel.<kernel> and density.kernel.<kernel>.joint
        // with the same argument list.
        for (Enumeration e = EnumeratedType.getEnumeration(KernelType.class); e.hasMoreElements();) {
            final String name = "density.kernel." + e.nextElement();
            lib.defineFunction(name, "Density", named(lib, kernel));
            lib.defineFunction(name + ".joint", "Density", named(lib, kernel));
        }
        // binCount takes one or more integers, and binWidth takes one or more data values.
        lib.defineFunction("binCount", "BinCount", primitive(IntegerPrimitive.class, 1, MANY));
        lib.defineFunction("binWidth", "BinWidth", primitive(DataValuePrimitive.class, 1, MANY));
        // binStart accepts reals or strings, up to MANY of them.
        lib.defineFunction("binStart", "BinStart", realOrString(1, MANY));
        // nearestNeighbor and fixedWindow each take at most one number and may be written bare.
        lib.defineFunction("nearestNeighbor", "NearestNeighbor", primitive(IntegerPrimitive.class, 0, 1));
        lib.defineFunction("fixedWindow", "FixedWindow", primitive(RealPrimitive.class, 0, 1));
        lib.defineFunction("bounded", "Bounded");
        lib.defineFunction("marron", "Marron");
        lib.defineFunction("segments", "Segments", primitive(IntegerPrimitive.class, 1, 1));
    }

    private static void definePageAndGraphFunctions(final LibraryImpl lib) {
        // Inside pageBegin, "scale" is an alias for pageScale.
        NamedArgumentDefinition def = named(lib, "PageScale");
        alias(def, new String[][] { {"scale", "pageScale"} });
        lib.defineFunction("pageBegin", "PAGE", def);
        lib.defineFunction("pageEnd", "PAGE");
        // Inside graphBegin, "origin" and "scale" are aliases for graphOrigin and graphScale.
        def = named(lib, "GraphOrigin GraphScale");
        alias(def, new String[][] { {"origin", "graphOrigin"}, {"scale", "graphScale"} });
        lib.defineFunction("graphBegin", "GRAPH", def);
        lib.defineFunction("graphEnd", "GRAPH");
        // Page scale, graph origin and graph scale each take exactly two lengths.
        lib.defineFunction("pageScale", "PageScale", primitive(LengthPrimitive.class, 2, 2));
        lib.defineFunction("graphOrigin", "GraphOrigin", primitive(LengthPrimitive.class, 2, 2));
        lib.defineFunction("graphScale", "GraphScale", primitive(LengthPrimitive.class, 2, 2));

        // Adds begin and end aliases to the argument definitions of the PAGE and GRAPH labels. The
        // casts assume those definitions are NamedArgumentDefinitions.
        alias((NamedArgumentDefinition) lib.getStatementLabel("PAGE").getArgumentDefinition(),
                new String[][] { {"begin", "pageBegin"}, {"end", "pageEnd"} });
        alias((NamedArgumentDefinition) lib.getStatementLabel("GRAPH").getArgumentDefinition(),
                new String[][] { {"begin", "graphBegin"}, {"end", "graphEnd"} });
    }

    private static void defineScale(final LibraryImpl lib, final String name, final String types) {
        // Defines the function with SCALE_VALIDATOR and returning the SCALE statement-label type.
        lib.defineFunction(name, "SCALE", SCALE_VALIDATOR, named(lib, types));
    }

    /**
     * An element takes the short aesthetic names as well.
     */
    private static void defineElement(final LibraryImpl lib, final String name, final String types) {
        // The element aliases map short names such as color and shape to their interior forms,
        // like color.interior.
        final NamedArgumentDefinition def = named(lib, types);
        alias(def, ELEMENT_ALIASES);
        lib.defineFunction(name, "ELEMENT", def);
    }

    /**
     * Builds a named argument definition from type names separated by spaces;
     * a name ending in "!" is required.
     */
    private static NamedArgumentDefinition named(final LibraryImpl lib, final String types) {
        // A new definition is built on every call, so aliases added to one function's definition
        // do not reach another's.
        final NamedArgumentDefinition def = new NamedArgumentDefinition();
        final String[] names = split(types);
        for (int i = 0; i < names.length; i++) {
            // For "Position! Scales", Position is taken as required with its "!" stripped, and
            // Scales is taken as optional.
            final boolean required = names[i].endsWith("!");
            final String name = required ? names[i].substring(0, names[i].length() - 1) : names[i];
            // Looks the type up by name with the "!" already removed, so every listed name must be
            // defined before this call.
            def.define(lib.getType(name), required);
        }
        return def;
    }

    private static PrimitiveArgumentDefinition primitive(final Class primitiveClass, final int min, final int max) {
        // min and max bound the number of primitive values, with MANY as the open-ended upper
        // bound.
        return new PrimitiveArgumentDefinition(primitiveClass, min, max);
    }

    /**
     * Numbers are tried first, so text that is not a number is taken as a string.
     */
    private static ArgumentDefinition[] realOrString(final int min, final int max) {
        // Both alternatives share the same min and max counts. The real one is placed first.
        return new ArgumentDefinition[] {
            primitive(RealPrimitive.class, min, max), primitive(StringPrimitive.class, min, max)};
    }

    /**
     * Aliases are pairs of alias and function name; the alias must be lower case.
     */
    private static void alias(final NamedArgumentDefinition def, final String[][] aliases) {
        for (int i = 0; i < aliases.length; i++) {
            // Applies each [alias, function name] row in order to the one definition passed in.
            def.defineAlias(aliases[i][0], aliases[i][1]);
        }
    }

    private static String[] split(final String words) {
        // Trimming first keeps leading or trailing spaces from yielding empty names.
        final String trimmed = words.trim();
        // A blank string yields an empty array, so "" modifiers define no extra elements; split("
        // +") alone would give [""]. Runs of spaces count as one, so " a  b " yields ["a", "b"].
        return trimmed.length() == 0 ? new String[0] : trimmed.split(" +");
    }
}
