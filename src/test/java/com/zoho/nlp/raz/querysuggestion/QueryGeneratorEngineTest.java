package com.zoho.nlp.raz.querysuggestion;

import static com.zoho.nlp.raz.demo.SalesTestDatabase.DB_NAME;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querysuggestion.datamodel.GenerationLevel;
import com.zoho.nlp.raz.demo.SalesTestDatabase;
import com.zoho.nlp.raz.demo.StudentsTestDatabase;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;
import com.zoho.nlp.raz.querysuggestion.util.QueryGeneratorUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Suggested questions built from the templates (for a question, from its next templates) and a
 * database made from src/test/resources/sales.sql (students.sql for a date column of a few days). Needs a MySQL/MariaDB server (system properties raz.test.dbURL, raz.test.user, raz.test.password;
 * default a local root without password) and the models the build trains into resources/models.
 */
public class QueryGeneratorEngineTest
{
	/**
	 * Both databases exist before the engine first lists the server's databases, which gives each
	 * its ID once.
	 */
	@BeforeAll
	public static void createDatabases() throws Exception
	{
		SalesTestDatabase.create();
		SalesTestDatabase.create(StudentsTestDatabase.DB_NAME, "src/test/resources/students.sql");
	}

	@Test
	public void suggestsQuestionsFromTheDataModel() throws Exception
	{
		SalesTestDatabase.createAndLoadModels();

		String json = new QueryGeneratorEngine(new DBDetails(SQLRAZDemo.getDBID(DB_NAME))).getQuerySuggestion(SalesTestDatabase.serviceContext());
		JSONArray suggestions = new JSONObject(json).getJSONArray("querysuggestion");
		assertFalse(suggestions.isEmpty(), json);
		boolean measureByDimension = false;
		for (Object suggestion : suggestions)
		{
			String query = ((JSONObject) suggestion).getString("query").trim().toLowerCase();
			assertTrue(query.matches(".*\\b(sales|profit|quantity|customer_id|order_id)\\b.*"), query);
			measureByDimension |= query.matches(".+ by (category|product|region|city|customer_name)");
		}
		assertTrue(measureByDimension, json);
	}

	/**
	 * Exam dates span 96 days, so the score is grouped by day: the question reads "Score daily",
	 * not "Score date".
	 */
	@Test
	public void namesTheDailyGroupingOfAShortDateColumn() throws Exception
	{
		DBDetails dbDetails = StudentsTestDatabase.createAndLoadModels();

		String json = new QueryGeneratorEngine(dbDetails).getQuerySuggestion(SalesTestDatabase.serviceContext(StudentsTestDatabase.DB_NAME));
		boolean daily = false;
		for (Object suggestion : new JSONObject(json).getJSONArray("querysuggestion"))
		{
			String query = ((JSONObject) suggestion).getString("query").trim().toLowerCase();
			assertFalse(query.matches(".*\\bdate\\b.*"), query);
			daily |= query.equals("score daily");
		}
		assertTrue(daily, json);
	}

	@Test
	public void suggestsRelatedQuestionsForAQuestion() throws Exception
	{
		SalesTestDatabase.createAndLoadModels();

		String json = new QueryGeneratorEngine(new DBDetails(SQLRAZDemo.getDBID(DB_NAME))).getQuerySuggestion("total sales by region", GenerationLevel.RELATED, SalesTestDatabase.serviceContext(), Language.ENGLISH);
		JSONArray suggestions = new JSONObject(json).getJSONArray("querysuggestion");
		assertFalse(suggestions.isEmpty(), json);
		for (Object suggestion : suggestions)
		{
			String query = ((JSONObject) suggestion).getString("query").trim().toLowerCase();
			assertTrue(query.contains("sales") && !query.equals("total sales by region"), query);
		}
	}

	/**
	 * A quarter, seasonal or of a year, is grouped further by month, week or day, never by quarter again.
	 */
	@Test
	public void noQuarterAfterAQuarter()
	{
		for (String quarterFunction : new String[] {"quarter", "absquarter"})
		{
			assertFalse(QueryGeneratorUtils.getAllowedFunctionsForDateFunction(quarterFunction).contains("quarter"), quarterFunction);
			assertTrue(QueryGeneratorUtils.getAllowedFunctionsForDateFunction(quarterFunction).contains("month"), quarterFunction);
		}
	}
}
