/*
 * Turns a COLLAPSE statement into a copy of its category variable spec that carries an
 * AggregationSpecification. The Category and SumVariable arguments are each resolved through a
 * single-variable ALGEBRA expression to a spec held in the global pool. The Other value sets the
 * new category name, and MinPercent, divided by 100, sets the minimum fraction. Only the category
 * spec is copied, so the aggregation child is set on that copy; the sum variable spec is used as
 * returned by the pool.
 */
package com.qualara.gpl.hidden.translator.datatrans;

import com.qualara.gpl.hidden.translator.DataTrans;
import com.qualara.gpl.hidden.translator.GlobalPool;
import com.qualara.gpl.hidden.translator.PrimitiveHelper;
import com.qualara.gpl.hidden.translator.TranslationFailureException;
import com.qualara.gpl.hidden.translator.UnrecognizedIdentifierException;
import com.qualara.gpl.hidden.translator.UnsupportedFunctionException;
import com.qualara.gpl.syntax.expressions.Expression;
import com.qualara.gpl.syntax.expressions.Expressions;
import com.qualara.gpl.syntax.expressions.Variable;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.vis.specification.AggregationSpecification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;

import java.util.Map;
import java.util.Set;

/**
 * Translates the GPL COLLAPSE() function call into a VariableSpecification.
 *
 */
public final class Collapse
  extends DataTrans
{
/****************************************************************************/
  private final GlobalPool globalPool;

  /**
   * Keeps the pool that variable names are resolved against.
   */
  public Collapse(GlobalPool globalPool)
  {
    this.globalPool = globalPool;
  }

  protected VariableSpecification buildVariableSpecification(
    ProgramStatement statement,
    String outputVariableLabel)
    throws UnrecognizedIdentifierException,
    TranslationFailureException,
    UnsupportedFunctionException
  {
    FunctionCall fc = statement.getFunctionCall();
    NamedArgument arg1 = (NamedArgument) fc.getArgument();

    FunctionCall category = arg1.getArgument(lib.getType("Category"));
    // The copy takes the aggregation child set below, so the object the pool returned for Category
    // does not.
    VariableSpecification categoryVarSpec = copyVariableSpecification(getVariableSpecFromFunctionCall(category));
    FunctionCall sumVariable = arg1.getArgument(lib.getType("SumVariable"));
    VariableSpecification sumVariableSpec = getVariableSpecFromFunctionCall(sumVariable);

    // The Other and MinPercent arguments must both exist, because their getArgument results are
    // dereferenced. When the helpers return null, the null checks below skip that setting.
    PrimitiveArgument primArgOther = (PrimitiveArgument) arg1.getArgument(lib.getType("Other")).getArgument();
    String otherValue = PrimitiveHelper.getFirstStringFromPrimitiveArg(primArgOther);

    PrimitiveArgument primArgMinPercent = (PrimitiveArgument) arg1.getArgument(lib.getType("MinPercent")).getArgument();
    Double minPercent = PrimitiveHelper.getFirstDoubleFromPrimitiveArg(primArgMinPercent);

    AggregationSpecification aggregationSpecification = new AggregationSpecification();
    if (minPercent != null)
    {
      // MinPercent is a percentage, so 5 gives a minimum fraction of 0.05.
      aggregationSpecification.setMinFraction(new Double(minPercent.doubleValue()/ 100));
    }
    if (otherValue != null)
    {
      aggregationSpecification.setNewCategoryName(otherValue);
    }
    aggregationSpecification.setSumVariable(sumVariableSpec);
    categoryVarSpec.setAggregationChild(aggregationSpecification);
    return categoryVarSpec;
  }

  /**
   * Requires an Algebra argument whose first primitive is an Expression with exactly one dimension
   * and one term. Any other shape throws IllegalArgumentException.
   */
  private VariableSpecification getVariableSpecFromFunctionCall(FunctionCall functionCall)
    throws UnsupportedFunctionException, UnrecognizedIdentifierException, TranslationFailureException
  {
    NamedArgument namedArg = (NamedArgument) functionCall.getArgument();
    FunctionCall algebraFC = namedArg.getArgument(lib.getType("Algebra"));
    // retrieve the first argument of the ALGEBRA function call
    Expression algebra = (Expression) algebraFC.getPrimitiveArgument(0);
    if (!(algebra.getDimensionCount() == 1))
    {
      throw new IllegalArgumentException("Expected one dimension in " + functionCall);
    }

    // checking the number of Terms
    if (!(algebra.getTermCount() == 1))
    {
      throw new IllegalArgumentException("Expected one term in " + functionCall);
    }

    // We asserted above that we have exactly one term.
    Variable var = (Variable) Expressions.getComponent(algebra, 1, 1);
    return globalPool.getVariableSpecification(var.getVariableName());
  }

  /**
   * Makes a new spec of the same concrete class and copies the attributes across as strings. A
   * source variable is cloned first, so the copy keeps its data source. Null input gives null.
   */
  private static VariableSpecification copyVariableSpecification(VariableSpecification copyMe)
  {
    if (copyMe == null)
    {
      return null;
    }
    // A spec of any class other than the three below leaves copyVarSpec null, so setCategorical
    // then throws NullPointerException.
    VariableSpecification copyVarSpec = null;
    /***************************************************************************
     * This method needs to be kept up to date if new specification class types
     * are introduced.
     **************************************************************************/
    if (copyMe instanceof SourceVariableSpecification)
    {
      copyVarSpec = (VariableSpecification) copyMe.clone();
    }
    else if (copyMe instanceof DerivedVariableSpecification)
    {
      copyVarSpec = new DerivedVariableSpecification();
    }
    else if (copyMe instanceof ExpressionVariableSpecification)
    {
      copyVarSpec = new ExpressionVariableSpecification();
    }
    Map map = SpecificationConverter.getAttributes(copyMe);
    Set keys = map.keySet();
    // Removing keys from the key-set view also removes them from map. categorical is copied by its
    // typed setter instead, and id is left out of the string copy.
    keys.remove("categorical");
    keys.remove("id");

    // The remaining keys are put in an array before the copy loop runs.
    String[] keyStrings = (String[]) keys.toArray(new String[keys.size()]);

    copyVarSpec.setCategorical(copyMe.getCategorical());
    for (int i = 0; i < keyStrings.length; i++)
    {
      // Each remaining attribute is copied as its string value through the converter's
      // setAttribute.
      SpecificationConverter.setAttribute(copyVarSpec, keyStrings[i], (String) map
        .get(keyStrings[i]));
    }

    return copyVarSpec;
  }
}
