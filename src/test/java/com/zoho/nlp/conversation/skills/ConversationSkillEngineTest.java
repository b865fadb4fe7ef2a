package com.zoho.nlp.conversation.skills;

import static com.zoho.nlp.raz.demo.SalesTestDatabase.DB_NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.conversation.modules.ActionDetails;
import com.zoho.nlp.conversation.modules.KeyDescription;
import com.zoho.nlp.conversation.modules.KeyDetails;
import com.zoho.nlp.conversation.modules.ModuleDetails;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.skills.action.ActionSkillEngine;
import com.zoho.nlp.conversation.skills.action.SaveActionSkillEngine;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dataholder.core.QDFilter;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.raz.conversation.skills.RAZActionSkillMatchesHandler;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.demo.SalesTestDatabase;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
	 * A save of a named report answers with the view it saves, through the handler the engine is
	 * given; the action engine, made for the action alone, hands the turn to the module's engine.
	 */
	@Test
	public void saveActionNamesTheView() throws Exception
	{
		SalesTestDatabase.createAndLoadModels();
		RAZConstants.isStandAloneSetup = true;
		String[] tokens = { "save", "sales", "report" };
		RAZQueryDetails qd = new RAZQueryDetails();
		qd.setSentence(new Sentence("save sales report", "save sales report", null, null, tokens, tokens, tokens));
		qd.setActionType("save");
		qd.setActionModule("report");
		QDFilter view = new QDFilter();
		view.setId(1);
		view.setTokens(new String[] { "reportname" });
		view.setQDCriteriaSubHolderList(Collections.singletonList(new QDCriteriaSubHolder(new String[] { "Sales" }, null, null)));
		qd.addEntityInfo(view);

		SaveActionSkillEngine engine = new SaveActionSkillEngine();
		engine.setParams(null, qd, null, null, null, null, null, null, null, null, null, new RAZActionSkillMatchesHandler(), null, null, null, null);
		String reply = engine.getConversationResponse("save sales report", Language.ENGLISH, null, null, new HashMap<>(), null).toString();
		assertTrue(reply.contains("Saving this view. {&quot;reportname&quot;:&quot;Sales&quot;}"), reply);

		ModuleDetails report = new ModuleDetails("report", new KeyDetails[0], SaveActionSkillEngine.class.getName());
		SkillObjectHolder skills = new SkillObjectHolder(new ActionDetails[] { new ActionDetails("save", null, ActionSkillEngine.class.getName(), new ModuleDetails[] { report }, false) }, new KeyDescription[0]);
		skills.process();
		ActionSkillEngine actionEngine = new ActionSkillEngine();
		actionEngine.setParams(null, qd, null, null, null, null, null, null, null, null, null, new RAZActionSkillMatchesHandler(), skills, null, null, null);
		assertEquals(0, actionEngine.getMissingEntities().length);
		assertEquals(reply, actionEngine.getConversationResponse("save sales report", Language.ENGLISH, null, null, new HashMap<>(), null).toString());
	}

	/**
	 * The number of tables the GPT skill adds in one turn is set apart from the number it keeps in
	 * all.
	 */
	@Test
	public void tablesPerTurnAreSetApartFromAllTables() throws Exception
	{
		assertEquals(Arrays.asList(3, 20), tableCounts(RAZConstants.APP_PROPERTY_OPENAI_ITERATION_TABLE_COUNT,
				RAZConstants.APP_PROPERTY_OPENAI_OVERALL_TABLE_COUNT, "GPT"));
	}

	/**
	 * The same for the formula skill, with its own keys.
	 */
	@Test
	public void formulaTablesPerTurnAreSetApartFromAllTables() throws Exception
	{
		assertEquals(Arrays.asList(3, 20), tableCounts(RAZConstants.APP_PROPERTY_OPENAI_ITERATION_TABLE_COUNT_FORMULA,
				RAZConstants.APP_PROPERTY_OPENAI_OVERALL_TABLE_COUNT_FORMULA, "GPTFORMULA"));
	}

	/**
	 * Sets 3 under the per-turn key and 20 under the overall key; gives the per-turn and the overall
	 * table count of the skill type.
	 */
	private static List<Integer> tableCounts(String perTurnKey, String overallKey, String skillType) throws Exception
	{
		NLPResource resource = NLPResourceManager.getNLPResource();
		resource.loadModels(Paths.get("resources").toAbsolutePath().toString());
		Map<String, String> saved = resource.getDynamicPropValueMap();
		HashMap<String, String> props = new HashMap<>();
		props.put(perTurnKey, "3");
		props.put(overallKey, "20");
		resource.updateDynamicProp(props);
		try
		{
			return Arrays.asList(RAZUtil.getOpenAIIterationTablesCount(skillType), RAZUtil.getOpenAIOverallTablesCount(skillType));
		}
		finally
		{
			resource.updateDynamicProp((HashMap<String, String>) saved);
		}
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
