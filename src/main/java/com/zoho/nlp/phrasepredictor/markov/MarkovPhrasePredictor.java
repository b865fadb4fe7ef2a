/*
 * Predicts next or previous phrases by handing the query to a Markov word predictor chosen for the
 * autosuggest approach. Both overloads follow the same path: pick a whitelist of end entities from
 * the prediction direction, fetch the model through the engine's Markov model factory, then pass
 * the query, the partial input, the whitelist and the duplicate-merging flag to it. The predicted
 * words come back unchanged.
 */
package com.zoho.nlp.phrasepredictor.markov;

import com.zoho.nlp.autosuggestion.ASEngineAPI;
import com.zoho.nlp.autosuggestion.ASEngineAPIFactory;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.phrasepredictor.ASApproach;
import com.zoho.nlp.phrasepredictor.PhrasePredictorInterface;
import com.zoho.nlp.phrasepredictor.PhrasePredictorUtil;
import com.zoho.nlp.wordprediction.QueryCursorPos;
import com.zoho.nlp.wordprediction.datastructure.PredictedWord;
import com.zoho.nlp.wordprediction.datastructure.WordPredictionType;
import com.zoho.nlp.wordprediction.markov.MarkovWordPredictor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Logger;

public class MarkovPhrasePredictor implements PhrasePredictorInterface {

	public static final Logger LOGGER = Logger.getLogger(MarkovPhrasePredictor.class.getName());

	@Override
	public PredictedWord[] getPredictedPhrases(ASApproach asApproach, ASSpan[] alreadyIdentifiedTemplates,
			String nlQuery, String partialEnteredQuery, WordPredictionType wordPredictionType,
			boolean combineDuplicateService, Set<String> ndfaNonTagTemplates,
			Boolean considerAllRootTemplateSynonyms, QueryCursorPos queryCursorPos) throws IOException, ClassNotFoundException {

		// The prediction direction decides which whitelist limits the entities a prediction may
		// end on.
		Set<String> whiteListedEndEntities = getWhiteListedTemplates(wordPredictionType);

		ASEngineAPI aSEngineAPI = ASEngineAPIFactory.getASEngineAPIImpl();

		// The factory comes from the engine implementation, which decides the mapping; for
		// example, DefaultMarkovModelFactory sends unknown approaches to the creamy model.
		MarkovWordPredictor markovWordPredictor = aSEngineAPI.getMarkovModelFactory().getMarkovModel(asApproach);

		// combineDuplicateService is passed through as given, so any merging of duplicates happens
		// inside the predictor.
		PredictedWord[] predictedWords = markovWordPredictor.getPredictedWords(nlQuery, wordPredictionType,
				partialEnteredQuery, whiteListedEndEntities, combineDuplicateService);

		return predictedWords;
	}

	protected Set<String> getWhiteListedTemplates(WordPredictionType wordPredictionType) {
		// Only next-word prediction uses the next-word set; every other prediction type gets the
		// previous-word whitelist.
		if (wordPredictionType == WordPredictionType.NEXT_WORD_PREDICTION) {
			return PhrasePredictorUtil.getNextWordWhitelistedSet();
		}
		return PhrasePredictorUtil.getPrevWordWhitelistedSet();
	}
	
	@Override
	public PredictedWord[] getPredictedPhrases(ASApproach asApproach, ASSpan[] alreadyIdentifiedTemplates,
			String nlQuery, String partialEnteredQuery, WordPredictionType wordPredictionType,
			boolean combineDuplicateService, Set<String> ndfaNonTagTemplates,
			Boolean considerAllRootTemplateSynonyms, QueryCursorPos queryCursorPos,
			HashMap<String, String[]> tagContentSynonyms) throws IOException, ClassNotFoundException {
		
		// This follows the same steps as the overload above, with tagContentSynonyms as an extra
		// parameter.
		Set<String> whiteListedEndEntities = getWhiteListedTemplates(wordPredictionType);

		ASEngineAPI aSEngineAPI = ASEngineAPIFactory.getASEngineAPIImpl();

		MarkovWordPredictor markovWordPredictor = aSEngineAPI.getMarkovModelFactory().getMarkovModel(asApproach);
        
		// The predictor's array is returned directly, without further filtering.
		return markovWordPredictor.getPredictedWords(nlQuery, wordPredictionType,
				partialEnteredQuery, whiteListedEndEntities, combineDuplicateService);
	}

}
