/*
 * Names the stages a data match can come from: direct, stemmed, partial, fuzzy, and MISC.
 */
package com.zoho.nlp.matchfinder.dbdata;

import com.zoho.nlp.matchfinder.MatchStage;

import java.io.Serializable;

public enum DBDataMatchStage implements Serializable, MatchStage{
	DATA_ACTUAL_DIRECT,
	DATA_ACTUAL_STEMMED,
	DATA_ACTUAL_PARTIAL,
	DATA_ACTUAL_FUZZY,
	MISC
}
