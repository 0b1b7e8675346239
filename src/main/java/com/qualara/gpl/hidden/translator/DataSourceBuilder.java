package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCalls;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.Name;
import com.qualara.gpl.syntax.primitive.SourceName;
import com.qualara.gpl.syntax.primitive.VariableName;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Specification;
import com.qualara.gpl.syntax.statement.Specifications;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns the SOURCE statements of a GPL specification into DataSpecifications, each built once, on
 * its first lookup, and registered with the visualization specification. It also marks weight
 * variables and supplies the key variable of a source that is joined with a map.
 */
final class DataSourceBuilder {

    private static final Library lib = GplLibrary.getInstance();

    private final GlobalPool globalPool;

    private final VisualizationSpecification visSpec;

    private final Specification gpl;

    /**
     * Maps SourceName to its DataSpecification. A map source is stored with a null value, because
     * it yields no data specification.
     */
    private final Map dataSpecs = new HashMap();

    /**
     * Maps a DataSpecification to the SourceName it was built for.
     */
    private final Map sourceNames = new IdentityHashMap();

    /**
     * Maps a DataSpecification to the field named by its source's Key argument. Sources without a
     * key have no entry.
     */
    private final Map mapKeys = new IdentityHashMap();

    /**
     * Maps a DataSpecification to the variable that holds its key field.
     */
    private final Map mapKeyVariables = new IdentityHashMap();

    DataSourceBuilder(GlobalPool globalPool, VisualizationSpecification visSpec, Specification gpl) {
        this.globalPool = globalPool;
        this.visSpec = visSpec;
        this.gpl = gpl;
    }

    /**
     * Returns the data specification of the named source, or null for a map source. The first
     * lookup builds it, gives it the source name as id and adds it to visSpec.
     */
    DataSpecification getDataSpecification(SourceName name) throws UnrecognizedIdentifierException, TranslationFailureException {
        if (dataSpecs.containsKey(name))
            return (DataSpecification)dataSpecs.get(name);

        ProgramStatement source = getSourceStatement(name);
        FunctionCall call = source.getFunctionCall();
        DataSourceConverter converter = DataSourceConverter.getDataSourceConverter(source);
        DataSpecification result = converter.getDataSpecification(call);
        if (result != null) {
            SpecificationConverter.setId(result, name.getIdentifier());
            visSpec.addData(result);
            sourceNames.put(result, name);
            String key = converter.getMapKey(call);
            if (key != null)
                mapKeys.put(result, key);
        }
        dataSpecs.put(name, result);
        return result;
    }

    /**
     * Checks the variable named in each source's WeightedVariable argument, which Col marks as the
     * source's weight: it must be a DATA variable read from the same source. Runs after all
     * variables are registered and registers none itself.
     */
    void handleWeightVariables() throws UnrecognizedIdentifierException, UnsupportedFunctionException, TranslationFailureException {
        List sources = Specifications.getStatements(gpl, lib.getStatementLabel("SOURCE"));
        for (Iterator it = sources.iterator(); it.hasNext(); ) {
            ProgramStatement source = (ProgramStatement)it.next();
            FunctionCall weight = source.getFunctionCall().getNamedArgument(lib.getType("WeightedVariable"));
            if (weight == null)
                continue;
            VariableName weightName = (VariableName)weight.getPrimitiveArgument(0);
            VariableSpecification variable = globalPool.getVariableSpecification(weightName);
            if (!(variable instanceof SourceVariableSpecification) || !isVariableOfSource(weightName, (SourceName)source.getName()))
                throw new TranslationFailureException("Weight variable " + weightName + " is not a variable of source " + source.getName());
        }
    }

    /**
     * Returns the variable that holds the key field of the source, used to join its rows with the
     * features of a map. That is the DATA variable reading the key field of the same source, if one
     * is declared, otherwise a new categorical source variable whose id is the key. Returns null
     * when there is no data specification or its source has no key.
     */
    VariableSpecification getMapKeyVariableSpecification(DataSpecification dataSpec) {
        if (dataSpec == null)
            return null;
        VariableSpecification result = (VariableSpecification)mapKeyVariables.get(dataSpec);
        if (result != null)
            return result;
        String key = (String)mapKeys.get(dataSpec);
        if (key == null)
            return null;

        result = findDeclaredVariable((SourceName)sourceNames.get(dataSpec), key);
        if (result == null) {
            result = new SourceVariableSpecification(key, dataSpec, true);
            SpecificationConverter.setId(result, key);
            visSpec.addVariable(result);
        }
        mapKeyVariables.put(dataSpec, result);
        return result;
    }

    private ProgramStatement getSourceStatement(SourceName name) throws UnrecognizedIdentifierException {
        ProgramStatement source = (ProgramStatement)Specifications.findStatement(gpl, lib.getStatementLabel("SOURCE"), name);
        if (source == null)
            throw new UnrecognizedIdentifierException(name);
        return source;
    }

    /**
     * True when the variable is declared by a col DATA statement that reads the given source.
     */
    private boolean isVariableOfSource(VariableName variable, SourceName source) {
        ProgramStatement data = (ProgramStatement)Specifications.findStatement(gpl, lib.getStatementLabel("DATA"), variable);
        return data != null && source.equals(getColSource(data));
    }

    /**
     * The DATA variable, already registered in visSpec, that reads the given field of the source;
     * null if none is declared.
     */
    private VariableSpecification findDeclaredVariable(SourceName source, String field) {
        List data = Specifications.getStatements(gpl, lib.getStatementLabel("DATA"));
        for (Iterator it = data.iterator(); it.hasNext(); ) {
            ProgramStatement statement = (ProgramStatement)it.next();
            if (!source.equals(getColSource(statement)))
                continue;
            FunctionCall fieldName = statement.getFunctionCall().getNamedArgument(lib.getType("FieldName"));
            if (fieldName != null && field.equals(FunctionCalls.concatenate((PrimitiveArgument)fieldName.getArgument()))) {
                Name name = statement.getName();
                return (VariableSpecification)visSpec.getSpecification(name.toString());
            }
        }
        return null;
    }

    /**
     * The source read by a col statement, or null for any other DATA function.
     */
    static SourceName getColSource(ProgramStatement statement) {
        FunctionCall call = statement.getFunctionCall();
        if (!call.getFunction().equals(lib.getFunction("col")))
            return null;
        FunctionCall source = call.getNamedArgument(lib.getType("SourceName"));
        if (source == null)
            return null;
        return (SourceName)source.getPrimitiveArgument(0);
    }
}
