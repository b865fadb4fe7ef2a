package com.zoho.nlp.raz.engine;

import static com.zoho.nlp.raz.demo.SalesTestDatabase.DB_NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.suggester.SuggestionValueHolder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.raz.demo.SQLRAZDemoServiceContext;
import com.zoho.nlp.raz.demo.SalesTestDatabase;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;
import com.zoho.nlp.raz.autosuggestion.suggester.criteria.DateCriteriaSuggester;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Type-ahead suggestions, the data model and the chat a follow-up sends over a database made from
 * src/test/resources/sales.sql.
 * Needs a MySQL/MariaDB server (system properties raz.test.dbURL, raz.test.user, raz.test.password;
 * default a local root without password) and the models the build trains into resources/models.
 */
public class RAZASEngineTest
{
	@Test
	public void suggestsColumnsForPartlyTypedQuestion() throws Exception
	{
		SalesTestDatabase.createAndLoadModels();
		SQLRAZDemoServiceContext serviceContext = SalesTestDatabase.serviceContext();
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

	/**
	 * After a connector and a space come the columns it takes: "for " the text columns and their
	 * values, "in " the date columns without a second "in".
	 */
	@Test
	public void suggestsColumnsAfterAConnector() throws Exception
	{
		SalesTestDatabase.createAndLoadModels();
		SQLRAZDemoServiceContext serviceContext = SalesTestDatabase.serviceContext();
		RAZASEngine engine = new RAZASEngine(new DBDetails(SQLRAZDemo.getDBID(DB_NAME)));

		Set<String> words = suggestedWords(engine.getSuggestions(request("sales by region for "), serviceContext));
		assertTrue(words.contains("category") && words.contains("product"), words.toString());
		assertTrue(words.contains("East") && words.contains("Laptop"), words.toString());
		words = suggestedWords(engine.getSuggestions(request("sales by region in "), serviceContext));
		assertEquals(Set.of("order_date", "joined_on"), words);
	}

	/**
	 * Type-ahead on a follow-up: the request carries the previous turn's query details ("qd"), so
	 * "add " offers the columns the question doesn't use yet and "remove " the ones it uses.
	 */
	@Test
	public void suggestsEntitiesForFollowUpAction() throws Exception
	{
		SalesTestDatabase.createAndLoadModels();
		SQLRAZDemoServiceContext serviceContext = SalesTestDatabase.serviceContext();
		DBDetails dbDetails = new DBDetails(SQLRAZDemo.getDBID(DB_NAME));
		RAZEngine razEngine = new RAZEngine(dbDetails, serviceContext, true);
		razEngine.interpret(new JSONObject().put("eq", "").put("peq", "total sales by region").put("eqt", new JSONArray()).put("qd", new JSONObject()).toString(), null, Language.ENGLISH);
		JSONObject qd = razEngine.getNLPConversation().getConversationResponse().getJSONObject("qd");

		Set<String> words = suggestedWords(new RAZASEngine(dbDetails).getSuggestions(new JSONObject(request("add ")).put("qd", qd).toString(), serviceContext));
		assertTrue(words.contains("profit") && words.contains("city") && !words.contains("sales") && !words.contains("region"), words.toString());
		words = suggestedWords(new RAZASEngine(dbDetails).getSuggestions(new JSONObject(request("remove ")).put("qd", qd).toString(), serviceContext));
		assertEquals(Set.of("sales", "region"), words);
	}

	/**
	 * A query over the length limit is refused with an error, not answered with null.
	 */
	@Test
	public void refusesQueryOverTheLengthLimit() throws Exception
	{
		SalesTestDatabase.createAndLoadModels();
		SQLRAZDemoServiceContext serviceContext = SalesTestDatabase.serviceContext();
		RAZASEngine engine = new RAZASEngine(new DBDetails(SQLRAZDemo.getDBID(DB_NAME)));

		assertThrows(NLPException.class, () -> engine.getSuggestions(request("sales ".repeat(500)), serviceContext));
	}

	/**
	 * A follow-up sent to the chat service: the previous question as one turn and the new one once
	 * after it; the previous query details keep only the previous question.
	 */
	@Test
	public void followUpChatHoldsTheQuestionOnce() throws Exception
	{
		SalesTestDatabase.createAndLoadModels();
		DBDetails dbDetails = new DBDetails(SQLRAZDemo.getDBID(DB_NAME));
		String[] sent = new String[1];
		OpenAIQDExtractionEngine engine = new OpenAIQDExtractionEngine()
		{
			@Override
			public String extractEntities(String inputJson, String dataModel, Long dbId, Object serviceContext)
			{
				sent[0] = inputJson;
				return "{}";
			}
		};
		RAZQueryDetails previous = new RAZQueryDetails();
		String[] tokens = { "total", "sales", "by", "region" };
		previous.setSentence(new Sentence(String.join(" ", tokens), null, null, null, tokens, tokens, tokens));
		previous.getSentence().setUserEnteredQueries(new ArrayList<>(List.of("total sales by region")));

		engine.getNLPQueryDetails("only for East", previous, dbDetails, SalesTestDatabase.serviceContext());

		JSONArray chat = new JSONArray(sent[0]);
		assertEquals(2, chat.length(), sent[0]);
		assertEquals("total sales by region", chat.getJSONObject(0).getString("content"));
		assertEquals("only for East", chat.getJSONObject(1).getString("content"));
		assertEquals(List.of("total sales by region"), previous.getSentence().getUserEnteredQueries());
	}

	/**
	 * Alternates for a date criterion with no criteria key column, as AlternateSuggestionsGenerator
	 * asks for them: the map it hands in comes back.
	 */
	@Test
	public void alternateDateCriteriaWithoutKeyColumnComeInTheGivenMap() throws Exception
	{
		Map<MetaDataInfo, SuggestionValueHolder> given = new LinkedHashMap<>();
		assertSame(given, new DateCriteriaSuggester().getDeDuplicatedDateCriteria(null, new MetaDataInfo[0], new ASSpan[0], "today", "relativedate", null, true, given, null, Language.ENGLISH));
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
