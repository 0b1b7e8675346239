package com.qualara.gpl.hidden.translator;

import com.qualara.gpl.syntax.function.FunctionCall;

/**
 * Base of the coordinate transforms that can handle any number of coordinates (0..n), such as
 * rect, parallel, wrap and zero.
 */
public abstract class MultipleCoordinatesTransform extends CoordinateTransform {

    protected MultipleCoordinatesTransform(FunctionCall call, Pool pool, CoordinateTransform nested) {
        super(call, pool, nested);
    }
}
