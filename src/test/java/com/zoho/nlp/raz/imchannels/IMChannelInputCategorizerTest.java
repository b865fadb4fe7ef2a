/*
 * Tests check how IMChannelInputCategorizer.categorize maps the text of a channel message to an
 * IMChannelQueryType, how getCurrentQueryCategoryType turns a picked search result and its type
 * into command text, and the show-more workspace count RAZUtil gives for SLACK. The rewrite test
 * feeds each produced command back through categorize, tying the two methods together: every
 * rewritten command must be read as the type it was built from. Text that matches no command is
 * expected to come back as ASKZIA.
 */
package com.zoho.nlp.raz.imchannels;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.raz.util.RAZUtil;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * What an IM-channel message is taken to ask for, the command text a picked search result becomes,
 * and how many workspaces a "show more" lists on each channel.
 */
public class IMChannelInputCategorizerTest
{
	@Test
	public void workspaceCommands()
	{
		// "firstcall" is categorised as FIRST.
		assertEquals(IMChannelQueryType.FIRST, IMChannelInputCategorizer.categorize("firstcall"));
		// Two different phrasings, one with a verb and one listing "all my workspaces", both give
		// LIST.
		assertEquals(IMChannelQueryType.LIST, IMChannelInputCategorizer.categorize("Switch Workspace"));
		assertEquals(IMChannelQueryType.LIST, IMChannelInputCategorizer.categorize("show all my workspaces"));
		// Adding "from" and a name after "workspaces" gives the organisation-scoped type rather
		// than LIST.
		assertEquals(IMChannelQueryType.WORKSPACESFROMORGANISATION, IMChannelInputCategorizer.categorize("list workspaces from Acme"));
		// The message is spelt "organizations", while the enum constant is spelt ORGANISATIONS.
		assertEquals(IMChannelQueryType.ORGANISATIONS, IMChannelInputCategorizer.categorize("list organizations"));
		// A workspace name after "switch to" and a bare number both give SELECT.
		assertEquals(IMChannelQueryType.SELECT, IMChannelInputCategorizer.categorize("switch to Sales"));
		assertEquals(IMChannelQueryType.SELECT, IMChannelInputCategorizer.categorize("2"));
		assertEquals(IMChannelQueryType.CURRENT, IMChannelInputCategorizer.categorize("current workspace"));
		// A whole sentence asking for the selected workspace's name is categorised as CURRENT, the
		// same as the short form.
		assertEquals(IMChannelQueryType.CURRENT, IMChannelInputCategorizer.categorize("give me the name of selected workspace"));
		// "more" sets this apart from the plain workspace listing, which gives LIST.
		assertEquals(IMChannelQueryType.MOREWORKSPACES, IMChannelInputCategorizer.categorize("show more workspaces"));
	}

	@Test
	public void contentCommands()
	{
		assertEquals(IMChannelQueryType.TABLES, IMChannelInputCategorizer.categorize("show tables"));
		// Naming a table after "from" gives the column listing of that table, not the table list.
		assertEquals(IMChannelQueryType.COLUMNSFROMTABLE, IMChannelInputCategorizer.categorize("list columns from Orders"));
		assertEquals(IMChannelQueryType.DASHBOARDS, IMChannelInputCategorizer.categorize("list my dashboards"));
		assertEquals(IMChannelQueryType.REPORTS, IMChannelInputCategorizer.categorize("get reports"));
		// Opening one named report gives a different type from listing the reports.
		assertEquals(IMChannelQueryType.OPENREPORT, IMChannelInputCategorizer.categorize("open Sales report"));
		assertEquals(IMChannelQueryType.INSIGHTS, IMChannelInputCategorizer.categorize("show insights"));
		assertEquals(IMChannelQueryType.SUGGESTEDQUESTIONS, IMChannelInputCategorizer.categorize("show suggested questions"));
		assertEquals(IMChannelQueryType.FOLLOWUPQUESTIONS, IMChannelInputCategorizer.categorize("follow up questions"));
		assertEquals(IMChannelQueryType.CLEAR, IMChannelInputCategorizer.categorize("clear context"));
		assertEquals(IMChannelQueryType.HELP, IMChannelInputCategorizer.categorize("help"));
		// A data question that matches no command falls through to ASKZIA.
		assertEquals(IMChannelQueryType.ASKZIA, IMChannelInputCategorizer.categorize("total sales by region"));
	}

	/**
	 * A select verb selects only at the start of a message; inside a question it is a word of the
	 * question.
	 */
	@Test
	public void selectVerbInsideAQuestionIsAskedOfZia()
	{
		assertEquals(IMChannelQueryType.ASKZIA, IMChannelInputCategorizer.categorize("score change by subject"));
	}

	@Test
	public void slackShowMoreUsesTheSlackCount()
	{
		// SLACK is expected to list 10 workspaces on each "show more".
		assertEquals(10, RAZUtil.getShowMoreWorkspacesDisplayCount("SLACK"));
	}

	@Test
	public void pickedResultBecomesACommandOfItsType()
	{
		// Each case holds the result type, the picked text with stray spaces, the expected command
		// text and the expected query type.
		String[][] cases = { { "VIEW", " Sales ", "open Sales report", "OPENREPORT" }, { "TABLE", "Orders ", "list columns from Orders", "COLUMNSFROMTABLE" },
				{ "ORGANIZATION", " Acme", "list workspaces from Acme", "WORKSPACESFROMORGANISATION" }, { "WORKSPACE", "Sales", "select Sales", "SELECT" } };
		for (String[] c : cases)
		{
			// The result is a one-entry map from the trimmed command text to its type; for example
			// " Sales " picked as VIEW gives "open Sales report" mapped to OPENREPORT.
			assertEquals(Map.of(c[2], IMChannelQueryType.valueOf(c[3])), IMChannelInputCategorizer.getCurrentQueryCategoryType(c[0], c[1]));
			// The rewritten text is read back as the same command.
			assertEquals(IMChannelQueryType.valueOf(c[3]), IMChannelInputCategorizer.categorize(c[2]));
		}
		// For ASKZIA the text is only trimmed and kept as the question.
		assertEquals(Map.of("total sales", IMChannelQueryType.ASKZIA), IMChannelInputCategorizer.getCurrentQueryCategoryType("ASKZIA", " total sales "));
	}
}
