/*
 * Holds fixed string names and labels as public constants, plus one lookup that turns a connector
 * key into a connector label. The strings fall into groups: request and user context names, token
 * category names, names in the form Class.method, fetch source values, input type values and
 * connector labels. The static initializer fills connectorKeyMapForStats when the class loads, so
 * the map has its four entries before any call to getConnectorType can run. Nothing here holds
 * per-request state.
 */
package com.zoho.nlp.stats;

import java.util.HashMap;
import java.util.Map;

public class StatsConstants {
    /**
     * Names for request-level details such as the sentence text, engine outputs, query mode,
     * language and account identifiers. Several values differ from the constant name:
     * OPENNLP_OUTPUT is OPENNLP_NER_OUTPUT and IS_CONV is ISCONV, so string matching must use the
     * value.
     */
    public static final String SENTENCE = "SENTENCE";
    public static final String POS_SENTENCE = "POS_SENTENCE";
    public static final String DICTIONARY_MATCHES_OUTPUT = "DICTIONARY_MATCHES_OUTPUT";
    public static final String OPENNLP_OUTPUT = "OPENNLP_NER_OUTPUT";
    public static final String SPACY_OUTPUT = "SPACY_NER_OUTPUT";
    public static final String OLD_CONV_OUTPUT = "OLD_CONV_OUTPUT";
    public static final String NEW_CONV_OUTPUT = "NEW_CONV_OUTPUT";
    public static final String IS_CONV_NEW_FLOW = "IS_CONV_NEW_FLOW";
    public static final String IS_INIT_CONV_REQUEST = "IS_INIT_CONV_REQUEST";
    public static final String QUERY_MODE = "QUERY_MODE";
    public static final String QUERY_MODE_QUERYSUGGESTION = "QUERY_MODE_QUERYSUGGESTION";
    public static final String QUERY_MODE_RECENTQUERY = "QUERY_MODE_RECENTQUERY";
    public static final String QUERY_MODE_FREESTYLE = "QUERY_MODE_FREESTYLE";
    public static final String IS_CONV = "ISCONV";
    public static final String ZIA_REQUEST_MODE = "ZIA_REQUEST_MODE";
    public static final String QUERY_LANGUAGE = "QUERY_LANGUAGE";
    public static final String DBID = "DBID";
    public static final String ZUID = "ZUID";
    public static final String ORGID = "ORGID";
    public static final String IS_ZOHOCORP = "IS_ZOHOCORP";
    public static final String TIME_STAMP = "TIME_STAMP";

    /**
     * Names for categories of tokens picked out of a query, one per entity or question kind; each
     * value equals its constant name.
     */
    public static final String TEMPLATE_TOKENS = "TEMPLATE_TOKENS";
    public static final String TOKENS_SELECTED = "TOKENS_SELECTED";
    public static final String MEASURE_TOKENS = "MEASURE_TOKENS";
    public static final String DIMENSION_TOKENS = "DIMENSION_TOKENS";
    public static final String DATECRITERIA_TOKENS = "DATECRITERIA_TOKENS";
    public static final String NUMERICCRITERIA_TOKENS = "NUMERICCRITERIA_TOKENS";
    public static final String STRINGCRITERIA_TOKENS = "STRINGCRITERIA_TOKENS";
    public static final String CRITERIAKEY_TOKENS = "CRITERIAKEY_TOKENS";
    public static final String REPORTSTYPE_TOKENS = "REPORTSTYPE_TOKENS";
    public static final String FORECAST_TYPE_TOKENS = "FORECAST_TYPE_TOKENS";
    public static final String TREND_TYPE_TOKENS = "TREND_TYPE_TOKENS";
    public static final String WHTYPE_TOKENS = "WHTYPE_TOKENS";
    public static final String WHO_TOKENS = "WHO_TOKENS";
    public static final String WHERE_TOKENS = "WHERE_TOKENS";
    public static final String WHEN_TOKENS = "WHEN_TOKENS";
    public static final String WHAT_TOKENS = "WHAT_TOKENS";
    public static final String WHICH_TOKENS = "WHICH_TOKENS";
    public static final String HOWMUCH_TOKENS = "HOWMUCH_TOKENS";
    public static final String HOWMANY_TOKENS = "HOWMANY_TOKENS";
	public static final String GRAPH_ENGINE = "GRAPH_ENGINE";

    /**
     * Each value from here through TRANSLATIONENGINE_TRANSLATE is a Class.method string naming a
     * processing step. The text stored or compared is the value, which for some entries is not
     * spelled like the constant.
     */
    public static final String ASINTERPRETER_GETMODIFIEDORGASSPANS = "ASInterpreter.getModifiedOrgASSpans";
    public static final String ASINTERPRETER_GETNEXTTEMPLATEFORSUGGESTION = "ASInterpreter.getNextTemplateForSuggestion";
    public static final String ASINTERPRETER_GETNLPQUERYDETAILS = "ASInterpreter.getNLPQueryDetails";
    public static final String JSONTOASQUERYDETAILS_UPDATEMETADATAHOLDER =
            "JSONToASQueryDetails.updatedMetaDataHolder";
    public static final String NLPCOREENGINE_GETNERSPANS = "NLPCoreEngine.getNERSpans";
    public static final String SPACYNER_GETNERSPANS = "SpacyNER.getNERSpans";
    public static final String SPACYCLASSIFIER_GET_CONV_TYPE = "SpacyClassifier.getConvType";
    public static final String RAZENGINE_INTERPRET = "RAZEngine.interpret";
    public static final String CONVERSATIONSKILLENGINE_PROCESS = "ConversationSkillEngine.process";
    /**
     * The three DATAMODELHANDLER database names split one step into its overall call and its Redis
     * and service paths; the cluster names below follow the same split.
     */
    public static final String DATAMODELHANDLER_GETNLPDATABASE = "DataModelHander.getNLPDataBase";
    public static final String DATAMODELHANDLER_GETNLPDATABASE_FROM_REDIS = "DataModelHander.getNLPDataBaseFromRedis";
    public static final String DATAMODELHANDLER_GETNLPDATABASE_FROM_SERVICE =
            "DataModelHander.getNLPDataBaseFromService";
    public static final String DATAMODELHANDLER_GETNLPCLUSTER = "DataModelHander.getNLPCluster";
    public static final String DATAMODELHANDLER_GETNLPCLUSTER_FROM_REDIS = "DataModelHander.getNLPClusterFromRedis";
    public static final String DATAMODELHANDLER_GETNLPCLUSTER_FROM_SERVICE =
            "DataModelHander.getNLPClusterFromService";
    public static final String EXPLICITENITITYMATCHER_POPULATEEXPLICITENTITIES=
            "ExplicitEntityMatchFinder.populateExplicitEntityMatches";
    public static final String IMPLICITENTITYMATCHER_POPULATEIMPLICITENTITIES=
            "ImplicitEntityMatchFinder.populateImplicitEntityMatches";
    public static final String IMPLICITENTITYMATCHER_GETMAPPERCOMBINATIONS=
            "ImplicitEntityMatchFinder.getMapperCombinations";
    public static final String INTERPRETATIONENGINE_GETRAZDETAILS=
            "InterpretationEngine.getRAZDetails";
    public static final String RANKINGENGINE_GETSORTEDMAPPERCOMB=
            "RankingEngine.getSortedMapperCombinations";
    public static final String PRIMARYCOLUMNDATAAPI_GETDATAMATCHES =
            "PrimaryColumnDataAPI.getDataMatches";
    public static final String PRIMARYCOLUMNDATAAPI_GETDICTSPANS =
            "PrimaryColumnDataAPI.getDictSpans";
    public static final String ANALYTICSCOLUMNDATAAPI_GETDATAMATCHES =
            "AnalyticsColumnDataAPI.getDataMatches";
    public static final String ANALYTICSCOLUMNDATAAPI_GETDICTSPANS =
            "AnalyticsColumnDataAPI.getDictSpans";
    public static final String TRANSLATIONENGINE_TRANSLATE =
            "TranslationEngine.translate";
    
    public static final String MAPPER_COMBINATIONS =  "MAPPER_COMBINATIONS";
    
    /**
     * Short values naming a fetch source. Unlike most constants here, these values do not equal
     * their constant names.
     */
    public static final String FETCH_LRU =  "LRU";
    public static final String FETCH_REDIS = "REDIS";
    public static final String FETCH_SERVICE = "SERVICE";

    
    /**
     * Names for the data and meta fetch types and the two trie sizes.
     */
    public static final String DATA_FETCH_TYPE =  "DATA_FETCH_TYPE";
    public static final String META_FETCH_TYPE =  "META_FETCH_TYPE"; 
    public static final String DATA_TRIE_SIZE =  "DATA_TRIE_SIZE";
    public static final String META_TRIE_SIZE =  "META_TRIE_SIZE";

    public static final String STATUS = "STATUS";


    /**
     * Name for how a query was entered, followed by its three values. The voice entry's value is
     * TEXT_BOX_ASK, not a string containing VOICE.
     */
    public static final String QUERY_INPUT_TYPE = "QUERY_INPUT_TYPE";
    public static final String QUERY_INPUT_TEXTBOX_TYPED = "TEXT_BOX_TYPED";
    public static final String QUERY_INPUT_TEXTBOX_VOICE = "TEXT_BOX_ASK";
    public static final String QUERY_INPUT_QUERYSUGGESTION = "QUERY_SUGGESTION";
	/**
	 * Connector labels: four single-connector labels, one for several connectors and one for none.
	 * The four single ones are the targets of connectorKeyMapForStats.
	 */
	public static final String DB_CONNECTOR_TYPE = "DB_CONNECTOR_TYPE";
	public static final String ZOHO_CRM_CONNECTOR = "ZOHO_CRM";
	public static final String ZOHO_PROJECTS_CONNECTOR = "ZOHO_PROJECTS";
	public static final String ZOHO_BOOKS_CONNECTOR = "ZOHO_BOOKS";
	public static final String ZOHO_DESK_CONNECTOR = "ZOHO_DESK";
	public static final String MULTI_CONNECTOR = "MULTI_CONNECTOR";
	public static final String NO_CONNECTOR = "NO_CONNECTOR";
	
	/**
	 * Lowercase keys for the four mapped connectors; they are the only inputs getConnectorType
	 * translates rather than upper-cases.
	 */
	public static final String ZOHO_CRM_CONNECTOR_KEY = "zohocrm";
	public static final String ZOHO_PROJECTS_CONNECTOR_KEY = "projects";
	public static final String ZOHO_BOOKS_CONNECTOR_KEY = "zbooks";
	public static final String ZOHO_DESK_CONNECTOR_KEY = "zohodesk";
	
	/**
	 * Maps each lowercase connector key to its label. It is filled once by the static block below
	 * when the class loads, and read by getConnectorType.
	 */
	public static Map<String, String> connectorKeyMapForStats;
	
	static {
		connectorKeyMapForStats = new HashMap<String, String>();
		connectorKeyMapForStats.put(ZOHO_CRM_CONNECTOR_KEY, ZOHO_CRM_CONNECTOR);
		connectorKeyMapForStats.put(ZOHO_PROJECTS_CONNECTOR_KEY, ZOHO_PROJECTS_CONNECTOR);
		connectorKeyMapForStats.put(ZOHO_BOOKS_CONNECTOR_KEY, ZOHO_BOOKS_CONNECTOR);
		connectorKeyMapForStats.put(ZOHO_DESK_CONNECTOR_KEY, ZOHO_DESK_CONNECTOR);
	}
	
	/**
	 * Returns the mapped label for a known key; otherwise returns the key upper-cased with the JVM
	 * default locale, so an unknown key sheets gives SHEETS. A null key is not in the map, so it
	 * reaches toUpperCase and throws NullPointerException.
	 */
	public static String getConnectorType(String connectorKey) {
		if(connectorKeyMapForStats.containsKey(connectorKey)) {
			return connectorKeyMapForStats.get(connectorKey);
		}
		else {
			return connectorKey.toUpperCase();
		}
	}
	
	/**
	 * Names for the user's country, language and time zone, and for the graph engine, time taken,
	 * plan and database permission type; each value matches its constant name.
	 */
	public static final String USER_COUNTRY = "USER_COUNTRY";
	
	public static final String USER_LANGUAGE = "USER_LANGUAGE";
	
	public static final String USER_TIMEZONE = "USER_TIMEZONE";
	public static final String REPORTS_GRAPHENGINE = "REPORTS_GRAPHENGINE";
	public static final String TIME_TAKEN = "TIME_TAKEN";
	public static final String PLAN_NAME = "PLAN_NAME";
	public static final String DB_PERMISSION_TYPE = "DB_PERMISSION_TYPE";
    
}
