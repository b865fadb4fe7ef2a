/*
 * String constants for chit-chat: plain terms, a small task list, and the names and keys listed
 * under the UI components and settings headings. The class holds fixed values only and has no
 * behaviour.
 */
package com.zoho.nlp.conversation.chitchat;

import java.util.Arrays;
import java.util.List;

/**
 * Contains constant terms of ChitChat
 * 
 *
 */
public class ChitChatConstants {
	/**
	 * Each term's value matches its constant name except HELP_COMMANDS, whose value is "TOHELP".
	 */
	public static final String ALL_REMOVED = "ALL_REMOVED";
	public static final String TO_EXPLAIN = "TO_EXPLAIN";
	public static final String HELLO_USER = "HELLO_USER";
	public static final String ABBREVIATION = "ABBREVIATION";
	public static final String NEW_QUESTION = "NEW_QUESTION";
	public static final String BYE = "BYE";
	public static final String HELP_COMMANDS = "TOHELP";
	public static final String FAQ = "FAQ";
	public static final String EXCEPTION = "EXCEPTION";

	/**
	 * Task identifiers. The first entry has the same value as ZIA_SETTINGS_ADD_TBL_SYNONYM.
	 */
	public final static String TASK[] = new String[] { "add_tbl_synonym", "set_priority", "add_col_synonym",
			"set_col_priority" };
	/**
	 * A fixed-size list view backed by TASK. An element changed in the array shows up in the list,
	 * and add or remove throws UnsupportedOperationException.
	 */
	public static final List<String> TASKSLIST = Arrays.asList(TASK);
	// UI Components

	public static final String UI_COMPONENTS_ACTION = "action";
	/**
	 * Key names that sit beside the action names below.
	 */
	public static final String UI_COMPONENTS_URL = "url";

	public static final String UI_COMPONENTS_ACTION_INSIGHTS = "ZIAInsights";
	public static final String UI_COMPONENTS_ACTION_INIT_CONV = "ZIAInitConv";
	public static final String UI_COMPONENTS_ACTION_HELP_COMMANDS = "ZIAHelpCommands";
	public static final String UI_COMPONENTS_ACTION_HELP_SEARCH = "ZIAHelpSearch";
	public static final String UI_COMPONENTS_ACTION_CLOSE_CONVERSATION = "ZIACloseConversation";
	public static final String UI_COMPONENTS_ACTION_SAVE_VIEW = "ZIASaveView";
	public static final String UI_COMPONENTS_ACTION_EXPORT_VIEW = "ZIAExportView";
	public static final String UI_COMPONENTS_ACTION_MOVE_VIEW = "ZIAMoveView";
	public static final String UI_COMPONENTS_ACTION_SHARE_VIEW = "ZIAShareView";
	public static final String UI_COMPONENTS_ACTION_CREATE_TABLE = "ZIACreateTable";
	public static final String UI_COMPONENTS_ACTION_ADD_SYNONYM = "ZIAAddSynonym";
	public static final String UI_COMPONENTS_ACTION_ADD_REPORT = "ZIAAddReport";
	public static final String UI_COMPONENTS_ACTION_OPEN_VIEW = "ZIAOpenView";
	public static final String UI_COMPONENTS_ACTION_LIST_VIEWS = "ZIAListViews";
	
	// ZIA settings operations
	public static final String UI_COMPONENTS_ACTION_ZIA_SETTINGS = "ZIASettings";
	/**
	 * Key names under the settings heading. TABLE and TABLENAME are separate keys with different
	 * values, and so are SYNONYMS and SYNONYM.
	 */
	public static final String UI_COMPONENTS_ACTION_ZIA_SETTINGS_KEY = "settings";
	public static final String UI_COMPONENTS_ACTION_ZIA_SETTINGS_TYPE = "type";
	public static final String UI_COMPONENTS_ACTION_ZIA_SETTINGS_TABLENAME = "tablename";
	public static final String UI_COMPONENTS_ACTION_ZIA_SETTINGS_TABLE = "table";
	public static final String UI_COMPONENTS_ACTION_ZIA_SETTINGS_SYNONYMS = "synonyms";
	public static final String UI_COMPONENTS_ACTION_ZIA_SETTINGS_SYNONYM = "synonym";
	public static final String ZIA_SETTINGS_ADD_TBL_SYNONYM = "add_tbl_synonym";
}
