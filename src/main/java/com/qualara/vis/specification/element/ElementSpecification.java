package com.qualara.vis.specification.element;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

/**
 * Base class of the graphic elements of a graph. An element holds its aesthetics, statistics and
 * positions as children in the order they were added, a style per style part, and references to
 * the variables on its coordinate axes and to its coordinates (none for the graph's own
 * coordinates). Optional properties are null until they are set.
 */
public abstract class ElementSpecification extends AbstractSpecification {

    /** The single style part of an element. */
    private static final String MAIN_PART = "main";

    private static final String X = "x";
    private static final String Y = "y";
    private static final String Z = "z";
    private static final String COORDINATES = "coordinates";
    private static final String STYLE = "style.";

    private Boolean dotAll;
    private PositionModifierType positionModifier;
    private Boolean showCollidingLabels;
    private LabelCollisionHandlingType labelCollisionHandling;

    /**
     * Sets whether the element shows every combination of values, including empty ones.
     */
    public void setDotAll(Boolean dotAll) {
        this.dotAll = dotAll;
    }

    /**
     * Appends an aesthetic of this element.
     */
    public void addAesthetic(AestheticSpecification aesthetic) {
        addChild(aesthetic);
    }

    /**
     * Sets the coordinates of this element; null uses the coordinates of the graph.
     */
    public void setCoordinates(CoordinatesSpecification coordinates) {
        setReference(COORDINATES, coordinates);
    }

    /**
     * Appends a statistic, applied after the statistics added before it.
     */
    public void addStatistic(StatisticSpecification statistic) {
        addChild(statistic);
    }

    /**
     * Sets how the element's graphics are moved apart.
     */
    public void setPositionModifier(PositionModifierType positionModifier) {
        this.positionModifier = positionModifier;
    }

    /**
     * Returns the names of the parts of this element that take a style; never empty.
     */
    public String[] getStyleParts() {
        return new String[] { MAIN_PART };
    }

    /**
     * Returns the style of the given part, or null when none is set.
     */
    public StyleSpecification getStyle(String part) {
        return (StyleSpecification) getChild(STYLE + part);
    }

    /**
     * Sets the style of the given part.
     */
    public void setStyle(String part, StyleSpecification style) {
        setChild(STYLE + part, style);
    }

    /**
     * Sets the style of the first style part.
     */
    public void setStyle(StyleSpecification style) {
        setStyle(getStyleParts()[0], style);
    }

    /**
     * Sets whether labels that collide with others are shown.
     */
    public void setShowCollidingLabels(Boolean showCollidingLabels) {
        this.showCollidingLabels = showCollidingLabels;
    }

    /**
     * Sets how colliding labels are placed.
     */
    public void setLabelCollisionHandling(LabelCollisionHandlingType labelCollisionHandling) {
        this.labelCollisionHandling = labelCollisionHandling;
    }

    /**
     * Sets the variable on the x axis.
     */
    public void setX(VariableSpecification x) {
        setReference(X, x);
    }

    /**
     * Returns the variable on the x axis, or null.
     */
    public VariableSpecification getX() {
        return (VariableSpecification) getChild(X);
    }

    /**
     * Sets the variable on the y axis.
     */
    public void setY(VariableSpecification y) {
        setReference(Y, y);
    }

    /**
     * Returns the variable on the y axis, or null.
     */
    public VariableSpecification getY() {
        return (VariableSpecification) getChild(Y);
    }

    /**
     * Sets the variable on the z axis.
     */
    public void setZ(VariableSpecification z) {
        setReference(Z, z);
    }

    /**
     * Appends a position: a variable placed on its own axis, as in parallel coordinates.
     */
    public void addPosition(PositionSpecification position) {
        addChild(position);
    }
}
