/*
 * Shared string constants for diagnostic visualizations: JSON keys, change directions, labels and
 * symbols. In the code shown, INCREASE and DECREASE label the change direction, and PERCENTAGE is
 * the key that wraps the percentage value object. Because these constants are matched as exact
 * strings, changing a value breaks any JSON or lookup that uses the old text.
 */
package com.zoho.nlp.visualization.diagnostics;

public class DiagnosticVizConstants {
	/**
	 * These are the direction strings paired with a change value in the diagnostic percentage
	 * JSON.
	 */
	public static final String INCREASE = "increase";
	public static final String DECREASE = "decrease";
	public static final String POSITIVE = "positive";
	public static final String NEGATIVE = "negative";
	public static final String PERCENTAGE = "percentage";
	public static final String ABSOLUTE_VAL = "absoluteVal";
	public static final String PERCENT_VAL = "percentVal";
	public static final String DIRECTION = "direction";
	public static final String ABSOLUTE = "absolute";
	/**
	 * ABSOLUTE and ABSOULTE hold different strings, so a comparison against one never matches the
	 * other.
	 */
	public static final String ABSOULTE = "absoulte";
	public static final String TABLE_ID = "tableid";
	public static final String COLUMN_ID = "columnid";
	public static final String FUNCTION = "function";
	public static final String TYPE = "type";
	public static final String FROM = "from";
	public static final String TO = "to";
	public static final String RANGE = "range";
	public static final String INDIVIDUAL = "individual";
	public static final String DATE = "date";
	public static final String EXCLUDEDDATE = "excludeddate";
	public static final String CHANGE = "change";
	public static final String CHANGE_VALUE = "changevalue";
	public static final String ANALYSE_COLUMN = "analyse_column";
	public static final String DIAGNOSTIC_CRITERIA = "diagnostic_criteria";
	public static final String DIAGNOSTIC_CRITERIA_VALUE = "diagnostic_criteria_value";
	public static final String VALUE = "value";
	public static final String COLUMN_DETAILS = "columnDetails";
	public static final String ROW_DETAILS = "rowDetails";
	public static final String TITLE = "title";
	public static final String SUB_TITLE = "subTitle";
	/**
	 * Unlike the lowercase or camelCase keys around them, these three hold capitalised text with
	 * spaces, and they must be matched exactly as written.
	 */
	public static final String POTENTIAL_DRIVERS = "Potential Drivers";
	public static final String AVG_INC_DEC = "Avg Inc Dec";
	public static final String IMPACT_PERCENTAGE = "Impact percentage";
	public static final String DRIVERS = "drivers";
	public static final String MISSING_DRIVERS = "missing_drivers";

	public static final String DIAGNOSTIC = "diagnostic";
	public static final String IMPACT_DETAILS = "impactDetails";
	public static final String TABLE = "table";

	public static final String NARRATION = "narration";
	public static final String WHY = "why";
	public static final String DIAGNOSTIC_KNOW_MORE = "diagnosticknowmore";

	/**
	 * Literal symbols, not keys.
	 */
	public static final String PERCENT_SIGN = "%";
	public static final String HYPHEN = "-";

	public static final String INSIGHT_CATEGORY = "insightCategory";


}
