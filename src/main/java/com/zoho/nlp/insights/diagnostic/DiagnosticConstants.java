/*
 * Shared string keys and numeric caps for the causal-factor diagnostic: the request path and URL
 * punctuation, JSON keys for the payload DiagnosticData.toJSON builds and for the response read
 * back, server and log detail keys, column-type labels, and timing-metric keys.
 */
package com.zoho.nlp.insights.diagnostic;

public class DiagnosticConstants {
    //Server related constants
    
    public static final String SERVER_URL_PATH_PREDICT_CAUSAL_FACTORS = "predict_factors";
    /**
     * Key name for a signature parameter; the signature value itself is not defined here.
     */
    public static final String SERVER_URL_ISCSIGNATURE_KEY = "iscsignature";
    /**
     * Marks where a column part ends and a function part begins when the two are joined into one
     * string.
     */
    public static final String COLUMN_FUNCTION_SEPARATOR = "#Func#";
    /**
     * Single-character pieces used to assemble a request URL with path segments and query
     * parameters.
     */
    public static final String SLASH = "/";
    public static final String AMPERSAND = "&";
    public static final String EQUALS = "=";
    public static final String QUESTION = "?";
    public static final String OPEN_BRACES = "(";
    public static final String CLOSE_BRACES = ")";
    /**
     * Response keys are case-sensitive and mixed: "CausalFactors" and "AnalyzeColumn" are
     * capitalized, while "columnName" is not.
     */
    public static final String OUTPUT_JSON_KEY_CAUSAL_FACTORS = "CausalFactors";
    public static final String OUTPUT_JSON_KEY_CAUSAL_COLUMN_NAME = "columnName";
    public static final String OUTPUT_JSON_KEY_CAUSAL_ANALYZE_COLUMN_NAME = "AnalyzeColumn"; 
    public static final String OUTPUT_JSON_KEY_TIME_TAKEN = "time_taken";
    /**
     * Same string as CAUSAL_EFFECT_VALUE below, so either constant reads the same key.
     */
    public static final String OUTPUT_JSON_KEY_CAUSAL_EFFECT_VALUE = "causalEffectValue";
    public static final String OUTPUT_JSON_KEY_LOGS = "logs";
    public static final String OUTPUT_JSON_KEY_LOG = "log";
    public static final String USE_JOBLIB = "use_joblib";
    
    //log related constants
    public static final String OUTPUT_JSON_KEY_SERVER_DETAILS = "serverDetails";
    public static final String OUTPUT_JSON_KEY_SERVER_DETAILS_IPADDRESS = "ipAddress";
    public static final String OUTPUT_JSON_KEY_SERVER_DETAILS_HOSTNAME = "hostName";
    public static final String OUTPUT_JSON_KEY_SERVER_DETAILS_PROCESSID = "pid";
    public static final String OUTPUT_JSON_KEY_SERVER_DETAILS_ERROR = "error";

    /**
     * Charset name in the form Java APIs such as URLEncoder and String.getBytes accept.
     */
    public static final String ENCODING = "UTF-8";
    /**
     * Pattern in SimpleDateFormat or DateTimeFormatter syntax, with a 24-hour clock.
     */
    public static final String LOGGER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String ERROR_STR ="Error";

    /**
     * Camel-case keys, distinct from the snake_case request keys below; CAUSAL_FACTORS differs
     * from OUTPUT_JSON_KEY_CAUSAL_FACTORS only by case.
     */
    public static final String ANALYZE_COLUMN = "analyzeColumn";
    public static final String CAUSAL_FACTORS = "causalFactors";
    public static final String EXPLAINBY_COLUMN = "explainByColumns";
    public static final String TIME_TAKEN = "timeTaken";
    public static final String CAUSALEFFECT_VALUE_MAP = "causalEffectValueMap";
    public static final String CAUSAL_CATEGORY_MAP = "causalCategoryFactorsMap";
    /**
     * Request payload keys written by DiagnosticData.toJSON.
     */
    public static final String DATA = "data";
    public static final String TARGET_COLUMN = "target_column";
    public static final String COLUMN_TYPES = "column_types";
    public static final String DEFAULT_MISSING_DATA_VALUE = "default_missing_data_value";
    public static final String CAUSAL_GRAPH = "causal_graph";
    public static final String UNKNOWN = "Unknown";
    public static final String NONE = "None";

    public static final String TRUE = "true";
    public static final String FALSE = "false";
    /**
     * ZUID and DBID are payload keys. DB_DETAILS is the key toJSON reads in the service-context
     * map and is never written to the payload.
     */
    public static final String ZUID = "zuid";
    public static final String DBID = "dbid";
    public static final String DB_DETAILS = "insightDbDetails";
    
    public static final String KEY_INFLUENCER = "Key_Influencers";
    
    /**
     * Keys for describing one column: identity, name, function and type. COLUMN_NAME has the same
     * value as OUTPUT_JSON_KEY_CAUSAL_COLUMN_NAME.
     */
    public static final String CLUSTER_ID = "clusterId";
    public static final String TABLE_ID = "tableId";
    public static final String COLUMN_ID = "columnID";
    public static final String TABLE_NAME = "tableName";
    public static final String COLUMN_NAME = "columnName";
    public static final String FUNCTION = "function";
    
    public static final String COLUMN_TYPE = "columnType";
    public static final String FORMULA_COLUMN = "formulaColumn";
    
    /**
     * Column-type labels that match NumPy/pandas dtype names, for the "column_types" map in the
     * payload.
     */
    public static final String INTEGER = "int64";
    public static final String FLOAT = "float64";
    public static final String CATEGORY = "category";
    public static final String OBJECT = "object";
    
    public static final String CAUSAL_EFFECT_VALUE = "causalEffectValue";
    
        public static final String EDGE_WEIGHT = "edge_weight";

	/**
	 * Caps: at most five key influencers, at most five explain-by columns, and at most three of
	 * them dimensions.
	 */
	public static final int KEYINFLUENCERSMAXLIMIT = 5;

	public static final int EXPLAINBY_MAX_LIMIT = 5;

	public static final int EXPLAINBY_DIM_MAX_LIMIT = 3;
	
	/**
	 * Keys for size and per-stage timing figures reported by the Python side.
	 */
	public static final String PYTHON_DATA_SIZE="data_size";
	public static final String PYTHON_META_PROCESSING_TIME="meta_processing_time";
	public static final String PYTHON_MISSING_DATA_HANDLING_TIME="missing_data_handling_time";
	public static final String PYTHON_DATA_ENCODING_TIME="data_encoding_time";
	public static final String PYTHON_NUMERIC_SCALING_TIME="numeric_scaling_time";
	public static final String PYTHON_TOTAL_DATA_PREPROCESSING_TIME="total_data_preprocessing_time";
	public static final String PYTHON_CORRELATION_MATRIX_TIME="correlation_matrix_time";
	public static final String PYTHON_GRAPH_CONSTRUCTION_TIME="graph_construction_time";
	public static final String PYTHON_CAUSAL_FACTORS_LENGTH="causal_factors_len";
	public static final String PYTHON_CAUSAL_FACTORS_IDENTIFICATION_TIME="causal_factors_identification_time";
	public static final String TOP_5_CANDIDATES="top_5_candidates";
    /**
     * Keys for drill-down, per-column analysis, change type and date value entries.
     */
    public static final String DRILL_DOWN = "drill_down";
    public static final String INDIVIDUAL_COLUMN_ANALYSIS = "individual_column_analysis";
    public static final String CHANGE_TYPE = "changeType";
    public static final String DATE_VALUE = "dateValue";
	

}
