/*
 * Holds the string tokens used to build SQL text: aggregate and date function names, clause
 * keywords, and pieces of generated column aliases.
 */
package com.zoho.nlp.insights.db;

public class SQLConstants {
	
	public static final String SQL_FUNCTION_SUM = "sum";
	public static final String SQL_FUNCTION_AVG = "avg";
	public static final String SQL_FUNCTION_MIN = "min";
	public static final String SQL_FUNCTION_MAX = "max";
	public static final String SQL_FUNCTION_COUNT = "count";
	public static final String SQL_FUNCTION_DISTINCT = "distinct";
	public static final String SQL_FUNCTION_ACTUAL = "actual";
	/**
	 * SQLUtil.getFunStr maps DISTINCT_COUNT to this short token rather than to a SQL keyword.
	 */
	public static final String SQL_FUNCTION_DC = "dc";
	public static final String SQL_FUNCTION_STANDARD_DEVIATION = "stdev";
	
	//DATE Functions
	public static final String SQL_FUNCTION_YEAR = "year";
	/**
	 * SQLUtil.getFunStr maps ABS_QUARTER, ABS_MONTH and ABS_WEEK to the abs tokens and the plain
	 * constants to the plain ones.
	 */
	public static final String SQL_FUNCTION_ABSQUARTER = "absquarter";
	public static final String SQL_FUNCTION_QUARTER = "quarter";
	public static final String SQL_FUNCTION_ABSMONTH = "absmonth";
	public static final String SQL_FUNCTION_MONTH = "month";
	public static final String SQL_FUNCTION_ABSWEEK = "absweek";
	public static final String SQL_FUNCTION_WEEK = "week";
	public static final String SQL_FUNCTION_DATE = "date";
	public static final String SQL_FUNCTION_DATETIME = "datetime";
	public static final String SQL_FUNCTION_DAY = "day";
	public static final String SQL_FUNCTION_HOUR = "hour";
	public static final String SQL_FUNCTION_MINUTE = "minute";	
	public static final String SQL_FUNCTION_SECOND = "second";
	
	
	public static final String SQL_SELECT = "select";
	public static final String SQL_WHERE = "where";
	public static final String SQL_HAVING = "having";
	public static final String SQL_GROUP_BY = "group by";
	public static final String SQL_ORDER_BY = "order by";
	public static final String SQL_PARTITION_BY = "partition by";	
	public static final String SQL_FROM = "from";
	/**
	 * These two are upper case; getFilterClause puts OR between the values of one equality filter
	 * and AND between filters.
	 */
	public static final String SQL_OR = "OR";
	public static final String SQL_AND = "AND";
	public static final String SQL_ASC = "asc";
	public static final String SQL_DESC = "desc";
	public static final String SQL_LIMIT = "limit";
	public static final String SQL_LAG = "lag";
	public static final String SQL_ABS_VALUE = "abs";
	
	public static final String SQL_WITH = "with";
	public static final String SQL_AS = "AS";
	
	public static final String SQL_CAST = "CAST";
	public static final String SQL_REAL = "REAL";
	
	/**
	 * The underscore separates the parts of composite column names such as those built by
	 * getDispCol and getTblColName.
	 */
	public static final String UNDERSCORE = "_";
	public static final String GROWTH_PERCENTAGE = "growth_per";
	public static final String LAG_VALUE = "lag_value";
}
