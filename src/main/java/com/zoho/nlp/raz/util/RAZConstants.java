/*
 * Gathers the constants shared across the natural-language query pipeline: configuration key
 * texts, default values that pair with many of those keys by name, entity type labels and their
 * short forms, probability thresholds, limits, column-type and match-stage groupings, and fixed
 * response texts. No method is declared, so the only code that runs is static field initialization
 * the first time the class is used, and that includes one call into RAZUtil for HOP_LIMIT_VALUE.
 * Type labels such as TYPE_DIMENSION are reused by alias fields and collected into arrays and
 * sets, so editing one label changes every grouping built from it. Three static fields are not
 * final and hold values any caller may replace.
 */
package com.zoho.nlp.raz.util;

import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.util.NLPDefaultConstants;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementing NLPDefaultConstants makes every constant of that interface reachable through this
 * class name as well. String and primitive fields set from constant expressions are copied into
 * calling classes when those are compiled, so a changed value reaches a caller only after that
 * caller is recompiled. The boxed Integer, Double and Boolean fields, the arrays, the sets and
 * HOP_LIMIT_VALUE are not constant expressions and are read at run time.
 */
public class RAZConstants implements NLPDefaultConstants
{
	/**
	 * Fields named APPPROPERTY_ or RAZPROPERTY_ hold only the text of a configuration key, and
	 * that text often differs from the field name, as here where the field ending
	 * COMBINATION_VALIDATOR_IMPL_CLASS holds "COMBINATION_VALIDATOR_IMPL". Trace a setting by its
	 * quoted text and keep that text exact, since the compiler checks only the identifier and
	 * never the string.
	 */
	public static final String APPPROPERTY_COMBINATION_VALIDATOR_IMPL_CLASS = "COMBINATION_VALIDATOR_IMPL";
	public static final String RAZ_PROPERTY_RAZAPI_CLASS = "RAZ_API_IMPL";
	/**
	 * The tokenizer model and the new tokenizer model are two independent keys; nothing in this
	 * class picks one of them over the other.
	 */
	public static final String RAZPROPERTY_TOKENIZER_MODEL = "TOKENIZER_MODEL";
	public static final String RAZPROPERTY_NEW_TOKENIZER_MODEL = "NEW_TOKENIZER_MODEL";
	/**
	 * This key's text is also written out as a raw literal inside DYNAMIC_APPPROPERTIES at the end
	 * of the class, as are many other keys here. That array does not refer to these fields, so
	 * changing the text here leaves the array holding the previous text.
	 */
	public static final String RAZPROPERTY_TOKENIZER_CLASS_TYPE = "RAZ_TOKENIZER_CLASS_TYPE";
	public static final String RAZPROPERTY_STATSPUSH_CLASS_TYPE = "RAZ_STATSPUSH_CLASS_TYPE";
	public static final String RAZPROPERTY_POS_MODEL = "POS_MODEL";
	public static final String RAZPROPERTY_SIMILAR_CRITERIA = "SIMILAR_CRITERIA_PATH";
	/**
	 * The general model key has an _UNBIASED twin on the next line; the chunker keys further down
	 * follow the same pattern with CHUNKER_MODEL and CHUNKER_MODEL_UNBIASED.
	 */
	public static final String RAZPROPERTY_NER_MODEL_GENERAL = "NER_MODEL_GENERAL";
	public static final String RAZPROPERTY_NER_MODEL_GENERAL_UNBIASED = "NER_MODEL_GENERAL_UNBIASED";
	/**
	 * The date, string and numeric detectors each get a model key here. The criteria detector has
	 * feature-XML and token-class keys further down but no model key in this group.
	 */
	public static final String RAZPROPERTY_DATE_DETECTOR_NER_MODEL = "DATE_DETECTOR_NER_MODEL";
	public static final String RAZPROPERTY_STRING_DETECTOR_NER_MODEL = "STRING_DETECTOR_NER_MODEL";
	public static final String RAZPROPERTY_NUMERIC_DETECTOR_NER_MODEL = "NUMERIC_DETECTOR_NER_MODEL";
	public static final String RAZPROPERTY_CONVERSATION_NER_MODEL = "CONVERSATION_NER_MODEL";
	public static final String RAZPROPERTY_CONVERSATION_INPUT_DETECTOR_MODEL = "CONVERSATION_INPUT_DETECTOR_MODEL";
	/**
	 * The key text starts with NLP_ while the field name starts with RAZPROPERTY_.
	 * DEFAULT_MAX_MAPPER_COMBINATIONS_THRESHOLD (1000) further down is a separate field, and this
	 * class holds nothing that ties the two together.
	 */
	public static final String RAZPROPERTY_MAPPER_COMBINATION_THRESHOLD = "NLP_MAPPER_COMBINATION_THRESHOLD";

	/// Domain constants
	public static final String DOMAIN_GENRAL = "General";
	/**
	 * Domain labels are mixed-case words, so a case-sensitive equals treats "crmanalytics" as
	 * different from DOMAIN_CRMANALYTICS. With DOMAIN_GENRAL above there are three labels, each a
	 * distinct string.
	 */
	public static final String DOMAIN_PROJECTANALYTICS = "ProjectAnalytics";
	public static final String DOMAIN_CRMANALYTICS = "CRMAnalytics";

	/// Translation models
	public static final String RAZPROPERTY_NER_TRANSLATION_DATECRITERIA = "TRANSLATION_NER_MODEL_DATE";
	public static final String RAZPROPERTY_NER_TRANSLATION_MULTIDATECRITERIA = "TRANSLATION_NER_MODEL_MULTIDATECRITERIA";
	public static final String RAZPROPERTY_NER_TRANSLATION_MULTICRITERIA = "TRANSLATION_NER_MODEL_MULTICRITERIA";
	public static final String RAZPROPERTY_NER_TRANSLATION_NUMERICCRITERIA = "TRANSLATION_NER_MODEL_NUMERICCRITERIA";
	/**
	 * Chunker translation keys exist for date, multi-date and numeric criteria, matching three of
	 * the four NER translation keys above; the multi-criteria NER key has no chunker counterpart.
	 */
	public static final String RAZPROPERTY_CHUNKER_TRANSLATION_DATECRITERIA = "TRANSLATION_CHUNKER_MODEL_DATE";
	public static final String RAZPROPERTY_CHUNKER_TRANSLATION_MULTIDATECRITERIA = "TRANSLATION_CHUNKER_MODEL_MULTIDATECRITERIA";
	public static final String RAZPROPERTY_CHUNKER_TRANSLATION_NUMERICCRITERIA = "TRANSLATION_CHUNKER_MODEL_NUMERICCRITERIA";
	public static final String RAZPROPERTY_NER_DICTIONARY_PROB_DIMENSION = "NER_DICTIONARY_DIMENSION_PROB";
	public static final String RAZPROPERTY_NER_DICTIONARY_PROB_MEASURE = "NER_DICTIONARY_MEASURE_PROB";
	public static final String RAZPROPERTY_NER_DICTIONARY_PROB_CRITERIA = "NER_DICTIONARY_MEASURE_PROB";
	public static final String APPPROPERTY_MAPPERENGINE_CLASS = "MAPPERENGINE_CLASS";
	/**
	 * The field name says COLUMNDATA but the key text is "COLUMNVALUES_CLASS"; configuration has
	 * to use the text.
	 */
	public static final String APPPROPERTY_COLUMNDATA_CLASS = "COLUMNVALUES_CLASS";
	/**
	 * Defaults for these two limits live elsewhere in the class as
	 * DEFAULT_MAPPER_CLUSTER_COMBINATION_LIMIT (50) and DEFAULT_TOPBOTTOM_FREQUENT_VALUE (5). Only
	 * the names relate them; each is an independent field, so changing a default does not touch
	 * its key or the reverse.
	 */
	public static final String APPPROPERTY_MAPPER_CLUSTER_COMBINATION_LIMIT = "MAPPER_CLUSTER_COMBINATION_LIMIT";
	public static final String APPPROPERTY_TOPBOTTOM_FREQUENT_VALUE_LIMIT = "TOPBOTTOM_FREQUENT_VALUE_LIMIT";
	public static final String RAZ_CONCEPTS_ALLOWED_ENTITIES_FILE_PATH = "RAZ_CONCEPTS_ALLOWED_ENTITIES_FILE_PATH";

	public static final String APPPROPERTY_COMPLEXQUERY_CATEGORY_VALUE_LIMIT = "COMPLEXQUERY_CATEGORY_VALUE_LIMIT ";
	/**
	 * Unlike most keys here this one is dotted lower-case text; both naming styles coexist in the
	 * class, and a lookup needs the exact form.
	 */
	public static final String APP_PROPERTY_COMPLEX_QUERY_VIZ_TYPE = "za.complex.viztype.askZia";
	public static final String APPPROPERTY_DATAMODEL_CREATOR_IMPL_CLASS = "DATAMODEL_CREATOR_IMPL";
	public static final String APPPROPERTY_RANKING_ENGINE_MULTITHREADFLOW_ENABLED = "RANKING_ENGINE_MULTITHREADFLOW_ENABLED";
	public static final String APPPROPERTY_RANKING_ENGINE_IMPL = "RANKING_ENGINE_IMPL";
	public static final String APPPROPERTY_NARRATION_ENGINE_NEW_FLOW_ENABLED = "NARRATION_ENGINE_NEW_FLOW_ENABLED";
	public static final String APPPROPERTY_CHUNKER_MODEL = "CHUNKER_MODEL";
	public static final String APPPROPERTY_UNBIASED_CHUNKER_MODEL = "CHUNKER_MODEL_UNBIASED";

	/**
	 * The two values defined for this key, NERMODEL_TYPE_DEVSETUP and NERMODEL_TYPE_NORMAL, are
	 * upper-case words, so an exact string comparison does not match their lower-case spellings.
	 */
	public static final String APPPROPERTY_NERMODEL_TYPE = "NERMODEL_TYPE";
	public static final String APPPROPERTY_CUSTOM_FEATURE_XML = "CUSTOM_FEATURE_XML";
	public static final String RAZPROPERTY_CORPORA_CONNECTOR_WORDS_FILE = "CORPORA_CONNECTOR_WORDS_FILE";

	/**
	 * The key text is "RAZ_STATS_LOG_SENTENCE", without the word ENABLED that the field name
	 * carries. The sentence log location has its own key, APPPROPERTY_SENTENCE_LOG_FILE_PATH,
	 * further down.
	 */
	public static final String RAZPROPERTY_IS_SENTENCE_LOGGING_ENABLED = "RAZ_STATS_LOG_SENTENCE";
	public static final String RAZPROPERTY_IS_GRAPHPREDICTOR_ENABLED = "RAZ_IS_GRAPHPREDICTOR_ENABLED";//takes true for enable and false for disable
	/**
	 * The implementation class key is independent of the enable key above; neither value is
	 * derived from the other in this class.
	 */
	public static final String RAZPROPERTY_GRAPHPREDICTOR_CLASS = "GRAPHPREDICTOR_CLASS";

	/**
	 * Each of the four detectors (date, string, numeric and criteria) gets a feature-XML key and a
	 * token-class-file key, and only the date detector adds a constant dictionary file. Their
	 * factory class names sit further down as the NLP_*_NER_FACTORY_CLASS_NAME fields.
	 */
	public static final String APPPROPERTY_PATH_TO_DATE_DETECTOR_CUSTOM_FEATURE_XML = "DATE_DETECTOR_CUSTOM_FEATURE_XML";
	public static final String APPPROPERTY_PATH_TO_DATE_DETECTOR_TOKEN_CLASS_FILE = "DATE_DETECTOR_TOKEN_CLASS_FILE";
	public static final String APPPROPERTY_PATH_TO_DATE_DETECTOR_CONSTANT_DICTIONARY_FILE = "DATE_DETECTOR_CONSTANT_DICTIONARY_FILE";

	public static final String APPPROPERTY_PATH_TO_STRING_DETECTOR_CUSTOM_FEATURE_XML = "STRING_DETECTOR_CUSTOM_FEATURE_XML";
	public static final String APPPROPERTY_PATH_TO_STRING_DETECTOR_TOKEN_CLASS_FILE = "STRING_DETECTOR_TOKEN_CLASS_FILE";

	public static final String APPPROPERTY_PATH_TO_NUMERIC_DETECTOR_CUSTOM_FEATURE_XML = "NUMERIC_DETECTOR_CUSTOM_FEATURE_XML";
	public static final String APPPROPERTY_PATH_TO_NUMERIC_DETECTOR_TOKEN_CLASS_FILE = "NUMERIC_DETECTOR_TOKEN_CLASS_FILE";

	public static final String APPPROPERTY_PATH_TO_CRITERIA_DETECTOR_CUSTOM_FEATURE_XML = "CRITERIA_DETECTOR_CUSTOM_FEATURE_XML";
	public static final String APPPROPERTY_PATH_TO_CRITERIA_DETECTOR_TOKEN_CLASS_FILE = "CRITERIA_DETECTOR_TOKEN_CLASS_FILE";

	//Criteria detector resources
	public static String stringCriteriaTrainingDictionaryResourcePath;
	/**
	 * This flag, stringCriteriaTrainingDictionaryResourcePath above and demo_DM_XML_PATH further
	 * down are the only non-final fields. Each holds a single value shared by all code that uses
	 * this class, so an assignment anywhere is seen by every later reader. The path starts as null
	 * because it has no initializer, and this boxed flag starts as false.
	 */
	public static Boolean isStandAloneSetup = false;

	/*File relative names*/
	public static final String RAZ_TRAINING_DICTIONARY_FILE = "/training_dictionary.xml";
	/**
	 * Like the training dictionary name above, each relative name begins with a slash, so
	 * appending it to a directory without a trailing separator yields one slash: "models" plus
	 * RAZ_TRAINING_DICTIONARY_FILE gives "models/training_dictionary.xml", while "models/" would
	 * give a doubled slash.
	 */
	public static final String RAZ_TRAINING_CONFLICTING_TAGS_FILE = "/conflicting_tags.txt";
	public static final String NER_POS_TRAIN_FILE= "/training_pos_dictionary.txt";
	
	
	/**
	 * Only a key name; the three narration messages below are literal texts, not keys.
	 */
	public static final String RAZ_CHART_NARRATION_TEMPLATES_XML = "RAZ_CHART_NARRATION_TEMPLATES_XML";
	
	
	/**
	 * Each message is joined at compile time into one constant string. The text keeps a space
	 * before each comma and full stop and ends with a trailing space, so a further sentence can be
	 * appended without adding a separator, and any check against the exact text has to include
	 * those spaces.
	 */
	public static final String RAZ_CHART_NARRATION_NO_DATA_AVAILABLE ="Sorry, it seems like there is no data matching your query . "
	+ "Feel free to ask another question or request assistance with a different analysis . ";
	/**
	 * All three narration messages end with the same closing sentence written out separately, so
	 * rewording it means editing each constant.
	 */
	public static final String RAZ_CHART_NARRATION_UNKNOWN_DATAPOINTS="Sorry, I couldn't retrieve any meaningful data for your query , "
			+ "it appears that all data points are listed as unknown . "
			+ "Feel free to ask another question or request assistance with a different analysis . ";
	public static final String RAZ_CHART_NARRATION_NO_MORE_DATA_AVAILABLE = "Sorry , it seems like there is no more data available matching your query . "
			+ "Feel free to ask another question or request assistance with a different analysis . ";
	
	public static final String NERMODEL_TYPE_DEVSETUP = "DEVSETUP";
	public static final String NERMODEL_TYPE_NORMAL = "NORMAL";
	public static final String APPPROPERTY_PATH_TO_UMBC_DATA = "PATH_TO_UMBC_DATA";
	/**
	 * A key for a model path; EXPLICIT_CHUNKER further down is an Integer code (1), not a key,
	 * even though the names look alike.
	 */
	public static final String APPPROPERTY_EXPLICIT_CHUNKER_MODEL = "EXPLICIT_CHUNKER_MODEL";

	public static final String APPPROPERTY_PATTERN_LIMIT = "PATTERN_LIMIT";
	public static final String APPPROPERTY_LEX_DATA = "LEXDATA";
	/**
	 * The text is "CHUNKER_TYPE" with an underscore, while the field CHUNKER_TYPE further down
	 * holds "CHUNKERTYPE" without one; they are different strings and cannot stand in for each
	 * other.
	 */
	public static final String APPPROPERTY_CHUNKER_TYPE = "CHUNKER_TYPE";
	/**
	 * The two version values are lower-case "current" and "new", while the key text itself is
	 * upper-case.
	 */
	public static final String APPPROPERTY_DATAMODEL_VERSION = "DATAMODEL_VERSION";
	public static final String APPPROPERTY_DATAMODEL_VERSION_CURRENT = "current";
	public static final String APPPROPERTY_DATAMODEL_VERSION_NEW = "new";
	
	/* Check in file constants */
	public static final String APPPROPERTY_CHECKIN_FILE = "CHECKIN_FILE";
	public static final String APPPROPERTY_TARGET_ADDRESS = "TARGET_ADDRESS";
	public static final String APPPROPERTY_CHECKIN_LOGFILEPATH = "CHECKIN_LOGFILE";
	public static final String APPPROPERTY_IS_TRAINING_FILE_CHECKIN_ENABLED = "IS_TRAINING_FILE_CHECKIN_ENABLED";
	public static final String APPPROPERTY_SCALARIDENTIFIER_KEYWORDS_FILE_PATH = "SCALARIDENTIFIER_KEYWORDS_FILE_PATH";
	public static final String APPPROPERTY_SCALARIDENTIFIER_GEODATA = "SCALARIDENTIFIER_GEODATA";
	/**
	 * Query suggestion templates have both a plain file key and an XML file key, and the
	 * integrated variants repeat that pair with INTEGRATED in the text; the four are separate keys
	 * with no shared default.
	 */
	public static final String APPPROPERTY_QUERY_SUGGESTION_TEMPLATE_FILE_PATH = "RAZ_QUERY_SUGGESTION_TEMPLATE_FILE_PATH";
	public static final String APPPROPERTY_QUERY_SUGGESTION_TEMPLATE_XML_FILE_PATH = "RAZ_QUERY_SUGGESTION_TEMPLATE_XML_FILE_PATH";
	public static final String APPPROPERTY_INTEGRATED_QUERY_SUGGESTION_TEMPLATE_XML_FILE_PATH="RAZ_INTEGRATED_QUERY_SUGGESTION_TEMPLATE_XML_FILE_PATH";
	public static final String APPPROPERTY_INTEGRATED_QUERY_SUGGESTION_TEMPLATE_FILE_PATH="RAZ_INTEGRATED_QUERY_SUGGESTION_TEMPLATE_FILE_PATH";
	public static final String APPPROPERTY_MULTI_LANGUAGE_DICTIONARY_FOLDER_PATH = "RAZ_MULTI_LANGUAGE_DICTIONARY_FOLDER_PATH";
	public static final String APPPROPERTY_VARIABLES_HOLDER_FILE_PATH = "RAZ_VARIABLES_HOLDER_FILE_PATH";
	public static final String APPROPERTY_QUERY_NEXT_TEMPLATE_CATEGORY_FILE_PATH = "RAZ_QUERY_NEXT_TEMPLATE_CATEGORY_FILE_PATH";
	public static final String APPPROPERTY_WORDNET_PATH = "WORDNET_PATH";
	public static final String APPPROPERTY_EDIT_DISTANCE = "EDIT_DISTANCE";


	//Data provider
	public static final String APPPROPERTY_RAZ_DATA_PROVIDER = "RAZ_DATA_PROVIDER";
	
	/**
	 * Per-type minimum span probabilities are separate literals rather than derived from the
	 * default: the default, dimension/measure and function values are all 0.5, date function is
	 * the lowest at 0.35 and group the highest at 0.65. Raising
	 * MINIMUM_SPAN_PROBABILITY_NER_DEFAULT therefore leaves every type-specific value unchanged.
	 * As double constants they are inlined into callers.
	 */
	public static final double	MINIMUM_SPAN_PROBABILITY_NER_DEFAULT = 0.5;

	public static final double	MINIMUM_SPAN_PROBABILITY_NER_DIMENSION_MEASURE = 0.5;
	public static final double	MINIMUM_SPAN_PROBABILITY_NER_DATEFUNCTION = 0.35;
	public static final double	MINIMUM_SPAN_PROBABILITY_NER_GROUP = 0.65;
	/**
	 * Criteria and date criteria sit between the extremes at 0.42 and 0.45; the translation
	 * date-criteria default of 0.1 further down is another value with its own key.
	 */
	public static final double	MINIMUM_SPAN_PROBABILITY_NER_CRITERIA = 0.42;
	public static final double	MINIMUM_SPAN_PROBABILITY_NER_DATECRITERIA = 0.45;
	public static final double	MINIMUM_SPAN_PROBABILITY_NER_FUNCTION = 0.5;
	
	// ////////////langauge Constants
	/// existing types////
	public static final String TYPE_TABLE = "table";
	/**
	 * The short form of this label is "d", which is also the first letter of the date-function and
	 * date-criteria short forms "df" and "dc", and group "g" likewise starts greater "gr", so
	 * short forms must be compared as whole strings and never by prefix.
	 */
	public static final String TYPE_DIMENSION = "dimension";
	public static final String TYPE_DATEFUNCTION = "datefunction";
	public static final String TYPE_MEASURE = "measure";
	/**
	 * TYPE_COLUMN and TYPE_TABLE are not in EXISTING_NER_TAGS_ARR. Their texts "column" and
	 * "table" equal ACTION_SKILL_MODULE_COLUMN and ACTION_SKILL_MODULE_TABLE, so a plain string
	 * comparison cannot tell a type label from a module name.
	 */
	public static final String TYPE_COLUMN = "column";
	/**
	 * TYPE_GROUP belongs to EXISTING_NER_TAGS_ARR but not to TYPE_ALLOWED_IN_GROUP, so group is
	 * not among the types listed as allowed inside a group.
	 */
	public static final String TYPE_GROUP = "group";
	public static final String TYPE_CRITERIA = "criteria";
	/**
	 * Negation is in TYPE_ALLOWED_IN_GROUP but not in TYPE_CRITERIA_ARR, so it is not one of the
	 * seven criteria types listed there.
	 */
	public static final String TYPE_NEGATION = "negation";
	public static final String TYPE_DATECRITERIA = "datecriteria";
	/**
	 * Top/bottom is counted among the criteria types: it appears in TYPE_CRITERIA_ARR as well as
	 * in the tag set.
	 */
	public static final String TYPE_TOPBOTTOM = "topbottom";
	public static final String TYPE_NUMERICCRITERIA = "numericcriteria";
	/**
	 * TYPE_RANGE holds "range", the same string as NUMERIC_FUNCTION_RANGE, so a value of "range"
	 * equals both constants.
	 */
	public static final String TYPE_RANGE = "range";
	public static final String TYPE_GREATER = "greater";
	public static final String TYPE_LESSER = "lesser";
	public static final String TYPE_FUNCTION = "function";
	public static final String TYPE_WINDOWFUNCTION = "windowfunction";
	/**
	 * This label is camel-case "criteriaKey", while the GRANULAR_TYPE_ values are all lower-case,
	 * such as "stringcriteriakey". HashSet and equals lookups are case-sensitive, so "criteriakey"
	 * neither equals this label nor is found in EXISTING_NER_TAGS_ARR.
	 */
	public static final String TYPE_CRITERIAKEY = "criteriaKey";
	public static final String TYPE_SORT = "sort";
	public static final String TYPE_REPORTTYPE = "reporttype";
	/**
	 * Neither "start" nor "continue" is in EXISTING_NER_TAGS_ARR or any type array in this class.
	 */
	public static final String TAG_START = "start";
	public static final String TAG_CONTINUE = "continue";
	/**
	 * TYPE_OTHER and CHUNK_OTHER are both "other"; comparing text cannot tell a chunk label from a
	 * type label.
	 */
	public static final String TYPE_OTHER = "other";
	/**
	 * Camel-case "yetToFind"; it is not in EXISTING_NER_TAGS_ARR or any array here.
	 */
	public static final String TYPE_YETTOFIND = "yetToFind";
	/**
	 * Same text as ACTION further down ("action"), so the two fields are interchangeable as
	 * strings.
	 */
	public static final String TYPE_ACTION = "action";
	/**
	 * TYPE_CONCEPT is a label of its own; TYPE_CONCEPTS below is an array of five other labels and
	 * does not contain it.
	 */
	public static final String TYPE_CONCEPT = "concept";
	public static final String TYPE_FORECAST = "forecast";
	public static final String TYPE_TREND = "trend";
	public static final String TYPE_HISTOGRAM = "histogram";
	public static final String TYPE_FREQUENT = "frequent";
	public static final String TYPE_COMPARE = "compare";
	public static final String TYPE_DISTRIBUTION = "distribution";
	/**
	 * Growth is one of the five TYPE_CONCEPTS but, unlike the other four, is not in
	 * EXISTING_NER_TAGS_ARR.
	 */
	public static final String TYPE_GROWTH = "growth";
	/**
	 * The four follow-up verbs below are gathered in TYPE_FOLLOWUP_ACTIONS, and none of them is in
	 * EXISTING_NER_TAGS_ARR. "add" is lower-case and so differs from ACTION_SKILL_ADD, which is
	 * "ADD".
	 */
	public static final String TYPE_REMOVE_FUNCTION = "remove";
	public static final String TYPE_ADD_FUNCTION = "add";
	public static final String TYPE_REPLACE_FUNCTION = "replace";
	public static final String TYPE_APPLY_FUNCTION = "apply";
	public static final String TYPE_CORRELATION = "correlation";
	public static final String TYPE_CONTRIBUTION = "contribution";
	public static final String TYPE_OUTLIER = "outlier";
	public static final String TYPE_MODE = "mode";
	public static final String TYPE_SKEWNESS = "skewness";
	/**
	 * These three labels use underscores ("time_over_time", "std_dev", "coeff_of_var"), unlike the
	 * single-word labels above; all three are in EXISTING_NER_TAGS_ARR.
	 */
	public static final String TYPE_TIME_OVER_TIME = "time_over_time";
	public static final String TYPE_STD_DEV = "std_dev";
	public static final String TYPE_COEFF_OF_VAR = "coeff_of_var";
	public static final String TYPE_DIAGNOSIS = "diagnosis";
	/**
	 * Diagnosis is in EXISTING_NER_TAGS_ARR; general analysis is in neither that set nor
	 * TYPE_CONCEPTS.
	 */
	public static final String TYPE_GENERAL_ANALYSIS = "general_analysis";
	
	/**
	 * An array keeps its order, so membership needs a linear scan such as
	 * Arrays.asList(TYPE_FOLLOWUP_ACTIONS).contains(word). The array is one shared instance, and
	 * writing to an element changes it for every reader.
	 */
	public static final String[] TYPE_FOLLOWUP_ACTIONS = { TYPE_REMOVE_FUNCTION, TYPE_ADD_FUNCTION,
	TYPE_REPLACE_FUNCTION, TYPE_APPLY_FUNCTION };
	
	/**
	 * Trend, forecast, correlation and the other analysis labels are not in this array even though
	 * they sit beside these five in EXISTING_NER_TAGS_ARR, so membership here covers exactly
	 * histogram, distribution, compare, frequent and growth.
	 */
	public static final String[] TYPE_CONCEPTS = { TYPE_HISTOGRAM, TYPE_DISTRIBUTION, TYPE_COMPARE, TYPE_FREQUENT,
	TYPE_GROWTH };

	/**
	 * Both are int compile-time constants, so editing either takes effect only in classes
	 * recompiled after the change.
	 */
	public static final int FOLLOW_UP_WH_SPAN_DIFF = 2;
	public static final int FOLLOW_UP_WH_INDEX = 0;
	/** The type adjective. */
	public static final String TYPE_ADJECTIVE = "adjective";
	/** The Constant EXISTING_NER_TAGS_ARR. */
	public static final HashSet<String> EXISTING_NER_TAGS_ARR = new HashSet<String>(Arrays.asList(TYPE_DIMENSION, 
	TYPE_DATEFUNCTION, TYPE_MEASURE, TYPE_CRITERIA, TYPE_NEGATION, TYPE_DATECRITERIA, TYPE_TOPBOTTOM,
	TYPE_NUMERICCRITERIA, TYPE_RANGE,
	TYPE_GREATER,
	TYPE_LESSER,
	TYPE_FUNCTION,
	// for function & time window
	TYPE_WINDOWFUNCTION,
	// for GroupBy
	TYPE_CRITERIAKEY,
	// for sort
	TYPE_SORT,
	// for report type
	TYPE_REPORTTYPE,
	// Other entity
					TYPE_OTHER, TYPE_GROUP, "whType", TYPE_ACTION, TYPE_CONCEPT, TYPE_FORECAST, TYPE_TREND, TYPE_CORRELATION,
							TYPE_HISTOGRAM, TYPE_FREQUENT, TYPE_COMPARE, TYPE_DISTRIBUTION, TYPE_OUTLIER, TYPE_CONTRIBUTION, TYPE_TIME_OVER_TIME, TYPE_SKEWNESS, TYPE_STD_DEV, TYPE_COEFF_OF_VAR, TYPE_MODE, TYPE_DIAGNOSIS));

	/** The short form type dimension. */
	public static final String SHORT_TYPE_DIMENSION = "d";
	/** The short form type datefunction. */
	public static final String SHORT_TYPE_DATEFUNCTION = "df";
	/** The short form type measure. */
	public static final String SHORT_TYPE_MEASURE = "m";
	/** The short form type group. */
	public static final String SHORT_TYPE_GROUP = "g";
	/** The short form type criteria. */
	public static final String SHORT_TYPE_CRITERIA = "c";
	/** The short form type datecriteria. */
	public static final String SHORT_TYPE_DATECRITERIA = "dc";
	/** The short form type topbottom. */
	public static final String SHORT_TYPE_TOPBOTTOM = "tb";
	/** The short form type numericcriteria. */
	public static final String SHORT_TYPE_NUMERICCRITERIA = "nc";
	/** The short form type range. */
	public static final String SHORT_TYPE_RANGE = "r";
	/** The short form type greater. */
	public static final String SHORT_TYPE_GREATER = "gr";
	/** The short form type lesser. */
	public static final String SHORT_TYPE_LESSER = "le";
	/** The short form type function. */
	public static final String SHORT_TYPE_FUNCTION = "f";
	/** The short form type CriteriaKEY. */
	public static final String SHORT_TYPE_CRITERIAKEY = "ck";
	/** * The short form type SORT. */
	public static final String SHORT_TYPE_SORT = "s";
	/** * The short form type NEGATION. */
	public static final String SHORT_TYPE_NEGATION = "neg";
	/** The Short form type windowfunction. */
	public static final String SHORT_TYPE_WINDOWFUNCTION = "wf";
	/** The Short form type reportType. */
	public static final String SHORT_TYPE_REPORTTYPE = "rt";

	///// Granular Types
	/** The GRANULAR_TYPE numericcriteriakey. */
	public static final String GRANULAR_TYPE_NUMERICCRITERIAKEY = "numericcriteriakey";
	/** The GRANULAR_TYPE datecriteriakey. */
	public static final String GRANULAR_TYPE_DATECRITERIAKEY = "datecriteriakey";
	/** The GRANULAR_TYPE stringcriteriakey. */
	public static final String GRANULAR_TYPE_STRINGCRITERIAKEY = "stringcriteriakey";

	/** The Constant TYPE_ALLOWED_IN_GROUP. */
	public static final String[] TYPE_ALLOWED_IN_GROUP =
					{ TYPE_DIMENSION, TYPE_DATEFUNCTION, TYPE_MEASURE, TYPE_CRITERIAKEY, TYPE_CRITERIA, TYPE_NEGATION, TYPE_FUNCTION, TYPE_NUMERICCRITERIA,
									TYPE_RANGE, TYPE_DATECRITERIA, TYPE_TOPBOTTOM, TYPE_GREATER, TYPE_LESSER, TYPE_SORT };

	/**
	 * All seven criteria labels here are also members of TYPE_ALLOWED_IN_GROUP above; that larger
	 * array adds dimension, date function, measure, criteria key, negation, function and sort,
	 * giving fourteen entries. Neither array contains TYPE_GROUP, TYPE_WINDOWFUNCTION or
	 * TYPE_REPORTTYPE.
	 */
	public static final String[] TYPE_CRITERIA_ARR = {TYPE_CRITERIA,TYPE_DATECRITERIA, TYPE_TOPBOTTOM ,TYPE_NUMERICCRITERIA, TYPE_RANGE, TYPE_GREATER, TYPE_LESSER };
	
	/** The Constant NUMERIC_FUNCTION_SUM. */
	public static final String NUMERIC_FUNCTION_SUM = "sum";
	/** The Constant NUMERIC_FUNCTION_MAX. */
	public static final String NUMERIC_FUNCTION_MAX = "max";
	/** The Constant NUMERIC_FUNCTION_MIN. */
	public static final String NUMERIC_FUNCTION_MIN = "min";
	/** The Constant NUMERIC_FUNCTION_AVG. */
	public static final String NUMERIC_FUNCTION_AVG = "avg";
	/**
	 * Standard deviation is stored as the two letters "sd", whereas variance and the other
	 * function names are full words.
	 */
	public static final String NUMERIC_FUNCTION_STANDARDDEVIATION = "sd";
	public static final String NUMERIC_FUNCTION_VARIANCE = "variance";
	/** The Constant NUMERIC_FUNCTION_COUNT. */
	public static final String NUMERIC_FUNCTION_COUNT = "count";
	/** The Constant NUMERIC_FUNCTION_DISTINCTCOUNT. */
	public static final String NUMERIC_FUNCTION_DISTINCTCOUNT = "distinctcount";
	/**
	 * These three texts equal TYPE_MEASURE, TYPE_DIMENSION and TYPE_RANGE but are written as
	 * separate literals, so changing one side does not change the other.
	 */
	public static final String NUMERIC_FUNCTION_MEASURE = "measure";
	public static final String NUMERIC_FUNCTION_DIMENSION = "dimension";
	public static final String NUMERIC_FUNCTION_RANGE = "range";

	/** Date function constants */

	public static final String DATE_FUNCTION_YEAR = "year";
	/**
	 * Date function names are single lower-case words; the day-of-month and hour-of-day fields
	 * hold just "day" and "hour".
	 */
	public static final String DATE_FUNCTION_MONTH = "month";
	public static final String DATE_FUNCTION_WEEK = "week";
	public static final String DATE_FUNCTION_DAY_OF_MONTH = "day";
	public static final String DATE_FUNCTION_HOUR_OF_DAY = "hour";
	public static final String DATE_FUNCTION_QUARTER = "quarter";
	/** The Constant* CHUNK **/
	public static final String CHUNK_OTHER = "other";
	/** The Constant REPORT_TYPE_CHART **/
	public static final String REPORT_TYPE_CHART = "chart";

	public static final String WORDNET_SYSTEMPROP_KEY = "wordnet.database.dir";

	/**
	 * These four QD_ fields are initialized from TYPE_ fields, so they always equal those labels;
	 * editing TYPE_DIMENSION, TYPE_MEASURE, TYPE_CRITERIA or TYPE_REPORTTYPE changes them as well.
	 */
	public static final String QD_DIMENSION = TYPE_DIMENSION;
	public static final String QD_MEASURE = TYPE_MEASURE;
	public static final String QD_CRITERIA = TYPE_CRITERIA;
	public static final String QD_REPORTTYPE = TYPE_REPORTTYPE;
	/**
	 * Not final and starts as null; any caller can set it, and every reader sees the last value
	 * assigned.
	 */
	public static String demo_DM_XML_PATH =null;
	public static final String QD_TOKENS = "tokens";
	/**
	 * Built at compile time from TYPE_FUNCTION, so its text is "function_tokens".
	 */
	public static final String QD_FUNCTIONTOKENS = TYPE_FUNCTION+"_tokens";
	public static final String QD_DATATYPE = "data_type";
	public static final String QD_ID="id";
	/**
	 * The column-level keys use the same snake_case style as QD_DATATYPE, and QD_ID is plain "id",
	 * distinct from QD_C_RELATEDID.
	 */
	public static final String QD_C_COLUMNTOKENS="column_tokens";
	public static final String QD_C_RELATEDID="related_id"; /// column level id
	public static final String QD_C_CRITERIATYPE="criteria_type";
	
	/** Probability Handling */
	
	public static final double DATAMODEL_WEIGHT_DEFAULT = 1.0;
	
	//probability for criteria column and function column from possible columns
	public static final double RESTRICTED_CRITERIA_COLUMN_PROBABILITY =1.0;
	
	//probability for criteria table column and function column from possible columns
	public static final double RESTRICTED_TABLE_CRITERIA_COLUMN_PROBABILITY = 0.95;
	
	//probability for criteria table column and function column from all columns
	public static final double ALL_CRITERIA_COLUMN_PROBABILITY = 0.9;
	
	/** Trie fallback ********/
	/// ratio of top 2 suggestion to fallback into second suggestion
	public static final double TRIE_BACKUP_RATIO_THRESHOLD = 0.75; 
	
	
	
 
	
	
	///LOCATION row Hints
	public static final String LOCATION_TABLENAME = "tablename";
	/**
	 * LOCATION_TABLENAME and LOCATION_COLUMNNAME hold "tablename" and "columnname", the same texts
	 * as ACTION_SKILL_TABLE_DEFAULT_CRITERIA_KEY and ACTION_SKILL_COLUMN_DEFAULT_CRITERIA_KEY near
	 * the end of the class.
	 */
	public static final String LOCATION_COLUMNNAME = "columnname";
	public static final String LOCATION_WEIGHT = "weight";
	public static final String LOCATION_COLTYPE = "coltype";
	public static final String LOCATION_COLPROPERTY = "colproperty";
	/// end LOCATION
	    //cacheDetails Constants
	public static final Integer DEFAULT_METADATAMAP_SIZE_LIMIT = 25;
   
	
	
	
/**
 * Boxed Integer limits like this one are read at run time. Comparing two Integer objects with ==
 * works for values that Integer.valueOf caches (-128 to 127), but equals or unboxing is the
 * comparison that holds for every value.
 */
public static final Integer RAZ_OUTPUTS_LIMIT=5;
	

public static final String TRAINING_TEMP_DIR="TrainingTempDir";

/**
 * Text "MODELTYPE" with no underscore, like "CHUNKERTYPE" on the line after.
 */
public static final String MODELTYPE = "MODELTYPE";

public static final String CHUNKER_TYPE = "CHUNKERTYPE";
/**
 * The chunker codes 0, 1 and 2 are boxed Integers; DEFAULT_CHUNKER shares the value 0 with
 * BIASED_MODEL below, so a bare number does not say which group it came from.
 */
public static final Integer DEFAULT_CHUNKER = 0;
public static final Integer EXPLICIT_CHUNKER = 1;
public static final Integer HYBRID_CHUNKER = 2;

public static final Integer BIASED_MODEL = 0;
public static final Integer UNBIASED_MODEL = 1;


public static final String RAZ_VISUALIZATION_SUGGESTIONS_FILE_PATH="RAZ_VISUALIZATION_SUGGESTIONS_FILE_PATH";
public static final String RAZ_SERVICE_CONF_FILE_PATH="RAZ_SERVICE_CONF_FILE_PATH";
/**
 * These two keys are dotted lower-case text, and the second extends the first with
 * ".autosuggestvalidation", so a prefix match on the first would also catch the second.
 */
public static final String REPORTSNLP_CAN_USE_DATA="reports.nlp.can.use.data";
public static final String REPORTSNLP_CAN_USE_DATA_FOR_AUTOSUGGEST_VALIDATION="reports.nlp.can.use.data.autosuggestvalidation";
/**
 * The three testing keys are separate: the mode key does not set either test case file path.
 */
public static final String APPPROPERTY_REPORTS_NLP_TESTING_MODE="REPORTS_NLP_TESTING_MODE";
public static final String APPPROPERTY_REPORTS_NLP_TEST_CASES_PATH="REPORTS_NLP_TESTCASES_FILE_PATH";
public static final String APPPROPERTY_REPORTS_NLP_AUTOSUGGEST_TEST_CASES_PATH="REPORTS_NLP_AUTOSUGGEST_TESTCASES_FILE_PATH";
public static final String APPPROPERTY_NLP_CONVERSATION_USERS_LIST="nlp.conversation.userslist";

public static final String RAZ_NDFA_TRANSITION_TABLE_PATH = "NDFA_TRANSITION_FILE_PATH";
public static final String RAZ_SERVICE_STATS_LABELS ="RAZ_SERVICE_STATS_LABELS";


/**
 * BEST_DIMENSION_TYPE_SET is a subset of DIMENSION_TYPE_SET, and the WITHOUT_DATE variant is the
 * same set minus DATE. Each set is its own HashSet built from a list, so adding to one does not
 * change any other.
 */
public static final Set<ColumnType> BEST_DIMENSION_TYPE_SET = new HashSet<ColumnType>(Arrays.asList(ColumnType.PLAIN,ColumnType.DATE,ColumnType.GEO));
public static final Set<ColumnType> BEST_DIMENSION_TYPE_SET_WITHOUT_DATE = new HashSet<ColumnType>(Arrays.asList(ColumnType.PLAIN,ColumnType.GEO));
public static final Set<ColumnType> DIMENSION_TYPE_SET = new HashSet<ColumnType>(Arrays.asList(ColumnType.AUTO,ColumnType.PLAIN,ColumnType.MULTI_LINE,ColumnType.EMAIL,ColumnType.URL,ColumnType.DATE,ColumnType.BOOLEAN,ColumnType.GEO));
/**
 * MEASURE_TYPE_SET, BEST_MEASURE_TYPE_SET and NUMERIC_TYPE_SET hold the same five number types but
 * are three separate instances; changing one leaves the other two as they are.
 */
public static final Set<ColumnType> MEASURE_TYPE_SET = new HashSet<ColumnType>(Arrays.asList(ColumnType.NUMBER,ColumnType.POSITIVE_NUMBER,ColumnType.DECIMAL_NUMBER,ColumnType.CURRENCY,ColumnType.PERCENT));
public static final Set<ColumnType> BEST_MEASURE_TYPE_SET = new HashSet<ColumnType>(Arrays.asList(ColumnType.NUMBER,ColumnType.POSITIVE_NUMBER,ColumnType.DECIMAL_NUMBER,ColumnType.CURRENCY,ColumnType.PERCENT));
public static final Set<ColumnType> DATE_TYPE_SET = new HashSet<ColumnType>(Arrays.asList(ColumnType.DATE));
/**
 * String types are the dimension types minus AUTO, DATE and BOOLEAN; DATE_TYPE_SET above holds
 * DATE alone.
 */
public static final Set<ColumnType> STRING_TYPE_SET = new HashSet<ColumnType>(Arrays.asList(ColumnType.PLAIN,ColumnType.MULTI_LINE,ColumnType.EMAIL,ColumnType.URL,ColumnType.GEO));
public static final Set<ColumnType> NUMERIC_TYPE_SET = new HashSet<ColumnType>(Arrays.asList(ColumnType.NUMBER,ColumnType.POSITIVE_NUMBER,ColumnType.DECIMAL_NUMBER,ColumnType.CURRENCY,ColumnType.PERCENT));
/**
 * The five geographic Datatype values from continent down to city or town; as a HashSet it keeps
 * no order among them.
 */
public static final Set<Datatype> WHERE_SCALAR_TYPE_SET = new HashSet<Datatype>(Arrays.asList(Datatype.CONTINENT,Datatype.COUNTRY,Datatype.STATE_PROVINCE,Datatype.COUNTY,Datatype.CITY_TOWN));


    public static final String NLP_LOGGER_ENABLE ="NLP_LOGGER_ENABLE";
	/**
	 * The associated-match limit, hop limit and limiter type are three separate keys; HOP_LIMIT
	 * and COUNT_LIMIT below are plain texts equal to their field names.
	 */
	public static final String APPPROPERTY_ASSOCIATED_MATCH_LIMIT = "ASSOCIATED_MATCH_LIMIT";
    public static final String APPPROPERTY_ASSOCIATED_MATCH_HOP_LIMIT = "ASSOCIATED_MATCH_HOP_LIMIT";
    public static final String APPPROPERTY_ASSOCIATED_MATCH_LIMITER_TYPE = "ASSOCIATED_MATCH_LIMITER_TYPE";
    public static final String HOP_LIMIT = "HOP_LIMIT";
    /**
     * Computed once, when this class is initialized, from RAZUtil.getAssociatedMatchLimit(); later
     * changes to whatever that method reads do not reach this field. An exception from the call
     * makes initialization of RAZConstants fail, and every later use of the class then fails too.
     * If that call reads a field of this class declared further down, it sees the field before its
     * initializer has run.
     */
    public static final Integer HOP_LIMIT_VALUE = RAZUtil.getAssociatedMatchLimit();
    public static final String COUNT_LIMIT = "COUNT_LIMIT";
	
    /**
     * Key and default are paired only by name; the default is 5.
     */
    public static final String RAZPROPERTY_NUMBER_OF_TABLES_LIMIT = "NUMBER_OF_TABLES_LIMIT";
	public static final Integer DEFAULT_NUMBER_OF_TABLES_LIMIT = 5;

	/**
	 * The same text is the first entry of DYNAMIC_APPPROPERTIES, written there as a literal rather
	 * than through this field.
	 */
	public static final String APPLY_IMPLICITDATECRITERIA_FOR_DATEFUNCTION = "APPLY_IMPLICITDATECRITERIA_FOR_DATEFUNCTION";
	
	//New properties
    public static final String APPPROPERTY_RAZ_USE_DISTINCT_QUERY_FOR_ENUM = "RAZ_USE_DISTINCT_QUERY_FOR_ENUM";
    /**
     * Three separate keys, one flag and two value texts; this class defines no default for any of
     * them.
     */
    public static final String APPPROPERTY_RAZ_USE_DEFAULT_VALUES_FOR_BOOLEAN_COLUMN = "USE_DEFAULT_VALUES_FOR_BOOLEAN";
    public static final String APPPROPERTY_DEFAULT_BOOLEAN_TRUE_VALUE = "DEFAULT_BOOLEAN_COLUMN_TRUE_VALUE";
    public static final String APPPROPERTY_DEFAULT_BOOLEAN_FALSE_VALUE = "DEFAULT_BOOLEAN_COLUMN_FALSE_VALUE";
    /**
     * The default is the boxed Boolean true, and since the field is final and set here it is never
     * null, so unboxing it cannot fail.
     */
    public static final String RAZPROPERTY_ENTITIES_REORDERING_ALLOWED = "RAZ_ENTITIES_REORDERING_ALLOWED";
    public static final Boolean RAZPROPERTY_ENTITIES_REORDERING_ALLOWED_DEFAULT = true;
    
    public static final String TEST_SERVER_URL = "RAZ_TEST_SERVER_URL";

    
    // RAZ NER Factory
    public static final String NLP_RAZ_NER_FACTORY_CLASS_NAME = "com.zoho.nlp.raz.features.CustomTokenNameFinderFactory";
    /**
     * The factory names are fully qualified class names stored as strings; the compiler does not
     * check them against any class, so moving or renaming one of those classes is not caught at
     * build time. The factory above and the date, numeric and criteria factories below share the
     * simple name CustomTokenNameFinderFactory, so only the package part tells them apart; only
     * the string detector uses a different simple name.
     */
    public static final String NLP_RAZ_NER_BIOCODEC_CLASS_NAME = "com.zoho.nlp.features.CustomBioCodec";
        
    public static final String NLP_DATE_DETECTOR_NER_FACTORY_CLASS_NAME = "com.zoho.nlp.translation.translator.datedetector.features.CustomTokenNameFinderFactory";

    public static final String NLP_STRING_DETECTOR_NER_FACTORY_CLASS_NAME = "com.zoho.nlp.translation.translator.stringcriteriadetector.features.StringCriteriaDetectorTokenNameFinderFactory";

    public static final String NLP_NUMERIC_DETECTOR_NER_FACTORY_CLASS_NAME = "com.zoho.nlp.translation.translator.numericdetector.features.CustomTokenNameFinderFactory";

    public static final String NLP_CRITERIA_DETECTOR_NER_FACTORY_CLASS_NAME = "com.zoho.nlp.translation.translator.criteriadetector.features.CustomTokenNameFinderFactory";
        
    /**
     * Key whose default sits further down as DEFAULT_MAX_CANDIDATES_FUZZY_MATCH (500); the two are
     * linked only by name.
     */
    public static final String MAX_CANDIDATES_FUZZY_MATCH = "MAX_CANDIDATES_FUZZY_MATCH";
	public static final String APPPROPERTY_TRANSLATION_THRESHOLD_PROBABILITY_DATECRITERIA = "TRANSLATION_THRESHOLD_PROBABILITY_DATECRITERIA";
    /**
     * Boxed Double default of 0.1 for the translation date-criteria key on the line above.
     */
    public static final Double TRANSLATION_DEFAULT_THRESHOLD_PROBABILITY_DATECRITERIA = 0.1;
    /**
     * NLP_COLUMN_MATCHER_TRIE, NLP_COLUMN_DICTIONARY_TRIE and NLP_COLUMN_MATCHER_DEFAULT all hold
     * "trie", so the default equals the trie choice by text; each is a separate literal, though,
     * and changing one leaves the others as they are. The combined choice "regex_trie" contains
     * both other names as substrings.
     */
    public static final String NLP_COLUMN_MATCHER_REGEX ="regex";
    public static final String NLP_COLUMN_MATCHER_TRIE ="trie";
    public static final String NLP_COLUMN_MATCHER_REGEXTRIE ="regex_trie";
    public static final String NLP_COLUMN_DICTIONARY_OPENNLP ="opennlp";
    public static final String NLP_COLUMN_DICTIONARY_TRIE ="trie";
    public static final Integer DEFAULT_MAX_CANDIDATES_FUZZY_MATCH = 500;        
    public static final String NLP_COLUMN_MATCHER_DEFAULT ="trie";
    
    // column data
    public static final Integer CLUSTER_ID_INDEX = 0;
    /**
     * Positions 0 to 3, in the order cluster, table, column, synonym; no two share an index.
     */
    public static final Integer TABLE_ID_INDEX = 1;
    public static final Integer COLUMN_ID_INDEX = 2;
    public static final Integer SYNONYM_ID_INDEX = 3;
    
    //action skill resolve info index
    public static final Integer ACTION_SKILL_RESOLVE_INFO_ID_INDEX = 0;
    /**
     * Action skill resolve info uses positions 0 to 2 for id, title and type.
     */
    public static final Integer ACTION_SKILL_RESOLVE_INFO_TITLE_INDEX = 1;
    public static final Integer ACTION_SKILL_RESOLVE_INFO_TYPE_INDEX = 2;
    
    /**
     * The action skill separator "_#_" contains the client id separator "_", so splitting an
     * action skill id on "_" cuts inside it: "a_#_b".split("_") gives "a", "#" and "b", while
     * splitting on "_#_" gives "a" and "b". Neither separator has a special meaning in the regular
     * expression that String.split takes.
     */
    public static final String CLIENT_ID_SEPERATOR = "_"; 
    
    public static final String ACTION_SKILL_CLIENT_ID_SEPERATOR = "_#_";
    
    public static final String MAX_COLUMNS_START_END_TIME_KEY = "MAX_COLUMNS_START_END_TIME";
    public static final Integer DEFAULT_COLUMNS_START_END_TIME = 1;    
    
    /**
     * Two limits here share the value 1000, as do MAX_NO_OF_MAPPERCOMBINATIONS and
     * DEFAULT_MAX_DATA_ENDSWITH_CONTAINS_CHECK elsewhere, but each is an independent literal;
     * changing one leaves the others at 1000.
     */
    public static final Integer OTHER_COLUMNS_SUGG_VALID_COMB_LIMIT_CHECK = 1000;
    public static final Integer DEFAULT_MAX_MAPPER_COMBINATIONS_THRESHOLD = 1000;
	public static final Integer DEFAULT_MAPPER_CLUSTER_COMBINATION_LIMIT = 50;

	/**
	 * The dictionary base probability of 0.65 lies 0.15 above the dictionary match threshold of
	 * 0.5, while the match finder base is 1.0.
	 */
	public static final Double BASE_PROBABILITY_FOR_MATCH_FINDER = 1.0;
	public static final Double BASE_PROBABILITY_FOR_DICT = 0.65; 
	public static final Double THRESHOLD_PROBABILITY_FOR_DICT_MATCH = 0.5; // Threshold for dict probability
	
	/**
	 * Twelve exact stages in a fixed order: column, then table, then table-column matches, each as
	 * actual name then synonym, each direct then stemmed. Being an array it keeps that order, so a
	 * loop over it reaches column stages before table stages; a membership check needs a scan such
	 * as Arrays.asList(EXACT_MATCH_STAGES).contains(stage).
	 */
	public static final DBMetaMatchSubStage EXACT_MATCH_STAGES[] = new DBMetaMatchSubStage[] {DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT,
			DBMetaMatchSubStage.COLUMN_ACTUAL_STEMMED,DBMetaMatchSubStage.COLUMN_SYNONYM_DIRECT,DBMetaMatchSubStage.COLUMN_SYNONYM_STEMMED,
			DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT,DBMetaMatchSubStage.TABLE_ACTUAL_STEMMED,DBMetaMatchSubStage.TABLE_SYNONYM_DIRECT,DBMetaMatchSubStage.TABLE_SYNONYM_STEMMED,
			DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_DIRECT,DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_STEMMED
			,DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_DIRECT,DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_STEMMED};
	
	/**
	 * Regular expression for one or more whitespace characters: "total
	 * sales\tby".split(SPACE_SPLITTER_PATTERN) gives "total", "sales" and "by". A leading space
	 * yields an empty first element, because String.split keeps leading empty strings and drops
	 * only trailing ones.
	 */
	public static final String SPACE_SPLITTER_PATTERN = "\\s+";
	/**
	 * A single double-quote character; the quote has no special meaning in a regular expression,
	 * so it matches literally.
	 */
	public static final String DOUBLE_QUOTE_PATTERN = "\"";
	
	public static final String APPPROPERTY_SENTENCE_LOG_FILE_PATH = "SENTENCE_LOG_FILE_PATH";   
    

    //Constants for column matching approach
    public static final String APPPROPERTY_COLUMN_MATCHER_APPROACH = "RAZ_COLUMN_MATCHER_APPROACH";
    /**
     * The default approach refers to COLUMN_MATCHER_APPROACH2 by name, so its value follows that
     * field; the key text is "RAZ_COLUMN_MATCHER_APPROACH".
     */
    public static final String COLUMN_MATCHER_APPROACH1 = "APPROACH1";
    public static final String COLUMN_MATCHER_APPROACH2 = "APPROACH2";
    public static final String DEFAULT_COLUMN_MATCHER_APPROACH = COLUMN_MATCHER_APPROACH2;
    
    /**
     * The preprocessing default is the text "true", not a Boolean, taken from
     * RAZ_TOKENIZER_PREPROCESSING_TRUE. String.equals is case-sensitive, so "TRUE" would not equal
     * it, whereas Boolean.parseBoolean ignores case and returns false for any other text.
     */
    public static final String APPPROPERTY_RAZ_TOKENIZER_PREPROCESSING_ENABLE = "RAZ_TOKENIZER_PREPROCESSING_ENABLE";
    public static final String RAZ_TOKENIZER_PREPROCESSING_TRUE = "true";
    public static final String RAZ_TOKENIZER_PREPROCESSING_FALSE = "false";
    public static final String DEFAULT_RAZ_TOKENIZER_PREPROCESSING_ENABLE = RAZ_TOKENIZER_PREPROCESSING_TRUE;
    
    
    //Threshold probability for data match inside POS tagging
  	public static final Double THRESHOLD_DATA_MATCH_PROB = 0.4;
  	/**
  	 * Key whose default, 0.4, is the boxed Double on the line above.
  	 */
  	public static final String THRESHOLD_DATA_MATCH_PROB_KEY = "THRESHOLD_DATA_MATCH_PROB";
    
  //max data limit for applying ends with, contains match (in addition to starts with)
  	public static final String MAX_DATA_ENDSWITH_CONTAINS_CHECK = "MAX_DATA_FOR_ENDS_CONTAINS_CHECK";
  	/**
  	 * Boxed Integer default of 1000 for the key on the line above.
  	 */
  	public static final Integer DEFAULT_MAX_DATA_ENDSWITH_CONTAINS_CHECK = 1000;
  	
  	//Dummy token value
  	public static final String DUMMY_TOKEN_VALUE = "asdgaebzcsdgasdgawe";
  	
  	//THRASHED ENTITIES HANDLING PROPERTIES
  	public static final String THRASHED_ENTITIES_HANDLING = "THRASHED_ENTITIES_HANDLING";
  	/**
  	 * Handling is on by default (Boolean true) with a count default of 2; the two keys and two
  	 * defaults are paired only by name.
  	 */
  	public static final Boolean DEFAULT_THRASHED_ENTITIES_HANDLING = true;
  	public static final String THRASHED_ENTITIES_HANDLING_COUNT = "THRASHED_ENTITIES_HANDLING_COUNT";
  	public static final Integer DEFAULT_THRASHED_ENTITIES_HANDLING_COUNT = 2;
  	
  	
    //Constants for data matching approach
    public static final String RAZ_DATA_MATCHER_APPROACH = "RAZ_DATA_MATCHER_APPROACH";
    /**
     * As with column matching, the default refers to the second approach by field, so it follows
     * RAZ_DATA_MATCHER_APPROACH_2.
     */
    public static final String RAZ_DATA_MATCHER_APPROACH_1 = "RAZ_DATA_MATCHER_APPROACH_1";
    public static final String RAZ_DATA_MATCHER_APPROACH_2 = "RAZ_DATA_MATCHER_APPROACH_2";
    public static final String DEFAULT_RAZ_DATA_MATCHER_APPROACH = RAZ_DATA_MATCHER_APPROACH_2;
    /**
     * Both defaults are true; their keys are declared just after them.
     */
    public static final Boolean DEFAULT_RAZ_DATE_CRITERIA_REFINEMENT_ALLOWED = true;
    public static final Boolean DEFAULT_RAZ_TABLE_VIEW_ALLOWED = true;
    
    public static final String APP_PROPERTY_DATE_CRITERIA_REFINEMENT_ALLOWED = "RAZ_DATE_CRITERIA_REFINEMENT_ALLOWED";
    public static final String APP_PROPERTY_RAZ_TABLE_VIEW_ALLOWED = "RAZ_TABLE_VIEW_ALLOWED";
    
    public static final String APP_PROPERTY_UPLOAD_RAZ_STATS = "UPLOAD_RAZ_STATS";
    
    public static final String RAZ_PROPERTY_MAPPER_COMB_VALIDATOR = "RAZ_MAPPER_COMB_VALIDATOR";
    
    public static final String APP_PROPERTY_BLACKLISTED_TABLES_RELATIONSHIP = "RAZ_ALLOW_BLACKLISTED_TABLES_FOR_RELATIONSHIP";
    
    public static final String APP_PROPERTY_FIND_INSIGHTS = "RAZ_FIND_INSIGHTS";
	
    
    public static final Integer IMPLICIT_COLUMNS_COUNT = 5;
    
    public static final Integer DEFAULT_COMPLEXQUERY_CATEGORY_VALUE = 10;
    
    public static final Integer DEFAULT_IMPLICIT_CRITERIA_ASSOCIATED_TABLES_COUNT = 20;
	/**
	 * Key for the count whose default, 20, is on the line above.
	 */
	public static final String APP_PROPERTY_IMPLICIT_CRITERIA_ASSOCIATED_TABLES_COUNT = "IMPLICIT_CRITERIA_ASSOCIATED_TABLES_COUNT";

	/**
	 * Key for the tag list; DEFAULT_TESTCASE_TAGS further down holds the twenty-two built-in tag
	 * names.
	 */
	public static final String APP_PROPERTY_TESTCASE_TAGS = "RAZ_TESTCASE_TAGS";
	
	public static final String APP_PROPERTY_ADVANCED_UNSTRUCTURED_TO_STRUCTURED_ALLOWED = "RAZ_ALLOW_ADVANCED_UNSTRUCTURED_TO_STRUCTURED_IMPL";
	
	public static final String APP_PROPERTY_INCOMPLETE_SENTENCE_HANDLING_ALLOWED = "RAZ_ALLOW_INCOMPLETE_SENTENCE_HANDLING";
	  
public static final String APP_PROPERTY_AGGREGATE_CHUNKING_ALLOWED = "RAZ_ALLOW_AGGREGATE_CHUNKING";
	
	public static final String APP_PROPERTY_ALLOW_PARTAL_MATCHES = "RAZ_ALLOW_PARTIAL_MATCHES";
	
	public static final String ADD_UNIT_TEST = "ADD_UNIT_TEST";
	
	//Conversation constants
	public static final String RAZ_CONV_QD_STRING = "qd";
	/**
	 * Conversation keys mix styles: "qd" is lower-case and the other two are camel-case, so
	 * lookups have to use these exact texts.
	 */
	public static final String RAZ_CONV_RESPONSE = "convResponse";
	public static final String RAZ_CONV_SKILL_TYPE = "skillType";
	
	/**
	 * The string detector key text says STRING_CRITERIA, which the field name leaves out; both
	 * keys also appear in DYNAMIC_APPPROPERTIES.
	 */
	public static final String RAZPROPERTY_USE_DATE_DETECTOR_NER = "USE_DATE_DETECTOR_NER";
	public static final String RAZPROPERTY_USE_STRING_DETECTOR_NER = "USE_STRING_CRITERIA_DETECTOR_NER";
 
	public static final String RAZ_NARRATION_TEMPLATES_FILE_PATH = "RAZ_NARRATION_TEMPLATES_FILE_PATH";
	
	/**
	 * The time-log key appears in DYNAMIC_APPPROPERTIES; the error-log key does not.
	 */
	public static final String INSIGHT_SHOW_TIMELOG = "INSIGHT_SHOW_TIMELOG";
	public static final String INSIGHT_SHOW_ERRORLOG = "INSIGHT_SHOW_ERRORLOG";
	
	public static final String APP_PROPERTY_IS_CONCEPT_ENABLED="za.enable.concepts.askZia";
	public static final String APP_PROPERTY_IS_CONCEPT_ENABLED_FOR_ZOHOCORP="za.enable.concepts.askZia.zohocorp";
	public static final String USER_PROPERTY_IS_CONCEPT_ENABLED="USER_PROPERTY_CONCEPTS_WITH_ENABLED";
	public static final String USER_PROPERTY_IS_GROWTH_ENABLED="USER_PROPERTY_GROWTH_WITH_ENABLED";
	public static final String USER_PROPERTY_IS_DATABASE_SCHEMA_NEEDED = "USER_PROPERTY_DATABASE_SCHEMA_ENABLED";
	
	public static final String REQUEST_PROPERTY_COMPLEX_ALLOWED_FOR_SOURCE    = "REQUEST_PROPERTY_COMPLEX_ALLOWED_FOR_SOURCE";
	
	/**
	 * Spanish has a users list key and five feature keys, for narration, query suggestions,
	 * insights, unstructured handling and incomplete handling; French has only the insights key.
	 */
	public static final String APPPROPERTY_NLP_SPANISH_USERS_LIST = "nlp.spanish.userslist";
	public static final String APP_PROPERTY_IS_NARRATION_ENABLED_FOR_SPANISH = "IS_NARRATION_ENABLED_FOR_SPANISH";
	public static final String APP_PROPERTY_IS_QUERY_SUGGESTIONS_ENABLED_FOR_SPANISH = "IS_QUERY_SUGGESTIONS_ENABLED_FOR_SPANISH";
	public static final String APP_PROPERTY_IS_INSIGHTS_ENABLED_FOR_SPANISH = "IS_INSIGHTS_ENABLED_FOR_SPANISH";
	
	public static final String APP_PROPERTY_IS_INSIGHTS_ENABLED_FOR_FRENCH = "IS_INSIGHTS_ENABLED_FOR_FRENCH";
	public static final String APP_PROPERTY_IS_UNSTRUCTURED_HANDLING_ENABLED_FOR_SPANISH = "IS_UNSTRUCTURED_HANDLING_ENABLED_FOR_SPANISH";
	public static final String APP_PROPERTY_IS_INCOMPLETE_HANDLING_ENABLED_FOR_SPANISH = "IS_INCOMPLETE_HANDLING_ENABLED_FOR_SPANISH";
	
	/**
	 * The expression model, log file, log switch and support switch are four separate keys;
	 * EXPRESSION_SYMBOLS_ARR further down holds the operator symbols.
	 */
	public static final String RAZPROPERTY_EXPRESSION_NER_MODEL = "RAZ_EXPRESSION_MODEL";
	public static final String RAZPROPERTY_EXPRESSION_NER_LOG_FILE = "RAZ_EXPRESSION_LOG_FILE";
	public static final String RAZPROPERTY_IS_EXPRESSION_NER_LOG_ENABLED = "RAZ_IS_EXPRESSION_LOG_ENABLED";
	public static final String RAZPROPERTY_IS_EXPRESSION_SUPPORT_ENABLED = "RAZ_IS_EXPRESSION_SUPPORT_ENABLED";
	
	/**
	 * A user-level key for the complex query visualization type, separate from the dotted
	 * application key APP_PROPERTY_COMPLEX_QUERY_VIZ_TYPE near the top.
	 */
	public static final String USER_PROPERTY_COMPLEX_QUERY_VIZ_TYPE ="USER_PROPERTY_COMPLEX_QUERY_VIZ_TYPE";
	public static final String USER_PROPERTY_IS_COMPLEX_QUERY_ENABLED = "USER_PROPERTY_COMPLEX_QUERY_ENABLED";
	public static final String APP_PROPERTY_COMPLEX_QUERIES_PREDICTION_ENABLED_FOR_ZOHOCORP = "za.enable.complexQueries.askZia.zohocorp";
	public static final String APP_PROPERTY_COMPLEX_QUERIES_PREDICTION_ENABLED_FOR_ALL = "za.enable.complexQueries.askZia";

	public static final String ASK_ZIA_REQUEST_SOURCE_KEY_ALEXA  = "ALEXA";
	public static final String ASK_ZIA_REQUEST_SOURCE_KEY_CLIQ   = "CLIQ";
	public static final String ASK_ZIA_REQUEST_SOURCE_KEY_SLACK = "SLACK";
	public static final String ASK_ZIA_REQUEST_SOURCE_KEY_MSTEAMS   = "MSTEAMS";
	public static final String ASK_ZIA_REQUEST_SOURCE_KEY_ALEXA_COMPLETE_NARRATION = "ALEXA_CN";
	public static final String APP_PROPERTY_RAZ_CRICKET_DATABASE = "RAZ_CRICKET_DATABASE";
	
	public static final String APPPROPERTY_RAZ_RESOLVE_CONFUSION_ALLOWED_OTHER_NER_TYPES = "RAZ_RESOLVE_CONFUSION_ALLOWED_OTHER_NER_TYPES";
	
	public static final String USER_PROPERTY_IS_SET_COLDATA_USED_IN_EXPLICIT_CRITERIA_ENABLED = "USER_PROPERTY_SET_COLDATA_USED_IN_EXPLICIT_CRITERIA_ENABLED";
	public static final String USER_PROPERTY_IS_UPDATED_EXPLICIT_CRITERIA_MATCHFINDER_ENABLED = "USER_PROPERTY_UPDATED_EXPLICIT_CRITERIA_MATCHFINDER_ENABLED";

	/**
	 * Each of these two features has two keys: the USER_PROPERTY_ pair above, whose text starts
	 * with USER_PROPERTY_, and this pair without that prefix.
	 */
	public static final String RAZPROPERTY_IS_SET_COLDATA_USED_IN_EXPLICIT_CRITERIA_ENABLED = "IS_SET_COLDATA_USED_IN_EXPLICIT_CRITERIA_ENABLED";
	public static final String RAZPROPERTY_IS_UPDATED_EXPLICIT_CRITERIA_MATCHFINDER_ENABLED = "IS_UPDATED_EXPLICIT_CRITERIA_MATCHFINDER_ENABLED";
	
	public static final String REQUEST_PROPERTY_IS_ZIA_QA_MODE = "REQUEST_PROPERTY_IS_ZIA_QA_MODE";
	
	public static final String APP_PROPERTY_RAZ_CONVERSATION_USE_NARRATION_FOR_NEXT_INPUT_FOR_WORKSPACE = "ZIA_CONV_USE_NARRATION_FOR_NEXT_INPUT_FOR_WORKSPACE";
	public static final String APP_PROPERTY_OPENAI_USE_PREV_QUERY_AS_GPT_INPUT = "ZA_ZIA_OPENAI_USE_PREV_QUERY_AS_GPT_INPUT";
	public static final String APP_PROPERTY_OPENAI_USE_AUTOSUGGEST_TABLE_INFO_AS_GPT_INPUT = "ZA_ZIA_OPENAI_USE_AUTOSUGGEST_TABLE_INFO_AS_GPT_INPUT";
	public static final String APP_PROPERTY_OPENAI_USE_DIFFERENT_PROMPT_IN_FOLLOWUP = "ZA_ZIA_OPENAI_USE_DIFFERENT_PROMPT_IN_FOLLOWUP";
	public static final String APP_PROPERTY_OPENAI_USE_DIFFERENT_PROMPT_IN_SQL_SUGGESTOR_FOLLOWUP = "ZA_ZIA_OPENAI_USE_DIFFERENT_PROMPT_IN_SQL_SUGGESTOR_FOLLOWUP";
	public static final String APP_PROPERTY_OPENAI_USE_DIFFERENT_PROMPT_IN_FORMULA_SUGGESTOR_FOLLOWUP = "ZA_ZIA_OPENAI_USE_DIFFERENT_PROMPT_IN_FORMULA_SUGGESTOR_FOLLOWUP";
	public static final String APP_PROPERTY_OPENAI_ENABLE_INPUT_IN_RESPONSE = "ZA_ZIA_OPENAI_OPENAI_ENABLE_INPUT_IN_RESPONSE";
	public static final String APP_PROPERTY_OPENAI_USE_ACTIONS_IN_FOLLOWUP = "ZA_ZIA_OPENAI_OPENAI_USE_ACTIONS_IN_FOLLOWUP";
	public static final String APP_PROPERTY_OPENAI_INITIAL_TABLE_FREQUENCY_ENABLED = "ZA_ZIA_OPENAI_INITIAL_TABLE_FREQUENCY_ENABLED";
	public static final String APP_PROPERTY_OPENAI_SWITCH_SKILL_ENABLED = "ZA_ZIA_OPENAI_SWITCH_SKILL_ENABLED";
	public static final String APP_PROPERTY_OPENAI_INITIAL_TABLE_COUNT = "ZA_ZIA_OPENAI_INITIAL_TABLE_COUNT";
	public static final String APP_PROPERTY_OPENAI_OVERALL_TABLE_COUNT = "ZA_ZIA_OPENAI_OVERALL_TABLE_COUNT";
	public static final String APP_PROPERTY_OPENAI_ITERATION_TABLE_COUNT = "ZA_ZIA_OPENAI_ITERATION_TABLE_COUNT";
	/**
	 * These three keys repeat the initial, overall and iteration table-count keys just above with
	 * _FORMULA appended; their defaults further down are 1, 10 and 5 against 10, 30 and 10 for the
	 * plain keys.
	 */
	public static final String APP_PROPERTY_OPENAI_INITIAL_TABLE_COUNT_FORMULA = "ZA_ZIA_OPENAI_INITIAL_TABLE_COUNT_FORMULA";
	public static final String APP_PROPERTY_OPENAI_OVERALL_TABLE_COUNT_FORMULA = "ZA_ZIA_OPENAI_OVERALL_TABLE_COUNT_FORMULA";
	public static final String APP_PROPERTY_OPENAI_ITERATION_TABLE_COUNT_FORMULA = "ZA_ZIA_OPENAI_ITERATION_TABLE_COUNT_FORMULA";
	public static final String APP_PROPERTY_IS_OLD_CONV_CALL_ENABLED_IN_NEW_FLOW = "ZIA_IS_OLD_CONV_CALL_ENABLED_IN_NEW_FLOW";
	public static final String APP_PROPERTY_OPENAI_CONVERSATION_LIMIT = "ZA_ZIA_OPENAI_CONVERSATION_LIMIT";
	public static final String APP_PROPERTY_OPENAI_VECTOR_MATCHES_TABLES_LIMIT = "ZA_ZIA_OPENAI_VECTOR_MATCHES_TABLES_LIMIT_QA";
	public static final String APP_PROPERTY_OPENAI_TABLES_OVERALL_LIMIT = "ZA_ZIA_OPENAI_TABLES_OVERALL_LIMIT_QA";
	
	/**
	 * Holds exactly the same text as an application-property key above, so although the prefixes
	 * of the two field names differ, the strings are equal.
	 */
	public static final String DB_PROPERTY_OPENAI_USE_AUTOSUGGEST_TABLE_INFO_AS_GPT_INPUT = "ZA_ZIA_OPENAI_USE_AUTOSUGGEST_TABLE_INFO_AS_GPT_INPUT";

	public static final String IS_OPENAI_CLASSIFIER_ENABLED_FOR_ZIA = "IS_OPENAI_CLASSIFIER_ENABLED_FOR_ZIA";
	public static final String IS_OPENAI_VECTOR_EMBEDDING_ENABLED_FOR_ZIA = "IS_OPENAI_VECTOR_EMBEDDING_ENABLED_FOR_ZIA";

	/**
	 * Plain int defaults, inlined into callers at compile time; the overall count of 30 equals the
	 * overall tables limit default below.
	 */
	public static final int OPENAI_OVERALL_TABLE_COUNT_DEFAULT_VALUE = 30;
	public static final int OPENAI_INITIAL_TABLE_COUNT_DEFAULT_VALUE = 10;
	public static final int OPENAI_ITERATION_TABLE_COUNT_DEFAULT_VALUE = 10;
	public static final int OPENAI_OVERALL_TABLE_COUNT_DEFAULT_VALUE_FOR_FORMULA = 10;
	public static final int OPENAI_INITIAL_TABLE_COUNT_DEFAULT_VALUE_FOR_FORMULA = 1;
	public static final int OPENAI_ITERATION_TABLE_COUNT_DEFAULT_VALUE_FOR_FORMULA = 5;
	public static final int OPENAI_CONVERSATION_LIMIT_DEFAULT_VALUE = 10;
	
	/**
	 * The vector matches limit of 15 is half the overall tables limit of 30.
	 */
	public static final int OPENAI_VECTOR_MATCHES_TABLES_LIMIT_DEFAULT_VALUE = 15;
	public static final int OPENAI_TABLES_OVERALL_LIMIT_DEFAULT_VALUE = 30;

	/**
	 * Twenty-two mixed-case tag names; equals is case-sensitive, so "ner" would not match "NER".
	 * The array is shared, so writing an element changes it for every reader.
	 */
	public static final String[] DEFAULT_TESTCASE_TAGS = { "NER","DateDetector","Chunker","MapperEngine","RankingEngine","MatchFinder","FunctionFinder","SRL","UnstructuredQueries","ThrashEntitiesHandler","Tokenizer",	"DictionarySpans","AGGNER","ResolveConfusions","ExtractQueryDetails","DataModelHandler","ExplicitEntitiesHandler","ImplicitEntitiesHandler","MultiPass","Visualization","Narration","Conversation" };
	
	/**
	 * Every entry is a raw string literal; none refers to the key fields above, even where the
	 * text is the same, such as "APPLY_IMPLICITDATECRITERIA_FOR_DATEFUNCTION", so a change to a
	 * key field's text is not picked up here. Entries mix upper-case keys and dotted lower-case
	 * keys, and checking a key needs a scan like
	 * Arrays.asList(DYNAMIC_APPPROPERTIES).contains(key).
	 */
	public static final String[]	DYNAMIC_APPPROPERTIES	= new String[] { "APPLY_IMPLICITDATECRITERIA_FOR_DATEFUNCTION",
						 "METADATA_LRU_LIMIT", "ENUMDATA_LRU_LIMIT", "LRU_MECHANISM_FOR_SRL_DATA", "LRU_MECHANISM_FOR_META",
						 "LRU_MECHANISM_FOR_VIEWSMETA", "MAX_MEM_FOR_LRU_META", "MAX_MEM_FOR_LRU_VIEWSMETA",
						 "MAX_MEM_FOR_LRU_SRL_DATA", "MAPPER_CLUSTER_COMBINATION_LIMIT", "RAZ_LRU_STORAGE_ENABLED",
						 "RAZ_SECONDARY_STORAGE_ENABLED", "TRACING", "NLPTRACER_ACCESS_USERS", "RAZ_COLUMN_MATCHER_APPROACH",
						 "RAZ_TOKENIZER_PREPROCESSING_ENABLE", "ASSOCIATED_MATCH_LIMIT", "THRESHOLD_MEM_FOR_LRU_META",
						 "THRESHOLD_MEM_FOR_LRU_VIEWSMETA", "THRESHOLD_MEM_FOR_LRU_SRL_DATA", "MAX_DATA_FOR_ENDS_CONTAINS_CHECK",
						 "RAZ_TOKENIZER_CLASS_TYPE", "THRESHOLD_DATA_MATCH_PROB", "REPORTS_NLP_TESTING_MODE",
						 "THRESHOLD_DATA_DICT_PROB", "USE_DATE_DETECTOR_NER", "USE_STRING_CRITERIA_DETECTOR_NER",
						 "USE_CONNECTOR_SYNONYMS", "asdgaebzcsdgasdgawe", "THRASHED_ENTITIES_HANDLING",
						 "RAZ_ENTITIES_PROCESSING_ITERATIONS_COUNT", "DICTIONARY_THRESHOLD_PROB", "MAX_INPUT_FOR_NEXT_PASS",
						 "RANKING_ENGINE_MULTITHREADFLOW_ENABLED", "RAZ_DATA_MATCHER_APPROACH", "NARRATION_ENGINE_NEW_FLOW_ENABLED",
						 "RAZ_SEPARATING_ALLOWED", "RAZ_DATE_CRITERIA_REFINEMENT_ALLOWED", "RAZ_TABLE_VIEW_ALLOWED",
						 "RAZ_ASENGINE_AFTER_CREATEREPORT", "RAZ_SERVICE_STATS_LABELS", "UPLOAD_RAZ_STATS", "RAZ_STATS_LOG_SENTENCE",
						 "RAZ_TESTCASE_TAGS", "NUMBER_OF_TABLES_LIMIT", "RAZ_FIND_INSIGHTS", "SCALAR_IDENTIFIER_GEO_MODEL_TYPE",
						 "RANKING_ENGINE_IMPL", "RAZ_ALLOW_ADVANCED_UNSTRUCTURED_TO_STRUCTURED_IMPL", "RAZ_FIND_INSIGHTS",
						 "RAZ_ALLOW_INCOMPLETE_SENTENCE_HANDLING", "ADD_UNIT_TEST", "nlp.conversation.userslist",
						 "RAZ_ALLOW_PARTIAL_MATCHES", "RAZ_IS_GRAPHPREDICTOR_ENABLED", "NLP_IS_CONVERSATION_ENABLED",
						 "RAZ_CRICKET_DATABASE", "RAZ_APPPROPERTY_ASK_ZIA_NARRATION_IMPL", "IS_INSIGHTS_ENABLED_FOR_FRENCH",
						 "NLP_LRU_REFRESH_TIME", "NLP_LRU_TIME_STAMP_LIMIT", "RAZ_IS_EXPRESSION_SUPPORT_ENABLED",
						 "RAZ_IS_EXPRESSION_LOG_ENABLED", "RAZ_ALLOW_BLACKLISTED_TABLES_FOR_RELATIONSHIP", "IS_MEAPLUS_CLOUD",
						 "NLP_DM_DATA_MATCHFINDER_CLASS", "NLP_IS_CONVERSATION_ENABLED", "RAZ_CRICKET_DATABASE",
						 "RAZ_APPPROPERTY_ASK_ZIA_NARRATION_IMPL", "NLP_LRU_REFRESH_TIME", "NLP_LRU_TIME_STAMP_LIMIT",
						 "RAZ_IS_EXPRESSION_SUPPORT_ENABLED", "RAZ_IS_EXPRESSION_LOG_ENABLED",
						 "RAZ_ALLOW_BLACKLISTED_TABLES_FOR_RELATIONSHIP", "IS_MEAPLUS_CLOUD",
						 "za.enable.complexQueries.askZia.zohocorp", "za.enable.complexQueries.askZia",
						 "IMPLICIT_CRITERIA_ASSOCIATED_TABLES_COUNT", "FILTER_DICT_MATCHES_USING_POS_TAGS",
						 "TRANSLATION_THRESHOLD_PROBABILITY_DATECRITERIA", "RAZ_RESOLVE_CONFUSION_ALLOWED_OTHER_NER_TYPES",
						 "ZIA_STRING_CRITERIA_IMPLICIT_MATCHES_LIMIT", "IS_SET_COLDATA_USED_IN_EXPLICIT_CRITERIA_ENABLED",
						 "IS_UPDATED_EXPLICIT_CRITERIA_MATCHFINDER_ENABLED", "MAPPER_CLUSTER_COMBINATION_LIMIT_FOR_WORKSPACE",
						 "NLP_MAPPER_COMBINATION_THRESHOLD_FOR_WORKSPACE", "NLP_MAPPER_COMBINATION_MAX_THRESHOLD",
						 "NLP_CONFIGURATION_CLASS", "NLP_CONFIGURATIONS_ENABLED_WORKSPACES", "za.enable.configurations.askZia.all",
						 "ZIA_CONV_USE_NARRATION_FOR_NEXT_INPUT_FOR_WORKSPACE", "ZIA_IS_OLD_CONV_CALL_ENABLED_IN_NEW_FLOW",
						 "IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA", "IS_OPENAI_CLASSIFIER_ENABLED_FOR_ZIA",
						 "ZA_ZIA_OPENAI_USE_PREV_QUERY_AS_GPT_INPUT", "ZA_ZIA_OPENAI_USE_AUTOSUGGEST_TABLE_INFO_AS_GPT_INPUT",
						 "ZA_ZIA_OPENAI_USE_DIFFERENT_PROMPT_IN_FOLLOWUP", "ZA_ZIA_OPENAI_OPENAI_ENABLE_INPUT_IN_RESPONSE",
						 "ZA_ZIA_OPENAI_USE_DIFFERENT_PROMPT_IN_SQL_SUGGESTOR_FOLLOWUP",
						 "ZA_ZIA_OPENAI_USE_DIFFERENT_PROMPT_IN_FORMULA_SUGGESTOR_FOLLOWUP",
						 "ZA_ZIA_OPENAI_OPENAI_USE_ACTIONS_IN_FOLLOWUP", "ZA_ZIA_OPENAI_INITIAL_TABLE_COUNT",
						 "ZA_ZIA_OPENAI_OVERALL_TABLE_COUNT", "ZA_ZIA_OPENAI_INITIAL_TABLE_FREQUENCY_ENABLED",
						 "ZA_ZIA_OPENAI_ITERATION_TABLE_COUNT", "ZA_ZIA_OPENAI_INITIAL_TABLE_COUNT_FORMULA",
						 "ZA_ZIA_OPENAI_OVERALL_TABLE_COUNT_FORMULA", "ZA_ZIA_OPENAI_ITERATION_TABLE_COUNT_FORMULA",
						 "ZA_ZIA_OPENAI_CONVERSATION_LIMIT", "ZA_ZIA_OPENAI_SWITCH_SKILL_ENABLED", "NLP_DM_DATA_MATCHFINDER_CLASS",
						 "NLP_SRL_DATA_SECONDARY_IMPLEMENTATION_ENABLED_WORKSPACES", "SECONDARY_IMPL_STARTS_WITH_MATCHES_LIMIT",
						 "SECONDARY_IMPL_DISTINCT_DATA_LIMIT", "SECONDARY_IMPL_MIN_TOKENS_LENGTH",
						 "DISABLE_PRIMARY_IMPL_FOR_DATA_MATCHES", "DISABLE_SECONDARY_IMPL_FOR_DATA_MATCHES",
						 "za.enable.secondaryDataMatchFinderImpl.askZia.zohocorp",
						 "za.enable.secondaryDataMatchFinderImpl.askZia.all", "STARTS_WITH_CHARACTERS_LIMIT",
						 "ENDS_WITH_CHARACTERS_LIMIT", "CONTAINS_CHARACTERS_LIMIT", "ENDS_WITH_MATCHES_LIMIT",
						 "STARTS_WITH_MATCHES_LIMIT", "CONTAINS_MATCHES_LIMIT", "za.enable.startswith.askZia.all",
						 "za.enable.endswith.askZia.all", "za.enable.contains.askZia.all", "disable.startswith.askZia",
						 "disable.endswith.askZia", "disable.contains.askZia", "za.enable.startswith.askZia.zohocorp",
						 "za.enable.endswith.askZia.zohocorp", "za.enable.contains.askZia.zohocorp",
						 "IS_SECONDARY_IMPL_ENABLED_FOR_AUTOSUGGEST", "IS_SECONDARY_IMPL_ENABLED_FOR_QUERY_SUGGESTIONS",
						 "SECONDARY_IMPL_DATA_MATCHES_LIMIT", "USE_SECONDARY_IMPL_FOR_DICTIONARY_MATCHES",
						 "USE_SECONDARY_IMPL_FOR_STARTS_WITH_MATCHES", "USE_SECONDARY_IMPL_FOR_DATA_MATCHES",
						 "USE_SECONDARY_IMPL_FOR_FUZZY_MATCHES", "USE_SECONDARY_IMPL_FOR_OTHERS",
						 "USE_SECONDARY_IMPL_FOR_STARTSWITH", "USE_SECONDARY_IMPL_FOR_ENDSWITH", "USE_SECONDARY_IMPL_FOR_CONTAINS",
						 "USE_COMPLETE_DATA_AVAILABLE_IN_PRIMARY_CHECK", "USE_SECONDARY_MATCHFINDER_IMPL_EVEN_EXACT_MATCHES_FOUND",
						 "USE_SECONDARY_MATCHFINDER_IMPL_FOR_IMPLICIT_CRITERIA_EVEN_EXACT_MATCHES_FOUND",
						 "USE_SECONDARY_IMPL_FOR_DICTIONARY_MATCHES_ENTITY_MATCH_POPULATION",
						 "VALIDATE_USER_TOKENS_WITH_PARTIAL_MATCHES_ORG_DATA", "askzia.reports.internal.domain",
						 "za.enable.python.ner.prediction.askZia.zohocorp", "za.enable.python.ner.qa.prediction.askZia.zohocorp",
						 "za.enable.python.ner.conv.prediction.askZia.zohocorp", "za.enable.python.askZia.hours",
						 "za.enable.python.ner.prediction.askZia.all", "za.enable.python.ner.qa.prediction.askZia.all",
						 "za.enable.python.ner.conv.prediction.askZia.all", "za.enable.python.askZia.request.timeout",
						 "za.enable.python.askZia.conv.classifier", "za.enable.python.askZia.conv.classifier.zohocorp",
						 "za.enable.python.askZia.conv.classifier.hours", "za.enable.python.askZia.conv.classifier.all",
						 "za.enable.python.ner.calls.askZia.zohocorp", "za.enable.python.ner.qa.calls.askZia.zohocorp",
						 "za.enable.python.ner.conv.calls.askZia.zohocorp", "za.enable.python.ner.calls.askZia.all",
						 "za.enable.python.ner.qa.calls.askZia.all", "za.enable.python.ner.conv.calls.askZia.all",
						 "za.enable.python.askZia.https", "ASK_ZIA_PYTHON_DEV_MODE_ENABLED",
						 "ASK_ZIA_PYTHON_DEV_MODE_LOCALZOHO_EMAIL", "ASK_ZIA_PYTHON_DEV_MODE_LOCALZOHO_ISC_SIGNATURE_URL",
						 "za.enable.python.askZia.https.consider.userprop", "za.enable.chartNarration.askZia.all",
						 "za.chartNarration.DataPointsLimit", "za.chartNarration.NoDataAvailable",
						 "za.chartNarration.UnknownDatapointsInOutput", "za.chartNarration.NoMoreDataAvailable",
						 "za.chartNarration.dimensionCountLimit", "za.imchannels.workspacesdisplaycount",
						 "za.imchannels.showmoreworkspacesdisplaycount", "za.imchannel.dashboards.newflow",
						 "za.imchannel.reports.newflow", "za.imchannel.flow", "za.imchannel.unsavedreports.newflow",
						 "za.imchannel.savedreports.newflow", "za.actionskill.dbcount", "za.actionskill.enable.all",
						 "RAZ_ALLOW_TEMPLATES_SUGGESTIONS", "nlp.spanish.userslist", "IS_NARRATION_ENABLED_FOR_SPANISH",
						 "IS_QUERY_SUGGESTIONS_ENABLED_FOR_SPANISH", "IS_INSIGHTS_ENABLED_FOR_SPANISH",
						 "IS_UNSTRUCTURED_HANDLING_ENABLED_FOR_SPANISH", "IS_INCOMPLETE_HANDLING_ENABLED_FOR_SPANISH",
						 "INSIGHT_MULTITHREADING", "INSIGHT_SHOW_TIMELOG", "APPPROPERTY_INSIGHTS_SHOW_GROUP_INFO",
						 "ZIA_INSIGHT_YOY_ENABLED", "ZIA_INSIGHTS_CONFIG_ENABLE", "za.enable.python.diagnosticAnalysis.workspace",
						 "za.enable.python.diagnosticAnalysis", "RAZ_PROPERTY_OPENAI_SYNONYMS_TEXT_API_PARAM_MODEL",
						 "RAZ_PROPERTY_OPENAI_SYNONYMS_TEXT_API_PARAM_TEMPERATURE", "RAZ_PROPERTY_OPENAI_TEXT_API_PARAM_MAX_TOKENS",
						 "RAZ_PROPERTY_OPENAI_SYNONYMS_CHAT_API_PARAM_MODEL",
						 "RAZ_PROPERTY_OPENAI_SYNONYMS_CHAT_API_PARAM_TEMPERATURE",
						 "RAZ_PROPERTY_OPENAI_SYNONYMS_CHAT_API_PARAM_MAX_TOKENS", "RAZ_PROPERTY_OPENAI_SYNONYMS_PROMPT",
						 "RAZ_PROPERTY_OPENAI_SYNONYMS_COUNT", "RAZ_PROPERTY_OPENAI_SYNONYMS_FEATURE_ID", "RAZ_TEST_SERVER_URL",
						 "TOPBOTTOM_FREQUENT_VALUE_LIMIT", "za.enable.concepts.askZia", "za.enable.concepts.askZia.zohocorp",
						 "askzia.conv.action.extraction.saz", "askzia.conv.action.extraction.saz.enable",
						 "za.zia.action.skill.classifier.prompt", "za.zia.action.zia.skill.classifier.prompt",
						 "za.zia.action.slideshow.skill.classifier.prompt", "za.zia.action.dashboard.skill.classifier.prompt",
						 "za.zia.action.skill.prompt.extraction", "za.zia.action.directquery.extraction",
						 "za.zia.action.followupquery.extraction", "za.zia.action.mailschedule.extraction",
						 "za.zia.action.slideshowtitle.extraction", "IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA_QA_MODE",
						 "IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA_CONV_MODE", "IS_OPENAI_CLASSIFIER_ENABLED_FOR_ZIA",
						 "ZA_ZIA_OPENAI_VECTOR_MATCHES_TABLES_LIMIT_QA", "ZA_ZIA_OPENAI_TABLES_OVERALL_LIMIT_QA",
						 "IS_OPENAI_VECTOR_SIMILARITY_SEARCH_ENABLED"};


	//trace json constants
	public static final String NLP_TRACER_JSON_METHOD_ID = "Method ID";
	/**
	 * Tracer JSON keys contain spaces ("Method ID", "Total Time") alongside a camel-case key; JSON
	 * permits spaces in keys, and they have to be reproduced exactly.
	 */
	public static final String NLP_TRACER_JSON_TOTAL_TIME = "Total Time";
	public static final String NLP_TRACER_JSON_IS_INCLUDE_FOR_PERFORMANCE_STATS = "isIncludeForPerformanceStats";
	
	//Path to write column details
	public static final String PATH_TO_WRITE_COLUMN_DETAILS = "./conf/nlp/models/zreports";
	
	/**
	 * The connector label is not in EXISTING_NER_TAGS_ARR or any of the type arrays.
	 */
	public static final String TYPE_CONNECTOR = "connector";
	
	public static final String APPPROPERTY_DATAMODELREQ_CLASS = "DATAMODELREQ_CLASS";
	
	//Resolve confusions class 
	public static final String APPPROPERTY_RESOLVECONFUSION_CLASS = "RESOLVECONFUSION_CLASS";
	
	/**
	 * The default of 2 on the next line pairs with this key by name only.
	 */
	public static final String SPELLING_CORRECTION_MINIMUM_INITIAL_CHARACTERS = "SPELLING_CORRECTION_MINIMUM_INITIAL_CHARACTERS";
	public static final Integer SPELLING_CORRECTION_MINIMUM_INITIAL_CHARACTERS_DEFAULT = 2;
	
	public static final Integer DEFAULT_TOPBOTTOM_FREQUENT_VALUE = 5;
	
	/**
	 * Another 1000 limit, independent of the mapper combination threshold default declared
	 * earlier.
	 */
	public static final Integer MAX_NO_OF_MAPPERCOMBINATIONS = 1000;
	public static final Integer MAX_ALLOWED_ENTITIES = 15;
	
	/**
	 * Four types: dimension, measure, date function and criteria key. All four are also in
	 * TYPE_ALLOWED_IN_GROUP and in EXISTING_NER_TAGS_ARR.
	 */
	public static final HashSet<String> ALLOWED_ENTITIES_RESTRICTION_SET =
			new HashSet<>(Arrays.asList(
					TYPE_DIMENSION,
					TYPE_MEASURE,
					TYPE_DATEFUNCTION,
					TYPE_CRITERIAKEY
					));
	
	/**
	 * Four single-character operators; contains on a whole token matches "+" but not "++" or "+5",
	 * so a token is found only when it is exactly one operator.
	 */
	public static final HashSet<String> EXPRESSION_SYMBOLS_ARR = new HashSet<String>(Arrays.asList(new String[] {"+","-","*","/"}));
	
	public static final String USER_PROPERTY_IS_FORECAST_ENABLED = "USER_PROPERTY_FORECAST_ENABLED";
	public static final String USER_PROPERTY_IS_TREND_ENABLED = "USER_PROPERTY_TREND_ENABLED";
	
	public static final String DISTINCT_PATTERN_UNIQUE = "unique";
	public static final String DISTINCT_PATTERN_DISTINCT = "distinct";
	/**
	 * Both distinct patterns are lower-case, and this array holds them in the order unique,
	 * distinct.
	 */
	public static final String[] DISTINCT_FUNCTION_PATTERNS = new String[] { DISTINCT_PATTERN_UNIQUE, DISTINCT_PATTERN_DISTINCT };
	public static final String FUNCTION_NUMBER = "number";
	
	/**
	 * NLP_DETAILS_INDEX and ENTITY_META_DATA_INFORMATION_INDEX are both 0, and with
	 * NLP_DETAILS_LIMIT at 1, index 0 is the only position below the limit.
	 */
	public static final int NLP_DETAILS_INDEX=0;
	public static final int ENTITY_META_DATA_INFORMATION_INDEX=0;
	public static final int NLP_DETAILS_LIMIT=1;
	
	/**
	 * The one-element arrays below are built from these same strings, so changing a response here
	 * changes the matching array too.
	 */
	public static final String FAQ_SKILL_DEFAULT_RESPONSE = "Sorry, i don't understand";
	public static final String INSIGHTS_SKILL_DEFAULT_RESPONSE ="Sorry, Unable to get Insights";
	public static final String[] FAQ_SKILL_DEFAULT_RESPONSES = new String[] { FAQ_SKILL_DEFAULT_RESPONSE };
	public static final String[] INSIGHTS_SKILL_DEFAULT_RESPONSES = new String[] { INSIGHTS_SKILL_DEFAULT_RESPONSE };
	public static final int ZIA_REDIRECT_TOKENS_LIMIT	= 2;
	public static final String SAZ_EXTRACTION_API_SERVICE_NAME= "mails";
	/**
	 * ACTION holds "action", the same text as TYPE_ACTION, so the two are equal as strings.
	 */
	public static final String ACTION = "action";
	public static final String MODULE = "module";
	public static final String ACTION_SKILL_CRITERIAS = "criterias";
	public static final String ACTION_SKILL_KEY = "key";
	public static final String ACTION_SKILL_VALUE = "value";
	/**
	 * A four-letter word, not the Java null reference; a null value never equals it.
	 */
	public static final String ACTION_SKILL_NULL = "Null";
	/**
	 * SAVE_ACTION is lower-case "save" while ACTION_SKILL_SAVE below is upper-case "SAVE"; equals
	 * treats them as different and equalsIgnoreCase as the same. Every ACTION_SKILL_ verb here is
	 * upper-case.
	 */
	public static final String SAVE_ACTION="save";
	public static final String ACTION_SKILL_ADD="ADD";
	public static final String ACTION_SKILL_SAVE="SAVE";
	public static final String ACTION_SKILL_OPEN="OPEN";
	public static final String ACTION_SKILL_LIST="LIST";
	public static final String ACTION_SKILL_SHOW="SHOW";
	public static final String ACTION_SKILL_GET="GET";
	public static final String ACTION_SKILL_FETCH="FETCH";
	public static final String ACTION_SKILL_DISPLAY="DISPLAY";
	public static final String ACTION_SKILL_EXPORT="EXPORT";
	public static final String ACTION_SKILL_SHARE="SHARE";
	
	/********* SAZ Constants*********/
	public static final String ACTION_SKILL_SAZ_OUTPUT_FILTERS_KEY = "filters";
	/**
	 * ACTION_SKILL_SAZ_CRITERIA_KEY and SAVE_ACTION_SKILL_VIEW_TITLE both hold "name", so the two
	 * are equal as strings.
	 */
	public static final String ACTION_SKILL_SAZ_CRITERIA_KEY = "name";
	public static final String ACTION_SKILL_SAZ_DEFAULT_CRITERIA_KEY = "search_term";
	public static final String SAVE_ACTION_SKILL_VIEW_TITLE = "name"; 
	
	/******** Action Skill contants*******************/
	public static final String ACTION_SKILL_REPORT_MODULE = "chart";
	/**
	 * Module names and default criteria keys are lower-case. ACTION_SKILL_REPORT_MODULE is
	 * "chart", the same text as ACTION_SKILL_MODULE_CHART and REPORT_TYPE_CHART, whereas
	 * ACTION_SKILL_MODULE_REPORT is "report".
	 */
	public static final String ACTION_SKILL_DASHBOARD_MODULE = "dashboard";
	public static final String ACTION_SKILL_TABLE_MODULE = "table";
	public static final String ACTION_SKILL_COLUMN_MODULE = "column";
	public static final String ACTION_SKILL_FOLDER_MODULE = "folder";
	public static final String ACTION_SKILL_REPORT_DEFAULT_CRITERIA_KEY = "reportname";
	public static final String ACTION_SKILL_DASHBOARD_DEFAULT_CRITERIA_KEY = "dashboardname";
	public static final String ACTION_SKILL_TABLE_DEFAULT_CRITERIA_KEY = "tablename";
	public static final String ACTION_SKILL_COLUMN_DEFAULT_CRITERIA_KEY = "columnname";
	public static final String ACTION_SKILL_FOLDER_DEFAULT_CRITERIA_KEY = "foldername";
	
	public static final String ACTION_SKILL_MODULE_CHART =  "chart";
	public static final String ACTION_SKILL_MODULE_REPORT = "report";
	public static final String ACTION_SKILL_MODULE_TABLE = "table";
	public static final String ACTION_SKILL_MODULE_COLUMN = "column";
	public static final String ACTION_SKILL_MODULE_DASHBOARD = "dashboard";
	
	public final static String ACTION_SKILL_FORM_USER_NAME="username";
	/**
	 * The text "reportname" equals ACTION_SKILL_REPORT_DEFAULT_CRITERIA_KEY above.
	 */
	public final static String ACTION_SKILL_FORM_REPORT_NAME="reportname";
}
