package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.parser.GplParser;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;

/**
 * Test helper: parses and translates GPL text as a caller of the library joins the two steps.
 */
final class Translations {

    private Translations() {
    }

    /** Parses the lines, joined by newlines, and translates them. */
    static VisualizationSpecification translate(String[] lines) throws Exception {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            text.append(lines[i]).append('\n');
        }
        return new GlobalPool(new GplParser().parse(text.toString())).getVisualizationSpecification();
    }

    /** Translates the shared data lines followed by the lines of one test. */
    static VisualizationSpecification translate(String[] data, String[] lines) throws Exception {
        String[] all = new String[data.length + lines.length];
        System.arraycopy(data, 0, all, 0, data.length);
        System.arraycopy(lines, 0, all, data.length, lines.length);
        return translate(all);
    }

    /** Returns the only descendant of the class, failing when there is not exactly one. */
    static Specification only(Specification root, Class type) {
        Specification[] found = root.findDescendantsOfType(type);
        if (found.length != 1) {
            throw new AssertionError("expected one " + type.getName() + ", found " + found.length);
        }
        return found[0];
    }
}
