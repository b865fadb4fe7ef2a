/*
 * Key names and integer codes for the JSON exchanged by auto-suggestion: request and response
 * field names, suggestion category numbers, token type codes, column data type codes, UI template
 * codes and input type codes. Most keys are short abbreviations, and these strings are the wire
 * format itself, so changing a value changes what every reader and writer of that JSON sees. Some
 * keys share a string with another constant, so both refer to the same JSON field and cannot hold
 * different values in one object.
 */
package com.zoho.nlp.autosuggestion;

/**
 *
 * This class provides methods and variables to perform the following tasks,
 * 1. Constants used in JSON packing and unpacking
 *
 *
 */

public class ASJSONConstants {

    /**
     * Top-level fields, a mix of full words and short keys such as eq and peq; the exact strings
     * must match what the other side of the JSON parses.
     */
    public static final String JSON_AUTOSUGGESTION = "autoSuggestion";
    public static final String JSON_ENTEREDQUERY = "eq";
    public static final String JSON_SUGGESTIONSAFTER ="sugaf";
    public static final String JSON_NEXTTEMPLATE="nextTemplate";
    public static final String JSON_PARTIALENTEREDQUERY = "peq";
    public static final String JSON_COMMENT = "comment";
    public static final String JSON_TIMELOG = "timelog";
    public static final String JSON_NLPTRACE = "nlptrace";
    public static final String JSON_NLPTRACERINJSON = "nlpTracerJson";
    public static final String JSON_TEMPLATE = "template";
    public static final String JSON_STDTEMPLATE = "stdTemplate";
    public static final String JSON_NEXTTEMPLATES = "nextTemplates";
    
    /**
     * Fields for alternate and wildcard suggestions and for the target position (tp) and target
     * type they apply to.
     */
    public static final String JSON_OTHERSUGGESTIONS = "otherSuggestions";
    public static final String JSON_WILDCARDSUGGESTIONS = "wildCardSuggestions";
    public static final String JSON_TARGETPOSITION = "tp";
    public static final String JSON_TARGETTYPE="targetType";
    
    /**
     * Short keys for the alternate-selection flag, the request ID and the query input type.
     */
    public static final String JSON_ISTOKENSELECTEDBYALTERNATESUGGESTIONS = "tsa";
    public static final String JSON_REQUESTID = "rid";
    public static final String JSON_QUERY_INPUT_TYPE = "qit";
    
    /**
     * Per-token and per-suggestion keys; ssi and sei name a suggestion's start and end index, and
     * tt, tv, vt and ts name a token's type, value, validity and selection state.
     */
    public static final String JSON_PREFIX = "prefix";
    public static final String JSON_TOKENS = "tk";
    public static final String JSON_ICONTYPE = "ic";
    public static final String JSON_ADDITIONALINFOTEMPLATE = "ut";
    public static final String JSON_OTHER = "other";
    public static final String JSON_COLUMN = "column";
    public static final String JSON_SUGGESTIONSTARTINDEX = "ssi";
    public static final String JSON_SUGGESTIONENDINDEX = "sei";
    public static final String JSON_CURRENTPHRASE = "currentPhrase";
    public static final String JSON_NEXTPHRASE = "nextPhrase"; 
    public static final String JSON_QUERY = "query";
    public static final String JSON_CURRENTQUERY = "currentquery";
    public static final String JSON_ENTEREDQUERYTOKENS = "eqt";
    public static final String JSON_CONV_ENTEREDQUERYTOKENS = "ceqt";
    public static final String JSON_PREVENTEREDQUERYTOKENS = "peqt";
    /**
     * Same string, sug, as JSON_SUGGESTION_BLOCK, so both constants name one JSON field.
     */
    public static final String JSON_SUGGESTIONS = "sug";
    public static final String JSON_TABLE_VS_COLUMNS = "tc";
    public static final String JSON_PRIROTIZEDCATEGORIES = "pc";
    public static final String JSON_ERROR = "er";
    public static final String JSON_TOKENTYPE = "tt";
    public static final String JSON_TOKENVALUE = "tv";
    public static final String JSON_ISVALIDTOKEN = "vt";
    public static final String JSON_ISTOKENSELECTED = "ts";
    public static final String JSON_PARTIALCOLUMNNAME = "partialColumnName";
    public static final String JSON_UNKNOWN = "unknown";
    public static final String JSON_TOKENVALUENER = "ner";
    public static final String JSON_HIDETOKEN = "hideToken";
    public static final String JSON_MEASURE_FUNCTION = "measureFunction";
    public static final String JSON_DATE_FUNCTION = "dateFunction";
    /**
     * Same string as JSON_OTHER.
     */
    public static final String JSON_TOKENTYPE_OTHER = "other";
    
    /**
     * Column description keys: cn and cid for a column's name and ID, md for its metadata.
     */
    public static final String JSON_COLUMNDETAILS = "columnDetails";
    public static final String JSON_COLUMNNAME = "cn";
    public static final String JSON_COLUMNID = "cid";
    public static final String JSON_ISSYNONYM = "isSynonym";
    public static final String JSON_METADATA = "md";
    
    public static final String JSON_AREALTERNATESUGGESTIONSPOSSIBLE = "asp";
    
    public static final String JSON_ISDATA = "isData";
    public static final String JSON_INVALIDTOKENVALUE = "itv";
    public static final String JSON_INVALIDCRITERIAENTITY = "vce";
    public static final String JSON_COLUMNTYPE = "ct";
    public static final String JSON_COLUMNPROPERTY = "cp";
    /**
     * syn is also the value of JSON_SYNONYMS.
     */
    public static final String JSON_COLUMNSYNONYMS = "syn";
    
    public static final String JSON_TABLENAME = "tn";
    
    /**
     * Keys for column ID metadata, for the NLPTEXT and ZOHO_TOKENS entries and for the table ID.
     */
    public static final String JSON_COLUMNIDMETA = "columnIDMeta";
    public static final String JSON_NLPTEXTCOLUMNIDMETA = "nlpTextColumnIDMeta";
    public static final String JSON_ZOHOTOKENSCOLUMNIDMETA = "zohoTokensColumnIDMeta";
    public static final String JSON_TABLEID = "tableID";
    public static final String JSON_NLPTEXT = "NLPTEXT";
    public static final String JSON_ZOHOTOKENS = "ZOHO_TOKENS";
    
    public static final String JSON_TESTCASE_ADDITION_TIME = "testCaseAdditionTime";
    
    public static final String JSON_SYNONYMS = "syn";
    
    /**
     * Suggestion category numbers; SUG_DIMENSION and SUG_MEASURE both equal 0, so a category value
     * of 0 cannot tell the two apart, while the rest run from 1 to 11.
     */
    public static final Integer SUG_DIMENSION = 0;
    public static final Integer SUG_MEASURE = 0;
    public static final Integer SUG_COLUMN = 1;
    public static final Integer SUG_FUNCTION = 2;
    public static final Integer SUG_DATECR = 3;
    public static final Integer SUG_NUMCR = 4;
    public static final Integer SUG_STRCR = 5;
    public static final Integer SUG_CRITERIAKEY = 6;
    public static final Integer SUG_REPORTSTYPE = 7;
    public static final Integer SUG_SORT = 8;
    public static final Integer SUG_MISC = 9;
    public static final Integer SUG_TOPBOT = 10;
    public static final Integer SUG_DATEFUNCTION = 11;

    /**
     * Flag values named after the asp, ts and vt keys: the asp and vt pairs are the numbers 1 and
     * 0, while the ts pair is Boolean true and false, so the JSON types differ between them.
     */
    public static final Integer ASP_TRUE = 1;
    public static final Integer ASP_FALSE = 0;
    
    public static final Boolean TS_TRUE = true;
    public static final Boolean TS_FALSE = false;
    
    public static final Integer VT_TRUE = 1;
    public static final Integer VT_FALSE = 0;
    
    /**
     * Token type codes, distinct ints numbered 0 to 23 without gaps; as primitive compile-time
     * constants they can serve as switch labels.
     */
    public static final int TYPE_DIMENSION_CODE = 0;
    public static final int TYPE_DATEFUNCTION_CODE = 1;
    public static final int TYPE_MEASURE_CODE = 2;
    public static final int TYPE_GROUP_CODE = 3;
    public static final int TYPE_CRITERIA_CODE = 4;
    public static final int TYPE_NEGATION_CODE = 5;
    public static final int TYPE_DATECRITERIA_CODE = 6;
    public static final int TYPE_TOPBOTTOM_CODE = 7;
    public static final int TYPE_NUMERICCRITERIA_CODE = 8;
    public static final int TYPE_RANGE_CODE = 9;
    public static final int TYPE_GREATER_CODE = 10;
    public static final int TYPE_LESSER_CODE = 11;
    public static final int TYPE_FUNCTION_CODE = 12;
    public static final int TYPE_CRITERIAKEY_CODE = 13;
    public static final int TYPE_SORT_CODE = 14;
    public static final int TYPE_REPORTTYPE_CODE = 15;
    public static final int TYPE_TABLE_CODE = 16;
    public static final int TYPE_OTHER_CODE = 17;
    public static final int TYPE_WINDOWFUNCTION_CODE = 18;
    public static final int TYPE_QUERYSUGGESTION = 19;
    public static final int TYPE_COLUMN = 20;
    public static final int TYPE_WHTYPE = 21;
    public static final int TYPE_FORECAST = 22;
    public static final int TYPE_TREND = 23;
    
    /**
     * Column data type codes 0 to 16, running from plain text through numbers, dates and entities
     * to NO_TYPE_CODE.
     */
    public static final Integer PLAIN_CODE = 0;
    public static final Integer MULTI_LINE_CODE = 1;
    public static final Integer EMAIL_CODE = 2;
    public static final Integer URL_CODE = 3;
    public static final Integer AUTO_CODE = 4;
    public static final Integer NUMBER_CODE = 5;
    public static final Integer POSITIVE_NUMBER_CODE = 6;
    public static final Integer DECIMAL_NUMBER_CODE = 7;
    public static final Integer CURRENCY_CODE = 8;
    public static final Integer PERCENT_CODE = 9;
    public static final Integer GEO_CODE = 10;
    public static final Integer DATE_CODE = 11;
    public static final Integer BOOLEAN_CODE = 12;
    public static final Integer PERSON_CODE = 13;
    public static final Integer ORG_CODE = 14;
    public static final Integer ENUM_CODE = 15;
    public static final Integer NO_TYPE_CODE = 16;
    
    
    /**
     * UI template codes; the no-table-and-column case is null rather than a number, so unboxing it
     * to int throws NullPointerException, while Objects.equals compares it without error.
     */
    public static final Integer UITEMPLATE_TABLE_CODE = 0;
    public static final Integer UITEMPLATE_TABLECOLUMN_CODE = 1;
    public static final Integer UITEMPLATE_NO_TABLE_COLUMN_CODE = null;

    /**
     * How a query was entered: typed text, voice, or a chosen query suggestion.
     */
    public static final int INPUT_TYPE_TEXT = 0;
    public static final int INPUT_TYPE_VOICE = 1;
    public static final int INPUT_TYPE_QUERY_SUGGESTION = 2;
 
    /**
     * Keys of the suggestion block layout: s and e mark a token's start and end, and resv and reqv
     * carry the response and request version.
     */
    public static final String JSON_SUGGESTION_BLOCK = "sug";
    public static final String JSON_SUGGESTION_LIST = "suglt";
    public static final String JSON_SUGGESTION_INFO_LIST = "sil";
    public static final String JSON_SERVER_INFO = "servinfo";
    public static final String JSON_SENTENCE_INFO = "seninfo";
    public static final String JSON_TOKEN_START = "s";
    public static final String JSON_TOKEN_END = "e";
    public static final String JSON_SUGGESTION_SELECTED_INFO = "si";
    public static final String JSON_COLUMN_SELECTED = "cs";
    public static final String JSON_RESPONSE_VERSION = "resv";
    public static final String JSON_REQUEST_VERSION = "reqv";
    /**
     * Key lists named for server info and sentence info; eqt is the same string as
     * JSON_ENTEREDQUERYTOKENS.
     */
    public static final String[] JSON_SERVER_INFO_KEYS = new String[]{"qd"};
    public static final String[] JSON_SENT_INFO_KEYS = new String[]{"eqt"};
}
