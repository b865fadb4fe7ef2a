/*
 * Lists the value types and comparison kinds that a FilterColumn holds as its filter type.
 */
package com.zoho.nlp.computationengine.dataprocessor.util;

public enum FilterType 
{
	INTEGER,
	FLOAT,
	DOUBLE,
	LONG,
	DATE,
	STRING,
	EQUAL,
	NOT_EQUAL,
	IS_NULL,
	NOT_NULL,
	GREATER_THAN,
	GREATER_THAN_OR_EQUAL,
	LESS_THAN,
	LESS_THAN_OR_EQUAL
}
