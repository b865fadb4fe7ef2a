/*
 * Four priority levels for columns, with DEFAULT as a separate level.
 */
package com.zoho.nlp.datamodel.meta;

public enum ColumnPriority {
	
	HIGH, MEDIUM, LOW, DEFAULT;

}
