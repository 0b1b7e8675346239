package com.qualara.gpl.syntax.expressions;

import com.qualara.gpl.syntax.primitive.Primitive;

/**
 * A sum of products of {@link ExpressionComponent ExpressionComponent}, for example
 * <tt>height*weight</tt>.
 */
public final class Expression extends Primitive {

	
	/*
	 * In general, clients should never need to access this field
	 */
	final ExpressionComponent[][] varnames;
	private final String originalExpression;

	Expression(ExpressionComponent[][] varnames) {
		this.varnames = varnames;
		// This must follow the varnames assignment, because toString builds the text from
		// varnames.
		originalExpression = this.toString();
	}

	Expression(ExpressionComponent[][] varnames, String originalExpression) {
		this.originalExpression = originalExpression;
		this.varnames = varnames;
	}
	
	
	/**
	 * Returns the number of terms expanded from the expression.
	 * <p>For example, <code>height+weight</code> would return 2 and <code>height*height+2*age</code>
	 * would also return 2.</p>
	 */
	public int getTermCount() {
	    // varnames is indexed [factor][term], and every row holds one entry per term. With no
	    // factors there are no terms.
	    if (varnames.length == 0) {
	        return 0;
	    } else {
	        return varnames[0].length;
	    }
	}
	

	/**
	 * Returns the number of factors in each term.
	 * <p>For example, <code>height+weight</code> would return 1, and <code>height*age+width*age</code>
	 * would return 2.</p>
	 */
	public int getDimensionCount() {
	    return varnames.length;
	}
	
    public String getOriginalExpressionString() {
        return originalExpression;
    }

    public String toString() {
		return getStringFromVarnames(varnames);
	}
	
	/**
	 * Two expressions are <strong>equal</strong> if they case insensitively match.
	 */	
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		
		if (!(object instanceof Expression)) {
		   return false;
		}
		
		Expression exp = (Expression)object;
		// two expressions are considered equal if the CIS matches of the string representation matches
		return toString().equalsIgnoreCase(exp.toString());
	}

	/**
	 * Made up from the number of factors and the number of terms.
	 */
	public int hashCode() {
        // Uses only the counts: 2 factors and 3 terms give 9.
        return ((3 * varnames.length) + (varnames.length == 0 ? 0 : varnames[0].length));
	}
	
    private static String getStringFromVarnames(ExpressionComponent[][] varnames) {
        int factorCount = varnames.length;
        if (factorCount == 0) return "";
        
        final StringBuffer buff = new StringBuffer(200);
        int termCount = varnames[0].length;
        for (int term = 0; term < termCount; ++term) {
            if (term > 0) {
                buff.append("+");
            }
            for (int factor = 0; factor < factorCount; ++factor) {
                
                // These asserts only run when assertions are enabled. Without them, a shorter row
                // throws ArrayIndexOutOfBoundsException here.
                assert (varnames[factor].length == termCount);
                if (factor > 0) {
                    buff.append("*");
                }
                ExpressionComponent component = varnames[factor][term];
                assert (component != null);
                buff.append(getStringFromComponent(component));
            }
         }
        return buff.toString();
    }

    /**
     * <strong>Internal Method</strong>
     */
	private static String getStringFromComponent(ExpressionComponent component) {
		// user constants are written in quotes
		if (component instanceof UserConstant) {
			return "\"" + component.toString() + "\"";
		} else {
		    return component.toString();
		}
	}
}
