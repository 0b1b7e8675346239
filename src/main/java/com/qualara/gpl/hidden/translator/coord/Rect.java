/*
 * Translates the rect function for one to three coordinates. The length of the Dim argument sets
 * the count, with 2 as the default, and that count chooses both how variables map onto X, Y and Z
 * and the order getDimensionOrder returns. The Cluster argument lists dimension numbers, and
 * SameRatio is the only option turned into a coordinate spec. With three dimensions the first
 * variable goes on Z and the next two on X and Y, which matches the order {2, 3, 1}.
 */
package com.qualara.gpl.hidden.translator.coord;

import com.qualara.gpl.hidden.translator.CoordinateTransform;
import com.qualara.gpl.hidden.translator.MultipleCoordinatesTransform;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.syntax.expressions.UserConstant;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.IntegerPrimitive;
import com.qualara.gpl.util.NeverShouldHappenException;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.SameRatioCoordinateSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;

import java.util.List;

/**
 * Rect Translator
 */
public final class Rect extends MultipleCoordinatesTransform {
	
	/**
	 * Constructor
	 */
	public Rect(FunctionCall function, Pool pool, CoordinateTransform nested) {
		super(function, pool, nested);
		init();
	}

	public int[] getClusters() {
		FunctionCall cluster = functionCall.getNamedArgument(lib.getType("Cluster"));
		if (cluster == null) {
			return new int[0];
		}
		// Cluster has a list of Integers
		List/*IntegerPrimitive*/ list = ((PrimitiveArgument)cluster.getArgument()).getPrimitives();
		int[] clusterDims = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			IntegerPrimitive prim = (IntegerPrimitive)list.get(i);
			clusterDims[i] = (int)prim.getInteger();
		}
		return clusterDims;
	}

	public int getCoordinateCount() {
		FunctionCall functionCall = this.functionCall.getNamedArgument(lib.getType("Dim"));
		if (functionCall != null) {
			PrimitiveArgument arg = (PrimitiveArgument)functionCall.getArgument();
			// The count is the number of listed primitives, whatever their values: three entries
			// give 3, and an empty list gives 0.
			return arg.getPrimitives().size();
		}
		// default is 2
		return 2;
	}

	protected CoordinateTransformSpecification doBuildCoordinateTransformSpecification(FunctionCall functionCall) {
		// First check for SameRatio
		FunctionCall coord = functionCall.getNamedArgument(lib.getType("SameRatio"));
		if (coord != null) {
			return new SameRatioCoordinateSpecification();
		}
		// Without SameRatio no coordinate spec is produced, and callers receive null.
		return null;
	}
	
	public void assignCoordinateVariables(ElementSpecification elementSpec, VariableSpecification[] vars) {
		int dims = getCoordinateCount();

		// Zero dimensions assign nothing, even when vars is not empty.
		if (dims == 0) {
			// No vars
		}
		else
		if (dims == 1) {
			// The first variable is taken as it is; with none, a counted constant from the global
			// pool is used.
			if (vars.length == 0) {
				// No vars found, create a counted variable
				elementSpec.setX(pool.globalPool.getConstantVariableSpecification(UserConstant.COUNTED));
			}
			else {
				elementSpec.setX(vars[0]);
			}
		}
		else
		if (dims == 2) {
			if (isValidVariableSpecification(vars, 0)) {
				elementSpec.setX(vars[0]);
			}
			if (isValidVariableSpecification(vars, 1)) {
				elementSpec.setY(vars[1]);
			}
		}
		else
		if (dims == 3) {
			// Variable 1 goes to X, 2 to Y and 0 to Z, so vars {a, b, c} give X=b, Y=c and Z=a.
			if (isValidVariableSpecification(vars, 1)) {
				elementSpec.setX(vars[1]);
			}
			if (isValidVariableSpecification(vars, 2)) {
				elementSpec.setY(vars[2]);
			}
			if (isValidVariableSpecification(vars, 0)) {
				elementSpec.setZ(vars[0]);
			}
		}
		else {
			// Four or more Dim entries end here.
			throw new NeverShouldHappenException("Too many coordinates: " + dims);
		}
	}
	
	public int[] getDimensionOrder() {
		int count = getCoordinateCount();
		if (count == 1) {
			return new int[] {1};
		}
		else
		if (count == 2) {
			return new int[] {1, 2};
		}
		else
		if (count == 3) {
			// This mirrors the three-dimensional assignment: X is dimension 2, Y is 3 and Z is 1.
			return new int[] {2, 3, 1};
		}
		// A count of 0, which assignCoordinateVariables accepts, or a count above 3 ends here.
		throw new IllegalStateException("Coord count is " + count);
	}
}
