/*
 * Contract for conversation suggesters chosen by the action spans of a query: one method says
 * whether a suggester applies, and the other edits the suggestion maps in place.
 */
package com.zoho.nlp.raz.conversation.autosuggestion.suggester;

import com.zoho.nlp.autosuggestion.datastructure.Suggestion;
import com.zoho.nlp.querydetails.QueryDetails;

import java.util.Map;
import java.util.Set;

import opennlp.tools.util.Span;

public interface ConvEntitySuggester {


	public boolean isSuggestionAvailable(Span[] actionSpans);

	/**
	 * Returns nothing; results are written into the two maps passed in.
	 */
	public void getUpdatedSuggestions(Map<String, Set<Suggestion>> categoryWiseSuggestions,
			Map<String, Set<Suggestion>> phraseCategoryWiseSuggestions, QueryDetails qd);

}
