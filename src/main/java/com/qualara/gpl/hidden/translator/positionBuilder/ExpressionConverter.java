/*
 * Turns a parsed algebra expression into visualization specifications: one VariableSpecification
 * per dimension, plus a dot faceting specification for the dimensions after the first coordCount.
 * All the work happens in the constructor, which resolves every term through the pool's global
 * pool and keeps the results for the getters. A term with two or more variables is reduced by an
 * AlgebraTermAnalyser to an id-replaced string and a categorical flag, which the global pool maps
 * to a specification. A term with fewer variables resolves directly to a unity, constant or
 * named-variable specification.
 */
package com.qualara.gpl.hidden.translator.positionBuilder;

import com.qualara.gpl.hidden.translator.InvalidExpressionException;
import com.qualara.gpl.hidden.translator.Pool;
import com.qualara.gpl.hidden.translator.TranslationFailureException;
import com.qualara.gpl.hidden.translator.UnrecognizedIdentifierException;
import com.qualara.gpl.hidden.translator.UnsupportedFunctionException;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.ExpressionComponent;
import com.qualara.gpl.syntax.expressions.Expressions;
import com.qualara.gpl.syntax.expressions.SystemConstantExpressionComponent;
import com.qualara.gpl.syntax.expressions.Unity;
import com.qualara.gpl.syntax.expressions.UserConstant;
import com.qualara.gpl.syntax.primitive.SystemConstant;
import com.qualara.gpl.syntax.primitive.UserVariableName;
import com.qualara.gpl.util.NeverShouldHappenException;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.facet.BlendSpecification;
import com.qualara.vis.specification.facet.DotSpecification;
import com.qualara.vis.specification.facet.ExpressionType;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.facet.UnitySpecification;

/**
 * Passes itself to each AlgebraTermAnalyser it creates, so the analysers work through this
 * converter's VariableSpecificationMapper methods.
 */
public final class ExpressionConverter implements VariableSpecificationMapper {
    /**
     * Number of leading dimensions treated as coordinates; any dimension after them goes into the
     * faceting specification instead, e.g. 4 dimensions with coordCount 2 facet on dimensions 3
     * and 4.
     */
    private final int coordCount;
    private final VariableSpecification variableSpecifications[];
    private final Expression expression;
    /**
     * Assigned by buildFacetingSpecification rather than directly in the constructor, so it cannot
     * be final; null when the expression has no more dimensions than coordCount.
     */
    private FacetingSpecification facetingSpecification;

    public ExpressionConverter(Expression expression, Pool pool, int coordCount)
            throws InvalidExpressionException, UnrecognizedIdentifierException, UnsupportedFunctionException,
            TranslationFailureException {
        this.coordCount = coordCount;
        this.expression = expression;
        // Both fields above must be set first, because buildFacetingSpecification reads coordCount
        // and the expression field; variable specifications are built for every dimension,
        // including those later used for faceting, and any resolution failure propagates out of
        // the constructor.
        variableSpecifications = buildVariableSpecifications(expression, pool);
        buildFacetingSpecification(pool);
    }

    /**
     * Returns the array built in the constructor, not a copy, with one slot per dimension; a slot
     * is null when that dimension is unity or the global pool declined to create its variable.
     */
    public final VariableSpecification[] getVariableSpecifications() {
        return variableSpecifications;
    }

    public final FacetingSpecification getFacetingSpecification() {
        return facetingSpecification;
    }

    public final int getDimensionCount() {
        return expression.getDimensionCount();
    }

    public final int getCoordCount() {
        return coordCount;
    }

    private VariableSpecification[] buildVariableSpecifications(Expression expression, Pool pool)
            throws InvalidExpressionException, UnrecognizedIdentifierException, UnsupportedFunctionException,
            TranslationFailureException {
        // Expressions.getDimension is 1-based, so slot i holds dimension i + 1.
        VariableSpecification variableSpecifications[] = new VariableSpecification[expression.getDimensionCount()];
        for(int i = 0; i < variableSpecifications.length; i++)
            variableSpecifications[i] = buildVariableSpecification(Expressions.getDimension(expression, i + 1), pool);

        return variableSpecifications;
    }

    /**
     * Builds the variable specification for one dimension of the expression.
     *
     * @param dimExpression the dimension expression; it must have at least one term.
     * @return the variable specification, or null when the dimension is unity or no variable is to be created.
     * @throws InvalidExpressionException
     * @throws UnrecognizedIdentifierException
     * @throws UnsupportedFunctionException
     * @throws TranslationFailureException
     */
    private VariableSpecification buildVariableSpecification(Expression dimExpression, Pool pool)
            throws InvalidExpressionException, UnrecognizedIdentifierException, UnsupportedFunctionException,
            TranslationFailureException {
        // A dimension with no terms is rejected with an unchecked exception, not one of the
        // declared translation exceptions.
        if (dimExpression.getTermCount() == 0)
            throw new IllegalArgumentException("No dimensionTerms specified");

        //special shortcut code for when there's just one term.
        if (dimExpression.getTermCount() == 1) {
            // The single term is resolved like any term: a VariableSpecification is returned as
            // is, unity or a null result means the dimension gets no variable, and any other
            // specification type is rejected.
            AbstractSpecification unaryObj = getVariableSpecification(Expressions.getTerm(dimExpression, 1), pool);
            if (unaryObj instanceof VariableSpecification)
                return (VariableSpecification) unaryObj;
            if (unaryObj instanceof UnitySpecification)
                return null; //we found unity - there's no variable.
            if (unaryObj == null) {
                return null;
            }
            throw new NeverShouldHappenException("Unexpected dimension term: " + unaryObj);
        }

        // Starts true and is cleared by any term the analyser finds non-categorical, so the
        // combined variable is categorical only if every term is.
        boolean categorical = true;

        //use the idVector to gather the identifiers used.
        //after building it, it will be used to determine whether the pool has a specification
        //for these identifiers.
        final StringBuffer buf = new StringBuffer(200);
        String tempIdVector[] = new String[dimExpression.getTermCount()];
        String idTerm;
        AlgebraTermAnalyser analyser;
        // Each term is replaced by its id string and appended with + separators, e.g. terms
        // resolving to a, b and c give the key a+b+c, while the same strings are kept separately
        // in tempIdVector for the validity check.
        for (int i = 0; i < dimExpression.getTermCount(); i++) {
            if (i > 0)
                buf.append("+");

            analyser = new AlgebraTermAnalyser(this, Expressions.getTerm(dimExpression, i + 1));
            idTerm = analyser.createIdReplacedTerm(pool);
            tempIdVector[i] = idTerm;
            buf.append(idTerm);
            if (!analyser.determineCategorical(pool))
                categorical = false;
        }

        //check if we are not to create this variable
        if (!pool.globalPool.isValidVariables(tempIdVector))
            return null;

        // Only reached once the global pool has accepted the individual ids; the joined key and
        // the categorical flag then select the specification for the whole sum.
        return pool.globalPool.getExpressionVariableSpecification(buf.toString(), categorical);
    }

    private void buildFacetingSpecification(Pool pool)
            throws UnsupportedFunctionException, InvalidExpressionException, UnrecognizedIdentifierException,
            TranslationFailureException {
        // With no dimensions beyond the coordinate ones there is nothing to facet, so the field is
        // set to null.
        if (expression.getDimensionCount() <= coordCount) {
            facetingSpecification = null;
            return;
        }

        AbstractSpecification obj;
        // One dot specification collects one operand per faceting dimension, in dimension order.
        DotSpecification dotSpec = new DotSpecification();
        facetingSpecification = new FacetingSpecification(dotSpec);
        facetingSpecification.setMethod(ExpressionType.DOT);

        Expression dimExpression;
        // The index starts at coordCount, so with the 1-based lookup below the first faceting
        // dimension is coordCount + 1.
        for (int i = coordCount, total = expression.getDimensionCount(); i < total; i++) {
            dimExpression = Expressions.getDimension(expression, i + 1);
            // Only checked when assertions are enabled; otherwise a dimension with no terms goes
            // to the blend branch and adds an empty blend.
            assert dimExpression.getTermCount() > 0;

            if (dimExpression.getTermCount() == 1) {
                // Unity is added as its own operand type; every other result is cast to
                // VariableSpecification, so a null result is added as null.
                obj = getVariableSpecification(Expressions.getTerm(dimExpression, 1), pool);
                if (obj instanceof UnitySpecification)
                    dotSpec.addOperand((UnitySpecification) obj);
                else
                    dotSpec.addOperand((VariableSpecification) obj);
            } else {
                // A multi-term dimension becomes one blend of its terms' specifications, added to
                // the dot specification as a single operand.
                BlendSpecification blendSpec = new BlendSpecification();
                for (int j = 0; j < dimExpression.getTermCount(); j++) {
                    obj = getVariableSpecification(Expressions.getTerm(dimExpression, j + 1), pool);
                    if (obj instanceof UnitySpecification)
                        blendSpec.addOperand((UnitySpecification) obj);
                    else
                        blendSpec.addOperand((VariableSpecification) obj);
                }

                dotSpec.addOperand(blendSpec);
            }
        }
    }

    private AbstractSpecification getVariableSpecification(Expression expression, Pool pool)
            throws InvalidExpressionException, UnrecognizedIdentifierException, UnsupportedFunctionException,
            TranslationFailureException {
        // A term with fewer than two variables is not id-replaced here; it is resolved instead as
        // a single unity, constant or variable name.
        final AlgebraTermAnalyser analyser = new AlgebraTermAnalyser(this, expression);
        if (analyser.getVariableCount() < 2)
            return getSingleVariableSpecification(expression, pool);

        //prime the analyser by finding categorical
        final boolean categorical = analyser.determineCategorical(pool);

        //create idTerm
        final String idTerm = analyser.createIdReplacedTerm(pool);

        // The global pool keys the specification on the id-replaced term text together with the
        // categorical flag.
        return pool.globalPool.getExpressionVariableSpecification(idTerm, categorical);
    }

    public AbstractSpecification getSingleVariableSpecification(Expression expression, Pool pool)
            throws InvalidExpressionException, UnsupportedFunctionException, TranslationFailureException,
            UnrecognizedIdentifierException {
        // Anything other than exactly one dimension with one term cannot be a single identifier,
        // so it is reported as invalid.
        if (expression.getDimensionCount() != 1 || expression.getTermCount() != 1)
            throw new InvalidExpressionException("Expected single var expression.", expression.toString());

        //it might be a user constant, a system constant, the word unity, or a variable name
        ExpressionComponent term = Expressions.getComponent(expression, 1, 1);
        // Checked in order: unity yields a new UnitySpecification, and user and system constants
        // come from the global pool's constant specifications.
        if(term instanceof Unity)
            return new UnitySpecification();
        else if(term instanceof UserConstant)
            return pool.globalPool.getConstantVariableSpecification((UserConstant)term);
        else if(term instanceof SystemConstantExpressionComponent) {
            SystemConstant systemConstant = ((SystemConstantExpressionComponent)term).getSystemConstantPrimitive();
            return pool.globalPool.getConstantVariableSpecification(systemConstant);
        }

        // Any other component is treated as a variable, named by the expression's own text.
        UserVariableName varName = new UserVariableName(expression.toString());
        return pool.globalPool.getVariableSpecification(varName);
    }

    /**
     * Delegates to Expressions for the nesting depth of the whole expression given at
     * construction.
     */
    public int getNestCount() {
        return Expressions.getNestCount(expression);
    }
}
