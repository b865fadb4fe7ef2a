package com.zoho.nlp.engine;

import java.util.Map;

import opennlp.tools.postag.POSModel;
import opennlp.tools.postag.POSTaggerME;

/**
 * Part of speech tagger in Open NLP used to find the parts of speech for every word in the sentence.
 */
public class POSTagger {

  /**
   * Retrieves an array of strings containing POS tags representing the parts of speech.
   * 
   * @param posModel POS model
   * @param tokens array of strings
   * @return an array of strings containing POS tags
   */
  public String[] tag(POSModel posModel, String[] tokens) {
    // A new tagger is built on every call, so one call's tagger is never shared with another.
    POSTaggerME posTagger = new POSTaggerME(posModel);
    return posTagger.tag(tokens);
  }

  /**
   * Retrieves an array of strings containing POS tags representing the parts of speech.
   * 
   * @param posModelMap mapping of POS model types to POS models
   * @param tokens array of strings
   * @return an array of strings containing POS tags
   */
  public String[] tag(Map<Integer,POSModel> posModelMap, String[] tokens) {
    // Looks up the model keyed by POS (0); if the map has no entry for that key, a null model is
    // passed on.
    POSModel posModel = posModelMap.get(POSModelType.POS.getPOSModelType());
    return tag(posModel, tokens);
  }
}
