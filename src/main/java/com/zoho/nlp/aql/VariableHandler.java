/*
 * Resolves a named variable to a string, given a type and hint.
 */
package com.zoho.nlp.aql;

public interface VariableHandler {

	String getVariableValue(String variableName, int type, Object hintOption) throws Exception;
	
}
