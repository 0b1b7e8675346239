/*
 * Pairs the point element with a new PointSpecification and its eighteen aesthetic names. Point
 * accepts Size, both shape entries and both pattern entries, the same set as interval.
 */
package com.qualara.gpl.hidden.translator.element;

import com.qualara.gpl.hidden.translator.ElementDefinition;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PointSpecification;

/**
 * Defines the point element and the aesthetics it supports.
 */
public final class PointElementDefinition extends ElementDefinition 
{
	/**
	 * Each call builds a separate specification, so no two callers share one.
	 */
	public ElementSpecification makeElementSpecification() 
	{
		return new PointSpecification();
	}
	
	/**
	 * A new array is built on every call, so changing the one a caller gets cannot affect later
	 * calls.
	 */
	public String[] getAesthetics() 
	{
		return new String [] 
			{
				"ColorExterior",
				"ColorInterior",
				"Size",
				"ShapeInterior",
				"ShapeExterior",
				"HueExterior",
				"HueInterior",
				"SaturationExterior",
				"SaturationInterior",
				"BrightnessExterior",
				"BrightnessInterior",
				"TransparencyExterior",
				"TransparencyInterior",
				"Split",
				"Label",
				"PatternExterior",
				"PatternInterior",
				"Visible"
			};
	}
}
