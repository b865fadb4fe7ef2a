/*
 * Collects span categories grouped by span, merging a category into an equal one already stored
 * under that span instead of storing a duplicate. When merging, the stored probability is only
 * ever raised, and the new IDs are added to the existing category.
 */
package com.zoho.nlp.matchfinder.data;

import com.zoho.nlp.matchfinder.DataDictSpanCategory;
import com.zoho.nlp.matchfinder.DictSpan;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import opennlp.tools.util.Span;

public class DataDictSpan extends DictSpan implements Serializable {

    private Map<Span, List<DataDictSpanCategory>> dictSpanCategoryMap = new HashMap<>();

    public void addDictSpanCategory(Span span, DataDictSpanCategory dictSpanCategory) {
        Double newProb = span.getProb();
        Set<AbstractIDHolder> newIDs = dictSpanCategory.getIDs();
        // With no list for this span yet, a new one-element list is stored under it. Otherwise the
        // incoming category is merged into any equal entry already in that list.
        if (dictSpanCategoryMap.containsKey(span)) {
            List<DataDictSpanCategory> existingDictSpanCategoryList = dictSpanCategoryMap.get(span);
            Boolean visited = Boolean.FALSE;
            for (DataDictSpanCategory existingDictSpanCategory : existingDictSpanCategoryList) {
                if (existingDictSpanCategory.equals(dictSpanCategory)) {
                    visited = Boolean.TRUE;
                    Span existingSpan = existingDictSpanCategory.getSpan();
                    Double existingProb = existingSpan.getProb();
                    // Only raises the stored probability: an existing 0.60 becomes 0.95, but an
                    // existing 0.95 stays when 0.60 arrives. IDs are merged in either case.
                    if (newProb > existingProb) {
                        existingDictSpanCategory.setProbability(newProb);
                    }
                    existingDictSpanCategory.addIDs(newIDs);
                }
            }
            // The category is appended only when no equal entry was found.
            if (Objects.equals(visited, Boolean.FALSE)) {
                dictSpanCategoryMap.get(span).add(dictSpanCategory);
            }
        } else {
            List<DataDictSpanCategory> tempDictSpanCategories = new ArrayList<>();
            tempDictSpanCategories.add(dictSpanCategory);
            dictSpanCategoryMap.put(span, tempDictSpanCategories);
        }
    }

    /**
     * Returns the field itself, so changes made by the caller affect this object.
     */
    public Map<Span, List<DataDictSpanCategory>> getSpanVSDataDictSpanCategoryMap() {
        return this.dictSpanCategoryMap;
    }


}
