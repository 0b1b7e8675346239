/*
 * Event fired on a FunctionCall by PrimitiveArgument after its primitives are replaced, carrying
 * the values from before and after as arrays. toString renders both arrays for display.
 */
package com.qualara.gpl.syntax.function.primitive;

import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCallEvent;
import com.qualara.gpl.syntax.primitive.Primitive;

/**
 * A FunctionCallEvent that gets generated when a PrimitiveArgument 
 * Replaces any of its parameters. 
 */
public class ReplacePrimitiveEvent extends FunctionCallEvent {

    /**
     * The fields are final, but the arrays stay mutable and are the same arrays that were passed
     * to the constructor.
     */
    public final Primitive[] oldPrims;
    public final Primitive[] newPrims;


    public ReplacePrimitiveEvent( final FunctionCall source,
                                  final Primitive[] oldPrims, 
                                  final Primitive[] newPrims ) {
        super( source );
        this.oldPrims = oldPrims;
        this.newPrims = newPrims;
    }

    public String toString() {
        return "ReplaceChildEvent(" + source.toString() + "," +
                formatArg(oldPrims) + "," + formatArg(newPrims) + ")";
    }

    /**
     * Joins the elements with commas inside brackets and no spaces, so primitives 1 and 2 give
     * [1,2], while null or empty gives []. The last element is appended after the loop so no
     * trailing comma is written.
     */
    private String formatArg( final Primitive[] a ) {
        if( a == null || a.length == 0 ) {
            return "[]";
        }
        final StringBuffer sb = new StringBuffer( a.length * 5 );
        sb.append( '[' );
        for ( int i = 0; i < a.length - 1; i++ ) {
            sb.append( a[ i ] );
            sb.append( ',' );
        }
        sb.append( a[ a.length - 1 ] );
        sb.append( ']' );
        return sb.toString();
    }

}
