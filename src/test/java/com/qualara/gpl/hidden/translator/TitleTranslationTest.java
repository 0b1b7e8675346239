/*
 * Checks how title and footnote GUIDE statements become label frames around the graph. Each test
 * translates a full program and collects the LabelFrameSpecification descendants in tree order. It
 * reads their text through the converter's attributes, their tag through the single
 * ExtensionSpecification each frame holds, and their position through the attachment of their top
 * or bottom location.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.vis.specification.ExtensionSpecification;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;
import com.qualara.vis.specification.SpecificationConverter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Titles and footnotes become label frames chained to the graph frame. Around a graph whose axes
 * are outside, the title frame comes first, then spacers that reserve room for the opposite
 * axis's label and ticks.
 */
public class TitleTranslationTest {

    @Test
    public void titleOfAFixedGraphGetsSpacersForAnOppositeAxis() throws Exception {
        // Percent origin and scale put the axes outside. The opposite() axis on dim(1) then needs
        // room above the graph, next to the title.
        Specification[] frames = Translations.translate(new String[] {
            "SOURCE: s = csvSource(file(\"cars.csv\"))",
            "DATA: x = col(source(s), name(\"horsepower\"))",
            "DATA: y = col(source(s), name(\"mpg\"))",
            "GRAPH: begin(origin(10%, 10%), scale(80%, 80%))",
            "GUIDE: axis(dim(1), label(\"X\"), opposite())",
            "GUIDE: text.title(label(\"T\"))",
            "ELEMENT: point(position(x*y))",
            "GRAPH: end()"}).findDescendantsOfType(LabelFrameSpecification.class);

        // Four frames: the title and three spacers.
        assertEquals(4, frames.length);
        assertEquals("T", SpecificationConverter.getAttributes(frames[0]).get("text"));
        for (int i = 1; i < frames.length; i++) {
            // Spacers carry an empty text, so only the title frame shows anything.
            assertEquals("", SpecificationConverter.getAttributes(frames[i]).get("text"));
        }
    }

    @Test
    public void titlesStackDownFromTheTopAndFootnotesUpFromTheBottom() throws Exception {
        // The statements are deliberately out of order, yet the frames are expected in position
        // order from top to bottom.
        Specification vis = Translations.translate(new String[] {
            "SOURCE: s = csvSource(file(\"cars.csv\"))",
            "DATA: x = col(source(s), name(\"horsepower\"))",
            "DATA: y = col(source(s), name(\"mpg\"))",
            "GUIDE: text.subsubtitle(label(\"S\"))",
            "GUIDE: text.footnote(label(\"F\"))",
            "GUIDE: text.title(label(\"T\"))",
            "GUIDE: text.subfootnote(label(\"G\"))",
            "ELEMENT: point(position(x*y))"});
        Specification[] frames = vis.findDescendantsOfType(LabelFrameSpecification.class);
        GraphSpecification graph = (GraphSpecification) Translations.only(vis, GraphSpecification.class);
        // No subtitle was given, but an empty subtitle frame is still expected between the title
        // and the subsubtitle, keeping the stack without a gap.
        String[] texts = {"T", "", "S", "F", "G"};
        String[] positions = {"title", "subtitle", "subsubtitle", "footnote", "subfootnote"};
        assertEquals(texts.length, frames.length);
        for (int i = 0; i < frames.length; i++) {
            assertEquals(texts[i], SpecificationConverter.getAttributes(frames[i]).get("text"));
            // Each frame's tag holds the owning graph's id and the frame's position name, and it
            // is compared by equivalence.
            ExtensionSpecification tag = new ExtensionSpecification();
            tag.put("graphId", graph.getId());
            tag.put("position", positions[i]);
            assertTrue(tag.equivalent(Translations.only(frames[i], ExtensionSpecification.class)));
        }
        // The first title is pinned to the top and each title hangs from the one above; the graph
        // hangs from the last title and sits on the first footnote, the last footnote is pinned.
        assertEquals("0%", location(frames[0], LocationPartType.TOP).getFixedValue().toString());
        // Each title's top hangs from the frame above it.
        assertSame(frames[0], location(frames[1], LocationPartType.TOP).getAttachedTo());
        assertSame(frames[1], location(frames[2], LocationPartType.TOP).getAttachedTo());
        // The graph's top hangs from the last title, and its bottom from the first footnote.
        assertSame(frames[2], location(graph, LocationPartType.TOP).getAttachedTo());
        assertSame(frames[3], location(graph, LocationPartType.BOTTOM).getAttachedTo());
        // The subfootnote sits below the footnote: the footnote's bottom hangs from it, and it is
        // pinned at 100%.
        assertSame(frames[4], location(frames[3], LocationPartType.BOTTOM).getAttachedTo());
        assertEquals("100%", location(frames[4], LocationPartType.BOTTOM).getFixedValue().toString());
    }

    /**
     * Returns the first location of the given part. A missing part throws AssertionError, so the
     * test fails in the same way as an assertion.
     */
    private static LocationSpecification location(Specification frame, LocationPartType part) {
        LocationSpecification[] locations = ((FrameSpecification) frame).getLocations();
        for (int i = 0; i < locations.length; i++) {
            if (locations[i].getPart() == part) {
                return locations[i];
            }
        }
        throw new AssertionError("no " + part + " location");
    }
}
