/*
 * Names which end a factor selects from: the top or the bottom.
 */
package com.zoho.nlp.insights.diagnostic;

public enum DiagnosticFactorTopBot
{
	TOP, BOTTOM;
}
