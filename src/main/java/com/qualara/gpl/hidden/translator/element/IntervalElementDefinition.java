/*
 * Pairs the interval element with a new IntervalSpecification and its eighteen aesthetic names.
 * The list has Size, both shape entries and both pattern entries, the same set as point but in a
 * different order.
 */
package com.qualara.gpl.hidden.translator.element;

import com.qualara.gpl.hidden.translator.ElementDefinition;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;

/**
 * Defines the interval element and the aesthetics it supports.
 */
public final class IntervalElementDefinition extends ElementDefinition 
{
	/**
	 * Each call builds a separate specification, so no two callers share one.
	 */
	public ElementSpecification makeElementSpecification() 
	{
		return new IntervalSpecification();
	}
	
	/**
	 * A new array is built on every call, so a caller may change it without affecting later calls.
	 */
	public String[] getAesthetics() 
	{
		return new String [] 
			{
					"ColorExterior",
					"ColorInterior",
					"Size",
					"ShapeExterior",
					"ShapeInterior",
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
