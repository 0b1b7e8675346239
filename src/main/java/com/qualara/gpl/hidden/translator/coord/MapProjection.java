/*
 * Translates a map projection function call into a MapProjectionSpecification whose type is chosen
 * from the function name, and lays out exactly two coordinates as X and Y. Like every transform in
 * this package, the constructor ends by calling init after the base constructor. It reports no
 * clusters and a natural 1, 2 dimension order.
 */
package com.qualara.gpl.hidden.translator.coord;

import com.qualara.gpl.hidden.translator.CoordinateTransform;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.MapProjectionSpecification;
import com.qualara.vis.specification.coordinate.MapProjectionType;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;

/**
 * Map Projection translator
 */
public class MapProjection extends CoordinateTransform {

	/**
	 * Constructor
	 */
	public MapProjection(FunctionCall functionCall, Pool pool, CoordinateTransform nested) {
		super(functionCall, pool, nested);
		init();
	}
	
	public final int getCoordinateCount() {
		return 2;
	}

	protected CoordinateTransformSpecification doBuildCoordinateTransformSpecification(FunctionCall functionCall) {
		// Names are matched exactly: project.mercator gives MERCATOR, and a name matching none of
		// the four leaves type null, which is still passed to MapProjectionSpecification.
		String function = functionCall.getFunction().getName();

		MapProjectionType type = null;
		if ("project.lambert".equals(function)) {
			type = MapProjectionType.LAMBERT;
		} 
		else
		if ("project.mercator".equals(function)) {
			type = MapProjectionType.MERCATOR;
		} 
		else
		if ("project.transverseMercator".equals(function)) {
			type = MapProjectionType.TRANSVERSE_MERCATOR;
		} 
		else
		if ("project.winkelTripel".equals(function)) {
			type = MapProjectionType.WINKEL_TRIPEL;
		}
		
		return new MapProjectionSpecification(type); 
	}
	
	public void assignCoordinateVariables(ElementSpecification elementSpec, VariableSpecification[] vars) {
		// Each slot is assigned only if isValidVariableSpecification accepts that index, so a
		// short or partly invalid array leaves X or Y unset.
		if (isValidVariableSpecification(vars, 0)) {
			elementSpec.setX(vars[0]);
		}
		if (isValidVariableSpecification(vars, 1)) {
			elementSpec.setY(vars[1]);
		}
	}
	
	public int[] getClusters() {
		// A projection has no cluster dimensions.
		return new int[0];
	}
	
	public int[] getDimensionOrder() {
		// Dimensions are numbered from 1, in natural X then Y order.
		return new int[] {1, 2};
	}
}
