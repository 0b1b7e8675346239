/*
 * Fills aesthetic specifications with data-to-value mappings built from system constants, with one
 * overload per aesthetic kind. There are two entry routes. The Expression overloads collect each
 * system constant appearing in an expression and map the constant's own string form to its value.
 * The addMappedAesthetics overloads walk a PrimitiveArgument's list of SystemConstantPair items
 * and map each pair's category string to its constant's value. Both routes end in a private
 * addMapping that checks the constant's category, converts it through SystemConstantValueConverter
 * and appends one mapping specification to the object passed in. The class keeps no state of its
 * own; it only mutates the specification it is given.
 */
package com.qualara.gpl.hidden.translator.aesthetic;

import com.qualara.gpl.hidden.translator.InvalidSystemConstantException;
import com.qualara.gpl.hidden.translator.UnrecognizedIdentifierException;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.Expressions;
import com.qualara.gpl.syntax.expressions.SystemConstantExpressionComponent;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.primitive.SystemConstantPair;
import com.qualara.gpl.syntax.primitive.SystemConstants;
import com.qualara.vis.specification.Length;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Package-private and final with a private constructor, so it is never instantiated and is used
 * only through its static methods from this package.
 */
final class SystemConstantAestheticBuilder {

    private SystemConstantAestheticBuilder() {
    }

    /**
     * Compares the constant's unqualified category with "shape", ignoring case. It then builds a
     * SymbolMappingSpecification from the data string to the SymbolType named by the constant.
     * makeSymbolType repeats the category check and throws if no symbol has that name.
     */
    private static void addMapping(com.qualara.vis.specification.aesthetic.ShapeAestheticSpecification ss,
                                   SystemConstant sc,
                                   String data)
        throws InvalidSystemConstantException {
        if (!sc.getCategory().equalsIgnoreCase("shape")) {
            throw new InvalidSystemConstantException("SystemConstant "
                                                     + sc
                                                     + "is not appropriate for "
                                                     + "ShapeAestheticSpecification");
        }
        com.qualara.vis.specification.aesthetic.SymbolMappingSpecification mapSpec =
            new com.qualara.vis.specification.aesthetic.SymbolMappingSpecification();
        com.qualara.vis.specification.DataValue dv = new com.qualara.vis.specification.DataValue(data);
        mapSpec.setFrom(dv);
        com.qualara.vis.specification.style.SymbolType aesthetic =
            SystemConstantValueConverter.makeSymbolType(sc);
        mapSpec.setToAesthetic(aesthetic);
        // The mapping is appended only after both the check and the conversion have succeeded, so
        // a rejected constant adds nothing to ss.
        ss.addAestheticMapping(mapSpec);
    }

    /**
     * Adds one mapping per system constant found anywhere in e, using the constant's toString as
     * the data value, so each constant maps from its own textual form. A failure on one constant
     * stops the loop, and mappings already added to ss for earlier constants are not removed here.
     */
    static void addMapping(com.qualara.vis.specification.aesthetic.ShapeAestheticSpecification ss,
                           Expression e)
        throws InvalidSystemConstantException {
        Set systConsts = Expressions.getSystemConstants(e);
        Iterator it = systConsts.iterator();
        while (it.hasNext()) {
            // The cast assumes the set from getSystemConstants holds only
            // SystemConstantExpressionComponent items; any other element would raise
            // ClassCastException.
            SystemConstantExpressionComponent sce =
                (SystemConstantExpressionComponent)it.next();
            SystemConstant sc = sce.getSystemConstantPrimitive();
            addMapping(ss, sc, sc.toString());
        }
    }

    /**
     * Unlike the shape check, this compares the qualified category, so only constants whose full
     * category is "color" pass. makeColor then resolves the name and throws
     * UnrecognizedIdentifierException when it cannot, before anything is added to ss.
     */
    private static void addMapping(com.qualara.vis.specification.aesthetic.ColorAestheticSpecification ss,
                                   SystemConstant sc, String data)
        throws InvalidSystemConstantException, UnrecognizedIdentifierException {
        if (!SystemConstants.getQualifiedCategory(sc).equalsIgnoreCase("color")) {
            throw new InvalidSystemConstantException("SystemConstant "
                                                     + sc
                                                     + " is not appropriate for "
                                                     + "ColorAestheticSpecification");
        }
        com.qualara.vis.specification.aesthetic.ColorMappingSpecification mapSpec =
            new com.qualara.vis.specification.aesthetic.ColorMappingSpecification();
        com.qualara.vis.specification.DataValue from = new com.qualara.vis.specification.DataValue(data);
        mapSpec.setFrom(from);
        Color to = SystemConstantValueConverter.makeColor(sc);
        mapSpec.setToAesthetic(to);
        ss.addAestheticMapping(mapSpec);
    }

    /**
     * Same walk as the shape variant. Besides the category failure, it can also pass on
     * UnrecognizedIdentifierException from the color lookup.
     */
    static void addMapping(com.qualara.vis.specification.aesthetic.ColorAestheticSpecification ss,
                           Expression e)
        throws InvalidSystemConstantException, UnrecognizedIdentifierException {
        Set systConsts = Expressions.getSystemConstants(e);
        Iterator it = systConsts.iterator();
        while (it.hasNext()) {
            SystemConstantExpressionComponent sce =
                (SystemConstantExpressionComponent)it.next();
            SystemConstant sc = sce.getSystemConstantPrimitive();
            addMapping(ss, sc, sc.toString());
        }
    }

    /**
     * Same walk as the shape variant, feeding each constant found in e to the size overload below.
     */
    static void addMapping(com.qualara.vis.specification.aesthetic.SizeAestheticSpecification ss,
                           Expression e)
        throws InvalidSystemConstantException {
        Set systConsts = Expressions.getSystemConstants(e);
        Iterator it = systConsts.iterator();
        while (it.hasNext()) {
            SystemConstantExpressionComponent sce =
                (SystemConstantExpressionComponent)it.next();
            SystemConstant sc = sce.getSystemConstantPrimitive();
            addMapping(ss, sc, sc.toString());
        }
    }

    /**
     * Passes only constants whose unqualified category is "size". makeLength returns a predefined
     * length for named sizes or parses the name as a length, and either path may throw.
     */
    private static void addMapping(com.qualara.vis.specification.aesthetic.SizeAestheticSpecification ss,
                                   SystemConstant sc,
                                   String data)
        throws InvalidSystemConstantException {
        if (!sc.getCategory().equalsIgnoreCase("size")) {
            throw new InvalidSystemConstantException("SystemConstant "
                                                     + sc
                                                     + "is not appropriate for "
                                                     + "SizeAestheticSpecification");
        }
        // The converted Length is computed as a constructor argument, so a conversion failure
        // throws before any mapping object exists and leaves ss untouched.
        com.qualara.vis.specification.aesthetic.LengthMappingSpecification mapSpec =
            new com.qualara.vis.specification.aesthetic.LengthMappingSpecification(new com.qualara.vis.specification.DataValue(data),
                                                                                SystemConstantValueConverter.makeLength(sc));
        ss.addAestheticMapping(mapSpec);
    }

    /* add dash mappings to a dash aesthetic
     */
    static void addMapping(com.qualara.vis.specification.aesthetic.DashAestheticSpecification ss,
                           Expression e)
        throws InvalidSystemConstantException {
        // Each constant found in e becomes one dash mapping keyed by its toString, in the set's
        // iteration order.
        Set systConsts = Expressions.getSystemConstants(e);
        Iterator it = systConsts.iterator();
        while (it.hasNext()) {
            SystemConstantExpressionComponent sce =
                (SystemConstantExpressionComponent)it.next();
            SystemConstant sc = sce.getSystemConstantPrimitive();
            addMapping(ss, sc, sc.toString());
        }
    }

    /**
     * Dash constants are accepted only when their unqualified category is "shape", the same check
     * makeDashArray applies. The constant's name must also resolve to a DashType, whose array of
     * Lengths becomes the mapped value.
     */
    private static void addMapping(com.qualara.vis.specification.aesthetic.DashAestheticSpecification ss,
                                   SystemConstant sc, String data)
        throws InvalidSystemConstantException {
        if (!sc.getCategory().equalsIgnoreCase("shape")) {
            throw new InvalidSystemConstantException("SystemConstant "
                                                     + sc
                                                     + "is not appropriate for "
                                                     + "DashAestheticSpecification");
        }
        com.qualara.vis.specification.aesthetic.DashMappingSpecification mapSpec =
            new com.qualara.vis.specification.aesthetic.DashMappingSpecification();
        com.qualara.vis.specification.DataValue dv = new com.qualara.vis.specification.DataValue(data);
        mapSpec.setFrom(dv);
        Length[] aesthetic = SystemConstantValueConverter.makeDashArray(sc);
        mapSpec.setToAesthetic(aesthetic);
        ss.addAestheticMapping(mapSpec);
    }

    /* add pattern mappings to a pattern aesthetic
     */
    static void addMapping(com.qualara.vis.specification.aesthetic.PatternAestheticSpecification ss,
                           Expression e)
        throws InvalidSystemConstantException {
        // Walks e like the other Expression overloads, handing each constant to the pattern
        // overload.
        Set systConsts = Expressions.getSystemConstants(e);
        Iterator it = systConsts.iterator();
        while (it.hasNext()) {
            SystemConstantExpressionComponent ec =
                (SystemConstantExpressionComponent)it.next();
            SystemConstant sc = ec.getSystemConstantPrimitive();
            addMapping(ss, sc, sc.toString());
        }
    }

    /**
     * Accepts both the "texture.pattern2d" and "texture.pattern" qualified categories.
     */
    private static void addMapping(com.qualara.vis.specification.aesthetic.PatternAestheticSpecification ss,
                                   SystemConstant sc, String data)
        throws InvalidSystemConstantException {
        String category = SystemConstants.getQualifiedCategory(sc);
        if (!category.equalsIgnoreCase("texture.pattern2d") &&
            !category.equalsIgnoreCase("texture.pattern")) {
            throw new InvalidSystemConstantException("SystemConstant "
                                                     + sc
                                                     + " is not appropriate for "
                                                     + "PatternAestheticSpecification");
        }
        // The mapped value is the integer from makeTrinityPatternIndex. A constant named "stripes"
        // maps its data value to 3, and a name absent from that table throws before ss changes.
        com.qualara.vis.specification.aesthetic.IntegerMappingSpecification mapSpec =
            new com.qualara.vis.specification.aesthetic.IntegerMappingSpecification(new com.qualara.vis.specification.DataValue(data),
                                                                                 SystemConstantValueConverter.makeTrinityPatternIndex(sc));
        ss.addAestheticMapping(mapSpec);
    }

    /* add transparency mappings to a transparency aesthetic
     */
    static void addMapping(com.qualara.vis.specification.aesthetic.TransparencyAestheticSpecification ss,
                           Expression e)
        throws InvalidSystemConstantException {
        // Walks e like the other Expression overloads, handing each constant to the transparency
        // overload.
        Set systConsts = Expressions.getSystemConstants(e);
        Iterator it = systConsts.iterator();
        while (it.hasNext()) {
            SystemConstantExpressionComponent ec = (SystemConstantExpressionComponent)it.next();
            SystemConstant sc = ec.getSystemConstantPrimitive();
            addMapping(ss, sc, sc.toString());
        }
    }

    private static void addMapping(com.qualara.vis.specification.aesthetic.TransparencyAestheticSpecification ss,
                                   SystemConstant sc,
                                   String data)
        throws InvalidSystemConstantException {
        // Only the unqualified category "transparency" passes this check; makePercentageDouble
        // then applies its own qualified-category check.
        if (!sc.getCategory().equalsIgnoreCase("transparency")) {
            throw new InvalidSystemConstantException("SystemConstant "
                                                     + sc
                                                     + "is not appropriate for "
                                                     + "TransparencyAestheticSpecification");
        }
        // The stored value is the complement of the percentage: a constant reading 0.25 yields 1 -
        // 0.25 = 0.75, and 0 yields 1.0. makePercentageDouble rejects values outside 0 to 1, so
        // the stored number also stays within 0 to 1.
        com.qualara.vis.specification.aesthetic.DoubleMappingSpecification mapSpec =
            new com.qualara.vis.specification.aesthetic.DoubleMappingSpecification(new com.qualara.vis.specification.DataValue(data),
                                                                                new Double(1 - SystemConstantValueConverter.makePercentageDouble(sc)));
        ss.addAestheticMapping(mapSpec);
    }

    static void addMapping(com.qualara.vis.specification.aesthetic.ColorComponentAestheticSpecification ss,
                           Expression e)
        throws InvalidSystemConstantException {
        // Walks e like the other Expression overloads, handing each constant to the
        // color-component overload.
        Set systConsts = Expressions.getSystemConstants(e);
        Iterator it = systConsts.iterator();
        while (it.hasNext()) {
            SystemConstantExpressionComponent ec = (SystemConstantExpressionComponent)it.next();
            SystemConstant sc = ec.getSystemConstantPrimitive();
            addMapping(ss, sc, sc.toString());
        }
    }

    /**
     * Accepts the qualified categories for hue, saturation and brightness alike. The mapped value
     * is the percentage itself, not its complement, so 0.25 is stored as 0.25.
     */
    private static void addMapping(com.qualara.vis.specification.aesthetic.ColorComponentAestheticSpecification ss,
        SystemConstant sc, String data) throws InvalidSystemConstantException {
        String category = SystemConstants.getQualifiedCategory(sc);
        if (!category.equalsIgnoreCase("color.hue")
            && !category.equalsIgnoreCase("color.saturation")
            && !category.equalsIgnoreCase("color.brightness")) {
            throw new InvalidSystemConstantException("SystemConstant "
                + sc + "is not appropriate for "
                + "ColorComponentAestheticSpecification");
        }
        com.qualara.vis.specification.aesthetic.DoubleMappingSpecification mapSpec =
            new com.qualara.vis.specification.aesthetic.DoubleMappingSpecification(new com.qualara.vis.specification.DataValue(data),
                                                                                new Double(SystemConstantValueConverter.makePercentageDouble(sc)));
        ss.addAestheticMapping(mapSpec);
    }

    /**
     * Requires the qualified category "visible". makeBoolean then accepts only the identifiers
     * "visible.true" and "visible.false", so any other constant in that category still throws.
     */
    private static void addMapping(com.qualara.vis.specification.aesthetic.VisibilityAestheticSpecification ss,
                                   SystemConstant sc, String data)
        throws InvalidSystemConstantException {
        if (!SystemConstants.getQualifiedCategory(sc).equalsIgnoreCase("visible")){
            throw new InvalidSystemConstantException(
                    "SystemConstant " + sc + " is not appropriate for "
                    + "VisibilityAestheticSpecification");
        }
        com.qualara.vis.specification.aesthetic.BooleanMappingSpecification mapSpec =
                new com.qualara.vis.specification.aesthetic.BooleanMappingSpecification(new com.qualara.vis.specification.DataValue(data),
                                                                                     SystemConstantValueConverter.makeBoolean(sc));
        ss.addAestheticMapping(mapSpec);
    }



    /**
     * A null argument means there is nothing to add. Each list element must be a
     * SystemConstantPair. The pair's category string, not the constant's text, becomes the data
     * value mapped to the constant's color, and mappings are appended in list order.
     */
    static void addMappedAesthetics(com.qualara.vis.specification.aesthetic.ColorAestheticSpecification ss,
                                    PrimitiveArgument primArg)
        throws InvalidSystemConstantException, UnrecognizedIdentifierException {

        if (primArg == null)
            return;
        List primitives = primArg.getPrimitives();
        int size = primitives.size();
        for (int i = 0; i < size; ++i) {
            SystemConstantPair pair = (SystemConstantPair)primitives.get(i);
            addMapping(ss, pair.getSystemConstant(), pair.getCategory());
        }
    }

    /**
     * Same null handling and pair walk as the color variant, producing length mappings.
     */
    static void addMappedAesthetics(com.qualara.vis.specification.aesthetic.SizeAestheticSpecification ss,
                                    PrimitiveArgument primArg)
        throws
        InvalidSystemConstantException {

        if (primArg == null)
            return;
        List primitives = primArg.getPrimitives();
        int size = primitives.size();
        for (int i = 0; i < size; ++i) {
            SystemConstantPair pair = (SystemConstantPair)primitives.get(i);
            addMapping(ss, pair.getSystemConstant(), pair.getCategory());
        }
    }

    /**
     * Same null handling and pair walk, producing symbol mappings; each pair's constant must have
     * the "shape" category.
     */
    static void addMappedAesthetics(com.qualara.vis.specification.aesthetic.ShapeAestheticSpecification ss,
                                    PrimitiveArgument primArg)
        throws InvalidSystemConstantException {
        if (primArg == null)
            return;
        List primitives = primArg.getPrimitives();
        int size = primitives.size();
        for (int i = 0; i < size; ++i) {
            SystemConstantPair pair = (SystemConstantPair)primitives.get(i);
            addMapping(ss, pair.getSystemConstant(), pair.getCategory());
        }
    }

    /**
     * Same null handling and pair walk; each stored value is the complement of the constant's
     * percentage, as in the transparency overload.
     */
    static void addMappedAesthetics(com.qualara.vis.specification.aesthetic.TransparencyAestheticSpecification ss,
                                    PrimitiveArgument primArg)
        throws
        InvalidSystemConstantException {

        if (primArg == null)
            return;
        List primitives = primArg.getPrimitives();
        int size = primitives.size();
        for (int i = 0; i < size; ++i) {
            SystemConstantPair pair = (SystemConstantPair)primitives.get(i);
            addMapping(ss, pair.getSystemConstant(), pair.getCategory());
        }
    }

    /**
     * Same null handling and pair walk, storing each hue, saturation or brightness percentage
     * unchanged.
     */
    static void addMappedAesthetics(com.qualara.vis.specification.aesthetic.ColorComponentAestheticSpecification ss,
        PrimitiveArgument primArg) throws InvalidSystemConstantException {

        if (primArg == null)
            return;
        List primitives = primArg.getPrimitives();
        int size = primitives.size();
        for (int i = 0; i < size; ++i) {
            SystemConstantPair pair = (SystemConstantPair)primitives.get(i);
            addMapping(ss, pair.getSystemConstant(), pair.getCategory());
        }
    }


    /**
     * Same null handling and pair walk, storing each pattern name's table index.
     */
    static void addMappedAesthetics(com.qualara.vis.specification.aesthetic.PatternAestheticSpecification ss,
                                    PrimitiveArgument primArg)
        throws
        InvalidSystemConstantException {

        if (primArg == null)
            return;
        List primitives = primArg.getPrimitives();
        int size = primitives.size();
        for (int i = 0; i < size; ++i) {
            SystemConstantPair pair = (SystemConstantPair)primitives.get(i);
            addMapping(ss, pair.getSystemConstant(), pair.getCategory());
        }
    }

    /**
     * Same null handling and pair walk, storing each DashType's dash array.
     */
    static void addMappedAesthetics(com.qualara.vis.specification.aesthetic.DashAestheticSpecification ss,
                                    PrimitiveArgument primArg)
        throws
        InvalidSystemConstantException {

        if (primArg == null)
            return;
        List primitives = primArg.getPrimitives();
        int size = primitives.size();
        for (int i = 0; i < size; ++i) {
            SystemConstantPair pair = (SystemConstantPair)primitives.get(i);
            addMapping(ss, pair.getSystemConstant(), pair.getCategory());
        }
    }

    /**
     * Within this class, this pair walk is the only route to the visibility addMapping, since
     * visibility has no Expression overload here.
     */
    static void addMappedAesthetics(com.qualara.vis.specification.aesthetic.VisibilityAestheticSpecification ss,
                                    PrimitiveArgument primArg)
        throws InvalidSystemConstantException {

        if (primArg == null)
            return;
        List primitives = primArg.getPrimitives();
        int size = primitives.size();
        for (int i = 0; i < size; ++i) {
            SystemConstantPair pair = (SystemConstantPair)primitives.get(i);
            addMapping(ss, pair.getSystemConstant(), pair.getCategory());
        }
    }

    /* Exposes the private pattern and color addMapping overloads.
     */
    static final class StaticDebugger {
        /**
         * Delegates unchanged, so the same category check, conversion and exceptions apply as in
         * the private pattern overload.
         */
        static void addMapping(com.qualara.vis.specification.aesthetic.PatternAestheticSpecification ss,
                               SystemConstant sc,
                               String data)
            throws InvalidSystemConstantException {

            SystemConstantAestheticBuilder.addMapping(ss, sc, data);
        }
        /**
         * Delegates unchanged to the private color overload, including its qualified-category
         * check and color lookup.
         */
        static void addMapping(com.qualara.vis.specification.aesthetic.ColorAestheticSpecification ss,
                               SystemConstant sc, String data)
            throws
            UnrecognizedIdentifierException, InvalidSystemConstantException {

            SystemConstantAestheticBuilder.addMapping(ss, sc, data);
        }
    }
}
