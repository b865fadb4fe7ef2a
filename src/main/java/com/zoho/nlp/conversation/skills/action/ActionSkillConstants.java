/*
 * Defines the shared vocabulary of the action-skill code as constants: action verbs, module and
 * view names, form-handler entity keywords, UI action identifiers, match-type codes, result
 * limits, and the JSON keys and values used to read request payloads and build output responses.
 * The class has no methods and no state beyond these fields. The collection constants are built
 * once when the class is initialized. Every other field is a compile-time String or int constant.
 * Several constants share the same literal (for example "output", "title", "value", "viewId"), so
 * code may mix them, and changing one literal leaves the others as they were.
 */
package com.zoho.nlp.conversation.skills.action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Every member is a public static final field.
 */
public class ActionSkillConstants {

	/**
	 * Built with double-brace initialization, which makes an anonymous HashSet subclass. Lookups
	 * are case-sensitive String equality, so contains("bar") is true and contains("Bar") is false.
	 */
	public static final Set<String> CHART_TYPES = new HashSet<String>() {{ 
		add("bar");
		add("line");
		add("pie");
		add("ring");
		add("summary");
	}};
	
	/**
	 * Only the three int codes 1, 2 and 3 are defined here. Any other int stored under the
	 * criteria-key type equals none of them.
	 */
	public static final int ACTION_SKILL_CRITERIA_KEY_DIRECT_MATCH_TYPE = 1;
	public static final int ACTION_SKILL_CRITERIA_KEY_STEMMED_MATCH_TYPE = 2;
	public static final int ACTION_SKILL_CRITERIA_KEY_PARTIAL_MATCH_TYPE = 3;
	
	public static final String CRITERIA_KEY = "criteriaKey";
	
	/**
	 * The verbs are upper-case literals, so a comparison with equals finds "OPEN" but not "open"
	 * unless the input is upper-cased first.
	 */
	public static final String ACTION_SKILL_OPEN = "OPEN";
	public static final String ACTION_SKILL_SHOW = "SHOW";
	public static final String ACTION_SKILL_GET = "GET";
	public static final String ACTION_SKILL_LIST = "LIST";
	public static final String ACTION_SKILL_EXPORT = "EXPORT";
	public static final String ACTION_SKILL_SHARE = "SHARE";
	public static final String ACTION_SKILL_DOWNLOAD = "DOWNLOAD";
	public static final String ACTION_SKILL_SAVE = "SAVE";
	public static final String ACTION_SKILL_CREATE = "CREATE";
	public static final String ACTION_SKILL_ADD = "ADD";
	public static final String ACTION_SKILL_SCHEDULE = "SCHEDULE";
	public static final String ACTION_SKILL_REVOKE_SHARE = "REVOKE_SHARE";
	public static final String ACTION_SKILL_SEND = "SEND";
	public static final String ACTION_SKILL_CREATEDASHBOARD = "CREATEDASHBOARD";
	public static final String ACTION_SKILL_CREATESLIDESHOW = "CREATESLIDESHOW";
	public static final String ACTION_SKILL_MODULE = "MODULE";
	public static final String ACTION_SKILL_ACTION = "ACTION";
	
	/**
	 * ACTION_SKILL_VALUE has the same literal as PAYLOAD_VALUE and
	 * OUTPUT_RESPONSE_EXTRACTED_PARAMS_VALUE.
	 */
	public static final String ACTION_SKILL_KEY = "key";
	public static final String ACTION_SKILL_VALUE = "value";
	public static final String ACTION_SKILL_USER_NAME = "username";
	/**
	 * Same literal as ACTION_SKILL_PREDEFINED_IMPLICIT_KEY_FORMAT, so either constant finds the
	 * format entry in ACTION_SKILL_PREDEFINED_IMPLICIT_KEYS.
	 */
	public static final String ACTION_SKILL_FORMAT = "format";
	
	/**
	 * Upper-case module names. The lower-case "dashboard" and "settings" constants further down
	 * are separate strings and are not equal to these.
	 */
	public static final String ACTION_SKILL_CHART_MODULE = "CHART";
	public static final String ACTION_SKILL_REPORT_MODULE = "REPORT";
	public static final String ACTION_SKILL_TABLE_MODULE = "TABLE";
	public static final String ACTION_SKILL_DASHBOARD_MODULE = "DASHBOARD";
	public static final String ACTION_SKILL_SETTINGS_MODULE = "SETTINGS";
	// Queries
	public static final String ACTION_SKILL_QUERY_TABLE_MODULE = "querytable";
	/**
	 * Differs from the joined "querytable" only by the space. Code that must accept both spellings
	 * has to test each one.
	 */
	public static final String ACTION_SKILL_QUERY_TABLE_MODULE_WITH_SPACE = "query table";
	
	/**
	 * The report and table names use the same literals as FORM_HANDLER_KEYWORD_REPORT_NAME and
	 * FORM_HANDLER_KEYWORD_TABLE_NAME.
	 */
	public static final String ACTION_SKILL_MODULE_DASHBOARD_NAME = "DASHBOARDNAME";
	public static final String ACTION_SKILL_MODULE_REPORT_NAME = "REPORTNAME";
	public static final String ACTION_SKILL_MODULE_TABLE_NAME = "TABLENAME";
	public static final String ACTION_SKILL_MODULE_SETTINGS_NAME = "SETTINGSNAME";
	public static final String ACTION_SKILL_MULTIPLE_MATCH_TITLE = "matchTitle";
	public static final String ACTION_SKILL_KEYWORD_YES = "Yes";

	/**
	 * Holds DASHBOARDNAME, REPORTNAME and TABLENAME, but not SETTINGSNAME or VIEWNAME. A
	 * membership test for ACTION_SKILL_MODULE_SETTINGS_NAME therefore returns false.
	 */
	public static final Set<String> ACTION_SKILL_MODULE_NAMES = new HashSet<>(Arrays.asList(ACTION_SKILL_MODULE_DASHBOARD_NAME, ACTION_SKILL_MODULE_REPORT_NAME, ACTION_SKILL_MODULE_TABLE_NAME));
	
	public static final String ACTION_SKILL_TABLE_SYNONYM_MODULE = "table_synonym";
	public static final String ACTION_SKILL_COLUMN_SYNONYM_MODULE = "column_synonym";
	public static final String ACTION_SKILL_DATA_SYNONYM_MODULE = "data_synonym";

	public static final String ACTION_SKILL_SLIDE_SHOW_MODULE = "slideshow";
	public static final String ACTION_SKILL_MAIL_MODULE = "mail";
	public static final String ACTION_SKILL_MAIL_SCHEDULE = "mailschedule";
	public static final String ACTION_SKILL_SLIDE = "slide";
	public static final String ACTION_SKILL_MAIL_SCHEDULE_ID = "mailscheduleId";
	public static final String ACTION_SKILL_MAIL_SCHEDULE_MODULE = "schedule";
	public static final String ACTION_SKILL_MODULE_DASHBOARD = "dashboard";
	public static final String ACTION_SKILL_MODULE_SETTINGS = "settings";
	
	public static final String ACTION_SKILL_MODULE_FORMULA = "formula";
	public static final String ACTION_SKILL_CODE_MODULE = "code";
	public static final String ACTION_SKILL_DEFAULT_COLUMN_DATA_TYPE = "default";
	

	public static final String ACTION_SKILL_MODULE_REPORT_ID = "viewId";
	
	public static final String ACTION_SKILL_MODULE_VIEW_NAME = "VIEWNAME";
	public static final String ACTION_SKILL_VIEW = "view";

	public static final String ACTION_SKILL_VIEW_TYPE = "viewtype";

	/**
	 * Plain int limits: 20 in general, 10 for slideshow and 1 for open.
	 */
	public static final int ACTION_SKILL_RESOLVED_INFORMATION_LIMIT = 20;
	public static final int ACTION_SKILL_RESOLVED_INFORMATION_LIMIT_FOR_SLIDESHOW = 10;
	public static final String ACTION_SKILL_FOLLOWUP_QUERY_IDENTIFICATION_PROMPT = "followupQueryIdentificationPrompt";
	public static final String ACTION_SKILL_FOLLOWUP_PART_ONE = "promptPart1";
	public static final String ACTION_SKILL_FOLLOWUP_PART_TWO = "promptPart2";
	public static final String ACTION_SKILL_FOLLOWUP_PART_THREE = "promptPart3";
	public static final int ACTION_SKILL_RESOLVED_INFORMATION_LIMIT_FOR_OPEN = 1;

	public static final String ACTION_SKILL_JSON_KEY_EXTRACTION_TEMPLATE = "extractionTemplate";
	public static final String ACTION_SKILL_JSON_KEY_EXTRACTION_OUTPUT = "extractionOutput";
	public static final String ACTION_SKILL_JSON_KEY_OUTPUT = "output";
	/**
	 * The key literal has three consecutive p characters. A JSON key spelled "supportedActions"
	 * does not match it.
	 */
	public static final String ACTION_SKILL_JSON_KEY_SUPPORTED_ACTIONS = "suppportedActions";
	
	public static final String ACTION_SKILL_PREDEFINED_IMPLICIT_KEY_FORMAT = "format";
	/**
	 * Maps the single key "format" to the accepted format literals, all in upper case. Because the
	 * set uses String equality, get("format").contains("csv") is false and contains("CSV") is
	 * true.
	 */
	public static final Map<String, Set<String>> ACTION_SKILL_PREDEFINED_IMPLICIT_KEYS = new HashMap<String, Set<String>>() {{
		put(ACTION_SKILL_PREDEFINED_IMPLICIT_KEY_FORMAT, new HashSet<>(Arrays.asList("CSV","PDF","TEXT","JPG", "XLSX", "TXT", "JPEG", "IMG")));
	}};

	/**
	 * Declared as ArrayList, so it keeps insertion order and allows index access. Its entries are
	 * lower-case and joined without spaces, unlike the upper-case *NAME constants.
	 */
	public static final ArrayList<String> VIEWTYPESLIST = new ArrayList<>(Arrays.asList("reportname","dashboardname","tablename","querytablename"));

	public static final String ACTION_SKILL_MATCHES_DIRECT = "directMatches";
	public static final String ACTION_SKILL_MATCHES_PARTIAL = "partialMatches";

	/**
	 * Two chitchat type literals, compared as exact strings.
	 */
	public static final String CHITCHAT_TYPE_NEW_QUESTION = "NEW_QUESTION";
	public static final String CHITCHAT_TYPE_BYE = "BYE";
	
	public static final String FORM_HANDLER_KEYWORD = "FORM_HANDLER";
	public static final String FORM_HANDLER_KEYWORD_MULTIPLE_MATCHES_INPUT = "MULTIPLEMATCHESINPUT";
	/**
	 * A constant expression that evaluates to "FORM_HANDLER_MULTIPLEMATCHESINPUT", with an
	 * underscore between the two parts.
	 */
	public static final String FORM_HANDLER_KEYWORD_MULTIPLE_MATCHES_ENTITY_TYPE = FORM_HANDLER_KEYWORD+"_"+FORM_HANDLER_KEYWORD_MULTIPLE_MATCHES_INPUT;
	public static final String FORM_HANDLER_KEYWORD_REPORT_NAME = "REPORTNAME";
	public static final String FORM_HANDLER_KEYWORD_MODULE_NAME = "MODULENAME";
	public static final String FORM_HANDLER_KEYWORD_MODULE = "MODULE";
	public static final String FORM_HANDLER_KEYWORD_FORMAT = "FORMAT";
	/**
	 * Contains "MODULE" and "MODULENAME". "MODULE" is also the literal of ACTION_SKILL_MODULE.
	 */
	public static final Set<String> FILTER_FORM_ENTITIES_FOR_ZIA = new HashSet<>(Arrays.asList(FORM_HANDLER_KEYWORD_MODULE, FORM_HANDLER_KEYWORD_MODULE_NAME));
	
	public static final String FORM_HANDLER_KEYWORD_TABLE_NAME = "TABLENAME";
	public static final String FORM_HANDLER_KEYWORD_COLUMNS_NUMBER = "COLUMNSNUMBER";
	public static final String FORM_HANDLER_KEYWORD_COLUMN_NAME = "COLUMNNAME";
	public static final String FORM_HANDLER_KEYWORD_DATA_NAME = "DATANAME";
	public static final String FORM_HANDLER_KEYWORD_COLUMN_DATA_TYPE = "COLUMNDATATYPE";
	public static final String FORM_HANDLER_KEYWORD_SAVE_DATA = "SAVEDATA";
	/**
	 * Evaluates to "FORM_HANDLER_SAVEDATA".
	 */
	public static final String FORM_HANDLER_KEYWORD_SAVE_DATA_ENTITY_TYPE = FORM_HANDLER_KEYWORD+"_"+FORM_HANDLER_KEYWORD_SAVE_DATA;
	/**
	 * Upper-case, so it is not equal to GENERATE_SLIDE_SHOW_NAME ("slideshowname").
	 */
	public static final String FORM_HANDLER_KEYWORD_SLIDE_SHOW_NAME = "SLIDESHOWNAME";

	public static final String ACTION_SKILL_CRITERIAS = "criterias";
	
	
	public static final String OPENAI_EXTRACTION_KEYWORD_REPORT_TITLE = "Report Title";
	public static final String OPENAI_EXTRACTION_KEYWORD_DASHBOARD_TITLE = "Dashboard Title";
	
	public static final String UI_COMPONENTS_ACTION_SAVE_VIEW = "ZIASaveView";
	public static final String UI_COMPONENTS_ACTION_EXPORT_VIEW = "ZIAExportView";
	public static final String UI_COMPONENTS_ACTION_MOVE_VIEW = "ZIAMoveView";
	public static final String UI_COMPONENTS_ACTION_SHARE_VIEW = "ZIAShareView";
	public static final String UI_COMPONENTS_ACTION_CREATE_TABLE = "ZIACreateTable";
	public static final String UI_COMPONENTS_ACTION_ADD_SYNONYM = "ZIAAddSynonym";
	public static final String UI_COMPONENTS_ACTION_ADD_REPORT = "ZIAAddReport";
	public static final String UI_COMPONENTS_ACTION_OPEN_VIEW = "ZIAOpenView";
	public static final String UI_COMPONENTS_ACTION_LIST_VIEWS = "ZIAListViews";

	public static final String FORM_HANDLER_MULTIPLE_MATCHES_KEYWORD = "multiplematchesinput";
	/**
	 * Evaluates to "FORM_HANDLERmultiplematchesinput", with no separator and a lower-case suffix.
	 * It never equals FORM_HANDLER_KEYWORD_MULTIPLE_MATCHES_ENTITY_TYPE, so the two are not
	 * interchangeable.
	 */
	public static final String FORM_HANDLER_MULTIPLE_MATCHES = FORM_HANDLER_KEYWORD+FORM_HANDLER_MULTIPLE_MATCHES_KEYWORD;
	public static final String MATCHES_HANDLER_IMPL = "matchesHandlerImplementation";

	/**
	 * The four-character text "Null", not a null reference, so an equals test against it is not a
	 * null check.
	 */
	public static final String ACTION_SKILL_NULL = "Null";

	public static final String COMMA = ",";

	//Output
	public static final String ACTION_SKILL_PAYLOAD_OTHER_INFORMATION = "otherInformation";
	/**
	 * Key under which a flag is kept in the payload; only the literal is fixed here.
	 */
	public static final String ACTION_SKILL_JSON_KEY_IS_ASKZIA = "isAskZia";

	/**
	 * Same "output" literal as ACTION_SKILL_JSON_KEY_OUTPUT and PAYLOAD_OUTPUT.
	 */
	public static final String ACTION_SKILL_OUTPUT = "output";
	public static final String OUTPUT_RESPONSE_ACTION = "action";
	public static final String OUTPUT_RESPONSE_WORKSPACE_ID = "workspaceId";
	public static final String OUTPUT_RESPONSE_WORKSPACE_NAME = "workspaceName";
	public static final String OUTPUT_RESPONSE_MODULES = "subSkills";
	public static final String OUTPUT_RESPONSE_STATE = "state";

	/**
	 * The two values written under OUTPUT_RESPONSE_STATE.
	 */
	public static final String OUTPUT_RESPONSE_STATE_INTERMEDIATE = "intermediate";
	public static final String OUTPUT_RESPONSE_STATE_FINAL = "final";

	public static final String OUTPUT_RESPONSE_FINAL_VALUES = "finalValues";
	/**
	 * Same "viewId" literal as ACTION_SKILL_MODULE_REPORT_ID.
	 */
	public static final String OUTPUT_RESPONSE_FINAL_VALUES_DEFAULT_KEY = "viewId";

	/**
	 * The component-type values that follow are lower-case or camel-case literals. "confirmation"
	 * is shared with PAYLOAD_TYPE_CONFIRM, and "code" with ACTION_SKILL_CODE_MODULE.
	 */
	public static final String OUTPUT_RESPONSE_COMPONENT_TYPE = "componentType";
	public static final String OUTPUT_RESPONSE_COMPONENT_TYPE_MULTI_SELECT = "multiselect";
	public static final String OUTPUT_RESPONSE_COMPONENT_TYPE_SELECT = "select";
	public static final String OUTPUT_RESPONSE_COMPONENT_TYPE_TEXT_CONTENT = "textContent";
	public static final String OUTPUT_RESPONSE_COMPONENT_TYPE_HTML_CONTENT = "htmlContent";
	public static final String OUTPUT_RESPONSE_COMPONENT_TYPE_CODE = "code";
	public static final String OUTPUT_RESPONSE_COMPONENT_TYPE_CONFIRMATION = "confirmation";
	public static final String OUTPUT_RESPONSE_VALUES = "values";
	public static final String OUTPUT_RESPONSE_COMPONENT_TEXT = "text";
	public static final String OUTPUT_RESPONSE_COMPONENT_QUERY = "query";
	public static final String OUTPUT_RESPONSE_COMPONENT_TITLE = "title";
	/**
	 * Same literal as OUTPUT_RESPONSE_COMPONENT_TITLE and PAYLOAD_VALUES_TITLE, so a title written
	 * under any of them is found under the others.
	 */
	public static final String OUTPUT_RESPONSE_COMPONENT_VALUES_TITLE = "title";
	public static final String OUTPUT_RESPONSE_COMPONENT_VALUES_FORMULA_TYPE = "formulaType";
	public static final String OUTPUT_RESPONSE_COMPONENT_VALUES_TYPE = "type";
	public static final String OUTPUT_RESPONSE_COMPONENT_VALUES_ID = "id";
	public static final String OUTPUT_RESPONSE_COMPONENT_VALUE_TYPE_CHART = "chart";
	public static final String OUTPUT_RESPONSE_COMPONENT_VALUE_TABLE_OBJ_ID = "tableObjId";
	public static final String OUTPUT_RESPONSE_COMPONENT_VALUE_ERROR_TYPE = "errorType";
	public static final String OUTPUT_RESPONSE_COMPONENT_VALUE_ERROR_MESSAGE = "errorMsg";

	public static final String OUTPUT_RESPONSE_COMPONENT_GROUP = "componentGroup";
	/**
	 * A String "0", not an int, so it is compared with equals and placed in JSON as text.
	 */
	public static final String OUTPUT_RESPONSE_COMPONENT_GROUP_NUMBER = "0";
	/**
	 * User-facing text. Editing these literals changes what is shown, not any key.
	 */
	public static final String OUTPUT_RESPONSE_COMPONENT_CONFIRMATION_TEXT = "Please confirm exporting the views.";
	public static final String OUTPUT_RESPONSE_COMPONENT_NO_MATCHES_TEXT = "No matches found.";
	/**
	 * Button identifiers, listed under OUTPUT_RESPONSE_COMPONENT_CONFIRMATION_BUTTONS.
	 */
	public static final String OUTPUT_RESPONSE_COMPONENT_CONFIRMATION_BUTTON_EXECUTE = "execute";
	public static final String OUTPUT_RESPONSE_COMPONENT_CONFIRMATION_BUTTON_CANCEL = "cancel";
	public static final String OUTPUT_RESPONSE_COMPONENT_CONFIRMATION_BUTTONS = "buttons";
	public static final String OUTPUT_RESPONSE_COMPONENT_DETAILS = "componentDetails";
	public static final String OUTPUT_RESPONSE_EXTRACTED_PARAMS = "extractedParams";
	public static final String OUTPUT_RESPONSE_EXTRACTED_PARAMS_VALUE = "value";
	public static final String OUTPUT_RESPONSE_COMPONENT_SINGLE_MATCH_TEXT = "I found a match.";

	public static final String OUTPUT_RESPONSE_COMPONENT_TYPE_DISPLAY = "display";

	public static final String PAYLOAD_OUTPUT = "output";

	public static final String PAYLOAD_TYPE = "type";
	/**
	 * Payload type values read under PAYLOAD_TYPE ("type"). That is the same key literal as
	 * PAYLOAD_VALUES_TYPE and OUTPUT_RESPONSE_COMPONENT_VALUES_TYPE.
	 */
	public static final String PAYLOAD_TYPE_USER_SELECT = "userselect";
	public static final String PAYLOAD_TYPE_INPUT = "input";
	public static final String PAYLOAD_TYPE_CONFIRM = "confirmation";
	public static final String PAYLOAD_TYPE_SET_CONTEXT = "setContext";

	public static final String PAYLOAD_VALUES = "values";
	public static final String PAYLOAD_VALUE = "value";
	public static final String PAYLOAD_EXTRACTED_PARAMS = "extractedParams";


	public static final String PAYLOAD_VALUES_TITLE = "title";
	public static final String PAYLOAD_VALUES_TYPE = "type";
	public static final String PAYLOAD_VALUES_ID = "id";
	/**
	 * Timestamp key inside a values entry, next to title, type and id.
	 */
	public static final String PAYLOAD_VALUES_TIMESTAMP = "timestamp";
	public static final String PAYLOAD_CLIENT_INPUT = "clientInput";
	public static final String PAYLOAD_MODULE = "module";
	/**
	 * Lower-case generation keys. They are not equal to the upper-case form-handler keywords of
	 * similar names.
	 */
	public static final String GENERATE_SLIDE_SHOW_NAME = "slideshowname";
	public static final String GENERATE_SUCESS_MESSAGE = "successmessage";
	public static final String GENERATE_SCHEDULER_NAME = "schedulername";
	public static final String GENERATE_SCHEDULER_TIME_ZONE = "schedulertimezone";
	public static final String GENERATE_EMAIL_NAME = "emailname";


}
