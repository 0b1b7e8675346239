/*
 * Static helpers over function-call trees: joining string primitives and finding nested calls by
 * return type or by function.
 */
package com.qualara.gpl.syntax.function;

import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.StringPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FunctionCalls
{
	private FunctionCalls()
	{
		// non-instantiable glob of utility methods
	}

	/**
	 * Null input gives null and no primitives gives the empty string; every primitive must be a
	 * StringPrimitive or the cast fails.
	 */
	public static String concatenate(PrimitiveArgument pa)
	{
		if (pa == null) {
			return null;
		}

		List prims = pa.getPrimitives();
		// Eighty characters per primitive is only an initial capacity.
		StringBuffer sb = new StringBuffer(prims.size() * 80);

		for (Iterator it = prims.iterator(); it.hasNext();) {
			StringPrimitive sp = (StringPrimitive) it.next();
			sb.append(sp.getString());
		}

		return sb.toString();
	}

	/**
	 * Pre-order walk: a node's own match for the type comes before matches in its sub-calls. The
	 * starting call is never added itself, and calls with primitive arguments add nothing.
	 */
	public static List /*<FunctionCall>*/ getFunctionCalls(FunctionCall fc, Type type)
	{
		List funcCalls = new ArrayList(8);
		Argument arg = fc.getArgument();
		if (arg instanceof NamedArgument) {
			Map subFuncs = ((NamedArgument)arg).getArguments();
			FunctionCall subFc = (FunctionCall) subFuncs.get(type);
			if (subFc != null) {
				funcCalls.add(subFc);
			}
			Iterator subFcti = subFuncs.values().iterator();
			while (subFcti.hasNext()) {
				FunctionCall subFcsub = (FunctionCall) subFcti.next();
				funcCalls.addAll(getFunctionCalls(subFcsub, type));
			}
		}
		return funcCalls;
	}
	
	
	/**
	 * Collects by the function's return type, then drops calls to any other function; equality
	 * here is by function name.
	 */
	public static List /*<FunctionCall>*/ getFunctionCalls(FunctionCall fc, Function f)
	{
		Type type = f.getReturnType();
		List funcCalls = getFunctionCalls(fc, type);
		for (Iterator it = funcCalls.iterator(); it.hasNext(); ) {
			FunctionCall testIt = (FunctionCall)it.next();
			if (!testIt.getFunction().equals(f)) {
				it.remove();
			}
		}
		return funcCalls;
	}
}
