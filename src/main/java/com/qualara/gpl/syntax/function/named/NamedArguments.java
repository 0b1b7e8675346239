/*
 * Picks out, from a named argument, the function calls whose parameter types are visual ones such
 * as colour, hue, pattern, shape, transparency and size, plus the label if asked. The fixed set of
 * those types is looked up once from the shared library instance when the class loads. The static
 * method then filters the argument's type-to-call map against that set.
 */
package com.qualara.gpl.syntax.function.named;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.function.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Various operations that may be performed on named arguments
 */
public final class NamedArguments {

    private static final Library lib;

    private static final Set aestheticTypes;

    static {
        lib = GplLibrary.getInstance();

        // Each of the 15 names is resolved through the library at class load, so the set holds
        // whatever types the library returns for them.
        aestheticTypes = new HashSet(Arrays
                .asList(new Type[] { lib.getType("BrightnessExterior"), lib.getType("BrightnessInterior"),
                        lib.getType("ColorExterior"), lib.getType("ColorInterior"), lib.getType("HueExterior"),
                        lib.getType("HueInterior"), lib.getType("PatternExterior"), lib.getType("PatternInterior"),
                        lib.getType("SaturationExterior"), lib.getType("SaturationInterior"), lib.getType("Size"),
                        lib.getType("ShapeExterior"), lib.getType("ShapeInterior"), lib.getType("TransparencyExterior"),
                        lib.getType("TransparencyInterior"), }));
    }

    private NamedArguments() {
    }

    /**
     * Returns the function calls for the aesthetic types in the given {@link NamedArgument}
     */
    public static List getAestheticFunctionCalls(NamedArgument arg, boolean includeLabel) {
        Map args = arg.getArguments();
        List functionCalls = new ArrayList();

        // Walks the map returned by NamedArgument.getArguments, whose backing LinkedHashMap keeps
        // parameters in the order they were added, so the returned list follows that order.
        for (Iterator iter = args.keySet().iterator(); iter.hasNext();) {
            Type element = (Type) iter.next();
            if (aestheticTypes.contains(element)) {
                functionCalls.add(args.get(element));
            } else if (includeLabel && element.equals(lib.getType("Label"))) {
                functionCalls.add(args.get(element));
            }
        }
        return functionCalls;
    }
}
