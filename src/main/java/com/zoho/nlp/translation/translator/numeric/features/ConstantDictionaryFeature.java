package com.zoho.nlp.translation.translator.numeric.features;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.Span;
import opennlp.tools.util.featuregen.CustomFeatureGenerator;
import opennlp.tools.util.featuregen.FeatureGeneratorResourceProvider;

public class ConstantDictionaryFeature extends CustomFeatureGenerator {

	private Double dictValue = 1D;
	/**
	 * Last sentence seen; spans are reused while calls keep passing the same sentence, ignoring
	 * case.
	 */
	private String memory;

	/**
	 * Merges the dictionary spans. Among spans sharing a start index the
	 * longest one is kept; if the longest end is shared by spans of different
	 * types, none is kept. When a kept span overlaps the previous one, the
	 * previous one is dropped and the overlapping one is not added.
	 *
	 * Parameters: rawSpanList contains all the dictionary name finder spans.
	 * Returns:  merged list of spans after removing invalid spans.
	 */
	private Span[] mergeSpans(List<Span> rawSpanList){
		List<Span> finalSpanList=  new ArrayList<>();
		HashMap<Integer,List<Span>> startIndexSpanMap = new HashMap<>();

		for (Span span: rawSpanList){
			Integer start =  span.getStart();
			if(startIndexSpanMap.containsKey(start)){
				startIndexSpanMap.get(start).add(span);
			}else{
				List<Span> newSpanList =  new ArrayList<>();
				newSpanList.add(span);
				startIndexSpanMap.put(start , newSpanList);
			}
		}
		List<Integer> keySet = new ArrayList<Integer>(startIndexSpanMap.keySet());
		Collections.sort(keySet);

		List<Span> partialRawSpanList = new ArrayList<>();
		for (Integer key: keySet){
			List<Span> spanList = startIndexSpanMap.get(key);
			// Among spans sharing a start, the one with the greatest end wins. A tie on that end
			// with a different type clears the winner, so that start yields no span.
			Integer maxSpanEnd = -1; Span largerSpan=null;
			for(Span span : spanList){
				Integer spanEnd = span.getEnd();
				if(spanEnd> maxSpanEnd){
					maxSpanEnd= spanEnd;
					largerSpan = span;
				}else if(spanEnd.intValue() == maxSpanEnd.intValue() && largerSpan != null){
					if(! largerSpan.getType().equals(span.getType())) largerSpan = null;
				}
			}
			if(largerSpan != null) partialRawSpanList.add(largerSpan);
		}

		// Spans arrive sorted by start. An overlap removes the last kept span, and prevEnd still
		// moves to the dropped span's end. Example: [0,2), [1,3), [2,4) keeps only [2,4).
		Integer prevEnd = 0;
		for (Span span: partialRawSpanList){
			Integer start = span.getStart();
			if(start>=prevEnd || finalSpanList.isEmpty()) finalSpanList.add(span);
			else finalSpanList.remove(finalSpanList.size()-1);
			prevEnd= span.getEnd();
		}
		return finalSpanList.toArray(new Span[finalSpanList.size()]);
	}

	@Override
	public void init(Map<String, String> properties, FeatureGeneratorResourceProvider resourceProvider)
			throws InvalidFormatException {

	}

	/**
	 * Joins tokens with single spaces to form the cache key for createFeatures.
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

	/**
	 * Merged spans for the sentence in memory; they are shared by every index of that sentence.
	 */
	private Span[] dictCombinedSpan;

	@Override
	public void createFeatures(List<String> features, String[] tokens, int index, String[] preds) {
		// Recomputing only when the text changes relies on the indexes of one sentence arriving
		// one after another.
		String currentSentence = array2String(tokens);
		//The below if condition check whether the span arrays of dictionary name finder has to be recomputed
		if (currentSentence.equalsIgnoreCase(memory) == false) {
			List<Span> rawSpanList = new ArrayList<>();
			for (Map.Entry<DictionaryNameFinder, Double> entry : ConstantDictionary.getConstantDictionaryMap().entrySet()) {
				DictionaryNameFinder dictionaryNameFinder = entry.getKey();
				Span[] spanArr = dictionaryNameFinder.find(tokens);
				rawSpanList.addAll(Arrays.asList(spanArr));
			}
			// merging the raw span list to eliminate invalid values
			if(!rawSpanList.isEmpty()){dictCombinedSpan =mergeSpans(rawSpanList);} else dictCombinedSpan= new Span[0];
		}
		int prevEnd= 0;

		Boolean constFeature= false;
		// Adds at most one dictionary feature (start, continue or end) for the token at index
		for (Span span : dictCombinedSpan) {
			Integer start = span.getStart();
			Integer end = span.getEnd();

			// Stops early when the index lies in a gap before the next span, since spans are
			// sorted and none later can cover it.
			if (index > prevEnd && index < start && start !=0 ) break;
			else if (index == start ) {
				String feature =   span.getType();
				features.add(feature);
				constFeature =true;
				break;
			} else if (index > start && index < end - 1) {
				String feature =  "DICT_" + span.getType() + "_CONTINUE";
				features.add(feature);
				constFeature =true;
				break;
			} else if (index == end - 1) {
				String feature =  "DICT_" + span.getType() + "_END";
				features.add(feature);
				constFeature =true;
				break;
			}
			prevEnd =end;
		}
		// Memory is updated after the loop, so the first token of a new sentence always triggers
		// the recompute above.
		memory = currentSentence;
	}

	@Override
	public void updateAdaptiveData(String[] tokens, String[] outcomes) {

	}

	@Override
	public void clearAdaptiveData() {

	}
}
