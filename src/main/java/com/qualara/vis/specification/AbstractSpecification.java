package com.qualara.vis.specification;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class of every specification: keeps the id, the parent link and the ordered children.
 * <p>
 * Subclasses keep their specification-valued members through the protected helpers below, and
 * plain values (String, Boolean, Double, Integer, typesafe enums, Length, DataValue, arrays of
 * them) in their own fields. {@link #clone()} and {@link #equivalent} then work for every
 * subclass without overriding: children are copied and compared through the helpers, and fields
 * are copied and compared by value (a field holding a specification is compared by identity).
 * Shared specifications (variables, domains, data sources) are held through a
 * {@link ReferenceSpecification} child, so that they keep their own owner.
 */
public abstract class AbstractSpecification implements Specification, Cloneable {

    private static int idCounter = 0;

    private String id;
    private Specification parent;
    /** The children in insertion order. */
    private List children = new ArrayList();
    /** Role name to the child (or ReferenceSpecification) held under that role. */
    private Map roles = new HashMap();

    protected AbstractSpecification() {
        id = newId();
    }

    private synchronized static int nextNumber() {
        return ++idCounter;
    }

    private String newId() {
        String name = getClass().getName();
        name = name.substring(name.lastIndexOf('.') + 1).replace('$', '_');
        return name + "_" + nextNumber();
    }

    public String getId() {
        return id;
    }

    /**
     * Sets the id; used by {@link SpecificationConverter#setId}.
     */
    void setId(String id) {
        this.id = id;
    }

    public Specification getParent() {
        return parent;
    }

    public VisualizationSpecification getTop() {
        Specification top = this;
        while (top.getParent() != null) {
            top = top.getParent();
        }
        return top instanceof VisualizationSpecification ? (VisualizationSpecification) top : null;
    }

    public Specification[] getChildren() {
        return (Specification[]) children.toArray(new Specification[children.size()]);
    }

    public void remove(Specification child) {
        if (child == null) {
            return;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            Specification c = (Specification) children.get(i);
            if (c == child || (c instanceof ReferenceSpecification && ((ReferenceSpecification) c).getReference() == child)) {
                children.remove(i);
                detach(c);
                for (Iterator it = roles.values().iterator(); it.hasNext();) {
                    if (it.next() == c) {
                        it.remove();
                    }
                }
            }
        }
    }

    public Specification[] findDescendantsOfType(Class type) {
        List found = new ArrayList();
        collectDescendants(type, found);
        return (Specification[]) found.toArray((Object[]) Array.newInstance(type, found.size()));
    }

    private void collectDescendants(Class type, List found) {
        for (int i = 0; i < children.size(); i++) {
            Specification c = (Specification) children.get(i);
            if (type.isInstance(c)) {
                found.add(c);
            }
            ((AbstractSpecification) c).collectDescendants(type, found);
        }
    }

    /**
     * Returns this node or the descendant with the given id, or null; references are not followed.
     */
    Specification findById(String wanted) {
        if (wanted.equals(getId())) {
            return this;
        }
        for (int i = 0; i < children.size(); i++) {
            Specification s = ((AbstractSpecification) children.get(i)).findById(wanted);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    public boolean equivalent(Specification other) {
        if (other == this) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        AbstractSpecification that = (AbstractSpecification) other;
        if (children.size() != that.children.size()) {
            return false;
        }
        for (int i = 0; i < children.size(); i++) {
            Specification mine = (Specification) children.get(i);
            Specification theirs = (Specification) that.children.get(i);
            if (!mine.equivalent(theirs) || !equal(roleOf(mine), that.roleOf(theirs))) {
                return false;
            }
        }
        for (Class c = getClass(); c != AbstractSpecification.class; c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (Modifier.isStatic(fields[i].getModifiers())) {
                    continue;
                }
                try {
                    fields[i].setAccessible(true);
                    if (!sameValue(fields[i].get(this), fields[i].get(that))) {
                        return false;
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e.toString());
                }
            }
        }
        return true;
    }

    private static boolean sameValue(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a instanceof Specification) {
            return false;
        }
        if (a instanceof Object[] && b instanceof Object[]) {
            Object[] x = (Object[]) a;
            Object[] y = (Object[]) b;
            if (x.length != y.length) {
                return false;
            }
            for (int i = 0; i < x.length; i++) {
                if (!sameValue(x[i], y[i])) {
                    return false;
                }
            }
            return true;
        }
        if (a.getClass().isArray()) {
            return Arrays.deepEquals(new Object[] {a}, new Object[] {b});
        }
        // Value classes such as Length and DataValue may not override equals; their text is their value.
        return a.equals(b) || (a.getClass() == b.getClass() && a.toString().equals(b.toString()));
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private String roleOf(Specification child) {
        for (Iterator it = roles.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue() == child) {
                return (String) e.getKey();
            }
        }
        return null;
    }

    /**
     * Returns a detached copy with a fresh default id; children are copied too, references still
     * point at the same targets.
     */
    public Object clone() {
        AbstractSpecification copy;
        try {
            copy = (AbstractSpecification) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e.toString());
        }
        copy.id = copy.newId();
        copy.parent = null;
        copy.children = new ArrayList();
        copy.roles = new HashMap();
        Map copies = new IdentityHashMap();
        for (int i = 0; i < children.size(); i++) {
            Specification child = (Specification) ((AbstractSpecification) children.get(i)).clone();
            copies.put(children.get(i), child);
            copy.addChild(child);
        }
        for (Iterator it = roles.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            copy.roles.put(e.getKey(), copies.get(e.getValue()));
        }
        return copy;
    }

    public String toString() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1) + "[" + getId() + "]";
    }

    // ---- helpers for subclasses ----

    /** Appends child (null is ignored) and makes this its parent. */
    protected void addChild(Specification child) {
        if (child == null) {
            return;
        }
        ((AbstractSpecification) child).parent = this;
        children.add(child);
    }

    /** Appends a ReferenceSpecification child pointing at target (null is ignored). */
    protected void addReference(Specification target) {
        if (target != null) {
            addChild(new ReferenceSpecification(target));
        }
    }

    /** Makes child the single child held under role, in the place of the previous one (or appended); null clears the role. */
    protected void setChild(String role, Specification child) {
        Specification old = (Specification) roles.remove(role);
        int index = -1;
        if (old != null) {
            index = indexOf(old);
            if (index >= 0) {
                children.remove(index);
            }
            detach(old);
        }
        if (child == null) {
            return;
        }
        ((AbstractSpecification) child).parent = this;
        if (index >= 0) {
            children.add(index, child);
        } else {
            children.add(child);
        }
        roles.put(role, child);
    }

    /** Like setChild, but holds target through a ReferenceSpecification child; null clears the role. */
    protected void setReference(String role, Specification target) {
        setChild(role, target == null ? null : new ReferenceSpecification(target));
    }

    /** Holds child under role: as a child when it has no other owner yet, else through a reference; null clears the role. */
    protected void holdChild(String role, Specification child) {
        if (child != null && child.getParent() != null && child.getParent() != this) {
            setReference(role, child);
        } else {
            setChild(role, child);
        }
    }

    /** Returns what is held under role (the target itself when held by reference), or null; a removed child is gone. */
    protected Specification getChild(String role) {
        Specification s = (Specification) roles.get(role);
        return s instanceof ReferenceSpecification ? ((ReferenceSpecification) s).getReference() : s;
    }

    /** Returns the children appended with addChild that are instances of type, in order, as a type[] array. */
    protected Specification[] getChildrenOfType(Class type) {
        List found = new ArrayList();
        for (int i = 0; i < children.size(); i++) {
            Object c = children.get(i);
            if (type.isInstance(c) && !roles.containsValue(c)) {
                found.add(c);
            }
        }
        return (Specification[]) found.toArray((Object[]) Array.newInstance(type, found.size()));
    }

    /** Returns the targets of the references appended with addReference that are instances of type, in order, as a type[] array. */
    protected Specification[] getReferencesOfType(Class type) {
        List found = new ArrayList();
        for (int i = 0; i < children.size(); i++) {
            Object c = children.get(i);
            if (c instanceof ReferenceSpecification && !roles.containsValue(c)) {
                Specification target = ((ReferenceSpecification) c).getReference();
                if (type.isInstance(target)) {
                    found.add(target);
                }
            }
        }
        return (Specification[]) found.toArray((Object[]) Array.newInstance(type, found.size()));
    }

    private int indexOf(Specification child) {
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) == child) {
                return i;
            }
        }
        return -1;
    }

    private void detach(Specification child) {
        if (child.getParent() == this) {
            ((AbstractSpecification) child).parent = null;
        }
    }
}
