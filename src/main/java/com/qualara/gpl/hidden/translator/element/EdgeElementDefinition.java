/*
 * Pairs the edge element with a new EdgeSpecification and its sixteen aesthetic names. Unlike
 * area, the list has Size and both shape entries but no pattern aesthetics.
 */
package com.qualara.gpl.hidden.translator.element;

import com.qualara.gpl.hidden.translator.ElementDefinition;
import com.qualara.vis.specification.element.EdgeSpecification;
import com.qualara.vis.specification.element.ElementSpecification;

/**
 * Defines the edge element and the aesthetics it supports.
 */
public class EdgeElementDefinition extends ElementDefinition 
{
	/**
	 * Each call builds a separate specification, so no two callers share one.
	 */
	public ElementSpecification makeElementSpecification() 
	{
		return new EdgeSpecification();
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
				"HueExterior",
				"HueInterior",
				"SaturationExterior",
				"SaturationInterior",
				"BrightnessExterior",
				"BrightnessInterior",
				"TransparencyExterior",
				"TransparencyInterior",
				"Split",
				"ShapeInterior",
				"ShapeExterior",
				"Label",
				"Visible"
			};
	}
}
