package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.hidden.translator.coord.MapProjection;
import com.qualara.gpl.hidden.translator.coord.Mirror;
import com.qualara.gpl.hidden.translator.coord.Parallel;
import com.qualara.gpl.hidden.translator.coord.Polar;
import com.qualara.gpl.hidden.translator.coord.Polar_Theta;
import com.qualara.gpl.hidden.translator.coord.Rect;
import com.qualara.gpl.hidden.translator.coord.Reflect;
import com.qualara.gpl.hidden.translator.coord.Transpose;
import com.qualara.gpl.hidden.translator.coord.Wrap;
import com.qualara.gpl.hidden.translator.coord.Zero;
import com.qualara.gpl.hidden.translator.datatrans.DummyVariableSpecification;
import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.util.NeverShouldHappenException;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 Wraps a coordinate transformation together with its vis spec representation.
 Transforms may be chained: each one can build on a nested upstream transform.
 */
public abstract class CoordinateTransform
{
	/**
	 * Shared library used to resolve function and type names for every transform.
	 */
	protected final static Library lib = GplLibrary.getInstance();

	/**
	 map a coordinate transform function to its implementing class
	 */
	private final static Map repository = new HashMap(10);

	/**
	 * The map is keyed by the library's Function objects, so a lookup succeeds only for the same
	 * Function the library hands out here. All four project.* functions map to the one
	 * MapProjection class.
	 */
	static
	{
		Function f = lib.getFunction("rect");
		repository.put(f, Rect.class);
		f = lib.getFunction("reflect");
		repository.put(f, Reflect.class);
		f = lib.getFunction("mirror");
		repository.put(f, Mirror.class);
		f = lib.getFunction("parallel");
		repository.put(f, Parallel.class);
		f = lib.getFunction("polar.theta");
		repository.put(f, Polar_Theta.class);
		f = lib.getFunction("polar");
		repository.put(f, Polar.class);
		f = lib.getFunction("transpose");
		repository.put(f, Transpose.class);
		f = lib.getFunction("wrap");
		repository.put(f, Wrap.class);
		f = lib.getFunction("zero");
		repository.put(f, Zero.class);
		f = lib.getFunction("project.lambert");
		repository.put(f, MapProjection.class);
		f = lib.getFunction("project.mercator");
		repository.put(f, MapProjection.class);
		f = lib.getFunction("project.transverseMercator");
		repository.put(f, MapProjection.class);
		f = lib.getFunction("project.winkelTripel");
		repository.put(f, MapProjection.class);
	}

	private CoordinateTransformSpecification coordinateTransformSpecification = null;

	/**
	 Construct a coordinate transform object in the chain.
	 */
	public static CoordinateTransform getCoordinateTransform(FunctionCall call, Pool pool)
	{
		// The null check comes before getFunction() so a missing call fails with a clear message.
		if (call == null)
			throw new NullPointerException("Function call is null");
		Function fun = call.getFunction();
		Class cls = (Class) repository.get(fun);
		// A function with no registered class, including any non-coordinate function, is rejected
		// here.
		if (cls == null)
			throw new IllegalArgumentException(String.valueOf(fun));
		// A couple of classes do not take a nested coordinate
		if (cls.equals(Zero.class))
			return new Zero(call, pool);
		// MapProjection is built with a null nested transform, so any nested coordinate argument
		// of a projection call is not chained.
		if (cls.equals(MapProjection.class))
			return new MapProjection(call, pool, null);
		// Chain each transform onto its nested upstream transform.
		FunctionCall nestedCall = call.getNamedArgument(lib.getType("COORD"));
		// The recursion builds the innermost transform first. With no COORD argument the chain
		// ends, and nested is null.
		CoordinateTransform nested = nestedCall == null ? null : getCoordinateTransform(nestedCall, pool);
		try
		{
			// Every other registered class needs a public (FunctionCall, Pool,
			// CoordinateTransform) constructor. A missing one ends up wrapped in
			// NeverShouldHappenException; an unchecked exception thrown by one, such as Reflect's
			// IllegalArgumentException for a bad dim(), is passed on as it is.
			Constructor ctor = cls.getConstructor(new Class[]{
				FunctionCall.class,
				Pool.class,
				CoordinateTransform.class});
			return (CoordinateTransform) ctor.newInstance(new Object[]{call, pool, nested});
		}
		catch (InvocationTargetException e)
		{
			if (e.getTargetException() instanceof RuntimeException)
				throw (RuntimeException) e.getTargetException();
			throw new NeverShouldHappenException(e);
		}
		catch (Exception e)
		{
			throw new NeverShouldHappenException(e);
		}
	}

	protected final FunctionCall functionCall;
	protected final Pool pool;
	protected final CoordinateTransform nested;

	/**
	 * Only call is required. The pool and nested transform may be null.
	 */
	protected CoordinateTransform(FunctionCall call, Pool p, CoordinateTransform nested)
	{
		if (call == null)
			throw new NullPointerException("FunctionCall is null");
		this.functionCall = call;
		this.pool = p;
		this.nested = nested;
	}

	/**
	 * Until a subclass calls init(), getCoordinateTransformSpecification() returns null.
	 */
	protected final void init()
	{
		this.coordinateTransformSpecification = doBuildCoordinateTransformSpecification(functionCall);
	}

	public final CoordinateTransformSpecification getCoordinateTransformSpecification()
	{
		return coordinateTransformSpecification;
	}

	/**
	 @return the number of coordinate fields this transform uses.
	 */
	public abstract int getCoordinateCount();


	/**
	 * True only if index i exists in xyz and holds a real variable, not a
	 * DummyVariableSpecification placeholder.
	 */
	protected boolean isValidVariableSpecification(VariableSpecification[] xyz, int i)
	{
		return xyz.length > i && !(xyz[i] instanceof DummyVariableSpecification);
	}

	public abstract void assignCoordinateVariables(ElementSpecification elementSpecification,
			VariableSpecification[] xyz);

	protected abstract CoordinateTransformSpecification doBuildCoordinateTransformSpecification(FunctionCall call);

	/**
		Number of data fields that each dimension in this coordinate space occupies.
	*/
	public abstract int[] getClusters();

	/*
		Add the nested chain first, then this transform.
	*/
	public final void buildList(List result)
	{
		// Innermost first, this transform last. For polar(transpose()) the list gets Transpose,
		// then Polar.
		if (nested != null)
			nested.buildList(result);
		result.add(this);
	}

	public boolean isChainContain(Class myClass)
	{
		if (myClass == null)
			return false;
		// This check only runs with assertions enabled. Otherwise a non-transform class just never
		// matches.
		assert CoordinateTransform.class.isAssignableFrom(myClass) : "myClass not a CoordinateTransform";
		// Matches subclasses too, since isInstance is used rather than class equality.
		if (myClass.isInstance(this))
			return true;
		if (nested != null)
			return nested.isChainContain(myClass);
		return false;
	}

	public abstract int[] getDimensionOrder();
}
