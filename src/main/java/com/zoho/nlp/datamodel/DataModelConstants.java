/*
 * Holds shared constants for the data-model layer: configuration property keys, each usually next
 * to its default value, plus limits for LRU caching, probability weights and thresholds for
 * dictionary and data matching, demo database ids, test report keys and method-name strings.
 * Nothing here is computed at run time except simple arithmetic on literals, so callers read these
 * values directly; changing a key string changes which configuration entry is looked up.
 */
package com.zoho.nlp.datamodel;

public class DataModelConstants {
	
	// DataModel Creation Constants
	public static final Integer MAPPER_MAX_RELATIONAL_DISTANCE	= Integer.MAX_VALUE;
	
	public static final Integer MAPPER_MAX_TABLES_INVOLVED		= Integer.MAX_VALUE;
	
	public static final Integer DATAMODEL_UNORDEREDCOMBO_LIMIT = 2;
	
	// LRU Values
	public static final String LRU_MECHANISM_COUNT	= "count";
	
	public static final String LRU_MECHANISM_MEMORY = "memory";
	
	/**
	 * The default mechanism is the memory-based one rather than the count-based one.
	 */
	public static final String DEFAULT_LRU_MECHANISM = LRU_MECHANISM_MEMORY;
	
	public static final Integer LRU_LIMIT = 5;
	
	public static final Integer VIEWSMETA_LIMIT = 5;
	
	public static final String IS_NLPDATABASE_ACCESSED_IN_REQUEST = "is_nlpdb_accessed";
	
	// property keys
	public static final String RAZPROPERTY_DEMO_DM_XML_PATH = "DEMO_DM_XML_PATH";
	
	public static final String RAZPROPERTY_SPANISH_DEMO_DM_XML_PATH = "SPANISH_DEMO_DM_XML_PATH";
	
	// Meta LRU Memory Constants
	public static final String APPPROPERTY_THRESHOLD_MEM_FOR_LRU_META = "THRESHOLD_MEM_FOR_LRU_META";
	
	public static final String APPPROPERTY_THRESHOLD_MEM_FOR_LRU_VIEWSMETA = "THRESHOLD_MEM_FOR_LRU_VIEWSMETA";
	
	/**
	 * Each default memory allocation, 50,000,000, is five times the matching default threshold of
	 * 10,000,000 declared further down.
	 */
	public static final long DEFAULT_MEM_ALLOCATED_FOR_META =50000000;
	
	public static final long DEFAULT_MEM_ALLOCATED_FOR_VIEWSMETA =50000000;
	
	// Data LRU Memory Constants
	public static final String APPPROPERTY_THRESHOLD_MEM_FOR_LRU_DATA = "THRESHOLD_MEM_FOR_LRU_SRL_DATA";
	
	public static final String APPPROPERTY_LRU_MECHANISM_FOR_META = "LRU_MECHANISM_FOR_META";
	
	public static final String APPPROPERTY_LRU_MECHANISM_FOR_VIEWSMETA = "LRU_MECHANISM_FOR_VIEWSMETA";
	
	// Threshold for partial dictionary matches
	public static final Double THRESHOLD_DICTIONARY_PARTIAL_MATCH_PROBABILITY = 0.30;
	
	
	public static final long DEFAULT_MEM_ALLOCATED_FOR_SRL_DATA =50000000;
	
	public static final String APPPROPERTY_LRU_MECHANISM_FOR_SRL_DATA = "LRU_MECHANISM_FOR_SRL_DATA";
	
	public static final String RAZPROPERTY_DICTIONARY_THRESHOLD_PROBABILITY = "DICTIONARY_THRESHOLD_PROB";
	
	public static final long DEFAULT_THRESHOLD_MEM_FOR_META = 10000000;
	
	public static final String APPPROPERTY_METADATA_LRU_LIMIT = "METADATA_LRU_LIMIT";
	
	public static final String APPPROPERTY_MAX_MEM_FOR_LRU_DATA = "MAX_MEM_FOR_LRU_SRL_DATA";
	
	public static final long DEFAULT_THRESHOLD_MEM_FOR_DATA = 10000000;
	
	public static final long DEFAULT_THRESHOLD_MEM_FOR_VIEWSMETA = 10000000;
	
	public static final String APPPROPERTY_MAX_MEM_FOR_META = "MAX_MEM_FOR_LRU_META";
	
	public static final String APPPROPERTY_MAX_MEM_FOR_VIEWSMETA = "MAX_MEM_FOR_LRU_VIEWSMETA";
	
	public static final String APPPROPERTY_THRESHOLD_DATA_DICT_PROB = "THRESHOLD_DATA_DICT_PROB";
	
	public static final Double DEFAULT_THRESHOLD_DATA_DICT_PROB =1.0; // max Value 	

	public static final String APPPROPERTY_DATAMODEL_URL = "DATAMODEL_URL";
	
	/**
	 * Default for the value read under the FUZZY_MATCH_EDIT_DISTANCE key declared below.
	 */
	public static final Integer DEFAULT_FUZZY_MATCH_EDIT_DISTANCE = 2;
	
	public static final String APPPROPERTY_IS_DEFAULT_LRU_STORAGE_ENABLED = "RAZ_LRU_STORAGE_ENABLED";
	
	public static final String FUZZY_MATCH_EDIT_DISTANCE = "FUZZY_MATCH_EDIT_DISTANCE";
	
	public static final String APPPROPERTY_IS_DEFAULT_SECONDARY_STORAGE_ENABLED = "RAZ_SECONDARY_STORAGE_ENABLED";
	
	public static final String APPPROPERTY_DATAMODEL_SECONDARY_STORAGE_IMPL_CLASS = "META_SECONDARY_STORAGE_IMPL";
	
	public static final String IS_NLPDATABASEENUMDATA_ACCESSED_IN_REQUEST = "is_nlpdbenumdata_accessed";
	
	public static final String APPPROPERTY_LRU_REFRESH_TIME = "NLP_LRU_REFRESH_TIME";
	
	/**
	 * The 72l literal makes the whole product a long: 72*60*60*1000 = 259,200,000 milliseconds.
	 */
	public static final Long DEFAULT_LRU_REFRESH_TIME = 72l*60*60*1000; //72 hours
	
	public static final String APPPROPERTY_LRU_TIME_STAMP_LIMIT = "NLP_LRU_TIME_STAMP_LIMIT";
	
	public static final Long DEFAULT_LRU_TIME_STAMP_LIMIT = 1000000000l;
	
	public static final String APPPROPERTY_COLUMNDATA_SECONDARY_STORAGE_IMPL_CLASS = "DATA_SECONDARY_STORAGE_IMPL";
	
	public static final Integer DEFAULT_ENUMDATAMAP_SIZE_LIMIT = 5;
	
	public static final String APPPROPERTY_ENUMDATA_LRU_LIMIT = "ENUMDATA_LRU_LIMIT";
	
	public static final String APPPROPERTY_ENUMDATA_CREATOR_IMPL_CLASS = "ENUMDATA_CREATOR_IMPL";
	
	// DataMatch Calculation Constants
	public static final Double DATA_STAGE_CONTRIBUTION = 0.5d;
	
	public static final Double DBMETA_PROBABILITY_CONTRIBUTION = 0.4d;

	public static final Double DATAMATCH_PROBABILITY_CONTRIBUTION = 0.5d;

	public static final Double DBMETA_NERTYPE_CONTRIBUTION = 0.1d;

	public static final Double DATAMATCH_STAGE_CONTRIBUTION = 0.5d;

	public static final Double DATA_PROBABILITY_CONTRIBUTION = 0.5d;
	
	public static final Double DBMETA_STAGE_CONTRIBUTION = 0.5d;
	
	public static final Double LOW_THRESHOLD_PROBABILITY_FOR_DICT_DIRECT_MATCH = .5d;

	public static final int MAX_SQLREQUEST_COUNT = 3;
	// Default Dictionary Probability
	public static final Double DEFAULT_DICTIONARY_PROB = 0.65;
	
	public static final Double DEFAULT_MEASURE_DICTIONARY_PROB = 0.65;
	
	public static final Double DEFAULT_DATE_DETECTOR_DICTIONARY_PROB = 0.64;
	
	public static final Double NLPCONTSTANT_ENTITIES_DICT_PORB = 0.65;
	
	public static final Double NLP_GEO_ENTITIES_DICT_PORB = 0.65;		
	
	public static final Double DEFAULT_DIMENSION_DICTIONARY_PROB = 0.65;

	public static final Double DEFAULT_CRITERIA_DICTIONARY_PROB = 0.65;

	// Data Model DB Id Mappings
	public static final Long DEFAULT_DB_ID = 0l;
	public static final Long ENGLISH_DEMO_DB_ID = 1l;
	public static final Long SPANISH_DEMO_DB_ID = 2l;
	
	/**
	 * Keys for test output values covering memory use, database count and key, and the state
	 * before, after and at an LRU issue.
	 */
	public static final String TEST_MEMORY_USED = "memoryUsed";
	
	public static final String TEST_TOTAL_MEMORY = "totalMemory";
	
	public static final String TEST_DB_COUNT = "dbCount";
	
	public static final String TEST_DB_KEY = "dbKey";
	
	public static final String TEST_BEFORE_LRU = "before";
	
	public static final String TEST_AFTER_LRU = "after";
	
	public static final String TEST_ISSUE_LRU = "issue";
	
	/**
	 * These are plain string copies of method names, so renaming such a method does not update
	 * them; each value must be changed by hand.
	 */
	public static final String DATA_MATCHES_METHOD_NAME = "getDataMatches";
	
	public static final String DATA_MATCHES_FOR_STARTSWITH_METHOD_NAME = "getDataMatchesForStartsWith";
	
	public static final String DATA_MATCHES_FOR_ENDSWITH_METHOD_NAME = "getDataMatchesForEndsWith";
	
	public static final String DATA_MATCHES_FOR_CONTAINS_METHOD_NAME = "getDataMatchesForContainsWith";
	
	public static final String STARTS_WITH_DATA_MATCHES_METHOD_NAME = "getDataStartsWith";
	
	public static final String DICTIONARY_MATCHES_METHOD_NAME = "getDictSpans";
	
	public static final String DISTINCT_DATA_METHOD_NAME = "getDistinctData";
	
	public static final String DISTINCT_DATA_COUNT_METHOD_NAME = "getDistinctDataCount";
	
	public static final String MAX_DISTINCT_DATA_COUNT_IN_WORKSPACE_METHOD_NAME = "getMaximumDistinctDataCountInAColumn";
	
	
	
}
