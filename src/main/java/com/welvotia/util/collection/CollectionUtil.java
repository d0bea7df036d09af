package com.welvotia.util.collection;

import java.util.Collection;
import java.util.HashSet;

/**
 * Utilities with collections
 *
 */
public class CollectionUtil {

    /**
     * True when at least one element is equal in both collections; either one empty gives false.
     * Equality follows each element's equals and hashCode.
     */
    static public <T> boolean isIntersection(Collection<T> inputA, Collection<T> inputB) {
        HashSet<T> setA = new HashSet<T>(inputA);
        HashSet<T> setB = new HashSet<T>(inputB);
       
        // retainAll() leaves setA holding the intersection of the hashsets
        setA.retainAll(setB);
       
        return setA.size() > 0;
    }

}
