/*
 * Converts a single SystemConstant into the concrete value an aesthetic mapping needs: a Color,
 * SymbolType, Length, dash array, pattern index, percentage or Boolean. Each converter first
 * checks the constant's category, some against the plain category and some against the qualified
 * one. It throws InvalidSystemConstantException on a mismatch or an unconvertible name, wrapping
 * SpecificationException and NumberFormatException where they arise. The only shared state is the
 * static pattern-name table, filled once when the class initializes and read by the pattern-index
 * converter.
 */
package com.qualara.gpl.hidden.translator.aesthetic;

import com.qualara.gpl.hidden.translator.InvalidSystemConstantException;
import com.qualara.gpl.hidden.translator.UnrecognizedIdentifierException;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.primitive.SystemConstants;
import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.aesthetic.DashType;
import com.qualara.vis.specification.style.SymbolType;
import com.qualara.vis.util.NamedColor;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public final class SystemConstantValueConverter {

    /**
     * A predefined constant is looked up by its trimmed name as it stands, while any other has "#"
     * put in front of the name before the lookup. A null result from NamedColor becomes
     * UnrecognizedIdentifierException carrying the constant's text.
     */
    public static Color makeColor(SystemConstant sc)
        throws InvalidSystemConstantException,
        UnrecognizedIdentifierException {

        String color = SystemConstants.getTrimmedName(sc);
        boolean predefined = SystemConstants.isPredefined(sc);
        if (!SystemConstants.getQualifiedCategory(sc).equalsIgnoreCase("color")){
            throw new InvalidSystemConstantException(
                    "SystemConstant " + sc + " is not appropriate for " +
                    "conversion to a Color");
        }

        Color paintable;
        if (predefined) {
            paintable = NamedColor.getColor(color);
        } else {
            paintable = NamedColor.getColor("#" + color);
        }
        if (paintable == null) {
            throw new com.qualara.gpl.hidden.translator.UnrecognizedIdentifierException(sc.toString());
        }
        return paintable;
    }

    /**
     * Wraps the SpecificationException from SymbolType.get, so callers see
     * InvalidSystemConstantException for both a wrong category and an unknown shape name.
     */
    public static SymbolType makeSymbolType(SystemConstant sc)
        throws InvalidSystemConstantException {

        String category = sc.getCategory();
        String trimmedName = SystemConstants.getTrimmedName(sc);
        if (!category.equalsIgnoreCase("shape")){
            throw new InvalidSystemConstantException(
                "SystemConstant " + sc + " is not appropriate for " +
                "converion to a SymbolType");
        }
        SymbolType symbol;
        try {
          symbol = SymbolType.get(trimmedName);
        } catch (SpecificationException se) {
            throw new InvalidSystemConstantException(
                "Invalid shape constant for conversion to a SymbolType: " +
                trimmedName, se);
        }
        return symbol;
    }


    /* If the constant is one of the pre-defined sizes, return the appropriate
     * constant; otherwise parse the name as a length.
     */
    public static Length makeLength(SystemConstant sc)
        throws InvalidSystemConstantException {

        String category = sc.getCategory();
        String trimmedName = SystemConstants.getTrimmedName(sc);
        boolean predefined = SystemConstants.isPredefined(sc);

        if (!category.equalsIgnoreCase("size")){
            throw new InvalidSystemConstantException(
                "SystemConstant " + sc + " is not appropriate for " +
                "conversion to a Length");
        }
        Length size;
        if (predefined) {
            // Named sizes come from DefinedLengths. A predefined name missing there is reported as
            // an error rather than falling back to parsing.
            size = DefinedLengths.get(trimmedName);
            if (size == null)
                throw new InvalidSystemConstantException(
                    "Unrecognized size system constant: " + sc);
        } else {
            // Only a NumberFormatException from the Length constructor is translated into
            // InvalidSystemConstantException.
            try {
                size = new Length(trimmedName);
            } catch (NumberFormatException e) {
                throw new InvalidSystemConstantException(
                    "Invalid value " + trimmedName + " for type " + category,
                    e);
            }
        }
        return size;
    }


    /**
     * Uses the unqualified "shape" category, matching makeSymbolType, but resolves the name as a
     * DashType. A shape name that has no DashType fails here.
     */
    public static Length[] makeDashArray(SystemConstant sc)
        throws InvalidSystemConstantException {

        String category = sc.getCategory();
        String trimmedName = SystemConstants.getTrimmedName(sc);
        if (!category.equalsIgnoreCase("shape")){
            throw new InvalidSystemConstantException(
                    "SystemConstant " + sc + " is not appropriate for " +
                    "converion to a dash array.");
        }
        DashType dt;
        try {
            dt = (DashType)DashType.get(trimmedName, DashType.class);
        } catch (SpecificationException e) {
            throw new InvalidSystemConstantException(
                    "Shape constant not appropriate for conversion " +
                    "to a dash array.", e);
        }
        return dt.getDashArray();
    }

    /**
     * The category checks ignore case, but the table lookup is an exact HashMap match on the
     * trimmed name: "stripes" yields 3 and "grid3" yields 16.
     */
    public static Integer makeTrinityPatternIndex(SystemConstant sc)
        throws InvalidSystemConstantException {

        String category = SystemConstants.getQualifiedCategory(sc);
        String trimmedName = SystemConstants.getTrimmedName(sc);
        if (!category.equalsIgnoreCase("texture.pattern2d")
            && !category.equalsIgnoreCase("texture.pattern")) {
            throw new InvalidSystemConstantException(
                    "SystemConstant " + sc + " is not appropriate for " +
                    "conversion to a engine pattern index.");
        }
        Integer index = (Integer)patternMapping.get(trimmedName);
        if (index == null) {
            throw new InvalidSystemConstantException("SystemConstant "
                + sc + " cannot be converted to a pattern index.");
        }
        return index;
    }

    /* Percentages are double literals between 0 and 1; no predefined
     * constants exist for them.
     */
    public static double makePercentageDouble(SystemConstant sc)
        throws InvalidSystemConstantException {

        String category = SystemConstants.getQualifiedCategory(sc);
        String value = SystemConstants.getTrimmedName(sc);
        boolean predefined = SystemConstants.isPredefined(sc);

        if (!(category.equalsIgnoreCase("transparency")
               || category.equalsIgnoreCase("color.hue")
               || category.equalsIgnoreCase("color.saturation")
               || category.equalsIgnoreCase("color.brightness"))) {
            throw new InvalidSystemConstantException(
                    "SystemConstant " + sc + " is not appropriate for " +
                    "conversion to a percentage double");
        }
        // Predefined constants are rejected outright, so only literal values reach parsing.
        if (predefined) {
            throw new InvalidSystemConstantException(
                    "No predefined system constants exist for double " +
                    "percentages.");
        }
        try {
            // The bounds are inclusive: "0", "1" and "0.4" pass, while "1.5" throws. The range
            // exception is not a NumberFormatException, so the catch below does not intercept it
            // and it propagates as thrown.
            double d = Double.valueOf(value).doubleValue();
            if (d < 0.0 || d > 1.0) {
                throw new InvalidSystemConstantException(
                        "Invalid value " + value + " for type " + category
                        + ". Value not between 0 and 1");
            }
            return d;
        } catch (NumberFormatException e) {
            throw new InvalidSystemConstantException(
                    "Invalid value " + value + " for type " + category, e);
        }
    }


    /**
     * Reports whether the trimmed name resolves to a SymbolType without checking the category.
     * Unlike makeSymbolType it never throws, returning false on SpecificationException.
     */
    public final static boolean isSymbol(SystemConstant s){
        try {
            SymbolType.get(SystemConstants.getTrimmedName(s)); //throws SpecEx
        }
        catch (SpecificationException se){
            return false;
        }
        return true;
    }

    /**
     * Compares the full identifier exactly and case-sensitively, unlike the category checks
     * elsewhere; only "visible.true" and "visible.false" convert.
     */
    public static Boolean makeBoolean(SystemConstant sc)
        throws InvalidSystemConstantException {
        if (sc.getIdentifier().equals("visible.true")) {
            return Boolean.TRUE;
        }
        else if (sc.getIdentifier().equals("visible.false")) {
            return Boolean.FALSE;
        }
        else {
            throw new InvalidSystemConstantException("InvalidValue " +
                sc + " for Boolean conversion");
        }
    }


    /* Static map of system constant names to engine pattern index.
     */
    private static final Map patternMapping = new HashMap(30);
    static {
        // Names pair with patternIndices by position. The indices are not consecutive, so each
        // name's number must be kept in the matching slot when editing.
        String[] patternNames = {
            "solid",        // 0
            "mesh",         // 1
            "stripes",      // 3
            "grid",         // 4
            "mesh2",        // 5
            "mesh3",        // 6
            "pluses",       // 7
            "grid2",        // 10
            "grid3",        // 16
            "checkered",    // 12
            "mesh4",        // 13
            "stripes2",     // 15
            "pluses2"       // 19
        };
        int[] patternIndices = {
            0,     // solid
            1,     // mesh
            3,     // stripes
            4,     // grid
            5,     // mesh2
            6,     // mesh3
            7,     // pluses
            10,    // grid2
            16,    // grid3
            12,    // checkered
            13,    // mesh4
            15,    // stripes2
            19     // pluses2
        };
        // The loop runs over patternNames.length, so both arrays must stay the same length. A
        // shorter index array would throw ArrayIndexOutOfBoundsException during class
        // initialization.
        for (int i = 0; i < patternNames.length; i++) {
            String name = patternNames[i];
            Integer index = new Integer(patternIndices[i]);
            patternMapping.put(name, index);
        }
    }

}
