package com.zoho.nlp.raz.demo.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.chartnarrationengine.ChartNarration;
import com.zoho.nlp.raz.chartnarrationengine.ChartNarrationHolder;
import com.zoho.nlp.raz.demo.SQLRAZDemoServiceContext;
import com.zoho.nlp.raz.engine.RAZEngine;
import com.zoho.nlp.resource.NLPResourceManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Questions on monthly sales per store (January 2022 to December 2024, region and city in a joined
 * stores table, src/test/resources/store_sales.sql) through the host calls: SQLRAZDemo.interpret
 * and ChartNarration.getNarration. Needs the MySQL/MariaDB server on 127.0.0.1:3306 (user root, no
 * password) and fails without it; needs the models the build trains into resources/models.
 */
public class StoreSalesTest
{
	private static final String DB_URL = "jdbc:mysql://127.0.0.1:3306";
	private static final String DB_NAME = "raz_store_sales_test";

	@BeforeAll
	public static void createDatabase() throws Exception
	{
		try (Connection conn = DriverManager.getConnection(DB_URL + "/", "root", ""); Statement stmt = conn.createStatement())
		{
			stmt.executeUpdate("DROP DATABASE IF EXISTS " + DB_NAME);
			stmt.executeUpdate("CREATE DATABASE " + DB_NAME);
			stmt.execute("USE " + DB_NAME);
			String script = new String(Files.readAllBytes(Paths.get("src/test/resources/store_sales.sql")), StandardCharsets.UTF_8);
			for (String sql : script.replaceAll("(?m)^--.*$", "").split(";"))
			{
				if (!sql.trim().isEmpty())
				{
					stmt.execute(sql);
				}
			}
		}
		NLPResourceManager.getNLPResource().setBasePath(Paths.get("resources").toAbsolutePath().toString());
		assertTrue(SetupRAZAQL.init(DB_URL, "root", ""));
	}

	@Test
	public void monthFilterAndTwoDimensions() throws Exception
	{
		JSONObject march = new JSONArray(SQLRAZDemo.interpret("total sales in march 2024", DB_NAME, false, "default")).getJSONObject(0);
		assertTrue(march.getString("narration").contains("March 2024"), march.toString());
		assertEquals("[[\"9555.00\"]]", march.getJSONObject("value").getJSONArray("data").toString());

		JSONObject byRegionMonth = new JSONArray(SQLRAZDemo.interpret("total sales by region and month", DB_NAME, false, "default")).getJSONObject(0);
		assertTrue(byRegionMonth.getString("narration").contains("region"), byRegionMonth.toString());
		JSONArray series = byRegionMonth.getJSONObject("value").getJSONObject("seriesdata").getJSONArray("chartdata");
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
		Map<String, Boolean> textHasChart = textHasChart(new JSONObject(insights.substring(0, insights.lastIndexOf('}') + 1)));
		String texts = textHasChart.keySet().toString();
		assertTrue(texts.contains("The total sales was unusually high in December 2022 and December 2023."), texts);
		assertFalse(texts.contains("unusually low"), texts);
		// Insight kinds the narration templates were missing for, each with its chart
		String[] expected = { "In the latest month, December 2024, the sales rose for all 3 regions, the most for East (20.18%).",
				"The largest month-over-month rise in sales was in December 2022, both in value (1.82K) and in percent (+20.98%). East contributed the most to the rise.",
				"The sales of West and South move together (1).",
				"The largest month-over-month fall in sales was -13.57% in January 2023, and the largest rise +16.09% in December 2022.",
				"The total sales peaked in December 2024 (4.59K) and was lowest in January 2022 (3.3K), with an average of 3.69K." };
		for (String text : expected)
		{
			assertEquals(Boolean.TRUE, textHasChart.get(text), text + " in " + texts);
		}
	}

	@Test
	public void chartNarrationForHost() throws Exception
	{
		DBDetails dbDetails = new DBDetails(SQLRAZDemo.getDBID(DB_NAME));
		RAZEngine razEngine = new RAZEngine(dbDetails, new SQLRAZDemoServiceContext(SQLRAZDemo.getProperties(DB_NAME)), true);
		razEngine.interpret("total sales by region", null, Language.ENGLISH);
		ChartNarrationHolder holder = new ChartNarration(razEngine.getQueries()[0], dbDetails, new HashMap<>()).getNarration("RAZ", Language.ENGLISH, false, 5);
		assertEquals("Total sales by region. South: 132790. West: 111220. East: 89577. ", holder.getNarration());
		assertFalse(holder.hasMoreData());
	}

	/**
	 * The text of each insight (its tokens joined) and whether it has a pictorial chart.
	 */
	private static Map<String, Boolean> textHasChart(JSONObject insights)
	{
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
					tokens.append(insightVal.getJSONObject(t).optString("token"));
				}
				textHasChart.put(tokens.toString(), insight.has("pictorialval") && insight.getJSONObject("pictorialval").has("chart"));
			}
		}
		return textHasChart;
	}
}
