/*
 * Pairs the area element with a new AreaSpecification and its fifteen aesthetic names. The list
 * includes the pattern aesthetics but has no Size and no shape entries.
 */
package com.qualara.gpl.hidden.translator.element;

import com.qualara.gpl.hidden.translator.ElementDefinition;
import com.qualara.vis.specification.element.AreaSpecification;
import com.qualara.vis.specification.element.ElementSpecification;

/**
 * Defines the area element and the aesthetics it supports.
 */
public final class AreaElementDefinition extends ElementDefinition 
{
	/**
	 * Each call builds a separate specification, so no two callers share one.
	 */
	public ElementSpecification makeElementSpecification() 
	{
		return new AreaSpecification();
	}
	
	/**
	 * A new array is built on every call, so a caller may reorder or edit it without changing
	 * later results.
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
