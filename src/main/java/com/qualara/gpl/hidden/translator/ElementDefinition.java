/*
 * Finds the element definition for an element function by the part of its name before the first
 * dot, using a table filled once when the class loads. Each definition makes ElementSpecification
 * objects and lists the aesthetics its element accepts. Lookups return the same stored instance
 * each time, so every caller shares one definition per name.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.hidden.translator.element.AreaElementDefinition;
import com.qualara.gpl.hidden.translator.element.EdgeElementDefinition;
import com.qualara.gpl.hidden.translator.element.IntervalElementDefinition;
import com.qualara.gpl.hidden.translator.element.LineElementDefinition;
import com.qualara.gpl.hidden.translator.element.PathElementDefinition;
import com.qualara.gpl.hidden.translator.element.PointElementDefinition;
import com.qualara.gpl.hidden.translator.element.PolygonElementDefinition;
import com.qualara.gpl.hidden.translator.element.SchemaElementDefinition;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.vis.specification.element.ElementSpecification;

import java.util.HashMap;
import java.util.Map;

public abstract class ElementDefinition
{
	/**
	 * Keyed by element name, with interval and bar each holding their own
	 * IntervalElementDefinition instance.
	 */
	private static final Map elementDefinitions = new HashMap(5);
	static 
	{
		// regular visual elements
		elementDefinitions.put("interval", new IntervalElementDefinition()); 
		// bar is an alias for interval
		elementDefinitions.put("bar", new IntervalElementDefinition()); 
		elementDefinitions.put("point", new PointElementDefinition());
		elementDefinitions.put("area", new AreaElementDefinition());
		elementDefinitions.put("line", new LineElementDefinition());
		elementDefinitions.put("schema", new SchemaElementDefinition());
		elementDefinitions.put("polygon", new PolygonElementDefinition());
		elementDefinitions.put("path", new PathElementDefinition());
		elementDefinitions.put("edge", new EdgeElementDefinition());
	}

	public abstract ElementSpecification makeElementSpecification(); 

	public abstract String[] getAesthetics();

	static ElementDefinition getElementDefinition(Function f1)
		throws UnsupportedFunctionException
	{
		// For example, a function named line.step gives line, while a name with no dot is used
		// whole.
		String name = f1.getName().split("\\.")[0]; // keep only the element type before any "." suffix
		ElementDefinition result = (ElementDefinition) elementDefinitions.get(name);
		// A prefix missing from the table fails here, including one that differs only in letter
		// case, since the keys are matched exactly.
		if (result == null)
			throw new UnsupportedFunctionException(f1);
		return result;
	}
}
