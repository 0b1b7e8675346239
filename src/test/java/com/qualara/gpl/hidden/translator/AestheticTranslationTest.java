/*
 * Runs GPL element, scale and guide lines through Translations.translate on top of one shared set
 * of DATA declarations, then searches the resulting specification tree. Most tests check three
 * things: which aesthetics, legends and styles come out, which values they carry, and which errors
 * bad constants raise. Results are found with findDescendantsOfType or Translations.only. Where
 * the order of the results is not fixed by the test, the code picks them apart by a property, such
 * as affect or target count, instead of by index.
 */
package com.qualara.gpl.hidden.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorAffectType;
import com.qualara.vis.specification.aesthetic.ColorMappingSpecification;
import com.qualara.vis.specification.aesthetic.DashAestheticSpecification;
import com.qualara.vis.specification.aesthetic.DashMappingSpecification;
import com.qualara.vis.specification.aesthetic.DashType;
import com.qualara.vis.specification.aesthetic.ShapeAestheticSpecification;
import com.qualara.vis.specification.aesthetic.SizeAestheticSpecification;
import com.qualara.vis.specification.aesthetic.SplitAestheticSpecification;
import com.qualara.vis.specification.aesthetic.TransparencyAestheticSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.CategoricalDomainSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.element.PathSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;
import com.qualara.vis.specification.legend.LegendTargetSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.specification.style.SymbolType;
import com.qualara.vis.util.NamedColor;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * Aesthetics and legends, from GPL text to the specification. The model has getters only for
 * what the translator reads back, so other values are checked with equivalent(): a spec built
 * with the expected values, or a copy of the result given the expected values, must be
 * equivalent to the result.
 */
public class AestheticTranslationTest {

    /**
     * x and g are declared with unit.category() and y and w are not. Later tests depend on this:
     * g+x gives a categorical domain, and the facet test needs a categorical g.
     */
    private static final String[] DATA = {
        "SOURCE: s = userSource(id(\"d\"))",
        "DATA: x = col(source(s), name(\"x\"), unit.category())",
        "DATA: y = col(source(s), name(\"y\"))",
        "DATA: g = col(source(s), name(\"g\"), unit.category())",
        "DATA: w = col(source(s), name(\"w\"))"
    };

    /**
     * Every test's lines are translated after the same DATA lines, so x, y, g and w are always
     * defined.
     */
    private static VisualizationSpecification translate(String[] lines) throws Exception {
        return Translations.translate(DATA, lines);
    }

    /**
     * Returns every descendant of the given type. The mapping tests index the result, so they rely
     * on it following the order of the scale's map.
     */
    private static Specification[] find(Specification root, Class type) {
        return root.findDescendantsOfType(type);
    }

    /**
     * Keeps the order of the variables. Callers put the result in a HashSet, so that order is
     * never checked.
     */
    private static String[] ids(VariableSpecification[] variables) {
        String[] result = new String[variables.length];
        for (int i = 0; i < variables.length; i++) {
            result[i] = variables[i].getId();
        }
        return result;
    }

    /**
     * A variable in color() and a summary of a variable in size() each give one aesthetic. color()
     * affects the MAIN (interior) colour.
     */
    @Test
    public void colorAndSizeFromVariablesGetALegendEach() throws Exception {
        VisualizationSpecification vis = translate(new String[] {
            "ELEMENT: point(position(x*y), color(g), size(summary.mean(w)))"});
        ColorAestheticSpecification color = (ColorAestheticSpecification) Translations.only(vis, ColorAestheticSpecification.class);
        assertEquals("g", color.getVariable().getId());
        assertSame(ColorAffectType.MAIN, color.getAffect());
        SizeAestheticSpecification size = (SizeAestheticSpecification) Translations.only(vis, SizeAestheticSpecification.class);
        assertEquals("w", size.getVariable().getId());
        assertSame(SummaryType.MEAN, size.getSummaryChild().getMethod());

        // Each aesthetic gets its own legend with exactly one target. Comparing the targets as a
        // set lets the two legends come out in either order.
        Specification[] legends = find(vis, LegendSpecification.class);
        assertEquals(2, legends.length);
        HashSet targets = new HashSet();
        for (int i = 0; i < legends.length; i++) {
            LegendTargetSpecification[] t = ((LegendSpecification) legends[i]).getLegendTargetSpecifications();
            assertEquals(1, t.length);
            targets.add(t[0].getAesthetic());
        }
        assertEquals(new HashSet(Arrays.asList(new Object[] {color, size})), targets);
    }

    @Test
    public void constantsGoIntoTheElementStyleWithoutLegends() throws Exception {
        VisualizationSpecification vis = translate(new String[] {
            "ELEMENT: point(position(x*y), color(color.red), color.exterior(color.\"00ff00\"), shape(shape.square),"
                + " size(size.large), texture.pattern(texture.pattern.mesh), visible(visible.false))",
            "ELEMENT: line(position(x*y), size(size.\"3px\"), shape(shape.dash), transparency(transparency.\"0.25\"))",
            "ELEMENT: path(position(x*y), shape(shape.\"square\"))"});
        // Constants create no aesthetic at all, so they also create no legend.
        assertEquals(0, find(vis, AestheticSpecification.class).length);
        assertEquals(0, find(vis, LegendSpecification.class).length);

        // The expected point style sets opacity 1 for both colours, so an opaque colour constant
        // also fixes the opacity. size.large is expected as 12px, and texture.pattern.mesh as
        // pattern index 1.
        StyleSpecification point = new StyleSpecification();
        point.setColor(NamedColor.getColor("red"));
        point.setOpacity(new Float(1));
        point.setSecondaryColor(NamedColor.getColor("#00ff00"));
        point.setSecondaryColorOpacity(new Float(1));
        point.setSymbol(SymbolType.get("square"));
        point.setSize(new Length("12px"));
        point.setPatternIndex(new Integer(1));
        point.setVisible(Boolean.FALSE);
        ElementSpecification element = (ElementSpecification) Translations.only(vis, PointSpecification.class);
        // The translator is expected to write the constants into the style of the element's first
        // style part.
        assertTrue(point.equivalent(element.getStyle(element.getStyleParts()[0])));

        // On a line, size() becomes the width rather than the size, and shape.dash becomes the
        // dash array of DashType "dash". Transparency is inverted into opacity, so transparency
        // 0.25 becomes opacity 1 - 0.25 = 0.75.
        StyleSpecification line = new StyleSpecification();
        line.setWidth(new Length("3px"));
        line.setStrokeDashing(((DashType) DashType.get("dash", DashType.class)).getDashArray());
        line.setOpacity(new Float(0.75));
        element = (ElementSpecification) Translations.only(vis, LineSpecification.class);
        assertTrue(line.equivalent(element.getStyle(element.getStyleParts()[0])));

        // A quoted shape name such as "square" is read the same way as shape.square, and on a path
        // it sets the symbol.
        StyleSpecification path = new StyleSpecification();
        path.setSymbol(SymbolType.get("square"));
        element = (ElementSpecification) Translations.only(vis, PathSpecification.class);
        assertTrue(path.equivalent(element.getStyle(element.getStyleParts()[0])));
    }

    @Test
    public void aestheticScalesSetMappingsBoundsAndMissingValues() throws Exception {
        VisualizationSpecification vis = translate(new String[] {
            "SCALE: cat(aesthetic(aesthetic.color), map((\"a\", color.red), (\"b\", color.\"0000ff\")), aestheticMissing(color.green))",
            "SCALE: linear(aesthetic(aesthetic.color.exterior), aestheticMinimum(color.\"ff0000\"), aestheticMaximum(color.blue))",
            "SCALE: linear(aesthetic(aesthetic.transparency), aestheticMissing(transparency.\"0.3\"))",
            "SCALE: cat(aesthetic(aesthetic.split))",
            "ELEMENT: point(position(x*y), color(g+x), color.exterior(w), transparency(w), split(g))"});
        // The interior and exterior colour aesthetics may come back in either order, so they are
        // told apart by their affect.
        Specification[] colors = find(vis, ColorAestheticSpecification.class);
        assertEquals(2, colors.length);
        ColorAestheticSpecification interior = (ColorAestheticSpecification) colors[0];
        ColorAestheticSpecification exterior = (ColorAestheticSpecification) colors[1];
        if (interior.getAffect() != ColorAffectType.MAIN) {
            interior = exterior;
            exterior = (ColorAestheticSpecification) colors[0];
        }

        // The result is cloned and given the expected value. The clone can only be equivalent to
        // the result if the result already held that value, here a missing colour of green.
        ColorAestheticSpecification expected = (ColorAestheticSpecification) interior.clone();
        expected.setMissing(NamedColor.getColor("green"));
        assertTrue(expected.equivalent(interior));
        Specification[] mappings = find(interior, ColorMappingSpecification.class);
        assertEquals(2, mappings.length);
        // The mappings follow the order of the map. The quoted "0000ff" is expected to equal
        // "#0000ff", because NamedColor needs the "#".
        assertTrue(mapping("a", "red").equivalent(mappings[0]));
        assertTrue(mapping("b", "#0000ff").equivalent(mappings[1]));
        DomainSpecification domain = interior.getDomain();
        assertTrue(domain instanceof CategoricalDomainSpecification);
        // The domain is flattened: it references the variables of g+x, not the blend.
        assertEquals(new HashSet(Arrays.asList(new String[] {"g", "x"})), new HashSet(Arrays.asList(ids(domain.getVariableReferences()))));

        // On a linear scale, aestheticMinimum and aestheticMaximum become the aesthetic's low and
        // high colours.
        expected = (ColorAestheticSpecification) exterior.clone();
        expected.setLow(NamedColor.getColor("#ff0000"));
        expected.setHigh(NamedColor.getColor("blue"));
        assertTrue(expected.equivalent(exterior));

        TransparencyAestheticSpecification transparency = (TransparencyAestheticSpecification) Translations.only(vis, TransparencyAestheticSpecification.class);
        TransparencyAestheticSpecification expectedTransparency = (TransparencyAestheticSpecification) transparency.clone();
        // The missing value of a transparency scale is kept as 0.3. It is not inverted, unlike the
        // 0.25 to 0.75 of the element constant above.
        expectedTransparency.setMissing(new Double(0.3));
        assertTrue(expectedTransparency.equivalent(transparency));

        assertEquals("g", ((SplitAestheticSpecification) Translations.only(vis, SplitAestheticSpecification.class)).getVariable().getId());
    }

    /**
     * Builds the expected mapping from one category value to one colour. The colour is looked up
     * by name, or by hex text starting with "#".
     */
    private static ColorMappingSpecification mapping(String from, String color) {
        ColorMappingSpecification result = new ColorMappingSpecification();
        result.setFrom(new DataValue(from));
        result.setToAesthetic(NamedColor.getColor(color));
        return result;
    }

    @Test
    public void aMappedExteriorShapeDashesTheOutlineByTheScaleMap() throws Exception {
        // A mapped shape.exterior gives a dash aesthetic, not a shape aesthetic. Each map entry
        // becomes a dash mapping holding a dash array.
        DashAestheticSpecification dash = (DashAestheticSpecification) Translations.only(translate(new String[] {
            "SCALE: cat(aesthetic(aesthetic.shape.exterior), map((\"a\", shape.dash), (\"b\", shape.dot)))",
            "ELEMENT: point(position(x*y), shape.exterior(g))"}), DashAestheticSpecification.class);
        assertEquals("g", dash.getVariable().getId());
        Specification[] mappings = find(dash, DashMappingSpecification.class);
        assertEquals(2, mappings.length);
        // Only the first mapping is compared in full. "a" must map to the same dash array that
        // DashType "dash" defines.
        DashMappingSpecification expected = new DashMappingSpecification();
        expected.setFrom(new DataValue("a"));
        expected.setToAesthetic(((DashType) DashType.get("dash", DashType.class)).getDashArray());
        assertTrue(expected.equivalent(mappings[0]));
    }

    @Test
    public void aCategoricalColourOnAnAxisIsNotSplitButOnAFacetItIs() throws Exception {
        // In a position of three dimensions only the third is a facet.
        assertTrue(isUnsplit("ELEMENT: point(position(g*y*x), color(g))"));
        // In y*w*g the categorical g is the third dimension, so it is a facet and its colour is
        // split. In g*y*x, g lies on the first axis and its colour is not split.
        assertFalse(isUnsplit("ELEMENT: point(position(y*w*g), color(g))"));
    }

    /**
     * Returns true only when the result's splitting is equivalent to FALSE. The clone differs from
     * the result in nothing but splitting.
     */
    private static boolean isUnsplit(String element) throws Exception {
        AestheticSpecification color = (AestheticSpecification) Translations.only(translate(new String[] {element}),
            ColorAestheticSpecification.class);
        AestheticSpecification unsplit = (AestheticSpecification) color.clone();
        unsplit.setSplitting(Boolean.FALSE);
        return unsplit.equivalent(color);
    }

    @Test
    public void legendsAreCombinedLabelledAndExcluded() throws Exception {
        // Color and shape on the same blend g+x share one legend, which takes the "Group" label.
        // null() removes the size legend, and the transparency on w keeps a separate, unlabelled
        // legend, so two legends remain.
        VisualizationSpecification vis = translate(new String[] {
            "GUIDE: legend(aesthetic(aesthetic.color), label(\"Group\"))",
            "GUIDE: legend(aesthetic(aesthetic.size), null())",
            "ELEMENT: point(position(x*y), color(g+x), shape(g+x), size(w), transparency(w))"});
        Specification[] legends = find(vis, LegendSpecification.class);
        assertEquals(2, legends.length);
        LegendSpecification shared = (LegendSpecification) legends[0];
        LegendSpecification other = (LegendSpecification) legends[1];
        // Which legend comes first is not assumed. The shared one is found as the one with two
        // targets.
        if (shared.getLegendTargetSpecifications().length != 2) {
            shared = other;
            other = (LegendSpecification) legends[0];
        }

        LegendTargetSpecification[] targets = shared.getLegendTargetSpecifications();
        assertEquals(2, targets.length);
        // The targets keep the element's order: color first, then shape. Both targets must point
        // to the very same domain object.
        assertSame(Translations.only(vis, ColorAestheticSpecification.class), targets[0].getAesthetic());
        assertSame(Translations.only(vis, ShapeAestheticSpecification.class), targets[1].getAesthetic());
        assertTrue(new LabelSpecification("Group").equivalent(Translations.only(shared, LabelSpecification.class)));
        // The shared domain is flattened: it references the variables of g+x, not the blend.
        assertSame(targets[0].getDomain(), targets[1].getDomain());
        assertEquals(new HashSet(Arrays.asList(new String[] {"g", "x"})),
            new HashSet(Arrays.asList(ids(targets[0].getDomain().getVariableReferences()))));

        targets = other.getLegendTargetSpecifications();
        assertEquals(1, targets.length);
        assertSame(Translations.only(vis, TransparencyAestheticSpecification.class), targets[0].getAesthetic());
        // The label of the color guide goes only to the legend that holds the color target.
        assertEquals(0, find(other, LabelSpecification.class).length);
    }

    @Test
    public void aQuotedShapeThatIsNoShapeIsInvalid() throws Exception {
        // A quoted shape that names no shape raises InvalidSystemConstantException. A quoted
        // colour that is no colour raises UnrecognizedIdentifierException instead, as the next
        // test shows.
        assertCause(InvalidSystemConstantException.class, "ELEMENT: point(position(x*y), shape(shape.\"nosuch\"))");
    }

    @Test
    public void aQuotedColourThatIsNoColourIsUnrecognized() throws Exception {
        assertCause(UnrecognizedIdentifierException.class, "ELEMENT: point(position(x*y), color(color.\"zzzz\"))");
    }

    /** The element pool wraps every failure of an aesthetic in a TranslationFailureException. */
    private static void assertCause(Class expected, String element) throws Exception {
        // The cause's class must match exactly, so a subclass fails. A translation that throws
        // nothing reaches fail(), and an exception of any other type escapes and fails the test.
        try {
            translate(new String[] {element});
            fail("no exception");
        } catch (TranslationFailureException e) {
            assertSame(expected, e.getCause().getClass());
        }
    }
}
