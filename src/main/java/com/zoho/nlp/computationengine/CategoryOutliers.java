/*
 * Holds Outliers per category name, with the meta and ongoing-date details from ComputationResult.
 * It can also return a copy of the leading entries, limited to a count of non-null keys.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;

import java.util.LinkedHashMap;
import java.util.Map;

public class CategoryOutliers extends ComputationResult {

    private final Map<String, Outliers> categoryOutliersZlabsMap;

    public CategoryOutliers(Meta meta, OngoingDateDetails ongoingDateDetails,
            Map<String, Outliers> categoryOutliersZlabsMap) {
        super(meta, ongoingDateDetails);
        this.categoryOutliersZlabsMap = categoryOutliersZlabsMap;

    }

    public Map<String, Outliers> getCategoryOutliersZlabsMap() {
        return categoryOutliersZlabsMap;
    }

    /**
     * Copies entries in the source map's iteration order into a LinkedHashMap and stops once limit
     * non-null keys are taken. Keys null, A, B, C with limit 2 give A and B. A negative limit
     * copies every non-null key. With zero, a null first key gives an empty map, while a non-null
     * first key copies all non-null keys.
     */
    public Map<String, Outliers> getCategoryOutliersZlabsMap(int limit) {
        Map<String, Outliers> outliersZlabsMap = new LinkedHashMap<String, Outliers>();
        int count = 0;
        for (String key : this.categoryOutliersZlabsMap.keySet()) {
            if (key != null) {
                count++;
                outliersZlabsMap.put(key, this.categoryOutliersZlabsMap.get(key));
            }
            if (count == limit) {
                break;
            }
        }
        return outliersZlabsMap;
    }

}
