/*
 * Explain-by columns are either picked automatically or taken from configuration.
 */
package com.zoho.nlp.insights.trace.stats;

public enum ExplainByColumnMode 
{
	AUTO_PICK, 
	CONFIGURATION;

}
