/*
 * Holds the string keys under which query parts are stored or serialized: dimensions, measures,
 * criteria, spans, window functions, forecasts and the query-detail records. The long camel-case
 * values name fields of plain query parts, while the two- to five-letter values are the compact
 * JSON property names of the query-detail classes. QDFilter, QDCriteriaSubHolder and QDWhType
 * write the same literals directly in their @JsonProperty annotations instead of referring to
 * these constants, so a value changed here has to be changed there as well. A short key is unique
 * only inside one object kind: ft, dt, st, fs and ct each recur in several groups below with
 * different meanings.
 */
package com.zoho.nlp.dataholder;

/**
 * Every key is a public static final String, so callers read it directly. Implementing
 * NLPQueryConstants also makes that interface's constants reachable through this class name.
 */
public class QueryConstants implements NLPQueryConstants {

    // dimension-object constants
    public static final String DIMENSION = "dimension";

    // measure-object constants
    public static final String MEASURE = "measure";

    // criteria-object constants
    public static final String CRITERIA = "criteria";

    // Other constants
    public static final String VISUALIZATION_TYPE = "visualizationType";

    public static final String QUERY_TYPE = "queryType";
    public static final String TABLE_NAME = "tableName";

    // dimension, measure constants - common
    public static final String COLUMN_NAME = "columnName";
    public static final String FUNCTION = "function";
    public static final String WINDOW_FUNCTION_SPAN = "windowFunctionSpan";
    public static final String COLUMN_SPAN = "columnSpan";
    public static final String COLUMN_FUNCTION_SPAN = "columnFunctionSpan"; // Contains column, function token spans

    // criteria constants - common
    public static final String CRITERIA_VALUE_SPAN = "criteriaValueSpan";
    public static final String NEGATION_SPAN = "negationSpan";

    // span constants (that is dimension,measure,criteria constants)
    public static final String START_INDEX = "startIndex";
    /**
     * Together with START_INDEX and SPAN_TYPE, this key names one part of a span entry shared by
     * dimensions, measures and criteria.
     */
    public static final String END_INDEX = "endIndex";
    public static final String SPAN_TYPE = "spanType";

    // window-function
    public static final String WINDOW_FUNCTION = "windowFunction";
    public static final String WINDOW_FUNCTION_TYPE = "windowFunctionType";
    public static final String WINDOW_FUNCTION_BASEINDEX = "windowFunctionBaseCol";

    // formula
    public static final String IS_FORMULA_COLUMN = "isFormulaColumn";

    public static final String SORT_TYPE = "sortType";

    // forecast
    public static final String FORECAST = "forecast";
    /**
     * The forecast keys carry no prefix in their string values, so length, actualLength,
     * ignoreLast and confidencePercent would clash with any same-named key placed in the same
     * object.
     */
    public static final String FORECAST_LENGTH = "length";
    public static final String FORECAST_ACTUAL_LENGTH = "actualLength";
    public static final String FORECAST_IGNORE_LAST = "ignoreLast";
    public static final String FORECAST_CONFIDENCE_PERCENT = "confidencePercent";
    
    // instant query's constants
    public static final String CRITERIA_TYPE = "criteriaType";
    public static final String CRITERIA_VALUES = "criteriaValues";
    public static final String IS_CRITERIA_INCLUDED ="isCriteriaIncluded";
    /**
     * subCriteria, resolveState and resolveInformation are the exact property names QDFilter puts
     * on its nested-filter and entity-resolution fields.
     */
    public static final String SUB_CRITERIA ="subCriteria";
    public static final String QD_ACTION_SKILL_CRITERIA_RESOLVE_STATE = "resolveState";
    public static final String QD_ACTION_SKILL_CRITERIA_RESOLVE_INFORMATION = "resolveInformation";
    
    /** QDCriteria **/
    public static final String QDCRITERIA_FUNCTIONTOKENS = "ft";
    /**
     * ft, sh, dt, ct, rid, ex, dm, fs and ds are the same literals QDFilter's fields are annotated
     * with.
     */
    public static final String QDCRITERIA_SUBHOLDERS = "sh";
    public static final String QDCRITERIA_DATATYPE = "dt";
    public static final String QDCRITERIA_CRITERIATYPE = "ct";
    public static final String QDCRITERIA_RELATEDMEASURE = "rm";
    public static final String QDCRITERIA_RELATEDDIMENSION = "rd";
    public static final String QDCRITERIA_RELATEDID = "rid";
    public static final String QDCRITERIA_NEEDTOEXCLUDE = "ex";
    public static final String QDCRITERIA_DATAMETA = "dm";
    public static final String QDCRITERIA_FUNCTIONSPAN = "fs";
    public static final String QDCRITERIA_DATASELECTED = "ds";
    /** QDSubHolder **/
    public static final String QDSUBHOLDER_STANDARDTOKENS = "st";
    /**
     * These match QDCriteriaSubHolder's annotations: st for standardized tokens, ut for user
     * tokens, ot for original tokens and sp for the criteria value span.
     */
    public static final String QDSUBHOLDER_USERTOKENS = "ut";
    public static final String QDSUBHOLDER_ORIGTOKENS = "ot";
    public static final String QDSUBHOLDER_CRITERIASPAN = "sp";
    
    /** QDDimension **/
    public static final String QDDIMENSION_FUNCTIONTOKENS = "ft";
    public static final String QDDIMENSION_DATATYPE = "dt";
    /**
     * Here st means sort tokens, while in the sub-holder group st means standardized tokens, so
     * the meaning depends on which object the key is read from.
     */
    public static final String QDDIMENSION_SORTTOKENS = "st";
    public static final String QDDIMENSION_BESTDATECOLUMN = "bdc";
    public static final String QDDIMENSION_FUNCTIONSPAN = "fs";
    /** QDEntityInfo **/
    public static final String QDENTITYINFO_CONCEPT = "con";
    /** Common **/
    public static final String QDCOMMON_ENTITY_TYPE = "cet";
    /**
     * The cet, cev and cem keys are shared by every entity kind rather than belonging to one
     * group.
     */
    public static final String QDCOMMON_ENTITY_VALUE = "cev";
    public static final String QDCOMMON_ENTITY_MILLISECONDS = "cem";
    /** QDMeasure **/
    public static final String QDMEASURE_FUNCTIONTOKENS = "ft";
    public static final String QDMEASURE_WINDOWFUNCTIONTOKENS = "wft";
    public static final String QDMEASURE_SORTTOKENS = "st";
    public static final String QDMEASURE_DATATYPE = "dt";
    public static final String QDMEASURE_FUNCTIONSPANS = "fs";
    public static final String QDMEASURE_WINDOWFUNCTIONSPANS = "wfs";
    /** QueryDetails **/
    public static final String QD_FILTER = "querydetailsfilter";
    public static final String QD_ENTITYINFOS = "el";
    public static final String QD_PREFERREDMETADATA = "pmd";
    public static final String QD_DIMENSIONS = "dl";
    public static final String QD_MEASURES = "ml";
    public static final String QD_CRITERIAS = "cl";
    /**
     * wt is also the literal that QDWhType annotates its whType field with.
     */
    public static final String QD_WHTYPE = "wt";
    public static final String QD_REPORTTYPETOKENS = "rt";
    public static final String QD_REPORTTYPESPAN = "rts";
    public static final String QD_USERQUERY = "uq";
    public static final String QD_STANDARDQUERY = "sq";
    public static final String QD_QRYFROMSTDTOKENS = "qfsdt";
    public static final String QD_QRYFROMSTEMMEDTOKENS = "qfsmt";
    public static final String QD_STANDARDTOKENS = "sdt";
    public static final String QD_TOKENSAFTERTOKENIZATION = "tat";
    public static final String QD_STEMMEDTOKENS = "smt";
    public static final String QD_NERSPAN = "nsp";
    public static final String QD_CHUNKSPAN = "csp";
    public static final String QD_AUTOSUGGESTSPANS = "asp";
    public static final String QD_NERTYPE = "nt";
    /**
     * At query-details level ct is the chunk type, whereas inside a criterion the same string is
     * the criteria type.
     */
    public static final String QD_CHUNKTYPE = "ct";
    public static final String QD_VACANTID = "vid";
    public static final String QD_ENTEREDQUERYJSON = "qj";
    public static final String QD_SENTENCE_FILTER = "qdSentenceFilter";
    public static final String QD_SENTENCE = "qs";
    public static final String HTML_RESPONSE = "htmlResponse";
}
