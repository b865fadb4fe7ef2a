/*
 * Applies when the last action span's type equals the REMOVE action name. It first lets the base
 * class limit phrase categories to metadata already in the query. It then rebuilds the function
 * and windowfunction categories from the tokens that RAZConvUtil.getSpanTypeTokens returns for
 * that key and the query.
 */
package com.zoho.nlp.raz.conversation.autosuggestion.suggester.action;

import com.zoho.nlp.autosuggestion.datastructure.Suggestion;
import com.zoho.nlp.autosuggestion.datastructure.SuggestionFragment;
import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.conversation.autosuggestion.suggester.ConvEntitySuggester;
import com.zoho.nlp.raz.conversation.autosuggestion.suggester.ExistingEntitiesSuggester;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import opennlp.tools.util.Span;

public class ConvRemoveEntitySuggester extends ExistingEntitiesSuggester implements ConvEntitySuggester {

	@Override
	public boolean isSuggestionAvailable(Span[] actionSpans) {
		// if remove action is present then apply
		if (actionSpans != null && actionSpans.length > 0) {
			// Only the last span is checked; a null span or null type gives false.
			Span s = actionSpans[actionSpans.length - 1];
			return s != null && s.getType() != null && s.getType().equals(Action.REMOVE.toString());
		}
		return false;
	}

	@Override
	public void getUpdatedSuggestions(Map<String, Set<Suggestion>> categoryWiseSuggestions,
			Map<String, Set<Suggestion>> phraseCategoryWiseSuggestions, QueryDetails qd) {
		// including super
		super.getUpdatedSuggestions(categoryWiseSuggestions, phraseCategoryWiseSuggestions, qd);

		if (phraseCategoryWiseSuggestions != null) {
			for (String key : phraseCategoryWiseSuggestions.keySet()) {
				// Only function and windowfunction are rebuilt; other categories keep what the
				// base class produced.
				switch (key) {
				case "function":
				case "windowfunction":
					// update remove function
					List<String> strings = RAZConvUtil.getSpanTypeTokens(key, qd);
					// The new set replaces whatever the base class put under this key. For
					// example, key "function" with tokens "sum" and "avg" gives two suggestions,
					// each a single fragment of type "function".
					Set<Suggestion> fnSuggestions = new HashSet<>();
					strings.stream().forEach(token -> {
						List<SuggestionFragment> suggestionFragments = new ArrayList<>();
						suggestionFragments.add(new SuggestionFragment(key, token));
						fnSuggestions.add(new Suggestion(suggestionFragments));
					});
					// Replaces the value of an existing key, so the ongoing key-set iteration is
					// not disturbed.
					phraseCategoryWiseSuggestions.put(key, fnSuggestions);
					break;
				default:
					break;
				}
			}
		}
	}
}
