/*
 * Decides whether an aesthetic specification corresponds to an aesthetic primitive. The
 * specification's class is tested in a fixed order. Color, color component and transparency
 * specifications compare category, subcategory, and a name derived from their affect, while every
 * other supported class compares the full identifier string. A specification class not listed
 * throws UnsupportedOperationException instead of returning false.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.util.NeverShouldHappenException;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorAffectType;
import com.qualara.vis.specification.aesthetic.ColorComponentAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorComponentType;
import com.qualara.vis.specification.aesthetic.DashAestheticSpecification;
import com.qualara.vis.specification.aesthetic.LabelingSpecification;
import com.qualara.vis.specification.aesthetic.PatternAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ShapeAestheticSpecification;
import com.qualara.vis.specification.aesthetic.SizeAestheticSpecification;
import com.qualara.vis.specification.aesthetic.SplitAestheticSpecification;
import com.qualara.vis.specification.aesthetic.TransparencyAestheticSpecification;
import com.qualara.vis.specification.aesthetic.VisibilityAestheticSpecification;

/**
 * Compares an {@link AestheticSpecification} with a
 * single {@link com.qualara.gpl.syntax.primitive.Aesthetic}.
 */
final class AestheticComparison
{
    /**
     * Only static methods; the class is never instantiated.
     */
    private AestheticComparison()
    {
    }
    
    /**
     * Determines whether an aesthetic specification matches an aesthetic primitive
     * @param spec the aesthetic specification
     * @param aesthetic the aesthetic primitive
     * @return true if they match
     */
    static boolean matches(AestheticSpecification spec, Aesthetic aesthetic)
    {
        // Example: a color specification with MAIN affect matches an aesthetic with category
        // "aesthetic", subcategory "color" and name "interior"; with SECONDARY affect the name
        // must be "exterior".
        if (spec instanceof ColorAestheticSpecification)
        {
            if (!"aesthetic".equals(aesthetic.getCategory()))
                return false;
            
            if (!"color".equals(aesthetic.getSubcategory()))
                return false;
            
            ColorAestheticSpecification color = (ColorAestheticSpecification)spec;
            if (!lookup(color.getAffect()).equals(aesthetic.getName()))
                return false;
            
            return true;
        }
        
        if (spec instanceof ColorComponentAestheticSpecification)
        {
            ColorComponentAestheticSpecification comps = (ColorComponentAestheticSpecification)spec;
            if (!"aesthetic".equals(aesthetic.getCategory()))
                return false;
            
            // The component type selects the required subcategory. A type other than brightness,
            // hue or saturation throws NeverShouldHappenException rather than returning false.
            ColorComponentType type = comps.getType();
            if (type.equals(ColorComponentType.BRIGHTNESS))
            {
                if (!"color.brightness".equals(aesthetic.getSubcategory()))
                    return false;
            }
            else if (type.equals(ColorComponentType.HUE))
            {
                if (!"color.hue".equals(aesthetic.getSubcategory()))
                    return false;
            }
            else if (type.equals(ColorComponentType.SATURATION))
            {
                if (!"color.saturation".equals(aesthetic.getSubcategory()))
                    return false;
            }
            else
            {
                throw new NeverShouldHappenException("Undefined ColorComponentType " + type);
            }
            
            ColorAffectType affect = comps.getAffect();
            if (!lookup(affect).equals(aesthetic.getName()))
                return false;
            
            return true;
        }
        
        if (spec instanceof TransparencyAestheticSpecification)
        {
            if (!"aesthetic".equals(aesthetic.getCategory()))
                return false;
            
            if (!"transparency".equals(aesthetic.getSubcategory()))
                return false;
            
            TransparencyAestheticSpecification transparency = (TransparencyAestheticSpecification)spec;
            if (!lookup(transparency.getAffect()).equals(aesthetic.getName()))
                return false;
            
            return true;
        }
        
        // From here on the whole identifier is compared, so affect plays no part. Shape and dash
        // specifications both match only the shape interior identifier.
        if (spec instanceof ShapeAestheticSpecification)
            return "aesthetic.shape.interior".equals(aesthetic.getIdentifier());
        
        if (spec instanceof LabelingSpecification)
            return "aesthetic.label".equals(aesthetic.getIdentifier());
        
        if (spec instanceof SplitAestheticSpecification)
            return "aesthetic.split".equals(aesthetic.getIdentifier());

        if (spec instanceof PatternAestheticSpecification)
            return "aesthetic.texture.pattern.interior".equals(aesthetic.getIdentifier());

        if (spec instanceof DashAestheticSpecification)
            return "aesthetic.shape.interior".equals(aesthetic.getIdentifier());

        if (spec instanceof SizeAestheticSpecification)
            return "aesthetic.size".equals(aesthetic.getIdentifier());

        if (spec instanceof VisibilityAestheticSpecification)
            return "aesthetic.visible".equals(aesthetic.getIdentifier());

        throw new UnsupportedOperationException("Cannot compare " + spec);
    }

    /**
     * Maps MAIN to "interior" and SECONDARY to "exterior", the names that aesthetic primitives
     * use; any other affect throws IllegalArgumentException.
     */
    private static String lookup(ColorAffectType type)
    {
        if (type.equals(ColorAffectType.MAIN))
            return "interior";
        
        if (type.equals(ColorAffectType.SECONDARY))
            return "exterior";
        
        throw new IllegalArgumentException("Unknown type " + type);
    }
}
