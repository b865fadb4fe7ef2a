/*
 * Gives the two directions in which results can be ordered.
 */
package com.zoho.nlp.computationengine.dataprocessor.util;

public enum Sort 
{
	ASCENDING,
	DESCENDING;
}
