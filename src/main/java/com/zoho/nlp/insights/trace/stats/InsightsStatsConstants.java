/*
 * Defines string constants that tag insight trace statistics. They cover entry keys such as
 * TIME_STAMP and REQ_ID, one key per insight type plus a parallel set ending in _NR, labels for
 * the data-pull APIs, preprocessing and pipeline stages and algorithms, three request-ID prefixes,
 * and four Python request status values. Every field is a public static final String set from a
 * literal, so each is a compile-time constant that the Java compiler copies into any class that
 * reads it. A changed value therefore reaches those classes only after they are recompiled too.
 * The class has no methods and holds no state beyond these constants.
 */
package com.zoho.nlp.insights.trace.stats;

//@formatter:off

public class InsightsStatsConstants {
		/**
		 * Each value from TIME_STAMP through INSIGHT_NR_EXEC_TIME equals its own field name
		 * character for character, so text read back under one of these keys maps to the field of
		 * the same name; the four spaced stage labels that close this block are the exceptions to
		 * that rule.
		 */
		public final static String TIME_STAMP                                                   = "TIME_STAMP";
		public final static String ZUID                                                         = "ZUID";
		public final static String IS_ZOHOCORP                                                  = "IS_ZOHOCORP";
		public final static String USER_COUNTRY                                                 = "USER_COUNTRY";		
		public final static String INSIGHTS_LANGUAGE                                            = "INSIGHTS_LANGUAGE";
		public final static String INSIGHTS_VERBOSITY                                           = "INSIGHTS_VERBOSITY"; 
		/**
		 * DIMENSIONS, MEASURES and CRITERIA are distinct from the REFINED_ and REPORT_ keys that
		 * share their endings, so a lookup must compare whole strings; endsWith("DIMENSIONS")
		 * would match DIMENSIONS, REFINED_DIMENSIONS and REPORT_DIMENSIONS alike.
		 */
		public final static String DIMENSIONS                                                   = "DIMENSIONS";
		public final static String MEASURES                                                     = "MEASURES";
		public final static String CRITERIA                                                     = "CRITERIA";
		public final static String REFINED_DIMENSIONS                                           = "REFINED_DIMENSIONS";
		public final static String REFINED_MEASURES                                             = "REFINED_MEASURES";
		public final static String TABLES_CREATED_OR_INSERTED                                   = "TABLES_CREATED_OR_INSERTED";
		public final static String SQLITE_TABLES                                                = "SQLITE_TABLES";
		/**
		 * TABLES_CREATED_AVG_TIME, like TABLES_INSERTED_AVG_TIME and GET_DATA_AVG_TIME further
		 * down, is only a key name; this class fixes no unit, no sample count and no averaging
		 * rule for the values stored under these keys.
		 */
		public final static String TABLES_CREATED_AVG_TIME                                      = "TABLES_CREATED_AVG_TIME";
		public final static String CE_CACHE_TABLES                                              = "CE_CACHE_TABLES";
		public final static String SQLITE_CACHE_TABLES                                          = "SQLITE_CACHE_TABLES";
		public final static String CE_CALLS                                                     = "CE_CALLS";
		public final static String INSIGHTS                                                     = "INSIGHTS";
		public final static String EXCEPTIONS                                                   = "EXCEPTIONS";
		public final static String STATUS                                                       = "STATUS";
		/**
		 * The cache and non-cache keys come in pairs: QUERYDATA_FROM_CE_CACHE with
		 * SQLITE_CACHE_QUERIES, and QUERYDATA_FROM_SQLITE with SQLITE_QUERIES. All four values
		 * differ, so a count stored under one never overwrites another in a map keyed by these
		 * strings.
		 */
		public final static String QUERYDATA_FROM_CE_CACHE                                      = "QUERYDATA_FROM_CE_CACHE";
		public final static String SQLITE_CACHE_QUERIES                                         = "SQLITE_CACHE_QUERIES";
		public final static String QUERYDATA_FROM_SQLITE                                        = "QUERYDATA_FROM_SQLITE";
		public final static String SQLITE_QUERIES                                               = "SQLITE_QUERIES";
		/**
		 * EXECUTION_TIME is a suffix of ENGINE_EXECUTION_TIME, so code that tells these keys apart
		 * with endsWith or contains would take ENGINE_EXECUTION_TIME for EXECUTION_TIME; only
		 * String.equals keeps the two apart.
		 */
		public final static String EXECUTION_TIME                                               = "EXECUTION_TIME";
		public final static String ENGINE_EXECUTION_TIME                                        = "ENGINE_EXECUTION_TIME";
		public final static String IS_USER_TRIGGERED                                            = "IS_USER_TRIGGERED";
		public final static String ROWS_FETCHED                                                 = "ROWS_FETCHED";
		public final static String REQUEST_TYPE                                                 = "REQUEST_TYPE";		
		public final static String REQUEST_MODE												    = "REQUEST_MODE";
		public final static String OBJECT_ID												    = "OBJECT_ID";
		public final static String INSIGHT_DATA_EXEC_TIME                                       = "INSIGHT_DATA_EXEC_TIME";
		/**
		 * REQ_ID is also the ending of WHAT_REQ_ID, WHY_REQ_ID, PYTHON_REQ_ID and INSIGHTS_REQ_ID
		 * further down, so matching by suffix would treat all five keys as one; exact comparison
		 * distinguishes them.
		 */
		public final static String REQ_ID                                                       = "REQ_ID";
		public final static String TABLES_INSERTED_AVG_TIME                                     = "TABLES_INSERTED_AVG_TIME";
		public final static String GET_DATA_AVG_TIME                                            = "GET_DATA_AVG_TIME";
		public final static String INSIGHT_NR_EXEC_TIME                                         = "INSIGHT_NR_EXEC_TIME";
		/**
		 * From INSIGHT_META_PREPROCESSOR to EXPLAIN_BY_ENGINE the values use spaces where the
		 * field names use underscores, so they cannot be rebuilt from the names by text alone;
		 * this field holds INSIGHT META PREPROCESSOR, not INSIGHT_META_PREPROCESSOR.
		 */
		public final static String INSIGHT_META_PREPROCESSOR                                    = "INSIGHT META PREPROCESSOR";
		public final static String INSIGHT_GENERATOR                                            = "INSIGHT GENERATOR";
		public final static String PYTHON_LAYER                                                 = "PYTHON LAYER";
		/**
		 * The value writes EXPLAINBY as one word, while the field name splits EXPLAIN and BY;
		 * String.equals compares exactly, so callers should pass this field rather than retype the
		 * text.
		 */
		public final static String EXPLAIN_BY_ENGINE                                            = "EXPLAINBY ENGINE";
		
		/**
		 * One key per insight type starts here and runs through KEY_INF_GROWTH_INSIGHT, each value
		 * equal to its field name. This block writes static final where the block above writes
		 * final static; Java treats both modifier orders the same.
		 */
		public static final String AVERAGE_OVER_PERIOD_INSIGHT                               = "AVERAGE_OVER_PERIOD_INSIGHT";
		public static final String CAT_LAST_DATE_TREND_INSIGHT                               = "CAT_LAST_DATE_TREND_INSIGHT";
		public static final String COMPARATIVE_MIN_MAX_INSIGHT                               = "COMPARATIVE_MIN_MAX_INSIGHT";
		public static final String CORRELATED_MEASURE_PCT_INSIGHT                            = "CORRELATED_MEASURE_PCT_INSIGHT";
		/**
		 * CRITERIA_TS_OUTLIER_INSIGHT carries TS, while the neighbouring CRITERIA_TREND_INSIGHT,
		 * CRITERIA_SEASONALITY_INSIGHT and CRITERIA_FORECAST_INSIGHT do not, so the criteria keys
		 * share no single naming pattern that code could rely on.
		 */
		public static final String CRITERIA_TS_OUTLIER_INSIGHT                               = "CRITERIA_TS_OUTLIER_INSIGHT";
		public static final String CRITERIA_TREND_INSIGHT                                    = "CRITERIA_TREND_INSIGHT";
		public static final String CRITERIA_SEASONALITY_INSIGHT                              = "CRITERIA_SEASONALITY_INSIGHT";
		public static final String CRITERIA_FORECAST_INSIGHT                                 = "CRITERIA_FORECAST_INSIGHT";
		/**
		 * CRITERIA_WISE_INC_DEC_INSIGHT has no _NR twin under the same name; the nearest _NR key,
		 * CRITERIA_INC_DEC_INSIGHT_NR, drops WISE, so adding the suffix to this value gives text
		 * that no field here holds.
		 */
		public static final String CRITERIA_WISE_INC_DEC_INSIGHT                             = "CRITERIA_WISE_INC_DEC_INSIGHT";
		public static final String DIM_COUNT_INSIGHT                                         = "DIM_COUNT_INSIGHT";
		public static final String DIM_MIN_MAX_INSIGHT                                       = "DIM_MIN_MAX_INSIGHT";
		public static final String DRIVING_COLUMN_CONTRIBUTION_INSIGHT                       = "DRIVING_COLUMN_CONTRIBUTION_INSIGHT";
		public static final String EXPLAIN_DATA_CAT_RANK_INSIGHT                             = "EXPLAIN_DATA_CAT_RANK_INSIGHT";
		public static final String EXPLAIN_DATA_INC_DEC_INSIGHT                              = "EXPLAIN_DATA_INC_DEC_INSIGHT";
		public static final String EXPLAIN_DATA_OUTLIER_INSIGHT                              = "EXPLAIN_DATA_OUTLIER_INSIGHT";
		public static final String EXPLAIN_DATA_PEAK_AND_VALLEY_INSIGHT                      = "EXPLAIN_DATA_PEAK_AND_VALLEY_INSIGHT";
		public static final String EXPLAIN_DATA_PCT_CHANGE_RECENT_PERIOD_INSIGHT             = "EXPLAIN_DATA_PCT_CHANGE_RECENT_PERIOD_INSIGHT";
		public static final String EXPLAIN_DATA_PCT_CHANGE_OVER_TIME_INSIGHT                 = "EXPLAIN_DATA_PCT_CHANGE_OVER_TIME_INSIGHT";
		public static final String EXPLAIN_DATA_STEADY_SHARE_INSIGHT                         = "EXPLAIN_DATA_STEADY_SHARE_INSIGHT";
		public static final String EXPLAIN_DATA_SUM_INSIGHT                                  = "EXPLAIN_DATA_SUM_INSIGHT";
		public static final String EXPLAIN_DATA_TIME_OVER_TIME_INSIGHT                       = "EXPLAIN_DATA_TIME_OVER_TIME_INSIGHT";
		public static final String EXPLAIN_DATA_TIME_SERIES_INSIGHT                          = "EXPLAIN_DATA_TIME_SERIES_INSIGHT";
		public static final String HIGHEST_LOWEST_WF_INSIGHT                                 = "HIGHEST_LOWEST_WF_INSIGHT";
		public static final String LARGEST_SINGLE_INC_DEC_INSIGHT                            = "LARGEST_SINGLE_INC_DEC_INSIGHT";
		public static final String LOW_VARIANCE_INSIGHT                                      = "LOW_VARIANCE_INSIGHT";
		public static final String LOW_VARIANCE_MULTI_DIM_INSIGHT                            = "LOW_VARIANCE_MULTI_DIM_INSIGHT";
		public static final String MEA_COUNT_INSIGHT                                         = "MEA_COUNT_INSIGHT";
		public static final String CATEGORY_CORRELATION_INSIGHT                              = "CATEGORY_CORRELATION_INSIGHT";
		public static final String MEASURE_CORRELATION_INSIGHT                               = "MEASURE_CORRELATION_INSIGHT";
		public static final String MEASURE_STD_DEV_INSIGHT                                   = "MEASURE_STD_DEV_INSIGHT";
		public static final String MIN_MAX_INSIGHT                                           = "MIN_MAX_INSIGHT";
		public static final String MODE_INSIGHT                                              = "MODE_INSIGHT";
		public static final String PARETO_ANALYSIS_INSIGHT                                   = "PARETO_ANALYSIS_INSIGHT";
		public static final String PEAK_AND_VALLEY_INSIGHT                                   = "PEAK_AND_VALLEY_INSIGHT";
		public static final String PEER_SPECIFIC_CORRELATION_INSIGHT                         = "PEER_SPECIFIC_CORRELATION_INSIGHT";
		public static final String PCT_CHANGE_OVER_TIME_INSIGHT                              = "PCT_CHANGE_OVER_TIME_INSIGHT";
		public static final String PCT_CHANGE_OVER_RECENT_PERIOD_INSIGHT                     = "PCT_CHANGE_OVER_RECENT_PERIOD_INSIGHT";
		public static final String PCT_CHANGE_OVER_RECENT_TIME_FRAME_INSIGHT                 = "PCT_CHANGE_OVER_RECENT_TIME_FRAME_INSIGHT";
		public static final String CRITERIA_SUM_INSIGHT                                      = "CRITERIA_SUM_INSIGHT";
		public static final String CRITERIA_MIN_MAX_INSIGHT                                  = "CRITERIA_MIN_MAX_INSIGHT";
		public static final String SKEWNESS_INSIGHT                                          = "SKEWNESS_INSIGHT";
		public static final String STEADY_SHARE_INSIGHT                                      = "STEADY_SHARE_INSIGHT";
		public static final String SUM_INSIGHT                                               = "SUM_INSIGHT";
		public static final String THRESHOLD_AVG_PCT_CHANGE_INSIGHT                          = "THRESHOLD_AVG_PCT_CHANGE_INSIGHT";
		public static final String THRESHOLD_FOR_MULTI_DIM_ONE_DATE_ONE_ENUM_INSIGHT         = "THRESHOLD_FOR_MULTI_DIM_ONE_DATE_ONE_ENUM_INSIGHT";
		public static final String THRESHOLD_FOR_MULTI_DIM_TWO_ENUM_INSIGHT                  = "THRESHOLD_FOR_MULTI_DIM_TWO_ENUM_INSIGHT";
		public static final String THRESHOLD_FOR_SINGLE_DIM_DATE_INSIGHT                     = "THRESHOLD_FOR_SINGLE_DIM_DATE_INSIGHT";
		/**
		 * No field named THRESHOLD_STREAK_INSIGHT_NR exists in this class, so appending _NR to
		 * this value produces a string that matches none of the _NR keys below.
		 */
		public static final String THRESHOLD_STREAK_INSIGHT                                  = "THRESHOLD_STREAK_INSIGHT";		
		public static final String THRESHOLD_FOR_SINGLE_DIM_ENUM_INSIGHT                     = "THRESHOLD_FOR_SINGLE_DIM_ENUM_INSIGHT";
		public static final String TIME_OVER_TIME_INSIGHT                                    = "TIME_OVER_TIME_INSIGHT";
		public static final String TREND_INSIGHT                                             = "TREND_INSIGHT";
		public static final String SEASONALITY_INSIGHT                                       = "SEASONALITY_INSIGHT";
		public static final String FORECAST_INSIGHT                                          = "FORECAST_INSIGHT";
		/**
		 * Adding _NR to this value gives TIME_SERIES_OUTLIER_INSIGHT_NR, but the matching-looking
		 * field below holds TIME_SERIES_OUTLIERS_INSIGHT_NR with a plural, so the two strings
		 * differ and an equals check between them fails.
		 */
		public static final String TIME_SERIES_OUTLIER_INSIGHT                               = "TIME_SERIES_OUTLIER_INSIGHT";
		public static final String YEAR_OVER_YEAR_INSIGHT                                    = "YEAR_OVER_YEAR_INSIGHT";
		/**
		 * Most key-influencer types from here to KEY_INF_GROWTH_INSIGHT either end in
		 * KEY_INF_INSIGHT or start with KEY_INF_, but KEY_INFLUENCER_INSIGHT fits neither pattern,
		 * so grouping these types by string pattern would leave it out.
		 */
		public static final String AVERAGE_CHANGE_OF_KEY_INF_INSIGHT                         = "AVERAGE_CHANGE_OF_KEY_INF_INSIGHT";
		public static final String AVERAGE_CHANGE_OVER_STD_DEV_KEY_INF_INSIGHT               = "AVERAGE_CHANGE_OVER_STD_DEV_KEY_INF_INSIGHT";
		public static final String CAUSAL_VALUE_KEY_INF_INSIGHT                              = "CAUSAL_VALUE_KEY_INF_INSIGHT";
		public static final String CHANGE_IN_COUNT_OVER_PREVIOUS_DATE_KEY_INF_INSIGHT        = "CHANGE_IN_COUNT_OVER_PREVIOUS_DATE_KEY_INF_INSIGHT";
		public static final String GROWTH_ANOMALY_KEY_INF_INSIGHT                            = "GROWTH_ANOMALY_KEY_INF_INSIGHT";
		public static final String CHANGE_OVER_PREVIOUS_DATE_KEY_INF_INSIGHT                 = "CHANGE_OVER_PREVIOUS_DATE_KEY_INF_INSIGHT";
		/**
		 * This value matches neither endsWith("KEY_INF_INSIGHT") nor startsWith("KEY_INF_"),
		 * unlike every other key between AVERAGE_CHANGE_OF_KEY_INF_INSIGHT and
		 * KEY_INF_GROWTH_INSIGHT.
		 */
		public static final String KEY_INFLUENCER_INSIGHT                                    = "KEY_INFLUENCER_INSIGHT";
		public static final String MEASURE_GROWTH_ANOMALY_KEY_INF_INSIGHT                    = "MEASURE_GROWTH_ANOMALY_KEY_INF_INSIGHT";
		public static final String OUTLIER_DRILL_DOWN_KEY_INF_INSIGHT                        = "OUTLIER_DRILL_DOWN_KEY_INF_INSIGHT";
		public static final String TOP_BOT_CONTRIBUTORS_KEY_INF_INSIGHT                      = "TOP_BOT_CONTRIBUTORS_KEY_INF_INSIGHT";
		public static final String KEY_INF_CONTRIBUTION_INSIGHT                              = "KEY_INF_CONTRIBUTION_INSIGHT";
		public static final String KEY_INF_COUNT_INSIGHT                                     = "KEY_INF_COUNT_INSIGHT";
		public static final String KEY_INF_GROWTH_INSIGHT                                    = "KEY_INF_GROWTH_INSIGHT";
		/**
		 * The _NR keys begin here, each value equal to its field name and ending in _NR. They do
		 * not pair one to one with the insight keys above: this key has no CAT_INC_DEC_INSIGHT
		 * without the suffix, and several insight keys have no _NR form at all. Pairing therefore
		 * needs an explicit mapping to these fields, not string building.
		 */
		public static final String CAT_INC_DEC_INSIGHT_NR                                    = "CAT_INC_DEC_INSIGHT_NR";
		public static final String CAT_LAST_DATE_TREND_INSIGHT_NR                            = "CAT_LAST_DATE_TREND_INSIGHT_NR";
		public static final String CAT_TIME_SERIES_TREND_INSIGHT_NR                          = "CAT_TIME_SERIES_TREND_INSIGHT_NR";		
		public static final String COMPARATIVE_MIN_MAX_INSIGHT_NR                            = "COMPARATIVE_MIN_MAX_INSIGHT_NR";
		public static final String CORRELATED_MEASURE_PCT_INSIGHT_NR                         = "CORRELATED_MEASURE_PCT_INSIGHT_NR";
		/**
		 * This key drops WISE from the CRITERIA_WISE_INC_DEC_INSIGHT key above;
		 * CRITERIA_WISE_INC_DEC_INSIGHT plus _NR is not the value held here.
		 */
		public static final String CRITERIA_INC_DEC_INSIGHT_NR                               = "CRITERIA_INC_DEC_INSIGHT_NR";
		public static final String CRITERIA_MIN_MAX_INSIGHT_NR                               = "CRITERIA_MIN_MAX_INSIGHT_NR";
		public static final String CRITERIA_SUM_INSIGHT_NR                                   = "CRITERIA_SUM_INSIGHT_NR";
		/**
		 * CRITERIA_TS_FORECAST_INSIGHT_NR and CRITERIA_TS_SEASONALITY_INSIGHT_NR carry TS where
		 * CRITERIA_FORECAST_INSIGHT and CRITERIA_SEASONALITY_INSIGHT do not.
		 * CRITERIA_TS_OUTLIER_INSIGHT_NR, by contrast, equals CRITERIA_TS_OUTLIER_INSIGHT plus
		 * _NR.
		 */
		public static final String CRITERIA_TS_FORECAST_INSIGHT_NR                           = "CRITERIA_TS_FORECAST_INSIGHT_NR";
		public static final String CRITERIA_TS_OUTLIER_INSIGHT_NR                            = "CRITERIA_TS_OUTLIER_INSIGHT_NR";
		public static final String CRITERIA_TS_SEASONALITY_INSIGHT_NR                        = "CRITERIA_TS_SEASONALITY_INSIGHT_NR";
		/**
		 * CRITERIA_TS_TREND_INSIGHT_NR likewise carries TS while CRITERIA_TREND_INSIGHT does not,
		 * so CRITERIA_TREND_INSIGHT plus _NR yields CRITERIA_TREND_INSIGHT_NR, which no field here
		 * holds.
		 */
		public static final String CRITERIA_TS_TREND_INSIGHT_NR                              = "CRITERIA_TS_TREND_INSIGHT_NR";		
		public static final String DIM_COUNT_INSIGHT_NR                                      = "DIM_COUNT_INSIGHT_NR";
		public static final String DIM_MIN_MAX_INSIGHT_NR                                    = "DIM_MIN_MAX_INSIGHT_NR";
		public static final String DRIVING_COLUMN_CONTRIBUTION_INSIGHT_NR                    = "DRIVING_COLUMN_CONTRIBUTION_INSIGHT_NR";
		public static final String EXPLAIN_DATA_CAT_RANK_INSIGHT_NR                          = "EXPLAIN_DATA_CAT_RANK_INSIGHT_NR";
		public static final String EXPLAIN_DATA_INC_DEC_INSIGHT_NR                           = "EXPLAIN_DATA_INC_DEC_INSIGHT_NR";
		public static final String EXPLAIN_DATA_OUTLIER_INSIGHT_NR                           = "EXPLAIN_DATA_OUTLIER_INSIGHT_NR";
		public static final String EXPLAIN_DATA_STEADY_SHARE_INSIGHT_NR                      = "EXPLAIN_DATA_STEADY_SHARE_INSIGHT_NR";
		public static final String EXPLAIN_DATA_SUM_INSIGHT_NR                               = "EXPLAIN_DATA_SUM_INSIGHT_NR";
		/**
		 * Neither EXPLAIN_DATA_THRESHOLD_FOR_SINGLE_ENUM_INSIGHT_NR nor
		 * EXPLAIN_DATA_TREND_INSIGHT_NR has an unsuffixed key in this class. In the other
		 * direction, EXPLAIN_DATA_PEAK_AND_VALLEY_INSIGHT, EXPLAIN_DATA_TIME_OVER_TIME_INSIGHT and
		 * EXPLAIN_DATA_TIME_SERIES_INSIGHT have no _NR key.
		 */
		public static final String EXPLAIN_DATA_THRESHOLD_FOR_SINGLE_ENUM_INSIGHT_NR         = "EXPLAIN_DATA_THRESHOLD_FOR_SINGLE_ENUM_INSIGHT_NR";
		public static final String EXPLAIN_DATA_TREND_INSIGHT_NR                             = "EXPLAIN_DATA_TREND_INSIGHT_NR";
		public static final String HIGHEST_LOWEST_WF_INSIGHT_NR                              = "HIGHEST_LOWEST_WF_INSIGHT_NR";
		public static final String LARGEST_SINGLE_INC_DEC_INSIGHT_NR                         = "LARGEST_SINGLE_INC_DEC_INSIGHT_NR";
		public static final String LOW_VARIANCE_MULTI_DIM_INSIGHT_NR                         = "LOW_VARIANCE_MULTI_DIM_INSIGHT_NR";
		public static final String LOW_VARIANCE_INSIGHT_NR                                   = "LOW_VARIANCE_INSIGHT_NR";
		public static final String MEA_COUNT_INSIGHT_NR                                      = "MEA_COUNT_INSIGHT_NR";
		public static final String CATEGORY_CORRELATION_INSIGHT_NR                           = "CATEGORY_CORRELATION_INSIGHT_NR";
		public static final String MEASURE_CORRELATION_INSIGHT_NR                            = "MEASURE_CORRELATION_INSIGHT_NR";
		public static final String MEASURE_STD_DEV_INSIGHT_NR                                = "MEASURE_STD_DEV_INSIGHT_NR";
		public static final String MIN_MAX_INSIGHT_NR                                        = "MIN_MAX_INSIGHT_NR";
		public static final String MODE_INSIGHT_NR                                           = "MODE_INSIGHT_NR";
		public static final String PARETO_ANALYSIS_INSIGHT_NR                                = "PARETO_ANALYSIS_INSIGHT_NR";		
		public static final String PEAK_AND_VALLEY_INSIGHT_NR                                = "PEAK_AND_VALLEY_INSIGHT_NR";
		/**
		 * This key reads PEER_CORRELATION, while the insight key above reads
		 * PEER_SPECIFIC_CORRELATION_INSIGHT, so the two do not differ by the _NR suffix alone.
		 */
		public static final String PEER_CORRELATION_INSIGHT_NR                               = "PEER_CORRELATION_INSIGHT_NR";
		/**
		 * PEER_WISE_SEASONALITY_COMPARISON_INSIGHT_NR has no key without the suffix anywhere in
		 * this class.
		 */
		public static final String PEER_WISE_SEASONALITY_COMPARISON_INSIGHT_NR               = "PEER_WISE_SEASONALITY_COMPARISON_INSIGHT_NR";
		public static final String PCT_CHANGE_OVER_TIME_INSIGHT_NR                           = "PCT_CHANGE_OVER_TIME_INSIGHT_NR";
		/**
		 * Both recent-period keys here drop OVER: the insight keys are
		 * PCT_CHANGE_OVER_RECENT_PERIOD_INSIGHT and PCT_CHANGE_OVER_RECENT_TIME_FRAME_INSIGHT, yet
		 * these hold PCT_CHANGE_RECENT_PERIOD_INSIGHT_NR and
		 * PCT_CHANGE_RECENT_TIME_FRAME_INSIGHT_NR. PCT_CHANGE_OVER_TIME_INSIGHT_NR just above does
		 * keep OVER.
		 */
		public static final String PCT_CHANGE_RECENT_PERIOD_INSIGHT_NR                       = "PCT_CHANGE_RECENT_PERIOD_INSIGHT_NR";
		public static final String PCT_CHANGE_RECENT_TIME_FRAME_INSIGHT_NR                   = "PCT_CHANGE_RECENT_TIME_FRAME_INSIGHT_NR";
		public static final String STEADY_SHARE_INSIGHT_NR                                   = "STEADY_SHARE_INSIGHT_NR";
		public static final String SUM_INSIGHT_NR                                            = "SUM_INSIGHT_NR";
		public static final String SKEWNESS_INSIGHT_NR                                       = "SKEWNESS_INSIGHT_NR";
		public static final String THRESHOLD_AVG_PCT_CHANGE_INSIGHT_NR                       = "THRESHOLD_AVG_PCT_CHANGE_INSIGHT_NR";
		public static final String THRESHOLD_FOR_MULTI_DIM_ONE_DATE_ONE_ENUM_INSIGHT_NR      = "THRESHOLD_FOR_MULTI_DIM_ONE_DATE_ONE_ENUM_INSIGHT_NR";
		public static final String THRESHOLD_FOR_MULTI_DIM_TWO_ENUM_INSIGHT_NR               = "THRESHOLD_FOR_MULTI_DIM_TWO_ENUM_INSIGHT_NR";
		public static final String THRESHOLD_FOR_SINGLE_DIM_DATE_INSIGHT_NR                  = "THRESHOLD_FOR_SINGLE_DIM_DATE_INSIGHT_NR";
		/**
		 * The only streak key among the _NR fields is this
		 * MAX_STREAK_THRESHOLD_FOR_SINGLE_DATE_DIM_INSIGHT_NR, whose text shares no simple suffix
		 * rule with THRESHOLD_STREAK_INSIGHT above.
		 */
		public static final String MAX_STREAK_THRESHOLD_FOR_SINGLE_DATE_DIM_INSIGHT_NR       = "MAX_STREAK_THRESHOLD_FOR_SINGLE_DATE_DIM_INSIGHT_NR";		
		public static final String THRESHOLD_FOR_SINGLE_DIM_ENUM_INSIGHT_NR                  = "THRESHOLD_FOR_SINGLE_DIM_ENUM_INSIGHT_NR";
		public static final String TIME_OVER_TIME_INSIGHT_NR                                 = "TIME_OVER_TIME_INSIGHT_NR";
		/**
		 * The four TIME_SERIES_ keys here prefix TIME_SERIES_ where the insight keys
		 * FORECAST_INSIGHT, SEASONALITY_INSIGHT and TREND_INSIGHT do not, and OUTLIERS is plural
		 * where TIME_SERIES_OUTLIER_INSIGHT is singular. None of FORECAST_INSIGHT_NR,
		 * SEASONALITY_INSIGHT_NR or TREND_INSIGHT_NR exists here.
		 */
		public static final String TIME_SERIES_FORECAST_INSIGHT_NR                           = "TIME_SERIES_FORECAST_INSIGHT_NR";
		public static final String TIME_SERIES_OUTLIERS_INSIGHT_NR                           = "TIME_SERIES_OUTLIERS_INSIGHT_NR";
		public static final String TIME_SERIES_SEASONALITY_INSIGHT_NR                        = "TIME_SERIES_SEASONALITY_INSIGHT_NR";
		public static final String TIME_SERIES_TREND_INSIGHT_NR                              = "TIME_SERIES_TREND_INSIGHT_NR";
		public static final String YEAR_OVER_YEAR_INSIGHT_NR                                 = "YEAR_OVER_YEAR_INSIGHT_NR";
		public static final String AVERAGE_CHANGE_OF_KEY_INF_INSIGHT_NR                      = "AVERAGE_CHANGE_OF_KEY_INF_INSIGHT_NR";
		/**
		 * The literal is set off by a tab instead of spaces, but its text still equals the field
		 * name.
		 */
		public static final String AVERAGE_CHANGE_OVER_STD_DEV_KEY_INF_INSIGHT_NR            =	"AVERAGE_CHANGE_OVER_STD_DEV_KEY_INF_INSIGHT_NR";
		public static final String CAUSAL_VALUE_KEY_INF_INSIGHT_NR                           = "CAUSAL_VALUE_KEY_INF_INSIGHT_NR";
		public static final String CHANGE_IN_COUNT_OVER_PREVIOUS_DATE_KEY_INF_INSIGHT_NR     = "CHANGE_IN_COUNT_OVER_PREVIOUS_DATE_KEY_INF_INSIGHT_NR";
		public static final String GROWTH_ANOMALY_KEY_INF_INSIGHT_NR                         = "GROWTH_ANOMALY_KEY_INF_INSIGHT_NR";
		public static final String CHANGE_OVER_PREVIOUS_DATE_KEY_INF_INSIGHT_NR              = "CHANGE_OVER_PREVIOUS_DATE_KEY_INF_INSIGHT_NR";
		public static final String KEY_INFLUENCER_INSIGHT_NR                                 = "KEY_INFLUENCER_INSIGHT_NR";
		public static final String MEASURE_GROWTH_ANOMALY_KEY_INF_INSIGHT_NR                 = "MEASURE_GROWTH_ANOMALY_KEY_INF_INSIGHT_NR";
		public static final String OUTLIER_DRILL_DOWN_KEY_INF_INSIGHT_NR                     = "OUTLIER_DRILL_DOWN_KEY_INF_INSIGHT_NR";	
		public static final String TOP_BOT_CONTRIBUTORS_KEY_INF_INSIGHT_NR                   = "TOP_BOT_CONTRIBUTORS_KEY_INF_INSIGHT_NR";
		public static final String KEY_INF_CONTRIBUTION_INSIGHT_NR                           = "KEY_INF_CONTRIBUTION_INSIGHT_NR";
		public static final String KEY_INF_COUNT_INSIGHT_NR                                  = "KEY_INF_COUNT_INSIGHT_NR";
		public static final String KEY_INF_GROWTH_INSIGHT_NR                                 = "KEY_INF_GROWTH_INSIGHT_NR";
		/**
		 * DRIVING_COLUMN_GROWTH_INSIGHT_NR, DRIVING_COLUMN_COUNT_INSIGHT_NR,
		 * PCT_CHANGE_OVER_AVG_INSIGHT_NR and ZERO_COUNT_FILTER_INSIGHT_NR have no key without the
		 * suffix in this class; only DRIVING_COLUMN_CONTRIBUTION_INSIGHT has a counterpart among
		 * the driving-column keys.
		 */
		public static final String DRIVING_COLUMN_GROWTH_INSIGHT_NR                          = "DRIVING_COLUMN_GROWTH_INSIGHT_NR";
		public static final String DRIVING_COLUMN_COUNT_INSIGHT_NR                           = "DRIVING_COLUMN_COUNT_INSIGHT_NR";
		public static final String PCT_CHANGE_OVER_AVG_INSIGHT_NR                            = "PCT_CHANGE_OVER_AVG_INSIGHT_NR";
		public static final String ZERO_COUNT_FILTER_INSIGHT_NR                              = "ZERO_COUNT_FILTER_INSIGHT_NR";
		// DATAPULL
	
		public final static String POPULATE_DATA_API                                                           = "POPULATE DATA API";
		/**
		 * The data-pull labels mix two forms. POPULATE_DATA_API holds the spaced POPULATE DATA
		 * API, while this field and DIAGNOSTIC_DATAPAIR_QUERYING_API hold values equal to their
		 * names. From CORRELATION_API down to REGRESSION_API each value is spaced again and ends
		 * in " API".
		 */
		public final static String POPULATE_DIAGNOSTIC_DATA_API                                                = "POPULATE_DIAGNOSTIC_DATA_API";
		public static final String DIAGNOSTIC_DATAPAIR_QUERYING_API                                            = "DIAGNOSTIC_DATAPAIR_QUERYING_API";		
		public final static String CORRELATION_API                                                             = "CORRELATION API";
		public final static String DATE_TREND_API                                                              = "DATE TREND API";
		public final static String SUM_API                                                                     = "SUM API";
		public final static String AVERAGE_API                                                                 = "AVERAGE API";
		public final static String CONCENTRATION_API                                                           = "CONCENTRATION API";
		public final static String DISTINCT_COUNT_API                                                          = "DISTINCT COUNT API";
		public final static String COUNT_API                                                                   = "COUNT API";
		public final static String PEAK_AND_VALLEY_API                                                         = "PEAK AND VALLEY API";
		public final static String COVARIANCE_API                                                              = "COVARIANCE API";
		public final static String THRESHOLD_API                                                               = "THRESHOLD API";
		/**
		 * The value leaves out GROWTH, giving TIME OVER TIME API. That text starts with TIME OVER
		 * TIME, the value of TIME_OVER_TIME further down, just as PEAK AND VALLEY API starts with
		 * the value of PEAK_AND_VALLEY. A startsWith test would therefore match the API label and
		 * the algorithm label together.
		 */
		public final static String TIME_OVER_TIME_GROWTH_API                                                   = "TIME OVER TIME API";
		public final static String STANDARD_DEVIATION_API                                                      = "STANDARD DEVIATION API";
		public final static String MODE_API                                                                    = "MODE API";
		public final static String TREND_API                                                                   = "TREND API";
		public final static String OUTLIER_API                                                                 = "OUTLIER API";
		public final static String SEASONALITY_API                                                             = "SEASONALITY API";
		public final static String FORECAST_API                                                                = "FORECAST API";
		public final static String GROWTH_API                                                                  = "GROWTH API";
		public final static String DATE_RANGE_API                                                              = "DATE RANGE API";
		public final static String CATEGORY_DATA_API                                                           = "CATEGORY DATA API";
		public final static String SKEWNESS_API                                                                = "SKEWNESS API";
		public final static String REGRESSION_API                                                              = "REGRESSION API";

		// INSIGHT META PROCESSOR
		public final static String PREPROCESSING_DIMENSION                                                     = "PREPROCESSING DIMENSION";
		/**
		 * This label and PREPROCESSING_DIMENSION above are spaced copies of their names, but
		 * PROCESSING_BEST_DRILL_DOWN_DIM below holds text ending in DIMENSION where its name ends
		 * in DIM. That value has to be read from the field, not derived from the name.
		 */
		public final static String PREPROCESSING_MEASURE                                                       = "PREPROCESSING MEASURE";
		public final static String PROCESSING_BEST_DRILL_DOWN_DIM                                              = "PROCESSING BEST DRILL DOWN DIMENSION";

		// INSIGHT ANALYTICS
		public final static String MODULES                                                                     = "MODULES";
		/**
		 * ALGORITHMS, API, META_PREPROCESSORS, NARRATORS and PYTHON_PROCESS, with MODULES above,
		 * again hold values equal to their names. API is also the ending of every spaced data-pull
		 * label, so endsWith("API") would match SUM API and this key alike.
		 */
		public final static String ALGORITHMS                                                                  = "ALGORITHMS";
		public final static String API                                                                         = "API";
		public final static String META_PREPROCESSORS                                                          = "META_PREPROCESSORS";
		public final static String NARRATORS                                                                   = "NARRATORS";
		public final static String PYTHON_PROCESS                                                              = "PYTHON_PROCESS";
		/**
		 * KDA_COLUMNS is distinct from the KDA_DIM_COLUMNS, KDA_MEA_AS_DIM_COLUMNS and
		 * KDA_MEA_COLUMNS keys further down, though all four start with KDA_ and end with COLUMNS.
		 */
		public final static String KDA_COLUMNS                                                                 = "KDA_COLUMNS";

		/**
		 * This value keeps the underscores of its name, while EXPLAIN_BY_ENGINE holds EXPLAINBY
		 * ENGINE, so the two texts share only the leading EXPLAIN.
		 */
		public final static String EXPLAIN_BY_COLUMN_MODE                                                      = "EXPLAIN_BY_COLUMN_MODE";
		
		/**
		 * DATA_SIZE_ROWS and DATA_SIZE_COLUMNS are only key names; the class sets no unit or limit
		 * for what is stored under them.
		 */
		public final static String DATA_SIZE_ROWS                                                              = "DATA_SIZE_ROWS";
		public final static String DATA_SIZE_COLUMNS                                                           = "DATA_SIZE_COLUMNS";
		public final static String KEY_DRIVERS                                                                 = "KEY_DRIVERS";
		/**
		 * REPORT_DIMENSIONS, REPORT_MEASURES and REPORT_CRITERIA are separate from DIMENSIONS,
		 * MEASURES and CRITERIA near the top. Each REPORT_ value ends with one of those shorter
		 * keys, so only exact comparison keeps the pairs apart.
		 */
		public final static String REPORT_DIMENSIONS                                                           = "REPORT_DIMENSIONS";
		public final static String REPORT_MEASURES                                                             = "REPORT_MEASURES";
		public final static String REPORT_CRITERIA                                                             = "REPORT_CRITERIA";
		public final static String KDA_DIM_COLUMNS                                                             = "KDA_DIM_COLUMNS";
		/**
		 * KDA_MEA_AS_DIM_COLUMNS and KDA_MEA_COLUMNS both start with KDA_MEA_, so a prefix test on
		 * KDA_MEA_ cannot tell them apart.
		 */
		public final static String KDA_MEA_AS_DIM_COLUMNS                                                      = "KDA_MEA_AS_DIM_COLUMNS";
		public final static String KDA_MEA_COLUMNS                                                             = "KDA_MEA_COLUMNS";
		/**
		 * CATEGORY is the opening text of CATEGORY_CORRELATION_INSIGHT and
		 * CATEGORY_CORRELATION_INSIGHT_NR as well as of the spaced CATEGORY labels below, so it
		 * identifies this key only under exact comparison.
		 */
		public final static String CATEGORY                                                                    = "CATEGORY";
		// WHAT WHY
		
		public final static String WHAT_REQ_ID                                                                   = "WHAT_REQ_ID";
		/**
		 * WHAT_REQ_ID, WHY_REQ_ID, PYTHON_REQ_ID and INSIGHTS_REQ_ID name entry keys, not ID
		 * values. They differ from the two-character prefix strings below, which are the text an
		 * ID itself may start with.
		 */
		public final static String WHY_REQ_ID                                                                   = "WHY_REQ_ID";
		public final static String PYTHON_REQ_ID                                                                = "PYTHON_REQ_ID";
		public static final String INSIGHTS_REQ_ID                                                               = "INSIGHTS_REQ_ID";		
		/**
		 * IP_ADDRESS, HOSTNAME and PROCESS_ID are key names only; no address, host or process
		 * value is stored in this class.
		 */
		public final static String IP_ADDRESS                                                                   = "IP_ADDRESS";
		public final static String HOSTNAME                                                                     = "HOSTNAME";
		public final static String PROCESS_ID                                                                   = "PROCESS_ID";
		/**
		 * DATA_FETCH_TIME and DATA_FETCH_MODE share the DATA_FETCH_ prefix, and DATA_FETCH_MODE,
		 * like REQUEST_MODE and EXPLAIN_BY_COLUMN_MODE, ends with MODE, the full value of the MODE
		 * label further down.
		 */
		public final static String DATA_FETCH_TIME                                                              = "DATA_FETCH_TIME";
		public final static String DATA_FETCH_MODE                                                              = "DATA_FETCH_MODE";
		public final static String PYTHON_STATS                                                                 = "PYTHON_STATS";
		//REQ ID'S
		public final static String DIAGNOSTIC_WHAT_REQ_ID_PREFIX										        = "WT";
		/**
		 * DIAGNOSTIC_WHAT_REQ_ID_PREFIX above, this field and PYTHON_REQ_ID_PREFIX below are three
		 * distinct two-character strings. A string can therefore start with at most one of them,
		 * and its first two characters are enough to tell which.
		 */
		public final static String DIAGNOSTIC_WHY_REQ_ID_PREFIX										            = "WY";
		/**
		 * PYTHON_REQ_ID_PREFIX differs from the PYTHON_REQ_ID key above: that field names where an
		 * ID is stored, while this one holds a two-character value an ID may begin with.
		 */
		public final static String PYTHON_REQ_ID_PREFIX										                    = "PH";
		
		//P-STATUS
		public final static String PYTHON_REQ_STATUS_SUCCESS 													= "SUCCESS";
		/**
		 * SUCCESS above, with BAD_REQUEST, FAILED and TIMEOUT here, are four distinct upper-case
		 * values. Java's switch on strings and String.equals both match exactly, so lower-case
		 * success would match none of them.
		 */
		public final static String PYTHON_REQ_STATUS_BAD_REQUEST												= "BAD_REQUEST";
		public final static String PYTHON_REQ_STATUS_FAILED														= "FAILED";
		public final static String PYTHON_REQ_STATUS_TIMEOUT													= "TIMEOUT";	
		/**
		 * From META_PROCESSING to DATA_POPULATION the values are eleven spaced stage labels, not
		 * status values like the four just above. META PROCESSING also differs from INSIGHT META
		 * PREPROCESSOR near the top.
		 */
		public final static String META_PROCESSING                                                              = "META PROCESSING";
		public final static String HANDLING_MISSING_DATA                                                        = "HANDLING MISSING DATA";
		public final static String ENCODING_DATA                                                                = "ENCODING DATA";
		public final static String PREPROCESSING_DATA                                                           = "PREPROCESSING DATA";
		public final static String SCALING_NUMERICAL_COLUMNS                                                    = "SCALING NUMERICAL COLUMNS";
		/**
		 * CORRELATION MATRIX CONSTRUCTION starts with CORRELATION, the same word that opens the
		 * CORRELATION API label and the CORRELATION pieces of other labels, so only whole-string
		 * comparison selects this stage.
		 */
		public final static String CORRELATION_MATRIX_CONSTRUCTION                                              = "CORRELATION MATRIX CONSTRUCTION";
		public final static String CAUSAL_GRAPH_CONSTRUCTION                                                    = "CAUSAL GRAPH CONSTRUCTION";
		public final static String CAUSAL_FACTORS_IDENTIFICATION                                                = "CAUSAL FACTORS IDENTIFICATION";
		/**
		 * DATA PROVIDER, VISUALIZATION ENGINE and DATA POPULATION close the stage labels. DATA
		 * POPULATION differs from POPULATE DATA API in word order, so neither text can be built
		 * from the other.
		 */
		public final static String DATA_PROVIDER                                                                = "DATA PROVIDER";
		public final static String VISUALIZATION_ENGINE                                                         = "VISUALIZATION ENGINE";
		public final static String DATA_POPULATION                                                              = "DATA POPULATION";
		// Algorithms
		public final static String AVERAGE_OVER_PERIOD                                                         = "AVERAGE OVER PERIOD";
		/**
		 * The algorithm labels from AVERAGE_OVER_PERIOD to KDA_MISSING_KEY_DRIVER mostly replace
		 * each underscore of the name with a space, but not always. EXP_DATA_SUM gives EXP DATA -
		 * SUM with a spaced dash, and WINDOW_FUN_INCLINE_DECLINE gives text that spells out
		 * FUNCTION.
		 */
		public final static String MEASURE_PROPORTIONALITY                                                     = "MEASURE PROPORTIONALITY";
		/**
		 * These CRITERIA labels begin with the word CRITERIA followed by a space, so they never
		 * equal the underscored CRITERIA key near the top, though that key's text is their prefix.
		 */
		public final static String CRITERIA_OUTLIER                                                            = "CRITERIA OUTLIER";
		public final static String CRITERIA_TREND                                                              = "CRITERIA TREND";
		public final static String CRITERIA_FORECAST                                                           = "CRITERIA FORECAST";
		public final static String CRITERIA_SEASONALITY                                                        = "CRITERIA SEASONALITY";
		public final static String CRITERIA_INCLINE_DECLINE                                                    = "CRITERIA INCLINE DECLINE";
		public final static String DIMENSION_COUNT                                                             = "DIMENSION COUNT";
		public final static String DIMENSION_MIN_MAX                                                           = "DIMENSION MIN MAX";
		/**
		 * The value reads WINDOW FUNCTION INCLINE DECLINE where the name reads WINDOW_FUN, so the
		 * label cannot be derived from the field name.
		 */
		public final static String WINDOW_FUN_INCLINE_DECLINE                                                  = "WINDOW FUNCTION INCLINE DECLINE";
		public final static String LARGEST_INCLINE_DECLINE                                                     = "LARGEST INCLINE DECLINE";
		public final static String VARIANCE                                                                    = "VARIANCE";
		public final static String VARIANCE_MULTI_DIMENSION                                                    = "VARIANCE MULTI DIMENSION";
		public final static String MEASURE_COUNT                                                               = "MEASURE COUNT";
		public final static String CATEGORY_CORRELATION                                                        = "CATEGORY CORRELATION";
		public final static String MEASURE_CORRELATION                                                         = "MEASURE CORRELATION";
		public final static String STANDARD_DEVIATION                                                          = "STANDARD DEVIATION";
		public final static String DISTRIBUTION_RANGE                                                          = "DISTRIBUTION RANGE";
		/**
		 * MODE holds just MODE, which is also the ending of REQUEST_MODE, DATA_FETCH_MODE and
		 * EXPLAIN_BY_COLUMN_MODE, so an endsWith test on it would match all four.
		 */
		public final static String MODE                                                                        = "MODE";
		public final static String PARETO_ANALYSIS                                                             = "PARETO ANALYSIS";
		public final static String PEAK_AND_VALLEY                                                             = "PEAK AND VALLEY";
		public final static String OVERALL_PERIOD_CHANGE                                                       = "OVERALL PERIOD CHANGE";
		public final static String RECENT_PERIOD_CHANGE                                                        = "RECENT PERIOD CHANGE";
		public final static String CRITERIA_SUM                                                                = "CRITERIA SUM";
		public final static String CRITERIA_MIN_MAX                                                            = "CRITERIA MIN MAX";
		public final static String SKEWNESS                                                                    = "SKEWNESS";
		public final static String STEADY_SHARE                                                                = "STEADY SHARE";
		/**
		 * SUM, like TREND, FORECAST, SEASONALITY and OUTLIER below, has no underscore, so its
		 * value equals its name. SUM also begins SUM API, so only exact comparison separates the
		 * two.
		 */
		public final static String SUM                                                                         = "SUM";
		/**
		 * DATE ENUM THRESHOLD, TWO ENUM THRESHOLD and the later EXP DATA - ENUM THRESHOLD all end
		 * with ENUM THRESHOLD, the value of ENUM_THRESHOLD. An endsWith check on it would match
		 * all four labels.
		 */
		public final static String DATE_ENUM_THRESHOLD                                                         = "DATE ENUM THRESHOLD";
		public final static String TWO_ENUM_THRESHOLD                                                          = "TWO ENUM THRESHOLD";
		public final static String DATE_THRESHOLD                                                              = "DATE THRESHOLD";
		public final static String ENUM_THRESHOLD                                                              = "ENUM THRESHOLD";
		public final static String TIME_OVER_TIME                                                              = "TIME OVER TIME";
		public final static String TREND                                                                       = "TREND";
		public final static String FORECAST                                                                    = "FORECAST";
		public final static String SEASONALITY                                                                 = "SEASONALITY";
		public final static String OUTLIER                                                                     = "OUTLIER";
		public final static String YEAR_OVER_YEAR                                                              = "YEAR OVER YEAR";
		/**
		 * The three CATEGORY labels share the CATEGORY prefix with the earlier CATEGORY
		 * CORRELATION label and the CATEGORY key, and differ only in the words that follow it.
		 */
		public final static String CATEGORY_INCLINE_DECLINE                                                    = "CATEGORY INCLINE DECLINE";
		public final static String CATEGORY_RECENT_PERIOD_TREND                                                = "CATEGORY RECENT PERIOD TREND";
		public final static String CATEGORY_OVERALL_PERIOD_TREND                                               = "CATEGORY OVERALL PERIOD TREND";
		public final static String EXP_DATA_ENUM_THRESHOLD                                                     = "EXP DATA - ENUM THRESHOLD";
		/**
		 * The field name reads EXP_DAT, yet the value uses the same EXP DATA - opening as its
		 * neighbours, so it sorts and prefix-matches with the other EXP DATA labels.
		 */
		public final static String EXP_DAT_AVERAGE_CHANGE_THRESHOLD                                            = "EXP DATA - AVERAGE CHANGE THRESHOLD";
		public final static String EXP_DATA_PEER_CORRELATION                                                   = "EXP DATA - PEER CORRELATION";
		/**
		 * The value ends with a space after SEASONALITY. String.equals matches it only with that
		 * space, so code should use this field rather than retype the label.
		 */
		public final static String EXP_DATA_PEER_SEASONALITY                                                   = "EXP DATA - PEER SEASONALITY ";
		public final static String EXP_DATA_TREND                                                              = "EXP DATA - TREND";
		public final static String EXP_DATA_TIME_OVER_TIME                                                     = "EXP DATA - TIME OVER TIME";
		public final static String EXP_DATA_SUM                                                                = "EXP DATA - SUM";
		public final static String EXP_DATA_STEADY_SHARE                                                       = "EXP DATA - STEADY SHARE";
		public final static String EXP_DATA_OVERALL_PERIOD_CHANGE                                              = "EXP DATA - OVERALL PERIOD CHANGE";
		public final static String EXP_DATA_RECENT_PERIOD_CHANGE                                               = "EXP DATA - RECENT PERIOD CHANGE";
		public final static String EXP_DATA_PEAK_AND_VALLEY                                                    = "EXP DATA - PEAK AND VALLEY";
		/**
		 * Removing the leading EXP DATA - and its space gives the value of a plain algorithm label
		 * for some fields, such as OUTLIER or LARGEST INCLINE DECLINE. It does not for others:
		 * CATEGORY RANK has no plain label here, and PEER SEASONALITY keeps a trailing space.
		 */
		public final static String EXP_DATA_OUTLIER                                                            = "EXP DATA - OUTLIER";
		public final static String EXP_DATA_LARGEST_INCLINE_DECLINE                                            = "EXP DATA - LARGEST INCLINE DECLINE";
		public final static String EXP_DATA_CATEGORY_RANK                                                      = "EXP DATA - CATEGORY RANK";
		public final static String EXP_DATA_DRIVING_COLUMN_CONTRIBUTION                                        = "EXP DATA - DRIVING COLUMN CONTRIBUTION";
		public final static String EXP_DATA_COMPARATIVE_MIN_MAX                                                = "EXP DATA - COMPARATIVE MIN MAX";
		/**
		 * The KDA labels use the KDA - opening with a spaced dash. This one keeps AVG and STD DEV
		 * as in its name, while the CHANGE OVER PREV DATE names below hold PREVIOUS spelled out.
		 */
		public final static String KDA_AVG_CHANGE_OVER_STD_DEV                                                 = "KDA - AVG CHANGE OVER STD DEV";
		/**
		 * The value spells PREVIOUS in full where the field name has PREV, so the label must come
		 * from this field, not from the name.
		 */
		public final static String KDA_CHANGE_IN_COUNT_OVER_PREV_DATE                                          = "KDA - CHANGE IN COUNT OVER PREVIOUS DATE";
		public final static String KDA_OUTLIER                                                                 = "KDA - OUTLIER";
		public final static String KDA_GROWTH_ANOMALY                                                          = "KDA - GROWTH ANOMALY";
		public final static String KDA_CHANGE_OVER_PREV_DATE                                                   = "KDA - CHANGE OVER PREVIOUS DATE";
		public final static String KDA_MEASURE_GROWTH_ANOMALY                                                  = "KDA - MEASURE GROWTH ANOMALY";
		/**
		 * KDA - TOP CONTRIBUTORS is the only KDA label with a TOP wording, and it differs from the
		 * TOP_BOT_CONTRIBUTORS_KEY_INF_INSIGHT key, whose value keeps underscores and a BOT part.
		 */
		public final static String KDA_TOP_CONTRIBUTORS                                                        = "KDA - TOP CONTRIBUTORS";
		/**
		 * The label holds MISSING KEY DRIVER in the singular with spaces, so it never equals the
		 * KEY_DRIVERS key, which is plural and underscored.
		 */
		public final static String KDA_MISSING_KEY_DRIVER                                                      = "KDA - MISSING KEY DRIVER";
		
}
