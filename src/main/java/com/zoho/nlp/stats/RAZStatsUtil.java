/*
 * Holds the fixed list of stats labels: upper-case names for request fields and token counts,
 * mixed with Type.method style names. getStatsLabels returns that list to callers.
 */
package com.zoho.nlp.stats;

/**
 * This class is to store the constants of the stats
 */

public class RAZStatsUtil {
	
	/**
	 * Each entry is a plain string key. The array is public and getStatsLabels returns it
	 * directly, so its order and contents are shared by every reader.
	 */
	public static final String[] STATS_LABELS = {
		"DBID",
		"ZUID",
		"ORGID",
		"TIME_STAMP", 
		"TEMPLATE_TOKENS", 
		"TOKENS_SELECTED", 
		"MEASURE_TOKENS", 
		"DIMENSION_TOKENS", 
		"DATECRITERIA_TOKENS", 
		"NUMERICCRITERIA_TOKENS", 
		"STRINGCRITERIA_TOKENS", 
		"CRITERIAKEY_TOKENS", 
		"REPORTSTYPE_TOKENS", 
		"GRAPH_ENGINE",
		
		"ASInterpreter.getModifiedOrgASSpans",
		"ASInterpreter.getNextTemplateForSuggestion",
		"ASInterpreter.getNLPQueryDetails",
		"JSONToASQueryDetails.updatedMetaDataHolder",
		
		"NLPCoreEngine.getNERSpans",
		"RAZEngine.interpret",
		
		"DataModelHander.getNLPDataBaseFromRedis",
		"DataModelHander.getNLPDataBaseFromService",
		"DataModelHander.getNLPClusterFromRedis",
		"DataModelHander.getNLPClusterFromService",
		
		"ImplicitEntityMatchFinder.getMapperCombinations",
		"ExplicitEntityMatchFinder.populateExplicitEntityMatches",
		"ImplicitEntityMatchFinder.populateImplicitEntityMatches",
		"InterpretationEngine.getRAZDetails",
		"RankingEngine.getSortedMapperCombinations",
		
		"MAPPER_COMBINATIONS",
		
		"PrimaryColumnDataAPI.getDataMatches",
		"PrimaryColumnDataAPI.getDictSpans",
		
		"AnalyticsColumnDataAPI.getDataMatches",
		"AnalyticsColumnDataAPI.getDictSpans",
		
		"DATA_FETCH_TYPE", 
		"META_FETCH_TYPE",
		
		"DATA_TRIE_SIZE",
		"META_TRIE_SIZE",
		
		"STATUS", 
		"QUERY_INPUT_TYPE", 
		"DB_CONNECTOR_TYPE", 
		"SENTENCE", 
		"REPORTS_GRAPHENGINE", 
		"TIME_TAKEN", 
		"USER_COUNTRY", 
		"USER_LANGUAGE",
		"USER_TIMEZONE",
		"PLAN_NAME",
		"DB_PERMISSION_TYPE",
		"POS_SENTENCE",
		
		"ISCONV",
		"QUERY_LANGUAGE",
		"FORECAST_TYPE_TOKENS",
		"TREND_TYPE_TOKENS",
		
		"WHTYPE_TOKENS",
		"WHO_TOKENS",
		"WHERE_TOKENS",
		"WHEN_TOKENS",
		"WHAT_TOKENS",
		"WHICH_TOKENS",
		"HOWMUCH_TOKENS",
		"HOWMANY_TOKENS",
		
		"IS_ZOHOCORP",
		"ZIA_REQUEST_MODE",
		"DICTIONARY_MATCHES_OUTPUT",
		"OPENNLP_NER_OUTPUT",
	
		"SPACY_NER_OUTPUT",
		"SpacyNER.getNERSpans",
		"SpacyClassifier.getConvType",
		"OLD_CONV_OUTPUT",
		"NEW_CONV_OUTPUT",
		"ConversationSkillEngine.process",
		"IS_CONV_NEW_FLOW",
		"IS_INIT_CONV_REQUEST"
	};
	
	/**
	 * Returns the same array object as STATS_LABELS rather than a copy, so writing to an element
	 * of the result changes the labels seen by all other callers.
	 */
	public static String[] getStatsLabels ( ) {
		return RAZStatsUtil.STATS_LABELS;
	}

}
