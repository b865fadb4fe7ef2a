/*
 * Match strength of a mapper combination: direct, stemmed or partial.
 */
package com.zoho.nlp.ranking.datamodel;

public enum MapperCombinationMatchStage {
	DIRECT,
	STEMMED,
	PARTIAL;
}
