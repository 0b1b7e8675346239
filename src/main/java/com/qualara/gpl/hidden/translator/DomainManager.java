package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.ExpressionBuilder;
import com.qualara.gpl.syntax.expressions.ExpressionComponent;
import com.qualara.gpl.syntax.expressions.Expressions;
import com.qualara.gpl.syntax.expressions.InvalidExpressionException;
import com.qualara.gpl.syntax.expressions.SystemConstantExpressionComponent;
import com.qualara.gpl.syntax.expressions.UserConstant;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.DimensionPrimitive;
import com.qualara.gpl.syntax.primitive.RealPrimitive;
import com.qualara.gpl.syntax.primitive.StringPrimitive;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.primitive.UserVariableName;
import com.qualara.gpl.syntax.primitive.VariableName;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Specifications;
import com.qualara.gpl.syntax.statement.StatementLabel;
import com.qualara.gpl.syntax.statement.StatementList;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.domain.CategoricalDomainSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.domain.FixedCategorySpecification;
import com.qualara.vis.specification.domain.IntervalDomainSpecification;
import com.qualara.vis.specification.domain.RangeSpecification;
import com.qualara.vis.specification.domain.SimpleSortSpecification;
import com.qualara.vis.specification.domain.SortMethodType;
import com.qualara.vis.specification.domain.SortSpecification;
import com.qualara.vis.specification.domain.StatisticSortSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DomainManager {

    /**
     * A single shared library instance resolves every statement label, type and function name used
     * below.
     */
    private static final Library lib = GplLibrary.getInstance();

    /**
     * Add categories from the second domain into the first domain
     *
     * @param domain plus extra categories added to it
     * @param toCombine domain to be combined with
     */
    public static void combineDomains(CategoricalDomainSpecification domain, CategoricalDomainSpecification toCombine) {
        // copy over the categories and references
        List toCombineRefs = toCombine.getCategoriesAndReferences();
        // Only FixedCategorySpecification entries are carried over, each as a new object with the
        // same remove flag and categories. Other references in toCombine are skipped.
        for (int i = 0; i < toCombineRefs.size(); i++) {
            Object oRef = toCombineRefs.get(i);
            if ( oRef instanceof FixedCategorySpecification) {
                FixedCategorySpecification spec = new FixedCategorySpecification();
                spec.setRemove(((FixedCategorySpecification) oRef).getRemove());
                spec.setCategories(((FixedCategorySpecification) oRef).getCategories());
                domain.addDomainCategory(spec);
            }
        }

        SimpleSortSpecification sort = null;
        SortSpecification s = toCombine.getSortChild();
        if (s != null && s instanceof SimpleSortSpecification) {
            sort = new SimpleSortSpecification();
            sort.setCategoryOrder(((SimpleSortSpecification) s).getCategoryOrder());
            sort.setSortMethod(((SimpleSortSpecification) s).getSortMethod());
            sort.setDescending(s.getDescending());
        }
        // The sort child of domain is always replaced. When toCombine has no sort or a statistic
        // sort, domain ends up with no sort.
        domain.setSortChild(sort);
    }

    /**
     * Find the domain specification that uses the same variables
     *
     * @param vars the variables used in the specification
     * @return the domain specification that uses the same variables, null if none found
     */
    public static DomainSpecification getDomainFromVarReference(VariableSpecification[] vars) {
        return getDomainFromVarReference(Collections.EMPTY_LIST, vars);
    }

    /**
     * Find the domain specification that uses the same variables
     *
     * @param categoricalDomains the categorical domains to consider
     * @param vars               the variables used in the specification
     * @return the domain specification that uses the same variables, null if none found
     */
    public static DomainSpecification getDomainFromVarReference(List categoricalDomains, VariableSpecification[] vars) {
        // A null list returns null rather than failing, the same result as finding no match.
        if (categoricalDomains == null) { // no sense in doing anything
            return null;
        }

        ArrayList specVarIds = createArrayListFromVarSpecs(vars);
        DomainSpecification found = null;
        for (int i = 0; i < categoricalDomains.size(); i++) {
            DomainSpecification oDomain = (DomainSpecification) categoricalDomains.get(i);
            if (oDomain instanceof CategoricalDomainSpecification) {
                VariableSpecification[] domainVars = oDomain.getVariableReferences();
                ArrayList domainVarIds = createArrayListFromVarSpecs(domainVars);
                // The equal-size check plus containment ignores order, so [a, b] matches [b, a].
                // With repeated ids, a domain [a, a] still matches [a, b]. The first matching
                // categorical domain wins, and interval domains are never returned.
                if (specVarIds.size() == domainVarIds.size()) { // if they don't have the same number of elements, they won't be the same even if each one of the first contained in the second
                    boolean allPresent = true;
                    for (int jVars = 0; jVars < domainVarIds.size(); jVars++) {
                        if (!specVarIds.contains(domainVarIds.get(jVars))) {
                            allPresent = false;
                            break;
                        }
                    }
                    if (allPresent) {
                        found = oDomain;
                        break;
                    }
                }
            }
        }
        return found;
    }

    private static ArrayList createArrayListFromVarSpecs(VariableSpecification[] vars) {
        ArrayList specVarIds = new ArrayList();
        // A null array yields an empty list, so null vars match a categorical domain that has no
        // variable references.
        if (vars != null) {
            for (int jSpec = 0; jSpec < vars.length; jSpec++) {
                VariableSpecification specVar = vars[jSpec];
                specVarIds.add(specVar.getId());
            }
        }
        return specVarIds;
    }


    /**
     * Create a domain specification for the aesthetic in
     * the statement list.
     *
     * @param stmts            the statement list to look in
     * @param aesName          the name of the aesthetic the domains specfied ("size, "color.interior" etc ...)
     * @param pool             the variable pool
     * @param defaultAestheticValueDef the definition of the function call that is in the aesthetic value expression
     * @return the semantics for the aesthetic domain
     */
    public static DomainSpecification createAestheticDomain(StatementList stmts, String aesName, Pool pool, Expression defaultAestheticValueDef) throws UnsupportedFunctionException, TranslationFailureException, UnrecognizedIdentifierException, UnsupportedAestheticException, UnsupportedArgumentTypeException {
        List stmtsList = stmts.getStatements();
        DomainSpecification spec = null;
        FunctionCall aestheticValueAssignmentCall = null;
        StatementLabel elementStmt = lib.getStatementLabel("ELEMENT");
        // Only the first ELEMENT statement that carries this aesthetic is used. If none does, no
        // SCALE is examined and null is returned.
        for (int stmt = 0; stmt < stmtsList.size(); stmt++) {
            ProgramStatement elementStmtList = (ProgramStatement) stmtsList.get(stmt);
            if (elementStmtList.getLabel().equals(elementStmt)) {
                FunctionCall functionCall = elementStmtList.getFunctionCall();
                if (functionCall != null) {
                    aestheticValueAssignmentCall = getAestheticCall(functionCall, aesName);
                    if (aestheticValueAssignmentCall != null) break;
                }
            }
        }


        if (aestheticValueAssignmentCall != null) {
            StatementLabel statementLabel;
            statementLabel = lib.getStatementLabel("SCALE");
            // Every SCALE statement is scanned without stopping, so when several match the
            // aesthetic, the last one determines the returned domain.
            for (int stmt = 0; stmt < stmtsList.size(); stmt++) {
                ProgramStatement elementStmtList = (ProgramStatement) stmtsList.get(stmt);
                if (statementLabel.equals(elementStmtList.getLabel())) {
                    FunctionCall functionCall = elementStmtList.getFunctionCall();
                    FunctionCall aesthetic = functionCall.getNamedArgument(lib.getType("Aesthetic"));
                    if (aesthetic != null) {
                        String aesPath = ((SystemConstant) aesthetic.getPrimitiveArgument(0)).toString();

                        // Size and rotation paths, and paths that already end in .interior or
                        // .exterior, are compared as written. For other paths, a suffix is
                        // appended when it turns the scale path into the requested aesthetic.
                        // Example: "aesthetic.color" matches aesName "color.interior" and also
                        // "color.exterior".
                        if (aesPath.equals("aesthetic.size") || aesPath.equals("aesthetic.rotation") || aesPath.endsWith(".interior") || aesPath.endsWith(".exterior")) {
                            // in these cases, don't modify the end
                        } else if ((aesPath + ".interior").equals("aesthetic." + aesName)) { // this is in the case when color --> color.interior, etc.
                            aesPath += ".interior";
                        } else if ((aesPath + ".exterior").equals("aesthetic." + aesName)) {
                            aesPath += ".exterior";
                        }
                        if (aesPath.equals("aesthetic." + aesName)) {
                            spec = createDomainFromFunctionCalls(pool, functionCall, defaultAestheticValueDef);
                            // This applies only to an interval domain with Include. DataMin or
                            // DataMax demotes every existing range to non-exact and appends one
                            // empty exact range after them.
                            if (functionCall.getNamedArgument(lib.getType("Include")) != null && spec instanceof IntervalDomainSpecification) {
                                if (functionCall.getNamedArgument(lib.getType("DataMin")) != null || functionCall.getNamedArgument(lib.getType("DataMax")) != null) {
                                    // existing ranges become non-exact and an exact range is appended after them
                                    List ranges = ((IntervalDomainSpecification) spec).getIntervalsAndReferences();
                                    for (int intRanges = 0, max = ranges.size(); intRanges < max; intRanges++) {
                                        Object oRanges = ranges.get(intRanges);
                                        if ( oRanges instanceof RangeSpecification) {
                                            RangeSpecification r = (RangeSpecification) oRanges;
                                            r.setExact(Boolean.FALSE);
                                        }
                                    }
                                    RangeSpecification exact = new RangeSpecification();
                                    exact.setExact(Boolean.TRUE);
                                    ((IntervalDomainSpecification) spec).addDomainInterval(exact);
                                }
                                // add the variables of the aesthetic value expression
                                UserVariableName userVarNames[] = Expressions.getVariableNames(defaultAestheticValueDef);
                                for (int i = 0; i < userVarNames.length; i++) {
                                    spec.addVariableReference(pool.globalPool.getVariableSpecification(userVarNames[i]));
                                }
                            }
                        }
                    }
                }
            }
        }
        return spec;
    }

    /**
     * Given pool for a variable, create the domain specfication using that variable.
     *
     * @param defaultAestheticValueDef the definition of the function call that is in the aesthetic value expression
     * @param pool     the variable pool
     * @param functionCall  one of the functions in functions list
     * @return the domain
     */
    private static DomainSpecification createDomainFromFunctionCalls(Pool pool, FunctionCall functionCall, Expression defaultAestheticValueDef) throws UnsupportedFunctionException, TranslationFailureException, UnrecognizedIdentifierException, UnsupportedAestheticException, UnsupportedArgumentTypeException {
        DomainSpecification spec;
        FunctionCall dimensionArgument = functionCall.getNamedArgument(lib.getType("Dim"));
        VariableSpecification[] vars = getVariablesFromDim(pool, dimensionArgument);
        // Only the "cat" function yields a categorical domain. Every other scale function is
        // treated as interval.
        if (functionCall.getFunction().equals(lib.getFunction("cat"))) {
            spec = (CategoricalDomainSpecification) pool.getDomain(vars, true, functionCall, defaultAestheticValueDef);
        } else {
            spec = (IntervalDomainSpecification) pool.getDomain(vars, false, functionCall, defaultAestheticValueDef);
        }
        return spec;
    }


    private static FunctionCall getAestheticCall(FunctionCall graphFunction, String aesName) {
        if (aesName.equals("color")) return graphFunction.getNamedArgument(lib.getType("Color"));
        if (aesName.equals("color.interior")) return graphFunction.getNamedArgument(lib.getType("ColorInterior"));
        if (aesName.equals("color.exterior")) return graphFunction.getNamedArgument(lib.getType("ColorExterior"));
        if (aesName.equals("color.brightness")) return graphFunction.getNamedArgument(lib.getType("Brightness"));
        if (aesName.equals("color.brightness.interior")) return graphFunction.getNamedArgument(lib.getType("BrightnessInterior"));
        if (aesName.equals("color.brightness.exterior")) return graphFunction.getNamedArgument(lib.getType("BrightnessExterior"));
        if (aesName.equals("color.hue")) return graphFunction.getNamedArgument(lib.getType("Hue"));
        if (aesName.equals("color.hue.interior")) return graphFunction.getNamedArgument(lib.getType("HueInterior"));
        if (aesName.equals("color.hue.exterior")) return graphFunction.getNamedArgument(lib.getType("HueExterior"));
        if (aesName.equals("color.saturation")) return graphFunction.getNamedArgument(lib.getType("Saturation"));
        if (aesName.equals("color.saturation.interior")) return graphFunction.getNamedArgument(lib.getType("SaturationInterior"));
        if (aesName.equals("color.saturation.exterior")) return graphFunction.getNamedArgument(lib.getType("SaturationExterior"));
        if (aesName.equals("transparency")) return graphFunction.getNamedArgument(lib.getType("Transparency"));
        if (aesName.equals("transparency.interior")) return graphFunction.getNamedArgument(lib.getType("TransparencyInterior"));
        if (aesName.equals("transparency.exterior")) return graphFunction.getNamedArgument(lib.getType("TransparencyExterior"));
        if (aesName.equals("size")) return graphFunction.getNamedArgument(lib.getType("Size"));
        if (aesName.equals("shape")) return graphFunction.getNamedArgument(lib.getType("Shape"));
        if (aesName.equals("shape.interior")) return graphFunction.getNamedArgument(lib.getType("ShapeInterior"));
        if (aesName.equals("shape.exterior")) return graphFunction.getNamedArgument(lib.getType("ShapeExterior"));
        if (aesName.equals("rotation")) return graphFunction.getNamedArgument(lib.getType("Rotation"));
        if (aesName.equals("texture.pattern")) return graphFunction.getNamedArgument(lib.getType("Pattern"));
        if (aesName.equals("texture.pattern.interior")) return graphFunction.getNamedArgument(lib.getType("PatternInterior"));
        if (aesName.equals("texture.pattern.exterior")) return graphFunction.getNamedArgument(lib.getType("PatternExterior"));
        // Unknown aesthetic names return null, which makes createAestheticDomain return null.
        return null;
    }

    /**
     * Converts a function call into a CategoricalDomainSpecification object
     * (This function should be used when creating a explicitly categorical domain)
     *
     * @param function    the function to convert to domain specification
     * @param pool        the variable pool
     * @param defaultAestheticValueDef the definition of the function call that is in the aesthetic value expression
     * @return the semantics describing the domain associated the surface value
     */
    public static DomainSpecification makeCategoricalDomainSpecification(FunctionCall function, Pool pool, Expression defaultAestheticValueDef) throws UnsupportedFunctionException, UnsupportedAestheticException, TranslationFailureException, UnrecognizedIdentifierException {

        // The function's argument must be a NamedArgument, or the cast fails.
        NamedArgument namedArgument = (NamedArgument) function.getArgument();

        FunctionCall dimension = namedArgument.getArgument(lib.getType("Dim"));
        VariableSpecification[] vars = getVariablesFromDim(pool, dimension, defaultAestheticValueDef);

        // if there is a spec to modify, load it and then start the adjusting
        CategoricalDomainSpecification spec = null;
        // Null vars means no Dim was given, so no existing domain is looked up and a new one is
        // filled in.
        if ( vars != null ) {
            spec = (CategoricalDomainSpecification) getDomainFromVarReference(vars);
        }
        if (spec == null) {
            spec = new CategoricalDomainSpecification();
        }

        return updateDomainFixedCategories(namedArgument, spec, pool, defaultAestheticValueDef);
    }

    public static CategoricalDomainSpecification updateDomainFixedCategories(NamedArgument namedArgument, CategoricalDomainSpecification spec, Pool pool, Expression defaultAestheticValueDef) throws UnsupportedFunctionException, UnrecognizedIdentifierException, TranslationFailureException, UnsupportedAestheticException {
        // Order matters: Domain categories or dimension references come first, then Include
        // entries with remove false, then Exclude entries with remove true, and finally the sort.
        FunctionCall domain = namedArgument.getArgument(lib.getType("Domain"));
        FunctionCall dimension = namedArgument.getArgument(lib.getType("Dim"));

        createCategories(domain, spec, false, pool, dimension, defaultAestheticValueDef);

        FunctionCall include = namedArgument.getArgument(lib.getType("Include"));
        if (include != null) {
            spec = createAndAddCategories(include, spec, false);
        }
        FunctionCall exclude = namedArgument.getArgument(lib.getType("Exclude"));
        if (exclude != null) {
            spec = createAndAddCategories(exclude, spec, true);
        }
        // Now handle sort
        FunctionCall sort = namedArgument.getArgument(lib.getType("Sort"));
        createSort(sort, spec, pool, dimension, namedArgument);
        return spec;
    }

    private static void createSort(FunctionCall sort, CategoricalDomainSpecification spec, Pool pool, FunctionCall dimension, NamedArgument namedArgument) throws UnsupportedFunctionException, UnsupportedAestheticException, TranslationFailureException, UnrecognizedIdentifierException {
        FunctionCall reverse = namedArgument.getArgument(lib.getType("Reverse"));

        SimpleSortSpecification simple = new SimpleSortSpecification();
        StatisticSortSpecification statistic = new StatisticSortSpecification();

        // Each recognised sort function attaches its own sort child. An unrecognised sort function
        // attaches none, while a missing Sort falls back to natural ascending order.
        if (sort != null) {
            if (sort.getFunction().equals(lib.getFunction("sort.natural"))) {
                simple.setSortMethod(SortMethodType.NATURAL_USING_LABEL);
                spec.setSortChild(simple);
            } else if (sort.getFunction().equals(lib.getFunction("sort.data"))) {
                simple = new SimpleSortSpecification();
                simple.setSortMethod(SortMethodType.DATA);
                spec.setSortChild(simple);
            } else if (sort.getFunction().equals(lib.getFunction("sort.statistic"))) {
                FunctionCall statisticFuncCall = ((NamedArgument) sort.getArgument()).getArgument(lib.getType("Statistic"));
                StatisticConverter statisticConverter = new StatisticConverter(null, pool);
                StatisticSpecification statisticSpec = statisticConverter.convertStatisticFunction(statisticFuncCall);
                if (statisticSpec instanceof SummaryStatisticSpecification) {
                    statistic.setMethod(((SummaryStatisticSpecification) statisticSpec).getMethod());
                }
                Expression exp = ExpressionFinder.getExpression(statisticFuncCall);
                // find the variable for statistic
                Set vars = Expressions.getNumeratorVariables(exp);
                Set constants = Expressions.getSystemConstants(exp);
                Set allVars = new HashSet();
                allVars.addAll(vars);
                allVars.addAll(constants);
                Iterator iVars = allVars.iterator();
                while (iVars.hasNext()) {
                    statistic.setStatisticVariable(getVariableOrConstant(pool, iVars.next()));
                }
                // find the variable for dim number
                int dim = 1;
                if (dimension != null) {
                    dim = ((DimensionPrimitive) dimension.getPrimitiveArgument(0)).getFirstDim();
                }
                Type position = lib.getType("Position");
                // Source variables come from the Position expression of that dimension in the
                // graph specification, not from the sort's own statistic.
                Expression toCheck = Specifications.getAestheticExpression(pool.graphSpec, position, dim);
                Set vars2 = Expressions.getNumeratorVariables(toCheck);
                Set consts2 = Expressions.getSystemConstants(toCheck);
                allVars.clear();
                allVars.addAll(vars2);
                allVars.addAll(consts2);
                iVars = allVars.iterator();
                while (iVars.hasNext()) {
                    statistic.setSourceVariable(getVariableOrConstant(pool, iVars.next()));
                }
                spec.setSortChild(statistic);
            } else if (sort.getFunction().equals(lib.getFunction("sort.values"))) {
                // Custom order uses the listed values as given. Each must be a StringPrimitive, or
                // the cast fails.
                simple.setCategoryOrder(makeArrayFromList(((PrimitiveArgument) sort.getArgument()).getPrimitives()));
                simple.setSortMethod(SortMethodType.CUSTOM);
                spec.setSortChild(simple);
            }
        } else {
            // default simple and ascending
            simple.setSortMethod(SortMethodType.NATURAL);
            spec.setSortChild(simple);
        }
        // handle reverse
        if (reverse != null && reverse.getFunction().equals(lib.getFunction("reverse"))) {
            simple.setDescending(Boolean.TRUE);
            statistic.setDescending(Boolean.TRUE);
        }

    }

    /**
     * Every element must be a StringPrimitive, or a ClassCastException is thrown. An empty list
     * gives an empty array.
     */
    private static String[] makeArrayFromList(List list) {
        String[] values = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            values[i] = ((StringPrimitive) list.get(i)).getString();
        }
        return values;
    }
    /**
     * Outputs an include or exclude range to a CategoricalDomainSpecification Object.
     *
     * @param categoricalSpec    the partially constructed domain specification
     * @param functionCall       the function call to use to add to the spec
     *
     * @return                   the updated CategoricalDomainSpecification object
     *
     */
    public static CategoricalDomainSpecification createAndAddCategories(FunctionCall functionCall, CategoricalDomainSpecification categoricalSpec, boolean bRemove) {
        categoricalSpec.addDomainCategory(makeFixedCategorySpecification(functionCall, bRemove));
        return categoricalSpec;
    }

    public static FixedCategorySpecification makeFixedCategorySpecification(FunctionCall functionCall, boolean bRemove) {
        FixedCategorySpecification fixed = new FixedCategorySpecification();
        fixed.setRemove(new Boolean(bRemove));
        PrimitiveArgument primArg = (PrimitiveArgument) functionCall.getArgument();
        // A call with no primitive argument yields a fixed category with only the remove flag set.
        if (primArg != null) {
            fixed.setCategories(makeArrayFromList(primArg.getPrimitives()));
        }
        return fixed;
    }


    /**
     * Fills a CategoricalDomain with fixed categories or, if none are given, with the dimension's variables
     * This function should be used while making primary domains
     *
     * @param functionCall       the FunctionCall object to  make into a spec
     * @param spec               the domain to update
     * @param bRemove            whether the categories should be removed
     * @param pool               the variable pool
     * @param dimension          the semantic objects that helps define the domain
     * @param defaultAestheticValueDef the definition of the function call that is in the aesthetic value expression
     */
    private static void createCategories(FunctionCall functionCall, CategoricalDomainSpecification spec, boolean bRemove, Pool pool, FunctionCall dimension, Expression defaultAestheticValueDef) throws UnsupportedFunctionException, UnrecognizedIdentifierException, TranslationFailureException {
        FixedCategorySpecification fixed = new FixedCategorySpecification();
        fixed.setRemove(new Boolean(bRemove));
        // With no Domain argument, the domain is described by the dimension's variables instead of
        // fixed categories. The prepared fixed spec is then not added. No Dim as well leaves spec
        // unchanged.
        if (functionCall == null) {
            if (dimension != null) {
                VariableSpecification[] varSpecs = getVariablesFromDim(pool, dimension, defaultAestheticValueDef);
                if (varSpecs != null) {
                    for (int i = 0; i < varSpecs.length; i++) {
                        VariableSpecification varSpec = varSpecs[i];
                        spec.addVariableReference(varSpec);
                    }
                }
            }
        } else {
            // A Domain argument must carry a primitive list of StringPrimitive values;
            // makeArrayFromList casts each entry.
            PrimitiveArgument primArg = (PrimitiveArgument) functionCall.getArgument();
            fixed.setCategories(makeArrayFromList(primArg.getPrimitives()));
            spec.addDomainCategory(fixed);
        }
    }



    protected static VariableSpecification[] getVariablesFromDim(Pool pool, FunctionCall dimension) throws UnsupportedFunctionException, UnrecognizedIdentifierException, TranslationFailureException {
        // figure out the variable we want
        // grab equation for dimension of the first element
        StatementList spec = pool.graphSpec;
        // find the variables on the dimension used
        // take the first index
        // only variables in the first dimension are being converted.
        Type axisVar = lib.getType("Position");
        VariableSpecification[] vars;
        // Unlike the three-argument overload, a missing Dim gives an empty array here. The
        // variables come from the first dimension of the Position aesthetic in the graph
        // specification.
        if (dimension != null) {
            vars = getVariableSpecsFromDimension(pool, Specifications.getAestheticExpression(spec, axisVar, ((DimensionPrimitive) dimension.getPrimitiveArgument(0)).getFirstDim().intValue()));
        } else {
            vars = new VariableSpecification[0];
        }
        return vars;
    }

    /**
     * Returns an array of VariableSpecifications out of the expressions that
     * are within statement Atomic for a variable/dimension chosed
     *
     * @param pool      the pool to look up variables in
     * @param dimension the specification for the dimension we want to get the variables from
     * @return  an array of VariableSpecification that are in the expression for the variable/dimension combo
     */
    private static VariableSpecification[] getVariablesFromDim(Pool pool, FunctionCall dimension, Expression defaultAestheticValueDef) throws UnsupportedFunctionException, UnrecognizedIdentifierException, TranslationFailureException {
        // if no dimension set, then not designed to deal with
        if (dimension == null) return null;
        DimensionPrimitive dim = (DimensionPrimitive) dimension.getPrimitiveArgument(0);
        Expression expression;
        // a nested dimension maps to a single variable, otherwise use the variables of the whole dimension
        if (Expressions.isDimensionNested(defaultAestheticValueDef, dim.getFirstDim())) {
            UserVariableName varName = Expressions.getVariableName(defaultAestheticValueDef, dim);
            // build the vars array;
            return new VariableSpecification[]{pool.globalPool.getVariableSpecification(varName)};
        } else expression = Expressions.getDimension(defaultAestheticValueDef, dim.getFirstDim());
        return getVariableSpecsFromDimension(pool, expression);
    }

    /**
     * The variable of a numerator name, or the constant variable of a system constant, which comes
     * as an expression component.
     */
    private static VariableSpecification getVariableOrConstant(Pool pool, Object var) throws UnsupportedFunctionException, UnrecognizedIdentifierException, TranslationFailureException {
        return var instanceof SystemConstantExpressionComponent
                ? pool.globalPool.getConstantVariableSpecification(((SystemConstantExpressionComponent) var).getSystemConstantPrimitive())
                : pool.globalPool.getVariableSpecification((VariableName) var);
    }

    /*
     * Returns the VariableSpecifications for a given dimension of a expression
     */
    private static VariableSpecification[] getVariableSpecsFromDimension(Pool pool, Expression expression) throws UnsupportedFunctionException, UnrecognizedIdentifierException, TranslationFailureException {
        VariableSpecification[] varSpecs;
        List vars = new ArrayList();
        // make a set of everything
        Set numVars = Expressions.getNumeratorVariables(expression);
        Set sysConts = Expressions.getSystemConstants(expression);
        Set userConsts = Expressions.getUserConstants(expression);
        Set allVars = new HashSet();
        allVars.addAll(numVars);
        allVars.addAll(sysConts);
        allVars.addAll(userConsts);
        // Entries come from a HashSet, so their order in the result is not fixed. Names the global
        // pool does not resolve are dropped.
        Iterator iVars = allVars.iterator();
        while (iVars.hasNext()) {
            Object var = iVars.next();
            VariableSpecification spec = null;
            if (var instanceof UserVariableName) {
                spec = pool.globalPool.getVariableSpecification((UserVariableName) var);
            } else if (var instanceof UserConstant) {
                spec = pool.globalPool.getConstantVariableSpecification((UserConstant) var);
            } else if (var instanceof SystemConstantExpressionComponent) {
                spec = pool.globalPool.getConstantVariableSpecification(((SystemConstantExpressionComponent) var).getSystemConstantPrimitive());
            }
            if (spec != null) vars.add(spec);
        }
        // When nothing resolves, this returns null rather than an empty array.
        if (vars.size() > 0) {
            varSpecs = new VariableSpecification[vars.size()];
            vars.toArray(varSpecs);

        } else varSpecs = null;
        return varSpecs;
    }


    public static DomainSpecification cloneExistingDomain(DomainSpecification specToClone) {
        if (specToClone == null) return null;
        DomainSpecification spec = null;
        if (specToClone instanceof CategoricalDomainSpecification) {
            spec = new CategoricalDomainSpecification();
        } else {
            spec = new IntervalDomainSpecification();
        }
        VariableSpecification[] refs = specToClone.getVariableReferences();
        if (refs != null) {
            for (int i = 0; i < refs.length; i++) {
                VariableSpecification ref = refs[i];
                spec.addVariableReference(ref);
            }
        }
        // For categorical sources, combineDomains copies the fixed categories and any simple sort.
        // For other sources, only the variable references carry over, not the ranges.
        if (spec instanceof CategoricalDomainSpecification) {
            combineDomains((CategoricalDomainSpecification) spec, (CategoricalDomainSpecification) specToClone);
        }
        return spec;
    }

    /**
     * Creates the include ranges given the namedArgument, could be null or can have values
     *
     * @param funcCall the funcionCall that contains the range information
     */
    private static DataValue[] getIncludeRanges(FunctionCall funcCall) throws UnsupportedArgumentTypeException {
        FunctionCall include = ((NamedArgument) funcCall.getArgument()).getArgument(lib.getType("Include"));
        if (include == null) return null;
        PrimitiveArgument primaryArgument = (PrimitiveArgument) include.getArgument();
        List prim = primaryArgument.getPrimitives();
        int sizeToUse = prim.size();
        // An Include with no values counts as no Include, so the caller keeps its own Min and Max.
        if (sizeToUse < 1) return null;
        // only use include if there are entries

        double min = Double.MAX_VALUE;
        double max = -(Double.MAX_VALUE);
        try {
            for (int i = 0; i < sizeToUse; i++) {
                double value = ((RealPrimitive) prim.get(i)).getReal();
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        } catch (ClassCastException e) {
            // this only applies to include and only applies to numbers
            throw new UnsupportedArgumentTypeException(funcCall);
        }
        return new DataValue[]{new DataValue(min), new DataValue(max)};
    }


    /**
     * Adds the min/max values to the interval
     *
     * @param intSpec      the interval domain specification
     * @param funcCall     the semantic call that specified the aesthetic
     * @param dimSpec      the representation of the dimension
     * @param min          the minimum value for the domain
     * @param max          the maximum value for the domain
     */
    private static void addIntervalValues(DomainSpecification intSpec, FunctionCall funcCall, DimensionSpecification dimSpec, DataValue min, DataValue max) throws UnsupportedArgumentTypeException {
        // change min/max if there is an include function.
        DataValue[] limits = getIncludeRanges(funcCall);
        // bMin and bMax record whether Min and Max were absent before Include widens them, so
        // setRangeOnDomain still sees the original absence even when min or max now holds an
        // Include value. Example: no Min, Max 10, Include 2 and 15 gives min 2, max 15, bMin true,
        // bMax false.
        boolean bMin = min == null;
        boolean bMax = max == null;
        if (limits != null) {
            // With an explicit bound, Include can only widen the range, never narrow it. Example:
            // Min 5 and Include values 2 to 8 give min 2; Min 1 with the same Include keeps 1.
            if (bMin) min = limits[0];
            else min = (limits[0].toDouble() < min.toDouble()) ? limits[0] : min;
            if (bMax) max = limits[1];
            else max = (limits[1].toDouble() > max.toDouble()) ? limits[1] : max;
        }
        // Add to the existing domain if it exists. If not, add new domain
        if (intSpec != null && intSpec instanceof IntervalDomainSpecification) {
            setRangeOnDomain(bMin, bMax, min, max, (IntervalDomainSpecification) intSpec, funcCall);
        } else {
            IntervalDomainSpecification newSpec = new IntervalDomainSpecification();
            setRangeOnDomain(bMin, bMax, min, max, newSpec, funcCall);
            intSpec.addDomainReference(newSpec);
        }
        // set an overall union if nothing is min/max
        if (dimSpec != null && bMin && bMax) {
            dimSpec.setUnionDomain(new Boolean(true));
        }
    }

    private static void setRangeOnDomain(boolean bMin, boolean bMax, DataValue min, DataValue max, IntervalDomainSpecification intSpec, FunctionCall funcCall) {

        // Here both Min and Max were absent. min and max are the Include limits or both null, and
        // the range is marked exact only when DataMin or DataMax was given.
        if (bMin && bMax) { // both min, max are null
            RangeSpecification range = new RangeSpecification(min, max);

            intSpec.addDomainInterval(range);
            NamedArgument origArgs = (NamedArgument) funcCall.getArgument();
            // check if the min/max were data min/max.
            FunctionCall dataMin = origArgs.getArgument(lib.getType("DataMin"));
            FunctionCall dataMax = origArgs.getArgument(lib.getType("DataMax"));
            if (dataMin != null || dataMax != null) {
                range.setExact(Boolean.TRUE);
            }

        } else if (bMin && !bMax) { // only min is null
            RangeSpecification range = new RangeSpecification(null, max);
            range.setExact(Boolean.TRUE);
            intSpec.addDomainInterval(range);
            if (min != null) {
                range = new RangeSpecification(min, null);
                intSpec.addDomainInterval(range);
            }
        } else if (!bMin && bMax) { // only max is null
            RangeSpecification range = new RangeSpecification(min, null);
            range.setExact(Boolean.TRUE);
            intSpec.addDomainInterval(range);
            if (max != null) {
                range = new RangeSpecification(null, max);
                intSpec.addDomainInterval(range);
            }
        } else {  // neither is null
            RangeSpecification range = new RangeSpecification(min, max);
            range.setExact(Boolean.TRUE);
            intSpec.addDomainInterval(range);
        }

    }

    /**
     * Converts a function call into a IntervalDomainSpecification object
     * (This function should be used when creating a explicitly numerical domain)
     *
     * @param funcCall       the function to make into a specification
     * @param dimSpec        the specification for the dimension to attach it to
     * @param currentSpec    the domain to update (null if none available)
     * @return the semantics describing the domain associated the surface value
     */
    public static DomainSpecification makeIntervalDomainSpecification(FunctionCall funcCall, DimensionSpecification dimSpec, IntervalDomainSpecification currentSpec) throws UnsupportedArgumentTypeException {
        // Without a domain to update, nothing is created and null is returned.
        if (currentSpec == null) return null;
        // set the required min/max parameters if present
        NamedArgument namedArgument = (NamedArgument) funcCall.getArgument();

        // Min and Max are each null when absent. addIntervalValues relies on that to choose which
        // ranges to build.
        DataValue min = ScaleConverter.getDataValue(namedArgument, "Min");
        DataValue max = ScaleConverter.getDataValue(namedArgument, "Max");
        // add to the new or current spec
        addIntervalValues(currentSpec, funcCall, dimSpec, min, max);
        return currentSpec;
    }

    /**
     * Recurses through the entire spec and ensures that all the domain references have
     * top level linking variables
     *
     * @param vizSpec the visualization to recurse through
     */
    public static void flattenAllDomains(VisualizationSpecification vizSpec) {
        Specification[] children = vizSpec.findDescendantsOfType(DomainSpecification.class);
        for (int curChild = 0; curChild < children.length; curChild++) {
            Specification child = children[curChild];
            flattenDomainSpecification((DomainSpecification) child);
        }
        // Aesthetic and legend-target domains are held by reference only, so they are no
        // descendants and are flattened here.
        Specification[] aesthetics = vizSpec.findDescendantsOfType(com.qualara.vis.specification.aesthetic.AestheticSpecification.class);
        for (int i = 0; i < aesthetics.length; i++) {
            DomainSpecification domain = ((com.qualara.vis.specification.aesthetic.AestheticSpecification) aesthetics[i]).getDomain();
            if (domain != null) flattenDomainSpecification(domain);
        }
        Specification[] targets = vizSpec.findDescendantsOfType(com.qualara.vis.specification.legend.LegendTargetSpecification.class);
        for (int i = 0; i < targets.length; i++) {
            DomainSpecification domain = ((com.qualara.vis.specification.legend.LegendTargetSpecification) targets[i]).getDomain();
            if (domain != null) flattenDomainSpecification(domain);
        }
    }

    /**
     * Ensures that the domain has top level variables specified. It should not have any extra expressions that
     * link one variable to another.
     *
     * @param domainToFlatten the domain to flatten
     */
    public static void flattenDomainSpecification(DomainSpecification domainToFlatten) {
        VariableSpecification[] refs = domainToFlatten.getVariableReferences();
        for (int curRef = 0; curRef < refs.length; curRef++) {
            VariableSpecification spec = refs[curRef];
            if ( spec instanceof ExpressionVariableSpecification) {
                ExpressionVariableSpecification expSpec = (ExpressionVariableSpecification) spec;
                List extraRefs = getContainedVars((ExpressionVariableSpecification) spec);
                // An expression reference is replaced only when it resolves to contained
                // variables. Otherwise it stays as it is.
                if (extraRefs.size() > 0) {
                    for (int numVars = 0; numVars < extraRefs.size(); numVars++) {
                        VariableSpecification varSpec = (VariableSpecification) extraRefs.get(numVars);
                        // Contained variables are added before the expression reference is
                        // removed, so the domain never loses all of its references in between.
                        domainToFlatten.addVariableReference(varSpec);
                    }
                    domainToFlatten.removeReference(expSpec);
                }
            }
        }

    }

    private static List getContainedVars(ExpressionVariableSpecification expSpec) {
        //  get the individual vars in the expression and put them as references to the domain
        ArrayList list = new ArrayList();
        // check to see if the expression has a top level set
        if (expSpec.getTop() == null) {
            // nothing to do here
            return list;
        }
        Expression exp1 = null;
        try {
            exp1 = ExpressionBuilder.build(expSpec.getExpression());
        } catch (InvalidExpressionException e) {
            Logger.getLogger("spss.gpl.translator").log(Level.WARNING, "Unable to compile expression for domain flattening: " + expSpec.getExpression());
            return list;
        }
        int count1 = exp1.getTermCount();
        int count2 = exp1.getDimensionCount();
        // loop through all the variables in the expression
        for (int i = 1; i <= count1; i++) {
            for (int j = 1; j <= count2; j++) {
                ExpressionComponent part = Expressions.getComponent(exp1, j, i);
                String ref = part.toString();
                // try to grab the ref
                Specification spec = expSpec.getTop().getSpecification(ref);
                if (spec != null) {
                    // Nested expression variables are expanded recursively, and their contents are
                    // listed before the nested specification itself. A name that appears in
                    // several terms is listed more than once.
                    if ( spec instanceof ExpressionVariableSpecification) {
                        ExpressionVariableSpecification eSpec = (ExpressionVariableSpecification) spec;
                        List toAdd = getContainedVars(eSpec);
                        list.addAll(toAdd);
                    }
                    list.add(spec);
                }
            }
        }
        return list;
    }

}
