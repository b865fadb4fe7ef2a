/*
 * Collects the data categories matched over each span and merges repeats. After merging, a
 * category with the same span bounds and the same match stage appears once, with the highest
 * probability seen and the union of its ids. Callers add categories through addDictSpanCategory
 * and then read either the span map or a flat array.
 */
package com.zoho.nlp.matchfinder.dbdata;

import com.zoho.nlp.matchfinder.DictSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import opennlp.tools.util.Span;

//maps each span to the data categories matched for it
public class DBDataDictSpan extends DictSpan implements Serializable  {

	//a span may hold several categories given multiple data occurrences
    private Map<Span, List<DBDataDictSpanCategory>> dictSpanCategoryMap;
    
	public DBDataDictSpan() {
		dictSpanCategoryMap = new HashMap<Span, List<DBDataDictSpanCategory>>();
	}

	/**
	 * The new category is merged into every existing one it equals (same span bounds, same
	 * non-null match stage): the larger probability is kept and the new ids are added. Otherwise
	 * it is appended. For example, an existing 0.8 and a new 0.9 leave 0.9. A category with a null
	 * stage never equals another, so it is always appended.
	 */
	public void addDictSpanCategory(Span span, DBDataDictSpanCategory dictSpanCategory) {
		Double newProb = dictSpanCategory.getProbability();
		if (dictSpanCategoryMap.containsKey(span)) {
			List<DBDataDictSpanCategory> existingDictSpanCategoryList = dictSpanCategoryMap.get(span);
			Boolean visited = Boolean.FALSE;
			for (DBDataDictSpanCategory existingDictSpanCategory : existingDictSpanCategoryList) {
				if (existingDictSpanCategory.equals(dictSpanCategory)) {
					visited = Boolean.TRUE;
					Double existingProb = existingDictSpanCategory.getProbability();
					if (newProb > existingProb) {
						existingDictSpanCategory.setProbability(newProb);
					}
					existingDictSpanCategory.addIDs(dictSpanCategory.getIDs());
				}
			}
			if (Objects.equals(visited, Boolean.FALSE)) {
				dictSpanCategoryMap.get(span).add(dictSpanCategory);
			}
		} else {
			List<DBDataDictSpanCategory> tempDictSpanCategories = new ArrayList<DBDataDictSpanCategory>();
			tempDictSpanCategories.add(dictSpanCategory);
			dictSpanCategoryMap.put(span, tempDictSpanCategories);
		}
	}

	/**
	 * Returns the live map, so changes made through it alter this object's state.
	 */
	public Map<Span, List<DBDataDictSpanCategory>> getSpanVSDataDictSpanCategoryMap() {
		return dictSpanCategoryMap;
	}
	
	/**
	 * Flattens every span's list into one array, in HashMap iteration order, so categories from
	 * different spans come back in no fixed order. An empty map gives an empty array.
	 */
	public DBDataDictSpanCategory[] getDictSpanCategories() {
		List<DBDataDictSpanCategory> dictSpanCategories = new ArrayList<DBDataDictSpanCategory>();
		for (Iterator iterator = dictSpanCategoryMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<Span, List<DBDataDictSpanCategory>> entry = (Map.Entry<Span, List<DBDataDictSpanCategory>>) iterator
					.next();
			List<DBDataDictSpanCategory> tempDictSpanCategories = entry.getValue();
			dictSpanCategories.addAll(tempDictSpanCategories);
		}
		return dictSpanCategories.toArray(new DBDataDictSpanCategory[dictSpanCategories.size()]);
	}
}
