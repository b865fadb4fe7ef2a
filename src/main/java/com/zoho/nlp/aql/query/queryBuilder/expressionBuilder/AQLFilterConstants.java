/*
 * Integer codes and operator strings for describing filters: filter kinds, filter categories,
 * comparison operators each paired with its operator text, date-part filter codes, and a table
 * mapping date parts to AQLDataConstants values.
 */
package com.zoho.nlp.aql.query.queryBuilder.expressionBuilder;

import com.zoho.nlp.aql.query.queryBuilder.AQLDataConstants;

public interface AQLFilterConstants {

	/**
	 * Values restart at 1 in each group, so a code means nothing without knowing its group:
	 * FILTER_AV, DIM_FILTER and FOP_EQUAL are all 1.
	 */
	public static final int FILTER_AV = 1;
	public static final int FILTER_RANGES = 2;
	public static final int FILTER_TB_COUNT = 3;
	public static final int FILTER_TB_PERCENT = 4;
	public static final int FILTER_RELATIVE = 5;
	
	public static final int FILTER_CONTAINS = 6;
	public static final int FILTER_STARTS_WITH = 7;
	public static final int FILTER_ENDS_WITH = 8;
	public static final int FILTER_FORMATTED_EQUALS = 9;
	
	public static final int DIM_FILTER = 1;
	public static final int DIM_TOP_BY_FILTER = 2;
	public static final int MEA_TOP_BY_FILTER = 3;
	
	public static final int DIM_TOP_FILTER = 4;
	public static final int MEA_FILTER = 5;
	public static final int MEA_TOP_FILTER = 6;
	
	public static final int FOP_EQUAL = 1;
	public static final int FOP_NOT_EQUAL = 2;
	public static final int FOP_BETWEEN = 3;
	public static final int FOP_NOT_BETWEEN = 4;
	public static final int FOP_GREATER = 5;
	public static final int FOP_GREATER_EQUAL = 6;
	public static final int FOP_LESSER = 7;
	public static final int FOP_LESSER_EQUAL = 8;
	public static final int FOP_IN = 9;
	public static final int FOP_NOT_IN = 10;
	
	/**
	 * Each operator string is padded with spaces on both sides so it can be placed straight
	 * between two operands.
	 */
	public static final String FOP_EQUAL_STR = " = ";
	public static final String FOP_NOT_EQUAL_STR = " != ";
	public static final String FOP_BETWEEN_STR = " between ";
	public static final String FOP_NOT_BETWEEN_STR = " not between ";
	public static final String FOP_GREATER_STR = " > ";
	public static final String FOP_GREATER_EQUAL_STR = " >= ";
	public static final String FOP_LESSER_STR = " < ";
	public static final String FOP_LESSER_EQUAL_STR = " <= ";
	public static final String FOP_IN_STR = " IN ";
	public static final String FOP_NOT_IN_STR = " NOT IN ";
	
	/**
	 * The eleven codes run from 100 to 110 in the same order as the columns of
	 * ZR_FILTER_DT_OPCODES and the names in FILTER_DT_OPNAMES.
	 */
	public static final int FILTER_YEAR 			= 100;
	public static final int FILTER_MONTH 			= 101;
	public static final int FILTER_WEEKDAY 			= 102;
	public static final int FILTER_DAY 				= 103;
	public static final int FILTER_HOUR 			= 104;
	public static final int FILTER_DATE 			= 105;
	public static final int FILTER_TIMESTAMP 		= 106;
	public static final int FILTER_DATETIME_RANGES 	= 107;
	public static final int FILTER_QUARTER			= 108;
	public static final int FILTER_WEEK 			= 109;
	public static final int FILTER_REL_YEAR 		= 110;
	
	/**
	 * Derived from String.hashCode of the matching *_STR texts; the Java specification fixes that
	 * result, so the values are the same on every run.
	 */
	public static final int FILTER_DT_ABS_FUNC = "ABS".hashCode();
	public static final int FILTER_DT_REL_FUNC = "REL".hashCode();
	public static final int FILTER_DT_NAMED_FUNC = "PF".hashCode();
	
	public static final String FILTER_DT_ABS_FUNC_STR = "ABS";
	public static final String FILTER_DT_REL_FUNC_STR = "REL";
	public static final String FILTER_DT_NAMED_FUNC_STR = "PF";
	
	/**
	 * Three rows of eleven entries, where -1 marks a date part with no code in that row. Column 8,
	 * for FILTER_QUARTER (108), holds ABSQUARTER in row 0 and QUARTER in rows 1 and 2. Only row 2
	 * fills the last column, with YEAR.
	 */
	public static final int[][] ZR_FILTER_DT_OPCODES = {
			{
				AQLDataConstants.YEAR, AQLDataConstants.ABSMONTH, -1, -1, -1, AQLDataConstants.DATE, 
				AQLDataConstants.TIMESTAMP, AQLDataConstants.TIMESTAMP, AQLDataConstants.ABSQUARTER, 
				AQLDataConstants.ABSWEEK, -1
			},
			{
				-1, AQLDataConstants.MONTH, AQLDataConstants.WEEKDAY, AQLDataConstants.DAY, AQLDataConstants.HOUR, 
				-1, -1, -1, AQLDataConstants.QUARTER, AQLDataConstants.WEEK, -1
			},
			{
				AQLDataConstants.YEAR, AQLDataConstants.MONTH, AQLDataConstants.WEEKDAY, AQLDataConstants.DAY, 
				AQLDataConstants.HOUR, -1, -1, -1, AQLDataConstants.QUARTER, -1, AQLDataConstants.YEAR
			}
		};
	
	/**
	 * Display names are indexed like the table's columns, so "Quarter" sits at index 8.
	 */
	public static final String[] FILTER_DT_OPNAMES = {
		"Year", "Month", "Week Day", "Day", "Hour", "Full Date", "Datetime", "Dt Range", "Quarter", "Week", "RelYear"
	};
}
