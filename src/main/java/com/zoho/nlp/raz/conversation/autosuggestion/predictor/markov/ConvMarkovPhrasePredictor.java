package com.zoho.nlp.raz.conversation.autosuggestion.predictor.markov;

import com.zoho.nlp.phrasepredictor.markov.MarkovPhrasePredictor;

/**
 * Markov phrase predictor of the conversation flow. The model comes from the engine's Markov model
 * factory, which picks ConvMarkovModel while the conversation flag is set.
 */
public class ConvMarkovPhrasePredictor extends MarkovPhrasePredictor {

}
