/*
 * Maps each aesthetic library Type to its aesthetic constant, using a table built once when the
 * class loads. convert looks the type up in that fixed 18-entry table and casts the constant to
 * Aesthetic; a type not in the table yields null.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.function.Type;

import java.util.HashMap;
import java.util.Map;

final class AestheticConverter
{
    private static final Library lib = GplLibrary.getInstance();
    private static final Map aesthetics;
    static {
        // Keys and values are resolved by name through the library. The ShapeInterior type maps to
        // the unsuffixed shape constant, while every other interior type maps to a constant ending
        // in ".interior".
        aesthetics = new HashMap(30);
        aesthetics.put(lib.getType("BrightnessExterior"), lib.getConstant("aesthetic.color.brightness.exterior"));
        aesthetics.put(lib.getType("BrightnessInterior"), lib.getConstant("aesthetic.color.brightness.interior"));
        aesthetics.put(lib.getType("ColorExterior"), lib.getConstant("aesthetic.color.exterior"));
        aesthetics.put(lib.getType("ColorInterior"), lib.getConstant("aesthetic.color.interior"));
        aesthetics.put(lib.getType("HueExterior"), lib.getConstant("aesthetic.color.hue.exterior"));
        aesthetics.put(lib.getType("HueInterior"), lib.getConstant("aesthetic.color.hue.interior"));
        aesthetics.put(lib.getType("Label"), lib.getConstant("aesthetic.label"));
        aesthetics.put(lib.getType("PatternExterior"), lib.getConstant("aesthetic.texture.pattern.exterior"));
        aesthetics.put(lib.getType("PatternInterior"), lib.getConstant("aesthetic.texture.pattern.interior"));
        aesthetics.put(lib.getType("SaturationExterior"), lib.getConstant("aesthetic.color.saturation.exterior"));
        aesthetics.put(lib.getType("SaturationInterior"), lib.getConstant("aesthetic.color.saturation.interior"));
        aesthetics.put(lib.getType("Size"), lib.getConstant("aesthetic.size"));
        aesthetics.put(lib.getType("ShapeInterior"), lib.getConstant("aesthetic.shape"));
        aesthetics.put(lib.getType("ShapeExterior"), lib.getConstant("aesthetic.shape.exterior"));
        aesthetics.put(lib.getType("Split"), lib.getConstant("aesthetic.split"));
        aesthetics.put(lib.getType("TransparencyExterior"), lib.getConstant("aesthetic.transparency.exterior"));
        aesthetics.put(lib.getType("TransparencyInterior"), lib.getConstant("aesthetic.transparency.interior"));
        aesthetics.put(lib.getType("Visible"), lib.getConstant("aesthetic.visible"));
    }
    
    private AestheticConverter() {
    }

    /**
     * AestheticBuilder uses this to get the primitive for an aesthetic function's return type, so
     * the lookup relies on library types being equal across calls.
     */
    public static com.qualara.gpl.syntax.primitive.Aesthetic convert(Type type) {
        return (com.qualara.gpl.syntax.primitive.Aesthetic)aesthetics.get(type);
    }
}
