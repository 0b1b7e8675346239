package com.qualara.gpl.hidden.translator;

/**
 * Thrown for an invalid expression; the message combines the reason
 * with the expression.
 */
public final class InvalidExpressionException extends Exception {
    public final String expression;


    /**
     * The message reads "reason: expression"; the expression is also kept on its own field.
     */
    public InvalidExpressionException( String message, String expression ){
        super( message+": "+expression);
        this.expression = expression;
    }


}
