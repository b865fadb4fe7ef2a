/*
 * Lists range kinds: above, below, between, or the default range.
 */
package com.zoho.nlp.insights.diagnostic;

public enum DiagnosticNumericdefaultRangeType
{
	ABOVE, BELOW, BETWEEN, DEFAULT_RANGE;
}
