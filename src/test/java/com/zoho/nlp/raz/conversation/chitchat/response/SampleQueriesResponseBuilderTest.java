/*
 * Builds the students database, asks a fresh engine the single word help, and reads the first
 * interpretation of the conversation response. The test passes only if the suggested questions
 * point at the students data and nothing in the reply mentions sales.
 */
package com.zoho.nlp.raz.conversation.chitchat.response;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.demo.SalesTestDatabase;
import com.zoho.nlp.raz.demo.StudentsTestDatabase;
import com.zoho.nlp.raz.engine.RAZEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The help reply of a conversation lists questions suggested for the database asked about (the
 * help chat names this builder), on a database made from src/test/resources/students.sql.
 */
public class SampleQueriesResponseBuilderTest
{
	@Test
	public void helpListsTheDatabasesOwnQuestions() throws Exception
	{
		DBDetails dbDetails = StudentsTestDatabase.createAndLoadModels();
		// The service context is given the students database's name rather than the sales default.
		RAZEngine engine = new RAZEngine(dbDetails, SalesTestDatabase.serviceContext(StudentsTestDatabase.DB_NAME), true);
		engine.interpret(new JSONObject().put("eq", "").put("peq", "help").put("eqt", new JSONArray()).put("qd", new JSONObject()).toString(), null, Language.ENGLISH);

		JSONObject interpretation = engine.getNLPConversation().getConversationResponse().getJSONArray("interpretations").getJSONObject(0);
		// Lowercasing first means no form of the word sales may appear anywhere in the
		// interpretation.
		assertFalse(interpretation.toString().toLowerCase().contains("sales"), interpretation.toString());
		JSONArray questions = interpretation.getJSONObject("uiComponent").getJSONArray("querysuggestion");
		assertFalse(questions.isEmpty(), interpretation.toString());
		for (Object question : questions)
		{
			String query = ((JSONObject) question).getString("query").toLowerCase();
			// Each suggestion must contain at least one listed word as a whole word, enforced by
			// the \b boundaries; lowercasing lets capitalised words match too.
			assertTrue(query.matches(".*\\b(score|student_id|result_id|subject|city|school|name)\\b.*"), query);
		}
	}
}
