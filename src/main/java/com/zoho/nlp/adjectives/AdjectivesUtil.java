package com.zoho.nlp.adjectives;

import com.zoho.nlp.querydetails.POSDataHolder;

import java.util.ArrayList;

import opennlp.tools.util.Span;

/**
 * Helpers that select part-of-speech tagged holders from a query by tag type.
 */
public class AdjectivesUtil {
	
	/**
	 * Returns filtered POSHolders based on specific Part of Speech type.
	 * @param posHolderArr POSHolders tagged from the query.
	 * @param filterType Part of Speech type to be fetched, eg: adjective(JJ).
	 * @return Filtered POSHolders of specific type.
	 */
	public static POSDataHolder[] getFilteredPOSHolders(POSDataHolder[] posHolderArr, String filterType){
		
		ArrayList<POSDataHolder> filteredPOSHolderArr = new ArrayList<POSDataHolder>();
		
		for (POSDataHolder posDataHolder : posHolderArr) {
			// Every holder must have a non-null span with a non-null type, or this throws.
			Span span = posDataHolder.getSpan();
			String type = span.getType();
			if(type.equals(filterType)){
				filteredPOSHolderArr.add(posDataHolder);
			}
		}
		
		// Matches keep their input order; with no matches an empty array is returned, never null.
		return filteredPOSHolderArr.toArray(new POSDataHolder[filteredPOSHolderArr.size()]);
	}
}
