package com.zoho.nlp.aql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contains all the common methods used to generate immutable maps used in AQL mechanism.
 */
public class AQLCommonMaps {
    
    /**
     * Serves as base method for any unmodifiable maps
     * 
     * @param keys Represents key of the pair
     * @param values Represents value of the pair
     * @return Returns unmodifiable map of given key-value pair
     */
    public static Map getUnmodifiableMap(Object[] keys, Object[] values){
        Map<Object,Object> hm = new HashMap();
        for(int i = 0; i < keys.length; i++){
            hm.put(keys[i],  values == null? i : values[i]);
        }
        return Collections.unmodifiableMap(hm);
    }
    
    /**
     * Utility method for generating unmodifiable list of given values
     *
     * @param values Represents object array whose elements will be added to the list
     * @return Returns unmodifiable list of given values
     */
    public static List getUnmodifiableList(Object values[]) {
        return getUnmodifiableList(values, null);
    }
    
    /**
     * Utility method for generating unmodifiable map from the given key-value array
     * 
     * @param values Represents first element as key and second element as value of object array
     * @return Returns unmodifiable map from the given values
     */
    public static Map getUnmodifiableMap(Object[] values) {
        // Despite the doc, this does not pair elements: each element becomes a key mapped to its
        // index.
        return getUnmodifiableMap(values, null);
    }
    
    /**
     * Utility method for generating unmodifiable list of given values by adding values 
     * to the list from the given values array in a sequential order.
     * To indicate the index to be added, pass the relation array as the second parameter.
     * 
     * @param values Represents object array whose elements will be added to the list
     * @param relation Represents index of values which is added to the list
     * @return Returns unmodifiable list of given values
     */
    public static List getUnmodifiableList(Object values[], int[] relation) {
        List <Object> list = new ArrayList<>(Collections.nCopies(values.length, null));
        Map hm = new HashMap();
        for (int i = 0; i < values.length; i++) {
            list.set(relation == null?i:relation[i], values[i]);
        }
        return Collections.unmodifiableList(list);
    }
    
    /**
     * Returns set of objects from an object array
     * 
     * @param ob Represents Object array whose elements will be added to the list
     * @return Returns set of objects from an object array
     */
    public static Set getSetForObjArr(Object [] ob){
        Set s = new HashSet();
        for(int i = 0; i < ob.length; i++){
            s.add(ob[i]);
        }
        return s;
    }
}
