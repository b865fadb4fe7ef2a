/*
 * Picks the first suggester whose isSuggestionAvailable accepts the action spans, trying add,
 * remove, replace, then default. The default accepts any input, so the null return is not reached
 * with this list.
 */
package com.zoho.nlp.raz.conversation.autosuggestion.suggester;

import com.zoho.nlp.raz.conversation.autosuggestion.suggester.action.ConvAddEntitySuggester;
import com.zoho.nlp.raz.conversation.autosuggestion.suggester.action.ConvRemoveEntitySuggester;
import com.zoho.nlp.raz.conversation.autosuggestion.suggester.action.ConvReplaceEntitySuggester;
import com.zoho.nlp.raz.conversation.autosuggestion.suggester.action.DefaultEntitySuggester;

import opennlp.tools.util.Span;

public class ConvEntitySuggestorFactory {

	public static ConvEntitySuggester getEntitySuggester(Span[] actionSpans) {
		// Order matters, because the first match wins and the default would accept anything placed
		// ahead of it.
		for (ConvEntitySuggester entitySuggester : getEntitySuggesters()) {
			if (entitySuggester.isSuggestionAvailable(actionSpans)) {
				return entitySuggester;
			}
		}
		return null;
	}

	/**
	 * Builds new instances on every call, so no suggester object is shared between calls.
	 */
	private static ConvEntitySuggester[] getEntitySuggesters() {
		ConvEntitySuggester[] entitySuggesters = {
				new ConvAddEntitySuggester(),
				new ConvRemoveEntitySuggester(),
				new ConvReplaceEntitySuggester(),
				new DefaultEntitySuggester()
		};

		return entitySuggesters;
	}

}
