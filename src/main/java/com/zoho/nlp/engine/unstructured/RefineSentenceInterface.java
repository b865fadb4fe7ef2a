package com.zoho.nlp.engine.unstructured;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.ner.NERAdditionalInformation;

import opennlp.tools.util.Span;

/**
 * Interface for methods which refine the sentence.
 */
public interface RefineSentenceInterface {

	/**
	 * Gets the pre processed tokens and structured pre processed tokens index map pair.
	 *
	 * @param tokenSpans                 the token spans
	 * @param modelAndPatternRegexMatched the model and pattern regex matched
	 * @param nerAdditionalInformation   the ner additional information
	 * @param dbDetails                  the db details
	 * @return the pre processed tokens and structured pre processed tokens index map pair
	 */
	public Pair<String[], BidirectionalMap<Integer, Integer>> getPreProcessedTokensAndStructuredPreProcessedTokensIndexMapPair(Span[] tokenSpans, String[] modelAndPatternRegexMatched, NERAdditionalInformation nerAdditionalInformation, DBDetails dbDetails);

}
