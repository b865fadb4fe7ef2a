/*
 * Declares three constants that carry no fields or methods of their own.
 */
package com.zoho.nlp.raz.datamodel.meta;

public enum ColumnTypeNERRelation 
{
	MATCH,
	NOT_APPLICABLE,
	MISMATCH,
	;
}
