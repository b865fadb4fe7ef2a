/*
 * Builds TraceNode trees for one method ID, "m", always adding its start entry first. It checks
 * two outputs. toHTMLString(true) must show markup from message and exception text as escaped
 * text. toJSONArray must keep the time entry even when the start has no input, or when a message
 * carries no text.
 */
package com.zoho.nlp.trace.dataholder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.trace.StringTrace;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

/**
 * The insights HTML of a trace node whose message and exception text carry markup, and its JSON
 * when an entry has no text.
 */
public class TraceNodeTest
{
	@Test
	public void insightsHtmlEncodesMessageAndExceptionText()
	{
		TraceNode node = new TraceNode(null, "m");
		node.addNode(new StartNode("m", new StringTrace("q"), null));
		node.addNode(new MessageNode("m", new StringTrace("<b>note</b>")));
		node.addNode(new EndNode("m", EndNode.OutputType.EXCEPTION, new StringTrace("bad <img> tag in the row"), null));
		// Only the first string of the array toHTMLString(true) returns is checked.
		String html = node.toHTMLString(true)[0];
		// Neither the raw img tag nor the bold markup may survive, and the exception text must
		// appear with its angle bracket written as an entity.
		assertFalse(html.contains("<img"), html);
		assertFalse(html.contains("<b>note"), html);
		assertTrue(html.contains("bad &lt;img"), html);
	}

	@Test
	public void jsonKeepsTimeEntryWithoutMessage()
	{
		TraceNode node = new TraceNode(null, "m");
		node.addNode(new StartNode("m", new StringTrace("q"), null));
		// The two times are 0 and 5 in milliseconds, and the test expects a Total Time of 5 under
		// the first JSON array.
		node.addNode(new TimeNode("m", null, 0L, 5L, TimeNotation.MILLI_SECOND, null));
		JSONArray json = node.toJSONArray();
		assertEquals(5L, json.getJSONArray(0).getJSONObject(0).getLong("Total Time"), json.toString());
		// The second JSON array holds the start's input, keyed by the method ID, so "m" maps to
		// "q".
		assertEquals("q", json.getJSONArray(1).getJSONObject(0).getString("m"), json.toString());
	}

	@Test
	public void jsonKeepsTimeEntryOfStartWithoutInput()
	{
		TraceNode node = new TraceNode(null, "m");
		// A start with a null input: the time entry must still be written with its method ID.
		node.addNode(new StartNode("m", null, null));
		node.addNode(new TimeNode("m", new StringTrace(""), 0L, 5L, TimeNotation.MILLI_SECOND, null));
		JSONArray json = node.toJSONArray();
		assertEquals("m", json.getJSONArray(0).getJSONObject(0).getString("Method ID"), json.toString());
	}

	@Test
	public void jsonKeepsTimeEntryBesideMessageWithoutText()
	{
		TraceNode node = new TraceNode(null, "m");
		node.addNode(new StartNode("m", new StringTrace(""), null));
		// A message with null text sits between start and time, and it must not drop the time
		// entry.
		node.addNode(new MessageNode("m", null));
		node.addNode(new TimeNode("m", new StringTrace(""), 0L, 5L, TimeNotation.MILLI_SECOND, null));
		JSONArray json = node.toJSONArray();
		assertEquals("m", json.getJSONArray(0).getJSONObject(0).getString("Method ID"), json.toString());
	}
}
