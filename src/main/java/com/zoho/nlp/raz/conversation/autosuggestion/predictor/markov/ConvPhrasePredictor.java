package com.zoho.nlp.raz.conversation.autosuggestion.predictor.markov;

import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.phrasepredictor.PhrasePredictor;
import com.zoho.nlp.wordprediction.datastructure.PredictedWord;

import java.util.List;

/**
 * Phrase predictor of the conversation flow: Markov predictions only, with no NDFA predictor and
 * no rules on the predicted words.
 */
public class ConvPhrasePredictor extends PhrasePredictor {

	public ConvPhrasePredictor(Boolean enableNDFA, ConvMarkovPhrasePredictor markovNextPhraseFinder) {
		super(enableNDFA, markovNextPhraseFinder, null);
	}

	@Override
	public PredictedWord[] applyRulesOnNextWord(List<PredictedWord> predictedWords, String query, ASSpan[] asSpan) {
		// Returns the predictions in list order, unfiltered. An empty list gives an empty array.
		return predictedWords.toArray(new PredictedWord[predictedWords.size()]);
	}

}
