/*
 * Translates parallel coordinates, where each variable becomes its own position on the element
 * rather than X or Y. The coordinate count is the length of the Dim argument when one is given,
 * otherwise the dimension count of the first graph specification in the program. getDimensionOrder
 * numbers those coordinates 1 through the count, and no clusters are reported.
 */
package com.qualara.gpl.hidden.translator.coord;

import com.qualara.gpl.hidden.translator.CoordinateTransform;
import com.qualara.gpl.hidden.translator.MultipleCoordinatesTransform;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.statement.Specification;
import com.qualara.gpl.syntax.statement.Specifications;
import com.qualara.gpl.syntax.statement.StatementList;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.ParallelCoordinatesSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PositionSpecification;

import java.util.Iterator;

/**
 * Parallel translator
 */
public final class Parallel extends MultipleCoordinatesTransform {

	/**
	 * Constructor
	 */
	public Parallel(FunctionCall functionCall, Pool pool, CoordinateTransform nested) {
		super(functionCall, pool, nested);
		init();
	}
	
	protected CoordinateTransformSpecification doBuildCoordinateTransformSpecification(FunctionCall functionCall) {
		// The spec carries no options from the function call.
		return new ParallelCoordinatesSpecification();
	}
	
	public void assignCoordinateVariables(ElementSpecification elementSpec, VariableSpecification[] vars) {
		// Every variable is added in order, with no validity check and no limit taken from
		// getCoordinateCount.
		for (int i = 0; i < vars.length; i++) {
			elementSpec.addPosition(new PositionSpecification(vars[i]));
		}
	}
	
	public int getCoordinateCount() {
		// The local shadows the field and holds the Dim call; the length of its primitive list is
		// the count, so three listed dimensions give 3.
		FunctionCall functionCall = this.functionCall.getNamedArgument(lib.getType("Dim"));
		if (functionCall != null) {
			PrimitiveArgument arg = (PrimitiveArgument)functionCall.getArgument();
			return arg.getPrimitives().size();
		}
		
		// Assume all dimensions if not specified
		return getDefaultCoordinateCount(pool.globalPool.gpl);
	}

	public int[] getClusters() {
		return new int[0];
	}
	
	public int[] getDimensionOrder() {
		// Recomputed on each call: a count of 4 builds {1, 2, 3, 4}, and a count of 0 gives an
		// empty array.
		int count = getCoordinateCount();
		int[] order = new int[count];
		for (int i = 1; i <= count; i++) {
			order[i - 1] = i;
		}
		return order;
	}
	
	/**
	 * Get the default count of coordinates. This will be the # of valid 
	 * dimensions used in the first graph specification
	 * 
	 * @param gpl Gpl specification
	 * @return coordinate count
	 */
	private static int getDefaultCoordinateCount(Specification gpl) {
		Iterator it = gpl.getGraphSpecifications().iterator();
		// next requires at least one graph specification; with none, the iterator throws
		// NoSuchElementException.
		it.hasNext();
		StatementList list = (StatementList) it.next();
		// Only the first statement list is used; later graph specifications are not consulted.
		int dimensionCount = Specifications.getDimensionCount(list);
		
		// -1 means no valid dimension
		return (dimensionCount == -1) ? 0 : dimensionCount;
	}	
}
