package com.zoho.nlp.raz.complexqueries;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.demo.SQLRAZDemoServiceContext;
import com.zoho.nlp.raz.demo.SalesTestDatabase;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;
import com.zoho.nlp.raz.demo.standalone.SetupRAZAQL;
import com.zoho.nlp.raz.engine.RAZEngine;
import com.zoho.nlp.resource.NLPResourceManager;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The database of the analysis questions, made from src/test/resources/complex_queries_sales.sql on the
 * server of SalesTestDatabase; a missing server fails the test. The engine is set up as a host sets it up:
 * SetupRAZAQL over the server, the user properties that select the concept processors.
 */
public class ComplexQueriesTestDatabase
{
	public static final String DB_NAME = "raz_complex_queries_test";

	/**
	 * Makes the database and points the engine at its server.
	 */
	public static DBDetails create() throws Exception
	{
		// Loads the script into a new database named DB_NAME on the server SalesTestDatabase uses.
		SalesTestDatabase.create(DB_NAME, "src/test/resources/complex_queries_sales.sql");
		// The path is resolved against the working directory, so the tests must run from the
		// project root.
		NLPResourceManager.getNLPResource().setBasePath(Paths.get("resources").toAbsolutePath().toString());
		// init reports failure by returning false. Throwing here stops the test before an engine
		// runs without a server.
		if (!SetupRAZAQL.init(SalesTestDatabase.DB_URL, SalesTestDatabase.USER, SalesTestDatabase.PASSWORD))
		{
			throw new IllegalStateException("SetupRAZAQL.init failed for " + SalesTestDatabase.DB_URL);
		}
		// Refreshes the known databases after init, so getDBID can find the one just made.
		SQLRAZDemo.updateDataBases();
		return new DBDetails(SQLRAZDemo.getDBID(DB_NAME));
	}

	/**
	 * The user properties of a host that answers analysis questions: the concept processors and complex
	 * queries for its source.
	 */
	public static Map<String, Object> userProperties()
	{
		// A new map is made on each call, so a caller that changes it doesn't affect the next
		// caller.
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
		SQLRAZDemoServiceContext serviceContext = SalesTestDatabase.serviceContext(DB_NAME);
		RAZEngine engine = new RAZEngine(dbDetails, serviceContext, Boolean.TRUE);
		engine.setUserPropertiesMap(userProperties());
		engine.interpret(question, serviceContext, Language.ENGLISH);
		return engine;
	}
}
