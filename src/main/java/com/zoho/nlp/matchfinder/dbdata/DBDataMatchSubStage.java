/*
 * Splits match stages into actual-data and synonym variants, with a single fuzzy stage.
 */
package com.zoho.nlp.matchfinder.dbdata;

public enum DBDataMatchSubStage {
	DATA_ACTUAL_DIRECT,
	DATA_SYNONYM_DIRECT,
	DATA_ACTUAL_STEMMED,
	DATA_SYNONYM_STEMMED,
	DATA_ACTUAL_PARTIAL,
	DATA_SYNOYM_PARTIAL,
	DATA_FUZZY,
}
