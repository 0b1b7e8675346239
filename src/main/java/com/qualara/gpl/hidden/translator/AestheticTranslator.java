/*
 * Maps each aesthetic type from the GPL library to the translator class that handles it, and
 * builds translator instances bound to a Pool. A static table, filled when the class loads, links
 * library Type objects to subclasses. getAestheticTranslator looks a type up and calls that
 * subclass's one-argument Pool constructor by reflection. Subclasses turn an aesthetic into an
 * AestheticSpecification or a style entry, and can read the Map argument of the aesthetic's scale
 * statement from the pool through getAestheticMapping.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.hidden.translator.aesthetic.BrightnessTranslator;
import com.qualara.gpl.hidden.translator.aesthetic.ColorTranslator;
import com.qualara.gpl.hidden.translator.aesthetic.HueTranslator;
import com.qualara.gpl.hidden.translator.aesthetic.LabelTranslator;
import com.qualara.gpl.hidden.translator.aesthetic.PatternExteriorTranslator;
import com.qualara.gpl.hidden.translator.aesthetic.PatternInteriorTranslator;
import com.qualara.gpl.hidden.translator.aesthetic.SaturationTranslator;
import com.qualara.gpl.hidden.translator.aesthetic.ShapeExteriorTranslator;
import com.qualara.gpl.hidden.translator.aesthetic.ShapeInteriorTranslator;
import com.qualara.gpl.hidden.translator.aesthetic.SizeTranslator;
import com.qualara.gpl.hidden.translator.aesthetic.SplitTranslator;
import com.qualara.gpl.hidden.translator.aesthetic.TransparencyTranslator;
import com.qualara.gpl.hidden.translator.aesthetic.VisibleTranslator;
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

    /**
     * Static initializers run in textual order, so this field must stay above the static block
     * that calls lib.getType; moved below it, the block would see null.
     */
    protected static final Library lib = GplLibrary.getInstance();

    /**
     * Interior aesthetics affect the MAIN colour and exterior aesthetics the SECONDARY one.
     */
    protected static final ColorAffectType INTERIOR = ColorAffectType.MAIN;
    protected static final ColorAffectType EXTERIOR = ColorAffectType.SECONDARY;

    /**
     * Both bounds are resolved by name in the constructor, once per instance.
     */
    protected Type aestheticMinimum;
    protected Type aestheticMaximum;

    private final Pool pool;

    /**
     * Keys are the Type objects returned by lib.getType. A lookup only succeeds when the Type
     * passed in is equal to one of these keys under HashMap's equals and hashCode.
     */
    private final static Map translators = new HashMap(20);

    static {
        // Paired entries, such as ColorExterior and ColorInterior, share one translator class.
        // Shape and Pattern are the exceptions, with separate interior and exterior translators.
        translators.put(lib.getType("ColorExterior"), ColorTranslator.class);
        translators.put(lib.getType("ColorInterior"), ColorTranslator.class);
        translators.put(lib.getType("HueInterior"), HueTranslator.class);
        translators.put(lib.getType("HueExterior"), HueTranslator.class);
        translators.put(lib.getType("SaturationInterior"), SaturationTranslator.class);
        translators.put(lib.getType("SaturationExterior"), SaturationTranslator.class);
        translators.put(lib.getType("BrightnessInterior"), BrightnessTranslator.class);
        translators.put(lib.getType("BrightnessExterior"), BrightnessTranslator.class);
        translators.put(lib.getType("TransparencyInterior"), TransparencyTranslator.class);
        translators.put(lib.getType("TransparencyExterior"), TransparencyTranslator.class);
        translators.put(lib.getType("Size"), SizeTranslator.class);
        translators.put(lib.getType("Split"), SplitTranslator.class);
        translators.put(lib.getType("Label"), LabelTranslator.class);
        translators.put(lib.getType("ShapeInterior"), ShapeInteriorTranslator.class);
        translators.put(lib.getType("ShapeExterior"), ShapeExteriorTranslator.class);
        translators.put(lib.getType("PatternInterior"), PatternInteriorTranslator.class);
        translators.put(lib.getType("PatternExterior"), PatternExteriorTranslator.class);
        translators.put(lib.getType("Visible"), VisibleTranslator.class);
    }

    /**
     * Every subclass listed in the table needs a public constructor taking exactly a Pool, because
     * getAestheticTranslator finds it with getConstructor, which sees only public constructors.
     */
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

    /**
     * Returns a new instance on each call and keeps no cache, so every caller gets its own
     * translator bound to the given pool.
     */
    static AestheticTranslator getAestheticTranslator(Type type, Pool pool)
        throws UnsupportedAestheticException {

        Class translator = (Class)translators.get(type);
        // A type with no entry, for example any type not put in the static block, is reported as
        // unsupported rather than returning null.
        if (translator == null) {
            throw new UnsupportedAestheticException(type);
        }

        try {
            return (AestheticTranslator)translator.getConstructor(new Class[]{Pool.class}).newInstance(new Object[]{pool});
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
     * Returns null in two cases: the pool holds no scale statement for the aesthetic, or that
     * statement has no named Map argument.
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
        // The cast expects the Map argument to be a PrimitiveArgument; any other argument kind
        // would raise ClassCastException here.
        return (PrimitiveArgument)map.getArgument();
    }
}
