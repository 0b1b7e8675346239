package com.qualara.vis.util;

import java.awt.Color;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The named colors, and the parsing of hexadecimal color text such as "#f80"
 * or "#ff8800". The names are also those of the GPL color constants.
 */
public final class NamedColor {

    /** Names and RGB values, in parallel. */
    private static final String[] NAMES = {
        "black", "white", "red", "green", "blue", "yellow", "cyan", "magenta",
        "gray", "grey", "lightgray", "darkgray", "orange", "pink", "purple", "brown",
        "navy", "teal", "olive", "maroon", "lime", "aqua", "fuchsia", "silver",
        "gold", "beige", "tan", "violet", "indigo", "turquoise", "salmon", "coral",
        "khaki", "crimson", "lightblue", "darkblue", "lightgreen", "darkgreen", "darkred", "ivory"
    };
    private static final int[] VALUES = {
        0x000000, 0xffffff, 0xff0000, 0x008000, 0x0000ff, 0xffff00, 0x00ffff, 0xff00ff,
        0x808080, 0x808080, 0xd3d3d3, 0xa9a9a9, 0xffa500, 0xffc0cb, 0x800080, 0xa52a2a,
        0x000080, 0x008080, 0x808000, 0x800000, 0x00ff00, 0x00ffff, 0xff00ff, 0xc0c0c0,
        0xffd700, 0xf5f5dc, 0xd2b48c, 0xee82ee, 0x4b0082, 0x40e0d0, 0xfa8072, 0xff7f50,
        0xf0e68c, 0xdc143c, 0xadd8e6, 0x00008b, 0x90ee90, 0x006400, 0x8b0000, 0xfffff0
    };

    private static final Map colors = new LinkedHashMap();
    static {
        for (int i = 0; i < NAMES.length; i++) {
            colors.put(NAMES[i], new Color(VALUES[i]));
        }
    }

    private NamedColor() {
    }

    /**
     * Returns the color of a name, or of a "#" followed by 3 or 6 hexadecimal
     * digits; null if the text is neither.
     */
    public static Color getColor(String name) {
        if (!name.startsWith("#")) {
            return (Color) colors.get(name);
        }
        String hex = name.substring(1);
        if (hex.length() == 3) {
            hex = new StringBuffer().append(hex.charAt(0)).append(hex.charAt(0)).append(hex.charAt(1))
                    .append(hex.charAt(1)).append(hex.charAt(2)).append(hex.charAt(2)).toString();
        }
        if (!hex.matches("[0-9a-fA-F]{6}")) {
            return null;
        }
        return new Color(Integer.parseInt(hex, 16));
    }

    /**
     * The color names, in table order.
     */
    public static Set getNames() {
        return Collections.unmodifiableSet(colors.keySet());
    }
}
