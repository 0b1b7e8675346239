package com.qualara.gpl.syntax.statement;

import com.qualara.gpl.syntax.GplSyntaxException;
import com.qualara.gpl.syntax.function.Type;

/**
 * Indicates an attempt to create a Statement using a <tt>StatementLabel</tt> a function
 * with a return value different from the <tt>StatementLabel</tt>'s function.
 *
 */
public final class StatementMismatchException extends GplSyntaxException  {

      /**
       * Public final fields let handlers read the label and the rejected type directly.
       */
      public final StatementLabel statementLabel;
      public final Type functionReturnType;

      /**
       * Package-private, so only code in this package, such as ProgramStatement, raises it.
       */
      StatementMismatchException( StatementLabel label, Type type)  {
            super( "Statement Label " + label + " does not accept function return type " + type);
            statementLabel = label;
            functionReturnType = type;
      }//end constructor
}
