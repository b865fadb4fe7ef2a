package com.zoho.nlp.conversation.serializer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.zoho.nlp.conversation.ContextType;
import com.zoho.nlp.conversation.skills.ConversationSkillProcessor;
import com.zoho.nlp.conversation.skills.action.EntityResolvedInformation;
import com.zoho.nlp.dataholder.core.QDFilter;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.raz.conversation.RAZConversation;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.resource.NLPResourceManager;

import opennlp.tools.util.Span;

/**
 * The "qd" a conversation turn hands back to the client: written by ConversationSkillProcessor and read back by
 * RAZConversation on the next turn. Span types, resolved views and the context type travel as codes and ordinals.
 */
public class ConvSerializerTest
{
	/**
	 * The workspace id that view ids are written relative to: the view "1005" goes out as 5, and
	 * reading back with the same DBDetails gives "1005" again.
	 */
	private static final DBDetails<Long> DB = new DBDetails<>(1000L);

	@BeforeAll
	public static void loadResources() throws Exception
	{
		NLPResourceManager.getNLPResource().loadModels(Paths.get("resources").toAbsolutePath().toString());
		// The conversation flow needs the conversation core, which knows the qd codes.
		HashMap<String, String> props = new HashMap<>();
		props.put("NLPCORE_CLASS", "com.zoho.nlp.raz.RAZConversationCoreImpl");
		NLPResourceManager.getNLPResource().updateDynamicProp(props);
	}

	@AfterAll
	public static void clearProps()
	{
		// Runs once after the class, so the conversation core property set in loadResources
		// doesn't stay set for the next test class.
		NLPResourceManager.getNLPResource().updateDynamicProp(new HashMap<>());
	}

	/**
	 * A turn over seven tokens. The measure spans token 1 ("sales") and the dimension spans token
	 * 3 ("region"); the view has tokens but no span. The old ids 4, 2 and 7 are not in entity
	 * order, so the renumbering on read-back shows in the ids.
	 */
	private static RAZQueryDetails previousTurn(ContextType contextType)
	{
		String[] tokens = { "total", "sales", "by", "region", "in", "sales", "chart" };
		RAZQueryDetails qd = new RAZQueryDetails();
		qd.setSentence(new Sentence("total sales by region in sales chart", "total sales by region in sales chart", null, null, tokens, tokens, tokens));
		QDMeasure measure = new QDMeasure(4);
		measure.setTokens(new String[] { "sales" });
		measure.setSpan(new Span(1, 2, "measure"));
		qd.addEntityInfo(measure);
		QDDimension dimension = new QDDimension(new Span(3, 4, "dimension"), 2);
		dimension.setTokens(new String[] { "region" });
		qd.addEntityInfo(dimension);
		QDFilter view = new QDFilter();
		view.setId(7);
		view.setTokens(new String[] { "sales chart" });
		view.setResolveInformation(new EntityResolvedInformation[] { new EntityResolvedInformation("Sales Chart", "1005", "chart") });
		qd.addEntityInfo(view);
		qd.setContextType(contextType);
		return qd;
	}

	private static RAZQueryDetails readBack(JSONObject qdJSON)
	{
		// The reader takes a whole request, so the qd is wrapped under "qd" as a conversation
		// request carries it.
		return RAZConversation.getPrevQueryDetails(new JSONObject().put("qd", qdJSON).toString(), DB);
	}

	@Test
	public void previousTurnComesBackWithItsEntities()
	{
		JSONObject qdJSON = ConversationSkillProcessor.queryDetailsToJson(previousTurn(ContextType.FORM), DB, "total sales by region");
		RAZQueryDetails qd = readBack(qdJSON);

		assertNotNull(qd, qdJSON.toString());
		assertEquals(ContextType.FORM, qd.getContextType());
		QDEntityInfo[] entities = qd.getQDEntityInfo();
		// Entities come back in the order they were added, not sorted by id.
		assertEquals(3, entities.length);
		assertEquals(QDMeasure.class, entities[0].getClass());
		assertEquals(new Span(1, 2, "measure"), entities[0].getSpan());
		assertEquals("sales", entities[0].getTokens()[0]);
		assertEquals(QDDimension.class, entities[1].getClass());
		assertEquals(new Span(3, 4, "dimension"), entities[1].getSpan());
		EntityResolvedInformation resolved = ((QDFilter) entities[2]).getResolveInformation()[0];
		assertEquals("1005", resolved.getId());
		assertEquals("Sales Chart", resolved.getName());
		assertEquals("chart", resolved.getType());
		// Ids are renumbered 0..n-1 in the order of the old ids: dimension (2), measure (4), view (7).
		assertEquals(1, entities[0].getId());
		assertEquals(0, entities[1].getId());
		assertEquals(2, entities[2].getId());
	}

	@Test
	public void codesOnTheWire()
	{
		JSONObject qdJSON = ConversationSkillProcessor.queryDetailsToJson(previousTurn(ContextType.FOLLOWUP), DB, "total sales by region");

		// The context type is written under "cxt" as a number: 3 for FOLLOWUP here, and 2 for
		// CONTINUE in qdReadBackIsWrittenTheSame.
		assertEquals(3, qdJSON.getInt("cxt"), qdJSON.toString());
		String json = qdJSON.toString();
		// A resolved view is sent with its id relative to the workspace.
		assertTrue(json.contains("\"5_#_Sales Chart_#_chart\""), json);
		// A measure span is sent as [start, end, code of "measure"].
		assertTrue(json.contains("[1,2,2]"), json);
	}

	@Test
	public void qdReadBackIsWrittenTheSame()
	{
		JSONObject first = ConversationSkillProcessor.queryDetailsToJson(previousTurn(ContextType.CONTINUE), DB, "total sales by region");
		// The first read renumbers the ids; after that a turn that changes nothing gives back the same qd.
		JSONObject second = ConversationSkillProcessor.queryDetailsToJson(readBack(first), DB, "total sales by region");
		// This is compared with the second write, not the first, because only the first still has
		// the old ids 4, 2 and 7.
		JSONObject third = ConversationSkillProcessor.queryDetailsToJson(readBack(second), DB, "total sales by region");

		assertEquals(2, second.getInt("cxt"));
		// similar compares content, so key order in the two objects doesn't matter.
		assertTrue(second.similar(third), second + "\n" + third);
	}
}
