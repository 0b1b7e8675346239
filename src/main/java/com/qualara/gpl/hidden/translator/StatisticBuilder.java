/*
 * Replaces duplicate graph layouts within a visualization and converts statistic-returning
 * function calls into statistic specifications. The static optimizeGraphLayouts first collects
 * every graph layout statistic, then groups them by the container of the element that owns each
 * one. It then splits each group into runs of layouts that use the same edge, node and
 * initial-layout settings. In each run of two or more, one layout stays and the others are removed
 * and replaced by attach statistics that point at it. The instance method convert is separate and
 * uses the library and pool given to the constructor.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.AttachSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.LabelCollisionHandlingType;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.element.PositionSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.graph.GraphLayoutStatisticSpecification;
import com.qualara.vis.specification.statistic.graph.GraphLayoutType;
import com.qualara.vis.specification.statistic.graph.InitialSpecification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts as much of a function call that returns a statistic as it can figure out.<br>
 *
 */
final class StatisticBuilder
{

    /**
     * Library used by convert to look up the "Statistic" type that a call's return type must
     * equal.
     */
    private final Library lib;
    private final Pool pool;

    /**
     * Looks for graph layout specifications and replaces equivalent ones on other elements with attach statistics.
     */
    public static void optimizeGraphLayouts(VisualizationSpecification spec)
    {
        // Both a null spec and a spec with fewer than two graph layouts leave the specification
        // unchanged.
        if(spec == null)
            return;

        //Find the graph layout statistics
        final GraphLayoutStatisticSpecification []generatedStats = (GraphLayoutStatisticSpecification[]) spec.findDescendantsOfType(GraphLayoutStatisticSpecification.class);

        //Return if there's nothing to do
        if(generatedStats.length < 2)
            return;

        //Split generatedStats into list of similar graph layouts
        final List graphs = splitByParams(splitByGraphAndElementLayoutSpecs(generatedStats));

        //Simplify if appropriate
        final int graphsLen = graphs.size();
        // Lists of size one can reach this loop, but substituteAttachIfAppropriate ignores them.
        for(int i = 0; i < graphsLen; i++)
        {
            final List graph = (List) graphs.get(i);
            substituteAttachIfAppropriate(graph);
        }

    }

    /**
     * Rebuilds the list of groups so that each inner list holds only layouts that are replaceable
     * by its first member; single-layout groups pass through unchanged.
     */
    private static List splitByParams(List graphs)
    {

        final int mainSize = graphs.size();
        final List newList = new ArrayList(mainSize);

        for(int i = 0; i < mainSize; i++)
        {

            final List graph = (List) graphs.get(i);
            if(graph.size() > 1)
                splitByParams(newList,graph);
            else
                newList.add(graph);

        }

        return newList;

    }

    /**
     * Splits graph into lists appended to parentList. Each list holds the first layout and every
     * later layout isReplacable accepts for it, and the rest recurses. Example: for [A,B,C,D]
     * where B matches A and D matches C, it appends [A,B] and then [C,D].
     */
    private static void splitByParams(List parentList, List graph) {

        final int size = graph.size();
        // An empty graph adds nothing, and a single layout is added as its own list.
        if(size < 2)
        {
            if(size > 0)
                parentList.add(graph);
            return;
        }

        final List main = new ArrayList(size);
        final List subList = new ArrayList(size);

        final GraphLayoutStatisticSpecification mainLayout = (GraphLayoutStatisticSpecification) graph.get(0);

        main.add(mainLayout);
        // main is appended before it is filled, so lists keep the order in which their first
        // layouts appeared.
        parentList.add(main);

        for(int i = 1; i < size; i++)
        {
            final GraphLayoutStatisticSpecification subLayout = (GraphLayoutStatisticSpecification) graph.get(i);
            if(isReplacable(mainLayout,subLayout))
                main.add(subLayout);
            else
                subList.add(subLayout);
        }

        // A single leftover layout becomes its own list without another recursive call.
        final int subSize = subList.size();
        if(subSize == 0)
            return;
        else if(subSize == 1)
            parentList.add(subList);
        else
            splitByParams(parentList,subList);

    }

    /**
     * Groups layouts by the grandparent of each layout, which is the container of the owning
     * element. Only layouts with the same grandparent can replace each other.
     */
    private static List splitByGraphAndElementLayoutSpecs(GraphLayoutStatisticSpecification []generatedStats)
    {

        final Map layoutsByElementMap = new HashMap(generatedStats.length);
        for (int i = 0; i < generatedStats.length; i++)
        {
            // The HashMap keys on the grandparent using Specification's equals and hashCode. The
            // group order returned below follows HashMap iteration, not the order of
            // generatedStats.
            final Specification element = generatedStats[i].getParent().getParent();
            List elementLayouts = (List) layoutsByElementMap.get(element);
            if(elementLayouts == null)
            {
                elementLayouts = new ArrayList(generatedStats.length);
                layoutsByElementMap.put(element,elementLayouts);
            }
            elementLayouts.add(generatedStats[i]);
        }

        return new ArrayList(layoutsByElementMap.values());

    }

    /**
     * Keeps one layout from the run and turns every other one into an attach to it. The shared
     * position expression is built once for the whole run.
     */
    private static void substituteAttachIfAppropriate(List layouts) {

        final int length = layouts.size();
        if(length < 2)
            return;

        //If one of the layouts is associated with a Point spec, attach everything to it.
        //Otherwise, the points just attach to the first graph layout
        final GraphLayoutStatisticSpecification pointLayout = getLayoutForPointsElement(layouts) ;
        // A layout on a PointSpecification is preferred as the target. Otherwise the first layout
        // in the run is used.
        final GraphLayoutStatisticSpecification mainLayout = pointLayout == null ? (GraphLayoutStatisticSpecification) layouts.get(0) : pointLayout;

        final VariableSpecification fromAndToVarSpec = buildFromToVariableSpecification(mainLayout);

        for (int j = 0; j < length; j++)
        {
            final GraphLayoutStatisticSpecification layout = (GraphLayoutStatisticSpecification) layouts.get(j);
            if(mainLayout != layout)
                substituteAttach(mainLayout, layout, fromAndToVarSpec);
        }

    }

    /**
     * Builds an expression variable that joins the main layout's edge from and edge to ids with
     * '+'. For example, ids "src" and "dst" give "src+dst".
     */
    private static VariableSpecification buildFromToVariableSpecification(GraphLayoutStatisticSpecification mainLayout) {
        final String fromId = mainLayout.getEdgeFromVariable().getId();
        final String toId = mainLayout.getEdgeToVariable().getId();
        final VariableSpecification fromAndToVarSpec = new ExpressionVariableSpecification(new StringBuffer().append(fromId).append('+').append(toId).toString(),Boolean.TRUE);
        return fromAndToVarSpec;
    }

    /**
     * Returns the first layout whose parent element is a PointSpecification, or null if there is
     * none.
     */
    private static GraphLayoutStatisticSpecification getLayoutForPointsElement(List layouts)
    {
        final int length = layouts.size();
        for (int i = 0; i < length; i++)
        {
            final GraphLayoutStatisticSpecification layout = (GraphLayoutStatisticSpecification) layouts.get(i);
            if(layout.getParent() instanceof PointSpecification)
                return layout;
        }
        return null;
    }

    /**
     * Removes secondaryLayout from its element and adds an attach statistic that targets
     * mainLayout's element, keyed by mainLayout's nodes variable. The element gets the from+to
     * position only when both its x and y are null.
     */
    private static void substituteAttach(GraphLayoutStatisticSpecification mainLayout,
            final GraphLayoutStatisticSpecification secondaryLayout, VariableSpecification fromAndToVarSpec) {

        final ElementSpecification element = (ElementSpecification) secondaryLayout.getParent();
        // The parent is cast to ElementSpecification, so every layout found is assumed to sit
        // directly under an element.
        element.remove(secondaryLayout);

        final AttachSpecification attach = new AttachSpecification();
        attach.setTarget((ElementSpecification) mainLayout.getParent());
        attach.setTargetKey(mainLayout.getNodesVariable());

        element.addStatistic(attach);

        //If they didn't specify a position, we will.
        if(element.getX() == null && element.getY() == null)
            element.addPosition(new PositionSpecification(fromAndToVarSpec));

    }

    /**
     * Two layouts are replaceable only when they share the same edge-to, edge-from and nodes
     * variable objects and their initial layouts have the same type and root.
     */
    private static boolean isReplacable(GraphLayoutStatisticSpecification mainLayout,
            GraphLayoutStatisticSpecification subLayout) {

        final InitialSpecification mainInitial = mainLayout.getInitialLayoutChild();
        final InitialSpecification subInitial = subLayout.getInitialLayoutChild();

        // The variables are compared by reference, so two distinct but equal variable objects
        // count as different.
        if(mainLayout.getEdgeToVariable() != subLayout.getEdgeToVariable())
            return false;
        if(mainLayout.getEdgeFromVariable() != subLayout.getEdgeFromVariable())
            return false;
        if(mainLayout.getNodesVariable() != subLayout.getNodesVariable())
            return false;

        // getInitialLayoutChild must not return null for either layout, or this comparison throws.
        if(mainInitial.getType() != subInitial.getType())
            return false;
        if(mainInitial.getRoot() != subInitial.getRoot())
            return false;

        return true;

    }

    /**
     * Builds a new instance.
     */
    StatisticBuilder(Library lib, Pool pool)
    {
        this.lib = lib;
        this.pool = pool;
    }

    /**
     * Converts func into a statistic specification for element e. It throws NullPointerException
     * for a null call and IllegalArgumentException when the call's return type is not the
     * library's Statistic type.
     */
    StatisticSpecification convert(ElementSpecification e, FunctionCall func)
        throws UnsupportedFunctionException, UnsupportedAestheticException, TranslationFailureException, UnrecognizedIdentifierException
    {
        if (func == null)
            throw new NullPointerException("Statistic call is null");

        if (!lib.getType("Statistic").equals(func.getReturnType()))
            throw new IllegalArgumentException("FunctionCall " + func + " does not return a Statistic");

        // A new StatisticConverter is created for each call, bound to e and the shared pool.
        final StatisticConverter converter = new StatisticConverter(e, pool);
        final StatisticSpecification result = converter.convertStatisticFunction(func);
        if(result instanceof GraphLayoutStatisticSpecification)
        {
            InitialSpecification initial = ((GraphLayoutStatisticSpecification) result).getInitialLayoutChild();
            // A circle initial layout switches the element's label collision handling to OUTSIDE
            // as a side effect of conversion.
            if(initial.getType() == GraphLayoutType.CIRCLE)
                e.setLabelCollisionHandling(LabelCollisionHandlingType.OUTSIDE);
        }

        return result;
    }


}
