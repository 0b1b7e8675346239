/*
 * Turns a reflect() call into a ReflectionCoordinateSpecification that names the axis to mirror,
 * taken from its required dim() argument. The dim number maps to an axis according to the pool's
 * coordinate count, and any malformed dim() fails with ILLEGAL_USAGE. Coordinate count, axis
 * assignment, clusters and dimension order come from the nested transform when there is one,
 * otherwise from a plain two-axis X and Y default.
 */
package com.qualara.gpl.hidden.translator.coord;

import com.qualara.gpl.hidden.translator.CoordinateTransform;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.syntax.function.Argument;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.DimensionPrimitive;
import com.qualara.gpl.syntax.primitive.Primitive;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.ReflectionCoordinateSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.DimensionType;
import com.qualara.vis.specification.element.ElementSpecification;

import java.util.Arrays;
import java.util.Map;

public final class Reflect extends CoordinateTransform {
	private static final String ILLEGAL_USAGE = "The required dim() parameter of reflect() takes exactly one integer between 1 and 3.";

	public Reflect(FunctionCall fc, final Pool pool, final CoordinateTransform nested ) {
		super(fc, pool, nested);
		// A null pool is rejected before init() runs, and doBuildCoordinateTransformSpecification
		// reads pool.getCoordCount().
		if (pool == null) throw new NullPointerException("Pool is null");
		init();
	}

	/**
	 * create the coordinate transform specification
	 */
	protected CoordinateTransformSpecification doBuildCoordinateTransformSpecification(FunctionCall fc) {
		final ReflectionCoordinateSpecification ccs = new ReflectionCoordinateSpecification();
		final Argument a = fc.getArgument();
		// dim() is looked up in the named argument's map by the library's Dim type, and a missing
		// entry is as illegal as an unnamed argument.
		if (!(a instanceof NamedArgument)) throw new IllegalArgumentException(ILLEGAL_USAGE );
		final NamedArgument na = (NamedArgument)a;
		final Map m = na.getArguments();
		final FunctionCall fd = (FunctionCall)m.get(lib.getType("Dim"));
		if (fd == null) throw new IllegalArgumentException(ILLEGAL_USAGE );
		final Argument a2 = fd.getArgument();
		if (!(a2 instanceof PrimitiveArgument )) throw new IllegalArgumentException(ILLEGAL_USAGE );
		final PrimitiveArgument pa = (PrimitiveArgument)a2;
		// Exactly one dimension primitive is accepted and only its first dimension is read,
		// through longValue(), so a floating 2.7 becomes 2.
		if (pa.getPrimitives().size() != 1) throw new IllegalArgumentException(ILLEGAL_USAGE );
		final Primitive p = (Primitive)pa.getPrimitives().get(0);
		if (!(p instanceof DimensionPrimitive )) throw new IllegalArgumentException(ILLEGAL_USAGE );
		final DimensionPrimitive dp = (DimensionPrimitive)p;
		final Number dimNum = dp.getFirstDim();
		final long dim = dimNum.longValue();
		assert pool != null;
		// With three coordinates the numbering is rotated: dim(1) reflects Z, dim(2) X and dim(3)
		// Y, so reflect(dim(2)) mirrors X.
		if (pool.getCoordCount()==3) {
			if (dim == 1) ccs.setDimension( DimensionType.Z );
			else if (dim == 2) ccs.setDimension( DimensionType.X );
			else if (dim == 3) ccs.setDimension( DimensionType.Y );
			else throw new IllegalArgumentException(ILLEGAL_USAGE );
		} else {
			// For any other count the numbers map directly, 1 to X, 2 to Y and 3 to Z, and 0 or 4
			// throws.
			if (dim == 1) ccs.setDimension( DimensionType.X );
			else if (dim == 2) ccs.setDimension( DimensionType.Y );
			else if (dim == 3) ccs.setDimension( DimensionType.Z );
			else throw new IllegalArgumentException(ILLEGAL_USAGE );
		}
		return ccs;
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
	public void assignCoordinateVariables( final ElementSpecification elementSpec, final VariableSpecification[] coordinateDimensions ) {
		if (nested != null) nested.assignCoordinateVariables(elementSpec, coordinateDimensions );
		else {
			// Without a nested transform exactly two variables are required; each slot is set only
			// if isValidVariableSpecification accepts it.
			if (coordinateDimensions.length != 2) throw new IllegalArgumentException("Expected 2 variable specifications, not "+Arrays.asList(coordinateDimensions));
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
		// No nested transform means no clustering, given as an empty array rather than null.
		return new int[0];
	}

	public int[] getDimensionOrder() {
		if (nested != null) return nested.getDimensionOrder();
		return new int[] { 1, 2 };
	}
}
