/*
 * Applies when the last action span's type equals the ADD action name. It leaves both suggestion
 * maps unchanged, so every suggestion stays available.
 */
package com.zoho.nlp.raz.conversation.autosuggestion.suggester.action;

import com.zoho.nlp.autosuggestion.datastructure.Suggestion;
import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.conversation.autosuggestion.suggester.ConvEntitySuggester;

import java.util.Map;
import java.util.Set;

import opennlp.tools.util.Span;

public class ConvAddEntitySuggester implements ConvEntitySuggester {

	@Override
	public boolean isSuggestionAvailable(Span[] actionSpans) {
		// if Add action is present then apply
		if (actionSpans != null && actionSpans.length > 0) {
			// Only the last span is checked; a null span or null type gives false.
			Span s = actionSpans[actionSpans.length - 1];
			return s != null && s.getType() != null && s.getType().equals(Action.ADD.toString());
		}
		return false;
	}

	/**
	 * Leaves both maps exactly as passed in.
	 */
	@Override
	public void getUpdatedSuggestions(Map<String, Set<Suggestion>> categoryWiseSuggestions,
			Map<String, Set<Suggestion>> phraseCategoryWiseSuggestions, QueryDetails qd) {
		// Do nothing
	}
}
