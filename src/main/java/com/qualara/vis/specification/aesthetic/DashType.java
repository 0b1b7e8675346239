package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.EnumeratedType;
import com.qualara.vis.specification.Length;

/**
 * Dash patterns of a stroke. Each name is also the name of a GPL shape
 * constant, so it must differ from every SymbolType name.
 */
public final class DashType extends EnumeratedType {

    public static final DashType SOLID = new DashType("solid", new String[] {});
    public static final DashType DASH = new DashType("dash", new String[] {"6px", "3px"});
    public static final DashType DOT = new DashType("dot", new String[] {"1px", "3px"});
    public static final DashType DASH_DOT = new DashType("dashDot", new String[] {"6px", "3px", "1px", "3px"});
    public static final DashType DASH_DOT_DOT = new DashType("dashDotDot", new String[] {"6px", "3px", "1px", "3px", "1px", "3px"});
    public static final DashType LONG_DASH = new DashType("longDash", new String[] {"12px", "4px"});

    /** Alternating dash and gap lengths; empty for a solid stroke. */
    private final Length[] dashArray;

    private DashType(String name, String[] lengths) {
        super(name);
        dashArray = new Length[lengths.length];
        for (int i = 0; i < lengths.length; i++) {
            dashArray[i] = new Length(lengths[i]);
        }
    }

    public Length[] getDashArray() {
        return dashArray;
    }
}
