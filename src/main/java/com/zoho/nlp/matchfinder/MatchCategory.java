package com.zoho.nlp.matchfinder;

/**
 * This interface is used to maintain different level of MetaDataInfo category
 * for the entity such as EXACT_MATCH, RELATED_EXACT_MATCH and INEXACT_MATCH
 *
 */
public interface MatchCategory {

	/**
	 * Contains the values of MetaDataInfo Category Level
	 * EXACT_MATCH - MetaDataInfo which contains the list having singular exact
	 * match for the entity
	 * 
	 * RELATED_EXACT_MATCH- MetaDataInfo list which contains multiple exact matches
	 * for the entity but they are sufficiently related to the information contained
	 * in the user query
	 * 
	 * INEXACT_MATCH - MetaDataInfo list which contains few level of inexactness
	 * 
	 * @return Weightage of the level of Category 
	 */
	int getMatchCategory();
}
