package com.qualara.gpl.hidden.translator.coord;

import com.qualara.gpl.hidden.translator.CoordinateTransform;
import com.qualara.gpl.hidden.translator.MultipleCoordinatesTransform;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;

/**
 * Adds no specification of its own. Every query goes to the nested transform, and isWrap marks it
 * as a wrap.
 */
public class Wrap extends MultipleCoordinatesTransform {

	public Wrap( final FunctionCall fc, final Pool pool, final CoordinateTransform nested ) {
		// With no nested transform, a Rect built from the same call and pool stands in, so nested
		// is never null in the methods below.
		super(fc,pool,nested != null ? nested : new Rect( fc, pool, nested ));
		init();
	}

	/**
	 * create the coordinate transform specification
	 */
	protected CoordinateTransformSpecification doBuildCoordinateTransformSpecification(FunctionCall fc) {
		// just translate our argument(s)
		return null;
	}

	/**
	 * how many coordinate dimensions? horizontal, vertical or
	 * 2 (implied)
	 */
	public int getCoordinateCount() {
		// Safe to dereference because the constructor always supplies a nested transform.
		return nested.getCoordinateCount();
	}

	/**
	 * assign the variable specifications to the coordinate axes
	 */
	public void assignCoordinateVariables( ElementSpecification elementSpec, VariableSpecification[] coordinateDimensions ) {
		nested.assignCoordinateVariables( elementSpec, coordinateDimensions );
	}

	/**
	 * the zero-based cluster assignments of the
	 * coordinate dimensions.
	 */
	public int[] getClusters() {
		return nested.getClusters();
	}

	public int[] getDimensionOrder() {
		return nested.getDimensionOrder();
	}

	public boolean isWrap() {
		return true;
	}
}
