/*
 * Enumerates five prepositions as constants: IN, AT, ON, BY and FOR.
 */
package com.zoho.nlp.datamodel.data.string;

public enum CriteriaPreposition {
	IN,
	AT,
	ON,
	BY,
	FOR;
	
}
