package com.qualara.gpl.syntax.function.named;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An identity set backed by an identity hash map.
 */
public final class IdentitySet extends AbstractSet {

    /**
     * Holds the elements as keys. Every key maps to DUMMY_VALUE.
     */
    private final Map map;

    /**
     * We are wrapping an identity hash map so we must ensure that we always
     * have a value for any key we store in our map.
     */
    private static final Object DUMMY_VALUE = "1";

    public IdentitySet(Collection c) {
        this.map = new IdentityHashMap(c.size());
        for (Iterator iter = c.iterator(); iter.hasNext();) {
            Object element = iter.next();
            add(element);
        }
    }

    public IdentitySet(int size) {
        this.map = new IdentityHashMap(size);
    }

    public int size() {
        return map.size();
    }

    public Iterator iterator() {
        return map.keySet().iterator();
    }

    /**
     * Membership is by reference. Two equal but distinct objects are both kept. Returns true only
     * when o was not already present.
     */
    public boolean add(Object o) {
        boolean isAlreadyInSet = map.containsKey(o);

        if (!isAlreadyInSet) {
            map.put(o, DUMMY_VALUE);
        }

        return !isAlreadyInSet;
    }

    /**
     * Returns whether o was present. An absent o leaves the map unchanged.
     */
    public boolean remove(Object o) {
        boolean isAlreadyInSet = map.containsKey(o);

        if (isAlreadyInSet) {
            map.remove(o);
        }

        return isAlreadyInSet;
    }

}
