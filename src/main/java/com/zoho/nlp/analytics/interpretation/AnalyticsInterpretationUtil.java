/*
 * Translates between short lowercase string names and the enums for functions, window functions,
 * criteria types and visualization types, using bidirectional maps so each pair can be looked up
 * in either direction. It also sorts column types into dimension and measure sets, picks a
 * criteria family for a column, and turns a date criteria name into the date function key used to
 * group by it. All tables are static, filled once in the static initializer when the class loads,
 * and only read by the lookup methods afterwards.
 */
package com.zoho.nlp.analytics.interpretation;

import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.ColumnDetails;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * All members are static; the tables are shared by every caller, so changing one entry changes the
 * result of every lookup in the program.
 */
public class AnalyticsInterpretationUtil
{
	public static final BidirectionalMap<String, VisualizationType> VISUALIZATION_TYPE_MAP=new BidirectionalMap<String, VisualizationType>();
	/**
	 * Holds the column types treated as groupable dimensions; in the shown entries it shares no
	 * type with MEASURE_COLUMN_TYPES.
	 */
	public static final Set<ColumnType> DIMENSION_COLUMN_TYPES=new HashSet<ColumnType>();
	/**
	 * Holds the numeric-like column types that can be aggregated as measures.
	 */
	public static final Set<ColumnType> MEASURE_COLUMN_TYPES=new HashSet<ColumnType>();
	public static final BidirectionalMap<String,WindowFunction> WINDOWFUNCTION_TYPE_MAP=new BidirectionalMap<String, WindowFunction>();
	/**
	 * Column names that isBackupDatecolumn matches against, copied from
	 * InterpretationEngineConstants during class initialization.
	 */
	public static final Set<String> BACKUP_DATE_COLUMNS=new HashSet<String>();
	
	
	/**
	 * Keys are the short lowercase names such as "sum" or "dc"; getVal resolves a name to a
	 * Function, and getKey gives the name back for output.
	 */
	public static final BidirectionalMap<String, Function> FUNCTION_TYPE_MAP = new BidirectionalMap<String, Function>();
	public static final BidirectionalMap<String, CriteriaType> CRITERIA_TYPE_MAP = new BidirectionalMap<String, CriteriaType>();
	
	/**
	 * Runs once, before any static method of this class can be used, so every lookup below sees
	 * fully populated tables.
	 */
	static
	{
		FUNCTION_TYPE_MAP.put("dimension", Function.DIMENSION);
		FUNCTION_TYPE_MAP.put("measure", Function.MEASURE);
		FUNCTION_TYPE_MAP.put("range", Function.RANGE);
		FUNCTION_TYPE_MAP.put("max", Function.MAXIMUM);
		FUNCTION_TYPE_MAP.put("min", Function.MINIMUM);
		FUNCTION_TYPE_MAP.put("sum", Function.SUM);
		FUNCTION_TYPE_MAP.put("average", Function.AVERAGE);
		FUNCTION_TYPE_MAP.put("count", Function.COUNT);
		FUNCTION_TYPE_MAP.put("dc", Function.DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("variance",Function.VARIANCE);
		FUNCTION_TYPE_MAP.put("percentile",Function.PERCENTILE);
		FUNCTION_TYPE_MAP.put("stddev",Function.STANDARD_DEVIATION);
		FUNCTION_TYPE_MAP.put("median",Function.MEDIAN);
		FUNCTION_TYPE_MAP.put("mode",Function.MODE);
		FUNCTION_TYPE_MAP.put("median",Function.MEDIAN);
		FUNCTION_TYPE_MAP.put("frequency",Function.FREQUENCY);

		FUNCTION_TYPE_MAP.put("absolute", Function.ABSOLUTE);
		FUNCTION_TYPE_MAP.put("acos", Function.ACOS);
		FUNCTION_TYPE_MAP.put("acosh", Function.ACOSH);
		FUNCTION_TYPE_MAP.put("acot", Function.ACOT);
		FUNCTION_TYPE_MAP.put("asin", Function.ASIN);
		FUNCTION_TYPE_MAP.put("asinh", Function.ASINH);
		FUNCTION_TYPE_MAP.put("atan", Function.ATAN);
		FUNCTION_TYPE_MAP.put("atanh", Function.ATANH);
		
		// Date-part keys here are the targets returned by
		// getDimensionFunctionUsingDateCriteriaType, so each string that method can return must
		// stay registered here.
		FUNCTION_TYPE_MAP.put("year",Function.YEAR);
		FUNCTION_TYPE_MAP.put("absquarter",Function.ABS_QUARTER);
		FUNCTION_TYPE_MAP.put("absmonth",Function.ABS_MONTH);
		FUNCTION_TYPE_MAP.put("absweek",Function.ABS_WEEK);
		FUNCTION_TYPE_MAP.put("fulldate",Function.FULLDATE);
		FUNCTION_TYPE_MAP.put("quarter",Function.QUARTER);
		FUNCTION_TYPE_MAP.put("month",Function.MONTH);
		FUNCTION_TYPE_MAP.put("week",Function.WEEK);
		FUNCTION_TYPE_MAP.put("weekday",Function.WEEKDAY);
		FUNCTION_TYPE_MAP.put("day",Function.DAY);
		FUNCTION_TYPE_MAP.put("hour",Function.HOUR);
		FUNCTION_TYPE_MAP.put("minute",Function.MINUTE);
		FUNCTION_TYPE_MAP.put("datetime",Function.DATE_TIME);
		
		FUNCTION_TYPE_MAP.put("actual",Function.ACTUAL);
		FUNCTION_TYPE_MAP.put("seasonal",Function.SEASONAL);
		FUNCTION_TYPE_MAP.put("relative",Function.RELATIVE);
		FUNCTION_TYPE_MAP.put("seasonalquarter",Function.SEASONAL_QUARTER);
		FUNCTION_TYPE_MAP.put("seasonalmonth",Function.SEASONAL_MONTH);
		FUNCTION_TYPE_MAP.put("seasonalweek",Function.SEASONAL_WEEK);
		
		FUNCTION_TYPE_MAP.put("geo",Function.GEO);
		FUNCTION_TYPE_MAP.put("continent", Function.CONTINENT); 
		FUNCTION_TYPE_MAP.put("country", Function.COUNTRY);
		FUNCTION_TYPE_MAP.put("state_province", Function.STATE_PROVINCE);
		FUNCTION_TYPE_MAP.put("county", Function.COUNTY);
		FUNCTION_TYPE_MAP.put("city", Function.CITY);
		FUNCTION_TYPE_MAP.put("zipcode", Function.ZIP_CODE);

		// Distinct-count variants per date part; each key resolves to its own enum constant rather
		// than combining "dc" with a date function.
		FUNCTION_TYPE_MAP.put("ydc",Function.YEAR_DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("mdc",Function.MONTH_DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("qdc",Function.QUARTER_DISCTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("wdc",Function.WEEK_DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("hdc",Function.HOUR_DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("wddc",Function.WEEKDAY_DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("qydc",Function.QUARTER_YEAR_DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("wydc",Function.WEEK_YEAR_DISTINCT_COUNT);	
		FUNCTION_TYPE_MAP.put("mydc",Function.MONTH_YEAR_DISCTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("ddc",Function.DATE_DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("dtdc",Function.DATE_TIME_DISTINCT_COUNT);
		
		FUNCTION_TYPE_MAP.put("formula",Function.FORMULA);
		
		// Window function keys are stored lowercase and may contain spaces or a percent sign, such
		// as "running total" or "100% group".
		WINDOWFUNCTION_TYPE_MAP.put("normal",WindowFunction.NORMAL);
		WINDOWFUNCTION_TYPE_MAP.put("running total",WindowFunction.RUNNING_TOTAL);
		WINDOWFUNCTION_TYPE_MAP.put("total percentage",WindowFunction.TOTAL_PERCENTAGE);
		WINDOWFUNCTION_TYPE_MAP.put("difference",WindowFunction.DIFFERENCE);
		WINDOWFUNCTION_TYPE_MAP.put("difference percentage",WindowFunction.DIFFERENCE_PERCENTAGE);
		WINDOWFUNCTION_TYPE_MAP.put("previous value percentage",WindowFunction.PREVIOUS_PERCENTAGE);
		WINDOWFUNCTION_TYPE_MAP.put("100% group",WindowFunction.GROUP_100_PERCENTAGE);
		WINDOWFUNCTION_TYPE_MAP.put("moving total",WindowFunction.MOVING_SUM);
		WINDOWFUNCTION_TYPE_MAP.put("moving average",WindowFunction.MOVING_AVERAGE);
		WINDOWFUNCTION_TYPE_MAP.put("moving maximum",WindowFunction.MOVING_MAXIMUM);
		WINDOWFUNCTION_TYPE_MAP.put("moving minimum",WindowFunction.MOVING_MINIMUM);
		
		
		
		// Several strings here, such as "range", "year" and "month", are also keys in
		// FUNCTION_TYPE_MAP; the maps are separate, so the same string resolves to a CriteriaType
		// or a Function depending on which lookup is called.
		CRITERIA_TYPE_MAP.put("individualvalues", CriteriaType.INDIVIDUAL_VALUES);
		CRITERIA_TYPE_MAP.put("range", CriteriaType.RANGE);
		CRITERIA_TYPE_MAP.put("ranking", CriteriaType.RANKING);
		CRITERIA_TYPE_MAP.put("rankingpct", CriteriaType.RANKING_PCT);
		
		CRITERIA_TYPE_MAP.put("year",CriteriaType.YEAR);
		CRITERIA_TYPE_MAP.put("quarter",CriteriaType.QUARTER);
		CRITERIA_TYPE_MAP.put("month",CriteriaType.MONTH);
		CRITERIA_TYPE_MAP.put("week",CriteriaType.WEEK);
		CRITERIA_TYPE_MAP.put("day",CriteriaType.DAY);
		CRITERIA_TYPE_MAP.put("hour",CriteriaType.HOUR);
		CRITERIA_TYPE_MAP.put("weekday",CriteriaType.WEEKDAY);
		CRITERIA_TYPE_MAP.put("absquarter",CriteriaType.ABS_QUARTER);
		CRITERIA_TYPE_MAP.put("absweek",CriteriaType.ABS_WEEK);
		CRITERIA_TYPE_MAP.put("absmonth",CriteriaType.ABS_MONTH);
		CRITERIA_TYPE_MAP.put("fulldate",CriteriaType.FULLDATE);
		CRITERIA_TYPE_MAP.put("date",CriteriaType.DATE);
		CRITERIA_TYPE_MAP.put("datetime",CriteriaType.DATE_TIME);		
		
		// Keys follow the form category_subtype, split on the underscore by
		// getVisualizationTypeInString; "summary_", "pivot_" and "widget_" have an empty subtype,
		// and "list" has no underscore at all.
		VISUALIZATION_TYPE_MAP.put("summary_", VisualizationType.SUMMARY);
		VISUALIZATION_TYPE_MAP.put("pivot_", VisualizationType.PIVOT);
		VISUALIZATION_TYPE_MAP.put("widget_", VisualizationType.WIDGET);
		
		VISUALIZATION_TYPE_MAP.put("chart_table chart", VisualizationType.CHART__TABLE);
		VISUALIZATION_TYPE_MAP.put("chart_pie", VisualizationType.CHART__PIE);
		VISUALIZATION_TYPE_MAP.put("chart_ring", VisualizationType.CHART__RING);
		VISUALIZATION_TYPE_MAP.put("chart_bar", VisualizationType.CHART__BAR);
		VISUALIZATION_TYPE_MAP.put("chart_stacked bar", VisualizationType.CHART__STACKED_BAR);
		VISUALIZATION_TYPE_MAP.put("chart_stacked area with points", VisualizationType.CHART__STACKED_AREA_WITH_POINTS);
		VISUALIZATION_TYPE_MAP.put("chart_stacked smooth area", VisualizationType.CHART__STACKED_SMOOTH_AREA);
        VISUALIZATION_TYPE_MAP.put("chart_stacked smooth area with points", VisualizationType.CHART__STACKED_SMOOTH_AREA_WITH_POINTS);
		VISUALIZATION_TYPE_MAP.put("chart_stacked area", VisualizationType.CHART__STACKED_AREA);
		VISUALIZATION_TYPE_MAP.put("chart_line", VisualizationType.CHART__LINE);
		VISUALIZATION_TYPE_MAP.put("chart_line with points", VisualizationType.CHART__LINE_WITH_POINTS);
		VISUALIZATION_TYPE_MAP.put("chart_smooth line",VisualizationType.CHART__SMOOTH_LINE);
		VISUALIZATION_TYPE_MAP.put("chart_smooth line with points",VisualizationType.CHART__SMOOTH_LINE_WITH_POINTS);
		VISUALIZATION_TYPE_MAP.put("chart_step",VisualizationType.CHART__STEP);
		VISUALIZATION_TYPE_MAP.put("chart_scatter",VisualizationType.CHART__SCATTER);
		VISUALIZATION_TYPE_MAP.put("chart_area",VisualizationType.CHART__AREA);
		VISUALIZATION_TYPE_MAP.put("chart_area with points",VisualizationType.CHART__AREA_WITH_POINTS);
		VISUALIZATION_TYPE_MAP.put("chart_smooth area",VisualizationType.CHART__SMOOTH_AREA);
		VISUALIZATION_TYPE_MAP.put("chart_smooth area with points",VisualizationType.CHART__SMOOTH_AREA_WITH_POINTS);
		VISUALIZATION_TYPE_MAP.put("chart_funnel",VisualizationType.CHART__FUNNEL);
		VISUALIZATION_TYPE_MAP.put("chart_web",VisualizationType.CHART__WEB);
		VISUALIZATION_TYPE_MAP.put("chart_web without fill",VisualizationType.CHART__WEB_WITHOUT_FILL);
		VISUALIZATION_TYPE_MAP.put("chart_combo",VisualizationType.CHART__COMBO);
		VISUALIZATION_TYPE_MAP.put("chart_combo stacked bar",VisualizationType.CHART__COMBO_STACKED_BAR);
		VISUALIZATION_TYPE_MAP.put("chart_combo bar with smooth line",VisualizationType.CHART__COMBO_STACKED_BAR_WITH_SMOOTH_LINE);
		VISUALIZATION_TYPE_MAP.put("chart_map scatter",VisualizationType.CHART__MAP_SCATTER);
		VISUALIZATION_TYPE_MAP.put("chart_map bubble",VisualizationType.CHART__MAP_BUBBLE);
		VISUALIZATION_TYPE_MAP.put("chart_map filled",VisualizationType.CHART__MAP_FILLED);
		VISUALIZATION_TYPE_MAP.put("chart_map pie",VisualizationType.CHART__MAP_PIE);
		VISUALIZATION_TYPE_MAP.put("chart_map bubble pie",VisualizationType.CHART__MAP_PIE_BUBBLE);
		VISUALIZATION_TYPE_MAP.put("chart_geo heat map",VisualizationType.CHART__GEO_HEAT_MAP);
		VISUALIZATION_TYPE_MAP.put("chart_bubble",VisualizationType.CHART__BUBBLE);
		VISUALIZATION_TYPE_MAP.put("chart_packed bubble",VisualizationType.CHART__PACKED_BUBBLE);
		VISUALIZATION_TYPE_MAP.put("chart_butterfly",VisualizationType.CHART__BUTTERFLY);
		VISUALIZATION_TYPE_MAP.put("list",VisualizationType.LIST);
		VISUALIZATION_TYPE_MAP.put("chart_heat map",VisualizationType.CHART__HEAT_MAP);
		VISUALIZATION_TYPE_MAP.put("chart_pyramid", VisualizationType.CHART__PYRAMID);
		VISUALIZATION_TYPE_MAP.put("chart_semi pie", VisualizationType.CHART__SEMI_PIE);
		VISUALIZATION_TYPE_MAP.put("chart_semi ring", VisualizationType.CHART__SEMI_RING);

		
		// Names are stored exactly as given in the constant array; isBackupDatecolumn only reports
		// a match for an identical string.
		BACKUP_DATE_COLUMNS.addAll(Arrays.asList(InterpretationEngineConstants.BACKUP_DATE_COLUMNS));
		
		// DATE and GEO columns count as dimensions, so date and location columns are grouped by,
		// not aggregated.
		DIMENSION_COLUMN_TYPES.add(ColumnType.PLAIN);
		DIMENSION_COLUMN_TYPES.add(ColumnType.MULTI_LINE);
		DIMENSION_COLUMN_TYPES.add(ColumnType.EMAIL);
		DIMENSION_COLUMN_TYPES.add(ColumnType.URL);
		DIMENSION_COLUMN_TYPES.add(ColumnType.AUTO);
		DIMENSION_COLUMN_TYPES.add(ColumnType.GEO);
		DIMENSION_COLUMN_TYPES.add(ColumnType.DATE);
		DIMENSION_COLUMN_TYPES.add(ColumnType.BOOLEAN);
		DIMENSION_COLUMN_TYPES.add(ColumnType.PERSON);
		DIMENSION_COLUMN_TYPES.add(ColumnType.ORG);
		DIMENSION_COLUMN_TYPES.add(ColumnType.ENUM);
		DIMENSION_COLUMN_TYPES.add(ColumnType.NO_TYPE);
		
		// Measure types are the ones whose values can be summed or averaged, including currency,
		// percent and duration.
		MEASURE_COLUMN_TYPES.add(ColumnType.NUMBER);
		MEASURE_COLUMN_TYPES.add(ColumnType.POSITIVE_NUMBER);
		MEASURE_COLUMN_TYPES.add(ColumnType.DECIMAL_NUMBER);
		MEASURE_COLUMN_TYPES.add(ColumnType.CURRENCY);
		MEASURE_COLUMN_TYPES.add(ColumnType.PERCENT);
		MEASURE_COLUMN_TYPES.add(ColumnType.DURATION);
	}

	
	
	/**
	 * Returns null straight away for a null name, so the map is never queried with null; an
	 * unregistered name yields whatever getVal returns for a missing key.
	 */
	public static WindowFunction getWindowFunctionType(String windowFunction)
	{
		if(windowFunction != null)
			return WINDOWFUNCTION_TYPE_MAP.getVal(windowFunction);
		return null;
	}


	/**
	 * Maps a date criteria filter name to a function key that exists in FUNCTION_TYPE_MAP, so the
	 * result can be passed to getFunctionType. For example, "month" becomes "absmonth", which
	 * getFunctionType turns into Function.ABS_MONTH. A null argument makes the string switch throw
	 * NullPointerException.
	 */
	public static String getDimensionFunctionUsingDateCriteriaType(String criteriaFilterType)
	{
		String dimensionDateFunction;
		switch(criteriaFilterType)
		{
			case "year":
				dimensionDateFunction = "year";
				break;
			case "absquarter":
					dimensionDateFunction = "absquarter";
				break;
			// The plain quarter, month and week criteria are grouped with the abs variants of
			// those functions, the same result as their abs criteria counterparts.
			case "quarter":
				dimensionDateFunction = "absquarter";
				break;
			case "absmonth":
				dimensionDateFunction = "absmonth";
				break;
			case "month":
				dimensionDateFunction = "absmonth";
				break;
			case "absweek":
					dimensionDateFunction = "absweek";
				break;
			case "week":
				dimensionDateFunction = "absweek";
				break;
			// "date", "weekday", "day", "datetime" and "range" all map to "fulldate", so filters
			// at or below day level, and ranges, are grouped by the full date.
			case "date":
				dimensionDateFunction = "fulldate";
				break;
			case "weekday":
				dimensionDateFunction = "fulldate";
				break;
			case "day":
				dimensionDateFunction = "fulldate";
				break;
			// "hour" is the only time-of-day criterion with its own grouping function; "minute"
			// has no case and falls to the default.
			case "hour":
				dimensionDateFunction = "hour";
				break;
			case "datetime":
				dimensionDateFunction = "fulldate";
				break;
			case "range" :
				dimensionDateFunction = "fulldate";
				break;
		// Any other name, including "fulldate" or a name in another case, is rejected rather than
		// given a default function.
		default:
			throw new IllegalArgumentException("Invalid dateCriteria Filter Type");
		}
	
	return dimensionDateFunction;
	
	}
	
	/**
	 * Reverse lookup from enum to its short name, the inverse of getCriteriaType.
	 */
	public static String getCriteriaTypeInString(CriteriaType function)
	{
		return CRITERIA_TYPE_MAP.getKey(function);
	}
	
	/**
	 * Checks run in a fixed order, so a type that passes the date test is classed as date even if
	 * a later test would also accept it. Numeric and percent types share NUMERIC_CRITERIA. A
	 * column matching none of the tests gets null, which callers must handle.
	 */
	public static QDCriteriaType getCriteriaTypeUsingColDetails(ColumnDetails columnDetails)
	{
		ColumnType columnType = columnDetails.getColumnType();
		if(DataModelUtil.isEntityTypeDate(columnType)){
			return QDCriteriaType.DATE_CRITERIA;
		}
		else if(DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType)){
			return QDCriteriaType.NUMERIC_CRITERIA;
		}
		else if(DataModelUtil.isEntityTypeText(columnType)){
			return QDCriteriaType.STRING_CRITERIA;
		}
		else{
			return null;
		}

	}

	/**
	 * Reverse lookup giving the short name for a Function, the inverse of getFunctionType.
	 */
	public static String getFunctionTypeInString(Function function)
	{
		return FUNCTION_TYPE_MAP.getKey(function);
	}

	/**
	 * Unlike getWindowFunctionType there is no null guard, so a null argument is passed straight
	 * to the map.
	 */
	public static VisualizationType getVisualizationType(String visualizationType) {
		return VISUALIZATION_TYPE_MAP.getVal(visualizationType);
	}

	/**
	 * Splits the registered key into category and subtype. For CHART__STACKED_BAR the key
	 * "chart_stacked bar" gives ["chart", "stacked bar"]; for LIST the key "list" gives ["list",
	 * null]. If the enum has no key, both slots stay null.
	 */
	public static String[] getVisualizationTypeInString(VisualizationType visualizationEnumType) {
		String[] visualizationTypes = new String[2];
		String tempTokens[];
		String visualizationType = VISUALIZATION_TYPE_MAP.getKey(visualizationEnumType);
		if (visualizationType != null) {
			// String.split drops trailing empty strings, so "pivot_" yields just ["pivot"] and the
			// subtype slot stays null rather than holding an empty string.
			tempTokens = visualizationType.split("_");
			// The result array has two slots, so each key must contain at most one underscore; a
			// key with two would make this loop index past the end.
			for (int i = 0; i < tempTokens.length; i++) {
				visualizationTypes[i] = tempTokens[i];
			}
		}
		return visualizationTypes;
	}

	/**
	 * Returns the shared static set itself, so a caller that adds or removes a type changes the
	 * classification for every other caller.
	 */
	public static Set<ColumnType> getMeasureColumnTypes() {
		return MEASURE_COLUMN_TYPES;
	}
	
	public static CriteriaType getCriteriaType(String function)
	{
		return CRITERIA_TYPE_MAP.getVal(function);
	}
	
	public static Function getFunctionType(String function)
	{
		return FUNCTION_TYPE_MAP.getVal(function);
	}



	/**
	 * Null input gives false instead of reaching the set; otherwise the result is plain membership
	 * in BACKUP_DATE_COLUMNS, so "Date" and "date" are different names.
	 */
	public static Boolean isBackupDatecolumn(String candidate)
	{
		if(candidate != null)
		{
			if(BACKUP_DATE_COLUMNS.contains(candidate))
				return true;
			else
				return false;
		}
		return false;
	}
	/**
	 * Returns the shared static set itself, so callers must not modify it.
	 */
	public static Set<ColumnType> getDimensionColumnTypes(){
		return DIMENSION_COLUMN_TYPES;
	}
	
	/**
	 * Null input gives null without a lookup; otherwise returns the key registered for the enum,
	 * such as "moving average" for MOVING_AVERAGE.
	 */
	public static String getWindowFunctionTypeInString(WindowFunction windowFunction)
	{
		if(windowFunction!=null){
			return WINDOWFUNCTION_TYPE_MAP.getKey(windowFunction);
		}
		return null;
	}

}
