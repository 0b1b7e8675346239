/*
 * Translates the polar function into a PolarTransformSpecification. The constructor reads the
 * Reverse and StartAngle options once into final fields, and
 * doBuildCoordinateTransformSpecification later uses them. Coordinates, clusters and dimension
 * order defer to the nested transform when one is present, and otherwise behave as a plain X and Y
 * pair.
 */
package com.qualara.gpl.hidden.translator.coord;

import com.qualara.gpl.hidden.translator.CoordinateTransform;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.primitive.RealPrimitive;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.PolarTransformSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;

/**
 * Polar transform
 */
public final class Polar extends CoordinateTransform {

	/**
	 * Constructor
	 */
	public Polar(FunctionCall functionCall, Pool pool, CoordinateTransform nested) {
		super(functionCall, pool, nested);
		
		// Reverse works as a flag: its presence alone sets counter-clockwise, and no argument is
		// read.
		ccw = (functionCall.getNamedArgument(lib.getType("Reverse")) != null);
		
		FunctionCall temp = functionCall.getNamedArgument(lib.getType("StartAngle"));
		if (temp != null) {
			// StartAngle's first primitive must be a RealPrimitive; any other type throws
			// ClassCastException here.
			RealPrimitive prim = (RealPrimitive)temp.getPrimitiveArgument(0);
			startAngle = prim.getReal();
		}
		else {
			startAngle = 0;
		}
		
		init();
	}

	public final int getCoordinateCount() {
		return (nested != null) ? nested.getCoordinateCount() : 2;
	}
	
	protected CoordinateTransformSpecification doBuildCoordinateTransformSpecification(FunctionCall functionCall) {
		PolarTransformSpecification spec = new PolarTransformSpecification(); 
		
		if (ccw) {
			spec.setCounterClockwise(Boolean.TRUE);
		}
		
		// A zero angle leaves the spec's default in place; otherwise 90 is added, so a start angle
		// of 30 becomes 120 in the spec.
		if (startAngle != 0) {
			spec.setStartAngle(new Double(startAngle + 90));
		}
		
		return spec;
	}

	public void assignCoordinateVariables(ElementSpecification elementSpec, VariableSpecification[] vars) {
		if (nested != null) {				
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

	/**
	 * @return cluster dims
	 */
	public int[] getClusters() {
		return (nested != null) ? nested.getClusters() : new int[0];
	}
	
	/**
	 * @return dim order
	 */
	public int[] getDimensionOrder() {
		return (nested != null) ? nested.getDimensionOrder() : new int[] {1, 2};
	}
	
	/**
	 * Taken from StartAngle, or 0 when that option is absent.
	 */
	private final double startAngle;
	private final boolean ccw;	
}
