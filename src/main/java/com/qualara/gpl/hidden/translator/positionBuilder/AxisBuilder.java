/*
 * Turns a graph specification's SCALE statements and GUIDE axis calls into one
 * DimensionSpecification per dimension, together with its AxisSpecifications. defineDimension
 * finds the dimension primitive for a dimension number and nest level and picks a cache key: the
 * dimension's scale name when one of the given names applies to it, otherwise the primitive. It
 * then returns either the cached spec, marked as a reference, or a newly built one. Building takes
 * the SCALE statements that apply to the dimension and lets the first statement's scale converter
 * create the spec. It then collects the axis calls tied to those scales' names and to the
 * dimension, and turns each into an AxisSpecification with label, ticks, format, start, delta,
 * gridlines and color. The cache belongs to the instance, so repeated calls on one AxisBuilder
 * share a spec per key.
 */
package com.qualara.gpl.hidden.translator.positionBuilder;

import com.qualara.gpl.hidden.translator.InvalidSystemConstantException;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.hidden.translator.ScaleConverter;
import com.qualara.gpl.hidden.translator.TranslationFailureException;
import com.qualara.gpl.hidden.translator.UnrecognizedIdentifierException;
import com.qualara.gpl.hidden.translator.UnsupportedAestheticException;
import com.qualara.gpl.hidden.translator.UnsupportedArgumentTypeException;
import com.qualara.gpl.hidden.translator.UnsupportedFunctionException;
import com.qualara.gpl.hidden.translator.aesthetic.SystemConstantValueConverter;
import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.Expressions;
import com.qualara.gpl.syntax.function.ArgumentException;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCalls;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.DimensionPrimitive;
import com.qualara.gpl.syntax.primitive.Name;
import com.qualara.gpl.syntax.primitive.Primitive;
import com.qualara.gpl.syntax.primitive.RealPrimitive;
import com.qualara.gpl.syntax.primitive.ScaleName;
import com.qualara.gpl.syntax.primitive.StringPrimitive;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Specifications;
import com.qualara.gpl.syntax.statement.StatementLabel;
import com.qualara.gpl.syntax.statement.StatementList;
import com.qualara.gpl.util.NeverShouldHappenException;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.axis.AxisTransformType;
import com.qualara.vis.specification.axis.GridlineSpecification;
import com.qualara.vis.specification.axis.MajorTicksSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.format.DateTimeFormatSpecification;
import com.qualara.vis.specification.format.DateTimeType;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.util.format.VisDateParser;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AxisBuilder{
    /**
     * Shared library used to look up statement labels, argument types and functions by their GPL
     * names.
     */
    private static final Library lib = GplLibrary.getInstance();
    /**
     * Type name of the axis argument that names the scale an axis call belongs to.
     */
    private static final String AXIS_SCALE = "AxisScale";
    /**
     * Built specs keyed by ScaleName or DimensionPrimitive; written only by defineDimension, and
     * matched through the keys' equals and hashCode.
     */
    private final Map/*Primitive->DimensionSpecification*/ dimensionSpecs;
    /**
     * Supplies graphSpec, the statement list searched for SCALE and GUIDE statements.
     */
    private final Pool pool;

    AxisBuilder(Pool pool){
        dimensionSpecs = new HashMap(10);
        this.pool = pool;
    }

    /**
     * Returns a Dimension whose reference flag is true when a spec for the same key was already
     * built on this instance, and false when it is built now. For example, two calls for dimension
     * 1 with the same scale names give a new spec first and then that same spec marked as a
     * reference.
     */
    Dimension defineDimension(int dimNum,
                      boolean isPieInsensitive,
                      Expression nestExpression,
                      List gplDefinedScaleNames,
                      boolean isWarnOnInconsistentAxisPosition)
            throws
            UnsupportedAestheticException,
            TranslationFailureException,
            UnsupportedArgumentTypeException,
            UnrecognizedIdentifierException,
            UnsupportedFunctionException,
            InvalidSystemConstantException{
        // Dimension numbers start at 1; zero or a negative number is rejected before any lookup or
        // caching.
        if(dimNum < 1)
            throw new IllegalArgumentException("Unrecognized dimension: " + dimNum);
        // The nest level comes from nestExpression for this dimension and is combined with dimNum
        // to form the primitive used for matching statements.
        int nestLevel = Expressions.getDimensionNestLevel(nestExpression,dimNum);
        DimensionPrimitive dimPrim = Expressions.getDimensionPrimitive(dimNum,nestLevel);
        /**
         * Specs are keyed by the scale name of the dimension if it has one,
         * otherwise by the dimension primitive.
         */
        ScaleName scaleName = getScaleNameForDimension(pool.graphSpec,dimPrim,gplDefinedScaleNames);
        // Using the scale name as key lets two dimension primitives that share one named scale
        // share one spec.
        Primitive r;
        if(scaleName != null){
            r = scaleName;
        }else{
            r = dimPrim;
        }
        // A cache hit skips building, so scale and axis statements are read only the first time a
        // key is seen.
        DimensionSpecification spec = (DimensionSpecification) dimensionSpecs.get(r);
        if(spec != null)
            return new Dimension(spec,true);
        // The spec is stored under the key before returning, so the next call with the same key
        // takes the reference branch.
        spec = createDimensionSpecification(dimNum,isPieInsensitive,nestExpression,gplDefinedScaleNames,isWarnOnInconsistentAxisPosition,dimPrim);
        dimensionSpecs.put(r,spec);
        return new Dimension(spec,false);
    }
    /**
     * Passes true for isWarnOnReferencableScales, so with no scale names only a single unambiguous
     * SCALE statement on the dimension is used, and ambiguity throws.
     */
    private DimensionSpecification createDimensionSpecification(int dimNum,boolean isPieInsensitive,Expression nestExpression,List gplDefinedScaleNames,boolean isWarnOnInconsistentAxisPosition,DimensionPrimitive dimPrim)throws UnsupportedAestheticException,TranslationFailureException,UnsupportedArgumentTypeException,UnrecognizedIdentifierException,UnsupportedFunctionException,InvalidSystemConstantException{
        // The result is null when no SCALE statement applies, which makes
        // makeDimensionSpecification fall back to a default spec.
        ProgramStatement[] statements = getProgramStatementsForDimension(dimPrim,pool,gplDefinedScaleNames,true);
        DimensionSpecification dimSpec = makeDimensionSpecification(nestExpression,pool,statements);
        /**
         * This block creates new AxisSpecifications and adds them to dimSpec
         */
        /**
         * Obtain array of relevant axis calls for the scales and the dimension
         * (primitive). If there are none, the default axis call is used.
         */
        FunctionCall[] axisCalls = getAxisCallsForDimensionAndScales(statements,dimPrim, pool);
        /**
         * If there are no associated (pool) axis calls. then we'll only have one
         * AxisSpecification around all the scales associated with the dimension.
         */
        if(axisCalls == null){
            // The default call is axis(dim(dimNum)), so a dimension with no matching GUIDE axis
            // still gets one axis with default settings.
            dimSpec.addAxis(buildAxis(getDefaultAxisCall(dimNum), isPieInsensitive));
        }else{
            // At most two calls are allowed, one in the normal position and one opposite.
            if(axisCalls.length > 2)
                throw new TranslationFailureException("Too many axis calls for dimension: " + dimNum);
            /**
             * Reject multiple axis calls in the same position for a dimension,
             * i.e. two opposite or two non-opposite axis calls.
             */
            Boolean hasOppositeAxis = null;
            // hasOppositeAxis carries the previous call's position into the next check. For
            // example, a first call without opposite yields FALSE; a second call without opposite
            // then throws, while one with opposite yields TRUE.
            for(int i = 0;i < axisCalls.length;i++){
                hasOppositeAxis = validateAxisPosition(axisCalls[i],hasOppositeAxis,dimNum,isWarnOnInconsistentAxisPosition);
                dimSpec.addAxis(buildAxis(axisCalls[i],isPieInsensitive));
            }
        }
        return dimSpec;
    }
    /**
     * Scale-linked calls come first and dimension-linked calls second; the result is null only
     * when both searches find nothing.
     */
    static FunctionCall[] getAxisCallsForDimensionAndScales(ProgramStatement[] matchingScaleCalls,DimensionPrimitive dimPrim, Pool pool){
        FunctionCall[] scaleAxisCalls = getAxisFunctionCallsForScales(matchingScaleCalls,pool);
        FunctionCall[] dimAxisCalls = getAxisFunctionCallsForDimension(dimPrim,pool);
        return mergeAxisCalls(scaleAxisCalls,dimAxisCalls);
    }
    /**
     * @returns true if functionCall's opposite named argument exists, false if
     * not; the last position unchanged if no check is made
     */
    private static Boolean validateAxisPosition(FunctionCall functionCall,Boolean lastOppositePosition,int dimNum,boolean isWarnOnInconsistentAxisPosition)throws TranslationFailureException{
        // With warnings off the passed-in value comes back unchanged, so in the loop it stays null
        // and no position check ever throws.
        if(!isWarnOnInconsistentAxisPosition)
            return lastOppositePosition;
        Boolean result;
        // A call counts as opposite only by the presence of an Opposite named argument; its value
        // is not read.
        if(functionCall.getNamedArgument(lib.getType("Opposite")) == null){
            if(lastOppositePosition != null && lastOppositePosition.booleanValue() == false)
                throw new TranslationFailureException("Too many axis calls in same position for dimension: " + dimNum);
            result = Boolean.FALSE;
        }else{
            if(lastOppositePosition != null && lastOppositePosition.booleanValue() == true)
                throw new TranslationFailureException("Too many axis calls in same position for dimension: " + dimNum);
            result = Boolean.TRUE;
        }
        return result;
    }
    /**
     * Either input may be null, in which case the other is returned as it is; otherwise the order
     * of the concatenation is the order in which the axes are validated and added.
     */
    private static FunctionCall[] mergeAxisCalls(FunctionCall[] scaleAxisCalls,FunctionCall[] dimAxisCalls){
        if(scaleAxisCalls == null)
            return dimAxisCalls;
        if(dimAxisCalls == null)
            return scaleAxisCalls;
        FunctionCall[] allAxisCalls = new FunctionCall[scaleAxisCalls.length + dimAxisCalls.length];
        System.arraycopy(scaleAxisCalls,0,allAxisCalls,0,scaleAxisCalls.length);
        System.arraycopy(dimAxisCalls,0,allAxisCalls,scaleAxisCalls.length,dimAxisCalls.length);
        return allAxisCalls;
    }


    /**
     * Create and return the appropriate DimensionSpecification: a default one
     * if there are no scale statements, otherwise one built by the scale
     * converter of the first scale statement.
     */
    private static DimensionSpecification makeDimensionSpecification(Expression nestExpression,Pool pool,ProgramStatement[] statements)throws UnsupportedFunctionException,UnsupportedArgumentTypeException,UnsupportedAestheticException,TranslationFailureException,UnrecognizedIdentifierException{
        DimensionSpecification dimSpec;
        // Null statements means no SCALE statement applies to the dimension.
        if(statements == null){
            dimSpec = new DimensionSpecification(false);
        }else{
            // Only the first statement chooses the converter and builds the spec; any further
            // matching statements matter only for finding axis calls by scale name.
            FunctionCall scaleFC = statements[0].getFunctionCall();
            ScaleConverter scaleConverter = ScaleConverter.getScaleConverter(scaleFC.getFunction());
            dimSpec = scaleConverter.makeDimensionSpecification(scaleFC, pool, nestExpression);
        }
        return dimSpec;
    }
    /**
     * There must be only one scale name per dimension in
     * specifiedScaleNames, i.e. can't have scale(dim(1),name("astravegantza"))
     * and scale(dim(1),name("boomroolah")).  If more than one of the named
     * scales is on the dimension, an IllegalArgumentException is thrown.
     */
    private static ScaleName
            getScaleNameForDimension(StatementList statements, DimensionPrimitive dimPrim, Collection specifiedScaleNames){
        /**
         * Scale definitions are aways prefixed with "SCALE" in this literal form
         * or by a name.
         */
        StatementLabel slab = lib.getStatementLabel("SCALE");
        // At most one of the given names may be on the dimension; the result is null when none of
        // them is.
        ScaleName sn = null;
        for(Iterator it = specifiedScaleNames.iterator(); it.hasNext(); ){
            ScaleName curName  = (ScaleName)it.next();
            // Each name is looked up as a statement with the SCALE label and that name.
            ProgramStatement scaleStatement = (ProgramStatement)Specifications.findStatement(statements, slab, curName);
            // UNDONE: This should be a user error, not an assertion.
            assert scaleStatement != null : "Undefined scale name=" + curName;
            if(isSameDimension(scaleStatement, dimPrim)){
                // For example, names [a, b] where both scales use dim(1) throw when b is reached,
                // because sn already holds a.
                if(sn != null){
                    throw new IllegalArgumentException(
                        "ScaleNames "
                        + specifiedScaleNames
                        + " contains multiple scales for dimension "
                        + dimPrim);
                }
                sn = curName;
            }
        }
        return sn;
    }
    /**
     * Return the SCALE statements in the specification which apply to the
     * dimension.  If exactly one statement applies to the dimension but none
     * was selected, return that one.
     */
    static ProgramStatement[] getProgramStatementsForDimension(DimensionPrimitive dimPrim,Pool pool,List gplDefinedScaleNames,boolean isWarnOnReferencableScales)throws TranslationFailureException{
        /**
         * Without scale names, use the single SCALE statement on the dimension.
         */
        ProgramStatement scaleProgram[];
        // Without scale names, and with the flag on, the choice goes to
        // getUnlabeledScaleCallForDimension, which throws when more than one statement matches.
        if(isWarnOnReferencableScales && (gplDefinedScaleNames == null || gplDefinedScaleNames.isEmpty())){
            scaleProgram = getUnlabeledScaleCallForDimension(dimPrim,pool);
        }else{
            List matchingScalePrograms;
            // Otherwise every SCALE statement is filtered by dimension and by name.
            List slist = Specifications.getStatements(pool.graphSpec, lib.getStatementLabel("SCALE"));
            if(slist.isEmpty()){
                matchingScalePrograms = null;
            }else{
                matchingScalePrograms = new ArrayList();
                // The map serves as a set of the given names, tested by Name equality.
                Map gplDefinedScaleNamesMap = new HashMap();
                if(gplDefinedScaleNames != null){
                    for(Iterator it = gplDefinedScaleNames.iterator(); it.hasNext(); ){
                        gplDefinedScaleNamesMap.put(it.next(), Boolean.TRUE);
                    }
                }
                int scaleProgramMatchingDimCount = 0;
                ProgramStatement lastProg = null;
                for(int i = 0, size = slist.size();i < size;i++){
                    ProgramStatement progStat = (ProgramStatement)slist.get(i);
                    if(isSameDimension(progStat,dimPrim)){
                        scaleProgramMatchingDimCount++;
                        Name name = progStat.getName();
                        // A matching statement is kept when the flag is off, when it has no name,
                        // or when its name is among the given names. For example, with names [s1]
                        // and statements s1 and s2 both on dim(1), only s1 is kept.
                        boolean isAddParamProgramStatement = !isWarnOnReferencableScales || name == null || gplDefinedScaleNamesMap.get(name) != null;
                        if(isAddParamProgramStatement){
                            matchingScalePrograms.add(progStat);
                        }
                        lastProg = progStat;
                    }
                }
                // If exactly one statement is on the dimension but it was filtered out by name, it
                // is used anyway; with two or more and none kept, the result is null.
                if((scaleProgramMatchingDimCount == 1) && matchingScalePrograms.isEmpty()){
                    matchingScalePrograms.add(lastProg);
                }
            }
            // An empty list becomes null, so callers only need to test for null.
            scaleProgram = matchingScalePrograms == null || matchingScalePrograms.isEmpty()? null :
                (ProgramStatement[])matchingScalePrograms.toArray(new ProgramStatement[matchingScalePrograms.size()]);
        }
        return scaleProgram;
    }
    /**
     * Return the only SCALE statement in the specification which applies to
     * the dimension supplied, or null if there is none.  More than one such
     * statement is an error.
     */
    private static ProgramStatement[] getUnlabeledScaleCallForDimension(DimensionPrimitive dimPrim,Pool pool) throws TranslationFailureException{
        /**
         * Scale definitions are aways prefixed with "SCALE" in this literal form
         * or by a name.
         */
        StatementLabel slab = lib.getStatementLabel("SCALE");
        // No SCALE statements at all means there is nothing to match.
        List slist = Specifications.getStatements(pool.graphSpec, slab);
        if(slist.isEmpty()){
            return null;
        }
        int nameMatchesDimCount = 0;
        ProgramStatement statement = null;
        for(int i = 0, size = slist.size();i < size;i++){
            ProgramStatement prog = (ProgramStatement)slist.get(i);
            // The last matching statement is remembered, but it is used only when it is the only
            // match.
            if(isSameDimension(prog,dimPrim)){
                nameMatchesDimCount++;
                statement = prog;
            }
        }
        if(nameMatchesDimCount == 0){
            return null;
        }
        // A second match on the same dimension cannot be resolved without a scale name, so it
        // fails rather than picking one.
        if(nameMatchesDimCount > 1){
            throw new TranslationFailureException(
                "Ambiguous scale on dimension. "
                + "Element does not reference a SCALE for dimension "
                + dimPrim.getFirstDim().intValue() + ".");
        }
        return new ProgramStatement[]{statement};
    }
    /**
     * Return the function calls of the SCALE statements in the
     * specification which apply to the dimension, or null if there are none.
     */
    static FunctionCall[] getScaleFunctionCallsForDimension(DimensionPrimitive dimPrim,Pool pool){
        // A null primitive gives null, the same result as finding no match.
        if(dimPrim == null)
            return null;
        List slist = Specifications.getStatements(pool.graphSpec, lib.getStatementLabel("SCALE"));
        int listSize = slist.size();
        ArrayList fcs = new ArrayList();
        for(int i = 0; i < listSize; ++i){
            ProgramStatement progStat = (ProgramStatement)slist.get(i);
            FunctionCall fc = progStat.getFunctionCall();
            // Calls without a dim argument are skipped, and the matching ones keep their statement
            // order.
            addFunctionCallForDimToList(fc, dimPrim, fcs);
        }
        return functionCallsToArray(fcs);
    }
    /**
     * Return the function calls of the SCALE statements in the
     * specification whose first dimension is the given one, or null if there
     * are none.
     */
    static FunctionCall[] getScaleFunctionCallsForDimension(int dimNum,Pool pool){
        List slist = Specifications.getStatements(pool.graphSpec, lib.getStatementLabel("SCALE"));
        int listSize = slist.size();
        ArrayList fcs = new ArrayList();
        for(int i = 0; i < listSize; ++i){
            ProgramStatement progStat = (ProgramStatement)slist.get(i);
            FunctionCall fc = progStat.getFunctionCall();
            addFunctionCallForAllDimToList(fc, dimNum, fcs);
        }
        return functionCallsToArray(fcs);
    }
    private static void addFunctionCallForAllDimToList(FunctionCall fc,int dimToMatch,List fcList){
        // Statements without a dim argument are left out.
        FunctionCall dimFC = fc.getNamedArgument(lib.getType("Dim"));
        if(dimFC == null){
            return;
        }else{
            DimensionPrimitive p = (DimensionPrimitive)dimFC.getPrimitiveArgument(0);
            int d = p.getFirstDim().intValue();
            if(d == dimToMatch)
                fcList.add(fc);
        }
    }
    /**
     * A statement without a dim argument never matches any dimension.
     */
    private static boolean isSameDimension(ProgramStatement progStat,DimensionPrimitive dimPrim){
        FunctionCall fc = progStat.getFunctionCall();
        FunctionCall dimFC = fc.getNamedArgument(lib.getType("Dim"));
        if(dimFC == null){
            return false;
        }else{
            // The first primitive argument of dim(...) is cast to DimensionPrimitive and compared
            // with the primitive's own isSameDimension.
            DimensionPrimitive progStatDimPrim = (DimensionPrimitive)dimFC.getPrimitiveArgument(0);
            boolean r = dimPrim.isSameDimension(progStatDimPrim);
           return r;
        }
    }
    /**
     * Appends fc to fcList only when its dim argument is the same dimension as dimPrim.
     */
    private static void addFunctionCallForDimToList(FunctionCall fc,DimensionPrimitive dimPrim,List fcList){
        FunctionCall dimFC = fc.getNamedArgument(lib.getType("Dim"));
        if(dimFC == null){
            return;
        }else{
            DimensionPrimitive p = (DimensionPrimitive)dimFC.getPrimitiveArgument(0);
            boolean isSameDim = dimPrim.isSameDimension(p);
            if(isSameDim){
                fcList.add(fc);
            }
        }
    }
    /**
     * Scale statements are matched to axis calls by name identifier string; unnamed scale
     * statements add nothing, so if none is named the result is null.
     */
    private static FunctionCall[] getAxisFunctionCallsForScales(ProgramStatement[] scaleStatements,Pool pool){
        if(scaleStatements == null || scaleStatements.length < 1)
            return null;
        Map matchingScaleNames = new HashMap();
        for(int i = 0;i < scaleStatements.length;i++){
            Name scaleName = scaleStatements[i].getName();
            if(scaleName != null){
                matchingScaleNames.put(scaleName.getIdentifier(),Boolean.TRUE);
            }
        }
        List slist = Specifications.getStatements(pool.graphSpec, lib.getStatementLabel("GUIDE"));
        int listSize = slist.size();
        List axisNames = new ArrayList();
        Function axisFunction = lib.getFunction("axis");
        for(int i = 0; i < listSize; ++i){
            ProgramStatement progStat = (ProgramStatement)slist.get(i);
            FunctionCall fc = progStat.getFunctionCall();
            if(axisFunction.equals(fc.getFunction())){
                // Axis calls without an AxisScale argument are ignored here and can only be found
                // by dimension.
                FunctionCall axisScale = fc.getNamedArgument(lib.getType(AXIS_SCALE));
                if(axisScale != null){
                    // The first primitive argument of the AxisScale call is cast to Name and
                    // compared by its identifier.
                    String name = ((Name)axisScale.getPrimitiveArgument(0)).getIdentifier();
                    if(matchingScaleNames.get(name) != null)
                        axisNames.add(fc);
                }
            }
        }
        if(axisNames.isEmpty())
            return null;
        return (FunctionCall[])axisNames.toArray(new FunctionCall[axisNames.size()]);
    }
    /**
     * Return the axis calls from the Guide statements in the specification
     * which apply to the dimension, or null if there are none.
     */
    static FunctionCall[] getAxisFunctionCallsForDimension(DimensionPrimitive dimPrim,Pool pool){
        if(dimPrim == null)
            return null;
        // Only GUIDE statements whose function is axis are considered; other guide functions are
        // skipped.
        List slist = Specifications.getStatements(pool.graphSpec, lib.getStatementLabel("GUIDE"));
        int listSize = slist.size();
        ArrayList fcs = new ArrayList();
        Function axisFunction = lib.getFunction("axis");
        for(int i = 0; i < listSize; ++i){
            ProgramStatement progStat = (ProgramStatement)slist.get(i);
            FunctionCall fc = progStat.getFunctionCall();
            Function f = fc.getFunction();
            if(axisFunction.equals(f)){
                addFunctionCallForDimToList(fc, dimPrim, fcs);
            }
        }
        return functionCallsToArray(fcs);
    }
    /**
     * An empty list becomes null instead of an empty array, keeping the null-means-none convention
     * that mergeAxisCalls depends on.
     */
    private static FunctionCall[] functionCallsToArray(List fcList){
        if(fcList.isEmpty())
           return null;
        return (FunctionCall[])fcList.toArray(new FunctionCall[fcList.size()]);
    }
    /**
     * An axis call with a Null argument returns null. For pie-insensitive dimensions a bare
     * AxisSpecification is returned with no label, ticks, opposite or transform.
     */
    static AxisSpecification buildAxis(FunctionCall call,boolean isPieInsensitive)throws
            InvalidSystemConstantException,
            UnrecognizedIdentifierException{
        if(call.getNamedArgument(lib.getType("Null")) != null){
            return null;
        }
        // The color is converted before the pie check, so an invalid color constant throws even
        // for a pie-insensitive axis.
        StyleSpecification colorStyleSpec = getColorStyleSpec(call.getNamedArgument(lib.getType("AxisColor")));
        AxisSpecification aSpec = new AxisSpecification();
        if(isPieInsensitive){
            return aSpec;
        }
        // Label, ticks, opposite and percent are each applied only when their argument is present;
        // otherwise the spec keeps its defaults.
        addAxisLabel(call, aSpec,colorStyleSpec);
        MajorTicksSpecification majorTicks = buildMajorTicks(call,colorStyleSpec);
        if(majorTicks != null)
            aSpec.setMajorTickChild(majorTicks);
        if(call.getNamedArgument(lib.getType("Opposite")) != null){
            aSpec.setOpposite(Boolean.TRUE);
        }
        if(call.getNamedArgument(lib.getType("Percent")) != null){
            aSpec.setTransform(AxisTransformType.PERCENT);
        }
        return aSpec;
    }
    /**
     * Returns null when the call has no color; that null then means unstyled labels, ticks and
     * gridlines. Otherwise the first argument, a SystemConstant, becomes a Color.
     */
    private static StyleSpecification getColorStyleSpec(FunctionCall axisColor)throws InvalidSystemConstantException,UnrecognizedIdentifierException{
        if(axisColor == null)
            return null;
        SystemConstant constant = (SystemConstant)axisColor.getPrimitiveArgument(0);
        Color c = SystemConstantValueConverter.makeColor(constant);
        StyleSpecification colorStyleSpec = new StyleSpecification();
        colorStyleSpec.setColor(c,true);
        return colorStyleSpec;
    }
    /**
     * Sets the axis label if one is given, styled with the axis color if
     * there is one.
     */
    private static void addAxisLabel(FunctionCall call, AxisSpecification aSpec, StyleSpecification colorStyleSpec){
        // The label text is formed by concatenating the parts of the LabelLiteral primitive
        // argument.
        FunctionCall labelCall = call.getNamedArgument(
            lib.getType("LabelLiteral"));
        if(labelCall != null){
            String format = FunctionCalls.concatenate((PrimitiveArgument)labelCall.getArgument());
            // Without a color the label is set as a plain string; with one it is wrapped in a
            // LabelSpecification carrying the color style.
            if(colorStyleSpec == null){
                aSpec.setLabel(format);
            }else{
                LabelSpecification labelSpec = new LabelSpecification(format);
                labelSpec.setStyle(colorStyleSpec);
                aSpec.setLabel(labelSpec);
            }
        }
    }
    /**
     * format.date maps to DATE, format.time to TIME, and any other output format function to
     * DATETIME. The format is attached to the major ticks, so it is lost when ticks are
     * suppressed.
     */
    private static void addAxisFormat(FunctionCall call, MajorTicksSpecification majorTickSpec){
        FunctionCall formatCall = call.getNamedArgument(
            lib.getType("OutputFormat"));
        if(formatCall != null){
            DateTimeFormatSpecification dtFormat = new DateTimeFormatSpecification();
            if(formatCall.getFunction().equals(lib.getFunction("format.date"))){
                dtFormat.setBaseFormat(DateTimeType.DATE);
            }else if(formatCall.getFunction().equals(lib.getFunction("format.time"))){
                dtFormat.setBaseFormat(DateTimeType.TIME);
            }else{
                dtFormat.setBaseFormat(DateTimeType.DATETIME);
            }
            majorTickSpec.setLabelFormatChild(dtFormat);
        }
    }
    /**
     * Returns null when ticks(null) is given, and then the format, start, delta and gridline
     * arguments are not applied.
     */
    private static MajorTicksSpecification buildMajorTicks(FunctionCall call,StyleSpecification colorStyleSpec){
        /**
         * ticks(null) suppresses the major ticks.
         */
        FunctionCall ticksCall = call.getNamedArgument(lib.getType("Ticks"));
        boolean isMakeSpec = true;
        if(ticksCall != null){
            FunctionCall nullCall = ticksCall.getNamedArgument(lib.getType("Null"));
            isMakeSpec = nullCall == null;
        }
        if(!isMakeSpec){
            return null;
        }
        MajorTicksSpecification mtSpec = new MajorTicksSpecification();
        addAxisFormat(call, mtSpec);
        addAxisStart(call, mtSpec);
        addAxisDelta(call, mtSpec);
        // Gridlines use the same color style as the ticks, which may be null.
        addGridlines(call, mtSpec,colorStyleSpec);
        // The color is applied both to the tick spec and to its "mark" part.
        if(colorStyleSpec != null){
            mtSpec.setStyle(colorStyleSpec);
            mtSpec.setStyle("mark", colorStyleSpec);
        }
        return mtSpec;
    }
    /**
     * Fills in the 'start' value in the spec for any specified base.
     */
    private static void addAxisStart(FunctionCall call, MajorTicksSpecification mtSpec){
        FunctionCall baseCall = call.getNamedArgument(
            lib.getType("Start"));
        if(baseCall != null){
            // A real start becomes a numeric base; a string start is parsed as a date with the
            // JVM's default locale; other primitive types leave the base unset.
            Primitive p = baseCall.getPrimitiveArgument(0);
            if(p instanceof RealPrimitive){
                RealPrimitive rp = (RealPrimitive)p;
                mtSpec.setBase(new DataValue(rp.getReal()));
            }else if(p instanceof StringPrimitive){
                StringPrimitive rp = (StringPrimitive)p;
                VisDateParser parser = new VisDateParser(Locale.getDefault());
                mtSpec.setBase(new DataValue(parser.parse(rp.getString())));
            }
        }
    }
    /**
     * Fills in the 'delta' value in the spec for any specified delta.
     */
    private static void addAxisDelta(FunctionCall call, MajorTicksSpecification mtSpec){
        FunctionCall baseCall = call.getNamedArgument(
            lib.getType("Delta"));
        if(baseCall != null){
            // Only a real delta is used; a delta of any other primitive type leaves the delta
            // unset.
            Primitive p = baseCall.getPrimitiveArgument(0);
            if(p instanceof RealPrimitive){
                RealPrimitive rp = (RealPrimitive)p;
                mtSpec.setDelta(new Double(rp.getReal()));
            }
        }
    }
    /**
     * Fills in the 'gridlines' value in the spec for any specified gridlines.
     */
    private static void addGridlines(FunctionCall call, MajorTicksSpecification mtSpec, StyleSpecification styleSpec){
        FunctionCall baseCall = call.getNamedArgument(
            lib.getType("GridLines"));
        if(baseCall != null){
            // The presence of the GridLines argument is enough; the gridlines take the axis color
            // style or none.
            GridlineSpecification gSpec = new GridlineSpecification();
            gSpec.setStyle(styleSpec);
            mtSpec.setGridLinesChild(gSpec);
        }
    }
    /**
     * Builds axis(dim(dimension)) in the same form as a written axis call, so buildAxis handles it
     * like any other; an ArgumentException is rethrown as unchecked.
     */
    public static FunctionCall getDefaultAxisCall(int dimension){
        try{
            FunctionCall dimIdenitfier = new FunctionCall(lib.getFunction("dim"),
                                          new PrimitiveArgument(new DimensionPrimitive(dimension)));
            return new FunctionCall(lib.getFunction("axis"),new NamedArgument(dimIdenitfier));
        }catch(ArgumentException e){
            throw new NeverShouldHappenException(e);
        }
    }
    /**
     * Gives package code access to the private getScaleNameForDimension without changing the
     * result.
     */
    final static class StaticDebugger{
        private StaticDebugger(){}
    static ScaleName getScaleNameForDimension(StatementList progStat, DimensionPrimitive dimPrim,Collection specifiedScaleNames){
        return AxisBuilder.getScaleNameForDimension(progStat, dimPrim, specifiedScaleNames);
    }
    }

}
