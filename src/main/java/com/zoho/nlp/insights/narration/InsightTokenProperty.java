/*
 * Adds an insight narration type, with a plain getter and setter, to the narrator token properties
 * it inherits.
 */
package com.zoho.nlp.insights.narration;

import com.zoho.nlp.narration.xml.core.NarratorTokenProperty;

public class InsightTokenProperty extends NarratorTokenProperty
{

	private InsightNarrationType insightNarrationType;

	public InsightNarrationType getInsightNarrationType()
	{
		return insightNarrationType;
	}

	public void setInsightNarrationType(InsightNarrationType insightNarrationType)
	{
		this.insightNarrationType = insightNarrationType;
	}
}
