/*
 * Holds the string keys and values shared by the chart code: column data types, the JSON field
 * names used when building a chart or table payload, date function names, chart type names and two
 * groupings of date functions. ChartUtil returns the date function names and chart type names from
 * its mappings, and tests date functions for membership in the two sets at the end. The date
 * strings must match the literals in ChartUtil's string switches, since those compare by value.
 */
package com.zoho.nlp.raz.chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * This file contains genereated chart 's JSON constants
 *
 */

public class ChartConstants {

	//AQL Data types
	public static final String COLUMN_ORDINAL = "ordinal";
	/**
	 * Same string as CHART_JSON_NUMERIC, so the two are interchangeable by value.
	 */
	public static final String COLUMN_NUMERIC = "numeric";
	public static final String COLUMN_TIME = "time";

	//Chart JSON constants - Root
	public static final String CHART_JSON_VISTYPE = "visualizationType";
	public static final String CHART_JSON_VALUE = "value";
	/**
	 * The two values for the visualizationType key, telling whether the payload is a chart or a
	 * table.
	 */
	public static final String CHART_JSON_VISTYPE_CHART = "chart";
	public static final String CHART_JSON_VISTYPE_TABLE = "table";

	public static final String CHART_JSON_HEADER = "header";
	public static final String CHART_JSON_CANVAS = "canvas";

	public static final String CHART_JSON_METADATA = "metadata";

	public static final String CHART_JSON_AXES = "axes";

	public static final String CHART_JSON_COLUMNS = "columns";
	public static final String CHART_JSON_DATAINDEX = "dataindex";
	public static final String CHART_JSON_COLUMNNAME = "columnname";
	public static final String CHART_JSON_DISPCOLUMNNAME = "dispcolumnname";
	public static final String CHART_JSON_DATATYPE = "datatype";

	public static final String CHART_JSON_FUNCTION = "function";
	public static final String CHART_JSON_DATEFORMAT = "dateformat";
	public static final String CHART_JSON_SUBFUNCTION = "subfunction";

	public static final String CHART_JSON_FORMAT = "format";
	public static final String CHART_JSON_NUMERIC = "numeric";
	/**
	 * The key spellings, including "thousandSeperator", are emitted as written, so renaming a
	 * value changes what readers of the JSON receive.
	 */
	public static final String CHART_JSON_THOUSANDSEPERATOR = "thousandSeperator";
	public static final String CHART_JSON_DECIMALPOINTS = "decimalPlaces";
	public static final String CHART_JSON_SIGNENABLED = "signEnabled";
	public static final String CHART_JSON_PREFIX = "prefix";


	/**
	 * Keys naming the axis roles a column can take.
	 */
	public static final String CHART_JSON_XAXIS = "x";
	public static final String CHART_JSON_COLORAXIS = "clr";
	public static final String CHART_JSON_LABELAXIS = "label";
	public static final String CHART_JSON_YAXIS = "y";
	public static final String CHART_JSON_TOOLTIPAXIS = "tooltip";


	public static final String CHART_JSON_SERIESDATA = "seriesdata";
	public static final String CHART_JSON_CHARTDATA = "chartdata";
	public static final String CHART_JSON_SERIESNAME = "seriesname";
	public static final String CHART_JSON_DATA = "data";
	public static final String CHART_JSON_YAXISCOLUMNORDER = "yaxiscolumnorder";
	public static final String CHART_JSON_TYPE = "type";



	//Date Functions
	public static final String CHART_DATE_YEAR = "YEAR";
	/**
	 * Values returned by ChartUtil.getZCDateFun; AUTO is what it returns for any function name it
	 * does not map.
	 */
	public static final String CHART_DATE_ABSQUARTER = "ABSQUARTER";
	public static final String CHART_DATE_ABSMONTH = "ABSMONTH";
	public static final String CHART_DATE_ABSWEEK = "ABSWEEK";
	public static final String CHART_DATE_ABSDAY = "ABSDAY";
	public static final String CHART_DATE_ABSHOUR = "ABSHOUR";
	public static final String CHART_DATE_ABSMINUTE = "ABSMINUTE";
	public static final String CHART_DATE_ABSSECOND = "ABSSECOND";
	public static final String CHART_DATE_DATETIME = "DATETIME";
	public static final String CHART_DATE_DATE = "DATE";
	public static final String CHART_DATE_AUTO = "AUTO";

	//ZohoCharts Formats
	public static final String ZOHOCHARTS_PIE = "pie";
	/**
	 * Of these names, only pie, bar, line, scatter, bubble, packedbubble, area, funnel and web are
	 * returned by ChartUtil.getZohoChartsFormat.
	 */
	public static final String ZOHOCHARTS_BAR = "bar";
	public static final String ZOHOCHARTS_LINE = "line";
	public static final String ZOHOCHARTS_SCATTER = "scatter";
	public static final String ZOHOCHARTS_AREA = "area";
	public static final String ZOHOCHARTS_FUNNEL = "funnel";
	public static final String ZOHOCHARTS_WEB = "web";
	public static final String ZOHOCHARTS_PYRAMID = "pyramid";
	public static final String ZOHOCHARTS_BUBBLE = "bubble";
	public static final String ZOHOCHARTS_DIAL = "dial";
	public static final String ZOHOCHARTS_PACKEDBUBBLE = "packedbubble";
	public static final String ZOHOCHARTS_GANTT = "gantt";
	public static final String ZOHOCHARTS_BULLET = "bullet";
	public static final String ZOHOCHARTS_AREAARANGE = "arearange";
	public static final String ZOHOCHARTS_BUBBLEPIE = "bubblepie";

	//Date functions constants
	public static final String[] ABS_DATE_FUN = {"YEAR","ABSQUARTER","ABSMONTH","ABSWEEK","DATE", "TIMESTAMP"};
	/**
	 * Absolute functions carry a year while seasonal ones repeat each year; here DATE and
	 * TIMESTAMP count as absolute, and WEEKDAY, HOUR, MINUTE and SECOND as seasonal.
	 */
	public static final String[] SEASONAL_DATE_FUN = {"QUARTER","MONTH","WEEK","WEEKDAY","DAY", "HOUR", "MINUTE", "SECOND"};

	/**
	 * Static fields initialise in textual order, so the arrays must stay declared above these sets
	 * for them to be filled. Lookups are exact and case-sensitive.
	 */
	public static final Set<String> ABS_DATE_FUN_SET = new HashSet<>(new ArrayList<>(Arrays.asList(ABS_DATE_FUN)));
	public static final Set<String> SEASONAL_DATE_FUN_SET = new HashSet<>(new ArrayList<>(Arrays.asList(SEASONAL_DATE_FUN)));
}
