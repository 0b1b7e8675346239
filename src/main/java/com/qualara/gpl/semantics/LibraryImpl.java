package com.qualara.gpl.semantics;

import com.qualara.gpl.syntax.function.ArgumentDefinition;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.FunctionValidator;
import com.qualara.gpl.syntax.function.OrdinaryFunction;
import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgumentDefinition;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.Primitive;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.statement.Multiplicity;
import com.qualara.gpl.syntax.statement.StatementLabel;
import com.qualara.gpl.syntax.statement.StatementType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * LibraryImpl is a container class that provides a registry of what
 * GPL-specific data types are recognized in GPL.
 * 
 */
final class LibraryImpl implements Library {
    
    /*
     * Please note that Strings are immutable, so no contained Strings will
     * need to be guarded by defensive copying.
     */

    private static final String UNQUOTED_STRING = "\\w+";
    /**
     * Matches text that starts and ends with a double quote, with any quotes in between, such as
     * "x" or "a""b". The atomic groups give up each run only as a whole.
     */
    private static final String QUOTED_STRING = "(?>\"[^\"]*)(?>\\\"[^\"]*)*\"";
    private static final String DOT = "\\.";
    
    /**
     * One or more word-and-dot segments followed by a quoted string, for example scale."a b".
     */
    private static final String PATTERN = "("
        + UNQUOTED_STRING
        + DOT
        + ")+"
        + QUOTED_STRING;

    /**
     * The map containing the Type definitions. The key is the name of a Type
     * and the value is the Type object. The name is unique; unique namespaces
     * are enforced by the behavior in the define methods.
     */
    private final Map/*<String,Type>*/types = new HashMap(30);

    /**
     * The map containing StatementLabel definitions. The key is the name of a
     * StatementLabel and the value is the StatementLabel object. The name is
     * unique; unique namespaces are enforced by the behavior in the define
     * methods.
     */
    private final Map/*<String,StatementLabel>*/statementLabels
            = new HashMap(20);

    /**
     * The map containing Function definitions. The key is the name of the
     * Function and the value is the Function object. The name is unique; unique
     * namespaces are enforced by the behavior in the define methods.
     */
    private final Map/*<String,Function>*/functions
            = new HashMap();

    /**
     * The map containing SystemConstant definitions. The key is the name of the
     * SystemConstant and the value is the SystemConstant object. The name is
     * unique; unique namespaces are enforced by the behavior in the define
     * methods.
     */
    private final Map/*<String,SystemConstant>*/constants
            = new HashMap(30);
    
    /**
     * Orders functions by case-sensitive name.
     */
    private final static Comparator/*<Function>*/functionComparator
            = new Comparator() {
        public int compare(Object o1, Object o2) {    
            final Function f1 = (Function) o1;
            final Function f2 = (Function) o2;
            
            return f1.getName().compareTo(f2.getName());
        }
    };

    /**
     * handleNotFound always throws, so this method never returns null.
     */
    public Type getType(final String name) {
        Type type = (Type) types.get(name);
        if (type == null) {
            handleNotFound(Type.class, types, name);
        }
        return type;
    }

    public StatementLabel getStatementLabel(final String name) {
        StatementLabel statementLabel = (StatementLabel) statementLabels.get(name);
        if (statementLabel == null) {
            handleNotFound(StatementLabel.class, statementLabels, name);
        }
        return statementLabel;
    }
    
    /**
     * This is a read-only view of the live key set, so labels defined later also appear in it.
     */
    public Set getAllStatementLabels() {
        return Collections.unmodifiableSet(statementLabels.keySet());
    }

    public Function getFunction(final String name) {
        Function function = (Function) functions.get(name);
        if (function == null) {
            handleNotFound(Function.class, functions, name);
        }
        return function;
    }

    /**
     * An unknown "aesthetic." name falls back to its ".interior" form, so "aesthetic.color"
     * becomes "aesthetic.color.interior". Names already ending in ".interior" or ".exterior" are
     * not redirected, which stops the recursion after one step.
     */
    public SystemConstant getConstant(final String name) {
        SystemConstant systemConstant = (SystemConstant) constants.get(name);
        if (systemConstant == null) {
            if (name.startsWith("aesthetic.") && !name.endsWith(".interior") && !name.endsWith(".exterior")) {
                return getConstant(name + ".interior");
            }
            if(Pattern.compile(PATTERN).matcher(name).matches()){
                // Dotted names ending in a quoted string are created on demand.
                systemConstant = new SystemConstant(name);
                // The new constant is cached, so repeated lookups return the same instance and
                // getAllConstants includes it from then on.
                constants.put(name, systemConstant);
            } else {
                handleNotFound(SystemConstant.class, constants, name);
            }
        }
        return systemConstant;
    }

    /**
     * Unlike getAllStatementLabels, this returns a snapshot copy that does not change with later
     * definitions.
     */
    public Set getAllConstants() {
        final Set result = new HashSet();
        result.addAll(constants.values());
        return Collections.unmodifiableSet(result);
    }

    void defineType(final String name) {
        if (types.containsKey(name)) {
            throw new IllegalStateException(this + " already contains Type " + name);
        }
        types.put(name, new Type(name));
    }

    /**
     * Each label also defines a Type with the same name, so a name must be unused as both. Because
     * the Type check runs first, a duplicate label is reported as a duplicate Type.
     */
    void defineStatementLabel(final String name, final Class aClass, final Multiplicity multiplicity, final StatementType statementType) {
        if (types.containsKey(name)) {
            throw new IllegalStateException(this + " already contains Type " + name);
        }
        final Type type = new Type(name);
        types.put(name, type);
        if (statementLabels.containsKey(name)) {
            throw new IllegalStateException(this + " already contains StatementLabel " + name);
        }
        final StatementLabel statementLabel = new StatementLabel(name, type, aClass, multiplicity, statementType);
        statementLabels.put(name, statementLabel);
    }

    void defineStatementLabel(final String name, final StatementType statementType) {
        defineStatementLabel(name, null, Multiplicity.NONE, statementType);
    }

    /**
     * The duplicate check runs before the return-type lookup. An undefined return type throws
     * UndefinedException before anything is stored.
     */
    void defineFunction(final String name, final String returnTypeName, final ArgumentDefinition[] argumentDefinitions) {
        if (functions.containsKey(name)) {
            throw new IllegalStateException(this + " already contains Function " + name);
        }
        final Type returnType = getType(returnTypeName);
        final OrdinaryFunction function = new OrdinaryFunction(name, returnType, argumentDefinitions);
        functions.put(name, function);
    }

    void defineFunction(final String name, final String returnTypeName, final FunctionValidator functionValidator, final ArgumentDefinition[] argumentDefinitions) {
        if (functions.containsKey(name)) {
            throw new IllegalStateException(this + " already contains Function " + name);
        }
        final Type returnType = getType(returnTypeName);
        final OrdinaryFunction function = new OrdinaryFunction(name, returnType, argumentDefinitions, functionValidator);
        functions.put(name, function);
    }

    void defineFunction(final String name, final String returnTypeName, final ArgumentDefinition argumentDefinition) {
        defineFunction(name, returnTypeName, new ArgumentDefinition[] {argumentDefinition});
    }

    void defineFunction(final String name, final String returnTypeName, final FunctionValidator functionValidator, final ArgumentDefinition argumentDefinition) {
        defineFunction(name, returnTypeName, functionValidator, new ArgumentDefinition[] {argumentDefinition});
    }

    void defineFunction(final String name, final String returnTypeName) {
        defineFunction(name, returnTypeName, new PrimitiveArgumentDefinition(Primitive.class, 0));
    }

    /**
     * Names starting with "aesthetic." come from Aesthetic.getInstance; all other names get a
     * plain SystemConstant.
     */
    void defineConstant(final String name) {
        if(constants.containsKey(name)){
            throw new IllegalStateException(this + " already constains Constant " + name);
        }
        SystemConstant systemConstant;
        if (name.startsWith("aesthetic.")) {
            systemConstant = Aesthetic.getInstance(name);
        } else {
            systemConstant = new SystemConstant(name);
        }
        constants.put(name, systemConstant);
    }
    
    /**
     * Returns an empty set rather than null when no function matches. The result is a HashSet, so
     * it carries no ordering.
     */
    public Set getFunctionsForType(final Type type) {
        assert type != null;
        final Collection functions = this.functions.values();
        final List result = new ArrayList(functions.size());
        for (final Iterator itor = functions.iterator(); itor.hasNext();) {
            final Function function = (Function) itor.next();
            if (function.getReturnType().equals(type)) {
                result.add(function);
            }
        }
        
        Collections.sort(result, functionComparator);

        return Collections.unmodifiableSet(new HashSet(result));
    }
    
    
    /**
     * Always throws: a CaseSensitiveException with the correctly cased key when the names differ
     * only in case, otherwise an UndefinedException.
     */
    private static final void handleNotFound(
            final Class nameSpace, final Map map, final String name) {

        final String maybeKey = getKeyIgnoreCase(map, name);
        if (maybeKey != null) {
            throw new CaseSensitiveException(nameSpace, name, maybeKey);
        }
        throw new UndefinedException(nameSpace, name);
    }

    /**
     * Scans linearly with default-locale lowercasing. If several keys differ only in case, the
     * first one in map iteration order is returned.
     */
    private final static String getKeyIgnoreCase(
            final Map/* <String,Object> */map, 
            final String name) {
        
        final String nameLowered = name.toLowerCase();
        for (Iterator itor = map.keySet().iterator(); itor.hasNext();) {
            final String element = (String) itor.next();
            final String elementLowered = element.toLowerCase();
            if (elementLowered.equals(nameLowered)) {
                return element;
            }
        }
        return null;
    }
    
}
