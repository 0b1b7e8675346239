/*
 * Translates short GPL programs over a fixed set of declared columns and checks the coordinate
 * transforms, dimensions, scales and domains that come out. Each test passes its COORD, SCALE,
 * GUIDE and ELEMENT text to run, which puts one source and five DATA statements in front of it.
 * The test then reads the tree through dimensions and Translations.only, or compares hand-built
 * specifications with assertEquivalent. Expected values are matched by equivalence. assertSame is
 * used only where two parts of the tree must be the very same object. The last three tests expect
 * translation to throw for inputs it refuses.
 */
package com.qualara.gpl.hidden.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.coordinate.MapProjectionSpecification;
import com.qualara.vis.specification.coordinate.MapProjectionType;
import com.qualara.vis.specification.coordinate.ParallelCoordinatesSpecification;
import com.qualara.vis.specification.coordinate.PolarTransformSpecification;
import com.qualara.vis.specification.coordinate.ReflectionCoordinateSpecification;
import com.qualara.vis.specification.coordinate.SameRatioCoordinateSpecification;
import com.qualara.vis.specification.coordinate.TransposeCoordinateSpecification;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.dimension.DimensionType;
import com.qualara.vis.specification.dimension.ScaleMethodType;
import com.qualara.vis.specification.dimension.ScaleSpecification;
import com.qualara.vis.specification.domain.CategoricalDomainSpecification;
import com.qualara.vis.specification.domain.FixedCategorySpecification;
import com.qualara.vis.specification.domain.IntervalDomainSpecification;
import com.qualara.vis.specification.domain.RangeSpecification;
import com.qualara.vis.specification.domain.SimpleSortSpecification;
import com.qualara.vis.specification.domain.SortMethodType;
import com.qualara.vis.specification.domain.StatisticSortSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.element.PositionSpecification;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;
import com.qualara.vis.specification.facet.FacetMethodType;
import com.qualara.vis.specification.statistic.DistributionType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Coordinate and scale statements, from GPL text to the coordinates, dimensions, scales and domains
 * of the specification.
 */
public class CoordinateScaleTranslationTest {

    /**
     * Declares a CSV source and five columns so every test can name them: x, y and z are plain, c
     * is categorical and t is time-based. The caller's text goes in as the last entry and may hold
     * several statements separated by newlines.
     */
    private static VisualizationSpecification run(String statements) throws Exception {
        return Translations.translate(new String[] {
            "SOURCE: s = csvSource(file(\"data.csv\"))",
            "DATA: x = col(source(s), name(\"x\"))",
            "DATA: y = col(source(s), name(\"y\"))",
            "DATA: z = col(source(s), name(\"z\"))",
            "DATA: c = col(source(s), name(\"c\"), unit.category())",
            "DATA: t = col(source(s), name(\"t\"), unit.time())",
            statements});
    }

    /**
     * Gives the dimensions of the coordinates specification that Translations.only finds under
     * root. The cast narrows the general Specification to CoordinatesSpecification.
     */
    private static DimensionSpecification[] dimensions(Specification root) {
        return ((CoordinatesSpecification) Translations.only(root, CoordinatesSpecification.class)).getDimensionSpecifications();
    }

    /**
     * Uses equivalent rather than equals, so that a specification built by hand can match one the
     * translator made. The failure message prints both sides.
     */
    private static void assertEquivalent(Specification expected, Specification actual) {
        assertTrue(expected + " differs from " + actual, expected.equivalent(actual));
    }

    /**
     * Builds an expected scale from a method and a base. Passing null leaves the base unset, as
     * the linear and prob cases below need.
     */
    private static ScaleSpecification scale(ScaleMethodType method, Double base) {
        ScaleSpecification scale = new ScaleSpecification();
        scale.setMethod(method);
        scale.setBase(base);
        return scale;
    }

    @Test
    public void rectClustersAndOrdersThreeDimensions() throws Exception {
        // In rect(dim(1,2), cluster(3)) over x*y*c, only two dimensions remain. The clustered c
        // becomes the cluster variable of the first dimension. sameRatio adds exactly one
        // SameRatioCoordinateSpecification.
        VisualizationSpecification root = run("COORD: rect(dim(1,2), cluster(3), sameRatio())\nELEMENT: interval(position(x*y*c))");
        Translations.only(root, SameRatioCoordinateSpecification.class);
        assertEquals(2, dimensions(root).length);
        assertSame(root.getSpecification("c"), dimensions(root)[0].getClusterVariable());

        // With three dimensions, getX returns y and getY returns z, the second and third variables
        // of the algebra.
        root = run("COORD: rect(dim(1,2,3))\nELEMENT: point(position(x*y*z))");
        assertEquals(3, dimensions(root).length);
        ElementSpecification point = (ElementSpecification) Translations.only(root, ElementSpecification.class);
        assertSame(root.getSpecification("y"), point.getX());
        assertSame(root.getSpecification("z"), point.getY());

        // A scale on the cluster dimension works on a copy of c, whose id passes over the c0 that
        // a TRANS statement declares.
        root = run("TRANS: c0 = eval(y*2)\nCOORD: rect(dim(1,2), cluster(3))\nSCALE: cat(dim(3), include(\"a\"))\n"
            + "ELEMENT: interval(position(x*y*c))\nELEMENT: point(position(c0*y))");
        // The point is looked up by PointSpecification because the interval is also an element.
        // Its X being the derived y*2 shows that the name c0 still resolves to the TRANS variable.
        point = (ElementSpecification) Translations.only(root, PointSpecification.class);
        assertEquals("y*2", ((DerivedVariableSpecification) point.getX()).getValue());
    }

    @Test
    public void polarAndThetaTakeStartAngleAndReverse() throws Exception {
        // reverse turns into counter-clockwise. The expected start angle is the given angle plus
        // 90: startAngle(30) gives 120 here, and startAngle(45) below gives 135.
        VisualizationSpecification root = run("COORD: polar(startAngle(30), reverse())\nELEMENT: interval(position(c*y))");
        PolarTransformSpecification expected = new PolarTransformSpecification();
        expected.setCounterClockwise(Boolean.TRUE);
        expected.setStartAngle(new Double(120));
        assertEquivalent(expected, Translations.only(root, PolarTransformSpecification.class));
        assertEquals(2, dimensions(root).length);

        // polar.theta keeps a single dimension. Without reverse, the expected transform leaves
        // counter-clockwise unset.
        root = run("COORD: polar.theta(startAngle(45))\nELEMENT: interval.stack(position(summary.count(y)))");
        expected = new PolarTransformSpecification();
        expected.setStartAngle(new Double(135));
        assertEquivalent(expected, Translations.only(root, PolarTransformSpecification.class));
        assertEquals(1, dimensions(root).length);
    }

    @Test
    public void nestedTransposeReflectAndMirrorListInnermostFirst() throws Exception {
        VisualizationSpecification root = run("COORD: transpose(reflect(dim(1), mirror()))\nELEMENT: interval(position(c*y))");
        // Transforms come out innermost first. The mirror inside reflect is an alternating
        // reflection on Y, then comes reflect on dim(1), which is X in two dimensions, and
        // transpose comes last.
        Specification[] transforms = root.findDescendantsOfType(CoordinateTransformSpecification.class);
        assertEquals(3, transforms.length);
        ReflectionCoordinateSpecification mirror = new ReflectionCoordinateSpecification();
        mirror.setDimension(DimensionType.Y);
        mirror.setAlternating(Boolean.TRUE);
        assertEquivalent(mirror, transforms[0]);
        ReflectionCoordinateSpecification reflect = new ReflectionCoordinateSpecification();
        reflect.setDimension(DimensionType.X);
        assertEquivalent(reflect, transforms[1]);
        assertEquivalent(new TransposeCoordinateSpecification(), transforms[2]);

        // In three dimensions dim(1) is z, and transpose swaps the first and third dimensions.
        root = run("COORD: transpose(reflect(dim(1), rect(dim(1,2,3))))\nELEMENT: point(position(x*y*z))");
        transforms = root.findDescendantsOfType(CoordinateTransformSpecification.class);
        assertEquals(2, transforms.length);
        // The expected reflection from the two-dimensional case is reused, with its dimension
        // changed to Z.
        reflect.setDimension(DimensionType.Z);
        assertEquivalent(reflect, transforms[0]);
        TransposeCoordinateSpecification transpose = new TransposeCoordinateSpecification();
        // The numbers 1 and 3 name the first and third dimensions that the comment above says
        // transpose swaps.
        transpose.setDimensionsToSwap(1, 3);
        assertEquivalent(transpose, transforms[1]);
    }

    @Test
    public void parallelWrapAndZeroTakeAnyNumberOfCoordinates() throws Exception {
        // parallel gives one dimension per crossed variable, three here, and one
        // PositionSpecification for each.
        VisualizationSpecification root = run("COORD: parallel()\nELEMENT: line(position(x*y*z))");
        Translations.only(root, ParallelCoordinatesSpecification.class);
        assertEquals(3, dimensions(root).length);
        assertEquals(3, root.findDescendantsOfType(PositionSpecification.class).length);
        // The positions refer to the shared variables, which stay in the tree once each.
        assertEquals(root.getVariableSpecifications().length,
                root.findDescendantsOfType(VariableSpecification.class).length);

        // wrap(dim(1)) adds no coordinate transform; it shows up only in the facet layout.
        VisualizationSpecification wrap = run("COORD: wrap(dim(1))\nELEMENT: interval(position(x*c))");
        assertEquals(0, wrap.findDescendantsOfType(CoordinateTransformSpecification.class).length);
        assertEquals(1, dimensions(wrap).length);
        // A layout produced by rect(dim(1)) is switched to UNSTRUCTURED and used as the expected
        // value. Any other attribute in which wrap's layout differs therefore fails the test.
        FacetLayoutSpecification layout = (FacetLayoutSpecification) Translations.only(
                run("COORD: rect(dim(1))\nELEMENT: interval(position(x*c))"), FacetLayoutSpecification.class);
        layout.setMethod(FacetMethodType.UNSTRUCTURED);
        assertEquivalent(layout, Translations.only(wrap, FacetLayoutSpecification.class));

        // zero() leaves the coordinates with no dimensions, even though the position names x.
        root = run("COORD: zero()\nELEMENT: point(position(x))");
        assertEquals(0, dimensions(root).length);
    }

    @Test
    public void projectionsGetTheirType() throws Exception {
        // names and types are parallel arrays: the GPL projection name at index i must yield the
        // projection type at the same index.
        String[] names = { "lambert", "mercator", "transverseMercator", "winkelTripel" };
        MapProjectionType[] types = { MapProjectionType.LAMBERT, MapProjectionType.MERCATOR,
            MapProjectionType.TRANSVERSE_MERCATOR, MapProjectionType.WINKEL_TRIPEL };
        for (int i = 0; i < names.length; i++) {
            VisualizationSpecification root = run("COORD: project." + names[i] + "()\nELEMENT: point(position(x*y))");
            assertEquivalent(new MapProjectionSpecification(types[i]), Translations.only(root, MapProjectionSpecification.class));
        }
    }

    @Test
    public void continuousScaleTakesMinMaxOriginAndInclude() throws Exception {
        // Index 1 is the dimension that dim(2) names. min and max become one exact range from 0 to
        // 100 on an interval domain, while origin stays on the scale as the data value 50.
        DimensionSpecification dim = dimensions(run("SCALE: linear(dim(2), min(0), max(100), origin(50))\nELEMENT: point(position(x*y))"))[1];
        ScaleSpecification scale = scale(ScaleMethodType.LINEAR, null);
        scale.setOrigin(new DataValue(50.0));
        assertEquivalent(scale, dim.getScaleChild());
        IntervalDomainSpecification domain = new IntervalDomainSpecification();
        RangeSpecification range = new RangeSpecification(new DataValue(0.0), new DataValue(100.0));
        range.setExact(Boolean.TRUE);
        domain.addDomainInterval(range);
        assertEquivalent(domain, dim.getDomain());

        // Include widens the given max and fills in the missing min as a separate open range.
        dim = dimensions(run("SCALE: linear(dim(2), max(10), include(2, 15))\nELEMENT: point(position(x*y))"))[1];
        domain = new IntervalDomainSpecification();
        range = new RangeSpecification(null, new DataValue(15.0));
        range.setExact(Boolean.TRUE);
        domain.addDomainInterval(range);
        domain.addDomainInterval(new RangeSpecification(new DataValue(2.0), null));
        assertEquivalent(domain, dim.getDomain());
    }

    @Test
    public void logAndPowerScalesTakeTheirBase() throws Exception {
        // log's base(2) and pow's exponent(0.5) both end up in the scale's base field, and reverse
        // sets invert.
        DimensionSpecification[] dims = dimensions(run("SCALE: log(dim(1), base(2))\nSCALE: pow(dim(2), exponent(0.5), reverse())\n"
                + "ELEMENT: point(position(x*y))"));
        assertEquivalent(scale(ScaleMethodType.LOG, new Double(2)), dims[0].getScaleChild());
        // For POWER the base field carries the exponent, 0.5 here.
        ScaleSpecification power = scale(ScaleMethodType.POWER, new Double(0.5));
        power.setInvert(Boolean.TRUE);
        assertEquivalent(power, dims[1].getScaleChild());
    }

    @Test
    public void probabilityScaleTakesDistribution() throws Exception {
        // prob keeps its distribution by name. beta(2, 3) gives 2 as the first parameter and 3 as
        // the second, and reverse again becomes invert.
        DimensionSpecification dim = dimensions(run("SCALE: prob(dim(2), beta(2, 3), reverse())\nELEMENT: point(position(x*y))"))[1];
        ScaleSpecification scale = scale(ScaleMethodType.PROB, null);
        scale.setDistribution(DistributionType.get("beta"));
        scale.setDistributionParameter(new Double(2));
        scale.setDistributionParameter2(new Double(3));
        scale.setInvert(Boolean.TRUE);
        assertEquivalent(scale, dim.getScaleChild());
    }

    @Test
    public void categoricalScaleFixesIncludesExcludesAndSorts() throws Exception {
        // values, include and exclude each become one FixedCategorySpecification, in that order.
        DimensionSpecification dim = dimensions(run("SCALE: cat(dim(1), values(\"a\",\"b\"), include(\"d\"), exclude(\"b\"), "
                + "sort.values(\"d\",\"a\"), reverse())\nELEMENT: interval(position(c*y))"))[0];
        CategoricalDomainSpecification domain = (CategoricalDomainSpecification) dim.getDomain();
        List categories = domain.getCategoriesAndReferences();
        assertEquals(3, categories.size());
        // The loop checks that only the third entry, the one from exclude, has remove set; the i
        // == 2 test expresses this.
        String[][] expected = { {"a", "b"}, {"d"}, {"b"} };
        for (int i = 0; i < expected.length; i++) {
            FixedCategorySpecification fixed = (FixedCategorySpecification) categories.get(i);
            assertEquals(Arrays.asList(expected[i]), Arrays.asList(fixed.getCategories()));
            assertEquals(Boolean.valueOf(i == 2), fixed.getRemove());
        }
        // sort.values gives a CUSTOM sort with the listed category order. Here reverse sets
        // descending on the sort, not invert on a scale.
        SimpleSortSpecification sort = (SimpleSortSpecification) domain.getSortChild();
        assertEquals(SortMethodType.CUSTOM, sort.getSortMethod());
        assertEquals(Arrays.asList(new String[] {"d", "a"}), Arrays.asList(sort.getCategoryOrder()));
        assertEquals(Boolean.TRUE, sort.getDescending());

        // A system constant on the dimension is a constant variable of the domain and of the sort.
        dim = dimensions(run("SCALE: cat(dim(1), sort.statistic(summary.mean(y)))\nELEMENT: interval(position(color.red*y))"))[0];
        domain = (CategoricalDomainSpecification) dim.getDomain();
        assertEquals(1, domain.getVariableReferences().length);
        assertTrue(domain.getSortChild() instanceof StatisticSortSpecification);
    }

    @Test
    public void timeScaleReadsDates() throws Exception {
        // A time scale reads min, max and origin as date strings. The domain gets the date flag
        // and one range without the exact flag, unlike min and max on a linear scale. The expected
        // scale sets no method, only the origin.
        DimensionSpecification dim = dimensions(run("SCALE: time(dim(1), min(\"2001-01-01\"), max(\"2001-12-31\"), "
                + "origin(\"2001-06-01\"))\nELEMENT: line(position(t*y))"))[0];
        IntervalDomainSpecification domain = new IntervalDomainSpecification();
        domain.setDate(Boolean.TRUE);
        domain.addDomainInterval(new RangeSpecification(new DataValue(978307200000.0), new DataValue(1009756800000.0)));
        assertEquivalent(domain, dim.getDomain());
        ScaleSpecification scale = new ScaleSpecification();
        scale.setOrigin(new DataValue(991353600000.0));
        assertEquivalent(scale, dim.getScaleChild());
    }

    @Test
    public void namedScalesGiveElementsTheirOwnCoordinates() throws Exception {
        // Two named scales on dim(2) give two coordinates specifications, one per element. Both
        // share one first-dimension object, and each has its own second dimension.
        VisualizationSpecification root = run("SCALE: y1 = linear(dim(2))\nSCALE: y2 = log(dim(2), base(10))\n"
                + "GUIDE: axis(scale(y2), opposite())\n"
                + "ELEMENT: line(position(x*y), scale(y1))\nELEMENT: line(position(x*z), scale(y2))");
        Specification[] coords = root.findDescendantsOfType(CoordinatesSpecification.class);
        assertEquals(2, coords.length);
        DimensionSpecification[] first = ((CoordinatesSpecification) coords[0]).getDimensionSpecifications();
        DimensionSpecification[] second = ((CoordinatesSpecification) coords[1]).getDimensionSpecifications();
        assertSame(first[0], second[0]);
        // The test does not rely on which coordinates holds the log scale, so that dimension is
        // picked by equivalence. Only then is the opposite axis from GUIDE checked on it.
        DimensionSpecification log = first[1].getScaleChild().equivalent(scale(ScaleMethodType.LOG, new Double(10))) ? first[1] : second[1];
        assertEquivalent(scale(ScaleMethodType.LOG, new Double(10)), log.getScaleChild());
        assertEquals(Boolean.TRUE, log.getAxisSpecifications()[0].getOpposite());
    }

    @Test(expected = TranslationFailureException.class)
    public void twoAxesOfNamedScalesInOnePositionAreRefused() throws Exception {
        // Axes on both y1 and y2, which share dim(2) of one position, make translation fail. A
        // single axis, as in the test above, is accepted.
        run("SCALE: y1 = linear(dim(2))\nSCALE: y2 = log(dim(2), base(10))\nGUIDE: axis(scale(y1))\nGUIDE: axis(scale(y2))\n"
                + "ELEMENT: line(position(x*y), scale(y1))\nELEMENT: line(position(x*z), scale(y2))");
    }

    @Test(expected = IllegalArgumentException.class)
    public void reflectWithTwoDimensionsIsRejected() throws Exception {
        // reflect names exactly one dimension. dim(1,2) raises IllegalArgumentException, not a
        // translation failure.
        run("COORD: reflect(dim(1,2))\nELEMENT: point(position(x*y))");
    }

    @Test(expected = TranslationFailureException.class)
    public void twoUnnamedScalesOnADimensionAreAmbiguous() throws Exception {
        // Two scales without names on dim(1) fail. Named scales on one dimension, as above, are
        // accepted.
        run("SCALE: linear(dim(1))\nSCALE: log(dim(1))\nELEMENT: point(position(x*y))");
    }
}
