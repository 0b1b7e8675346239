/*
 * Pairs the schema element with a new SchemaSpecification and its sixteen aesthetic names. Schema
 * accepts Size and both pattern entries but no shape entries.
 */
package com.qualara.gpl.hidden.translator.element;

import com.qualara.gpl.hidden.translator.ElementDefinition;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.SchemaSpecification;

/**
 * Defines the schema element and the aesthetics it supports.
 */
public final class SchemaElementDefinition extends ElementDefinition 
{
	/**
	 * Each call builds a separate specification, so no two callers share one.
	 */
	public ElementSpecification makeElementSpecification() 
	{
		return new SchemaSpecification();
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
				"Label",
				"PatternExterior",
				"PatternInterior",
				"Visible"
			};
	}
}
