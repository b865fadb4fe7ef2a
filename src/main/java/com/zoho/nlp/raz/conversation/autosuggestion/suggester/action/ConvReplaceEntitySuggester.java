/*
 * Applies when the last action span's type equals the REPLACE_FROM action name. After the base
 * class narrows phrase categories to metadata already in the query, it empties
 * categoryWiseSuggestions so only phrase suggestions remain.
 */
package com.zoho.nlp.raz.conversation.autosuggestion.suggester.action;

import com.zoho.nlp.autosuggestion.datastructure.Suggestion;
import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.conversation.autosuggestion.suggester.ConvEntitySuggester;
import com.zoho.nlp.raz.conversation.autosuggestion.suggester.ExistingEntitiesSuggester;

import java.util.Map;
import java.util.Set;

import opennlp.tools.util.Span;

public class ConvReplaceEntitySuggester extends ExistingEntitiesSuggester implements ConvEntitySuggester {

	@Override
	public boolean isSuggestionAvailable(Span[] actionSpans) {
		// if replace action is present then apply
		if (actionSpans != null && actionSpans.length > 0) {
			// Only the last span is checked; a null span or null type gives false.
			Span s = actionSpans[actionSpans.length - 1];
			return s != null && s.getType() != null && s.getType().equals(Action.REPLACE_FROM.toString());
		}
		return false;
	}

	@Override
	public void getUpdatedSuggestions(Map<String, Set<Suggestion>> categoryWiseSuggestions,
			Map<String, Set<Suggestion>> phraseCategoryWiseSuggestions, QueryDetails qd) {
		// including super
		super.getUpdatedSuggestions(categoryWiseSuggestions, phraseCategoryWiseSuggestions, qd);
		// The category map is cleared only when a phrase map was supplied.
		if (phraseCategoryWiseSuggestions != null) {
			categoryWiseSuggestions.clear();
		}
	}

}
