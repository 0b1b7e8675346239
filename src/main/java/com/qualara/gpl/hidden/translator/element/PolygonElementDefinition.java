/*
 * Pairs the polygon element with a new PolygonSpecification and its sixteen aesthetic names. It is
 * the only list here with ShapeExterior but no ShapeInterior, and it has no Size.
 */
package com.qualara.gpl.hidden.translator.element;

import com.qualara.gpl.hidden.translator.ElementDefinition;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PolygonSpecification;

/**
 * Defines the polygon element and the aesthetics it supports.
 */
public final class PolygonElementDefinition extends ElementDefinition 
{
	/**
	 * Each call builds a separate specification, so no two callers share one.
	 */
	public ElementSpecification makeElementSpecification() 
	{
		return new PolygonSpecification();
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
				"HueExterior",
				"HueInterior",
				"SaturationExterior",
				"SaturationInterior",
				"BrightnessExterior",
				"BrightnessInterior",
				"ShapeExterior",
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
