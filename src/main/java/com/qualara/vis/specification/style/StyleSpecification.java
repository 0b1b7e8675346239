package com.qualara.vis.specification.style;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Length;

import java.awt.Color;

/**
 * Fixed visual properties of a graphic: colours, opacities, colour components, sizes, dashing,
 * symbol, fill pattern and visibility. The main properties apply to the interior, the secondary
 * ones to the exterior (the outline). Every property is null until it is set, which means the
 * default applies. One style may be used by several specifications.
 */
public class StyleSpecification extends AbstractSpecification {

    private Color color;
    private Color secondaryColor;
    private Float opacity;
    private Float secondaryOpacity;
    private Float hue;
    private Float secondaryHue;
    private Float saturation;
    private Float secondarySaturation;
    private Float brightness;
    private Float secondaryBrightness;
    private Length size;
    private Length width;
    private Length strokeWidth;
    private Length[] strokeDashing;
    private SymbolType symbol;
    private Integer patternIndex;
    private Boolean visible;

    public StyleSpecification() {
    }

    /**
     * Sets the main colour; the opacity is left as it is.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Sets the main colour and, when withOpacity is true, also the opacity from the colour's
     * alpha (0 to 255 becomes 0 to 1).
     */
    public void setColor(Color color, boolean withOpacity) {
        setColor(color);
        if (withOpacity && color != null) {
            setOpacity(new Float(color.getAlpha() / 255f));
        }
    }

    /**
     * Sets the secondary (outline) colour.
     */
    public void setSecondaryColor(Color secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    /**
     * Sets the opacity of the main colour, from 0 (transparent) to 1 (opaque).
     */
    public void setOpacity(Float opacity) {
        this.opacity = opacity;
    }

    public Float getOpacity() {
        return opacity;
    }

    /**
     * Sets the opacity of the secondary colour, from 0 (transparent) to 1 (opaque); read back
     * with {@link #getSecondaryOpacity()}.
     */
    public void setSecondaryColorOpacity(Float secondaryOpacity) {
        this.secondaryOpacity = secondaryOpacity;
    }

    /**
     * Returns the opacity of the secondary colour, as set with {@link #setSecondaryColorOpacity}.
     */
    public Float getSecondaryOpacity() {
        return secondaryOpacity;
    }

    /**
     * Sets the hue of the main colour, from 0 to 1.
     */
    public void setHue(Float hue) {
        this.hue = hue;
    }

    /**
     * Sets the hue of the secondary colour, from 0 to 1.
     */
    public void setSecondaryHue(Float secondaryHue) {
        this.secondaryHue = secondaryHue;
    }

    /**
     * Sets the saturation of the main colour, from 0 to 1.
     */
    public void setSaturation(Float saturation) {
        this.saturation = saturation;
    }

    /**
     * Sets the saturation of the secondary colour, from 0 to 1.
     */
    public void setSecondarySaturation(Float secondarySaturation) {
        this.secondarySaturation = secondarySaturation;
    }

    /**
     * Sets the brightness of the main colour, from 0 to 1.
     */
    public void setBrightness(Float brightness) {
        this.brightness = brightness;
    }

    /**
     * Sets the brightness of the secondary colour, from 0 to 1.
     */
    public void setSecondaryBrightness(Float secondaryBrightness) {
        this.secondaryBrightness = secondaryBrightness;
    }

    /**
     * Sets the size of the graphic.
     */
    public void setSize(Length size) {
        this.size = size;
    }

    public Length getSize() {
        return size;
    }

    /**
     * Sets the width of a line.
     */
    public void setWidth(Length width) {
        this.width = width;
    }

    public Length getWidth() {
        return width;
    }

    /**
     * Sets the width of the outline.
     */
    public void setStrokeWidth(Length strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Sets the dash pattern of lines and outlines: the lengths of the alternating dashes and gaps.
     */
    public void setStrokeDashing(Length[] strokeDashing) {
        this.strokeDashing = strokeDashing;
    }

    /**
     * Sets the point symbol.
     */
    public void setSymbol(SymbolType symbol) {
        this.symbol = symbol;
    }

    /**
     * Sets the index of the fill pattern.
     */
    public void setPatternIndex(Integer patternIndex) {
        this.patternIndex = patternIndex;
    }

    /**
     * Sets whether the graphic is visible.
     */
    public void setVisible(Boolean visible) {
        this.visible = visible;
    }
}
