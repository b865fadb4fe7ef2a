/*
 * Lists the eighteen fixed kinds of value a column can hold.
 */
package com.zoho.nlp.matchfinder.dbmeta;

public enum ColumnType
{
	DURATION, PLAIN, MULTI_LINE, EMAIL, URL, AUTO, NUMBER, POSITIVE_NUMBER, DECIMAL_NUMBER, CURRENCY, PERCENT, GEO, DATE, BOOLEAN, PERSON, ORG, ENUM, NO_TYPE
}
