/*
 * Lists the insight flow's error codes as shared static InsightErrorCode constants numbered 900 to
 * 924 with no gaps. Each has a name matching its field and a short message. Every constant is a
 * single object reused wherever that error is raised. A new code needs a number not used here or
 * in the 700 range of the diagnostic codes.
 */
package com.zoho.nlp.insights.exception;

/**
 * CustomizedExceptions used for insight flow.
 * 
 *
 */
public class InsightExceptions {
	/**
	 * 900 and 906 split preprocessing failures between the meta and the insight data.
	 */
	public static final InsightErrorCode INSIGHTS_META_PREPROCESSING_EXCEPTION = new InsightErrorCode(900,"INSIGHTS_META_PREPROCESSING_EXCEPTION","Exception occurred while Preprocessing Meta"); 
	/**
	 * 901 to 904 cover the SQLite stages in the order they are used: table creation, row
	 * insertion, query execution, then a missing connection.
	 */
	public static final InsightErrorCode INSIGHTS_SQLITECREATETABLE_EXCEPTION = new InsightErrorCode(901,"INSIGHTS_SQLITECREATETABLE_EXCEPTION","Exception occurred while creating SQLite table"); 
	public static final InsightErrorCode INSIGHTS_SQLITEINSERTTABLE_EXCEPTION = new InsightErrorCode(902,"INSIGHTS_SQLITEINSERTTABLE_EXCEPTION","Exception occurred while inserting data into SQLite table"); 
	public static final InsightErrorCode INSIGHTS_SQLITEEXECUTION_EXCEPTION = new InsightErrorCode(903,"INSIGHTS_SQLITEEXECUTION_EXCEPTION","Exception occurred while generating insights using SQLite"); 
	/**
	 * Unlike its neighbours, this message describes a precondition that was not met, a null
	 * connection, rather than a failure during work.
	 */
	public static final InsightErrorCode INSIGHTS_SQLITECONNECTION_EXCEPTION = new InsightErrorCode(904,"INSIGHTS_SQLITECONNECTION_EXCEPTION","SQLiteConnection is null so insights can't be generated"); 
	/**
	 * 905 is the broad code for insight generation, 911 the one for a single insight and 923 the
	 * one for the engine. The narrower codes cover named stages.
	 */
	public static final InsightErrorCode INSIGHTS_EXECUTION_EXCEPTION = new InsightErrorCode(905,"INSIGHTS_EXECUTION_EXCEPTION","Exception occurred while generating insights"); 
	public static final InsightErrorCode INSIGHTS_DATA_PREPROCESSING_EXCEPTION = new InsightErrorCode(906,"INSIGHTS_DATA_PREPROCESSING_EXCEPTION","Exception occurred while Preprocessing Insight data");
	public static final InsightErrorCode INSIGHTS_PARENT_CHILD_GEN_EXCEPTION = new InsightErrorCode(907,"INSIGHTS_PARENT_CHILD_GEN_EXCEPTION","Exception occurred while generating Parent Child Insights");
	/**
	 * The message gives missing permission only as a possible cause, so this code alone does not
	 * prove a permission failure.
	 */
	public static final InsightErrorCode INSIGHTS_META_NOT_FOUND_EXCEPTION = new InsightErrorCode(908,"INSIGHTS_META_NOT_FOUND_EXCEPTION","Meta not found. Possible Error: Permission not available");
	public static final InsightErrorCode INSIGHTS_DATA_EXCEPTION = new InsightErrorCode(909, "INSIGHTS_DATA_EXCEPTION","Exception occurred while processing user data");
	/**
	 * 910 is for too much input, while 921 and 922 cover no input at all and too little input.
	 */
	public static final InsightErrorCode INSIGHTS_EXCEED_MAXDATA = new InsightErrorCode(910, "INSIGHTS_EXCEED_MAXDATA","Data exceeds maximum limit");
	public static final InsightErrorCode INSIGHT_FAILED = new InsightErrorCode(911,"INSIGHT_FAILED","Exception occurred while Processing the insight");
	public static final InsightErrorCode INSIGHT_ILLEGAL_ARGUMENTS_PASSED = new InsightErrorCode(912,"INSIGHT_ILLEGAL_ARGUMENTS_PASSED","Illegal arguments were passed during analysis"); 
	public static final InsightErrorCode INSIGHT_NARRATION_EXCEPTION =new InsightErrorCode(913,"INSIGHT_NARRATION_EXCEPTION","Exception in Insight Narration");
	/**
	 * 914 marks a run that produced no insights, as opposed to the failure codes around it.
	 */
	public static final InsightErrorCode INSIGHT_ZERO_OUTPUT_EXCEPTION = new InsightErrorCode(914,"INSIGHT_ZERO_OUTPUT_EXCEPTION", "No Insights are generated for this query");
	public static final InsightErrorCode INSIGHT_TEMPLATE_NOT_FOUND_EXCEPTION = new InsightErrorCode(915,"INSIGHT_TEMPLATE_NOT_FOUND_EXCEPTION", "Template not found");
	public static final InsightErrorCode INSIGHT_AGG_FORMULA_NOT_APPLICABLE=new InsightErrorCode(916,"INSIGHT_AGG_FORMULA_NOT_APPLICABLE", "Operations are not applicable over this column");
	public static final InsightErrorCode INSIGHT_VISUALIZATION_EXCEPTION=new InsightErrorCode(917,"INSIGHT_VISUALIZATION_EXCEPTION", "Insight Visualization conversion exception");
	public static final InsightErrorCode INSIGHT_FORECAST_API_NOT_FOUND=new InsightErrorCode(918, "INSIGHT_FORECAST_API_NOT_FOUND", "Exception while finding appropriate Forecast API");
	/**
	 * The message sets a limit of one measure or dimension.
	 */
	public static final InsightErrorCode INSIGHT_SPECIAL_META_EXCEPTION = new InsightErrorCode(919, "INSIGHT_SPECIAL_META_EXCEPTION","Cannot add more than 1 measure/ dimension");
	public static final InsightErrorCode INSIGHT_DATE_PARSE_EXCEPTION = new InsightErrorCode(920, "INSIGHT_DATE_PARSE_EXCEPTION","Error while handling dates");
	public static final InsightErrorCode INSIGHTS_NO_DATA_EXCEPTION=new InsightErrorCode(921, "INSIGHTS_NO_DATA_EXCEPTION","User data not received");
	public static final InsightErrorCode INSIGHTS_DATA_INSUFFICIENT_EXCEPTION=new InsightErrorCode(922, "INSIGHTS_DATA_INSUFFICIENT_EXCEPTION","insufficient data");
	public static final InsightErrorCode INSIGHT_ENGINE_EXCEPTION = new InsightErrorCode(923,"INSIGHT_ENGINE_EXCEPTION","Exception occurred in InsightsEngine");
	/**
	 * 924, the highest code, is for a request with no measures available.
	 */
	public static final InsightErrorCode NO_MEASURES_AVL_EXCEPTION = new InsightErrorCode(924,"NO_MEASURES_AVL_EXCEPTION","No measures available");
}
