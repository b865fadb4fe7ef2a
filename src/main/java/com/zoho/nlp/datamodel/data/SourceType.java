/*
 * Labels a source as primary or secondary; the constants carry no data or behaviour.
 */
package com.zoho.nlp.datamodel.data;

public enum SourceType {
	PRIMARY,
	SECONDARY
}
