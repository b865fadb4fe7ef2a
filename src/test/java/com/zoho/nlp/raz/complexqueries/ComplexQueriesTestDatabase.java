package com.zoho.nlp.raz.complexqueries;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.demo.SQLRAZDemoServiceContext;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;
import com.zoho.nlp.raz.demo.standalone.SetupRAZAQL;
import com.zoho.nlp.raz.engine.RAZEngine;
import com.zoho.nlp.resource.NLPResourceManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The database of the analysis questions, made from src/test/resources/complex_queries_sales.sql on a
 * MySQL/MariaDB server (system properties raz.test.dbURL, raz.test.user, raz.test.password; default a
 * local root without password); a missing server fails the test. The engine is set up as a host sets it
 * up: SetupRAZAQL over the server, the user properties that select the concept processors.
 */
public class ComplexQueriesTestDatabase
{
	public static final String DB_URL = System.getProperty("raz.test.dbURL", "jdbc:mysql://127.0.0.1:3306");
	public static final String USER = System.getProperty("raz.test.user", "root");
	public static final String PASSWORD = System.getProperty("raz.test.password", "");
	public static final String DB_NAME = "raz_complex_queries_test";

	/**
	 * Makes the database and points the engine at its server.
	 */
	public static DBDetails create() throws Exception
	{
		try (Connection conn = DriverManager.getConnection(DB_URL + "/", USER, PASSWORD); Statement stmt = conn.createStatement())
		{
			stmt.executeUpdate("DROP DATABASE IF EXISTS " + DB_NAME);
			stmt.executeUpdate("CREATE DATABASE " + DB_NAME);
			stmt.execute("USE " + DB_NAME);
			String script = new String(Files.readAllBytes(Paths.get("src/test/resources/complex_queries_sales.sql")), StandardCharsets.UTF_8);
			for (String sql : script.replaceAll("(?m)^--.*$", "").split(";"))
			{
				if (!sql.trim().isEmpty())
				{
					stmt.execute(sql);
				}
			}
		}
		NLPResourceManager.getNLPResource().setBasePath(Paths.get("resources").toAbsolutePath().toString());
		if (!SetupRAZAQL.init(DB_URL, USER, PASSWORD))
		{
			throw new IllegalStateException("SetupRAZAQL.init failed for " + DB_URL);
		}
		SQLRAZDemo.updateDataBases();
		return new DBDetails(SQLRAZDemo.getDBID(DB_NAME));
	}

	/**
	 * The user properties of a host that answers analysis questions: the concept processors and complex
	 * queries for its source.
	 */
	public static Map<String, Object> userProperties()
	{
		Map<String, Object> userProperties = new HashMap<>();
		userProperties.put("ZA_ZIA_COPILOT_ENABLE_INFO", Boolean.TRUE);
		userProperties.put("REQUEST_PROPERTY_COMPLEX_ALLOWED_FOR_SOURCE", Boolean.TRUE);
		return userProperties;
	}

	/**
	 * The question interpreted by RAZEngine with the host's user properties.
	 */
	public static RAZEngine interpret(String question, DBDetails dbDetails) throws Exception
	{
		Properties props = new Properties();
		props.put("dbName", DB_NAME);
		props.put("dbURL", DB_URL);
		props.put("username", USER);
		props.put("password", PASSWORD);
		SQLRAZDemoServiceContext serviceContext = new SQLRAZDemoServiceContext(props);
		RAZEngine engine = new RAZEngine(dbDetails, serviceContext, Boolean.TRUE);
		engine.setUserPropertiesMap(userProperties());
		engine.interpret(question, serviceContext, Language.ENGLISH);
		return engine;
	}
}
