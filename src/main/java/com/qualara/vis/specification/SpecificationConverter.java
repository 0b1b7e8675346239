package com.qualara.vis.specification;

import com.qualara.vis.exception.SpecificationException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Generic access to the simple attributes of a specification by name. The attributes are the id
 * and the fields of type String, Boolean, Double, Integer or a typesafe enum, under their field
 * names; their values are given in string form.
 */
public final class SpecificationConverter {

    private SpecificationConverter() {
    }

    /**
     * Sets or replaces the id of a specification.
     */
    public static void setId(Specification spec, String id) {
        ((AbstractSpecification) spec).setId(id);
    }

    /**
     * Returns a new mutable map from attribute name to the string form of its value; unset
     * attributes are left out.
     */
    public static Map getAttributes(Specification spec) {
        Map attributes = new HashMap();
        attributes.put("id", spec.getId());
        for (Class c = spec.getClass(); c != AbstractSpecification.class; c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (isAttribute(fields[i], false) && !attributes.containsKey(fields[i].getName())) {
                    Object value = get(fields[i], spec);
                    if (value != null) {
                        attributes.put(fields[i].getName(), value.toString());
                    }
                }
            }
        }
        return attributes;
    }

    /**
     * Sets an attribute from its string form, as returned by getAttributes.
     *
     * @throws SpecificationException if the class has no such attribute
     */
    public static void setAttribute(Specification spec, String name, String value) {
        if ("id".equals(name)) {
            setId(spec, value);
            return;
        }
        for (Class c = spec.getClass(); c != AbstractSpecification.class; c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (isAttribute(fields[i], true) && fields[i].getName().equals(name)) {
                    try {
                        fields[i].set(spec, fromString(fields[i].getType(), value));
                    } catch (IllegalAccessException e) {
                        throw new SpecificationException(e.toString());
                    }
                    return;
                }
            }
        }
        throw new SpecificationException("Unknown attribute " + name + " of " + spec.getClass().getName());
    }

    /** A field of a simple type; a final one is an attribute only for reading. */
    private static boolean isAttribute(Field field, boolean forWriting) {
        int modifiers = field.getModifiers();
        if (Modifier.isStatic(modifiers) || (forWriting && Modifier.isFinal(modifiers))) {
            return false;
        }
        Class type = field.getType();
        if (type == String.class || type == Boolean.class || type == Double.class || type == Integer.class
                || EnumeratedType.class.isAssignableFrom(type)) {
            field.setAccessible(true);
            return true;
        }
        return false;
    }

    private static Object get(Field field, Specification spec) {
        try {
            return field.get(spec);
        } catch (IllegalAccessException e) {
            throw new SpecificationException(e.toString());
        }
    }

    private static Object fromString(Class type, String value) {
        if (value == null || type == String.class) {
            return value;
        }
        if (type == Boolean.class) {
            return Boolean.valueOf(value);
        }
        if (type == Double.class) {
            return Double.valueOf(value);
        }
        if (type == Integer.class) {
            return Integer.valueOf(value);
        }
        return EnumeratedType.get(value, type);
    }
}
