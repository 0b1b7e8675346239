/*
 * Checks how GUIDE axis statements are translated. Each test adds its GUIDE and ELEMENT lines to
 * the shared cars data lines and runs them through the Translations helper. It then inspects the
 * axes held by the resulting DimensionSpecification and FacetLevelSpecification nodes. Expected
 * tick and level specs are built by hand, so the tests rely on how equivalent() treats fields left
 * unset. A conflicting pair of axes is expected to raise TranslationFailureException.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.axis.GridlineSpecification;
import com.qualara.vis.specification.axis.MajorTicksSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.facet.FacetLevelSpecification;
import com.qualara.vis.specification.format.DateTimeFormatSpecification;
import com.qualara.vis.specification.format.DateTimeType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Axis guides, from GPL text to the axes of the graph's dimensions and facet levels. Values
 * without getters are checked with equivalent() against a spec built with the expected values.
 */
public class GuideTranslationTest {

    /**
     * These lines define the source and three columns that every test shares. Column c is
     * categorical, so placing it third in x*y*c yields a facet level rather than a third
     * dimension, as the second test expects.
     */
    private static final String[] DATA = {
        "SOURCE: s = csvSource(file(\"cars.csv\"))",
        "DATA: x = col(source(s), name(\"horsepower\"))",
        "DATA: y = col(source(s), name(\"mpg\"))",
        "DATA: c = col(source(s), name(\"origin\"), unit.category())"
    };

    /**
     * Puts DATA first, so each test lists only its own GUIDE and ELEMENT lines.
     */
    private static VisualizationSpecification translate(String[] lines) throws Exception {
        return Translations.translate(DATA, lines);
    }

    @Test
    public void axesTakeLabelTicksGridlinesFormatAndPosition() throws Exception {
        // dim(1) gets two axes: a labelled one with tick options, and an opposite one with
        // ticks(null()). dim(2) gets a date format and percent().
        com.qualara.vis.specification.Specification[] dimensions = translate(new String[] {
            "GUIDE: axis(dim(1), label(\"Power\", \" hp\"), start(10), delta(5), gridlines())",
            "GUIDE: axis(dim(1), opposite(), ticks(null()))",
            "GUIDE: axis(dim(2), format.date(), percent())",
            "ELEMENT: point(position(x*y))"}).findDescendantsOfType(DimensionSpecification.class);
        // x*y yields exactly two dimensions, x first and then y.
        assertEquals(2, dimensions.length);

        // The two dim(1) axes keep the order of their GUIDE statements, so index 0 is the plain
        // axis and index 1 is the opposite one.
        AxisSpecification[] x = ((DimensionSpecification) dimensions[0]).getAxisSpecifications();
        assertEquals(2, x.length);
        // The two label arguments are concatenated, so "Power" and " hp" give "Power hp".
        assertEquals("Power hp", SpecificationConverter.getAttributes(x[0].getLabel()).get("text"));
        // In the expected ticks, start(10) becomes base 10.0, delta(5) becomes the delta and
        // gridlines() becomes a gridline child.
        MajorTicksSpecification ticks = new MajorTicksSpecification();
        ticks.setBase(new DataValue(10.0));
        ticks.setDelta(new Double(5));
        ticks.setGridLinesChild(new GridlineSpecification());
        assertTrue(ticks.equivalent(x[0].getMajorTickChild()));
        // An axis without opposite() leaves the flag null rather than setting it to FALSE.
        assertNull(x[0].getOpposite());
        assertEquals(Boolean.TRUE, x[1].getOpposite());
        // ticks(null()) removes the tick child entirely, and this axis had no label.
        assertNull(x[1].getMajorTickChild());
        assertNull(x[1].getLabel());

        AxisSpecification y = ((DimensionSpecification) dimensions[1]).getAxisSpecifications()[0];
        // percent() shows up only as the "transform" attribute with value "percent".
        assertEquals("percent", SpecificationConverter.getAttributes(y).get("transform"));
        ticks = new MajorTicksSpecification();
        // format.date() becomes a DATE date-time label format on otherwise default ticks.
        DateTimeFormatSpecification format = new DateTimeFormatSpecification();
        format.setBaseFormat(DateTimeType.DATE);
        ticks.setLabelFormatChild(format);
        assertTrue(ticks.equivalent(y.getMajorTickChild()));
    }

    @Test
    public void aNullAxisIsDroppedAndAFacetAxisSetsTheLevelGap() throws Exception {
        // axis(dim(2), null()) suppresses the y axis. The dim(3) axis lands on the facet level,
        // because c is the third position term.
        VisualizationSpecification vis = translate(new String[] {
            "GUIDE: axis(dim(2), null())",
            "GUIDE: axis(dim(3), label(\"Origin\"), gap(10px))",
            "ELEMENT: point(position(x*y*c))"});
        com.qualara.vis.specification.Specification[] dimensions = vis.findDescendantsOfType(DimensionSpecification.class);
        assertEquals(2, dimensions.length);
        // The suppressed axis leaves dim(2) with no axis specs at all, not an empty axis.
        assertEquals(0, ((DimensionSpecification) dimensions[1]).getAxisSpecifications().length);

        // The expected level has index 1, a 10px gap and one labelled axis. That axis has a
        // default tick child, which is expected even though no tick option was given.
        FacetLevelSpecification level = new FacetLevelSpecification(new Integer(1));
        level.setGap(new Length("10px"));
        AxisSpecification axis = new AxisSpecification();
        axis.setLabel("Origin");
        axis.setMajorTickChild(new MajorTicksSpecification());
        level.addAxis(axis);
        // only() also asserts that exactly one facet level exists.
        assertTrue(level.equivalent(Translations.only(vis, FacetLevelSpecification.class)));
    }

    /**
     * Neither axis uses opposite(), so both claim the same side. In the first test, opposite() is
     * what lets dim(1) carry two axes.
     */
    @Test(expected = TranslationFailureException.class)
    public void twoAxesOnOneSideOfADimensionFail() throws Exception {
        translate(new String[] {
            "GUIDE: axis(dim(1), label(\"A\"))",
            "GUIDE: axis(dim(1), label(\"B\"))",
            "ELEMENT: point(position(x*y))"});
    }
}
