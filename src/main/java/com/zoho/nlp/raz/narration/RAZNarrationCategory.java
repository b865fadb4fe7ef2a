/*
 * Lists the narration template categories, both single-column kinds and the combined kinds used
 * for multi-part queries.
 */
package com.zoho.nlp.raz.narration;

public enum RAZNarrationCategory {
	MEASURE,
	DIMENSION,
	CRITERIA,							// date, string, num, TopBot
	DATE_CRITERIA,
	NUMERIC_CRITERIA,
	STRING_CRITERIA,
	TOPBOTTOM_CRITERIA,	
	NEGATION,
	MEASURE_CRITERIA,
	DIMENSION_CRITERIA,
	MEASURE_DIMENSION,
	MEASURE_DIMENSION_CRITERIA,
	DATEFUNCTION,
	TREND,
	FORECAST,
	CORRELATION,
	
}
