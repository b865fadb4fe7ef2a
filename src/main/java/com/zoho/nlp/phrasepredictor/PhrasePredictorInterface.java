/*
 * Defines the predictor contract used by the cascade, which MarkovPhrasePredictor satisfies as
 * getMarkovNextPhraseFinder shows. Both overloads take an approach, spans, query, partial query,
 * direction, state set and cursor position, and return predictions.
 */
package com.zoho.nlp.phrasepredictor;

import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.wordprediction.QueryCursorPos;
import com.zoho.nlp.wordprediction.datastructure.PredictedWord;
import com.zoho.nlp.wordprediction.datastructure.WordPredictionType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

public interface PhrasePredictorInterface {

  public PredictedWord[] getPredictedPhrases(ASApproach Approach, ASSpan[] asSpan, String query, String partialEnteredQuery, WordPredictionType wordPredictionType, boolean useSupportingTag, Set<String> ndfaStates,
          Boolean useAllSynonymSymbols, QueryCursorPos queryCursorPos) throws IOException, ClassNotFoundException;

  /**
   * Adds a phrase map; the cascade in PhrasePredictor calls this form, while the tail prediction
   * uses the shorter one.
   */
  public PredictedWord[] getPredictedPhrases(ASApproach Approach, ASSpan[] asSpan, String query, String partialEnteredQuery, WordPredictionType wordPredictionType, boolean useSupportingTag,
          Set<String> ndfaStates, Boolean useAllSynonymSymbols, QueryCursorPos queryCursorPos, HashMap<String, String[]> phraseMap) throws IOException, ClassNotFoundException;
}
