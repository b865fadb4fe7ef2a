package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.matchfinder.DBMetaDictSpanCategory;
import com.zoho.nlp.matchfinder.DictSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import opennlp.tools.util.Span;

/**
 * Holds every category found per query span; categories judged equal by equals are merged, not
 * duplicated.
 */
public class DBMetaDictSpan extends DictSpan {

	/**
	 * Maps each span of the query to the categories found for it, each with its probability value
	 */
	private Map<Span,List<DBMetaDictSpanCategory>> dictSpanCategoryMap;
	
	public DBMetaDictSpan() {
		dictSpanCategoryMap = new HashMap<>();
	}
	
	/**
	 * This method will add a new value for a column if its not already added
	 * If the column value and term location is already in the map
	 * 		If the probability is greater then its exiting value then it will be replaced
	 * @param s
	 * @param dictSpanCategory
	 */
	public void addDictSpanCategory(Span s, DBMetaDictSpanCategory dictSpanCategory) {
		// Only a higher probability replaces the stored one, so re-adding a category never lowers
		// its score.
		Double newProb = dictSpanCategory.getProbability();
		if ( dictSpanCategoryMap.containsKey(s) ) {
			List<DBMetaDictSpanCategory> existingDictSpanCategoryList = dictSpanCategoryMap.get(s);
			Boolean visited = false;
			for( DBMetaDictSpanCategory existingDictSpanCategory:existingDictSpanCategoryList ) {
				// Equality depends on DBMetaDictSpanCategory.equals, so the probability may not
				// take part in it.
				if( existingDictSpanCategory.equals(dictSpanCategory)) {
					visited = true;
					Double existingProb = existingDictSpanCategory.getProbability();
					// modify the probability value as the new one is greater
					if(newProb>existingProb) {
						existingDictSpanCategory.setProbability(newProb);
					}	
					// this will add the new IDs to the existing ids
					existingDictSpanCategory.addIDs(dictSpanCategory.getIDs());
				}
			}
			// if no equal category exists for this span, add the new one
			if(Objects.equals(visited, false)) {
				// The new object is stored as passed, so later changes to it show in the map.
				dictSpanCategoryMap.get(s).add(dictSpanCategory);
			}
		}else {
			List<DBMetaDictSpanCategory> tempDictSpanCategories = new ArrayList<>();
			tempDictSpanCategories.add(dictSpanCategory);
			dictSpanCategoryMap.put(s, tempDictSpanCategories);
		}
	}
	
	/**
	 * This method returns the list of existing dictSpanCategories considering only the values.
	 * It doesn't consider the column and its corresponding location in the query
	 * @return
	 */
	public DBMetaDictSpanCategory[] getDictSpanCategories() {
		List<DBMetaDictSpanCategory> dictSpanCategories = new ArrayList<>();
		Iterator<?> iterator = dictSpanCategoryMap.entrySet().iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<Span, List<DBMetaDictSpanCategory>> entry = (Map.Entry<Span, List<DBMetaDictSpanCategory>>) iterator.next();
			List<DBMetaDictSpanCategory> tempDictSpanCategories=entry.getValue();
			dictSpanCategories.addAll(tempDictSpanCategories);
		}
		// The order follows HashMap iteration, so it is not stable between runs.
		return dictSpanCategories.toArray(new DBMetaDictSpanCategory[dictSpanCategories.size()]);
	}
	
	/**
	 * This method will return the map containing the span and its corresponding values
	 * @return
	 */
	public Map<Span, List<DBMetaDictSpanCategory>> getSpanMetaDictSpanCategoryMap(){
		// The live map is returned, so callers can change this span's contents.
		return dictSpanCategoryMap;
	}

}
