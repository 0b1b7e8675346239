package com.qualara.gpl.syntax.function;

/**
 * All arguments of a {@link FunctionCall} must extend this.
 */
public abstract class Argument
{


	protected Argument()
	{
		super();
	}


	private FunctionCall owner;
	/**
	 * Null may always be passed to clear the owner; a second non-null owner is refused while one
	 * is set.
	 */
	void setOwner(FunctionCall owner) {
		if (owner != null && this.owner != null) {
			throw new IllegalStateException("Already owned by " + this.owner);
		}
		this.owner = owner;
	}
	public FunctionCall getOwner() {
		return owner;
	}
}
