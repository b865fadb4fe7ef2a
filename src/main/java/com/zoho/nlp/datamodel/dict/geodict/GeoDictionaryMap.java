/*
 * Maps a Long root ID to a map from short synonym index to synonym text, and answers lookups of
 * one synonym or of the other synonyms under the same root. Keys are cast to Long, so any other
 * runtime key type throws ClassCastException. An unknown root ID makes the lookups throw
 * NullPointerException.
 */
package com.zoho.nlp.datamodel.dict.geodict;

import com.zoho.nlp.datamodel.dict.ConstantDictMapInterface;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Class to Map IDs and the Such Geo(country/city) datas.
 */
public class GeoDictionaryMap<T> implements ConstantDictMapInterface<T>, Serializable {
            
    //Long - country ID, Map<Short, String> - <countrywise Synonym ID, synonyms>
    Map<Long, Map<Short, String>> idVSOrgData = new HashMap<Long, Map<Short, String>>();
    
    @Override
    public void setData(T rootIndex, Map<Short, String> dataMap) {        
        idVSOrgData.put((Long)rootIndex, dataMap);
    }
    
    @Override
    public String getData(T rootIndex, short synonymIndex){
        return idVSOrgData.get((Long)rootIndex).get(synonymIndex);
    }
    
    /**
     * The set is raw, so contains compares against Short keys; a set holding Integer values
     * matches nothing. Values come back in the inner map's iteration order.
     */
    public String[] getDataArr(T rootIndex, Set relatedIndices){
        Map<Short, String> dataMap = idVSOrgData.get((Long)rootIndex);
        List<String> relatedValues = dataMap.entrySet().stream().filter(ent -> relatedIndices.contains(ent.getKey())).
                                                                    map(Map.Entry::getValue).collect(Collectors.toList());
        return relatedValues.toArray(new String[0]);
    }

    public String[] getRelatedDataArr(T rootIndex, short synonymIndex) {
        // A copy is needed because removing from the keySet view would delete the entry from the
        // stored map. Example: entries {0:"usa", 1:"united states", 2:"us"} with index 0 give
        // ["united states", "us"], in map order.
        Set<Short> allRelatedIndexes = new HashSet<>(idVSOrgData.get((Long)rootIndex).keySet());
        if(!allRelatedIndexes.isEmpty()){
            allRelatedIndexes.remove(synonymIndex);
            return getDataArr(rootIndex, allRelatedIndexes);
        }
        else {
            return new String[0];
        }
    }
    
    /**
     * Counts root IDs, not synonyms.
     */
    public Long getSize(){
        return (long) idVSOrgData.size();
    }
}
