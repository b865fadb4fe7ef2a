package com.zoho.nlp.conversation.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;
import com.zoho.nlp.raz.demo.standalone.SetupRAZAQL;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.resource.NLPResourceManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Conversation turns of the skill engine: a question about the data is answered by the ZIA skill,
 * and the next turn, sent with the "qd" of the answer, refines it. Uses a database made from
 * src/test/resources/sales.sql on a MySQL/MariaDB server (system properties raz.test.dbURL,
 * raz.test.user, raz.test.password; default a local root without password) and the models the build
 * trains into resources/models.
 */
public class ConversationSkillEngineTest
{
	private static final String DB_URL = System.getProperty("raz.test.dbURL", "jdbc:mysql://127.0.0.1:3306");
	private static final String USER = System.getProperty("raz.test.user", "root");
	private static final String PASSWORD = System.getProperty("raz.test.password", "");
	private static final String DB_NAME = "raz_demo_test";

	@Test
	public void questionThenFollowUp() throws Exception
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
		DBDetails dbDetails = new DBDetails(SQLRAZDemo.getDBID(DB_NAME));

		JSONObject response = turn("total sales by region", new JSONObject(), dbDetails);
		assertEquals("ZIA", response.getString("skillType"));
		assertEquals("Total sales by region", response.getString("input"));
		assertEquals("[dm, ms]", entityTypes(response.getJSONObject("qd")), response.toString());

		response = turn("only for East", response.getJSONObject("qd"), dbDetails);
		assertEquals("ZIA", response.getString("skillType"));
		assertEquals("Total sales by region where region is East", response.getString("input"));
		assertEquals("[dm, ms, cr]", entityTypes(response.getJSONObject("qd")), response.toString());
	}

	/**
	 * One turn: the question with the previous turn's "qd"; gives the conversation response.
	 */
	private static JSONObject turn(String question, JSONObject prevQD, DBDetails dbDetails)
	{
		JSONObject request = new JSONObject().put("eq", "").put("peq", question).put("eqt", new JSONArray()).put("sugaf", question).put("qd", prevQD);
		JSONObject output = new ConversationSkillEngine(dbDetails).process(request.toString(), "RAZ", Language.ENGLISH, null, null, new HashMap<>(), null);
		assertTrue(output != null && output.has("convResponse"), question + ": " + output);
		return output.getJSONObject("convResponse");
	}

	private static String entityTypes(JSONObject qd)
	{
		JSONArray entities = qd.getJSONArray("el");
		String[] types = new String[entities.length()];
		for (int i = 0; i < types.length; i++)
		{
			types[i] = entities.getJSONObject(i).getString("@type");
		}
		return Arrays.toString(types);
	}
}
