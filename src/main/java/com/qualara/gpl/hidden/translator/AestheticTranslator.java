package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.util.NeverShouldHappenException;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorAffectType;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public abstract class AestheticTranslator {

    protected static final Library lib = GplLibrary.getInstance();

    /**
     * Interior aesthetics map to the main colour affect, and exterior aesthetics map to the
     * secondary one.
     */
    protected static final ColorAffectType INTERIOR = ColorAffectType.MAIN;
    protected static final ColorAffectType EXTERIOR = ColorAffectType.SECONDARY;

    protected Type aestheticMinimum;
    protected Type aestheticMaximum;

    private final Pool pool;

    /**
     * Holds 18 entries. A capacity of 20 becomes a 32-slot table with a resize threshold of 24, so
     * it never resizes.
     */
    private final static Map translators = new HashMap(20);

    static Class colorTranslatorClass;
    static Class hueTranslatorClass;
    static Class saturationTranslatorClass;
    static Class brightnessTranslatorClass;
    static Class transparencyTranslatorClass;
    static Class sizeTranslatorClass;
    static Class splitTranslatorClass;
    static Class labelTranslatorClass;
    static Class shapeInteriorTranslatorClass;
    static Class shapeExteriorTranslatorClass;
    static Class patternInteriorTranslatorClass;
    static Class patternExteriorTranslatorClass;
    static Class visibleTranslatorClass;
    static Class poolClass;

    static {
        // The ternary loads each class on first use and caches it in the static field. Paired
        // entries, such as ColorExterior and ColorInterior, therefore share one Class object.
        // Shape and Pattern are the exceptions, with separate interior and exterior translators.
        translators.put(lib.getType("ColorExterior"), colorTranslatorClass == null ? (colorTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.ColorTranslator")) : colorTranslatorClass);
        translators.put(lib.getType("ColorInterior"), colorTranslatorClass == null ? (colorTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.ColorTranslator")) : colorTranslatorClass);
        translators.put(lib.getType("HueInterior"), hueTranslatorClass == null ? (hueTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.HueTranslator")) : hueTranslatorClass);
        translators.put(lib.getType("HueExterior"), hueTranslatorClass == null ? (hueTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.HueTranslator")) : hueTranslatorClass);
        translators.put(lib.getType("SaturationInterior"), saturationTranslatorClass == null ? (saturationTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.SaturationTranslator")) : saturationTranslatorClass);
        translators.put(lib.getType("SaturationExterior"), saturationTranslatorClass == null ? (saturationTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.SaturationTranslator")) : saturationTranslatorClass);
        translators.put(lib.getType("BrightnessInterior"), brightnessTranslatorClass == null ? (brightnessTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.BrightnessTranslator")) : brightnessTranslatorClass);
        translators.put(lib.getType("BrightnessExterior"), brightnessTranslatorClass == null ? (brightnessTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.BrightnessTranslator")) : brightnessTranslatorClass);
        translators.put(lib.getType("TransparencyInterior"), transparencyTranslatorClass == null ? (transparencyTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.TransparencyTranslator")) : transparencyTranslatorClass);
        translators.put(lib.getType("TransparencyExterior"), transparencyTranslatorClass == null ? (transparencyTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.TransparencyTranslator")) : transparencyTranslatorClass);
        translators.put(lib.getType("Size"), sizeTranslatorClass == null ? (sizeTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.SizeTranslator")) : sizeTranslatorClass);
        translators.put(lib.getType("Split"), splitTranslatorClass == null ? (splitTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.SplitTranslator")) : splitTranslatorClass);
        translators.put(lib.getType("Label"), labelTranslatorClass == null ? (labelTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.LabelTranslator")) : labelTranslatorClass);
        translators.put(lib.getType("ShapeInterior"), shapeInteriorTranslatorClass == null ? (shapeInteriorTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.ShapeInteriorTranslator")) : shapeInteriorTranslatorClass);
        translators.put(lib.getType("ShapeExterior"), shapeExteriorTranslatorClass == null ? (shapeExteriorTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.ShapeExteriorTranslator")) : shapeExteriorTranslatorClass);
        translators.put(lib.getType("PatternInterior"), patternInteriorTranslatorClass == null ? (patternInteriorTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.PatternInteriorTranslator")) : patternInteriorTranslatorClass);
        translators.put(lib.getType("PatternExterior"), patternExteriorTranslatorClass == null ? (patternExteriorTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.PatternExteriorTranslator")) : patternExteriorTranslatorClass);
        translators.put(lib.getType("Visible"), visibleTranslatorClass == null ? (visibleTranslatorClass = classForName("com.qualara.gpl.hidden.translator.aesthetic.VisibleTranslator")) : visibleTranslatorClass);
    }

    protected AestheticTranslator(Pool pool) {
        this.pool = pool;
        aestheticMinimum = lib.getType("AestheticMinimum");
        aestheticMaximum = lib.getType("AestheticMaximum");
    }

    protected abstract AestheticSpecification
        buildAestheticSpec(Aesthetic aesthetic,
                           Expression function,
                           ElementSpecification elementSpec,
                           ProgramStatement statement,
                           FunctionCall functionCall)
        throws UnsupportedAestheticException,
               InvalidSystemConstantException,
               UnrecognizedIdentifierException,
               InvalidExpressionException;

    protected abstract void
        addStyle(StyleSpecification styleSpec,
                 Aesthetic aesthetic,
                 SystemConstant constant,
                 ElementSpecification elementSpec)
        throws InvalidSystemConstantException,
               UnrecognizedIdentifierException,
               UnsupportedAestheticException,
               TranslationFailureException;

    static AestheticTranslator getAestheticTranslator(Type type, Pool pool)
        throws UnsupportedAestheticException {

        Class translator = (Class)translators.get(type);
        // Types not registered in the static block, including any spelled differently in the
        // library, are reported as unsupported.
        if (translator == null) {
            throw new UnsupportedAestheticException(type);
        }

        try {
            // Builds a new translator on every call. Each registered class must have a public
            // constructor taking exactly one Pool, since getConstructor finds only public ones.
            return (AestheticTranslator)translator.getConstructor(new Class[]{poolClass == null ? (poolClass = classForName("com.qualara.gpl.hidden.translator.Pool")) : poolClass}).newInstance(new Object[]{pool});
        }
        catch (NoSuchMethodException e) {
            throw new NeverShouldHappenException(e);
        }
        catch (IllegalAccessException e) {
            throw new NeverShouldHappenException(e);
        }
        catch (InvocationTargetException e) {
            throw new NeverShouldHappenException(e);
        }
        catch (InstantiationException e) {
            throw new NeverShouldHappenException(e);
        }
    }

    /**
     * Returns null when the aesthetic has no scale statement, or when that statement has no Map
     * named argument. A Map argument that is not a PrimitiveArgument fails the cast with
     * ClassCastException.
     */
    protected PrimitiveArgument getAestheticMapping(Aesthetic aesthetic) {
        ProgramStatement statement = pool.getScaleStatement(aesthetic);
        if (statement == null) {
            return null;
        }
        FunctionCall map = statement.getFunctionCall().getNamedArgument(lib.getType("Map"));
        if (map == null) {
            return null;
        }
        return (PrimitiveArgument)map.getArgument();
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the cause kept. A missing
     * translator class thrown from the static block is an Error, so it propagates unchanged and
     * AestheticTranslator itself fails to initialise.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }
}
