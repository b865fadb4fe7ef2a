/*
 * Fixed score for partial data matches with equal token counts.
 */
package com.zoho.nlp.matchfinder.data;

public class DataMatcherFinderConstants {

    public static final double DATA_PROBABILITY_PARTIAL_MATCH = 0.6;

}
