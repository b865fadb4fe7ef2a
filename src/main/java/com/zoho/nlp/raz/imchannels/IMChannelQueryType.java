/*
 * Every category IMChannelInputCategorizer.categorize can return; each constant is produced by
 * some branch there.
 */
package com.zoho.nlp.raz.imchannels;

public enum IMChannelQueryType {

	LIST, SELECT, CURRENT, ASKZIA, INSIGHTS, MOREWORKSPACES, ORGANISATIONS, TABLES, CLEAR, DASHBOARDS,
	SUGGESTEDQUESTIONS, FOLLOWUPQUESTIONS, REPORTS, WORKSPACESFROMORGANISATION, COLUMNSFROMTABLE, HELP, FIRST, OPENREPORT

}
