/*
 * Tests the text of a diagnostic result, the preferred categories of its configuration and the
 * key-driver table of the diagnostic visualization. The table tests run their build inside
 * withTableTemplates. It uses EnglishTemplatesInCache to put plain English templates for each
 * table column and title into the insight narration handler's cache, so the build finds a template
 * without loading template files. The cache entry is restored once the build returns or throws.
 */
package com.zoho.nlp.insights.diagnostic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencerData;
import com.zoho.nlp.insights.diagnostic.category.DiagnosticPreferredCategory;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.insightdata.KeyIFChangeOverPreviousDateInsight;
import com.zoho.nlp.insights.insightdata.KeyInfCausalValueInsight;
import com.zoho.nlp.insights.narration.xml.EnglishTemplatesInCache;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.narration.xml.MetaSets;
import com.zoho.nlp.narration.xml.TemplateInfo;
import com.zoho.nlp.visualization.diagnostics.engine.DiagnosticVisualizationEngine;
import com.zoho.nlp.visualization.diagnostics.response.PercentChangeRecentPeriodResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.json.JSONObject;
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

	/**
	 * A causal-value driver next to a change driver: each driver row keeps its own figures, and the
	 * change driver's row is not dropped.
	 */
	@Test
	public void keyDriversTableKeepsEachDriverWithItsOwnFigures() throws Exception
	{
		DiagnosticIOConf conf = new DiagnosticIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getTimeZone("UTC"));
		InsightMeasure sales = new InsightMeasure(1L, 1L, 1L, "orders", "sales", ColumnType.CURRENCY, Function.SUM);
		InsightDimension region = new InsightDimension(1L, 1L, 2L, "orders", "region", ColumnType.PLAIN, null);
		InsightDimension orderDate = new InsightDimension(1L, 1L, 3L, "orders", "order_date", ColumnType.DATE, null);
		// The change driver is for region value East; the test expects the impact cell of East's
		// row to read 40.0.
		DiagnosticID change = new KeyIFChangeOverPreviousDateInsight(0.5, sales, orderDate, region, "120", "80", "40", "100", "50", "40", "1700000000000", "1690000000000", "East", null, conf);
		// The causal driver is for region value North; its row is expected to show - as its
		// impact, not a figure taken from the change driver.
		DiagnosticID causal = new KeyInfCausalValueInsight(sales, 0.8, new KeyInfluencer(sales, region, new KeyInfluencerData("North"), 0.8, 1.0), conf);

		// The path diagnostic, drivers, rowDetails leads to an object holding one entry per driver
		// row.
		JSONObject rows = withTableTemplates(() -> new DiagnosticVisualizationEngine(new DiagnosticID[] {change, causal}, null).toJSON())
				.getJSONObject("diagnostic").getJSONObject("drivers").getJSONObject("rowDetails");

		// A count of one would mean a driver was dropped; the full rows JSON is the failure
		// message.
		assertEquals(2, rows.length(), rows.toString());
		for (String key : rows.keySet())
		{
			JSONObject row = rows.getJSONObject(key);
			// Column 3 holds the impact under percentVal.value and column 1 the category name;
			// toString lets a number and a string both compare against the expected text.
			String impact = row.getJSONObject("3").getJSONObject("percentVal").get("value").toString();
			// Row keys come in no fixed order, so the expected impact is chosen per row from its
			// category name.
			assertEquals(row.getJSONObject("1").getString("categoryName").equals("East") ? "40.0" : "-", impact, rows.toString());
		}
	}

	/**
	 * With no driver insight there is no key-driver table.
	 */
	@Test
	public void keyDriversOfNoInsightIsEmpty() throws Exception
	{
		// An empty insight array must give an empty JSON object rather than null or an exception.
		assertEquals("{}", withTableTemplates(() -> new PercentChangeRecentPeriodResponse().getKeyDrivers(new DiagnosticID[0])).toString());
	}

	/**
	 * Runs the build with plain English templates for the diagnostic table put into the insight
	 * template cache; the cache is restored afterwards.
	 */
	private static JSONObject withTableTemplates(Callable<JSONObject> build) throws Exception
	{
		// Each template's text is its own sub-category name, stored under a null MetaSets key.
		Map<String, Map<MetaSets, TemplateInfo>> subCategories = new HashMap<>();
		for (String subCategory : new String[] {"DIAGNOSTIC_TABLE_COL1", "DIAGNOSTIC_TABLE_COL2_CASE1", "DIAGNOSTIC_TABLE_COL3_CASE1", "DIAGNOSTIC_TABLE_TITLE_CASE1", "DIAGNOSTIC_TABLE_TITLE_CASE2"})
		{
			subCategories.put(subCategory, new HashMap<>(Collections.singletonMap((MetaSets) null, new TemplateInfo(subCategory, false))));
		}
		Map<String, Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>>> templates = new HashMap<>();
		// The nesting is service name DEFAULT, then language, then category
		// DIAGNOSTIC_TABLE_DETAILS, then sub-category, then meta sets.
		templates.put("DEFAULT", Collections.singletonMap(Language.ENGLISH, Collections.singletonMap("DIAGNOSTIC_TABLE_DETAILS", subCategories)));
		// The handler class chooses which cache is replaced; only its English entry is swapped.
		return EnglishTemplatesInCache.call(InsightNarrationTemplatesHandler.class, templates, build);
	}
}
