/*
 * Checks that every system constant in an argument's expression belongs to the category the
 * function's name gives. Function.validateArgument runs it after an ArgumentDefinition accepts the
 * argument. A trailing ".interior" or ".exterior" is first stripped from the function name, then
 * getExpression finds the first expression in the argument, and each constant's qualified category
 * must match the stripped name ignoring case. Any mismatch raises ArgumentMismatchException; no
 * expression or no constants passes.
 */
package com.qualara.gpl.syntax.function;

import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.Expressions;
import com.qualara.gpl.syntax.expressions.SystemConstantExpressionComponent;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.SystemConstants;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AestheticFunctionValidator implements FunctionValidator
{
	private static final Pattern INTERIOR_EXTERIOR_PATTERN = Pattern.compile("([\\p{L}\\p{N}_.]+)\\.(?:interior|exterior)$");
	
	public void validateFunction(Function fn, Argument arg) throws ArgumentMismatchException
	{
		String fnName = fn.getName();
		Matcher matcher = INTERIOR_EXTERIOR_PATTERN.matcher(fnName);
		if (matcher.matches()) {
			// For a name such as "shade.interior", group 1 is "shade"; names without either suffix
			// stay unchanged.
			fnName = matcher.group(1);
		}
		Expression expr = getExpression(arg);
		if (expr == null) {
			return;
		}
		Set consts = Expressions.getSystemConstants(expr);
		if (consts.size() == 0) {
			return;
		}
		
		for (Iterator it = consts.iterator(); it.hasNext();) {
			SystemConstantExpressionComponent cc = (SystemConstantExpressionComponent) it.next();
			String ctCategory = SystemConstants.getQualifiedCategory(cc.getSystemConstantPrimitive());
			// Passes if the category equals the name, or equals it once its last two characters
			// are dropped: for name "color", category "color.x" becomes "color".
			if (!((ctCategory.equalsIgnoreCase(fnName) || (ctCategory.substring(0, ctCategory.length() - 2).equalsIgnoreCase(fnName))))) {
				throw new ArgumentMismatchException(fn, arg);
			}
		}
	}
	
	/**
	 * Depth-first search returning the first expression found, or null. For named arguments,
	 * sub-calls are visited in the map's iteration order.
	 */
	private Expression getExpression(Argument arg)
	{
		if (arg instanceof PrimitiveArgument) {
			List prims = ((PrimitiveArgument)arg).getPrimitives();
			for (int i = 0, l = prims.size(); i < l; i++) {
				Object prim = prims.get(i);
				if (prim instanceof Expression) {
					return (Expression)prim;
				}
			}
		} else if (arg instanceof NamedArgument) {
			Map funcExprs = ((NamedArgument)arg).getArguments();
			Iterator it = funcExprs.values().iterator();
			while (it.hasNext()) {
				FunctionCall exprFc = (FunctionCall)it.next();
				Expression expr = getExpression(exprFc.getArgument());
				if (expr != null) {
					return expr;
				}
			}
		}
		return null;
	}
}
