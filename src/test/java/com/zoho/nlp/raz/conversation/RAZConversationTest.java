package com.zoho.nlp.raz.conversation;

import static com.zoho.nlp.raz.demo.SalesTestDatabase.DB_NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.demo.SQLRAZDemoServiceContext;
import com.zoho.nlp.raz.demo.SalesTestDatabase;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;
import com.zoho.nlp.raz.engine.RAZEngine;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.threadlocal.NLPThreadLocal;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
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
	private static DBDetails dbDetails;
	private static SQLRAZDemoServiceContext serviceContext;

	@BeforeAll
	public static void setUp() throws Exception
	{
		SalesTestDatabase.createAndLoadModels();
		RAZConstants.isStandAloneSetup = true;
		dbDetails = new DBDetails(SQLRAZDemo.getDBID(DB_NAME));
		serviceContext = SalesTestDatabase.serviceContext();
	}

	@Test
	public void followUpsChangeThePreviousQuestion() throws Exception
	{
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
	 * A condition on a measure the previous question doesn't show is added as a condition: the
	 * measure asked for stays (the follow-up reads the previous query details to tell the two apart).
	 */
	@Test
	public void conditionOnAnotherMeasureKeepsTheMeasure() throws Exception
	{
		JSONObject response = ask("total sales by region", new JSONObject(), dbDetails, serviceContext);
		response = ask("where profit is greater than 100", response.getJSONObject("qd"), dbDetails, serviceContext);
		assertEquals("Total sales by region where profit is above 100.0", response.getString("input"));
		String sql = response.getString("sql");
		assertTrue(sql.contains("SUM(TC_1.sales)") && sql.contains("TC_1.profit >= 100.0") && !sql.contains("SUM(TC_1.profit)"), sql);
	}

	/**
	 * An entity listed twice in the query details is passed on once to the next turn.
	 */
	@Test
	public void entityListedTwiceIsPassedOnOnce() throws Exception
	{
		RAZEngine engine = new RAZEngine(dbDetails, serviceContext, true);
		engine.interpret(new JSONObject().put("eq", "").put("peq", "total sales by region").put("eqt", new JSONArray()).put("qd", new JSONObject()).toString(), null, Language.ENGLISH);
		RAZQuery[] queries = engine.getQueries();
		List<QDEntityInfo> entities = queries[0].getNLPDetails().getQueryDetails().getQdEntityInfoList();
		int count = entities.size();
		entities.add(entities.get(0));

		NLPThreadLocal.init();
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", Language.ENGLISH);
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
		JSONObject qd;
		try
		{
			qd = PostConversationHandler.getCurrentConversationDetails(queries);
		}
		finally
		{
			NLPThreadLocal.close();
		}
		assertEquals(count, qd.getJSONArray("el").length(), qd.toString());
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
