/*
 * Translates the mirror function into a reflection along the Y dimension with alternating set, and
 * otherwise defers to the nested transform when there is one. Coordinate count, variable
 * assignment, clusters and dimension order all come from the nested transform if present, or fall
 * back to plain two-dimensional X and Y behaviour.
 */
package com.qualara.gpl.hidden.translator.coord;

import com.qualara.gpl.hidden.translator.CoordinateTransform;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.ReflectionCoordinateSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.DimensionType;
import com.qualara.vis.specification.element.ElementSpecification;

/**
 * Mirror translator
 */
public final class Mirror extends CoordinateTransform {

	/**
	 * Constructor
	 */
	public Mirror(FunctionCall functionCall, Pool pool, CoordinateTransform nested) {
		super(functionCall, pool, nested);
		init();
	}
	
	protected CoordinateTransformSpecification doBuildCoordinateTransformSpecification(FunctionCall functionCall) {
		// Mirror transform works only on Y dimension
		ReflectionCoordinateSpecification spec = new ReflectionCoordinateSpecification();
		// The function call is not read; every mirror yields the same alternating Y reflection.
		spec.setAlternating(Boolean.TRUE);
		spec.setDimension(DimensionType.Y);
		return spec;
	}

	public int getCoordinateCount() {
		// A mirror wrapping a one-coordinate transform reports 1; with nothing nested it reports
		// 2.
		return (nested != null) ? nested.getCoordinateCount() : 2;
	}
	
	public void assignCoordinateVariables(ElementSpecification elementSpec, VariableSpecification[] vars) {
		if (nested != null) {				
			// When a transform is nested, the mirror places no variables itself.
			nested.assignCoordinateVariables(elementSpec, vars);
		}
		else {
			if (isValidVariableSpecification(vars, 0)) {
				elementSpec.setX(vars[0]);
			}
			if (isValidVariableSpecification(vars, 1)) {
				elementSpec.setY(vars[1]);
			}
		}
	}

	public int[] getClusters() {
		return (nested != null) ? nested.getClusters() : new int[0];
	}
	
	public int[] getDimensionOrder() {
		// The fallback matches the two-coordinate default of getCoordinateCount.
		return (nested != null) ? nested.getDimensionOrder() : new int[] {1, 2};
	}
}
