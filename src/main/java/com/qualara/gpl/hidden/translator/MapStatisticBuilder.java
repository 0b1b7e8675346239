package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.hidden.translator.dataSource.MapSource;
import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.Expressions;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCalls;
import com.qualara.gpl.syntax.primitive.SourceName;
import com.qualara.gpl.syntax.primitive.VariableName;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Specification;
import com.qualara.gpl.syntax.statement.Specifications;
import com.qualara.gpl.syntax.statement.Statement;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.statistic.MapStatisticSpecification;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the map statistic of every ELEMENT statement positioned on the variables of a
 * mapVariables statement. Such variables are placeholders: the element's geometry comes from the
 * map of their mapSource, joined with the element's data rows through the key variables.
 */
final class MapStatisticBuilder {

    private static final Library lib = GplLibrary.getInstance();

    private final Specification gpl;

    private final GlobalPool globalPool;

    /**
     * Maps an element statement to its MapStatisticSpecification, by identity.
     */
    private final Map mapStatistics = new IdentityHashMap();

    /**
     * Holds, as keys, the element statements whose data rows must be aggregated to one per key
     * before the join.
     */
    private final Map aggregateNeeded = new IdentityHashMap();

    /**
     * Runs after all variables are registered and before the pools are built, so every element
     * finds its map statistic ready.
     */
    MapStatisticBuilder(Specification gpl, GlobalPool globalPool) throws UnrecognizedIdentifierException, UnsupportedFunctionException, TranslationFailureException {
        this.gpl = gpl;
        this.globalPool = globalPool;

        List mapVariableStatements = getMapVariableStatements();
        if (mapVariableStatements.isEmpty())
            return;

        List elements = Specifications.getElementStatements(gpl);
        for (Iterator it = elements.iterator(); it.hasNext(); ) {
            ProgramStatement element = (ProgramStatement)it.next();
            Expression position = ExpressionFinder.getExpression(element.getFunctionCall().getNamedArgument(lib.getType("Position")));
            if (position == null)
                continue;
            Set positionVariables = Expressions.getNumeratorVariables(position);
            for (Iterator mv = mapVariableStatements.iterator(); mv.hasNext(); ) {
                ProgramStatement mapVariables = (ProgramStatement)mv.next();
                if (containsAny(positionVariables, mapVariables.getNames())) {
                    buildMapStatistic(element, mapVariables);
                    break;
                }
            }
        }
    }

    /**
     * The map statistic of the element statement, or null when it is not positioned on map
     * variables.
     */
    MapStatisticSpecification getMapStatisticSpecification(Statement elementStatement) {
        return (MapStatisticSpecification)mapStatistics.get(elementStatement);
    }

    /**
     * True when the element also uses ordinary data variables whose source has a key, so that its
     * rows must be aggregated per key before they are joined with the map.
     */
    boolean isAggregateStatisticNeeded(Statement elementStatement) {
        return aggregateNeeded.containsKey(elementStatement);
    }

    /**
     * Removes from visSpec every variable read from a mapSource. They are needed only until the
     * layouts and titles are built.
     */
    void removeVariablesWithAMapSource() throws UnrecognizedIdentifierException, UnsupportedFunctionException, TranslationFailureException {
        VisualizationSpecification visSpec = globalPool.getVisualizationSpecification();
        List data = Specifications.getStatements(gpl, lib.getStatementLabel("DATA"));
        for (Iterator it = data.iterator(); it.hasNext(); ) {
            ProgramStatement statement = (ProgramStatement)it.next();
            SourceName source = DataSourceBuilder.getColSource(statement);
            if (source == null || !isMapSource(source))
                continue;
            List names = statement.getNames();
            for (int i = 0; i < names.size(); i++) {
                VariableSpecification variable = globalPool.getVariableSpecification((VariableName)names.get(i));
                if (variable != null)
                    visSpec.remove(variable);
            }
        }
    }

    private void buildMapStatistic(ProgramStatement element, ProgramStatement mapVariables) throws UnrecognizedIdentifierException, UnsupportedFunctionException, TranslationFailureException {
        ProgramStatement source = getMapSourceStatement(mapVariables);
        DataSourceConverter converter = DataSourceConverter.getDataSourceConverter(source);
        if (!(converter instanceof MapSource))
            throw new TranslationFailureException("The source of " + mapVariables + " is not a map source");
        MapStatisticSpecification result = (MapStatisticSpecification)((MapSource)converter).getStatisticSpecification(element);
        // A Key on the mapVariables statement names the map field to join on, in place of the
        // map source's own Key.
        String mapKey = converter.getMapKey(mapVariables.getFunctionCall());
        if (mapKey != null)
            result.setMapKey(mapKey);

        // The map variables are the placeholders the mapVariables statement declares.
        List names = mapVariables.getNames();
        String[] ids = new String[names.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = globalPool.getVariableSpecification((VariableName)names.get(i)).getId();
        }
        result.setMapVariables(ids);

        VariableSpecification dataKey = globalPool.getMapKeyVariableSpecification(getDataSpecification(element));
        if (dataKey != null) {
            result.setDataKey(dataKey);
            aggregateNeeded.put(element, Boolean.TRUE);
        }
        mapStatistics.put(element, result);
    }

    /**
     * The data specification of the first ordinary variable the element uses, in its position,
     * aesthetics or other algebra; null when it uses none. Variables from a map source have no
     * data specification and are passed over.
     */
    private DataSpecification getDataSpecification(ProgramStatement element) throws UnrecognizedIdentifierException, TranslationFailureException {
        List algebras = FunctionCalls.getFunctionCalls(element.getFunctionCall(), lib.getType("Algebra"));
        for (Iterator it = algebras.iterator(); it.hasNext(); ) {
            Expression expression = (Expression)((FunctionCall)it.next()).getPrimitiveArgument(0);
            if (expression == null)
                continue;
            for (Iterator vars = Expressions.getNumeratorVariables(expression).iterator(); vars.hasNext(); ) {
                VariableName name = (VariableName)vars.next();
                ProgramStatement statement = (ProgramStatement)Specifications.findStatement(gpl, lib.getStatementLabel("DATA"), name);
                SourceName source = statement == null ? null : DataSourceBuilder.getColSource(statement);
                if (source == null)
                    continue;
                DataSpecification result = globalPool.getDataSpecification(source);
                if (result != null)
                    return result;
            }
        }
        return null;
    }

    /**
     * The DATA and TRANS statements whose function is mapVariables.
     */
    private List getMapVariableStatements() {
        List result = new ArrayList();
        List statements = gpl.getStatements();
        for (Iterator it = statements.iterator(); it.hasNext(); ) {
            Object next = it.next();
            if (next instanceof ProgramStatement) {
                ProgramStatement statement = (ProgramStatement)next;
                if (statement.getFunctionCall().getFunction().equals(lib.getFunction("mapVariables")))
                    result.add(statement);
            }
        }
        return result;
    }

    /**
     * The SOURCE statement named by the SourceName argument of a mapVariables statement; without
     * one, the first mapSource statement.
     */
    private ProgramStatement getMapSourceStatement(ProgramStatement mapVariables) throws UnrecognizedIdentifierException, TranslationFailureException {
        FunctionCall sourceArgument = mapVariables.getFunctionCall().getNamedArgument(lib.getType("SourceName"));
        if (sourceArgument != null) {
            SourceName name = (SourceName)sourceArgument.getPrimitiveArgument(0);
            ProgramStatement source = (ProgramStatement)Specifications.findStatement(gpl, lib.getStatementLabel("SOURCE"), name);
            if (source == null)
                throw new UnrecognizedIdentifierException(name);
            return source;
        }
        List sources = Specifications.getStatements(gpl, lib.getStatementLabel("SOURCE"));
        for (Iterator it = sources.iterator(); it.hasNext(); ) {
            ProgramStatement source = (ProgramStatement)it.next();
            if (source.getFunctionCall().getFunction().equals(lib.getFunction("mapSource")))
                return source;
        }
        throw new TranslationFailureException("No map source for " + mapVariables);
    }

    private boolean isMapSource(SourceName name) {
        ProgramStatement source = (ProgramStatement)Specifications.findStatement(gpl, lib.getStatementLabel("SOURCE"), name);
        return source != null && source.getFunctionCall().getFunction().equals(lib.getFunction("mapSource"));
    }

    private static boolean containsAny(Set variables, List names) {
        for (int i = 0; i < names.size(); i++) {
            if (variables.contains(names.get(i)))
                return true;
        }
        return false;
    }
}
