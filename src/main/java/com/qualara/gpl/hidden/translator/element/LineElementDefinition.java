/*
 * Pairs the line element with a new LineSpecification and its sixteen aesthetic names. The names
 * and their order are the same as for edge and path, with Size and both shapes but no pattern
 * entries.
 */
package com.qualara.gpl.hidden.translator.element;

import com.qualara.gpl.hidden.translator.ElementDefinition;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.LineSpecification;

/**
 * Defines the line element and the aesthetics it supports.
 */
public final class LineElementDefinition extends ElementDefinition 
{
	/**
	 * Each call builds a separate specification, so no two callers share one.
	 */
	public ElementSpecification makeElementSpecification() 
	{
		return new LineSpecification();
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
