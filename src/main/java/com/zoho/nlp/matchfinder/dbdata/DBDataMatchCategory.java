/*
 * Lists data match categories as combinations of synonym, split, stemmed and fuzzy variants on a
 * plain data match, each with a fixed integer code from 0 to 15.
 */
package com.zoho.nlp.matchfinder.dbdata;

import com.zoho.nlp.matchfinder.MatchCategory;

import java.io.Serializable;

public enum DBDataMatchCategory implements Serializable, MatchCategory {

	DATA(0), DATA_STEMMED(1), DATA_SYNONYM(2), DATA_SYNONYM_STEMMED(3), DATA_SPLIT(4), DATA_SPLIT_STEMMED(5),
	DATA_SYNONYM_SPLIT(6), DATA_SYNONYM_SPLIT_STEMMED(7), DATA_FUZZY(8), DATA_SYNONYM_FUZZY(9), DATA_SPLIT_FUZZY(10),
	DATA_SYNONYM_SPLIT_FUZZY(11), DATA_STEMMED_FUZZY(12), DATA_SYNONYM_STEMMED_FUZZY(13), DATA_SPLIT_STEMMED_FUZZY(14),
	DATA_SYNONYM_SPLIT_STEMMED_FUZZY(15);

	private int dbDataMatchCategory;

	DBDataMatchCategory(int metaTypeVal) {
		this.dbDataMatchCategory = metaTypeVal;
	}

	/**
	 * Returns the code set in the constructor, so it stays the same even if the constants are
	 * reordered.
	 */
	@Override
	public int getMatchCategory() {
		return dbDataMatchCategory;
	}
}
