package com.qualara.gpl.hidden.translator.coord;

import com.qualara.gpl.hidden.translator.MultipleCoordinatesTransform;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;

/**
 * Transform with no coordinates. It has no nested transform, assigns no variables, and reports
 * zero dimensions.
 */
public final class Zero extends MultipleCoordinatesTransform {
	public Zero(FunctionCall fc, final Pool pool ) {
		super(fc, pool, null );
		init();
	}

	/**
	 * create the coordinate transform specification
	 */
	protected CoordinateTransformSpecification doBuildCoordinateTransformSpecification(FunctionCall fc) {
		// do nothing
		return null;
	}

	/**
	 * how many coordinate dimensions? horizontal, vertical or
	 * 2 (implied)
	 */
	public int getCoordinateCount() {
		// Zero coordinates, consistent with the empty cluster and dimension-order arrays returned
		// below.
		return 0;
	}

	/**
	 * assign the variable specifications to the coordinate axes
	 */
	public void assignCoordinateVariables(
			final ElementSpecification elementSpec,
			final VariableSpecification[] coordinateDimensions) {
		// do nothing
	}

	/**
	 * the zero-based cluster assignments of the
	 * coordinate dimensions.
	 */
	public int[] getClusters() {
		return new int[0];
	}

	public int[] getDimensionOrder() {
		return new int[0];
	}
}
