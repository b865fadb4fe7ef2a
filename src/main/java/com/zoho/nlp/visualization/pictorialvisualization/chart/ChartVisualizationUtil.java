/*
 * Holds the fixed lookup tables that convert computation-engine column types and date functions
 * into chart settings: data type, time sub-function, input format and display pattern. All four
 * maps are filled once in the static block when the class loads, and each getter returns null for
 * a key that has no entry. getSeparator turns a number Separator into its literal character.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart;

import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.dataholder.format.Separator;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.DataType;

import java.util.HashMap;
import java.util.Map;

public class ChartVisualizationUtil {

	/**
	 * Public and mutable, so any code that writes to these maps changes the lookups for every
	 * caller in the process.
	 */
	public static final Map<ColumnType, DataType> COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP = new HashMap<>();
	public static final Map<Function, SubFunction> COMPUTATION_COLUMN_FUNCTION_VS_CHART_SUBFUNCTION_MAP = new HashMap<>();
	public static final Map<Function, String> COMPUTATION_COLUMN_FUNCTION_VS_CHART_INPUTFORMAT_MAP = new HashMap<>();
	public static final Map<Function, String> COMPUTATION_COLUMN_FUNCTION_VS_CHART_TIME_FORMAT_SPECIFIER_MAP = new HashMap<>();

	static {
		// Dates become time axes, every numeric kind becomes numeric, and every other listed type
		// becomes ordinal.
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.DATE, DataType.time);
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.CURRENCY, DataType.numeric);
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.DECIMAL_NUMBER, DataType.numeric);
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.NUMBER, DataType.numeric);
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.POSITIVE_NUMBER, DataType.numeric);
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.PERCENT, DataType.numeric);
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.AUTO, DataType.ordinal);
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.BOOLEAN, DataType.ordinal);
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.EMAIL, DataType.ordinal);
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.ENUM, DataType.ordinal);
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.GEO, DataType.ordinal);
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.MULTI_LINE, DataType.ordinal);
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.ORG, DataType.ordinal);
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.PERSON, DataType.ordinal);
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.URL, DataType.ordinal);
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.PLAIN, DataType.ordinal);
		COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.put(ColumnType.NO_TYPE, DataType.ordinal);

		// Only these six functions have a chart sub-function; MONTH, WEEKDAY, DAY and HOUR appear
		// only in the format maps, so getChartSubFunction(Function.MONTH) returns null.
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_SUBFUNCTION_MAP.put(Function.YEAR, SubFunction.YEAR);
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_SUBFUNCTION_MAP.put(Function.ABS_MONTH, SubFunction.ABSMONTH);
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_SUBFUNCTION_MAP.put(Function.ABS_QUARTER, SubFunction.ABSQUARTER);
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_SUBFUNCTION_MAP.put(Function.ABS_WEEK, SubFunction.ABSWEEK);
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_SUBFUNCTION_MAP.put(Function.FULLDATE, SubFunction.DATE);
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_SUBFUNCTION_MAP.put(Function.DATE_TIME, SubFunction.DATETIME);

		// String.valueOf on an enum gives its constant name, so YEAR maps to "MILLI" and MONTH
		// maps to "MMM"; period functions carry millisecond values, while part-of-date functions
		// carry a formatted part.
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_INPUTFORMAT_MAP.put(Function.YEAR, String.valueOf(InputFormat.MILLI));
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_INPUTFORMAT_MAP.put(Function.ABS_QUARTER, String.valueOf(InputFormat.MILLI));
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_INPUTFORMAT_MAP.put(Function.ABS_MONTH, String.valueOf(InputFormat.MILLI));
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_INPUTFORMAT_MAP.put(Function.ABS_WEEK, String.valueOf(InputFormat.MILLI));
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_INPUTFORMAT_MAP.put(Function.FULLDATE, String.valueOf(InputFormat.MILLI));
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_INPUTFORMAT_MAP.put(Function.DATE_TIME, String.valueOf(InputFormat.MILLI));
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_INPUTFORMAT_MAP.put(Function.MONTH, String.valueOf(InputFormat.MMM));
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_INPUTFORMAT_MAP.put(Function.WEEKDAY, String.valueOf(InputFormat.EEE));
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_INPUTFORMAT_MAP.put(Function.DAY, String.valueOf(InputFormat.dd));
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_INPUTFORMAT_MAP.put(Function.HOUR, String.valueOf(InputFormat.HH));

		// YEAR and the ABS_* functions have no entry here, so getTimeFormatSpecifier returns null
		// for them.
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_TIME_FORMAT_SPECIFIER_MAP.put(Function.FULLDATE, "dd MM YYYY");
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_TIME_FORMAT_SPECIFIER_MAP.put(Function.MONTH, "MMM");
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_TIME_FORMAT_SPECIFIER_MAP.put(Function.WEEKDAY, "EEE");
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_TIME_FORMAT_SPECIFIER_MAP.put(Function.DAY, "dd");
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_TIME_FORMAT_SPECIFIER_MAP.put(Function.HOUR, "HH");
		COMPUTATION_COLUMN_FUNCTION_VS_CHART_TIME_FORMAT_SPECIFIER_MAP.put(Function.DATE_TIME, "dd MM YYYY HH:mm:ss");
	}

	/**
	 * A null or unmapped ColumnType returns null, since no null key is stored; the containsKey
	 * check gives the same result as a plain get here.
	 */
	public static DataType getChartDataType(ColumnType columnType) {
		if (COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.containsKey(columnType)) {
			return COMPUTATION_COLUMNTYPE_VS_CHART_DATATYPE_MAP.get(columnType);
		}
		return null;
	}

	/**
	 * Example: Function.ABS_WEEK returns SubFunction.ABSWEEK, while Function.HOUR returns null.
	 */
	public static SubFunction getChartSubFunction(Function function) {
		if (COMPUTATION_COLUMN_FUNCTION_VS_CHART_SUBFUNCTION_MAP.containsKey(function)) {
			return COMPUTATION_COLUMN_FUNCTION_VS_CHART_SUBFUNCTION_MAP.get(function);
		}
		return null;
	}

	/**
	 * Returns the stored name string, for example "MILLI" for FULLDATE or "EEE" for WEEKDAY, or
	 * null when the function is not mapped.
	 */
	public static String getChartInputFormat(Function function) {
		if (COMPUTATION_COLUMN_FUNCTION_VS_CHART_INPUTFORMAT_MAP.containsKey(function)) {
			return COMPUTATION_COLUMN_FUNCTION_VS_CHART_INPUTFORMAT_MAP.get(function);
		}
		return null;
	}

	/**
	 * Returns a date pattern, for example "dd MM YYYY HH:mm:ss" for DATE_TIME, or null for
	 * functions with no entry.
	 */
	public static String getTimeFormatSpecifier(Function function) {
		if (COMPUTATION_COLUMN_FUNCTION_VS_CHART_TIME_FORMAT_SPECIFIER_MAP.containsKey(function)) {
			return COMPUTATION_COLUMN_FUNCTION_VS_CHART_TIME_FORMAT_SPECIFIER_MAP.get(function);
		}
		return null;
	}

	/**
	 * A null separator throws NullPointerException, as switching on a null enum does in Java.
	 */
	public static String getSeparator(Separator separator) {
		switch (separator) {
		case DOT:
			return ".";
		case COMMA:
			return ",";
		case SPACE:
			return " ";
		case SINGLE_QUOTE:
			return "'";
		// Any Separator constant not listed above gives null, not a default character.
		default:
			return null;
		}
	}
}
