/*
 * Turns a transpose() call into a TransposeCoordinateSpecification and otherwise defers to the
 * nested transform, falling back to a two-axis X and Y frame when there is none. The call's own
 * arguments are not read.
 */
package com.qualara.gpl.hidden.translator.coord;

import com.qualara.gpl.hidden.translator.CoordinateTransform;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.util.NeverShouldHappenException;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.TransposeCoordinateSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;

public final class Transpose extends CoordinateTransform {
	public Transpose(final FunctionCall fc, final Pool pool, final CoordinateTransform nested ) {
		super(fc, pool, nested);
		init();
	}

	/**
	 * create the coordinate transform specification
	 */
	protected CoordinateTransformSpecification doBuildCoordinateTransformSpecification(FunctionCall fc) {
		final TransposeCoordinateSpecification tts = new TransposeCoordinateSpecification();
		// Dimensions 1 and 3 are swapped explicitly only with three coordinates; with any other
		// count the specification is returned as constructed. A BadParameterException from these
		// fixed indices is rethrown unchecked as NeverShouldHappenException.
		if (pool.getCoordCount()==3) try { tts.setDimensionsToSwap( 1, 3 ); } catch (BadParameterException e) {
			throw new NeverShouldHappenException( "e" );
		}
		return tts;
	}

	/**
	 * how many coordinate dimensions? horizontal, vertical or
	 * 2 (implied)
	 */
	public int getCoordinateCount() {
		return nested != null ? nested.getCoordinateCount() : 2;
	}

	/**
	 * assign the variable specifications to the coordinate axes
	 */
	public void assignCoordinateVariables( final ElementSpecification elementSpec,
			final VariableSpecification[] coordinateDimensions ) {
		// Unlike Reflect, no length check is made here; slots 0 and 1 are each assigned only when
		// isValidVariableSpecification accepts them.
		if (nested != null) nested.assignCoordinateVariables(elementSpec, coordinateDimensions );
		else {
			if (isValidVariableSpecification(coordinateDimensions, 0)) elementSpec.setX(coordinateDimensions[0]);
			if (isValidVariableSpecification(coordinateDimensions, 1)) elementSpec.setY(coordinateDimensions[1]);
		}
	}

	/**
	 * the zero-based cluster assignments of the
	 * coordinate dimensions.
	 */
	public int[] getClusters() {
		if (nested != null) return nested.getClusters();
		return new int[0];
	}

	public int[] getDimensionOrder() {
		if (nested != null) return nested.getDimensionOrder();
		// Without a nested transform the two axes keep their order, and clusters likewise fall
		// back to an empty array.
		return new int[] { 1, 2 };
	}
}
