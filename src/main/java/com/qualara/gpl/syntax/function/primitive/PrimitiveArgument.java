/*
 * Holds an ordered list of primitive values as one function-call argument and lets them be
 * replaced under the owner's rules. replaceValue first checks the new values against the owning
 * FunctionCall's ArgumentDefinition through checkValidity. It then snapshots the old values, swaps
 * the list contents and fires a ReplacePrimitiveEvent on the owner. With no owner, both the check
 * and the event are skipped. Equality and hashing follow the list contents, and an empty argument
 * also equals a NamedArgument that has no arguments.
 */
package com.qualara.gpl.syntax.function.primitive;

import com.qualara.gpl.syntax.function.Argument;
import com.qualara.gpl.syntax.function.ArgumentDefinition;
import com.qualara.gpl.syntax.function.ArgumentException;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.primitive.IntegerPrimitive;
import com.qualara.gpl.syntax.primitive.Primitive;
import com.qualara.gpl.syntax.primitive.RealPrimitive;
import com.qualara.gpl.syntax.primitive.StringPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a familly of parameters composed of only Fixed values.
 */
public class PrimitiveArgument extends Argument {


    /**
     * Starts with capacity 3, and addArgumentValue trims to size after each add, so capacity
     * tracks the element count.
     */
    private final ArrayList args = new ArrayList( 3 );

    public PrimitiveArgument() {
    }

    public PrimitiveArgument( final Primitive p ) {
        addArgumentValue( p );
    }

    public PrimitiveArgument( final Primitive[] p ) {
        for( int i = 0; i < p.length; i++ ) {
            addArgumentValue( p[ i ] );
        }
    }

    public PrimitiveArgument( final String s ) {
        this( new StringPrimitive( s ) );
    }

    public PrimitiveArgument( final String[] s ) {
        for( int i = 0; i < s.length; i++ ) {
            addArgumentValue( new StringPrimitive( s[ i ] ) );
        }
    }

    public PrimitiveArgument( final long i ) {
        this( new IntegerPrimitive( i ) );
    }

    public PrimitiveArgument( final int[] i ) {
        for( int j = 0; j < i.length; j++ ) {
            addArgumentValue( new IntegerPrimitive( i[ j ] ) );
        }
    }

    public PrimitiveArgument( final double d ) {
        this( new RealPrimitive( d ) );
    }

    protected void addArgumentValue( final Primitive p ) {
        args.add( p );
        args.trimToSize();
    }

    /**
     * Replace the value of this primitive argument with the provided primitive.
     * Generates a ReplacePrimitiveEvent when successful.
     */
    public void replaceValue( final Primitive p ) {
        // A null primitive clears the argument rather than storing a one-element array that holds
        // null.
        if( p == null ) {
            replaceValueEmpty();
            return;
        }
        replaceValue( new Primitive[]{ p } );
    }

    /**
     * Replace the value of this primitive argument with the provided primitives.
     * Generates a ReplacePrimitiveEvent when successful.
     */
    public void replaceValue( final Primitive[] p ) {
        if( p == null ) {
            replaceValueEmpty();
            return;
        }
        // Validation runs before any change, so if it throws, the list keeps its old values.
        checkValidity( p );
        // The snapshot must be taken before clear(), because getPrimitives returns the live list
        // and would otherwise hold the new values.
        final Primitive[] oldPrims = getPrimitiveArray();
        args.clear();
        for( int i = 0; i < p.length; i++ ) {
            addArgumentValue( p[ i ] );
        }

        fireEvent( oldPrims, p );
    }

    /**
     * Get all the primitive values of this argument.
     */
    public List getPrimitives() {
        // Returns the live list, not a copy, so changes made through it bypass validation and fire
        // no event.
        return args;
    }

    public String toString() {
        // A single value prints bare, e.g. abc; any other count, including zero, prints in list
        // form such as [1, 2] or [].
        if( args.size() == 1 ) {
            return String.valueOf( args.get( 0 ) );
        }
        else {
            return String.valueOf( args );
        }
    }

    public int hashCode() {
        return args.hashCode() + 13;
    }

    public boolean equals( final Object arg ) {
        //if args are empty allow this to match a named argument with name,but no args
        if( args.isEmpty()
                && arg instanceof NamedArgument && ( ( NamedArgument )
                arg ).getArguments().isEmpty() ) {
            return true;
        }

        // Apart from the named-argument case, two arguments are equal only when their lists hold
        // equal primitives in the same order.
        if( !( arg instanceof PrimitiveArgument ) ) {
            return false;
        }
        final PrimitiveArgument pa = ( PrimitiveArgument ) arg;
        return args.equals( pa.args );
    }

    /**
     * Replaces the original value with an empty value.
     */
    private void replaceValueEmpty() {
        // The empty list is validated against the owner first, so an owner whose definition needs
        // at least one value rejects clearing with IllegalArgumentException.
        checkValidity( new Primitive[]{ } );
        final Primitive[] oldPrims = getPrimitiveArray();
        args.clear();
        fireEvent( oldPrims, new Primitive[]{ } );
    }

    private Primitive[] getPrimitiveArray() {
        final List primitives = getPrimitives();
        final Primitive[] oldPrims = new Primitive[ primitives.size() ];
        primitives.toArray( oldPrims );
        return oldPrims;
    }

    /**
     * Events go only to the owning FunctionCall; an argument with no owner changes without notice.
     */
    private void fireEvent( final Primitive[] oldValue,
                            final Primitive[] newValue ) {
        final FunctionCall owner = getOwner();
        if( owner != null ) {
            owner.fireFunctionCallEvent( new ReplacePrimitiveEvent( owner,
                    oldValue, newValue ) );
        }
    }

    /**
     * Validates a new candidate argument built from p rather than this one, so the check sees the
     * proposed values while the current ones stay in place. An ArgumentException from the
     * definition is rethrown unchecked as IllegalArgumentException with the same message.
     */
    private void checkValidity( Primitive[] p ) {
        final FunctionCall owner = getOwner();
        if( owner == null ) {
            return;
        }
        final PrimitiveArgument argument;
        if( p == null ) {
            argument = new PrimitiveArgument();
        }
        else {
            argument = new PrimitiveArgument( p );
        }

        ArgumentDefinition argumentDefinition = owner.getArgumentDefinition();
        try {
            argumentDefinition.validateArgument( argument );
        }
        catch( ArgumentException e ) {
            throw new IllegalArgumentException( e.getMessage() );
        }
    }
}
