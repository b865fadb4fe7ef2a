/*
 * Holds fixed weights for scoring data matches: a probability for each match kind, and two factors
 * that split a combined score between the match stage and the probability.
 */
package com.zoho.nlp.matchfinder.dbdata;

public class DBDataConstants {

	public static final Double DATA_PROBABILITY_DIRECT_DATA = 1.0;

	/**
	 * For direct, stemmed and synonym matches, the unordered weight is 0.05 below the ordered one:
	 * 1.0 to 0.95, 0.9 to 0.85 and 0.95 to 0.9.
	 */
	public static final Double DATA_PROBABILITY_DIRECT_DATA_UNORDERED = 0.95;

	public static final Double DATA_PROBABILITY_STEMMED_DATA = 0.9;

	public static final Double DATA_PROBABILITY_STEMMED_DATA_UNORDERED = 0.85;

	public static final Double DATA_PROBABILITY_SYNONYM_DATA = 0.95;

	public static final Double DATA_PROBABILITY_SYNONYM_DATA_UNORDERED = 0.9;

	public static final Double DATA_PROBABILITY_SYNONYM_STEMMED_DATA = 0.8;

	public static final Double DATA_PROBABILITY_SYNONYM_STEMMED_DATA_UNORDERED = 0.85;

	public static final Double DATA_PROBABILITY_FUZZY_DATA = 0.6;
	/*
	 * The match stage and the probability each contribute half.
	 */
	public static final Double DATA_STAGE_CONTRIBUTION = 0.5;

	public static final Double DATA_PROBABILITY_CONTRIBUTION = 0.5;

}
