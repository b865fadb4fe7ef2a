/*
 * Holds two string-keyed maps of Subcategory maps, one for categories and one for patterns, filled
 * through the add methods. Adding under an existing key replaces the earlier map, and the getters
 * return the live maps, so changes made by callers show up in this holder.
 */
package com.zoho.nlp.raz.chartnarrationengine;

import java.util.HashMap;

public class ChartNarrationXMLHolder {

    HashMap<String, HashMap<String, Subcategory>> categories = new HashMap<String, HashMap<String, Subcategory>>();
    HashMap<String, HashMap<String, Subcategory>> patterns = new HashMap<String, HashMap<String, Subcategory>>();

    public ChartNarrationXMLHolder() {
        this.categories = new HashMap<String, HashMap<String, Subcategory>>();
        this.patterns = new HashMap<String, HashMap<String, Subcategory>>();
    }

    public void addCategory(String key, HashMap<String, Subcategory> value) {
        this.categories.put(key, value);
    }

    public void addPattern(String key, HashMap<String, Subcategory> value) {
        this.patterns.put(key, value);
    }

    public HashMap<String, HashMap<String, Subcategory>> getCategories() {
        return this.categories;
    }

    public HashMap<String, HashMap<String, Subcategory>> getPatterns() {
        return this.patterns;
    }  
}
