package com.zoho.nlp.raz.conversation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.demo.SQLRAZDemoServiceContext;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;
import com.zoho.nlp.raz.demo.standalone.SetupRAZAQL;
import com.zoho.nlp.raz.engine.RAZEngine;
import com.zoho.nlp.raz.util.RAZConstants;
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
 * Follow-up questions of the question-and-answer flow: each request carries the previous turn's
 * query details ("qd") as the conversation response gave them, and the engine merges the new words
 * into them. Uses a database made from src/test/resources/sales.sql on a MySQL/MariaDB server
 * (system properties raz.test.dbURL, raz.test.user, raz.test.password; default a local root
 * without password) and the models the build trains into resources/models.
 */
public class RAZConversationTest
{
	private static final String DB_URL = System.getProperty("raz.test.dbURL", "jdbc:mysql://127.0.0.1:3306");
	private static final String USER = System.getProperty("raz.test.user", "root");
	private static final String PASSWORD = System.getProperty("raz.test.password", "");
	private static final String DB_NAME = "raz_demo_test";

	@Test
	public void followUpsChangeThePreviousQuestion() throws Exception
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
		RAZConstants.isStandAloneSetup = true;
		Properties props = new Properties();
		props.put("dbName", DB_NAME);
		props.put("dbURL", DB_URL);
		props.put("username", USER);
		props.put("password", PASSWORD);
		DBDetails dbDetails = new DBDetails(SQLRAZDemo.getDBID(DB_NAME));
		SQLRAZDemoServiceContext serviceContext = new SQLRAZDemoServiceContext(props);

		JSONObject response = ask("total sales by region", new JSONObject(), dbDetails, serviceContext);
		String sql = response.getString("sql");
		assertTrue(sql.contains("SUM(TC_1.sales)") && sql.contains("region"), sql);

		response = ask("only for East", response.getJSONObject("qd"), dbDetails, serviceContext);
		sql = response.getString("sql");
		assertTrue(sql.contains("SUM(TC_1.sales)") && sql.contains("IN ('East')"), sql);
		assertEquals("Total sales by region where region is East", response.getString("input"));

		response = ask("add profit", response.getJSONObject("qd"), dbDetails, serviceContext);
		sql = response.getString("sql");
		assertTrue(sql.contains("SUM(TC_1.sales)") && sql.contains("SUM(TC_1.profit)") && sql.contains("IN ('East')"), sql);

		response = ask("remove region", response.getJSONObject("qd"), dbDetails, serviceContext);
		sql = response.getString("sql");
		assertTrue(sql.contains("SUM(TC_1.sales)") && sql.contains("SUM(TC_1.profit)"), sql);
		assertFalse(sql.contains("region"), sql);
	}

	/**
	 * One turn: the question with the previous query details, answered by the engine; gives the
	 * conversation response with the SQL of the first interpretation under "sql".
	 */
	private static JSONObject ask(String question, JSONObject prevQD, DBDetails dbDetails, SQLRAZDemoServiceContext serviceContext) throws Exception
	{
		JSONObject request = new JSONObject().put("eq", "").put("peq", question).put("eqt", new JSONArray()).put("qd", prevQD);
		RAZEngine engine = new RAZEngine(dbDetails, serviceContext, true);
		engine.interpret(request.toString(), null, Language.ENGLISH);
		RAZQuery[] queries = engine.getQueries();
		assertTrue(queries.length > 0, question);
		JSONObject response = engine.getNLPConversation().getConversationResponse();
		return response.put("sql", queries[0].getDBQuery());
	}
}
