/*
 * Translates ELEMENT statements over six declared columns and checks the elements and statistics
 * they produce. translate puts the DATA statements in front of each test's lines, and elements
 * returns the elements, which the tests index in statement order. statistics picks out an
 * element's statistic children, and chain joins their class names, minus the Specification suffix,
 * into one space-separated string. That string is compared with the expected order. The last two
 * tests expect a joint density and an unknown scale name to be refused.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.translator.UnsupportedFeatureException;
import com.qualara.vis.specification.ReferenceSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.element.EdgeSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.element.PositionSpecification;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryBaseType;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.specification.statistic.graph.GraphLayoutStatisticSpecification;
import com.qualara.vis.specification.statistic.graph.GraphLayoutType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Element translation, from GPL text to the specification: each element function becomes its
 * element, with the variables of its algebra on its axes and its statistics in order.
 */
public class ElementTranslationTest {

    /**
     * Three plain columns x, y and z, and three categorical ones a, b and c.
     */
    private static final String[] DATA = {
        "SOURCE: s = csvSource(file(\"d.csv\"))",
        "DATA: x = col(source(s), name(\"x\"))",
        "DATA: y = col(source(s), name(\"y\"))",
        "DATA: z = col(source(s), name(\"z\"))",
        "DATA: a = col(source(s), name(\"a\"), unit.category())",
        "DATA: b = col(source(s), name(\"b\"), unit.category())",
        "DATA: c = col(source(s), name(\"c\"), unit.category())"};

    @Test
    public void eachElementFunctionBecomesItsElementOnTheAlgebraVariables() throws Exception {
        // Modifiers such as jitter, dodge, asymmetric, the missing options, jump and closed add no
        // statistic, so every chain here is empty.
        ElementSpecification[] elements = elements(translate(new String[] {
            "ELEMENT: point.jitter.conditional.normal(position(x*y))",
            "ELEMENT: line(position(x*y), missing.wings(), jump(), closed())",
            "ELEMENT: area.difference(position(x*y), missing.interpolate())",
            "ELEMENT: interval.dodge.asymmetric(position(x*y), color(a))",
            "ELEMENT: path(position(x*y), missing.gap())",
            "ELEMENT: polygon(position(x*y), preserveStraightLines())",
            "ELEMENT: schema.dodge(position(x*y))",
            "ELEMENT: edge(position(x*y), preserveStraightLines())"}));

        // kinds must follow the statement order above. Each element's class name is its kind plus
        // Specification.
        String[] kinds = {"Point", "Line", "Area", "Interval", "Path", "Polygon", "Schema", "Edge"};
        assertEquals(kinds.length, elements.length);
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i] + "Specification", elements[i].getClass().getSimpleName());
            assertEquals("x", elements[i].getX().getId());
            assertEquals("y", elements[i].getY().getId());
            assertEquals("", chain(elements[i]));
        }
    }

    @Test
    public void algebraCrossesNestsBlendsFacetsAndCountsTheImplicitVariable() throws Exception {
        // a/b nests into one expression on X. Blending x+z on X also turns Y into y+y. The
        // trailing *c in the first element becomes a faceting variable, not an axis.
        VisualizationSpecification vis = translate(new String[] {
            "ELEMENT: point(position(a/b*y*c))",
            "ELEMENT: line(position((x+z)*y))"});
        ElementSpecification[] elements = elements(vis);
        assertEquals("a/b", ((ExpressionVariableSpecification) elements[0].getX()).getExpression());
        assertEquals("y", elements[0].getY().getId());
        assertEquals("x+z", ((ExpressionVariableSpecification) elements[1].getX()).getExpression());
        assertEquals("y+y", ((ExpressionVariableSpecification) elements[1].getY()).getExpression());
        // The faceting expression holds a single reference, which is to c.
        Specification dot = ((FacetingSpecification) Translations.only(vis, FacetingSpecification.class))
            .getExpressionChild();
        assertEquals(1, dot.getChildren().length);
        assertEquals("c", ((ReferenceSpecification) dot.getChildren()[0]).getReference().getId());

        // A pie counts its cases: with no algebra the one axis takes the counted variable.
        ElementSpecification pie = (ElementSpecification) Translations.only(translate(new String[] {
            "COORD: polar.theta()",
            "ELEMENT: interval.stack(position(summary.count()), color(a))"}), IntervalSpecification.class);
        // summary.count() with no argument puts a constant counted variable on X and adds one
        // summary statistic.
        assertEquals("constant(\"counted\")", ((DerivedVariableSpecification) pie.getX()).getValue());
        assertEquals("SummaryStatistic", chain(pie));
    }

    @Test
    public void summariesNestInsideOutWithTheirBase() throws Exception {
        // The inner count over a puts a on X and leaves Y empty. The chain lists the count first
        // and the enclosing percent second.
        ElementSpecification interval = (ElementSpecification) Translations.only(translate(new String[] {
            "ELEMENT: interval.stack(position(summary.percent(summary.count(a),"
                + " base.aesthetic(aesthetic(aesthetic.color), acrossPanels()))), color(b))"}),
            IntervalSpecification.class);

        assertEquals("a", interval.getX().getId());
        assertNull(interval.getY());
        assertEquals("SummaryStatistic SummaryStatistic", chain(interval));
        SummaryStatisticSpecification count = (SummaryStatisticSpecification) statistics(interval)[0];
        SummaryStatisticSpecification percent = (SummaryStatisticSpecification) statistics(interval)[1];
        assertEquals(SummaryType.COUNT, count.getMethod());
        assertEquals(SummaryType.PERCENT, percent.getMethod());
        // base.aesthetic with aesthetic.color gives an AESTHETIC base with index 1, and
        // acrossPanels sets summarizing across panels.
        assertEquals(SummaryBaseType.AESTHETIC, percent.getBase());
        assertEquals(Integer.valueOf(1), percent.getSummaryBaseIndex());
        assertEquals(Boolean.TRUE, percent.getSummarizeAcrossPanels());
    }

    @Test
    public void binsBecomeBinStatisticsAndTheMapStatisticComesOnce() throws Exception {
        ElementSpecification[] elements = elements(translate(new String[] {
            "ELEMENT: polygon(position(bin.hex(x*y, binCount(5, 5))), color(summary.count()))",
            "ELEMENT: interval(position(summary.count(bin.rect(x, binWidth(2.5), binStart(0)))))",
            "ELEMENT: schema(position(bin.quantile.letter(a*y)))"}));
        // Statistics read inside out. bin.hex comes before the count that color adds as an
        // aggregate statistic, bin.rect comes before summary.count, and the quantile letter bin
        // becomes one Tukey statistic.
        assertEquals("BinStatistic AggregateStatistic", chain(elements[0]));
        assertEquals("BinStatistic SummaryStatistic", chain(elements[1]));
        assertEquals("x", elements[1].getX().getId());
        assertEquals("TukeyStatistic", chain(elements[2]));

        // A position on map variables puts one map statistic in front of the bin and the summary.
        ElementSpecification map = elements(Translations.translate(new String[] {
            "SOURCE: m = mapSource(file(\"world.smz\"))",
            "DATA: lon*lat = mapVariables(source(m))",
            "ELEMENT: polygon(position(summary.count(bin.rect(lon*lat))))"}))[0];
        assertEquals("MapStatistic BinStatistic SummaryStatistic", chain(map));
    }

    @Test
    public void densitiesBecomeKernelOrDistributionStatistics() throws Exception {
        ElementSpecification[] elements = elements(translate(new String[] {
            "ELEMENT: area(position(density.kernel.epanechnikov(x, nearestNeighbor(5))))",
            "ELEMENT: line(position(density.kernel.gaussian(x, fixedWindow(0.3))))",
            "ELEMENT: line(position(density.normal(x, mean(0), standardDeviation(1.5))))"}));
        // The kernel's window option picks the statistic class, nearestNeighbor or fixedWindow. A
        // named distribution such as normal gives a distribution statistic and keeps x on X.
        assertEquals("NearestNeighborDensityStatistic", chain(elements[0]));
        assertEquals("FixedWindowDensityStatistic", chain(elements[1]));
        assertEquals("DistributionStatistic", chain(elements[2]));
        assertEquals("x", elements[2].getX().getId());
    }

    @Test
    public void smoothersAndRegionsBecomeTheirStatistics() throws Exception {
        ElementSpecification[] elements = elements(translate(new String[] {
            "ELEMENT: line(position(smooth.loess.triweight(x*y, proportion(0.5))))",
            "ELEMENT: area(position(region.confi.smooth.linear(x*y, alpha(0.9))))",
            "ELEMENT: interval(position(region.spread.sd(a*y)))"}));
        // smooth and region.confi.smooth each give one statistic. region.spread.sd gives a summary
        // statistic whose method is SD.
        assertEquals("SmoothStatistic", chain(elements[0]));
        assertEquals("RegionStatistic", chain(elements[1]));
        assertEquals(SummaryType.SD, ((SummaryStatisticSpecification) statistics(elements[2])[0]).getMethod());
    }

    @Test
    public void linksAndLayoutsWithTheEdgesAttachedToTheLaidOutPoints() throws Exception {
        ElementSpecification[] elements = elements(translate(new String[] {
            "ELEMENT: edge(position(link.mst(x*y)))",
            "ELEMENT: point(position(layout.network(node(a), from(b), to(c))))",
            "ELEMENT: edge(position(layout.network(node(a), from(b), to(c))))",
            "ELEMENT: edge(position(layout.network(1*y, node(a), from(b), to(c))))"}));
        assertEquals("LinkStatistic", chain(elements[0]));

        assertTrue(elements[1] instanceof PointSpecification);
        // The point keeps its layout statistic, with a as nodes, b as the from variable and a grid
        // initial layout.
        GraphLayoutStatisticSpecification layout = (GraphLayoutStatisticSpecification) statistics(elements[1])[0];
        assertEquals("a", layout.getNodesVariable().getId());
        assertEquals("b", layout.getEdgeFromVariable().getId());
        assertEquals(GraphLayoutType.GRID, layout.getInitialLayoutChild().getType());

        // Equal layouts on the edges become attachments to the points; an edge without axis
        // variables is placed on its from and to variables.
        assertTrue(elements[2] instanceof EdgeSpecification);
        assertEquals("Attach", chain(elements[2]));
        // The edge without axis variables keeps one PositionSpecification. The edge given 1*y
        // keeps y on its Y axis and has none.
        assertEquals(1, elements[2].findDescendantsOfType(PositionSpecification.class).length);
        assertEquals("Attach", chain(elements[3]));
        assertEquals("y", elements[3].getY().getId());
        assertEquals(0, elements[3].findDescendantsOfType(PositionSpecification.class).length);
    }

    @Test(expected = UnsupportedFeatureException.class)
    public void jointDensityOnTwoDimensionsIsRefused() throws Exception {
        // A joint density on the two variables x*y is refused as unsupported.
        translate(new String[] {"ELEMENT: line(position(density.kernel.gaussian.joint(x*y)))"});
    }

    @Test
    public void elementScaleNamingNoScaleStatementIsUnrecognized() throws Exception {
        // Catches the exception to check that its message names s1; fail runs only if translation
        // succeeds.
        try {
            translate(new String[] {"ELEMENT: point(position(x*y), scale(s1))"});
            fail("expected UnrecognizedIdentifierException");
        } catch (UnrecognizedIdentifierException e) {
            assertTrue(e.getMessage().indexOf("s1") >= 0);
        }
    }

    private static VisualizationSpecification translate(String[] lines) throws Exception {
        // Copies DATA and then the test's lines into a new array, so the shared DATA array itself
        // is never changed.
        String[] all = new String[DATA.length + lines.length];
        System.arraycopy(DATA, 0, all, 0, DATA.length);
        System.arraycopy(lines, 0, all, DATA.length, lines.length);
        return Translations.translate(all);
    }

    private static ElementSpecification[] elements(VisualizationSpecification vis) {
        return (ElementSpecification[]) vis.findDescendantsOfType(ElementSpecification.class);
    }

    private static StatisticSpecification[] statistics(ElementSpecification element) {
        // Keeps only the statistic children, in child order, and skips positions and any other
        // children. The raw List is then turned into a typed array.
        Specification[] children = element.getChildren();
        List result = new ArrayList();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof StatisticSpecification) {
                result.add(children[i]);
            }
        }
        return (StatisticSpecification[]) result.toArray(new StatisticSpecification[result.size()]);
    }

    /** The statistics of the element, in order, by class name without "Specification". */
    private static String chain(ElementSpecification element) {
        // The Specification suffix is cut off by length, so each statistic class name must end
        // with it. An element without statistics gives the empty string.
        StatisticSpecification[] statistics = statistics(element);
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < statistics.length; i++) {
            String name = statistics[i].getClass().getSimpleName();
            result.append(i == 0 ? "" : " ").append(name.substring(0, name.length() - "Specification".length()));
        }
        return result.toString();
    }
}
