/*
 * Decides which aesthetic specifications of a translated graph get no legend entry. For each pool
 * held by the global pool, it gathers three kinds of specification: those whose aesthetic is named
 * in a legend call that carries a Null-typed argument, those driven by an aesthetic call whose
 * algebra is a system constant in every dimension, and those equivalent to a later specification.
 * It then walks each pool's combined aesthetic groups and keeps only the first member of each
 * runtime class. The result is the union as an array.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.hidden.translator.positionBuilder.ExpressionConverter;
import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.Expressions;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCalls;
import com.qualara.gpl.syntax.function.named.IdentitySet;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.statement.Specifications;
import com.qualara.gpl.syntax.statement.StatementList;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.AestheticType;
import com.qualara.vis.specification.data.VariableSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Determines which aesthetic specifications are to be excluded from legends.
 */
final class LegendExcluder
{
    /**
     * Shared function and type library, used to look up the aesthetic, algebra and legend
     * functions and the Null and Aesthetic types by name.
     */
    private static final Library lib = GplLibrary.getInstance();

    /**
     * Supplies the pools that both passes of the main method iterate.
     */
    private final GlobalPool globalPool;

    /**
     * Constructs an excluder working on the given global pool.
     */
    LegendExcluder( final GlobalPool globalPool )
    {
        this.globalPool = globalPool;
    }

    /**
     * Builds the union of exclusions in two passes and returns it as an array in no particular
     * order, because it comes from a HashSet. Any exception raised while collecting the per-pool
     * exclusions propagates to the caller.
     */
    AestheticSpecification [] getAestheticSpecificationsToExcludeFromLegends()
        throws UnsupportedFunctionException, InvalidExpressionException,
                    UnrecognizedIdentifierException, TranslationFailureException
    {
        // Some trinity aesthetic functions are to be
        // excluded from the legend.

        final Set excludeFromLegends = new HashSet(10);

        // The first pass finishes over every pool before any group is examined, so a specification
        // excluded through one pool is already out of consideration in every pool's groups.
        for ( final Iterator i = globalPool.getPools().iterator(); i.hasNext(); )
        {
            final Pool pool = (Pool)i.next();
            excludeFromLegends.addAll( getExcludedLegends(pool) );
        }

        // The second pass walks the combined aesthetic groups, which may be absent for a pool.
        for ( final Iterator i = globalPool.getPools().iterator(); i.hasNext(); )
        {
            final Pool pool = (Pool)i.next();
            final List groups = pool.getAestheticDomainCombiner().getCombinedAestheticGroups();
            if ( groups == null ) {
                continue;
            }

            for ( int j = 0, count = groups.size(); j < count; ++j )
            {
                final List group = (List)groups.get(j);
                // A copy is taken so that removeAll does not change the combiner's own group list.
                final List current = new ArrayList(group);

                // After removal, fewer than two may remain. splitBySpecification then returns the
                // list as a single bucket, and the inner loop, which starts at index 1, adds
                // nothing.
                if ( current.size() >= 2 )
                {
                    // Take the already excluded specifications out of consideration
                    current.removeAll(excludeFromLegends);

                    // Within each set of specifications of the same class,
                    // keep the first one and exclude the rest

                    final Collection specifications = splitBySpecification(current);
                    // Buckets come from a HashMap, so their order is arbitrary. That does not
                    // matter, because each bucket is handled on its own.
                    final List[] specificationGroups = (List[]) specifications.toArray(new List[specifications.size()]);

                    for ( int k = 0; k < specificationGroups.length; ++k )
                    {
                        // Starting at 1 keeps the earliest member of each class. For example, with
                        // [ColorA, SizeB, ColorC], ColorC is excluded and ColorA and SizeB remain.
                        for ( int m = 1, specificationCount = specificationGroups[k].size(); m < specificationCount; ++m )
                        {
                            excludeFromLegends.add( specificationGroups[k].get(m) );
                        }
                    }
                }
            }
        }

        // Copy the exclude from legends set elements into an array and return it.

        return (AestheticSpecification[]) excludeFromLegends.toArray( new AestheticSpecification[excludeFromLegends.size()] );
    }

    /**
     * Groups the list's elements by exact runtime class. Each bucket keeps the input order, which
     * is what lets the caller treat index 0 as the first occurrence.
     */
    private Collection splitBySpecification( final List groupOfAestheticSpecs )
    {
        final int size = groupOfAestheticSpecs.size();
        // With zero or one element, the whole list is returned as one bucket, even when it is
        // empty.
        if ( size < 2 )
        {
            List list = new ArrayList();
            list.add(groupOfAestheticSpecs);
            return list;
        }

        final Map map = new HashMap();

        for ( int i = 0; i < size; ++i )
        {
            final Object obj = groupOfAestheticSpecs.get(i);

            // The key is getClass, so subclasses fall into separate buckets from their parent
            // class.
            Class key = obj.getClass();
            List list = (List)map.get(key);
            if ( list == null )
            {
                list = new ArrayList();
                map.put( key, list );
            }

            list.add(obj);
        }

        return map.values();
    }

    /**
     * Unions the explicit, system-constant and redundant exclusions for one pool. A specification
     * found by more than one rule appears once.
     */
    private static Set getExcludedLegends( final Pool pool )
        throws UnrecognizedIdentifierException, UnsupportedFunctionException,
                InvalidExpressionException, TranslationFailureException
    {
        final Set excludeFromLegend = new HashSet(10);

        for ( final Iterator i = getExplicitlyExcludedAesthetics(pool).iterator(); i.hasNext(); )
        {
            final Aesthetic aesthetic = (Aesthetic)i.next();
            excludeFromLegend.addAll( getAestheticSpecs(aesthetic, pool) );
        }

        // Only the system-constant step can throw. The explicit and redundant steps read existing
        // specifications without translating anything.
        excludeFromLegend.addAll( getSystemConstantAestheticSpecs(pool) );
        excludeFromLegend.addAll( getRedundantAestheticSpecs(pool) );

        return excludeFromLegend;
    }

    /**
     * Finds the aesthetic calls whose algebra is constant in every dimension, then maps those
     * calls to the pool's matching specifications.
     */
    private static Set getSystemConstantAestheticSpecs( final Pool pool )
        throws UnsupportedFunctionException, InvalidExpressionException,
                    UnrecognizedIdentifierException, TranslationFailureException
    {
        final Set functionCalls = buildSystemConstantCalls(pool);
        return buildAestheticSpecs( functionCalls, pool );
    }

    private static Set buildSystemConstantCalls( final Pool pool )
    {
        final Set aestheticFunctionCalls = getAestheticFunctionCalls( pool.getGplGraphSpecification() );

        // Collected into an IdentitySet, the same set type used for the unfiltered calls.
        final Set systemConstantCalls = new IdentitySet( aestheticFunctionCalls.size() );

        for ( final Iterator i = aestheticFunctionCalls.iterator(); i.hasNext(); )
        {
            final FunctionCall call = (FunctionCall)i.next();
            if ( isSystemConstant(getExpression(call)) ) {
                systemConstantCalls.add(call);
            }
        }

        return systemConstantCalls;
    }

    /**
     * Gathers calls to every aesthetic function from the GPL statements. Each AestheticType name
     * is looked up as a library function.
     */
    private static Set getAestheticFunctionCalls( final StatementList gplGraphSpecification )
    {
        final Set aestheticFunctionCalls = new IdentitySet(10);

        for ( final Enumeration types = AestheticType.getEnumeration(AestheticType.class); types.hasMoreElements(); )
        {
            final AestheticType type = (AestheticType)types.nextElement();
            final Function f = lib.getFunction( type.toString() );
            final List calls = Specifications.getFunctionCalls( gplGraphSpecification, f );

            for ( int i = 0; i < calls.size(); ++i ) {
                aestheticFunctionCalls.add( calls.get(i) );
            }
        }

        return aestheticFunctionCalls;
    }

    /**
     * Returns the first argument of the algebra call nested inside the aesthetic call, or null
     * when there is none.
     */
    private static Expression getExpression( final FunctionCall function )
    {
        final List calls = FunctionCalls.getFunctionCalls( function, lib.getFunction("algebra") );

        if ( calls.isEmpty() ) {
            // The function doesn't have an algebra so doesn't
            // need to be represented in the legend
            return null;
        }

        // More than one algebra call is reported only when assertions are enabled. Otherwise the
        // first one is used.
        assert ( calls.size() == 1 ) : calls;

        final FunctionCall algebra = (FunctionCall) calls.get(0);

        return (Expression) algebra.getPrimitiveArgument(0);
    }

    /**
     * A null expression counts as not constant, so calls without an algebra are never excluded on
     * this ground.
     */
    private static final boolean isSystemConstant( final Expression expression )
    {
        if ( expression == null )
        {
            // The function doesn't have an algebra so doesn't
            // need to be represented in the legend.
            return false;
        }
        else
        {
            // Every dimension must be a system constant.

            for ( int dim = 1, count = expression.getDimensionCount(); dim <= count; ++dim )
            {
                // Dimensions are numbered from 1 through the count inclusive. An expression with
                // zero dimensions passes vacuously. For a two-dimension expression whose second
                // dimension is not a constant, the result is false.
                if ( Expressions.isSystemConstant(expression, dim) ) {
                    continue;
                }
                return false;
            }

            return true;
        }
    }

    /**
     * Unions the matching specifications of each call. These calls already passed
     * isSystemConstant, so each has a non-null expression.
     */
    private static Set buildAestheticSpecs( final Set functionCalls, final Pool pool )
        throws UnsupportedFunctionException, InvalidExpressionException,
                    UnrecognizedIdentifierException, TranslationFailureException
    {
        final Set systemConstantAestheticSpecs = new HashSet(10);

        for ( final Iterator i = functionCalls.iterator(); i.hasNext(); )
        {
            final FunctionCall call = (FunctionCall)i.next();
            systemConstantAestheticSpecs.addAll( getSystemConstantAestheticSpecs(call, pool) );
        }

        return systemConstantAestheticSpecs;
    }

    /**
     * A call whose algebra is one single system constant excludes nothing. Otherwise the pool's
     * specifications of the function's return type that share the expression's variable are
     * excluded.
     */
    private static Set getSystemConstantAestheticSpecs( final FunctionCall call, final Pool pool )
        throws UnsupportedFunctionException, InvalidExpressionException,
        UnrecognizedIdentifierException, TranslationFailureException
    {
        final Function function = call.getFunction();
        final Expression expression = getExpression(call);

        final Set matchingAestheticSpecs = new HashSet();

        if ( Expressions.isSingleSystemConstant(expression) )
        {
            // Single system constants go into the legend
            return matchingAestheticSpecs;
        }

        // Only specifications of the aesthetic type this function returns are candidates.
        final List aestheticSpecifications = pool.getAestheticSpecifications( function.getReturnType() );

        // Collect the variables used in the expression.

        final Collection expressionCoordinates = Arrays.asList(
            new ExpressionConverter( expression, pool, pool.getCoordCount() ).getVariableSpecifications()
        );

        // The conversion is expected to yield exactly one variable. This is checked only when
        // assertions are enabled; otherwise the first one is used.
        assert ( expressionCoordinates.size() == 1 ) : expressionCoordinates;

        final VariableSpecification v = (VariableSpecification)expressionCoordinates.iterator().next();

        for ( int count = aestheticSpecifications.size(), i = 0; i < count; ++i )
        {
            final AestheticSpecification aesthetic =
                (AestheticSpecification) aestheticSpecifications.get(i);

            final Object aestheticExpression = aesthetic.getVariable();

            // A specification matches when its variable equals the converted variable. Any number
            // of specifications may match.
            if ( v.equals(aestheticExpression) ) {
                matchingAestheticSpecs.add(aesthetic);
            }
        }

        return matchingAestheticSpecs;
    }


    /**
     * Reads legend calls in the GPL statements and collects the aesthetic named by each one that
     * also has a Null-typed named argument.
     */
    private static Set getExplicitlyExcludedAesthetics( final Pool pool )
    {
        final Set aesthetics = new HashSet(10);

        final List calls = Specifications.getFunctionCalls(
            pool.getGplGraphSpecification(), lib.getFunction("legend")
        );

        for ( final Iterator i = calls.iterator(); i.hasNext(); ) {
            final FunctionCall legendCall = (FunctionCall)i.next();

            // A legend call without the Null argument adds nothing here.
            if ( legendCall.getNamedArgument( lib.getType("Null") ) != null )
            {
                // There's an empty 'null' named argument
                // for this function so exclude it from the legend

                final Aesthetic aesthetic = (Aesthetic)
                    legendCall.getNamedArgument( lib.getType("Aesthetic") )
                              .getPrimitiveArgument(0);
                aesthetics.add( aesthetic );
            }
        }

        return aesthetics;
    }

    /**
     * Marks each specification that has an equivalent one later in the array. For A, B, C with A
     * equivalent to C, A is excluded and C stays, so of each equivalent set only the last is kept.
     */
    private static Set getRedundantAestheticSpecs( final Pool pool )
    {
        final Specification[] aestheticSpecs = pool.getTrinityGraphSpecification()
            .findDescendantsOfType( AestheticSpecification.class );

        final Set differentAestheticSpecs = new HashSet(10);

        Search: for ( int i = 0; i < aestheticSpecs.length; ++i )
        {
            for ( int j = i + 1; j < aestheticSpecs.length; ++j )
            {
                if ( aestheticSpecs[i].equivalent(aestheticSpecs[j]) ) {
                    // Yes, found a redundancy so exclude it
                    differentAestheticSpecs.add( aestheticSpecs[i] );
                    // One later match is enough, so the scan moves straight on to the next i.
                    continue Search;
                }
            }
        }

        return differentAestheticSpecs;
    }

    /**
     * Selects every aesthetic specification in the trinity graph that AestheticComparison reports
     * as matching the given aesthetic.
     */
    private static Set getAestheticSpecs( final Aesthetic matchesThoseScaleSpecs, final Pool pool )
    {
        final AestheticSpecification[] aestheticSpecs = (AestheticSpecification[])
            pool.getTrinityGraphSpecification().findDescendantsOfType( AestheticSpecification.class );

        final Set matchingAestheticSpecs = new HashSet(5);

        for ( int i = 0; i < aestheticSpecs.length; ++i )
        {
            final AestheticSpecification specification = aestheticSpecs[i];

            if ( AestheticComparison.matches(specification, matchesThoseScaleSpecs) )
            {
                // We found an item that matches the Aesthetic screener, exclude it
                matchingAestheticSpecs.add(specification);
            }
        }

        return matchingAestheticSpecs;
    }
}
