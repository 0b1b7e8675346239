package com.qualara.gpl.syntax.primitive;

/**
 * Names that refer to variables.  This class provides
 * a common parent class for these names; two variable names are equal when their identifiers are equal.
 *
 */
public abstract class VariableName extends Name  {

      protected VariableName(String name)  {
            super( name);
      }

      /**
       * Equality ignores the concrete subclass: two different VariableName subclasses with equal
       * identifiers are equal.
       */
      public final boolean equals(Object obj)  {
            if (!(obj instanceof VariableName)) {
                  return false;
            }
            final VariableName varName = (VariableName)obj;
            return getIdentifier().equals( varName.getIdentifier());
      }

      public final int hashCode()  {
            // A constant offset keeps equal identifiers giving equal hashes, matching equals().
            return 5 + getIdentifier().hashCode();
      }

}
