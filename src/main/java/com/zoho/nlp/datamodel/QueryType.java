/*
 * Lists four ways to compare text: equals, starts with, ends with and contains.
 */
package com.zoho.nlp.datamodel;

public enum QueryType {
	EQUALS,STARTS_WITH, ENDS_WITH, CONTAINS;
}
