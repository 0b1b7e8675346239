package com.qualara.gpl.hidden.translator;

import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationConverter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Titles of a graph whose axes are outside: the title frame comes first, then spacers that
 * reserve room for the opposite axis's label and ticks.
 */
public class TitleTranslationTest {

    @Test
    public void titleOfAFixedGraphGetsSpacersForAnOppositeAxis() throws Exception {
        Specification[] frames = Translations.translate(new String[] {
            "SOURCE: s = csvSource(file(\"cars.csv\"))",
            "DATA: x = col(source(s), name(\"horsepower\"))",
            "DATA: y = col(source(s), name(\"mpg\"))",
            "GRAPH: begin(origin(10%, 10%), scale(80%, 80%))",
            "GUIDE: axis(dim(1), label(\"X\"), opposite())",
            "GUIDE: text.title(label(\"T\"))",
            "ELEMENT: point(position(x*y))",
            "GRAPH: end()"}).findDescendantsOfType(LabelFrameSpecification.class);

        assertEquals(4, frames.length);
        assertEquals("T", SpecificationConverter.getAttributes(frames[0]).get("text"));
        for (int i = 1; i < frames.length; i++) {
            assertEquals("", SpecificationConverter.getAttributes(frames[i]).get("text"));
        }
    }
}
