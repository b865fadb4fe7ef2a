package com.zoho.nlp.raz.demo.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.chartnarrationengine.ChartNarration;
import com.zoho.nlp.raz.chartnarrationengine.ChartNarrationHolder;
import com.zoho.nlp.raz.complexqueries.ComplexQueriesTestDatabase;
import com.zoho.nlp.raz.demo.SQLRAZDemoServiceContext;
import com.zoho.nlp.raz.engine.RAZEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Questions on monthly sales per store (January 2022 to December 2024, region and city in a joined
 * stores table, src/test/resources/complex_queries_sales.sql: West sales x4 in July 2023, East sales
 * x0.2 in March 2024) through the host calls: SQLRAZDemo.interpret and ChartNarration.getNarration.
 * Needs the MySQL/MariaDB server of SalesTestDatabase and fails without it; needs the models the
 * build trains into resources/models.
 */
public class StoreSalesTest
{
	/**
	 * The database is shared with the complex-queries tests and made from the same script.
	 */
	private static final String DB_NAME = ComplexQueriesTestDatabase.DB_NAME;

	/**
	 * Made once for both tests; chartNarrationForHost makes nothing of its own.
	 */
	@BeforeAll
	public static void createDatabase() throws Exception
	{
		ComplexQueriesTestDatabase.create();
	}

	@Test
	public void monthFilterAndTwoDimensions() throws Exception
	{
		JSONObject march = new JSONArray(SQLRAZDemo.interpret("total sales in march 2024", DB_NAME, false, "default")).getJSONObject(0);
		assertTrue(march.getString("narration").contains("March 2024"), march.toString());
		// The March 2024 total is given as text with two decimals.
		assertEquals("[[\"9808.00\"]]", march.getJSONObject("value").getJSONArray("data").toString());

		JSONObject byRegionMonth = new JSONArray(SQLRAZDemo.interpret("total sales by region and month", DB_NAME, false, "default")).getJSONObject(0);
		assertTrue(byRegionMonth.getString("narration").contains("region"), byRegionMonth.toString());
		JSONArray series = byRegionMonth.getJSONObject("value").getJSONObject("seriesdata").getJSONArray("chartdata");
		// Four series, one per region, each with 36 points, January 2022 to December 2024.
		assertEquals(4, series.length(), series.toString());
		for (int s = 0; s < series.length(); s++)
		{
			JSONArray points = series.getJSONObject(s).getJSONArray("data").getJSONArray(0);
			assertEquals(36, points.length(), points.toString());
			for (int p = 0; p < points.length(); p++)
			{
				assertEquals(0, points.getJSONArray(p).getLong(0) % 1000, points.toString());
			}
		}
		String insights = byRegionMonth.getString("insights");
		// Text follows the JSON of the insights, so only the part up to the last "}" is parsed.
		Map<String, Boolean> textHasChart = textHasChart(new JSONObject(insights.substring(0, insights.lastIndexOf('}') + 1)));
		String texts = textHasChart.keySet().toString();
		// Only the West spike of July 2023 and the East drop of March 2024 are unusual, in the total and
		// in their region; no ordinary month such as January 2024
		List<String> unusual = new ArrayList<>();
		for (String text : textHasChart.keySet())
		{
			if (text.contains("unusual"))
			{
				unusual.add(text);
			}
		}
		// Order matters: the map keeps the order in which the insights come.
		assertEquals(Arrays.asList("The total sales was unusually low in March 2024 and unusually high in July 2023.", "The total sales was unusually high in July 2023.",
				"The total sales was unusually low in March 2024."), unusual, texts);
		// Insight kinds the narration templates were missing for, each with its chart
		String[] expected = { "In the latest month, December 2024, the sales rose for all 4 regions, the most for East (1.02%).",
				"The largest month-over-month rise in sales was in July 2023, both in value (8.43K) and in percent (+74.21%). West contributed the most to the rise.",
				"The sales of South and North move together (1).",
				"The largest month-over-month fall in sales was -79.77% in March 2024, and the largest rise +405.58% in April 2024.",
				"The total sales peaked in December 2024 (2.96K) and was lowest in March 2024 (538), with an average of 2.5K.",
				// the trend of a region (the map keeps the last insight of a text, East's)
				"sales shows an upward trend." };
		for (String text : expected)
		{
			// TRUE only when the text is present and has a chart; a missing text gives null, a
			// text without a chart FALSE.
			assertEquals(Boolean.TRUE, textHasChart.get(text), text + " in " + texts);
		}
		// Among the bar charts, whose series textHasChart checks, the highest and lowest region and the
		// largest month-over-month and year-over-year changes
		assertTrue(insights.split("\"visualType\":\"BAR\"", -1).length - 1 >= 4, insights);
	}

	@Test
	public void chartNarrationForHost() throws Exception
	{
		// Uses the database made in createDatabase.
		DBDetails dbDetails = new DBDetails(SQLRAZDemo.getDBID(DB_NAME));
		RAZEngine razEngine = new RAZEngine(dbDetails, new SQLRAZDemoServiceContext(SQLRAZDemo.getProperties(DB_NAME)), true);
		razEngine.interpret("total sales by region", null, Language.ENGLISH);
		ChartNarrationHolder holder = new ChartNarration(razEngine.getQueries()[0], dbDetails, new HashMap<>()).getNarration("RAZ", Language.ENGLISH, false, 5);
		// The regions come highest first: 113580 > 107490 > 106380 > 89828.
		assertEquals("Total sales by region. South: 113580. West: 107490. North: 106380. East: 89828. ", holder.getNarration());
		// All four regions are narrated, so nothing is left for a further page.
		assertFalse(holder.hasMoreData());
	}

	/**
	 * The text of each insight (its tokens joined) and whether it has a pictorial chart. The series of
	 * a bar chart must be bars.
	 */
	private static Map<String, Boolean> textHasChart(JSONObject insights)
	{
		// A LinkedHashMap keeps insight order; a repeated text keeps the value of its last
		// insight.
		Map<String, Boolean> textHasChart = new LinkedHashMap<>();
		JSONArray groups = insights.getJSONArray("Insights");
		for (int g = 0; g < groups.length(); g++)
		{
			JSONArray values = groups.getJSONObject(g).getJSONArray("InsightValues");
			for (int v = 0; v < values.length(); v++)
			{
				JSONObject insight = values.getJSONObject(v);
				StringBuilder tokens = new StringBuilder();
				JSONArray insightVal = insight.getJSONArray("insightval");
				for (int t = 0; t < insightVal.length(); t++)
				{
					// optString gives "" for an entry without a token, so such an entry adds
					// nothing to the text.
					tokens.append(insightVal.getJSONObject(t).optString("token"));
				}
				// pictorialval is optional, and a pictorialval without a chart also counts as no
				// chart.
				JSONObject chart = insight.has("pictorialval") ? insight.getJSONObject("pictorialval").optJSONObject("chart") : null;
				if (chart != null && chart.optString("visualType").equals("BAR"))
				{
					JSONArray series = chart.getJSONObject("seriesdata").getJSONArray("chartdata");
					for (int s = 0; s < series.length(); s++)
					{
						// Every series of a bar chart is checked here while the map is filled.
						assertEquals("bar", series.getJSONObject(s).getString("type"), chart.toString());
					}
				}
				textHasChart.put(tokens.toString(), chart != null);
			}
		}
		return textHasChart;
	}
}
