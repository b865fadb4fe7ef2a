package com.zoho.nlp.dataholder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Entity to represent the data synonyms of the column
 */
public class ColumnDataSynonyms implements Serializable {

    /**
     * Key-- Value of the column Value is a set of its synonyms
     */
    public LinkedHashMap<String, HashSet> columnSynonymsData = new LinkedHashMap<>();

    /**
     * Function used to set the synonyms data of the column 
     */
    public void setSynonymsData(LinkedHashMap<String, HashSet> synonymsData ) {
        this.columnSynonymsData = synonymsData;
    }

    /**
     * Function used to get the synonyms data 
     */
    public LinkedHashMap<String, HashSet> getSynonymsData() {
        return this.columnSynonymsData;
    }
    
    /**
     * Function used to get all the synonyms of the column in an array 
     */
    public String[] getUniqueSynonyms(){
        // Gathers every synonym once, keeping first-seen order. The list lookup makes this
        // quadratic in the number of synonyms, and a null set for a key throws
        // NullPointerException.
        Set<String> keysSet = columnSynonymsData.keySet();
        List<String> synonymsList = new ArrayList<>();
        for(String orgWord: keysSet){
            HashSet<String> synonymsArr = columnSynonymsData.get(orgWord);
            for(String synonym: synonymsArr){
                if(!synonymsList.contains(synonym)){
                    synonymsList.add(synonym);
                }
            }
        }
        return synonymsList.toArray(new String[0]);
    }

}
