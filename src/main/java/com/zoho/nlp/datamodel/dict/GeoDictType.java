/*
 * Lists kinds of geographic dictionary entry; country is the only one.
 */
package com.zoho.nlp.datamodel.dict;

public enum GeoDictType {
	COUNTRY;
}
