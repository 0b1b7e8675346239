/*
 * Pairs the path element with a new PathSpecification and its sixteen aesthetic names. The list
 * matches line and edge entry for entry: Size and both shapes, no patterns.
 */
package com.qualara.gpl.hidden.translator.element;

import com.qualara.gpl.hidden.translator.ElementDefinition;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PathSpecification;

/**
 * Defines the path element and the aesthetics it supports.
 */
public final class PathElementDefinition extends ElementDefinition 
{
	/**
	 * Each call builds a separate specification, so no two callers share one.
	 */
	public ElementSpecification makeElementSpecification() 
	{
		return new PathSpecification();
	}

	/**
	 * A new array is built on every call, so a caller may edit it freely.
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
