/*
 * Wraps a DataValue built from a string as a primitive; toString defers to the DataValue's own
 * text.
 */
package com.qualara.gpl.syntax.primitive;

import com.qualara.vis.specification.DataValue;

/**
 * Represents a DataValue
 */
public class DataValuePrimitive extends Primitive {

    private final DataValue value;

    public DataValuePrimitive(String value) {
        super();
        this.value = new DataValue(value);
    }

    public String toString() {
        return value.toString();
    }

    public DataValue getValue() {
        return value;
    }
}
