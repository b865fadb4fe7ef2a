/*
 * Declares two abstract date steps: converting a millisecond string to text, and building an
 * SQLite expression for a column.
 */
package com.zoho.nlp.computationengine.configuration;

import com.zoho.nlp.exception.NLPException;

public abstract class DateOperation {
	
	public abstract String convert(String timeInMillis, CEConfiguration cNEngineConfiguration) throws NLPException;
	
	public abstract String getSqliteFunction(String columnName, CEConfiguration cNEngineConfiguration);

}
