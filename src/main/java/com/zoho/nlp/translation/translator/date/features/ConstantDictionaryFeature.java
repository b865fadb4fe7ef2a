package com.zoho.nlp.translation.translator.date.features;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.Span;
import opennlp.tools.util.StringList;
import opennlp.tools.util.featuregen.CustomFeatureGenerator;
import opennlp.tools.util.featuregen.FeatureGeneratorResourceProvider;

/**
 * OpenNLP feature generator that marks tokens covered by constant dictionary matches; results are
 * cached per sentence, so one instance must not be shared across threads.
 */
public class ConstantDictionaryFeature extends CustomFeatureGenerator {

	private Double dictValue = 1.0d;

	private String memory;

	private Span dictCombinedSpan[];

	@SuppressWarnings("unused")
	private Set<Integer> constantDictionaryFeature;

	/**
	 * Each synonym is split on single spaces, so "next week" becomes a two-token entry; repeated
	 * spaces yield empty tokens.
	 */
	private Dictionary getDictionary(String[] synonyms) throws IOException {
		Dictionary dictionary = new Dictionary();
		for (int i = 0; i < synonyms.length; i++) {
			String synonymTokens[] = synonyms[i].split(" ");
			dictionary.put(new StringList(synonymTokens));
		}
		return dictionary;
	}

	/**
	 * Merges the spans, keeping the longest span per start index and dropping overlaps.
	 * 
	 * @param rawSpanList
	 * @return spans
	 */

	private Span[] mergeSpans(List<Span> rawSpanList) {
		// final list
		List<Span> finalSpanList = new ArrayList<Span>();
		// hash map to keep 'start-span' relation
		HashMap<Integer, List<Span>> startIndexSpanMap = new HashMap<Integer, List<Span>>();
		// construct the start-span map
		for (Span span : rawSpanList) {
			// get the start index
			Integer start = span.getStart();
			// Groups spans by start index so only one span per start survives the next pass.
			if (startIndexSpanMap.containsKey(start)) {
				startIndexSpanMap.get(start).add(span);
			} else {
				List<Span> newSpanList = new ArrayList<Span>();
				newSpanList.add(span);
				startIndexSpanMap.put(start, newSpanList);
			}
		}
		// sort all the start indexes, the map keys are not ordered
		List<Integer> keySet = new ArrayList<Integer>(startIndexSpanMap.keySet());
		// Sorting makes the overlap pass below see spans in left-to-right order.
		Collections.sort(keySet);
		// partially processed list
		List<Span> partialRawSpanList = new ArrayList<Span>();
		// iterate through all the "ordered start index"
		for (Integer key : keySet) {
			// iterating span in the list
			List<Span> spanList = startIndexSpanMap.get(key);
			// Span ends are never negative, so the first span in a group always replaces this
			// start value.
			Integer maxSpanEnd = -1;
			Span largerSpan = null;
			for (Span span : spanList) {
				Integer spanEnd = span.getEnd();
				if (spanEnd > maxSpanEnd) {
					maxSpanEnd = spanEnd;
					largerSpan = span;
				} else if (spanEnd.equals(maxSpanEnd)) {
					// spans with the same end but a different type are ambiguous,
					// so none of them is kept
					if (largerSpan != null && !largerSpan.getType().equals(span.getType())) {
						// Once cleared, a later span with a larger end can still be chosen, but
						// another tie at the same end cannot restore the cleared one.
						largerSpan = null;
					}
				}
			}
			// add largest span end to the new list
			if (largerSpan != null) {
				partialRawSpanList.add(largerSpan);
			}
		}
		// check for any overlaps and remove them
		Integer prevEnd = 0;
		// Overlap pass: a span starting before the previous end removes the last kept span and is
		// itself dropped. For example, [0,3) then [2,5) leaves neither.
		for (Span span : partialRawSpanList) {
			Integer start = span.getStart();
			if (start >= prevEnd) {
				finalSpanList.add(span);
			} else if (!finalSpanList.isEmpty()) {
				// If the last kept span was already removed by an earlier overlap, this removes
				// the span before it; nothing is removed when the list is empty.
				finalSpanList.remove(finalSpanList.size() - 1);
			}
			// prevEnd advances even for a dropped span, so a third span overlapping only the
			// dropped one is also treated as an overlap.
			prevEnd = span.getEnd();
		}
		return finalSpanList.toArray(new Span[finalSpanList.size()]);
	}

	@Override
	public void init(Map<String, String> properties, FeatureGeneratorResourceProvider resourceProvider)
			throws InvalidFormatException {

	}

	/**
	 * Joins tokens with single spaces; used only as the cache key for the current sentence.
	 */
	private static String array2String(String[] tokens) {
		StringBuilder builder = new StringBuilder();
		for (String token : tokens) {
			builder.append(token).append(" ");
		}
		String sentence = builder.toString();
		sentence = sentence.trim();
		return sentence;
	}

	@Override
	public void createFeatures(List<String> features, String[] tokens, int index, String[] preds) {

		String currentSentence = array2String(tokens);

		// The dictionary lookup runs once per sentence, not once per token index. The comparison
		// ignores case, so two sentences differing only in case reuse the first sentence's spans.
		if (currentSentence.equalsIgnoreCase(memory) == false) {
			List<Span> rawSpanList = new ArrayList<>();
			for (Map.Entry<DictionaryNameFinder, Double> entry : ConstantDictionary.getConstantDictionaryMap().entrySet()) {
				DictionaryNameFinder dictionaryNameFinder = entry.getKey();
				// Each dictionary finder scans the whole token array; the Double weight in the map
				// is not used here.
				Span[] spanArr = dictionaryNameFinder.find(tokens);
				rawSpanList.addAll(Arrays.asList(spanArr));
			}
			if (!rawSpanList.isEmpty()) {
				dictCombinedSpan = mergeSpans(rawSpanList);
			} else {
				dictCombinedSpan = new Span[0];
			}
		}

		int prevEnd = 0;
		Boolean constFeature = false;
		// Spans are sorted and non-overlapping, so at most one feature is added per index.
		for (Span span : dictCombinedSpan) {
			Integer start = span.getStart();
			Integer end = span.getEnd();
			// Stops early once the index falls in a gap before the next span, since later spans
			// start even further right.
			if ((index > prevEnd) && (index < start) && !start.equals(0)) {
				break;
			}
			// A start token gets the bare span type, not a DICT_ prefix. A one-token span [i,i+1)
			// matches here rather than as END.
			if (index == start) {
				String feature = span.getType();
				features.add(feature);
				constFeature = true;
				break;
			} else if ((index > start) && (index < end - 1)) {
				String feature = "DICT_"+span.getType() + "_CONTINUE";
				features.add(feature);
				constFeature = true;
				break;
			} else if (index == end - 1) {
				String feature = "DICT_"+span.getType() + "_END";
				features.add(feature);
				constFeature = true;
				break;
			}
			prevEnd = end;
		}

		// Updates the cache key after features are built, so the next call on the same sentence
		// skips the lookup.
		memory = currentSentence;
	}

	@Override
	public void updateAdaptiveData(String[] tokens, String[] outcomes) {
	}

	@Override
	public void clearAdaptiveData() {
	}

}
