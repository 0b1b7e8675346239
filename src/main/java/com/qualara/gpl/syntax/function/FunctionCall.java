package com.qualara.gpl.syntax.function;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.Primitive;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every "function call" in the grammar (including, for example, every expression) is within a {@link FunctionCall}.
 */
public final class FunctionCall
{
	/**
	 * Read once, when the class is initialised.
	 */
	private static final Library lib = GplLibrary.getInstance();
	
	private final ArgumentDefinition argumentDefinition;
	private final Argument argument;
	private final Function fn;
	private final Set<FunctionCallListener> functionCallListeners = new HashSet<FunctionCallListener>(5);
	
	private NamedArgument namedArgumentOwner;
	
	public FunctionCall(Function fn) throws ArgumentException
	{
		// Uses an empty NamedArgument when no argument is given.
		this(fn, new NamedArgument());
				
	}

	public FunctionCall(Function fn, Argument arg) throws ArgumentException
	{
		if (fn == null) {
			throw new NullPointerException("Function is null");
		}
		this.fn = fn;
		
		if (arg == null) {
			throw new NullPointerException("args is null");
		}
		this.argument = arg;
		
		// The owner is set only after validation, so an argument that fails stays free for another
		// FunctionCall.
		argumentDefinition = fn.validateArgument(this.argument);
		arg.setOwner(this);
	}
	

	public ArgumentDefinition getArgumentDefinition() {
		return argumentDefinition;
		
	}


	public Function getFunction()
	{
		return this.fn;
	}

	public Argument getArgument()
	{
		return this.argument;
	}

	public Type getReturnType()
	{
		return this.fn.getReturnType();
	}

	public String toString()
	{
		// An "algebra" call prints only its argument, with no function name or brackets.
		if ((lib.getFunction("algebra")).equals(fn)) {
			return String.valueOf(argument);
		}
		return fn + "(" + argument + ")";
	}

	/**
	 * Always throws, so FunctionCall cannot be put in a HashMap or HashSet even though equals is
	 * defined.
	 */
	public int hashCode()
	{
		//this is probably never a good idea
		//but objet identity might be ok here
		throw new UnsupportedOperationException("Do not use FunctionCall as a key");
	}

	public boolean equals(Object obj)
	{
		return equivalent(obj);
	}

	public boolean equivalent(Object obj)
	{
		if (!(obj instanceof FunctionCall)) return false;
		FunctionCall that = (FunctionCall) obj;

		if (!this.fn.equals(that.fn)) return false;

		// Equal when the function names match and the arguments are equal.
		if (!this.argument.equals(that.argument)) return false;

		return true;
	}
	
	
	/**
	 * Gets the nested argument for based on the supplied Type <code>arg</code>
	 * @param arg The type of the named argument to retrieve.
	 * @return The named argument for that type, or null if there is none.
	 */
	public FunctionCall getNamedArgument(Type arg){
		if ( this.argument instanceof NamedArgument) {
			return((NamedArgument)this.argument).getArgument(arg);
		} 
		
		// Only valid for calls whose argument is a NamedArgument.
		throw new IllegalStateException("You cannot call getNamedArgument(Type) on an instance of " + argument.getClass());
	}
	
	/**
	 * Gets the unamed argument at position for the function call.
	 * @param position The position of the argument to retrieve.
	 * @return The primitve at the supplied position, or null if the position is greater than the number of primitives in this function call.
	 */
	public Primitive getPrimitiveArgument(int position){
		if(this.argument instanceof PrimitiveArgument){
			List prims = ((PrimitiveArgument) this.argument).getPrimitives();
	
			// A position past the end gives null. A negative position is not caught here and fails
			// in List.get.
			if(prims.size() <= position){
				return null;
			}
			
			return (Primitive)prims.get(position);
		}
		// Only valid for calls whose argument is a PrimitiveArgument.
		throw new IllegalStateException("You cannot call getPrimitiveArgument(position) on an instance of " + argument.getClass());
	}
	
	/**
	 * Adds a function call listener to this function call.
	 * @param l The function call listener to add.
	 */
	public void addFunctionCallListener(FunctionCallListener l){
		// Held in a HashSet: adding the same listener twice registers it once, and notification
		// order is not defined.
		this.functionCallListeners.add(l);
	}
	
	/**
	 * Removes the function call listener from this function call.
	 * @param l The function call listener to remove.
	 */
	public void removeFunctionCallListener(FunctionCallListener l){
		this.functionCallListeners.remove(l);
	}
	
	/**
	 * Fires a <code>FuntionCallEvent</code> for this <code>FunctionCall</code>, with the supplied <code>event</code>.
	 * @param event The event to fire.
	 */
	public void fireFunctionCallEvent(FunctionCallEvent event){		
		// Listeners must not add or remove listeners on this call while being notified, since the
		// set is iterated directly.
		for(FunctionCallListener fcl : this.functionCallListeners){
			fcl.functionCallChanged(event);
		}
	}

	/**
	 * Gets the owning NamedArgument.
	 * @return The owning named argument, or null if there is none.
	 */
	private NamedArgument getNamedArgumentOwner() {
		return namedArgumentOwner;
	}

	/**
	 * Sets the owning named argument.
	 * @param namedArgumentOwner The owning named argument.
	 */
	public void setNamedArgumentOwner(NamedArgument namedArgumentOwner) {
		this.namedArgumentOwner = namedArgumentOwner;
	}
	
	/**
	 * Gets the parent function call, if any.
	 * @return The parent function call, or null if there is no owning named argument.
	 */
	public FunctionCall getParent() {
		NamedArgument na = getNamedArgumentOwner();
		if (na == null) return null;
		// Climbs two levels: from this call to the NamedArgument holding it, then to that
		// argument's owning call.
		return na.getOwner();
	}
}
