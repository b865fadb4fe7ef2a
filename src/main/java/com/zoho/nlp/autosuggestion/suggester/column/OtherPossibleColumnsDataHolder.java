/*
 * Carries three values from one constructor call to later readers: an array of spans, suggestions
 * grouped under string keys, and a string. The final fields keep the caller's own array and map,
 * and the getters return those same objects, so a change made through any reference is seen by
 * every other holder.
 */
package com.zoho.nlp.autosuggestion.suggester.column;

import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.Suggestion;

import java.util.Map;
import java.util.Set;

public class OtherPossibleColumnsDataHolder 
{
    private final ASSpan[] refinedASSpans;
    private final Map<String, Set<Suggestion>> categoryWiseSuggestions;
    private final String suggestionsAfter;
	
    public OtherPossibleColumnsDataHolder(ASSpan[] refinedASSpans, Map<String, Set<Suggestion>> categoryWiseSuggestions, String suggestionsAfter) 
	{
		this.refinedASSpans = refinedASSpans;
		this.categoryWiseSuggestions = categoryWiseSuggestions;
		this.suggestionsAfter = suggestionsAfter;
	}

    public String getSuggestionsAfter() {
 
        return suggestionsAfter;
    }

    public Map<String, Set<Suggestion>> getCategoryWiseSuggestions() {
        
        return categoryWiseSuggestions;
    }

    public ASSpan[] getRefinedASSpans() {
        
        return refinedASSpans;
    }
	
    
}
