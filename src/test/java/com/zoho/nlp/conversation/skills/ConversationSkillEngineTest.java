package com.zoho.nlp.conversation.skills;

import static com.zoho.nlp.raz.demo.SalesTestDatabase.DB_NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.demo.SalesTestDatabase;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;
import com.zoho.nlp.raz.util.RAZConstants;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import opennlp.tools.util.Span;

/**
 * Conversation turns of the skill engine: a question about the data is answered by the ZIA skill
 * with the "qd" the next turn is sent with (follow-ups themselves: RAZConversationTest). Uses a database made from
 * src/test/resources/sales.sql on a MySQL/MariaDB server (system properties raz.test.dbURL,
 * raz.test.user, raz.test.password; default a local root without password) and the models the build
 * trains into resources/models.
 */
public class ConversationSkillEngineTest
{
	@Test
	public void questionIsAnsweredByTheZiaSkill() throws Exception
	{
		SalesTestDatabase.createAndLoadModels();
		RAZConstants.isStandAloneSetup = true;
		DBDetails dbDetails = new DBDetails(SQLRAZDemo.getDBID(DB_NAME));

		JSONObject response = turn("total sales by region", new JSONObject(), dbDetails);
		assertEquals("ZIA", response.getString("skillType"));
		assertEquals("Total sales by region", response.getString("input"));
		assertEquals("[dm, ms]", entityTypes(response.getJSONObject("qd")), response.toString());
	}

	/**
	 * The opening turn of a conversation ("initConv") is answered by the chit-chat skill with the
	 * greeting of the chit-chat responses the build writes (models/en-conv-chitchat-responses.xml).
	 */
	@Test
	public void openingTurnIsGreeted() throws Exception
	{
		SalesTestDatabase.createAndLoadModels();
		RAZConstants.isStandAloneSetup = true;
		DBDetails dbDetails = new DBDetails(SQLRAZDemo.getDBID(DB_NAME));

		JSONObject response = turn(request("hello", new JSONObject()).put("initConv", true), dbDetails);
		JSONObject interpretation = response.getJSONArray("interpretations").getJSONObject(0);
		assertEquals(1, interpretation.getInt("isChitchat"), response.toString());
		assertTrue(interpretation.getString("defaultResponse").contains("Hi! Ask me a question about your data."), response.toString());
	}

	/**
	 * The conversation log labels each token of a dictionary span on its own.
	 */
	@Test
	public void dictionarySpanGivesOneLabelPerToken()
	{
		String[] tokens = { "sales", "in", "north", "east", "region", "now" };
		assertEquals("[None, None, DICT_geo_START, DICT_geo_CONTINUE, DICT_geo_END, None]",
				ConvUtil.convertDictSpansToString(tokens, new Span[] { new Span(2, 5, "geo") }));
		assertEquals("[None, None, DICT_geo_START, DICT_geo_CONTINUE, DICT_geo_END, None]",
				RAZConvUtil.convertDictSpansToString(tokens, new Span[] { new Span(2, 5, "geo") }));
	}

	/**
	 * One turn: the question with the previous turn's "qd"; gives the conversation response.
	 */
	private static JSONObject turn(String question, JSONObject prevQD, DBDetails dbDetails)
	{
		return turn(request(question, prevQD), dbDetails);
	}

	private static JSONObject request(String question, JSONObject prevQD)
	{
		return new JSONObject().put("eq", "").put("peq", question).put("eqt", new JSONArray()).put("sugaf", question).put("qd", prevQD);
	}

	private static JSONObject turn(JSONObject request, DBDetails dbDetails)
	{
		String question = request.getString("peq");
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
