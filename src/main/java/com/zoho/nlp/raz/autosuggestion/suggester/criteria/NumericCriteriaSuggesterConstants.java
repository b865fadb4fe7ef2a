/*
 * Names the fixed words for numeric criteria: above, below, between and the joining word and.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.criteria;

public class NumericCriteriaSuggesterConstants {
	
	public static final String NUMERICCRITERIA_ABOVE="above";
	
	public static final String NUMERICCRITERIA_BELOW="below";
	
	public static final String NUMERICCRITERIA_BETWEEN="between";
	
	public static final String NUMERICCRITERIA_AND="and";

}
