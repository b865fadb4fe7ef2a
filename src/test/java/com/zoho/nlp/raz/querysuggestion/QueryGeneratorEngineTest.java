package com.zoho.nlp.raz.querysuggestion;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.demo.SQLRAZDemoServiceContext;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;
import com.zoho.nlp.raz.demo.standalone.SetupRAZAQL;
import com.zoho.nlp.resource.NLPResourceManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Suggested questions built from the templates and a database made from src/test/resources/sales.sql.
 * Needs a MySQL/MariaDB server (system properties raz.test.dbURL, raz.test.user, raz.test.password;
 * default a local root without password) and the models the build trains into resources/models.
 */
public class QueryGeneratorEngineTest
{
	private static final String DB_URL = System.getProperty("raz.test.dbURL", "jdbc:mysql://127.0.0.1:3306");
	private static final String USER = System.getProperty("raz.test.user", "root");
	private static final String PASSWORD = System.getProperty("raz.test.password", "");
	private static final String DB_NAME = "raz_demo_test";

	@Test
	public void suggestsQuestionsFromTheDataModel() throws Exception
	{
		try (Connection conn = DriverManager.getConnection(DB_URL + "/", USER, PASSWORD); Statement stmt = conn.createStatement())
		{
			stmt.executeUpdate("DROP DATABASE IF EXISTS " + DB_NAME);
			stmt.executeUpdate("CREATE DATABASE " + DB_NAME);
			stmt.execute("USE " + DB_NAME);
			String script = new String(Files.readAllBytes(Paths.get("src/test/resources/sales.sql")), StandardCharsets.UTF_8);
			for (String sql : script.replaceAll("(?m)^--.*$", "").split(";"))
			{
				if (!sql.trim().isEmpty())
				{
					stmt.execute(sql);
				}
			}
		}
		catch (Exception e)
		{
			assumeTrue(false, "No database server at " + DB_URL + ": " + e);
		}
		SetupRAZAQL.dbURL = DB_URL;
		SetupRAZAQL.userName = USER;
		SetupRAZAQL.password = PASSWORD;
		NLPResourceManager.getNLPResource().loadModels(Paths.get("resources").toAbsolutePath().toString(), false);
		Properties props = new Properties();
		props.put("dbName", DB_NAME);
		props.put("dbURL", DB_URL);
		props.put("username", USER);
		props.put("password", PASSWORD);

		String json = new QueryGeneratorEngine(new DBDetails(SQLRAZDemo.getDBID(DB_NAME))).getQuerySuggestion(new SQLRAZDemoServiceContext(props));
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
}
