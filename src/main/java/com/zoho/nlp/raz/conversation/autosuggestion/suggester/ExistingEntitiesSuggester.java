/*
 * Base for the remove and replace suggesters. It replaces each phrase category's suggestions with
 * one suggestion per metadata entry already attached to query entities of that type.
 * getTypeVsMetaMap groups metadata by lowercased entity type, and getUpdatedSuggestions uses the
 * first suggestion in a category as a template and rewrites its last fragment for each metadata
 * entry. Categories with no matching entity type are emptied; categoryWiseSuggestions is not
 * touched.
 */
package com.zoho.nlp.raz.conversation.autosuggestion.suggester;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.datastructure.Suggestion;
import com.zoho.nlp.autosuggestion.datastructure.SuggestionFragment;
import com.zoho.nlp.querydetails.QueryDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;

public abstract class ExistingEntitiesSuggester implements ConvEntitySuggester {

	/**
	 * Keys are lowercased so they can match category names, and entities with empty metadata are
	 * skipped; a null qd gives an empty map.
	 */
	private Map<String, List<MetaDataInfo>> getTypeVsMetaMap(QueryDetails qd) {
		Map<String, List<MetaDataInfo>> typeVsMetaMp = new HashMap<>();
		if (qd != null) {
			qd.stream().forEach(e -> {
				if (!ArrayUtils.isEmpty(e.getMetaDataInformation())) {
					String key = e.getEntityType().toString().toLowerCase();
					if (!typeVsMetaMp.containsKey(key)) {
						// populate
						typeVsMetaMp.put(key, new ArrayList<>());
					}
					typeVsMetaMp.get(key).addAll(Arrays.asList(e.getMetaDataInformation()));
				}
			});
		}
		return typeVsMetaMp;
	}

	@Override
	public void getUpdatedSuggestions(Map<String, Set<Suggestion>> categoryWiseSuggestions,
			Map<String, Set<Suggestion>> phraseCategoryWiseSuggestions, QueryDetails qd) {
		Map<String, List<MetaDataInfo>> typeVsMetaMp = getTypeVsMetaMap(qd);
		if (phraseCategoryWiseSuggestions != null) {
			// Only values of existing keys are replaced while iterating, so the key set is not
			// structurally changed during the loop.
			for (String key : phraseCategoryWiseSuggestions.keySet()) {
				List<MetaDataInfo> metas = typeVsMetaMp.get(key);
				if (metas != null) {
					Set<Suggestion> sgs = phraseCategoryWiseSuggestions.get(key);
					if (!sgs.isEmpty()) {
						Set<Suggestion> updatedSuggestions = new HashSet<>();
						// Only one suggestion is used as the template; with a hash-based set,
						// which one comes first is not defined.
						List<SuggestionFragment> fragments = sgs.iterator().next().getSuggestionFragList();
						// For example, fragments [function "sum", column "sales"] with metadata
						// entries A and B give two suggestions ending in a column fragment named
						// after A and one named after B.
						int last = fragments.size() - 1;
						SuggestionFragment fragment = fragments.get(last);
						for (MetaDataInfo meta : metas) {
							// Fragments are copied so that each new suggestion, and the template,
							// keeps its own fragment objects.
							List<SuggestionFragment> copiedFragments = fragments.stream()
									.map(f -> new SuggestionFragment(f.getTokenType(), f.getTokenValue()))
									.collect(Collectors.toList());
							SuggestionFragment copyFragment = new SuggestionFragment(fragment.getTokenType(),
									meta.getColumnName());
							// Attaches the metadata entry so the suggestion refers to that
							// specific column.
							copyFragment.setColumnsInfo(new MetaDataInfo[] { meta });
							copiedFragments.set(last, copyFragment);
							updatedSuggestions.add(new Suggestion(copiedFragments));
						}
						phraseCategoryWiseSuggestions.put(key, updatedSuggestions);
					}
				} else {
					// No entity of this type is in the query, so the category offers nothing.
					phraseCategoryWiseSuggestions.put(key, new HashSet<>());
				}
			}
		}
	}

}
