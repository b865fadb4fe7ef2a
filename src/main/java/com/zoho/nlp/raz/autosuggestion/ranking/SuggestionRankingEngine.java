/*
 * Declares a public class with no fields or methods, so it carries no behavior.
 */
package com.zoho.nlp.raz.autosuggestion.ranking;

public class SuggestionRankingEngine {


	
}
