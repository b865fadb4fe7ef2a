package com.zoho.nlp.translation.datastructure;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * Forces every subclass to give a public clone, so a container can copy its criteria without
 * knowing the concrete type.
 */
public abstract class StandardCriteria 
{    
    @Override
    public abstract Object clone() throws CloneNotSupportedException;

    /**
     * Containment is tested in both directions, so order and duplicate counts are ignored. Two
     * nulls match; a null and a non-null do not.
     */
    protected static boolean sameElements(Collection<?> a, Collection<?> b)
    {
        return a == null ? b == null : b != null && b.containsAll(a) && a.containsAll(b);
    }

    protected static boolean sameElements(Object[] a, Object[] b)
    {
        return sameElements(a == null ? null : Arrays.asList(a), b == null ? null : Arrays.asList(b));
    }

    /** Hashes the distinct elements, independent of order and count, as sameElements compares; null hashes to 0. */
    protected static int unorderedHash(Collection<?> c)
    {
        return c == null ? 0 : new HashSet<Object>(c).hashCode();
    }

    protected static int unorderedHash(Object[] a)
    {
        return a == null ? 0 : unorderedHash(Arrays.asList(a));
    }
}
