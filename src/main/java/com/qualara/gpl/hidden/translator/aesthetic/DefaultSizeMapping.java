package com.qualara.gpl.hidden.translator.aesthetic;

import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.element.EdgeSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.element.PathSpecification;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for managing the default mapping between 
 * element specifications and their default sizes in size aesthetic mappings,
 * that is the minimum and maximum size which will be used in the specification
 * if not specified otherwise.
 */
public class DefaultSizeMapping {

	/**
	 * Keyed by exact element class. Lookups use getClass(), so a subclass of these element types
	 * gets no defaults.
	 */
	private final Map defaultSizes = new HashMap();
	
	public DefaultSizeMapping(){
		// Line, edge and path elements default to a size range from 100% to 400%, so the largest
		// size is four times the smallest.
		defaultSizes.put(LineSpecification.class, new Pair(new Length("100%"),
				new Length("400%")));
		defaultSizes.put(EdgeSpecification.class, new Pair(new Length("100%"),
				new Length("400%")));
		defaultSizes.put(PathSpecification.class, new Pair(new Length("100%"),
				new Length("400%")));
	}
	
	/**
	 * Returns the default minimum size for the given element.
	 * 
	 * @param spec The element which has default sizes. 
	 * @return <code>null</code> if the given element has no default sizes, 
	 * else the default minimum size.
	 */
	public Length getMinimum(ElementSpecification spec) {
		// Any element class not registered in the constructor gets null.
		Pair p = (Pair)defaultSizes.get(spec.getClass());
		if (p == null)
			return null;
		return p.min;
	}
	
	/**
	 * Returns the default maximum size for the given element spec.
	 * @param spec Element to ask for.
	 * @return <code>null</code> if the given element has no default sizes, 
	 * else the default maximum size.
	 */
	public Length getMaximum(ElementSpecification spec) {
		Pair p = (Pair)defaultSizes.get(spec.getClass());
		if (p == null)
			return null;
		return p.max;
	}
	
	/**
	 * Immutable min/max holder whose fields are read directly by the enclosing class.
	 */
	private static class Pair {

		private Length min;
		private Length max;
		
		public Pair(Length min, Length max){
			this.min = min;
			this.max = max;
		}
	}
}
