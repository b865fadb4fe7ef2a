/*
 * Each test runs SQLRAZDemo.interpret end to end against a database built by SalesTestDatabase: it
 * creates the database, points the NLP resources at ./resources, initialises SetupRAZAQL with the
 * server credentials, then parses the returned JSON string as an array and checks its first
 * answer. With the flag false an answer carries chart values, a narration and an insights string;
 * with it true it carries AQL and DATA. The second test builds its own database from
 * long_remark.sql and calls SQLRAZDemo.updateDataBases after creating it and before init.
 */
package com.zoho.nlp.raz.demo.standalone;

import static com.zoho.nlp.raz.demo.SalesTestDatabase.DB_NAME;
import static com.zoho.nlp.raz.demo.SalesTestDatabase.DB_URL;
import static com.zoho.nlp.raz.demo.SalesTestDatabase.PASSWORD;
import static com.zoho.nlp.raz.demo.SalesTestDatabase.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.raz.demo.SalesTestDatabase;
import com.zoho.nlp.resource.NLPResourceManager;

import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Asks questions through the library call a UI uses: chart data, the question's narration and the
 * descriptive insights with their narration, and the automation output (AQL and data). Needs a
 * MySQL/MariaDB server (system properties raz.test.dbURL, raz.test.user, raz.test.password; default
 * a local root without password) and the models the build trains into resources/models.
 */
public class SQLRAZDemoTest
{
	@Test
	public void chartNarrationAndInsights() throws Exception
	{
		// The database is dropped and rebuilt from sales.sql on every run, so the figures asserted
		// below do not depend on earlier runs.
		SalesTestDatabase.create();
		// The path is resolved against the working directory, so the test has to run from the
		// directory that holds resources.
		NLPResourceManager.getNLPResource().setBasePath(Paths.get("resources").toAbsolutePath().toString());
		// A false return fails the test here, before any question is asked.
		assertTrue(SetupRAZAQL.init(DB_URL, USER, PASSWORD));

		JSONObject byRegion = new JSONArray(SQLRAZDemo.interpret("total sales by region", DB_NAME, false, "default")).getJSONObject(0);
		// The region points are serialised to one string so each pair can be checked by substring,
		// whatever their order.
		String regionData = byRegion.getJSONObject("value").getJSONObject("seriesdata").getJSONArray("chartdata").getJSONObject(0).getJSONArray("data").toString();
		assertTrue(regionData.contains("[\"East\",8450]") && regionData.contains("[\"North\",4190]"), regionData);
		assertTrue(byRegion.getString("narration").contains("region"), byRegion.toString());
		// The insights field is itself a JSON string and has to be parsed again before its tokens
		// can be searched.
		JSONObject regionInsights = new JSONObject(byRegion.getString("insights"));
		assertTrue(regionInsights.toString().contains("{\"token\":\" has the highest \"}"), regionInsights.toString());
		assertTrue(regionInsights.toString().contains("\"token\":\"East\""), regionInsights.toString());
		String byProduct = new JSONArray(SQLRAZDemo.interpret("total sales by product", DB_NAME, false, "default")).getJSONObject(0).getString("insights");
		assertTrue(byProduct.contains("{\"token\":\"), more than ten times \"}"), byProduct);

		JSONObject byMonth = new JSONArray(SQLRAZDemo.interpret("total sales by month", DB_NAME, false, "default")).getJSONObject(0);
		// Monthly points sit one array deeper (data[0]) than the region points read above.
		JSONArray monthData = byMonth.getJSONObject("value").getJSONObject("seriesdata").getJSONArray("chartdata").getJSONObject(0).getJSONArray("data").getJSONArray(0);
		assertEquals(24, monthData.length(), monthData.toString());
		assertTrue(byMonth.getString("narration").contains("month"), byMonth.toString());
		JSONObject monthInsights = new JSONObject(byMonth.getString("insights"));
		// At least the first insight group must hold values, so an empty insight list fails.
		assertTrue(monthInsights.getJSONArray("Insights").getJSONObject(0).getJSONArray("InsightValues").length() > 0, monthInsights.toString());
		assertTrue(monthInsights.toString().contains(" trend."), monthInsights.toString());
		assertTrue(monthInsights.toString().contains("\"token\":\"January 2023\""), monthInsights.toString());

		String correlation = new JSONArray(SQLRAZDemo.interpret("total sales and profit by month", DB_NAME, false, "default")).getJSONObject(0).getString("insights");
		// The whole token sequence is matched, including the coefficient as the insights print it:
		// three decimals.
		assertTrue(correlation.contains("{\"token\":\" have a very strong positive correlation (\"},{\"token-type\":\"POSITIVE_NUMBER\",\"token\":\"0.983\"}"), correlation);

		JSONObject automation = new JSONArray(SQLRAZDemo.interpret("total sales by region", DB_NAME, true, "default")).getJSONObject(0);
		// With the flag true the answer carries the AQL, whose limit must be 100, and the result
		// rows under DATA.
		assertEquals(100, automation.getJSONObject("AQL").getInt("limit"), automation.toString());
		// The string is compared exactly, so the row order East, North, South, West is part of the
		// check.
		assertEquals("[[\"East\",8450],[\"North\",4190],[\"South\",5390],[\"West\",6220]]", automation.getJSONArray("DATA").toString());
	}

	/**
	 * A text value of more than 127 words (src/test/resources/long_remark.sql) must not stop the
	 * other values of the database from being matched.
	 */
	@Test
	public void valueBesideALongText() throws Exception
	{
		// A separate database keeps the long text out of the sales data the first test reads.
		SalesTestDatabase.create("raz_long_remark_test", "src/test/resources/long_remark.sql");
		SQLRAZDemo.updateDataBases();
		NLPResourceManager.getNLPResource().setBasePath(Paths.get("resources").toAbsolutePath().toString());
		assertTrue(SetupRAZAQL.init(DB_URL, USER, PASSWORD));

		JSONObject urgent = new JSONArray(SQLRAZDemo.interpret("total amount for urgent", "raz_long_remark_test", true, "default")).getJSONObject(0);
		// One row with one value: the total for the rows matched by "urgent".
		assertEquals("[[400]]", urgent.getJSONArray("DATA").toString(), urgent.toString());
	}
}
