/*
 * Narrows a fixed list of starter phrases to those that begin with what the user has typed so far.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.starters;

import com.zoho.nlp.raz.autosuggestion.phrasepredictor.RAZTemplateConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggester for starter words. 
 *
 */


public class StartersSuggester {

	/**
	 * Returns the initial starter words
	 */
	public static String[] getInitialStarters(String partialEnteredQuery) {
		
		//Null query returns all default starters.
		if (partialEnteredQuery == null) {
			// The shared constant array itself is returned here, not a copy.
			return RAZTemplateConstants.DEFAULT_INITIAL_STARTERS;
		}

		List<String> initialStarters = new ArrayList<String>();

		for (int i = 0 ; i < RAZTemplateConstants.DEFAULT_INITIAL_STARTERS.length ; i++) {
			// The match is a case-sensitive prefix test, and an empty query matches every starter;
			// the result keeps the constants' order and is empty when nothing matches.
			if (RAZTemplateConstants.DEFAULT_INITIAL_STARTERS[i].startsWith(partialEnteredQuery)) {
				initialStarters.add(RAZTemplateConstants.DEFAULT_INITIAL_STARTERS[i]);
			}
		}
		
		return initialStarters.toArray(new String[initialStarters.size()]);
	}
}
