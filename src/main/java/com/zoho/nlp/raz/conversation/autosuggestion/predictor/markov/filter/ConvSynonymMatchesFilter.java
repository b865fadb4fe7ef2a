/*
 * Narrows Markov next-word predictions to words that either start with the typed match string or
 * are keys in a synonym map, and drops any whitelisted word. It then rewrites predicted templates
 * by swapping a leading synonym key for its chosen pattern text. filterPredictedWords builds
 * dictionaryMap lazily from the conversation synonym dictionary, so updatePredictedTemplates
 * rewrites nothing until filterPredictedWords has filled the map on this instance. Once the map
 * holds an entry it is not rebuilt, even if the match string changes.
 */
package com.zoho.nlp.raz.conversation.autosuggestion.predictor.markov.filter;

import com.zoho.nlp.conversation.model.ConversationDictionary;
import com.zoho.nlp.dictionary.DictionaryHandler;
import com.zoho.nlp.dictionary.SynonymDictionary;
import com.zoho.nlp.wordprediction.datastructure.PredictedWord;
import com.zoho.nlp.wordprediction.markov.datastructure.PredictedWordWithProb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

public class ConvSynonymMatchesFilter extends MarkovNextWordFilter {

	/**
	 * Maps a dictionary key to the text of its first pattern that starts with the match string;
	 * insertion order fixes the order in which updatePredictedTemplates applies rewrites.
	 */
	private Map<String, String> dictionaryMap = new LinkedHashMap<>();
	private SynonymDictionary dictionary = DictionaryHandler.getSynonymDictionary(ConversationDictionary.CONVERSATION_SYNONYM);
	 
	public ConvSynonymMatchesFilter(String stringToMatch, Set<String> whiteListedTemplates) {
		super(stringToMatch, whiteListedTemplates);
	}

	@Override
	public PredictedWordWithProb[] filterPredictedWords(PredictedWordWithProb[] predictedWords) {
		// Synonym Matches
			if (dictionary != null && dictionaryMap.isEmpty()) {
				// Runs only while the map is empty, so if no pattern matched on one call the scan
				// is repeated on the next.
				dictionary.getPatternMap().forEach((k, v) -> {
					// Only the first pattern in the array whose text starts with the match string
					// is kept; later matching patterns for the same key are ignored.
					Pattern pattern = Arrays.stream(v).filter(p -> p.pattern().startsWith(getStringToMatch())).findFirst().orElse(null);
					// A key equal to its own pattern text is skipped, since rewriting it would
					// give the same word.
					if (pattern != null && !Objects.equals(k, pattern.pattern())) {
						dictionaryMap.put(k, pattern.pattern());
					}
				});
			}
			
			// A null array returns null; otherwise a new array keeps words that are synonym keys
			// or start with the match string and are not in the whitelist.
			return predictedWords != null ? Arrays.stream(predictedWords).filter(pw -> {
				String predicted = pw.getPredictedWord();
				return (dictionaryMap.keySet().contains(predicted) || predicted.startsWith(getStringToMatch()))
						&& !getWhiteListedTemplates().contains(predicted);
						
			}).toArray(PredictedWordWithProb[]::new) : null;
	}

	@Override
	public ArrayList<PredictedWord> updatePredictedTemplates(ArrayList<PredictedWord> predictedTemplateList) {
		// Synonym Matches
		predictedTemplateList.forEach(pw -> {
			String predicted = pw.getPredictedWord();
			dictionaryMap.forEach((k, v) -> {
				// The test and the rewrite both use the word read before the loop, so when several
				// keys match, the last key in map order decides the result; replaceFirst treats
				// the key as a regular expression.
				if (predicted.startsWith(k)) {
					pw.setPredictedWord(predicted.replaceFirst(k, v));
				}
			});
		});
		return predictedTemplateList;
	}

}
