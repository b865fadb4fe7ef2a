/*
 * Groups string constants by prefix: request path and query parameter names, URL delimiters, JSON
 * output keys, logging field names, thread-local keys and dictionary tag parts. Each is a
 * compile-time constant that Java copies into the classes using it, so changing a value requires
 * recompiling those classes.
 */
package com.zoho.nlp.ner;

public class SpacyConstants 
{
	public static final String SERVER_URL_PATH_PREDICT ="predict";
	public final static String SERVER_URL_MODEL_TYPE_NER="ner";
	public final static String SERVER_URL_MODEL_TYPE_CONV_NER="ner_conv";
	public final static String SERVER_URL_MODEL_TYPE_CONV="conv";
	public final static String SERVER_URL_MODEL_TYPE_CONV_ACTION="conv_action";
	public final static String SERVER_URL_MODEL_TYPE_EXTRACT_ACTIONS = "extract_actions"; 
	public final static String SERVER_URL_MODEL_KEY="model";
	public final static String SERVER_URL_SENTENCE_KEY="sentence";
	public final static String SERVER_URL_DICTIONARY_KEY="dictionary";
	public final static String SERVER_URL_ISCSIGNATURE_KEY="iscsignature";
	public final static String SERVER_URL_ZUID_KEY="zuid";
	public final static String SERVER_URL_DBID_KEY="dbid";
	public final static String SERVER_URL_QUERY_KEY = "query";
	public final static String SERVER_URL_SERVICE_KEY = "service";
	
	/**
	 * URL delimiters: slash separates path segments, question mark starts the query, equals joins
	 * a key to its value and ampersand separates pairs.
	 */
	public final static String SLASH="/";
	public final static String AMPERSAND="&";
	public final static String EQUALS="=";
	public final static String QUESTION="?";
	public final static String CONV_TYPE="convType";
	
	/**
	 * A standard charset name accepted by Java's encoding APIs.
	 */
	public final static String ENCODING="UTF-8";
	
	/**
	 * Several values repeat elsewhere: "sentence" is also the request and thread-local key, and
	 * "ner" matches the model type, so either constant finds the same entry.
	 */
	public static final String OUTPUT_JSON_KEY_SENTENCE="sentence";
	public static final String OUTPUT_JSON_KEY_NER="ner";
	public static final String OUTPUT_JSON_KEY_TIME_TAKEN="time_taken";
	public static final String OUTPUT_JSON_KEY_LOG="log";
	public static final String OUTPUT_JSON_KEY_PYTHON_LOG_STATUS="nlp_logs_backup";
	public static final String OUTPUT_JSON_KEY_RESPONSE="output";
	public static final String OUTPUT_JSON_KEY_SERVER_DETAILS="serverDetails";
	public static final String OUTPUT_JSON_KEY_SERVER_DETAILS_IPADDRESS="ipAddress";
	public static final String OUTPUT_JSON_KEY_SERVER_DETAILS_HOSTNAME="hostName";
	public static final String OUTPUT_JSON_KEY_SERVER_DETAILS_PROCESSID="pid";
	public static final String OUTPUT_JSON_KEY_SERVER_DETAILS_ERROR="error";
	public static final String OUTPUT_JSON_KEY_SPAN_START="start";
	public static final String OUTPUT_JSON_KEY_SPAN_END="end";
	public static final String OUTPUT_JSON_KEY_SPAN_TYPE="type";
	public static final String OUTPUT_JSON_KEY_SPAN_PROBABILITY="prob";
	public static final String OUTPUT_JSON_KEY_SAZ_FILTERS="filters";
	public static final String OUTPUT_JSON_KEY_SAZ="1000";
	/**
	 * Regex for one or more whitespace characters, so splitting "a  b" yields two tokens, not
	 * three.
	 */
	public final static String SPACE_SPLITTER="\\s+";
	
	public static final String LOGGER_LOG_TIME="logTime";
	public static final String LOGGER_REQUEST_TYPE="requestType";
	public static final String LOGGER_OPENNLP_OUTPUT="opennlpOutput";
	public static final String LOGGER_SPACY_OUTPUT="spacyOutput";
	public static final String LOGGER_OPENNLP_TIME_TAKEN="opennlpTimeTaken";
	public static final String LOGGER_SPACY_TIME_TAKEN="spacyTimeTaken";
	public static final String LOGGER_DICT_FEATURES="dictFeatures";
	/**
	 * Four-digit year and 24-hour clock, so 3 pm prints hour 15.
	 */
	public static final String LOGGER_DATE_FORMAT="yyyy-MM-dd HH:mm:ss";

	public static final String THREADLOCAL_KEY_SPACY_MODEL="spacy model";
	public static final String THREADLOCAL_KEY_CLASSIFIER_SPACY_MODEL="classifier_spacy model";
	public static final String THREADLOCAL_KEY_SENTENCE="sentence";
	public static final String THREADLOCAL_KEY_DICTIONARY="dictionary";
	
	/**
	 * DICT_ is a prefix and the others are suffixes. Since _START_END also ends with _END, test
	 * the longer suffix first.
	 */
	public static final String DICTIONARY_DICT="DICT_";
	public static final String DICTIONARY_START="_START";
	public static final String DICTIONARY_START_END="_START_END";
	public static final String DICTIONARY_CONTINUE="_CONTINUE";
	public static final String DICTIONARY_END="_END";
	public static final String DICTIONARY_MEASURE="DICT_measure";
	public static final String DICTIONARY_DIMESION="DICT_dimension";
	public static final String DICTIONARY_VALUE_NONE="None";
	
	public static final String ERROR_STR="Error";
	
}
