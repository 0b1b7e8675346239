/*
 * Turns one aesthetic function call of a GPL element into an aesthetic specification for the
 * element being built. buildAestheticSpecification drives the work: it finds the aesthetic's
 * expression, type and translator, and diverts a lone system constant into the ancestor element's
 * style. Otherwise it has the translator build the specification, then adds the splitting flag,
 * the variable, domain and scale (applyAlgebra), a missing-value setting, a summary statistic and
 * clamping. The pool is shared across builders and supplies global variables, domains by name, the
 * coordinate count and the graph specification, while the library singleton resolves types and
 * functions by name.
 */
package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.hidden.translator.aesthetic.SystemConstantValueConverter;
import com.qualara.gpl.hidden.translator.positionBuilder.ExpressionConverter;
import com.qualara.gpl.hidden.translator.positionBuilder.PositionBuilder;
import com.qualara.gpl.semantics.GplLibrary;
import com.qualara.gpl.semantics.Library;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.Expressions;
import com.qualara.gpl.syntax.expressions.SystemConstantExpressionComponent;
import com.qualara.gpl.syntax.expressions.UserConstant;
import com.qualara.gpl.syntax.function.Argument;
import com.qualara.gpl.syntax.function.Function;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.Type;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.Aesthetic;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.primitive.SystemConstants;
import com.qualara.gpl.syntax.primitive.VariableName;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorComponentAestheticSpecification;
import com.qualara.vis.specification.aesthetic.PatternAestheticSpecification;
import com.qualara.vis.specification.aesthetic.RotationAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ShapeAestheticSpecification;
import com.qualara.vis.specification.aesthetic.SizeAestheticSpecification;
import com.qualara.vis.specification.aesthetic.TransparencyAestheticSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.ScaleSpecification;
import com.qualara.vis.specification.domain.CategoricalDomainSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.element.SchemaSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AestheticBuilder {
    /**
     * Shared library singleton; every type, function and constant lookup in this class goes
     * through it by name.
     */
    private final static Library lib = GplLibrary.getInstance();
    
    /**
     * Element whose aesthetic is being built; it is passed to the translator and to the statistic
     * converter.
     */
    private final ElementSpecification element;
    /**
     * Shared translation state: the global variable pool, domains by name, coordinate count and
     * graph specification.
     */
    private final Pool pool;
    
    AestheticBuilder(ElementSpecification element, Pool pool) {
        this.element = element;
        this.pool = pool;
    }
    
    /**
     * Returns null when the aesthetic was stored as a style on ancestorElement instead; otherwise
     * it returns a new specification. The steps run in order because later ones overwrite earlier
     * results: applyAlgebra sets the variable, and a counting statistic then replaces it with the
     * constant COUNTED variable. statement may be null, in which case no domain, scale or missing
     * value is applied. ancestorPositionFunctionCall must carry a Position named argument, because
     * isSplit reads it.
     */
    AestheticSpecification buildAestheticSpecification(FunctionCall aestheticFunctionCall, ProgramStatement statement, ElementSpecification ancestorElement, FunctionCall ancestorPositionFunctionCall) throws  
                                                                                                                          InvalidSystemConstantException, 
                                                                                                                          UnsupportedAestheticException, 
                                                                                                                          UnsupportedFunctionException, 
                                                                                                                          InvalidExpressionException, 
                                                                                                                          TranslationFailureException, 
                                                                                                                          UnrecognizedIdentifierException, 
                                                                                                                          UnsupportedArgumentTypeException,
                                                                                                                          com.qualara.vis.exception.BadParameterException 
                                                                                                                          {
        // Handle statistic                                                                                                                  
        NamedArgument namedArg = (NamedArgument)aestheticFunctionCall.getArgument();
        // Null when the aesthetic call has no Statistic argument; the statistic block below is
        // then skipped.
        FunctionCall statisticFunctionCall = namedArg.getArgument( lib.getType("Statistic") );
        
        // get aesthetic information
        Type aestheticType = aestheticFunctionCall.getFunction().getReturnType();
        Expression expression = ExpressionFinder.getExpression(aestheticFunctionCall);
        AestheticTranslator translator = AestheticTranslator.getAestheticTranslator(aestheticType, pool);
        // The Aesthetic primitive comes from the fixed table in AestheticConverter, and the
        // translator is chosen by the same return type.
        Aesthetic aesthetic = AestheticConverter.convert(aestheticType);       
        
        // Check for extra-special Style/Aesthetic assignment.
        if (handleWithStyle(aesthetic, expression, ancestorElement, translator))
            return null;
             
        // Building aestheticSpecification
        AestheticSpecification result = translator.buildAestheticSpec(aesthetic, expression, element, statement, ancestorPositionFunctionCall);
        // Splitting is only ever set to false here; when isSplit returns true, the specification
        // keeps whatever the translator left.
        boolean splitValue = isSplit(ancestorElement, expression, ancestorPositionFunctionCall);
        if (!splitValue) 
            result.setSplitting(new Boolean(splitValue)); 
        
        // Applying algebra
        applyAlgebra(expression, result, statement);
            
        // look for missing aesthetic
        applyMissingAestehtic(statement, result);
        
        // The statistic becomes the summary child, and a counting statistic also overrides the
        // variable set by applyAlgebra, so the aesthetic maps counts.
        if (statisticFunctionCall != null) {
            Function statisticFunction = statisticFunctionCall.getFunction();
            StatisticConverter sc = new StatisticConverter(element, pool);
            SummaryStatisticSpecification stat = (SummaryStatisticSpecification)sc.convertStatisticFunction(statisticFunctionCall);
            result.setSummaryChild(stat);
            if (counted(statisticFunction, expression))
                result.setVariable(pool.globalPool.getConstantVariableSpecification(UserConstant.COUNTED));
        }

        // Clamping is set on every specification returned from here, after all other settings.
        result.setClamp(Boolean.TRUE);
        return result; 
    }
    
    /** returns true if summary computes counts rather than frequencies **/
    private boolean counted(Function statisticFunction, Expression expression) {
        // True for seven library summary and region functions, compared with equals against the
        // looked-up functions; any other function, including other percent or proportion ones,
        // gives false.
        if (statisticFunction.equals(lib.getFunction("summary.count")))
            return true;  
        if (statisticFunction.equals(lib.getFunction("summary.rowCount")))
            return true;  
        if (statisticFunction.equals(lib.getFunction("summary.percent.count")))
            return true;  
        if (statisticFunction.equals(lib.getFunction("region.confi.percent.count")))
            return true;  
        if (statisticFunction.equals(lib.getFunction("region.confi.proportion.count")))
            return true;  
        if (statisticFunction.equals(lib.getFunction("region.confi.count")))
            return true;  
        if (statisticFunction.equals(lib.getFunction("summary.proportion.count")))
            return true;  
        return false; 
    }
    
    private void applyMissingAestehtic(ProgramStatement statement, AestheticSpecification result) throws 
                                                                                        InvalidSystemConstantException, 
                                                                                        UnrecognizedIdentifierException, 
                                                                                        com.qualara.vis.exception.BadParameterException {
        // With no statement there are no named arguments to read, so no missing value is applied.
        if (statement == null)
            return;
        // The statement's named arguments are keyed by library Type. The Aesthetic entry and the
        // AestheticMissing entry must both be function calls with a non-null argument before
        // applyMissing runs; otherwise nothing changes.
        Map namedArgs = ((NamedArgument)statement.getFunctionCall().getArgument()).getArguments(); 
        Object aestheticObject = namedArgs.get(lib.getType("Aesthetic"));
        if (aestheticObject instanceof FunctionCall) {
            FunctionCall aestheticFC = (FunctionCall)aestheticObject;
            Argument aesthetic = aestheticFC.getArgument();
            if (aesthetic != null) {
                Object missingObject = namedArgs.get(lib.getType("AestheticMissing"));
                if (missingObject instanceof FunctionCall) {
                    FunctionCall missingFC = (FunctionCall)missingObject;
                    Argument missingBy = missingFC.getArgument();
                    if (missingBy != null)
                        applyMissing(aesthetic, missingBy, result);
                }
            }
        }
    }

    private void applyMissing(Argument aesthetic, Argument missingBy, AestheticSpecification result) throws 
                                                                                                InvalidSystemConstantException, 
                                                                                                UnrecognizedIdentifierException, 
                                                                                                BadParameterException {
        // Only the first primitive of each argument is used. The aesthetic string comes from the
        // subcategory when there is one and from the name otherwise.
        Aesthetic ae = (Aesthetic)((PrimitiveArgument)aesthetic).getPrimitives().get(0);      
        String aestheticString = ae.getSubcategory();
        if (aestheticString == null)
            aestheticString = ae.getName();
        SystemConstant sc = (SystemConstant)((PrimitiveArgument)missingBy).getPrimitives().get(0);
        String categoryString = sc.getCategory();
                    
        // Each branch pairs aesthetic strings with the constant's category or subcategory and
        // casts result to that aesthetic's specification class. Example: aesthetic
        // "color.hue.interior" with a constant whose subcategory is "hue" sets a percentage Double
        // as the missing value on a ColorComponentAestheticSpecification. A pair that matches no
        // branch throws BadParameterException naming the constant's category.
        if ( (aestheticString.equals("color") || aestheticString.equals("color.interior") || aestheticString.equals("color.exterior") ) && 
             categoryString.equals("color")) {
            ((ColorAestheticSpecification)result).setMissing(SystemConstantValueConverter.makeColor(sc));
        } else if ( (aestheticString.equals("color.hue") || 
                     aestheticString.equals("color.hue.interior") || 
                     aestheticString.equals("color.hue.exterior") ) && 
                    sc.getSubcategory() != null && sc.getSubcategory().equals("hue")) {
            ((ColorComponentAestheticSpecification)result).setMissing(new Double(SystemConstantValueConverter.makePercentageDouble(sc)));
        } else if ( (aestheticString.equals("color.saturation") || 
                     aestheticString.equals("color.saturation.interior") || 
                     aestheticString.equals("color.saturation.exterior") ) && 
                    sc.getSubcategory() != null && sc.getSubcategory().equals("saturation")) {
            ((ColorComponentAestheticSpecification)result).setMissing(new Double(SystemConstantValueConverter.makePercentageDouble(sc)));
        } else if ( (aestheticString.equals("color.brightness") || 
                    aestheticString.equals("color.brightness.interior") || 
                    aestheticString.equals("color.brightness.exterior") ) &&
                    sc.getSubcategory() != null && sc.getSubcategory().equals("brightness")) {
            ((ColorComponentAestheticSpecification)result).setMissing(new Double(SystemConstantValueConverter.makePercentageDouble(sc)));
        } else if (aestheticString.equals("size") && categoryString.equals("size")) {
            ((SizeAestheticSpecification)result).setMissing(SystemConstantValueConverter.makeLength(sc));
        } else if ( (aestheticString.equals("transparency") ||
                     aestheticString.equals("transparency.interior") || 
                     aestheticString.equals("transparency.exterior")) && 
                    categoryString.equals("transparency")) {
            ((TransparencyAestheticSpecification)result).setMissing(new Double(SystemConstantValueConverter.makePercentageDouble(sc)));
        } else if ( (aestheticString.equals("shape") || 
                     aestheticString.equals("shape.interior") ||
                     aestheticString.equals("shape.exterior")) && 
                     categoryString.equals("shape") ) {
            ((ShapeAestheticSpecification)result).setMissing(SystemConstantValueConverter.makeSymbolType(sc));
        } else if (aestheticString.equals("rotation") && categoryString.equals("rotation")) {
            ((RotationAestheticSpecification)result).setMissing(new Double(SystemConstantValueConverter.makePercentageDouble(sc)));
        } else if ( (aestheticString.equals("texture.pattern") ||
                     aestheticString.equals("texture.pattern.interior" ) || 
                     aestheticString.equals("texture.pattern.exterior" ) ) && 
                    categoryString.equals("texture") && sc.getSubcategory() != null && sc.getSubcategory().equals("pattern")) {
            ((PatternAestheticSpecification)result).setMissing(SystemConstantValueConverter.makeTrinityPatternIndex(sc));
        } else
            throw new BadParameterException("aestheticMissing", categoryString);
    }

    private boolean handleWithStyle(Aesthetic aesthetic, 
                                    Expression expression, 
                                    ElementSpecification ancestorElement, 
                                    AestheticTranslator translator) throws 
                                                                    InvalidSystemConstantException, 
                                                                    UnrecognizedIdentifierException, 
                                                                    UnsupportedAestheticException, 
                                                                    TranslationFailureException {
        // A style is used only when the expression is exactly one system constant and the ancestor
        // element has at least one style part. Only the first style key is used, and if no style
        // exists under that key a new one is created and stored first. A true result makes the
        // caller return null. Any other expression, or an element with no style parts, falls
        // through to a normal specification.
        if (Expressions.isSingleSystemConstant(expression)) {
            Set sysConsts = Expressions.getSystemConstants(expression);
            assert sysConsts.size() == 1;
            Object first = sysConsts.iterator().next();
            SystemConstant sc = ((SystemConstantExpressionComponent)first).getSystemConstantPrimitive();
            String [] styleKeys = ancestorElement.getStyleParts();
            if (styleKeys.length > 0) {
                StyleSpecification style = ancestorElement.getStyle(styleKeys[0]);
                if (style == null) {
                    style = new StyleSpecification();
                    ancestorElement.setStyle(styleKeys[0], style);
                }
                translator.addStyle(style, aesthetic, sc, ancestorElement); 
                return true;
            }
        }
        return false;
    }
    
    
    /*
     * We want to apply split only when there is more than one categorical variable displayed on the same axis
     * but when we get here, we don't yet know what that axis is. 
     */
    private boolean isSplit(ElementSpecification ancestorElement, 
                            Expression expression, 
                            FunctionCall ancestorPositionFunctionCall) {
        // The ancestor's Position expression is the one checked for each numerator variable of the
        // aesthetic's expression.
        Expression ancestorPositionExpression = ExpressionFinder.getExpression(ancestorPositionFunctionCall.getNamedArgument(lib.getType("Position"))); 
        boolean categorical = false;
        boolean positioned = false;
        // categorical becomes true if any numerator variable is categorical. positioned becomes
        // true if any of them appears in the position expression outside a clustered or faceted
        // dimension. The two flags may come from different variables.
        Iterator it = Expressions.getNumeratorVariables(expression).iterator();
        while (it.hasNext()) {
            VariableName vn = (VariableName)it.next();
            if (pool.globalPool.isVariableCategorical(vn)) 
                categorical = true;
            if (Expressions.containsVariable(ancestorPositionExpression, vn) &&
                !isClustered(ancestorPositionExpression, vn) &&
                !isFaceted(ancestorPositionExpression, vn))
                    positioned = true;
        }
        
        // Only point, interval and schema elements can turn splitting off; every other element
        // type returns true. Example: a point element whose aesthetic and position both use a
        // categorical variable in dimension 1, with no clustering on dimension 1, yields false.
        if ((ancestorElement instanceof PointSpecification)|| 
            (ancestorElement instanceof IntervalSpecification)||
            (ancestorElement instanceof SchemaSpecification)) {
            if (categorical && positioned)
                return false;             
        }
        return true;
    }
    
    private boolean isFaceted(Expression ancestorPositionExpression, VariableName vn) {
        // Dimensions are 1-based, and dimensions 3 and above are treated as facets. With a*b*c, a
        // variable found only in c counts as faceted, while one in a or b does not.
        if (!Expressions.containsVariable(ancestorPositionExpression, vn))
            return false;        
        // more than two dimensions means the extra ones are facets
        for (int dim = 3; dim <= ancestorPositionExpression.getDimensionCount(); dim++)
            if (Expressions.containsVariable(Expressions.getDimension(ancestorPositionExpression, dim), vn))
                return true;
        return false;
    }

    private boolean isClustered(Expression aPositionExpression, VariableName vn) {
        boolean result = false;
        // With no coordinate statement in the graph spec, nothing is clustered. Cluster entry i
        // refers to dimension i + 1, and any positive entry marks that dimension as clustered. The
        // result is true when the variable appears in any clustered dimension, and every entry is
        // checked. Example: clusters {0, 1} makes dimension 2 the clustered one.
        ProgramStatement aCoordStatement = PositionBuilder.getCoordStatement(pool.graphSpec);
        if (aCoordStatement != null) {
            FunctionCall aCoordFC = aCoordStatement.getFunctionCall();
            CoordinateTransform coord = CoordinateTransform.getCoordinateTransform(aCoordFC, pool);
            int [] clusters = coord.getClusters();
            if (clusters != null && clusters.length > 0) {
                for (int i = 0; i < clusters.length; i++) 
                     if (clusters[i] > 0) {
                         Expression dim = Expressions.getDimension(aPositionExpression, i + 1); // uses 1-basing
                         if (Expressions.containsVariable(dim, vn))
                             result = true;
                     }
            }
        }
        return result;
    }

    private void applyAlgebra(Expression expression, AestheticSpecification result, ProgramStatement statement) throws 
                                                                                                        UnsupportedFunctionException, 
                                                                                                        UnrecognizedIdentifierException, 
                                                                                                        InvalidExpressionException, 
                                                                                                        TranslationFailureException, 
                                                                                                        UnsupportedAestheticException, 
                                                                                                        UnsupportedArgumentTypeException {
        DomainSpecification domain;
        ScaleSpecification scaleSpec;
        
        // The domain is looked up in the pool by the aesthetic's qualified name, so aesthetics
        // with the same name share one domain. The scale comes from the statement's own function.
        // With no statement both stay null and only the variable is set.
        if (statement != null) {
            FunctionCall aestheticFC = statement.getFunctionCall().getNamedArgument(lib.getType("Aesthetic"));            
            assert(aestheticFC != null);
            String name = getQualifiedName(aestheticFC, aestheticFC.getReturnType());
            domain = pool.getDomain(name, expression);
            scaleSpec = getScaleSpecFromNamedArg(statement);
        } else {
            domain = null;
            scaleSpec = null;
        }
        assert(expression != null);
        
        ExpressionConverter pb = new ExpressionConverter(expression, pool, pool.getCoordCount());
        VariableSpecification [] varSpecs = pb.getVariableSpecifications();
        VariableSpecification varSpec;
        // An expression that yields exactly one variable uses that variable directly; any other
        // count uses a global variable specification keyed by the expression's text.
        if (varSpecs.length == 1)
            varSpec = varSpecs[0];
        else 
            varSpec = pool.globalPool.getExpressionVariableSpecification(expression.toString(), true);
        result.setVariable(varSpec);
        
        if (domain != null) {
            if (domain instanceof CategoricalDomainSpecification) {
                VariableSpecification[] refs = domain.getVariableReferences();
                // A categorical domain with no variable references yet is seeded from this
                // aesthetic's variable: a categorical domain derived from that variable is merged
                // in, and the variable is added as a reference. Once a reference exists, later
                // aesthetics sharing the domain leave its contents alone.
                if (refs == null || refs.length == 0) {
                    DomainSpecification temp = DomainManager.getDomainFromVarReference(new VariableSpecification[] {varSpec});
                    if (temp != null && temp instanceof CategoricalDomainSpecification) 
                        DomainManager.combineDomains( (CategoricalDomainSpecification)domain, (CategoricalDomainSpecification)temp);
                    domain.addVariableReference(varSpec);
                }
            }
            result.setDomain(domain);
        }
        if (scaleSpec != null)
            result.setScaleChild(scaleSpec);
    }
    
    /*
     * Qualifies the aesthetic name with ".interior" or ".exterior" when the
     * matching library function returns the given type.
     */
    private static String getQualifiedName(FunctionCall aestheticFC, Type type) {
        // If the library function name + ".interior" returns the given type, that suffix is added.
        // Otherwise ".exterior" is tried. Interior is checked first, so it wins when both match.
        // Names that already carry a suffix, and the simple names below, are returned
        // unchanged.
        SystemConstant theConst = (SystemConstant)aestheticFC.getPrimitiveArgument(0);
        String name = SystemConstants.getQualifiedName(theConst);
        if (name.endsWith(".interior") || name.endsWith(".exterior"))
            return name;
        List simpleAesthetics = Arrays.asList(new String[] {"size", "rotation", "label", "visible", "split" });
        if (simpleAesthetics.contains(name))
            return name;
        // Example: for the name "color" and a type equal to the return type of the
        // "color.exterior" function but not of "color.interior", the result is "color.exterior".
        // If neither return type matches, the name comes back without a suffix.
        if (lib.getFunction(name + ".interior").getReturnType().equals(type))
            name = name + ".interior";
        else if (lib.getFunction(name + ".exterior").getReturnType().equals(type))
            name = name + ".exterior";
        return name;
    }
    
    /**
     * The statement's own function selects the ScaleConverter, which then builds the scale from
     * that same call. A null statement is rejected with NullPointerException.
     */
    private static ScaleSpecification getScaleSpecFromNamedArg(ProgramStatement statement) throws UnsupportedFunctionException {
        if (statement == null)
            throw new NullPointerException("Statement is null");
        FunctionCall scaleFC = statement.getFunctionCall();
        Function scaleFunction = scaleFC.getFunction();
        ScaleConverter scaleConverter = ScaleConverter.getScaleConverter(scaleFunction); 
        return scaleConverter.makeScaleSpecification(scaleFC);
    }
}
