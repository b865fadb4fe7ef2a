package com.zoho.nlp.insights.diagnostic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;

import org.junit.jupiter.api.Test;

public class DiagnosticInsightsTest
{
	/**
	 * Nothing sets the narration JSON of a diagnostic result, so its text is empty.
	 */
	@Test
	public void insightTextWithoutNarrationIsEmpty()
	{
		assertEquals("", new DiagnosticInsights(new DiagnosticID[0]).getInsightInStr());
	}
}
