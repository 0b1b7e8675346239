package com.qualara.vis.specification;

/**
 * The units of a Length. Each constant's name is the suffix that follows the
 * number in a length text, such as "12px" or "50%".
 */
public final class UnitType extends EnumeratedType {

    public static final UnitType PIXEL = new UnitType( "px", 1f );

    public static final UnitType INCH = new UnitType( "in", 96f );

    public static final UnitType CENTIMETER = new UnitType( "cm", 96f / 2.54f );

    public static final UnitType MILLIMETER = new UnitType( "mm", 96f / 25.4f );

    public static final UnitType POINT = new UnitType( "pt", 96f / 72f );

    /** Relative to a reference size; it has no fixed number of pixels. */
    public static final UnitType PERCENT = new UnitType( "%", 0f );

    /** Pixels in one unit, at 96 pixels per inch. */
    final float pixelsPerUnit;

    private UnitType( final String name, final float pixelsPerUnit ) {
        super( name );
        this.pixelsPerUnit = pixelsPerUnit;
    }

}
