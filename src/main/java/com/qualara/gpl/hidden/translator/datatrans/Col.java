/*
 * Turns a VARIABLE statement into a SourceVariableSpecification. It reads the statement's source
 * name and gets that source's DataSpecification from the global pool. It takes the field name from
 * the statement and the categorical and time flags from its Unit argument. It sets the weight flag
 * when the matching SOURCE statement names this variable as its weighted variable, and uses the
 * statement's name as the spec's id. Any NotIn or In argument becomes a FilterSpecification. That
 * filter is added to the DataSpecification object from the pool, not to the variable spec.
 */
package com.qualara.gpl.hidden.translator.datatrans;

import com.qualara.gpl.hidden.translator.DataTrans;
import com.qualara.gpl.hidden.translator.DomainManager;
import com.qualara.gpl.hidden.translator.GlobalPool;
import com.qualara.gpl.hidden.translator.TranslationFailureException;
import com.qualara.gpl.hidden.translator.UnrecognizedIdentifierException;
import com.qualara.gpl.syntax.function.FunctionCall;
import com.qualara.gpl.syntax.function.FunctionCalls;
import com.qualara.gpl.syntax.function.named.NamedArgument;
import com.qualara.gpl.syntax.function.primitive.PrimitiveArgument;
import com.qualara.gpl.syntax.primitive.Primitive;
import com.qualara.gpl.syntax.primitive.RealPrimitive;
import com.qualara.gpl.syntax.primitive.SourceName;
import com.qualara.gpl.syntax.primitive.VariableName;
import com.qualara.gpl.syntax.statement.ProgramStatement;
import com.qualara.gpl.syntax.statement.Specifications;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.FilterSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.CategoricalDomainSpecification;
import com.qualara.vis.specification.domain.IntervalDomainSpecification;
import com.qualara.vis.specification.domain.RangeSpecification;

/****************************************************************************/
/* Translates the GPL VARIABLE statement into a VariableSpecification.<br>
 * If NOTIN or IN subspecs are encountered, they are converted to a FilterSpecification.
 */
public final class Col
  extends DataTrans
{
/****************************************************************************/
  private final GlobalPool globalPool;

  /**
   * Keeps the pool used both to resolve data specs by source name and, through its gpl program, to
   * find SOURCE statements.
   */
  public Col(GlobalPool globalPool)
  {
    this.globalPool = globalPool;
  }

  /**
   * The returned spec holds the field name, the data spec, the flags and the id. Building it also
   * adds filters to the data spec, so calling this twice on one statement adds each filter twice.
   */
  protected VariableSpecification buildVariableSpecification(
    ProgramStatement statement,
    String outputVariableLabel)
    throws TranslationFailureException,
    UnrecognizedIdentifierException
  {
    FunctionCall fc = statement.getFunctionCall();
    // The statement's argument must be a NamedArgument, or this cast throws ClassCastException.
    NamedArgument arg1 = (NamedArgument) fc.getArgument();
    boolean isCategorical = isCategorical(arg1);

    // Create SourceVariableSpecification object.
    SourceName sourceName = (SourceName) fc
      .getNamedArgument(lib.getType("SourceName")).getPrimitiveArgument(0);
    // A source argument with no primitive fails here with an IllegalArgumentException naming the
    // statement.
    if (sourceName == null)
    {
      throw new IllegalArgumentException("Source is missing for " + statement);
    }
    VariableName varName = (VariableName) statement.getName();
    // dataSpec may be null. The variable spec is still built with it, and the NotIn and In blocks
    // below then add no filter.
    DataSpecification dataSpec = globalPool.getDataSpecification(sourceName);
    String fieldName = getFieldName(arg1);
    SourceVariableSpecification varSrc = new SourceVariableSpecification(
      fieldName, dataSpec, isCategorical);
    // Time parameters are read only when the Unit function equals unit.time, which also means the
    // Unit argument exists.
    if (isTime(arg1))
    {
      addTimeParams(arg1, varSrc);
    }
    // getWeight returns null when the source has no WeightedVariable, so equals gives false. It
    // throws IllegalArgumentException when no SOURCE statement has this name.
    if (varName.equals(getWeight(sourceName)))
    {
      varSrc.setWeight(Boolean.TRUE);
    }

    // The id is the statement's variable name, so later lookups by that name reach this spec.
    SpecificationConverter.setId(varSrc, varName.toString());

    // TODO: Handle ORDER argument

    /***************************************************************************
     * Handle the TransformSub:NotIn
     **************************************************************************/
    FunctionCall notIn = statement.getFunctionCall().getNamedArgument(
      lib.getType("NotIn"));

    // The NotIn categories are gathered into a new categorical domain. The filter matches on the
    // field name, and setExclude(TRUE) drops rows in those categories.
    if (notIn != null && dataSpec != null)
    {
      CategoricalDomainSpecification categoricalDomainSpecification = DomainManager
        .createAndAddCategories(notIn, new CategoricalDomainSpecification(),
          false);

      FilterSpecification filter = new FilterSpecification();
      filter.setDomain(categoricalDomainSpecification);
      filter.setSourceName(fieldName);
      filter.setExclude(Boolean.TRUE);

      dataSpec.addFilter(filter);
    }

    // An In argument becomes an include filter over a numeric interval built from its Min and Max.
    FunctionCall in = statement.getFunctionCall()
      .getNamedArgument(lib.getType("In"));
    if (in != null && dataSpec != null)
    {
      dataSpec.addFilter(createContinuousFilterSpec(in, fieldName));
    }

    return varSrc;
  }

  /**
   * Finds the SOURCE statement with this source name and returns the variable named in its
   * WeightedVariable argument, or null if it has none.
   */
  private VariableName getWeight(SourceName sourceName)
  {
    // Locate SourceOption:WeightedVariable
    ProgramStatement source = (ProgramStatement) Specifications
      .findStatement(globalPool.gpl, lib.getStatementLabel("SOURCE"),
        sourceName);
    if (source == null)
    {
      throw new IllegalArgumentException("No such source " + sourceName);
    }
    FunctionCall subspec = source.getFunctionCall().getNamedArgument(
      lib.getType("WeightedVariable"));
    if (subspec == null)
    { // No weight specified for this source.
      return null;
    }
    // A WeightedVariable argument that has no primitive is rejected with a NullPointerException
    // carrying a message.
    Primitive prim = subspec.getPrimitiveArgument(0);

    if (prim == null)
    { // No variable specified
      throw new NullPointerException(
        "Found weight function but no variable inside of it.");
    }
    return (VariableName) prim;
  }

  /**
   * The FieldName argument must be present. All its primitives are joined into one string by
   * FunctionCalls.concatenate.
   */
  private static String getFieldName(NamedArgument primArg)
  {
    FunctionCall arg3 = primArg
      .getArgument(lib.getType("FieldName"));
    PrimitiveArgument fieldName = (PrimitiveArgument) arg3.getArgument();
    return FunctionCalls.concatenate(fieldName);
  }

  /**
   * True only when a Unit argument exists and its function equals unit.category.
   */
  private static boolean isCategorical(NamedArgument primArg)
  {
    // VARIABLE(SOURCE(s1), NAME["a"], UNIT("duration"));
    // VARIABLE(SOURCE(s1), NAME["a"], LEVEL("flag1", "f1"));
    FunctionCall unitFC = primArg.getArgument(lib.getType("Unit"));
    if (unitFC == null)
    {
      // When no unit is specified, the variable is not categorical
      return false;
    }
    else
    {
      return lib.getFunction("unit.category").equals(unitFC.getFunction());
    }
  }

  /**
   * Min and Max are both optional, and a missing bound stays null in the range. For example,
   * In(Min(2), Max(10)) gives a range with min 2 and max 10 marked exact, while In(Min(5)) gives
   * min 5 and max null. setExclude(FALSE) keeps the matching rows.
   */
  private static FilterSpecification createContinuousFilterSpec(FunctionCall in,
                                                               String fieldName)
  {
    FunctionCall min = in.getNamedArgument(lib.getType("Min"));
    FunctionCall max = in.getNamedArgument(lib.getType("Max"));
    RealPrimitive minPrimitive = null;
    RealPrimitive maxPrimitive = null;
    DataValue minVal = null;
    DataValue maxVal = null;

    if (min != null)
    {
      minPrimitive = (RealPrimitive) min.getPrimitiveArgument(0);
      minVal = new DataValue(minPrimitive.getReal());
    }

    if (max != null)
    {
      maxPrimitive = (RealPrimitive) max.getPrimitiveArgument(0);
      maxVal = new DataValue(maxPrimitive.getReal());
    }

    IntervalDomainSpecification intervalSpec = new IntervalDomainSpecification();
    RangeSpecification min_max_spec = new RangeSpecification(minVal, maxVal);
    min_max_spec.setExact(Boolean.TRUE);
    intervalSpec.addDomainInterval(min_max_spec);
    FilterSpecification contrFilterSpec = new FilterSpecification();
    contrFilterSpec.setDomain(intervalSpec);
    contrFilterSpec.setSourceName(fieldName);
    contrFilterSpec.setExclude(Boolean.FALSE);
    return contrFilterSpec;
  }

  /**
   * True only when a Unit argument exists and its function equals unit.time.
   */
  private static boolean isTime(NamedArgument primArg)
  {
    // VARIABLE(SOURCE(s1), NAME["a"], UNIT("duration"));
    FunctionCall unitFC = primArg
      .getArgument(lib.getType("Unit"));

    // When no unit is specified, the variable is not a time variable
    if (unitFC == null)
    {
      return false;
    }

    return lib.getFunction("unit.time").equals(unitFC.getFunction());
  }

  /**
   * Called only after isTime is true, so the Unit argument is non-null. The first primitive of the
   * Unit call, if there is one, becomes the input time zone. The first primitive of the
   * InputFormat argument becomes the date pattern.
   */
  private static void addTimeParams(NamedArgument primArg,
                                    SourceVariableSpecification varSrc)
  {
    // VARIABLE(SOURCE(s1), NAME["a"], UNIT(TIME("Zulu","yyyy-MM-dd")));
    // VARIABLE(SOURCE(s1), NAME["a"], UNIT(TIME());
    FunctionCall unitFC = primArg
      .getArgument(lib.getType("Unit"));

    Primitive timeZone = unitFC.getPrimitiveArgument(0);
    if (timeZone != null)
    {
      varSrc.setInputTimeZone(timeZone.toString());
    }

    FunctionCall time = primArg
      .getArgument(lib.getType("InputFormat"));
    if (time != null)
    {
      Primitive format = time.getPrimitiveArgument(0);
      // An InputFormat argument must hold a primitive, because format is dereferenced without a
      // check.
      varSrc.setInputDateFormatPattern(format.toString());
    }
  }
}
