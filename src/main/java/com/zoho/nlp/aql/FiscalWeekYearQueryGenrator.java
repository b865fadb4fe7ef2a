/*
 * Builds SQL text that calls the ZR_ week functions on a column, given a week start day id and a
 * fiscal start month. The constructor derives a week start value from one of two lookup tables and
 * a "-MM-01" start-date suffix. The two query methods then pick one of six templates, compiled
 * once at class load, and fill them through TemplateAPI. A fiscal year starting after month 1
 * chooses the START_MONTH and START_DATE forms.
 */
package com.zoho.nlp.aql;

import com.zoho.nlp.aql.graph.TemplateAPI;

public class FiscalWeekYearQueryGenrator {
	String startDate = null;
	String colName = null;
	int startMonth = -1;
	// Indexed by the start weekday id (1 to 7); index 0 is unused.
	private static final int[] WEEKDAY_MAP = new int[8];
	/**
	 * Read instead of WEEKDAY_MAP when the start month is 1 or less; index 0 is unused. Ids
	 * outside 0 to 7 throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] WEEKSTARTDAY_WEEKDAY_MAP = new int[8];
	int wkStartDay;
	int startWeekDay = -1;
	String query = "";

	static {
		WEEKDAY_MAP[1] = 1;
		WEEKDAY_MAP[7] = 2;
		WEEKDAY_MAP[6] = 3;
		WEEKDAY_MAP[5] = 4;
		WEEKDAY_MAP[4] = 5;
		WEEKDAY_MAP[3] = 6;
		WEEKDAY_MAP[2] = 0;

		WEEKSTARTDAY_WEEKDAY_MAP[1] = 4;
		WEEKSTARTDAY_WEEKDAY_MAP[7] = 5;
		WEEKSTARTDAY_WEEKDAY_MAP[6] = 6;
		WEEKSTARTDAY_WEEKDAY_MAP[5] = 0;
		WEEKSTARTDAY_WEEKDAY_MAP[4] = 1;
		WEEKSTARTDAY_WEEKDAY_MAP[3] = 2;
		WEEKSTARTDAY_WEEKDAY_MAP[2] = 3;
	}
	
	public FiscalWeekYearQueryGenrator(int startWeekDay, int startMonth, String colName) {
		this.colName = colName;
		this.startMonth = startMonth;
		this.startWeekDay = startWeekDay;
		this.wkStartDay = getWeekStartDayValue(startMonth, startWeekDay);
		// Zero-pads single-digit months, e.g. 4 gives "-04-01" and 11 gives "-11-01"; the
		// templates quote this text.
		this.startDate = startMonth < 10 ? ("-0" + startMonth + "-01") : ("-" + startMonth + "-01");
	}
	
	public static int getWeekStartDayValue(int startMonth, int startWeekDay) {
		int weekStartDay = 1;
		if(startMonth > 1) {
			weekStartDay = WEEKDAY_MAP[startWeekDay];
		}else {
			weekStartDay = WEEKSTARTDAY_WEEKDAY_MAP[startWeekDay];
		}
		return weekStartDay;
	}

	/**
	 * Static initializers run in textual order, so the templates compile after the lookup tables.
	 * A template that fails to parse makes class initialization throw.
	 */
	private static final Object[] F_WEEK_YEAR_WITH_DATE = parse("ZR_fWeekYearDt(${COLNAME},${START_MONTH},'${START_DATE}',${ADD_VALUE})");
	private static final Object[] F_WEEK_YEAR_WITH_DATE_WEEK_START_DAY = parse("ZR_fWeekYearDtNwkStrtDay(${COLNAME},${START_MONTH},'${START_DATE}',${WEEK_START_DAY} ,${ADD_VALUE})");
	
	private static final Object[] WEEK_YEAR_WITH_DATE_WEEK_START_DAY = parse("ZR_WeekYearDtNwkStrtDay(${COLNAME},${WEEK_START_DAY})");

	
	private static final Object[] F_WEEK_WITH_DATE = parse("ZR_fWeekDt(${COLNAME},${START_MONTH},'${START_DATE}')");
	private static final Object[] F_WEEK_WITH_DATE_WEEK_START_DAY = parse("ZR_fWeekDtNwkStrtDay(${COLNAME},${START_MONTH},'${START_DATE}',${WEEK_START_DAY})");

	private static final Object[] WEEK_WITH_DATE_WEEK_START_DAY = parse("ZR_WeekDtNwkStrtDay(${COLNAME},${WEEK_START_DAY})");
	
	/**
	 * With a later fiscal start and a week start value of 0, the template omits WEEK_START_DAY.
	 * For example, start day 2 in month 4 maps through WEEKDAY_MAP to 0. ADD_VALUE is always 100
	 * here.
	 */
	public String getAbsoluteQuery() {
		if(startMonth > 1) { //NON Default Year Start
			if(wkStartDay == 0) {
				return format(F_WEEK_YEAR_WITH_DATE, new Object[][] {{"COLNAME",this.colName},{"START_MONTH",this.startMonth},{"START_DATE",this.startDate},{"ADD_VALUE",100}});
			}else {
				return format(F_WEEK_YEAR_WITH_DATE_WEEK_START_DAY, new Object[][] {{"COLNAME",this.colName},{"START_MONTH",this.startMonth},{"START_DATE",this.startDate},{"WEEK_START_DAY",this.wkStartDay},{"ADD_VALUE",100}});
			}
		}else{ //Default Year Start
			return format(WEEK_YEAR_WITH_DATE_WEEK_START_DAY, new Object[][] {{"COLNAME",this.colName},{"WEEK_START_DAY",this.wkStartDay}});
		}
	}

	/**
	 * Branches like the absolute query but without ADD_VALUE; a start month of 1 or less falls
	 * through to the last return.
	 */
	public String getRelativeQuery() {
		if(startMonth > 1) {
			if(wkStartDay == 0) {
				return format(F_WEEK_WITH_DATE, new Object[][] {{"COLNAME",this.colName},{"START_MONTH",this.startMonth},{"START_DATE",this.startDate}});
			}else {
				return format(F_WEEK_WITH_DATE_WEEK_START_DAY, new Object[][] {{"COLNAME",this.colName},{"START_MONTH",this.startMonth},{"START_DATE",this.startDate},{"WEEK_START_DAY",this.wkStartDay}});
			}
		}
		return format(WEEK_WITH_DATE_WEEK_START_DAY, new Object[][] {{"COLNAME",this.colName},{"WEEK_START_DAY",this.wkStartDay}});
	}

	/**
	 * Checked failures from TemplateAPI are rethrown unchecked, with the original exception as the
	 * cause.
	 */
	public static final Object[] parse(String format) {
		try {
			return TemplateAPI.getCompiledInfo(format, TemplateAPI.SIMPLE_PATTERN);
		}catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public static String format(Object[] compInfo,Object[][] values) {
		try {
			return TemplateAPI.getFilledString(compInfo, null, values);
		}catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
}
