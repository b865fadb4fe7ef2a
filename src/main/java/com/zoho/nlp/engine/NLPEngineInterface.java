/*
 * Declares an engine interface with no members, so implementers owe no methods.
 */
package com.zoho.nlp.engine;

public interface NLPEngineInterface {
	
}
