package com.zoho.nlp.insights.diagnostic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.diagnostic.category.DiagnosticPreferredCategory;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;

import java.util.TimeZone;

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

	/**
	 * The preferred categories a caller gives the configuration are the ones it keeps.
	 */
	@Test
	public void configurationKeepsThePreferredCategories()
	{
		DiagnosticPreferredCategory preferred = new DiagnosticPreferredCategory();
		assertSame(preferred, new DiagnosticIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getTimeZone("UTC"), preferred).getInsightsPreferredCategory());
	}
}
