/*
 * Fallback that accepts any span array, including null. It drops phrase suggestions that repeat a
 * column or table already in the query by collecting their IDs and passing them to
 * ConvASUtil.removeMatchingSuggestions.
 */
package com.zoho.nlp.raz.conversation.autosuggestion.suggester.action;

import com.zoho.nlp.autosuggestion.datastructure.Suggestion;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.conversation.autosuggestion.suggester.ConvEntitySuggester;
import com.zoho.nlp.raz.conversation.autosuggestion.util.ConvASUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import opennlp.tools.util.Span;

public class DefaultEntitySuggester implements ConvEntitySuggester {

	@Override
	public boolean isSuggestionAvailable(Span[] actionSpans) {
		// Always true, so the factory always finds a suggester.
		return true;
	}

	/**
	 * Each metadata entry contributes its column ID if present, else its table ID, else 0. For
	 * example, column 12 with table 3 gives 12, and table 3 alone gives 3. A null qd gives an
	 * empty set.
	 */
	@Override
	public void getUpdatedSuggestions(Map<String, Set<Suggestion>> categoryWiseSuggestions,
			Map<String, Set<Suggestion>> phraseCategoryWiseSuggestions, QueryDetails qd) {
		// Duplicate - remove column & table
		Set<Long> columnIds = qd != null
				? qd.stream().filter(e -> e.getMetas() != null).flatMap(e -> Arrays.stream(e.getMetas()))
						.map(meta -> Objects.nonNull(meta.getColumnID()) ? meta.getColumnID().longValue()
								: Objects.nonNull(meta.getTableID()) ? meta.getTableID().longValue() : 0l)
						.collect(Collectors.toSet())
				: new HashSet<Long>();
		// Edits the phrase map in place; categoryWiseSuggestions is not used here.
		ConvASUtil.removeMatchingSuggestions(columnIds, phraseCategoryWiseSuggestions);
	}
}
