/*
 * Translates a one-dimensional polar transform that carries data only on the angle. It reads
 * Reverse and StartAngle the same way as the two-coordinate polar translator and builds the same
 * kind of PolarTransformSpecification. Unlike that translator, nothing is delegated to the nested
 * transform: the count is fixed at 1 and the single variable goes to X.
 */
package com.qualara.gpl.hidden.translator.coord;

import com.qualara.gpl.hidden.translator.CoordinateTransform;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.syntax.expressions.UserConstant;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.primitive.RealPrimitive;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.PolarTransformSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;

/**
 * Polar_Theta translator
 */
public final class Polar_Theta extends CoordinateTransform {

	/**
	 * Constructor
	 */
	public Polar_Theta(FunctionCall functionCall, Pool pool, CoordinateTransform nested) {
		super(functionCall, pool, nested);
		
		ccw = (functionCall.getNamedArgument(lib.getType("Reverse")) != null);
		
		FunctionCall temp = functionCall.getNamedArgument(lib.getType("StartAngle"));
		if (temp != null) {
			// StartAngle's first primitive must be a RealPrimitive; any other type throws
			// ClassCastException.
			RealPrimitive prim = (RealPrimitive)temp.getPrimitiveArgument(0);
			startAngle = prim.getReal();
		}
		else {
			startAngle = 0;
		}
		
		init();
	}

	public final int getCoordinateCount() {
		return 1;
	}
	
	protected CoordinateTransformSpecification doBuildCoordinateTransformSpecification(FunctionCall functionCall) {
		PolarTransformSpecification spec = new PolarTransformSpecification(); 
		
		if (ccw) {
			spec.setCounterClockwise(Boolean.TRUE);
		}
		
		if (startAngle != 0) {
			// A start angle of -90 gives 0 here, while an angle of exactly 0 sets nothing.
			spec.setStartAngle(new Double(startAngle + 90));
		}
		
		return spec;
	}

	public void assignCoordinateVariables(ElementSpecification elementSpec, VariableSpecification[] vars) {
		if (vars.length == 0) {
			// With no variables, a counted constant variable from the global pool fills X.
			elementSpec.setX(pool.globalPool.getConstantVariableSpecification(UserConstant.COUNTED));
		}
		else if (isValidVariableSpecification(vars, 0)) {
			// Any variables after the first are ignored.
			elementSpec.setX(vars[0]);
		}
	}

	/**
	 * @return cluster dims
	 */
	public int[] getClusters() {
		// we are 1 dimensional, so are never a cluster
		return new int[0];
	}
	
	/**
	 * @return dim order
	 */
	public int[] getDimensionOrder() {
		return new int[] {1};
	}
	
	private final double startAngle;
	private final boolean ccw;	
}
