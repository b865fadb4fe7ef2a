package com.zoho.nlp.raz.engine;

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
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Type-ahead suggestions and the data model over a database made from src/test/resources/sales.sql.
 * Needs a MySQL/MariaDB server (system properties raz.test.dbURL, raz.test.user, raz.test.password;
 * default a local root without password) and the models the build trains into resources/models.
 */
public class RAZASEngineTest
{
	private static final String DB_URL = System.getProperty("raz.test.dbURL", "jdbc:mysql://127.0.0.1:3306");
	private static final String USER = System.getProperty("raz.test.user", "root");
	private static final String PASSWORD = System.getProperty("raz.test.password", "");
	private static final String DB_NAME = "raz_demo_test";

	@Test
	public void suggestsColumnsForPartlyTypedQuestion() throws Exception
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
		SQLRAZDemoServiceContext serviceContext = new SQLRAZDemoServiceContext(props);
		RAZASEngine engine = new RAZASEngine(new DBDetails(SQLRAZDemo.getDBID(DB_NAME)));

		Set<String> words = suggestedWords(engine.getSuggestions(request("total sa"), serviceContext));
		assertTrue(words.contains("sales"), words.toString());
		words = suggestedWords(engine.getSuggestions(request("sales by "), serviceContext));
		assertTrue(words.contains("region") && words.contains("category"), words.toString());
		words = suggestedWords(engine.getSuggestions(request("sales by region "), serviceContext));
		assertTrue(words.contains("in") && words.contains("for"), words.toString());

		JSONObject dataModel = new JSONObject(engine.getDataModel(serviceContext));
		assertTrue(dataModel.getJSONObject("orders").has("sales"), dataModel.toString());
		assertTrue(dataModel.getJSONObject("customers").has("region"), dataModel.toString());
	}

	private static String request(String typed)
	{
		return new JSONObject().put("eq", typed).put("sugaf", typed).put("eqt", new JSONArray().put(new JSONObject().put("tv", typed))).toString();
	}

	/**
	 * The words of every suggestion, from each category's token lists.
	 */
	private static Set<String> suggestedWords(String suggestionsJSON)
	{
		Set<String> words = new HashSet<>();
		Object categories = new JSONObject(suggestionsJSON).get("sug");
		if (categories instanceof JSONObject)
		{
			JSONObject sug = (JSONObject) categories;
			for (String category : sug.keySet())
			{
				for (Object suggestion : sug.getJSONArray(category))
				{
					for (Object token : ((JSONObject) suggestion).getJSONArray("tk"))
					{
						words.add(((JSONObject) token).getString("tv"));
					}
				}
			}
		}
		return words;
	}
}
