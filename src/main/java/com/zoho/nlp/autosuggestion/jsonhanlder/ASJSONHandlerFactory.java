/*
 * Subclasses return an ASJSONHandlerInterface for a given result-type string.
 */
package com.zoho.nlp.autosuggestion.jsonhanlder;

public abstract class ASJSONHandlerFactory {
	public abstract ASJSONHandlerInterface getInstance(String resultType);
}
