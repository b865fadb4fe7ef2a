/*
 * Holds one data value with its synonyms and an ID, and gives each value and synonym a byte array
 * of match categories. One constructor fills every array with a single zero byte. The other takes
 * categories already worked out.
 */
package com.zoho.nlp.matchfinder;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataHolder<T> {
    private String data;
    private byte[] dataCategories;
    private Map<String, byte[]> dataSynonymVSCategories;
    private T id;

    public DataHolder(String orgData, String[] synonyms, T dataID) {
        // Default category array for the original value when none are supplied.
        byte[] dummyOrgByteArr = {0};
        this.data = orgData;
        this.dataCategories = dummyOrgByteArr;

        this.dataSynonymVSCategories = new LinkedHashMap<>();
        // A null synonyms array leaves an empty map. Duplicate synonyms collapse to one key.
        if (synonyms != null) {
            for (String synonym : synonyms) {
                // A new array for each synonym, so changing one entry's categories leaves the
                // others alone.
                byte[] dummySynonymByteArr = {0};
                this.dataSynonymVSCategories.put(synonym, dummySynonymByteArr);
            }
        }
        this.id = dataID;
    }

    /**
     * Constructor for data with its matchtypes(categories) details.
     */
    public DataHolder(String orgData, byte[] orgDataTypes, Map<String, byte[]> synonymVSTypes, T dataID) {
        // The array and map are stored as given, so later changes by the caller show through the
        // getters.
        this.data = orgData;
        this.dataCategories = orgDataTypes;
        this.dataSynonymVSCategories = synonymVSTypes;
        this.id = dataID;
    }

    public String getOrgData() {
        return this.data;
    }

    public byte[] getOrgDataTypes() {
        return this.dataCategories;
    }

    public Map<String, byte[]> getSynonymTypesMap() {
        return this.dataSynonymVSCategories;
    }

    public T getDataID() {
        return this.id;
    }
}
