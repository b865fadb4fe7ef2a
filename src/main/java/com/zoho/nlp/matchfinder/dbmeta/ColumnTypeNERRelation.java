/*
 * Three outcomes: match, mismatch, or not applicable.
 */
package com.zoho.nlp.matchfinder.dbmeta;

public enum ColumnTypeNERRelation
{
	MATCH, NOT_APPLICABLE, MISMATCH
}
