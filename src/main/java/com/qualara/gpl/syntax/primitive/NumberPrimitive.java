package com.qualara.gpl.syntax.primitive;

/**
 * Base class of the numeric primitives (integer and real).
 */
public abstract class NumberPrimitive extends Primitive {

    NumberPrimitive() {
    }

}
