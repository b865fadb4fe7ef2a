package com.zoho.nlp.matchfinder;

import java.io.Serializable;

/**
 * Enum Class which contains set of TreeType (Data Structures) Used for finder
 *
 */
public enum FinderTreeType implements Serializable {
	/**
	 * Serializable is already implied for every enum.
	 */
	TRIE, TERNARY
}
