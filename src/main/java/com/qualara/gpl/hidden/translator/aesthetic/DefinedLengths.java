package com.qualara.gpl.hidden.translator.aesthetic;

import com.qualara.vis.specification.Length;

import java.util.HashMap;
import java.util.Map;

/**
 * The lengths of the predefined GPL size constants, such as size.small. The
 * names must match the size constants that GplLibrary defines.
 */
final class DefinedLengths {

    private static final Map lengths = new HashMap();
    static {
        lengths.put("tiny", new Length("2px"));
        lengths.put("small", new Length("4px"));
        lengths.put("medium", new Length("8px"));
        lengths.put("large", new Length("12px"));
        lengths.put("huge", new Length("20px"));
    }

    private DefinedLengths() {
    }

    /**
     * Returns the length of a size name, or null if the name is not predefined.
     */
    static Length get(String name) {
        return (Length) lengths.get(name);
    }
}
