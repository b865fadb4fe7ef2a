/*
 * Tells a normal query apart from a complex query.
 */
package com.zoho.nlp.raz.dataholder;

public enum RAZQueryType {
	NORMAL, COMPLEX_QUERY
}
