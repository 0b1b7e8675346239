package com.qualara.gpl.syntax.primitive;

/**
 * Base class of the primitive values a function call can take as arguments:
 * names, numbers, strings, lengths, expressions, system constants and so on.
 */
public abstract class Primitive {

    protected Primitive() {
    }

}
