package com.qualara.vis.specification;

import java.util.HashMap;
import java.util.Map;

/**
 * A bag of string properties for the consumers of the specification, e.g. "position" = "title".
 */
public class ExtensionSpecification extends AbstractSpecification {

    private Map properties = new HashMap();

    public ExtensionSpecification() {
    }

    /**
     * Stores a property, replacing an earlier value of the same key.
     */
    public void put(String key, String value) {
        properties.put(key, value);
    }

    public Object clone() {
        ExtensionSpecification copy = (ExtensionSpecification) super.clone();
        copy.properties = new HashMap(properties);
        return copy;
    }
}
