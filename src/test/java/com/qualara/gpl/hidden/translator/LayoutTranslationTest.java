/*
 * Checks PAGE and GRAPH layout translation. Each test appends block statements to one data string
 * and translates the whole text. It then reads LocationSpecification parts from the visualization
 * and its graphs, the alignment links between graphs, and the legends. The helpers turn locations
 * and alignments into bracketed strings, so each assertion compares one string and also checks the
 * order in which parts are emitted.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.translator.UnsupportedFeatureException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.layout.LocationSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * PAGE and GRAPH blocks: the page scale sizes the visualization, and each graph's origin and
 * scale place its frame on the page.
 */
public class LayoutTranslationTest {

    /**
     * DATA is a single newline-terminated string, so block lines can be concatenated straight
     * after it.
     */
    private static final String DATA = "SOURCE: s = csvSource(file(\"cars.csv\"))\n"
        + "DATA: x = col(source(s), name(\"horsepower\"))\n"
        + "DATA: y = col(source(s), name(\"mpg\"))\n";

    private static VisualizationSpecification translate(String graphs) throws Exception {
        // The whole program is passed as one array element, and the helper adds the final newline.
        return Translations.translate(new String[] {DATA + graphs});
    }

    @Test
    public void thePageScaleSetsTheWidthAndHeight() throws Exception {
        // The page scale units are kept as written: 600px becomes the width and 4in becomes the
        // height.
        VisualizationSpecification vis = translate("PAGE: begin(scale(600px, 4in))\n"
            + "ELEMENT: point(position(x*y))\nPAGE: end()");
        // Only direct children of the visualization are collected, so the locations on nested
        // graphs are not counted here.
        List locations = new ArrayList();
        Specification[] children = vis.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof LocationSpecification) {
                locations.add(children[i]);
            }
        }
        assertEquals("[width=600px, height=4in]",
            describe((LocationSpecification[]) locations.toArray(new LocationSpecification[0])));
    }

    /**
     * Percent lengths in a page scale are rejected instead of being translated.
     */
    @Test(expected = UnsupportedFeatureException.class)
    public void aPageScaleInPercentIsUnsupported() throws Exception {
        translate("PAGE: begin(scale(50%, 50%))\nELEMENT: point(position(x*y))\nPAGE: end()");
    }

    /**
     * Worked example: graph 1 spans x 50..250 and y 40..140. Graph 2 spans x 300..500, and its y
     * runs from 40-100=-60 to 40. The offsets are the smallest left (50) and top (-60). Graph 1
     * becomes left 0, right 200, top 40+60=100, bottom 140+60=200. Graph 2 becomes left 250, right
     * 450, top 0, bottom 100. Both graphs get axes outside.
     */
    @Test
    public void graphsInPixelsArePlacedFromTheUpperLeftOfThemAll() throws Exception {
        // The second graph's negative scale runs up from its origin, so its top is the highest.
        GraphSpecification[] graphs = graphs(translate("PAGE: begin(scale(600px, 400px))\n"
            + "GRAPH: begin(origin(50px, 40px), scale(200px, 100px))\nELEMENT: point(position(x*y))\nGRAPH: end()\n"
            + "GRAPH: begin(origin(300px, 40px), scale(200px, -100px))\nELEMENT: line(position(x*y))\nGRAPH: end()\n"
            + "PAGE: end()"));
        assertEquals("[left=0px, right=200px, top=100px, bottom=200px]", describe(graphs[0].getLocations()));
        assertEquals("[left=250px, right=450px, top=0px, bottom=100px]", describe(graphs[1].getLocations()));
        assertEquals(Boolean.TRUE, graphs[0].getAxesOutside());
        assertEquals(Boolean.TRUE, graphs[1].getAxesOutside());
    }

    /**
     * Percent frames are not shifted. Graph 1 gets left 10%, right 10+40=50%, top 20% and bottom
     * 20+60=80%. Graph 2's -60% scale runs up from 80% to 20%, and its top and bottom parts come
     * out in the opposite order.
     */
    @Test
    public void graphsInPercentKeepTheirEdges() throws Exception {
        GraphSpecification[] graphs = graphs(translate(
            "GRAPH: begin(origin(10%, 20%), scale(40%, 60%))\nELEMENT: point(position(x*y))\nGRAPH: end()\n"
            + "GRAPH: begin(origin(60%, 80%), scale(30%, -60%))\nELEMENT: line(position(x*y))\nGRAPH: end()"));
        assertEquals("[right=50%, left=10%, bottom=80%, top=20%]", describe(graphs[0].getLocations()));
        assertEquals("[right=90%, left=60%, top=20%, bottom=80%]", describe(graphs[1].getLocations()));
    }

    @Test
    public void graphsInOneColumnOrRowAreAlignedWithEachOther() throws Exception {
        // The pools are kept in a HashSet, so either graph may be the first; the other is aligned with it.
        Specification[] column = translate(
            "GRAPH: begin(origin(10%, 5%), scale(80%, 40%))\nELEMENT: point(position(x*y))\nGRAPH: end()\n"
            + "GRAPH: begin(origin(10%, 55%), scale(80%, 40%))\nELEMENT: line(position(x*y))\nGRAPH: end()")
            .findDescendantsOfType(GraphSpecification.class);
        // The result holds exactly one entry, meaning only one of the two graphs carries the link.
        assertEquals("[vertical]", alignments(column));
        // The graphs share top and height and differ only in left, so they are expected to be
        // aligned horizontally.
        Specification[] row = translate(
            "GRAPH: begin(origin(5%, 10%), scale(40%, 80%))\nELEMENT: point(position(x*y))\nGRAPH: end()\n"
            + "GRAPH: begin(origin(55%, 10%), scale(40%, 80%))\nELEMENT: line(position(x*y))\nGRAPH: end()")
            .findDescendantsOfType(GraphSpecification.class);
        assertEquals("[horizontal]", alignments(row));
        Specification[] single = translate(
            "GRAPH: begin(origin(10%, 5%), scale(80%, 40%))\nELEMENT: point(position(x*y))\nGRAPH: end()")
            .findDescendantsOfType(GraphSpecification.class);
        // A lone graph has nothing to align with, so the result holds no entries.
        assertEquals("[]", alignments(single));
    }

    @Test
    public void legendsOfGraphsWithoutEdgesAreKept() throws Exception {
        // The second graph has no scale, so its frame has no top or bottom.
        assertEquals(2, translate(
            "GRAPH: begin(origin(10%, 10%), scale(80%, 40%))\nELEMENT: point(position(x*y), color(x))\nGRAPH: end()\n"
            + "GRAPH: begin(origin(10%, 60%))\nELEMENT: point(position(x*y), color(y))\nGRAPH: end()")
            .findDescendantsOfType(LegendSpecification.class).length);
    }

    /** Each alignment of one graph with another of the given ones: "vertical" or "horizontal". */
    private static String alignments(Specification[] graphs) {
        // Entries are added graph by graph, vertical before horizontal, so the string lists every
        // link found.
        List found = new ArrayList();
        for (int i = 0; i < graphs.length; i++) {
            GraphSpecification graph = (GraphSpecification) graphs[i];
            addAlignment(found, "vertical", graph, graph.getAlignWithVertically(), graphs);
            addAlignment(found, "horizontal", graph, graph.getAlignWithHorizontally(), graphs);
        }
        return found.toString();
    }

    private static void addAlignment(List found, String kind, GraphSpecification graph,
                                     GraphSpecification with, Specification[] graphs) {
        // A graph with no link adds nothing to the list.
        if (with != null) {
            // "?" marks a link to the graph itself or to one outside the given array. Any such
            // link makes the string differ from the expected value.
            found.add(with != graph && Arrays.asList(graphs).contains(with) ? kind : "?");
        }
    }

    /** The two graphs, the one drawing points first and the one drawing lines second. */
    private static GraphSpecification[] graphs(VisualizationSpecification vis) {
        // The order of the found graphs is not relied upon. They are reordered by whether a graph
        // contains a LineSpecification.
        Specification[] found = vis.findDescendantsOfType(GraphSpecification.class);
        assertEquals(2, found.length);
        GraphSpecification[] result = {(GraphSpecification) found[0], (GraphSpecification) found[1]};
        if (result[0].findDescendantsOfType(LineSpecification.class).length > 0) {
            result = new GraphSpecification[] {result[1], result[0]};
        }
        return result;
    }

    /**
     * Formats each location as part=fixed value, in the order getLocations returns them.
     */
    private static String describe(LocationSpecification[] locations) {
        List parts = new ArrayList();
        for (int i = 0; i < locations.length; i++) {
            parts.add(locations[i].getPart() + "=" + locations[i].getFixedValue());
        }
        return parts.toString();
    }
}
