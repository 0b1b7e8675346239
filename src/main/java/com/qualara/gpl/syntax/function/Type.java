package com.qualara.gpl.syntax.function;

/**
 * The type of a function, i.e. the kind of argument a function call can be
 * used as. Types are equal and ordered by name.
 */
public final class Type implements Comparable
{
	private final String name;

	public Type(String name)
	{
		if (name == null) throw new NullPointerException("Name is null");
		this.name = name;
	}

	/**
	 * Simply shows the name.
	 */
	public String toString()
	{
		return this.name;
	}

	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof Type)) return false;
		return this.name.equals(((Type) o).name);
	}

	public int hashCode()
	{
		return this.name.hashCode() + 37;
	}

	/**
	 * Orders by name; throws ClassCastException for anything but a Type.
	 */
	public int compareTo(Object o)
	{
		return this.name.compareTo(((Type) o).name);
	}
}
