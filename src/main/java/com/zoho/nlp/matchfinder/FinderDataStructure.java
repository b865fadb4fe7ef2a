package com.zoho.nlp.matchfinder;

/**
 * Enum Class which contains set of TreeType (Data Structures) Used for finder
 *
 */
public enum FinderDataStructure {
	/**
	 * Same constants as FinderTreeType.
	 */
	TRIE, TERNARY
}
