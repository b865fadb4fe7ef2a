/*
 * Holds the shared strings, numbers and fixed sets that the NLP code looks up by name, so every
 * class agrees on the exact text of each key. Most members are property keys, grouped by prefix
 * into application (APPPROPERTY_, APP_PROPERTY_), NLP or service, user, request, DB and
 * organization entries; their neighbours are default values, file names, tag codes and chart-type
 * names. Three public static fields are not final and act as process-wide state that any class can
 * reassign or change. The two sets are filled once, at class initialization, by
 * instance-initializer blocks, and building the extraction set loads ExtractionImplType first.
 */
package com.zoho.nlp;

import com.zoho.nlp.conversation.skills.ExtractionImplType;

import java.util.HashSet;
import java.util.Set;

/**
 * Has only static members and declares no constructor, so the compiler adds a public no-argument
 * one; an instance carries no state of its own, and every member is reached through the class
 * name.
 */
public class NLPConstants {
	
	/**
	 * A static final String set from a literal is a compile-time constant that the compiler copies
	 * into each class reading it, so after changing any value here those classes must be
	 * recompiled too or they keep the old text. Lookups go by the stored string and never by the
	 * constant's name.
	 */
	public static final String APPPROPERTY_NLP_API_CLASS = "NLP_API_CLASS";
	public static final String APPPROPERTY_NLPCORE_CLASS = "NLPCORE_CLASS";
	public static final String APPPROPERTY_CONVERSATION_NLPCORE_CLASS = "CONVERSATION_NLPCORE_CLASS";
	/**
	 * The stored key is EXTRACTION_IMPLS and does not end in _CLASS like its neighbours, so a
	 * properties file must carry that exact text for this entry to be found.
	 */
	public static final String APPPROPERTY_CONVERSATION_EXTRACTION_CLASS = "EXTRACTION_IMPLS";
	public static final String APPPROPERTY_NLPINTERPRETATION_CLASS = "NLPINTERPRETATION_CLASS";
	public static final String APPPROPERTY_NLP_EXTRACTION_ENGINE_CLASS = "EXTRACTION_ENGINE_CLASS";
	public static final String APPROPERTY_NLP_ASENGINE_API_CLASS = "ASENGINE_API_CLASS";
	public static final String APPROPERTY_NLP_PHRASEPREDICTOR_CONFIGURATIONS_CLASS = "PHRASEPREDICTOR_CONFIGURATIONS_CLASS";
	public static final String APPPROPERTY_ENTITYMATCHPOPULATOR_CLASS = "ENTITYMATCHPOPULATOR_CLASS";
	/**
	 * Both merge-span keys end in _FOR_SERVICE and differ only in DEFAULT versus NER, so a typo in
	 * either configuration entry would make its lookup miss silently.
	 */
	public static final String NLPPROPERTY_DEFAULT_MERGE_SPAN_IMPLEMENTATION = "NLP_DEFAULT_MERGE_SPAN_IMPLEMENTATION_FOR_SERVICE";
	public static final String NLPPROPERTY_NER_MERGE_SPAN_IMPLEMENTATION = "NLP_NER_MERGE_SPAN_IMPLEMENTATION_FOR_SERVICE";
	public static final String NLPPROPERTY_DM_META_CLASS = "NLP_DM_META_CLASS";
	public static final String NLPPROPERTY_DM_DATA_CLASS = "NLP_DM_DATA_CLASS";
	public static final String NLPPROPERTY_CONFIGURATION_CLASS = "NLP_CONFIGURATION_CLASS";
	public static final String NLPPROPERTY_DM_CONNECTOR_META_CLASS = "NLP_DM_CONNECTOR_META_CLASS";
	public static final String NLPPROPERTY_INTERPRETER_CLASS = "NLP_INTERPRETER_CLASS";
	public static final String NLPPROPERTY_FUNCTION_CLASS = "NLP_FUNCTION_CLASS";
	public static final String NLPPROPERTY_MAPPER_CLASS = "NLP_MAPPER_CLASS";
	public static final String NLPPROPERTY_CONVERSATION_CLASS = "NLP_CONVERSATION_CLASS";
	public static final String NLPPROPERTY_OPENAI_CONVERSATION_CLASS = "NLP_OPENAI_CONVERSATION_CLASS";
	/**
	 * Holds a flag name rather than a class name, unlike the _CLASS keys around it; the value read
	 * under it is a string until some caller converts it.
	 */
	public static final String NLPPROPERTY_IS_CONVERSATION_ENABLED = "NLP_IS_CONVERSATION_ENABLED";
	public static final String NLPPROPERTY_RANKER_CLASS = "NLP_RANKER_CLASS";
	public static final String APPPROPERTY_RANKINGENGINE_CLASS = "RANKINGENGINE_CLASS";
	public static final String NLPPROPERTY_DICT_CONST_CLASS = "NLP_DICT_CONST_CLASS";
	public static final String NLPPROPERTY_CACHE_CLASS = "NLP_CACHE_CLASS";
	/**
	 * The stored key is spelled NLP_PERMISSION_CLASS, so configuration must use that spelling
	 * whatever the constant is called.
	 */
	public static final String NLPPROPERTY_PERMISSON_CLASS = "NLP_PERMISSION_CLASS";
	public static final String APPPROPERTY_LANGUAGE_DETECTION_CLASS = "LANGUAGE_DETECTION_CLASS";
	public static final String APPPROPERTY_MACHINE_TRANSLATION_CLASS = "MACHINE_TRANSLATION_CLASS";
	public static final String NLPPROPERTY_CHART_DATA_CLASS = "NLP_CHART_DATA_CLASS";

	/**
	 * The key text drops the APPROPERTY_NLP_ part of the constant's name: the entry is
	 * GEODATA_API_CLASS.
	 */
	public static final String APPROPERTY_NLP_GEODATA_API_CLASS = "GEODATA_API_CLASS";

	public static final String APPROPERTY_NLP_SUGGESTED_SYNONYMS_API_CLASS = "SUGGESTED_SYNONYMS_API_CLASS";
		
	/**
	 * This constant name starts with NLPPROPERTY_ but its stored key starts with RAZ_, as do the
	 * eight keys after it, so searching a properties file for the constant's name finds nothing;
	 * search for the value instead.
	 */
	public static final String NLPPROPERTY_OPENAI_QD_EXTRACTOR_CLASS = "RAZ_OPENAI_QD_EXTRACTOR_CLASS";
	public static final String RAZ_OPENAI_COMPLEX_QUERY_EXTRACTOR_CLASS = "RAZ_OPENAI_COMPLEX_QUERY_EXTRACTOR_CLASS";
	public static final String NLPPROPERTY_OPENAI_SKILL_IDENTIFIER_CLASS = "RAZ_OPENAI_SKILL_IDENTIFIER_CLASS";
	public static final String NLPPROPERTY_OPENAI_ACTION_SKILL_IDENTIFIER_CLASS = "RAZ_OPENAI_ACTION_SKILL_IDENTIFIER_CLASS";
	public static final String NLPPROPERTY_OPENAI_ACTION_CLASSIFIER_HELPER_CLASS = "RAZ_OPENAI_ACTION_CLASSIFIER_HELPER_CLASS";
	public static final String NLPPROPERTY_OPENAI_SQL_AND_FORMULA_SKILL_IDENTIFIER_CLASS = "RAZ_OPENAI_SQL_AND_FORMULA_SKILL_IDENTIFIER_CLASS";
	public static final String NLPPROPERTY_OPENAI_ZIA_ACTION_SKILL_IDENTIFIER_CLASS = "RAZ_OPENAI_ZIA_ACTION_SKILL_IDENTIFIER_CLASS";
	public static final String NLPPROPERTY_OPENAI_SLIDESHOW_ACTION_SKILL_IDENTIFIER_CLASS = "RAZ_OPENAI_SLIDESHOW_ACTION_SKILL_IDENTIFIER_CLASS";
	public static final String NLPPROPERTY_OPENAI_DASHBOARD_ACTION_SKILL_IDENTIFIER_CLASS = "RAZ_OPENAI_DASHBOARD_ACTION_SKILL_IDENTIFIER_CLASS";
	
	/**
	 * A boxed Integer rather than an int, so it is not a compile-time constant: it is created by
	 * autoboxing when the class initializes and is read at run time. Five lies inside the Integer
	 * cache range of -128 to 127, so two boxes of 5 are the same object, but compare by value
	 * anyway.
	 */
	public static final Integer OUTPUT_LIMIT = 5; 
	
	public static final String APPPROPERTY_TRACING_VALUE = "TRACING";
	
	/**
	 * Not final and boxed, so any class can reassign it and every reader in the same class loader
	 * sees the change; assigning null would make any unboxing read throw a NullPointerException.
	 * It starts as false.
	 */
	public static Boolean isTraining = false;
	
	/**
	 * The stored key carries a RAZ_ prefix that the constant's name lacks, as
	 * GLOBAL_GEO_SYNONYMS_FILE_PATH's value does too.
	 */
	public static final String NLP_CONSTANT_SYNONYMS_FILE_PATH = "RAZ_CONSTANT_SYNONYMS_FILE_PATH";
	
	public static final String NLP_ADJECTIVES_DICT_FILE_PATH = "NLP_ADJECTIVES_DICT_FILE_PATH";
	public static final String GLOBAL_GEO_SYNONYMS_FILE_PATH = "RAZ_GLOBAL_GEO_SYNONYMS_FILE_PATH";
	public static final String APPPROPERTY_POLARITY_DATA = "POLARITY_DATA";
	
	/**
	 * Boxed Boolean true sits beside the key that names the same setting; being boxed, it is
	 * evaluated at class initialization and is not inlined into readers.
	 */
	public static final Boolean DEFAULT_RAZ_SEPARATING_ALLOWED = true;
	public static final String APP_PROPERTY_RAZ_SEPARATING_ALLOWED = "RAZ_SEPARATING_ALLOWED";
	
	/**
	 * Three query-size limits as boxed Integers: 500 characters, 100 words and 30 entities.
	 * Compare them by value, with equals or by unboxing, since 500 and 100 fall into different
	 * cases: 100 lies inside the Integer cache and 500 does not, so two separately boxed 500s need
	 * not be the same object.
	 */
	public static final Integer MAX_CHARACTERS_ALLOWED_IN_QUERY = 500;
	public static final Integer MAX_WORDS_ALLOWED_IN_QUERY = 100;
	public static final Integer MAX_ENTITIES_ALLOWED_IN_QUERY = 30;
	
	/**
	 * Holds the key name only; no default database id is stored in this class.
	 */
	public static final String APPPROPERTY_DEFAULT_DB_ID = "DEFAULT_DB_ID";
	
	/**
	 * Holds the same text, USE_CONNECTOR_SYNONYMS, as RAZPROPERTY_USE_CONNECTOR_SYNONYMS, so both
	 * constants read and write one entry.
	 */
	public static final String NLPPROPERTY_USE_CONNECTOR_SYNONYMS = "USE_CONNECTOR_SYNONYMS";
	public static final String NLPPROPERTY_USE_CHUNKER_RULES = "USE_CHUNKER_RULES";
	
	/**
	 * Lower-case text; String.equals is case-sensitive, so "False" does not equal this, while
	 * Boolean.parseBoolean treats every casing of "true" alike and anything else as false.
	 */
	public static final String BOOLEAN_FALSE_STRING = "false";
	
	public static final String NLPTRACER_ACCESS_USERS = "NLPTRACER_ACCESS_USERS";
	
	
	/**
	 * Begins with its own slash, so appending it to a path that already ends in a slash gives a
	 * doubled slash, for example "dir//training_tokenclass_dictionary.txt".
	 */
	public static final String NER_TOKEN_CLASS_FEATURE_TRAIN_FILE = "/training_tokenclass_dictionary.txt";
	public static final String NLPPROPERTY_USE_DATE_DETECTOR_NER = "USE_DATE_DETECTOR_NER";
	/**
	 * Neither final nor initialized, so it is null until some class assigns it; readers must
	 * handle that null, and the last assignment wins for the whole class loader.
	 */
	public static String trainingDictionaryResourcePath;
	public static final String APPPROPERTY_STRING_CRITERIA_TRAINING_RESOURCE_PATH = "STRING_CRITERIA_TRAINING_RESOURCE_PATH";
	public static final String APPPROPERTY_TRAINING_RESOURCE_PATH = "TRAINING_RESOURCE_PATH";
	public static final String RAZPROPERTY_USE_STRING_DETECTOR_NER = "USE_STRING_CRITERIA_DETECTOR_NER";

	public static final String BOOLEAN_TRUE_STRING = "true";

	public static final String STR_CONSTANT_LOAD = "LOAD";
	/**
	 * Same stored text as NLPPROPERTY_USE_CONNECTOR_SYNONYMS; the two names are interchangeable
	 * for lookups.
	 */
	public static final String RAZPROPERTY_USE_CONNECTOR_SYNONYMS = "USE_CONNECTOR_SYNONYMS";	

       /**
        * A relative path, so Java resolves it against the working directory of the running
        * process, not against this class's location. It ends in a slash, so appending a bare file
        * name works directly: with NLP_PROPERTIES_FILE_NAME it gives
        * "./conf/nlp_properties/nlp_properties.txt".
        */
       public static final String NLPPROPERTY_PARENT_FOLDER = "./conf/nlp_properties/";

	/**
	 * Bare file names with no leading slash, unlike the training file names in this class, so they
	 * fit after NLPPROPERTY_PARENT_FOLDER without a separator.
	 */
	public static final String NLP_SERVICE_PROPERTIES_FILE_NAME = "nlp_service_properties.txt";
	public static final String NLP_PROPERTIES_FILE_NAME = "nlp_properties.txt";

	public static final String NLP_ENGLISH_DICTIONARY_WORDS_FILE_PATH = "NLP_ENGLISH_DICTIONARY_WORDS_FILE_PATH";
	/**
	 * The stored key is STOP_WORDS_FILE_PATH, without the NLP_ prefix the constant's name has.
	 */
	public static final String NLP_STOP_WORDS_FILE_PATH = "STOP_WORDS_FILE_PATH";
	
	public static final String NLP_PHRASE_SYNONYMS_FILE_PATH = "NLP_PHRASE_SYNONYMS_FILE_PATH";
	
	/**
	 * These five keys name file paths or an implementation choice for the conversation flow; only
	 * the key strings live here, not the paths themselves.
	 */
	public static final String NLPPROPERTY_CONVERSATION_SKILL_CONFIG_FILE_PATH = "CONVERSATION_SKILL_CONFIG_FILE_PATH";
	public static final String NLPPROPERTY_CONVERSATION_ACTION_CONFIG_FILE_PATH = "CONVERSATION_ACTION_CONFIG_FILE_PATH";
	public static final String NLPPROPERTY_CONVERSATION_ACTION_SKILL_EXTRACTION_TABLES_FILE_PATH = "CONVERSATION_ACTION_SKILL_EXTRACTION_TABLES_FILE_PATH";
	public static final String NLPPROPERTY_CONVERSATION_ACTION_SKILL_MODULE_KEY_CONFIG_FILE_PATH = "CONVERSATION_ACTION_SKILL_MODULE_KEY_CONFIG_FILE_PATH";
	public static final String NLPPROPERTY_CONVERSATION_ACTION_SKILL_EXTRACTION_OPENAI_IMPL = "CONVERSATION_ACTION_SKILL_EXTRACTION_OPENAI_IMPLEMENTATION";
	
	/**
	 * Key names only; the classes they name are read from configuration at run time, so a wrong
	 * class name there surfaces only when that lookup runs.
	 */
	public static final String APPPROPERTY_DBMETA_CLASS = "DBMETA_CLASS";
	public static final String APPPROPERTY_DBDATA_CLASS = "DBDATA_CLASS";	

	public static final String NLPPROPERTY_NER_DICTIONARY_PROB_CONSTANTENTITIES = "NER_DICTIONARY_CONSTANTENTITIES_PROB";
	public static final String NLPPROPERTY_NER_DICTIONARY_PROB_GEOENTITIES = "NER_DICTIONARY_GEOENTITIES_PROB";

	/**
	 * Both defaults are boxed Integers of 1, each placed right before the key of the matching
	 * setting, so a missing entry can fall back to one iteration or one input.
	 */
	public static final Integer DEFAULT_RAZ_ENTITIES_PROCESSING_ITERATIONS_COUNT = 1;
	public static final String APP_PROPERTY_RAZ_ENTITIES_PROCESSING_ITERATIONS_COUNT = "RAZ_ENTITIES_PROCESSING_ITERATIONS_COUNT";

	public static final Integer DEFAULT_MAX_INPUT_FOR_NEXT_PASS = 1;
	public static final String APP_PROPERTY_MAX_INPUT_FOR_NEXT_PASS = "MAX_INPUT_FOR_NEXT_PASS";
	
	/**
	 * Short mixed-case strings; equals is case-sensitive, so "initconv" would not match
	 * RAZ_INIT_CONV.
	 */
	public static final String RAZ_CONV_QD_STRING = "qd";	
	public static final String RAZ_INIT_CONV = "initConv";	
	public static final String RAZ_CONV_INTERPRETATIONS = "interpretations";	
	
	public static final String NLPPROPERTY_GRAPHMODEL_STATUS = "NLP_GRAPHMODEL_STATUS";
	public static final String NLPPROPERTY_USE_PARTIAL_DICT_MATCHES = "NLP_USE_PARTIAL_DICT_MATCHES";
	public static final String NLPPROPERTY_GRAPHMODEL_CLASS = "NLP_GRAPHMODEL_CLASS";
	
	/**
	 * The stored key is NLP_TRASH_HANDLER, without the _CLASS ending the constant's name suggests.
	 */
	public static final String NLPPROPERTY_TRASHHANDLER_CLASS = "NLP_TRASH_HANDLER";
	
	/**
	 * Full upper-case language names, while the three below are the ISO 639-1 two-letter codes;
	 * "ENGLISH" and "en" are different strings and nothing in this class maps one form to the
	 * other.
	 */
	public static final String LANGUAGE_ENGLISH = "ENGLISH";
	public static final String LANGUAGE_SPANISH = "SPANISH";
	public static final String LANGUAGE_FRENCH = "FRENCH";

	public static final String LANGUAGE_ENGLISH_SHORT = "en";
	public static final String LANGUAGE_SPANISH_SHORT = "es";
	public static final String LANGUAGE_FRENCH_SHORT = "fr";

	public static final String RAZ_SERVICE_NAME = "RAZ";
	public static final String NLP_MULTI_LANGUAGE_VARIABLES_FOLDER_PATH = "MULTI_LANGUAGE_DICTIONARY_FOLDER_PATH";

	public static final String NLP_MACHINE_TRANSLATION_CORE_DICTIONARIES_FILE = "MACHINE_TRANSLATION_CORE_ENTITIES_PATH";
	public static final String NLP_MACHINE_TRANSLATION_CONNECTORS_DICTIONARIES = "MACHINE_TRANSLATION_CONNECTORS_ENTITIES_PATH";
	
	/**
	 * A shared, mutable HashSet that starts empty and is neither final nor wrapped for concurrent
	 * access; both its contents and the field itself can be changed by any class, and the change
	 * is seen process-wide.
	 */
	public static Set<String> disableLogsForPropertyKeys = new HashSet<>();

	public static final String NLPPROPERTY_SUPPORTED_LANGUAGES = "SUPPORTED_LANGUAGES";
	
	/**
	 * Single-character separators; neither "/" nor "," is a regular-expression metacharacter, so
	 * either can be passed to String.split as written.
	 */
	public static final String SLASH = "/";
	public static final String COMMA = ",";
	
	/**
	 * A plain name value rather than a property key; matching against it is case-sensitive.
	 */
	public static final String TEST_ENGINE = "TestEngine";
	
	/**
	 * Like the other training file names, it begins with a slash.
	 */
	public static final String TRAINING_DICTIONARY_FILE = "/training_dictionary.xml";
	
	public static final String TRAINING_CONFLICTING_TAGS_FILE = "/conflicting_tags.txt";

	public static final String APPPROPERTY_CONVERSATION_SENTENCE_LOG_FILE_PATH = "CONVERSATION_SENTENCE_LOG_FILE_PATH";
	
	/**
	 * Three keys naming token-class files for the date, numeric and criteria detectors; only the
	 * key names are held here.
	 */
	public static final String APPPROPERTY_PATH_TO_DATE_DETECTOR_TOKEN_CLASS_FILE = "DATE_DETECTOR_TOKEN_CLASS_FILE";
	public static final String APPPROPERTY_PATH_TO_NUMERIC_DETECTOR_TOKEN_CLASS_FILE = "NUMERIC_DETECTOR_TOKEN_CLASS_FILE";
	public static final String APPPROPERTY_PATH_TO_CRITERIA_DETECTOR_TOKEN_CLASS_FILE = "CRITERIA_DETECTOR_TOKEN_CLASS_FILE";

	public final static String NLPSERVICEPROPERTY_IS_WORD_SPLITTER_ENABLED = "IS_WORD_SPLITTER_ENABLED";
	
	public static final String APPROPERTY_PATH_TO_TOKENIZER_CONSTANT_DICTIONARY_FILE = "TOKENIZER_CONSTANT_DICTIONARY_FILE";
	
	/**
	 * The stored key says FILE where the constant's name says TABLE: NDFA_TRANSITION_FILE_PATH.
	 */
	public static final String NDFA_TRANSITION_TABLE_PATH = "NDFA_TRANSITION_FILE_PATH";
	
	//fetcher
	public static final String APPPROPERTY_USE_DEFAULT_VALUES_FOR_BOOLEAN_COLUMN = "USE_DEFAULT_VALUES_FOR_BOOLEAN";
	/**
	 * The true-value and false-value keys pair with the flag key above them, whose stored text is
	 * USE_DEFAULT_VALUES_FOR_BOOLEAN, shorter than the constant's name.
	 */
	public static final String APPPROPERTY_DEFAULT_BOOLEAN_TRUE_VALUE = "DEFAULT_BOOLEAN_COLUMN_TRUE_VALUE";
	public static final String APPPROPERTY_DEFAULT_BOOLEAN_FALSE_VALUE = "DEFAULT_BOOLEAN_COLUMN_FALSE_VALUE";
	
	//Trie Improvements
	public static final String NLPPROPERTY_USE_NORMAL_FLOW_FOR_TRIE_FUZZY_MATCH = "USE_NORMAL_FLOW_FOR_TRIE_FUZZY_MATCH";
	
	/**
	 * Dotted lower-case keys, unlike the upper-case underscore keys above. Each of the three NER
	 * variants, plain, qa and conv, has separate keys for enabling the server, allowing calls and
	 * allowing prediction, at two scopes told apart by the final segment; the diagnostic server
	 * has one key.
	 */
	public static final String APP_PROPERTY_PYTHON_SERVER_ENABLE_FOR_NER = "za.enable.python.ner.server.askZia";
	public static final String APP_PROPERTY_PYTHON_SERVER_ENABLE_FOR_NER_QA = "za.enable.python.ner.server.qa.askZia";
	public static final String APP_PROPERTY_PYTHON_SERVER_ENABLE_FOR_NER_CONV = "za.enable.python.ner.server.conv.askZia";
	public static final String APP_PROPERTY_PYTHON_SERVER_ENABLE_FOR_DIAGNOSTIC = "za.enable.python.diagnostic.server.askZia";
	public static final String APP_PROPERTY_PYTHON_SERVER_ENABLE_CALLS_FOR_NER_FOR_ZOHOCORP = "za.enable.python.ner.calls.askZia.zohocorp";
	public static final String APP_PROPERTY_PYTHON_SERVER_ENABLE_CALLS_FOR_NER_QA_FOR_ZOHOCORP = "za.enable.python.ner.qa.calls.askZia.zohocorp";
	public static final String APP_PROPERTY_PYTHON_SERVER_ENABLE_CALLS_FOR_NER_CONV_FOR_ZOHOCORP = "za.enable.python.ner.conv.calls.askZia.zohocorp";
	public static final String APP_PROPERTY_PYTHON_SERVER_ENABLE_NER_PREDICTION_FOR_ZOHOCORP = "za.enable.python.ner.prediction.askZia.zohocorp";
	public static final String APP_PROPERTY_PYTHON_SERVER_ENABLE_NER_QA_PREDICTION_FOR_ZOHOCORP = "za.enable.python.ner.qa.prediction.askZia.zohocorp";
	public static final String APP_PROPERTY_PYTHON_SERVER_ENABLE_NER_CONV_PREDICTION_FOR_ZOHOCORP = "za.enable.python.ner.conv.prediction.askZia.zohocorp";
	/**
	 * Only the key is held here; the format of the value read under it is decided where it is
	 * parsed.
	 */
	public static final String APP_PROPERTY_PYTHON_SERVER_PREDICTION_ENABLED_HOURS = "za.enable.python.askZia.hours";
	public static final String APP_PROPERTY_PYTHON_SERVER_ENABLE_CALLS_FOR_NER_FOR_ALL_USERS = "za.enable.python.ner.calls.askZia.all";
	public static final String APP_PROPERTY_PYTHON_SERVER_ENABLE_CALLS_FOR_NER_QA_FOR_ALL_USERS = "za.enable.python.ner.qa.calls.askZia.all";
	public static final String APP_PROPERTY_PYTHON_SERVER_ENABLE_CALLS_FOR_NER_CONV_FOR_ALL_USERS = "za.enable.python.ner.conv.calls.askZia.all";
	public static final String APP_PROPERTY_PYTHON_SERVER_ENABLE_NER_PREDICTION_FOR_ALL_USERS = "za.enable.python.ner.prediction.askZia.all";
	public static final String APP_PROPERTY_PYTHON_SERVER_ENABLE_NER_QA_PREDICTION_FOR_ALL_USERS = "za.enable.python.ner.qa.prediction.askZia.all";
	public static final String APP_PROPERTY_PYTHON_SERVER_ENABLE_NER_CONV_PREDICTION_FOR_ALL_USERS = "za.enable.python.ner.conv.prediction.askZia.all";

	/**
	 * The key for a configured timeout; DEFAULT_PYTHON_SERVER_TIME_OUT_LIMIT further down holds
	 * the number used when no such entry is set.
	 */
	public static final String APP_PROPERTY_PYTHON_SERVER_REQUEST_TIMEOUT = "za.enable.python.askZia.request.timeout";
	
	/**
	 * The stored key askzia.reports.internal.domain does not contain the word URL, so search
	 * configuration by this exact text.
	 */
	public static final String APP_PROPERTY_PYTHON_SERVER_URL = "askzia.reports.internal.domain";
	public static final String APP_PROPERTY_PYTHON_SERVER_HTTPS_ENABLED = "za.enable.python.askZia.https";
	public static final String APP_PROPERTY_PYTHON_SERVER_HTTPS_ENABLED_CONSIDER_USER_PROP = "za.enable.python.askZia.https.consider.userprop";
	/**
	 * These three keys use upper-case underscore form, unlike the dotted keys around them.
	 */
	public static final String APP_PROPERTY_IS_PYTHON_DEV_MODE_ENABLED = "ASK_ZIA_PYTHON_DEV_MODE_ENABLED";
	public static final String APP_PROPERTY_PYTHON_DEV_MODE_LOCALZOHO_EMAIL = "ASK_ZIA_PYTHON_DEV_MODE_LOCALZOHO_EMAIL";
	public static final String APP_PROPERTY_PYTHON_DEV_MODE_LOCALZOHO_ISC_SIGNATURE_URL = "ASK_ZIA_PYTHON_DEV_MODE_LOCALZOHO_ISC_SIGNATURE_URL";
	
	/**
	 * Holds a relative file path itself, not a key for one, so the process's working directory
	 * decides where the file lands.
	 */
	public static final String SPACY_SENTENCES_LOG_FILE = "./conf/nlp/log_spacy_sentences.txt";
	
	//classifier
	public static final String APP_PROPERTY_CLASSIFIER_PYTHON_SERVER_PREDICTION_ENABLED = "za.enable.python.askZia.conv.classifier";
	public static final String APP_PROPERTY_CLASSIFIER_PYTHON_SERVER_PREDICTION_ENABLED_FOR_ZOHOCORP = "za.enable.python.askZia.conv.classifier.zohocorp";
	public static final String APP_PROPERTY_CLASSIFIER_PYTHON_SERVER_PREDICTION_ENABLED_HOURS = "za.enable.python.askZia.conv.classifier.hours";
	public static final String APP_PROPERTY_CLASSIFIER_PYTHON_SERVER_PREDICTION_ENABLED_FOR_ALL = "za.enable.python.askZia.conv.classifier.all";
	
	/**
	 * A primitive int set from a literal, so unlike the boxed Integer defaults it is a
	 * compile-time constant inlined into readers; the unit is fixed by the code that applies it.
	 */
	public static final int DEFAULT_PYTHON_SERVER_TIME_OUT_LIMIT = 2000;
	
	//diagnostic analysis
	public static final String APP_PROPERTY_DIGNOSTIC_ANALYSIS_ENBALED_WORKSPACES = "za.enable.python.diagnosticAnalysis.workspace";
	public static final String APP_PROPERTY_IS_DIGNOSTIC_ANALYSIS_ENBALED = "za.enable.python.diagnosticAnalysis";
	public static final String USER_PROPERTY_IS_DIAGNOSTIC_ENABLED = "USER_PROPERTY_DIAGNOSTIC_ENABLED";
	/**
	 * Five times DEFAULT_PYTHON_SERVER_TIME_OUT_LIMIT, 10000 against 2000; also a primitive int
	 * constant.
	 */
	public static final int DIAGNOSTIC_ANALYSIS_SERVER_TIME_OUT_LIMIT = 10000;
	public static final String USER_PROPERTY_IS_DIAGNOSTIC_STATS_ENABLED= "USER_PROPERTY_IS_DIAGNOSTIC_STATS_ENABLED";

	//narration	
	public static final String APP_PROPERTY_CHART_NARRATION_ENABLED_FOR_ALL = "za.enable.chartNarration.askZia.all";
	public static final String APP_PROPERTY_CHART_NARRATION_DATAPOINTS_LIMIT = "za.chartNarration.DataPointsLimit";
	public static final String APP_PROPERTY_CHART_NARRATION_NO_DATA_AVAILABLE = "za.chartNarration.NoDataAvailable";
	public static final String APP_PROPERTY_CHART_NARRATION_UNKNOWN_DATAPOINTS_IN_OUTPUT = "za.chartNarration.UnknownDatapointsInOutput";
	public static final String APP_PROPERTY_CHART_NARRATION_NO_MORE_DATA_AVAILABLE = "za.chartNarration.NoMoreDataAvailable";
	public static final String APP_PROPERTY_CHART_NARRATION_DIMENSION_COUNT_LIMIT = "za.chartNarration.dimensionCountLimit";

	//ChatBot
	public static final String APP_PROPERTY_WORKSPACES_DISPLAY_COUNT = "za.imchannels.workspacesdisplaycount";
	public static final String APP_PROPERTY_SHOW_MORE_WORKSPACES_DISPLAY_COUNT = "za.imchannels.showmoreworkspacesdisplaycount";
	public static final String APP_PROPERTY_REMOVE_TOPBOTTOM_FOR_TOP0 = "REMOVE_TOP_BOTTOM_FOR_TOP0";
	public static final String APP_PROPERTY_IMCHANNEL_DASHBOARDS_NEW_FLOW = "za.imchannel.dashboards.newflow";
	public static final String APP_PROPERTY_IMCHANNEL_REPORTS_NEW_FLOW = "za.imchannel.reports.newflow";
	public static final String APP_PROPERTY_IMCHANNEL_FLOW_ENABLED = "za.imchannel.flow";
	public static final String APP_PROPERTY_IMCHANNEL_UNSAVED_REPORTS_FLOW_ENABLED = "za.imchannel.unsavedreports.newflow";
	public static final String APP_PROPERTY_IMCHANNEL_SAVED_REPORTS_FLOW_ENABLED = "za.imchannel.savedreports.newflow";
	public static final String APP_PROPERTY_IMCHANNEL_NEWFLOW_ENABLED = "za.imchannel.newflow";

    // Action Skill & DB data info
    public static final String APP_PROPERTY_ACTION_DATA_STORE_DB_COUNT = "za.actionskill.dbcount";
    
    //ActionSkill
    
    public static final String APP_PROPERTY_ACTION_SKILL_ENABLED_FOR_ALL = "za.actionskill.enable.all";

    /**
     * A boxed Integer of 5 held beside the dbcount key; compare it by value.
     */
    public static final Integer ACTION_SKILL_DATA_DB_LIMIT_COUNT = 5;

	/**
	 * The stored key begins with RAZ_APPPROPERTY_, repeating the prefix inside the text itself.
	 */
	public static final String APPPROPERTY_ASK_ZIA_NARRATION_IMPL = "RAZ_APPPROPERTY_ASK_ZIA_NARRATION_IMPL";
	
	//Autosuggest 
    public static final String NLP_CREAMY_AUTOSUGGEST_MODEL = "CREAMY_AUTOSUGGEST_MODEL";
    /**
     * Three separate model keys; each is looked up on its own, and nothing here orders them.
     */
    public static final String NLP_NONCREAMY_AUTOSUGGEST_MODEL = "NONCREAMY_AUTOSUGGEST_MODEL";
    public static final String NLP_BACKUP_AUTOSUGGEST_MODEL = "BACKUP_AUTOSUGGEST_MODEL";
	
	//POS TAGS

	public static final String POS_IN = "IN";
	/**
	 * Penn Treebank part-of-speech tags in their standard upper-case form; matching is
	 * case-sensitive, and this is a subset, so tags such as JJR or PRP$ have no constant here.
	 */
	public static final String POS_JJ = "JJ";
	public static final String POS_DT = "DT";
	public static final String POS_CC = "CC";
	public static final String POS_CD = "CD";
	public static final String POS_WDT = "WDT";
	public static final String POS_NN = "NN";
	public static final String POS_NNS = "NNS";
	public static final String POS_NNP = "NNP";
	public static final String POS_NNPS = "NNPS";
	/**
	 * The six verb forms of the tag set, from the base form VB through VBZ; each is a separate
	 * string, so testing for any verb means checking each one or the shared "VB" prefix.
	 */
	public static final String POS_VB = "VB";
	public static final String POS_VBD = "VBD";
	public static final String POS_VBG = "VBG";
	public static final String POS_VBN = "VBN";
	public static final String POS_VBP = "VBP";
	public static final String POS_VBZ = "VBZ";
	public static final String POS_SYM = "SYM";
	public static final String POS_PRP = "PRP";
	public static final String POS_WP = "WP";
	public static final String POS_RB = "RB";
	public static final String POS_RBR = "RBR";
	public static final String POS_RBS = "RBS";
	public static final String POS_WRB = "WRB";
	public static final String POS_PDT = "PDT";
	public static final String POS_MD = "MD";

	//ZIA_MODE
	public static final String ASK_ZIA = "ASK_ZIA";
	public static final String INSIGHTS = "INSIGHTS";
	
	//autosuggest Limit Count
	public static final Integer MAX_SUGGESTIONS_FOR_CATEGORY = 30;

	public static final Integer MAX_COLUMNS_FOR_SUGGESTIONS = 10;

	public static final Integer MAX_COLUMNS_FOR_ALTERNATE_SUGGESTIONS = 100;
	
	//mapper
	public static final String NLP_MAPPER_COMBINATION_THRESHOLD = "NLP_MAPPER_COMBINATION_THRESHOLD";
	public static final Integer DEFAULT_NLP_MAPPER_COMBINATION_THRESHOLD = 1000;

	public static final String MAPPER_CLUSTER_COMBINATION_LIMIT = "MAPPER_CLUSTER_COMBINATION_LIMIT";
	public static final Integer  DEFAULT_MAPPER_CLUSTER_COMBINATION_LIMIT = 100;
	
	public static final String NLP_MAPPER_COMBINATION_MAX_THRESHOLD = "NLP_MAPPER_COMBINATION_MAX_THRESHOLD";
	public static final Integer DEFAULT_NLP_MAPPER_COMBINATION_MAX_THRESHOLD = 10000;
	
	public static final String MAPPER_CLUSTER_COMBINATION_LIMIT_FOR_WORKSPACE = "MAPPER_CLUSTER_COMBINATION_LIMIT_FOR_WORKSPACE";
	public static final String NLP_MAPPER_COMBINATION_THRESHOLD_FOR_WORKSPACE = "NLP_MAPPER_COMBINATION_THRESHOLD_FOR_WORKSPACE";

	
	/**
	 * Values all begin with USER_PROPERTY_, but several drop the IS_ that the constant's name has,
	 * as with USER_PROPERTY_PYTHON_ENABLED, so use the stored text when setting these properties.
	 */
	public static final String USER_PROPERTY_IS_PYTHON_ENABLED = "USER_PROPERTY_PYTHON_ENABLED";
	public static final String USER_PROPERTY_IS_DIAGNOSTIC_PYTHON_ENABLED = "USER_PROPERTY_IS_DIAGNOSTIC_PYTHON_ENABLED";
	public static final String USER_PROPERTY_IS_DIAGNOSTIC_PYTHON_PARALLEL_PROCESSING_ENABLED = "USER_PROPERTY_IS_DIAGNOSTIC_PYTHON_PARALLEL_PROCESSING_ENABLED";
	
	public static final String USER_PROPERTY_IS_CLASSIFIER_PYTHON_ENABLED =  "USER_PROPERTY_CLASSIFIER_PYTHON_ENABLED";
	public static final String USER_PROPERTY_IS_CLASSIFIER_PYTHON_ENABLED_FOR_OTHER_LANGUAGES =  "USER_PROPERTY_CLASSIFIER_PYTHON_ENABLED_FOR_OTHER_LANGUAGES";
	public static final String USER_PROPERTY_IS_ACTION_CLASSIFIER_PYTHON_ENABLED =  "USER_PROPERTY_ACTION_CLASSIFIER_PYTHON_ENABLED";
	
	public static final String USER_PROPERTY_IS_PYTHON_HTTPS_ENABLED = "USER_PROPERTY_PYTHON_HTTPS_ENABLED";
	public static final String USER_PROPERTY_IS_OPENAI_ADDITIONAL_INFO_ENABLED = "USER_PROPERTY_OPENAI_ADDITIONAL_INFO_ENABLED";
	public static final String USER_PROPERTY_AUTOSUGGEST_TABLE_INFO_AS_OPENAI_INPUT_ENABLED = "USER_PROPERTY_AUTOSUGGEST_TABLE_INFO_AS_OPENAI_INPUT_ENABLED";
	public static final String USER_PROPERTY_PYTHON_SERVER_ENABLE_PREDICTION_FOR_NER = "USER_PROPERTY_PYTHON_SERVER_ENABLE_PREDICTION_FOR_NER";
	public static final String USER_PROPERTY_PYTHON_SERVER_ENABLE_PREDICTION_FOR_NER_QA = "USER_PROPERTY_PYTHON_SERVER_ENABLE_PREDICTION_FOR_NER_QA";
	public static final String USER_PROPERTY_PYTHON_SERVER_ENABLE_PREDICTION_FOR_NER_CONV = "USER_PROPERTY_PYTHON_SERVER_ENABLE_PREDICTION_FOR_NER_CONV";
	
	public static final String USER_PROPERTY_IS_GEO_SYNONYMS_ENABLED = "USER_PROPERTY_GEO_SYNONYMS_ENABLED";
	public static final String USER_PROPERTY_IS_SRL_SECONDARY_IMPL_ENABLED = "USER_PROPERTY_IS_SRL_SECONDARY_IMPL_ENABLED";
	public static final String USER_PROPERTY_IS_ZOHOCORP_USER = "USER_PROPERTY_ZOHOCORP_USER";
	public static final String USER_PROPERTY_IS_TRACER_ENABLED = "USER_PROPERTY_IS_TRACER_ENABLED";

	public static final String USER_PROPERTY_IS_STARTS_WITH_ENABLED = "USER_PROPERTY_IS_STARTS_WITH_ENABLED";
	public static final String USER_PROPERTY_IS_ENDS_WITH_ENABLED = "USER_PROPERTY_IS_ENDS_WITH_ENABLED";
	public static final String USER_PROPERTY_IS_CONTAINS_ENABLED = "USER_PROPERTY_IS_CONTAINS_ENABLED";
	
	/**
	 * Named as a request property, yet its stored key is USER_PROPERTY_ZIA_MODE.
	 */
	public static final String REQUEST_PROPERTY_ZIA_MODE = "USER_PROPERTY_ZIA_MODE";
	public static final String USER_PROPERTY_IS_CHART_NARRATION_ENABLED = "USER_PROPERTY_CHART_NARRATION_ENABLED";
	public static final String USER_PROPERTY_IS_SENTENCE_LOGGING_ENABLED_FOR_USER = "USER_PROPERTY_SENTENCE_LOGGING_ENABLED";
	
	public static final String USER_PROPERTY_ZUID = "USER_PROPERTY_ZUID";
	
	/**
	 * Dotted keys for a server address and two endpoint paths; the addresses themselves come from
	 * configuration.
	 */
	public static final String APP_PROPERTY_OPENAI_SERVER_URL = "askzia.reports.platformai";
	public static final String APP_PROPERTY_OPENAI_SYNONYMS_TEXT_API_URL = "askzia.reports.platformai.suggestedsynonyms.text";
	public static final String APP_PROPERTY_OPENAI_SYNONYMS_CHAT_API_URL = "askzia.reports.platformai.suggestedsynonyms.chat";
	public static final String NLPPROPERTY_SUGGESTED_SYNONYMS_CLASS = "NLP_SUGGESTED_SYNONYMS_CLASS";
	
	/**
	 * Two class-name keys for the match finder and its wrapper; the flag below it selects the
	 * secondary implementation by key name.
	 */
	public static final String NLPPROPERTY_DM_DATA_MATCHFINDER_CLASS = "NLP_DM_DATA_MATCHFINDER_CLASS";
	public static final String NLPPROPERTY_DM_DATA_MATCHFINDER_WRAPPER_CLASS = "NLP_DM_DATA_MATCHFINDER_WRAPPER_CLASS";
	public static final String NLPPROPERTY_USE_SECONDARY_MATCHFINDER_IMPL = "USE_SECONDARY_MATCHFINDER_IMPL";

	/**
	 * Boxed defaults for the secondary implementation: 500 data matches, 50 starts-with matches,
	 * 500 distinct values and a minimum token length of 4; the four keys after them name the same
	 * settings in the same order.
	 */
	public static final Integer DEFAULT_SECONDARY_DATA_MATCHES_LIMIT = 500;
	public static final Integer DEFAULT_SECONDARY_IMPL_STARTS_WITH_MATCHES_LIMIT = 50;
	public static final Integer DEFAULT_SECONDARY_IMPL_DISTINCT_DATA_LIMIT = 500;
	public static final Integer DEFAULT_SECONDARY_IMPL_MIN_TOKENS_LENGTH = 4;
	
	public static final String NLPPROPERTY_SECONDARY_IMPL_DATA_MATCHES_LIMIT = "SECONDARY_IMPL_DATA_MATCHES_LIMIT";
	public static final String NLPPROPERTY_SECONDARY_IMPL_STARTS_WITH_MATCHES_LIMIT = "SECONDARY_IMPL_STARTS_WITH_MATCHES_LIMIT";
	public static final String NLPPROPERTY_SECONDARY_IMPL_DISTINCT_DATA_LIMIT = "SECONDARY_IMPL_DISTINCT_DATA_LIMIT";
	public static final String NLPPROPERTY_SECONDARY_IMPL_MIN_TOKENS_LENGTH = "SECONDARY_IMPL_MIN_TOKENS_LENGTH";
	
	/**
	 * Holds a key whose value names workspaces; the list format is decided where it is read.
	 */
	public static final String NLP_SRL_DATA_SECONDARY_IMPLEMENTATION_ENABLED_WORKSPACES = "NLP_SRL_DATA_SECONDARY_IMPLEMENTATION_ENABLED_WORKSPACES";
	
	public static final String NLPPROPERTY_DISABLE_PRIMARY_IMPL_FOR_DATA_MATCHES = "DISABLE_PRIMARY_IMPL_FOR_DATA_MATCHES";
	public static final String NLPPROPERTY_DISABLE_SECONDARY_IMPL_FOR_DATA_MATCHES = "DISABLE_SECONDARY_IMPL_FOR_DATA_MATCHES";
	
	/**
	 * This stored text, IS_SECONDARY_IMPL_ENABLED_FOR_AUTOSUGGEST, is shared with the DB_PROPERTY_
	 * and ORG_PROPERTY_ autosuggest constants, and the query-suggestions key below likewise
	 * matches its DB and ORG counterparts, so all three names of each read one string key.
	 */
	public static final String NLPPROPERTY_USE_SECONDARY_MATCHFINDER_IMPL_FOR_AUTOSUGGEST = "IS_SECONDARY_IMPL_ENABLED_FOR_AUTOSUGGEST";
	public static final String NLPPROPERTY_USE_SECONDARY_MATCHFINDER_IMPL_FOR_QUERY_SUGGESTIONS = "IS_SECONDARY_IMPL_ENABLED_FOR_QUERY_SUGGESTIONS";

	public static final String NLPPROPERTY_USE_SECONDARY_MATCHFINDER_IMPL_FOR_DICTIONARY_MATCHES = "USE_SECONDARY_IMPL_FOR_DICTIONARY_MATCHES";
	public static final String NLPPROPERTY_USE_SECONDARY_MATCHFINDER_IMPL_FOR_FUZZY_MATCHES = "USE_SECONDARY_IMPL_FOR_FUZZY_MATCHES";
	public static final String NLPPROPERTY_USE_SECONDARY_MATCHFINDER_IMPL_FOR_DICTIONARY_MATCHES_ENTITY_MATCH_POPULATION = "USE_SECONDARY_IMPL_FOR_DICTIONARY_MATCHES_ENTITY_MATCH_POPULATION";
	
	public static final String NLPPROPERTY_USE_SECONDARY_MATCHFINDER_IMPL_FOR_DATA_MATCHES = "USE_SECONDARY_IMPL_FOR_DATA_MATCHES";
	/**
	 * USE_SECONDARY_IMPL_FOR_STARTS_WITH_MATCHES is a different key from
	 * USE_SECONDARY_IMPL_FOR_STARTSWITH a few lines down; the two are set separately.
	 */
	public static final String NLPPROPERTY_USE_SECONDARY_MATCHFINDER_IMPL_FOR_STARTS_WITH_MATCHES = "USE_SECONDARY_IMPL_FOR_STARTS_WITH_MATCHES";
	public static final String NLPPROPERTY_USE_SECONDARY_MATCHFINDER_IMPL_FOR_OTHERS = "USE_SECONDARY_IMPL_FOR_OTHERS";

	public static final String NLPPROPERTY_USE_SECONDARY_MATCHFINDER_IMPL_FOR_STARTSWITH = "USE_SECONDARY_IMPL_FOR_STARTSWITH";
	public static final String NLPPROPERTY_USE_SECONDARY_MATCHFINDER_IMPL_FOR_ENDSWITH = "USE_SECONDARY_IMPL_FOR_ENDSWITH";
	public static final String NLPPROPERTY_USE_SECONDARY_MATCHFINDER_IMPL_FOR_CONTAINS = "USE_SECONDARY_IMPL_FOR_CONTAINS";
		
	public static final String NLPPROPERTY_SECONDARY_IMPL_TEST_PHASE_FOR_DATA_MATCHES = "SECONDARY_IMPL_FOR_DATA_MATCHES_TESTING";
	
	public static final String NLPPROPERTY_USE_COMPLETE_DATA_AVAILABLE_IN_PRIMARY_CHECK = "USE_COMPLETE_DATA_AVAILABLE_IN_PRIMARY_CHECK";
	public static final String NLPPROPERTY_USE_SECONDARY_MATCHFINDER_IMPL_EVEN_EXACT_MATCHES_FOUND = "USE_SECONDARY_MATCHFINDER_IMPL_EVEN_EXACT_MATCHES_FOUND";
	public static final String NLPPROPERTY_USE_SECONDARY_MATCHFINDER_IMPL_FOR_IMPLICIT_CRITERIA_EVEN_EXACT_MATCHES_FOUND = "USE_SECONDARY_MATCHFINDER_IMPL_FOR_IMPLICIT_CRITERIA_EVEN_EXACT_MATCHES_FOUND";
	public static final String APP_PROPERTY_SECONDARY_MATCH_FINDER_IMPL_ENABLED_FOR_ZOHOCORP = "za.enable.secondaryDataMatchFinderImpl.askZia.zohocorp";
	public static final String APP_PROPERTY_SECONDARY_MATCH_FINDER_IMPL_ENABLED_FOR_ALL = "za.enable.secondaryDataMatchFinderImpl.askZia.all";
	/**
	 * The constant's name and stored text match here, and the stored value has trailing whitespace
	 * only outside the literal, so the key has none.
	 */
	public static final String NLPPROPERTY_FILTER_DICT_MATCHES_USING_POS_TAGS = "FILTER_DICT_MATCHES_USING_POS_TAGS"; 
	public static final String NLPPROPERTY_VALIDATE_USER_TOKENS_WITH_PARTIAL_MATCHES_ORG_DATA = "VALIDATE_USER_TOKENS_WITH_PARTIAL_MATCHES_ORG_DATA";
	
	/**
	 * Boxed defaults: 20 matches and 3 characters for each of starts-with, ends-with and contains;
	 * the keys that follow carry the same settings, and each key's text drops the constant's
	 * prefix, as in ENDS_WITH_MATCHES_LIMIT.
	 */
	public static final Integer DEFAULT_DATAMATCHES_FOR_STARTS_WITH_MATCHES_LIMIT = 20;
	public static final Integer DEFAULT_DATAMATCHES_FOR_ENDS_WITH_MATCHES_LIMIT = 20;
	public static final Integer DEFAULT_DATAMATCHES_FOR_CONTAINS_MATCHES_LIMIT = 20;
	
	public static final Integer DEFAULT_CHARACTERS_FOR_STARTS_WITH_MATCHES_LIMIT = 3;
	public static final Integer DEFAULT_CHARACTERS_FOR_ENDS_WITH_MATCHES_LIMIT = 3;
	public static final Integer DEFAULT_CHARACTERS_FOR_CONTAINS_MATCHES_LIMIT = 3;

	public static final String NLPPROPERTY_DATAMATCHES_FOR_ENDS_WITH_LIMIT = "ENDS_WITH_MATCHES_LIMIT";
	public static final String NLPPROPERTY_DATAMATCHES_FOR_CONTAINS_LIMIT = "CONTAINS_MATCHES_LIMIT";
	public static final String NLPPROPERTY_DATAMATCHES_FOR_STARTS_WITH_LIMIT = "STARTS_WITH_MATCHES_LIMIT";
	
	public static final String NLPPROPERTY_CHARACTERS_FOR_STARTS_WITH_LIMIT = "STARTS_WITH_CHARACTERS_LIMIT";
	public static final String NLPPROPERTY_CHARACTERS_FOR_ENDS_WITH_LIMIT = "ENDS_WITH_CHARACTERS_LIMIT";
	public static final String NLPPROPERTY_CHARACTERS_FOR_CONTAINS_MATCHES_LIMIT = "CONTAINS_CHARACTERS_LIMIT";
	
	
	/**
	 * Disable keys lack the za. prefix and are separate from the enable keys below, so a feature
	 * can be named by both kinds at once.
	 */
	public static final String APP_PROPERTY_STARTS_WITH_DISABLED = "disable.startswith.askZia";
	public static final String APP_PROPERTY_ENDS_WITH_DISABLED = "disable.endswith.askZia";
	public static final String APP_PROPERTY_CONTAINS_DISABLED = "disable.contains.askZia";
	
	public static final String APP_PROPERTY_STARTS_WITH_ENABLED_FOR_ZOHOCORP = "za.enable.startswith.askZia.zohocorp";
	public static final String APP_PROPERTY_STARTS_WITH_ENABLED_FOR_ALL = "za.enable.startswith.askZia.all";
	public static final String APP_PROPERTY_ENDS_WITH_ENABLED_FOR_ZOHOCORP = "za.enable.endswith.askZia.zohocorp";
	public static final String APP_PROPERTY_ENDS_WITH_ENABLED_FOR_ALL = "za.enable.endswith.askZia.all";
	public static final String APP_PROPERTY_CONTAINS_ENABLED_FOR_ZOHOCORP = "za.enable.contains.askZia.zohocorp";
	public static final String APP_PROPERTY_CONTAINS_ENABLED_FOR_ALL = "za.enable.contains.askZia.all";
	
	public static final String APP_PROPERTY_STRING_CRITERIA_IMPLICIT_MATCHES_LIMIT = "ZIA_STRING_CRITERIA_IMPLICIT_MATCHES_LIMIT";
	
	public static final String NLP_CONFIGURATIONS_ENABLED_WORKSPACES = "NLP_CONFIGURATIONS_ENABLED_WORKSPACES";
	/**
	 * The stored text differs from the constant's name: IS_NLP_CONFIGURATIONS_ENABLED.
	 */
	public static final String DB_PROPERTY_IS_CONFIGURATIONS_ENABLED_FOR_WORKSPACE = "IS_NLP_CONFIGURATIONS_ENABLED";
	
	/**
	 * The DB workspace key is IS_SECONDARY_DATA_SOURCE_ENABLED while the ORG workspace key below
	 * is ZIA_IS_SECONDARY_DATA_SOURCE_ENABLED, yet the dictionary-match keys of both scopes share
	 * the same text.
	 */
	public static final String DB_PROPERTY_IS_PRIMARY_DATA_SOURCE_DISABLED_FOR_WORKSPACE = "IS_PRIMARY_DATA_SOURCE_DISABLED";
	public static final String DB_PROPERTY_IS_SECONDARY_DATA_SOURCE_ENABLED_FOR_WORKSPACE = "IS_SECONDARY_DATA_SOURCE_ENABLED";
	public static final String DB_PROPERTY_IS_SECONDARY_DATA_SOURCE_DISABLED_FOR_WORKSPACE = "IS_SECONDARY_DATA_SOURCE_DISABLED";
	public static final String DB_PROPERTY_IS_SECONDARY_DATA_SOURCE_ENABLED_FOR_DICTIONARY_MATCHES = "IS_SECONDARY_DATA_SOURCE_ENABLED_FOR_DICTIONARY_MATCHES";
	public static final String DB_PROPERTY_IS_SECONDARY_DATA_SOURCE_ENABLED_AUTOSUGGEST = "IS_SECONDARY_IMPL_ENABLED_FOR_AUTOSUGGEST";
	public static final String DB_PROPERTY_IS_SECONDARY_DATA_SOURCE_ENABLED_FOR_QUERY_SUGGESTIONS = "IS_SECONDARY_IMPL_ENABLED_FOR_QUERY_SUGGESTIONS";
	public static final String ORG_PROPERTY_IS_SECONDARY_DATA_SOURCE_ENABLED_FOR_DICTIONARY_MATCHES = "IS_SECONDARY_DATA_SOURCE_ENABLED_FOR_DICTIONARY_MATCHES";
	public static final String ORG_PROPERTY_IS_SECONDARY_DATA_SOURCE_ENABLED_FOR_WORKSPACE = "ZIA_IS_SECONDARY_DATA_SOURCE_ENABLED";
	public static final String ORG_PROPERTY_IS_SECONDARY_DATA_SOURCE_ENABLED_AUTOSUGGEST = "IS_SECONDARY_IMPL_ENABLED_FOR_AUTOSUGGEST";
	public static final String ORG_PROPERTY_IS_SECONDARY_DATA_SOURCE_ENABLED_FOR_QUERY_SUGGESTIONS = "IS_SECONDARY_IMPL_ENABLED_FOR_QUERY_SUGGESTIONS";
	
	public static final String APP_PROPERTY_CONFIGURATIONS_ENABLED_FOR_ALL_USERS = "za.enable.configurations.askZia.all";
	public static final String NLPPROPERTY_SERVICE_PROPERTY_FETCHER_CLASS = "NLP_SERVICE_PROPERTY_FETCHER_CLASS";
	
	/**
	 * Lower-case strings; equals is case-sensitive, so "NLPTrace" does not match.
	 */
	public static final String CONVERSATION_NEW_FLOW_NLP_TRACE = "nlptrace";
	public static final String CONVERSATION_NEW_FLOW_TIME_LOG = "timelog";
	
	public static final String IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA_QA_MODE = "IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA_QA_MODE";
	public static final String IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA_CONV_MODE = "IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA_CONV_MODE";
	public static final String IS_OPENAI_VECTOR_SIMILARITY_SEARCH_ENABLED = "IS_OPENAI_VECTOR_SIMILARITY_SEARCH_ENABLED";
	
	public static final String APP_PROPERTY_DIAGNOSTIC_ENTITIES_PROVIDER = "DIAGNOSTIC_ENTITIES_PROVIDER_CLASS";
	public static final String APP_PROPERTY_OPENAI_KDA_COLUMN_SUGG_CLASS = "APP_PROPERTY_OPENAI_KDA_COLUMN_SUGG_CLASS";
	public static final String APP_PROPERTY_OPENAI_DIAGNOSTIC_ANALYSIS_CLASS = "APP_PROPERTY_OPENAI_DIAGNOSTIC_ANALYSIS_CLASS";
	public static final String APP_PROPERTY_OPENAI_FOLLOW_UP_QUERY_GENERATION_CLASS = "APP_PROPERTY_OPENAI_FOLLOW_UP_QUERY_GENERATION_CLASS";
	
	
	public static final String APP_PROPERTY_OPENAI_INSIGHT_SUMMARY_CLASS = "APP_PROPERTY_OPENAI_INSIGHT_SUMMARY_CLASS";
	public static final String APP_PROPERTY_OPENAI_RANKED_INSIGHT_CLASS = "APP_PROPERTY_OPENAI_RANKED_INSIGHT_CLASS";
	public static final String APP_PROPERTY_OPENAI_PRESCRIPTIVE_INSIGHT_CLASS = "APP_PROPERTY_OPENAI_PRESCRIPTIVE_INSIGHT_CLASS";
	
	public static final String IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA = "IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA";
	
	/**
	 * Three DB-scoped keys for the action classifier and action-skill extraction; only their names
	 * are held here.
	 */
	public static final String DB_PROPERTY_IS_PYTHON_ACTION_CLASSIFIER_ENABLED_FOR_WORKSPACE = "ZA_ZIA_CONV_ACTION_CLASSIFIER_DB_ENABLE";
	public static final String DB_PROPERTY_IS_PYTHON_ACTION_CLASSIFIER_ENABLED_FOR_WORKSPACE_FOR_ALL = "ZA_ZIA_CONV_ACTION_CLASSIFIER_DB_ALL_ENABLE";
	public static final String DB_PROPERTY_ACTION_SKILL_EXTRACTION_IMPL_TYPE_FOR_WORKSPACE = "ZA_ZIA_CONV_ACTION_SKILL_EXTRACTION_IMPL_TYPE_FOR_DB";
	
	
	public static final String APP_PROPERTY_ASENGINE_AFTER_CREATEREPORT = "RAZ_ASENGINE_AFTER_CREATEREPORT";
	public static final String APP_PROPERTY_IS_MANAGE_ENGINE_ANALYTICS_PLUS = "IS_MEAPLUS_CLOUD";
	
	//Charts types
	public static final String CHART_TYPE_BAR = "bar";
	/**
	 * Lower-case chart names; CHART_TYPES below is built from exactly these five.
	 */
	public static final String CHART_TYPE_LINE = "line";
	public static final String CHART_TYPE_PIE = "pie";
	public static final String CHART_TYPE_RING = "ring";
	public static final String CHART_TYPE_SUMMARY = "summary";
	
	//Pre Built Set
	
	public static final HashSet<ExtractionImplType> EXTRACTION_ENGINE_IMPLS = new HashSet<ExtractionImplType>() {
	{
	    // The double-brace form makes an anonymous HashSet subclass whose instance initializer
	    // runs these adds when the class initializes. Referencing the enum constants loads
	    // ExtractionImplType first. Final fixes only the reference, so any caller can still add or
	    // remove members; the set starts with three.
	    add(ExtractionImplType.DEPENDENCY_PARSER_IMPL);
	    add(ExtractionImplType.SAZ_EXTRACTION_IMPL);
	    add(ExtractionImplType.OPENAI_EXTRACTION_IMPL);
	}
	};
	
	/**
	 * Two upper-case keys written as one word each, without underscores between words.
	 */
	public static final String ACTION_SKILL_REPORT_TYPE = "REPORTTYPE";
	public static final String ANALYTICSDOMAINURL = "ANALYTICSDOMAINURL";
	
	public static final String ZA_ZIA_COPILOT_ENABLE_INFO = "ZA_ZIA_COPILOT_ENABLE_INFO";
	
	/**
	 * A String, not an ExtractionImplType, so comparing it with members of EXTRACTION_ENGINE_IMPLS
	 * needs a conversion first.
	 */
	public static final String EXTRACTION_ENGINE_DEFAULT_IMPL_TYPE = "OPENAI";
	
	/**
	 * The second key is the first one with .enable appended, so the two differ only by that
	 * suffix.
	 */
	public static final String APP_PROPERTY_EXTRACTION_ENGINE_SAZ_IMPL_API = "askzia.conv.action.extraction.saz";
	public static final String APP_PROPERTY_EXTRACTION_ENGINE_SAZ_IMPL_API_ENABLE = "askzia.conv.action.extraction.saz.enable";
	
	public static final String NLPPROPERTY_EXTRACT_REPORTS_INFORMATION_WRAPPER_CLASS = "NLP_EXTRACT_REPORTS_INFORMATION_WRAPPER_CLASS";
	
	// Action Classifier Prompt
	
	public final static String APP_PROPERTY_ACTION_CLASSIFIER_PROMPT = "za.zia.action.skill.classifier.prompt";
	
	/**
	 * Each classifier prompt key adds a section word (zia, slideshow or dashboard) to the general
	 * key's pattern; each is looked up separately.
	 */
	public final static String APP_PROPERTY_ACTION_ZIA_CLASSIFIER_PROMPT = "za.zia.action.zia.skill.classifier.prompt";
	
	public final static String APP_PROPERTY_ACTION_SLIDESHOW_CLASSIFIER_PROMPT = "za.zia.action.slideshow.skill.classifier.prompt";
	
	public final static String APP_PROPERTY_ACTION_DASHBOARD_CLASSIFIER_PROMPT = "za.zia.action.dashboard.skill.classifier.prompt";
	
	//Action Extraction Prompt
	public final static String APP_PROPERTY_ACTION_SKILL_PROMPT_EXTRACTION = "za.zia.action.skill.prompt.extraction"; 
	
	/**
	 * Extraction prompt keys for direct queries, follow-up queries, slideshow titles and mail
	 * schedules, all in dotted form.
	 */
	public final static String APP_PROPERTY_ACTION_SKILL_DIRECT_QUERY_EXTRACTION_PROMPT = "za.zia.action.directquery.extraction";
	
	public final static String APP_PROPERTY_ACTION_SKILL_FOLLOWUP_QUERY_EXTRACTION_PROMPT = "za.zia.action.followupquery.extraction";
	
	public final static String APP_PROPERTY_ACTION_SKILL_SLIDESHOW_TITLE_EXTRACTION_PROMPT = "za.zia.action.slideshowtitle.extraction";
	
	public final static String APP_PROPERTY_ACTION_SKILL_MAIL_SCHEDULE_EXTRACTION_PROMPT = "za.zia.action.mailschedule.extraction";
	
	//Extraction variables
	public final static String ACTION_SKILL_TITLE = "title";
	/**
	 * Mixed-case names compared with case-sensitive equals, so "reportsid" does not match
	 * ACTION_SKILL_REPORTS_ID.
	 */
	public final static String ACTION_SKILL_REPORTS_ID = "reportsId";
	public final static String ACTION_SKILL_FOLDER_ID = "folderId";
	public final static String ACTION_SKILL_TABLE_ID = "tableId";
	public final static String ACTION_SKILL_ORG_ID = "orgId";
	public final static String ACTION_SKILL_DASHBOARD_ID = "dashboardId";
	/**
	 * Upper-case keys placed among the lower-case values trie, searchapi, xml and vector.
	 */
	public final static String MATCH_REQUEST_TYPE = "ZA_ZIA_CONV_ACTION_MATCH_REQUEST_TYPE";
	public final static String FUNCTION_CALL_DATA_SOURCE = "ZA_ZIA_FUNCTION_CALL_DATA_SOURCE";
	public final static String ACTION_SKILL_TRIE = "trie";
	public final static String ACTION_SKILL_SEARCHAPI = "searchapi";
	public final static String ACTION_SKILL_VIEWTYPE ="viewType";
	public final static String FUNCTION_CALL_XML_SOURCE = "xml";
	public final static String FUNCTION_CALL_VECTOR_SOURCE = "vector";
	public final static String ACTION_SKILL_NAME = "name";
	public final static String ACTION_SKILL_REPORT = "report";
	public final static String ACTION_SKILL_DASHBOARD = "dashboard";
	public final static String ACTION_SKILL_SLIDESHOW_ID = "slideshowId";
	public final static String ACTION_SKILL_QUERY_TABLE = "querytable";
	public final static String ACTION_SKILL_QUERY_TABLE_ID = "queryTableId";
	public final static String ACTION_SKILL_TABLE = "table";
	public final static String ACTION_SKILL_FOLDER = "folder";
	public final static String ACTION_SKILL_VIEWS_DATA_INFO = "viewsDataInfo";
	public final static String ACTION_SKILL_DIRECT_MATCHES = "directMatches";
	public final static String ACTION_SKILL_PARTIAL_MATCHES = "partialMatches";
	public static final String FORM_HANDLER_KEYWORD = "FORM_HANDLER";
	public static final String FORM_HANDLER_MULTIPLE_MATCHES_KEYWORD = "multiplematchesinput";
	/**
	 * Both operands are constants, so the result is a compile-time constant joined with no
	 * separator: "FORM_HANDLERmultiplematchesinput".
	 */
	public static final String FORM_HANDLER_MULTIPLE_MATCHES = FORM_HANDLER_KEYWORD+FORM_HANDLER_MULTIPLE_MATCHES_KEYWORD;
	
	/**
	 * Built like EXTRACTION_ENGINE_IMPLS, with an anonymous subclass and an initializer block;
	 * final guards only the reference. The five chart constants are compile-time constants, so
	 * declaration order does not matter. Lookups are case-sensitive: contains("Bar") is false
	 * while contains("bar") is true.
	 */
	public static final Set<String> CHART_TYPES = new HashSet<String>() {
		{
			add(CHART_TYPE_BAR);
			add(CHART_TYPE_LINE);
			add(CHART_TYPE_PIE);
			add(CHART_TYPE_RING);
			add(CHART_TYPE_SUMMARY);
			
		}
	};
	
	/**
	 * Three flag keys whose stored text matches their constant names.
	 */
	public static final String IS_QUERYABLE_INSIGHTS_ENABLED_CRITERIA = "IS_QUERYABLE_INSIGHTS_ENABLED_CRITERIA";
	public static final String IS_ZIA_LLM_DIAGNOSTIC_ANALYSIS_ENABLED = "IS_ZIA_LLM_DIAGNOSTIC_ANALYSIS_ENABLED";
	public static final String IS_ZIA_LLM_INSIGHTS_ENABLED = "IS_ZIA_LLM_INSIGHTS_ENABLED";
	
	/**
	 * Key names for two provider or table classes; the classes themselves come from configuration.
	 */
	public static final String APP_PROPERTY_DASH_ANALYST_CONTEXT_PROVIDER = "APP_PROPERTY_DASH_ANALYST_CONTEXT_PROVIDER";
	
	public static final String APP_PROPERTY_INSIGHTS_BACKEND_TABLE_CLASS = "APP_PROPERTY_INSIGHTS_BACKEND_TABLE_CLASS";
	
	// Conversation Action Skill Constants
	
	public static final String BASE_CONVERSATION_SKILL_CONFIGURATION_FILE = "BASE_CONVERSATION_SKILL_CONFIGURATION_FILE";
	
	/**
	 * Skill and module configuration each have a base key, a service key and a dotted product key,
	 * six keys in all.
	 */
	public static final String SERVICE_CONVERSATION_SKILL_CONFIGURATION_FILE = "SERVICE_CONVERSATION_SKILL_CONFIGURATION_FILE";
	
	public static final String APP_PROPERTY_PRODUCT_CONV_SKILL_CONFIGURATIONS_FILE = "product.skill.configurations.file";
	
	public static final String BASE_CONVERSATION_MODULE_CONFIGURATION_FILE = "BASE_CONVERSATION_MODULE_CONFIGURATION_FILE";
	
	public static final String SERVICE_CONVERSATION_MODULE_CONFIGURATION_FILE  = "SERVICE_CONVERSATION_MODULE_CONFIGURATION_FILE";
	
	public static final String APP_PROPERTY_PRODUCT_CONV_MODULE_CONFIGURATIONS_FILE = "product.module.configurations.file";

	public static final String ACTION_SKILL_MATCHES_HANDLER_IMPL = "ACTION_SKILL_MATCHES_HANDLER_CLASS";
	public static final String APP_PROPERTY_OPENAI_CONVERSATION_LIMIT = "ZA_ZIA_OPENAI_CONVERSATION_LIMIT";
	/**
	 * A primitive int default of 10 held right after the key for the same limit.
	 */
	public static final int OPENAI_CONVERSATION_LIMIT_DEFAULT_VALUE = 10;
	public static final String ACTION = "action";
	public static final String MODULE = "module";

	/**
	 * A four-letter string, not a Java null: a null check does not match it, and an equals check
	 * against it does not match a real null.
	 */
	public static final String ACTION_VALUE_NULL = "null";
	
	public static final String BASE_GUIDED_CONVERSATION_TEMPLATES_FILE = "BASE_GUIDED_CONVERSATION_TEMPLATES_FILE";
	
	public static final String CONVERSATION_ACTION_SKILL_MODULES_XML  = "CONVERSATION_ACTION_SKILL_MODULES_XML";
	
	public static final String CONVERSATION_ACTION_SKILL_EXTRACTION_OPENAI_XML = "CONVERSATION_ACTION_SKILL_EXTRACTION_OPENAI_XML";
	
	/**
	 * Stores CONVERSATION_ACTION_SKILL_MODULE_EXPORT_TYPE, longer than the constant's name.
	 */
	public static final String ACTION_SKILL_MODULE_EXPORT_TYPE = "CONVERSATION_ACTION_SKILL_MODULE_EXPORT_TYPE";

}
