/*
 * Converts query-layer chart and date descriptions into the forms the chart output expects. A
 * visualization type is folded into one of the chart type names, a date function name is
 * translated through a fixed lookup table, and set lookups tell absolute date functions from
 * seasonal ones. Packed date numbers such as 202104 become epoch milliseconds, with the enum
 * overload mapping to a function name and delegating to the string overload. Seasonal values can
 * instead be rendered as short labels such as "Apr" or "Q 3".
 */
package com.zoho.nlp.raz.chart;

import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.function.Function;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class contains helpers to convert AQL visualization types and date values to zohocharts format.
 *
 */


public class ChartUtil {

	private static final Logger LOGGER = java.util.logging.Logger.getLogger(ChartUtil.class.getName());

	/**
	 * WEEKDAY, HOUR, MINUTE and SECOND map to their ABS forms; names absent here, including
	 * QUARTER, MONTH and WEEK, fall back to AUTO in getZCDateFun. The map is public and mutable,
	 * so any change affects every later lookup.
	 */
	public static final Map<String, String> DATE_AQL_VS_ZC_FUN = new HashMap<String, String>();

	static {

		//Absolute Date Functions

		DATE_AQL_VS_ZC_FUN.put("YEAR", "YEAR");
		DATE_AQL_VS_ZC_FUN.put("ABSQUARTER", "ABSQUARTER");
		DATE_AQL_VS_ZC_FUN.put("ABSMONTH", "ABSMONTH");
		DATE_AQL_VS_ZC_FUN.put("ABSWEEK", "ABSWEEK");
		DATE_AQL_VS_ZC_FUN.put("WEEKDAY", "ABSDAY");
		DATE_AQL_VS_ZC_FUN.put("HOUR", "ABSHOUR");
		DATE_AQL_VS_ZC_FUN.put("MINUTE", "ABSMINUTE");
		DATE_AQL_VS_ZC_FUN.put("SECOND", "ABSSECOND");		
		DATE_AQL_VS_ZC_FUN.put("DATE", "DATE");

	}

	/**
	 * Several related types collapse into one name, e.g. ring becomes pie and the map types become
	 * bar; any type not listed returns null, and a null argument throws NullPointerException from
	 * the enum switch.
	 */
	public static String getZohoChartsFormat(VisualizationType aqlVisualizationType) {
		switch(aqlVisualizationType) {
		
		//PIE
		case CHART__PIE:
		case CHART__RING:
			return ChartConstants.ZOHOCHARTS_PIE;
		
		//LINE
		case CHART__LINE:
		case CHART__LINE_WITH_POINTS:
		case CHART__SMOOTH_LINE:
		case CHART__SMOOTH_LINE_WITH_POINTS:
		case CHART__STEP:
			return ChartConstants.ZOHOCHARTS_LINE;

		//BAR
		case CHART__BAR:
		case CHART__STACKED_BAR:
		case CHART__COMBO: 
		case CHART__COMBO_STACKED_BAR: 
		case CHART__COMBO_BAR_WITH_SMOOTH_LINE: 
		case CHART__COMBO_STACKED_BAR_WITH_SMOOTH_LINE:
		case CHART__MAP_SCATTER:
		case CHART__MAP_BUBBLE:
		case CHART__MAP_FILLED:
			return ChartConstants.ZOHOCHARTS_BAR;
			
		//SCATTER
		case CHART__SCATTER:
			return ChartConstants.ZOHOCHARTS_SCATTER;
			
		//BUBBLE
		case CHART__BUBBLE:
			return ChartConstants.ZOHOCHARTS_BUBBLE;
			
		//PACKED BUBBLE
		case CHART__PACKED_BUBBLE:
			return ChartConstants.ZOHOCHARTS_PACKEDBUBBLE;
		//AREA
		case CHART__AREA:
		case CHART__AREA_WITH_POINTS:
		case CHART__SMOOTH_AREA: 
		case CHART__SMOOTH_AREA_WITH_POINTS: 
		case CHART__STACKED_AREA:
		case CHART__STACKED_AREA_WITH_POINTS:
		case CHART__STACKED_SMOOTH_AREA:
		case CHART__STACKED_SMOOTH_AREA_WITH_POINTS:
			return ChartConstants.ZOHOCHARTS_AREA;
		
		//FUNNEL
		case CHART__FUNNEL:
			return ChartConstants.ZOHOCHARTS_FUNNEL;
		
		//WEB
		case CHART__WEB:
		case CHART__WEB_WITHOUT_FILL:
			return ChartConstants.ZOHOCHARTS_WEB;

		default:
			return null;
		
		}
	}
	
	/**
	 * Nothing is stored under a null key, so a null name also yields AUTO.
	 */
	public static String getZCDateFun(String aqlClientDateFun) {
		if(DATE_AQL_VS_ZC_FUN.containsKey(aqlClientDateFun)) {
			return DATE_AQL_VS_ZC_FUN.get(aqlClientDateFun);
		} else {
			return ChartConstants.CHART_DATE_AUTO;
		}
	}
	
	/**
	 * Returns a boxed Boolean that is never null; a null argument gives FALSE because the set
	 * holds no null.
	 */
	public static Boolean isABSDateFun(String dataFun) {
		if(ChartConstants.ABS_DATE_FUN_SET.contains(dataFun)) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}
	
	public static Boolean isSeasonalDateFun(String dataFun) {
		if(ChartConstants.SEASONAL_DATE_FUN_SET.contains(dataFun)) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 * Returns null for a null function, for any function not listed (such as SECOND), and when the
	 * conversion throws. FULLDATE and DATE_TIME both become "DATE", so their value passes through
	 * unchanged.
	 */
	public static Long getTimeStamp(Long value, Function function) {

		 // Any exception from the string overload, such as a NullPointerException from unboxing a
		 // null value, is logged and turned into a null result.
		 try {
		 if(function == null) {
			 return null;
		 }else {
			 
			 switch(function) {
			 
			 case YEAR:
				 return getTimeStamp(value,"YEAR");
			 case ABS_QUARTER:
				 return getTimeStamp(value,"ABSQUARTER");
			 case QUARTER:
				 return getTimeStamp(value,"QUARTER");
			 case ABS_MONTH:
				 return getTimeStamp(value,"ABSMONTH");
			 case MONTH:
				 return getTimeStamp(value,"MONTH");
			 case ABS_WEEK:
				 return getTimeStamp(value,"ABSWEEK");
			 case WEEK:
				 return getTimeStamp(value,"WEEK");
			 case FULLDATE:
				 return getTimeStamp(value,"DATE");
			case DAY:
				 return getTimeStamp(value,"DAY");
			case HOUR:
				 return getTimeStamp(value,"HOUR");
			case MINUTE:
				 return getTimeStamp(value,"MINUTE");
			case DATE_TIME:
				 return getTimeStamp(value,"DATE");
				 
			 }
			 return null;
			 
		 }
		 }catch(Exception e) {
			 LOGGER.log(Level.SEVERE, "Exception occured while converting date to unixtime", e);
		 }
		 return null;
	}
	
	/**
	 * Everything is computed in UTC. Milliseconds are cleared, so the result is a whole second.
	 * Seasonal values have no year, so they are placed in the fixed year 2000, in January, on
	 * day 1.
	 */
	public static Long getTimeStamp(Long val, String function) throws ParseException {

		// Defaults for the seasonal cases; the absolute cases overwrite year and the other parts
		// with values unpacked from val.
		int year = 2000;
		int month = 1;
		int week = 1;

		// The calendar starts at the current instant and is lenient by default, so each case
		// resets the fields it relies on, and out-of-range parts roll over, e.g. ABSMONTH 202113
		// lands on 1 January 2022.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.set(Calendar.MILLISECOND, 0);

		switch (function) {
		case "YEAR":
			calendar.set(Calendar.YEAR, val.intValue());
			calendar.set(Calendar.MONTH,Calendar.JANUARY);
			calendar.set(Calendar.DAY_OF_MONTH,1);	
			calendar.set(Calendar.HOUR_OF_DAY,0);
			calendar.set(Calendar.MINUTE , 0);
			calendar.set(Calendar.SECOND , 0);
			return calendar.getTimeInMillis();
		case "ABSQUARTER":
			// Packed as year times ten plus quarter: 20213 gives year 2021 and quarter 3, so the
			// result is 1 July 2021 00:00 UTC.
			year = (int) (val / 10);
			int quarter = (int) (val % 10);
			int quarterFirstMonth = getFirstMonth(quarter);
			calendar.set(Calendar.YEAR,year);
			calendar.set(Calendar.MONTH,quarterFirstMonth);
			calendar.set(Calendar.DAY_OF_MONTH,1);
			calendar.set(Calendar.HOUR_OF_DAY,0);
			calendar.set(Calendar.MINUTE , 0);
			calendar.set(Calendar.SECOND , 0);
			return calendar.getTimeInMillis();
		case "QUARTER":
			calendar.set(Calendar.YEAR,year);
			calendar.set(Calendar.MONTH,getFirstMonth(val.intValue()));
			calendar.set(Calendar.DAY_OF_MONTH,1);
			calendar.set(Calendar.HOUR_OF_DAY,0);
			calendar.set(Calendar.MINUTE , 0);
			calendar.set(Calendar.SECOND , 0);			
			return calendar.getTimeInMillis();
		case "ABSMONTH":
			// Packed as year times one hundred plus month: 202104 gives 2021 and 4, set as
			// zero-based month 3, i.e. 1 April 2021.
			year = (int) (val / 100);
			month = (int) (val % 100);
			calendar.set(Calendar.YEAR,year);
			calendar.set(Calendar.MONTH,month - 1);
			calendar.set(Calendar.DAY_OF_MONTH,1);		
			calendar.set(Calendar.HOUR_OF_DAY,0);
			calendar.set(Calendar.MINUTE , 0);
			calendar.set(Calendar.SECOND , 0);
			return calendar.getTimeInMillis();
		case "MONTH":
			calendar.set(Calendar.YEAR,year);
			calendar.set(Calendar.MONTH,val.intValue() - 1);
			calendar.set(Calendar.DAY_OF_MONTH,1);
			calendar.set(Calendar.HOUR_OF_DAY,0);
			calendar.set(Calendar.MINUTE , 0);
			calendar.set(Calendar.SECOND , 0);
			return calendar.getTimeInMillis();
		case "ABSWEEK":
			// Packed like ABSMONTH: 202115 gives week 15 of 2021. Setting WEEK_OF_YEAR and
			// DAY_OF_WEEK after YEAR makes Calendar resolve the date from them, giving that week's
			// Wednesday; week numbering follows the default locale's week rules.
			year = (int) (val / 100);
			week = (int) (val % 100);
			calendar.set(Calendar.YEAR,year);
			calendar.set(Calendar.WEEK_OF_YEAR,week);
			calendar.set(Calendar.DAY_OF_WEEK,Calendar.WEDNESDAY);	
			calendar.set(Calendar.HOUR_OF_DAY,0);
			calendar.set(Calendar.MINUTE , 0);
			calendar.set(Calendar.SECOND , 0);
			return calendar.getTimeInMillis();
		case "WEEK":
			calendar.set(Calendar.YEAR,year);
			// Seasonal weeks land on the Sunday of that week in 2000, unlike the Wednesday used
			// for ABSWEEK.
			calendar.set(Calendar.WEEK_OF_YEAR,val.intValue()	);
			calendar.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
			calendar.set(Calendar.HOUR_OF_DAY,0);
			calendar.set(Calendar.MINUTE , 0);
			calendar.set(Calendar.SECOND , 0);
			return calendar.getTimeInMillis();
		case "DATE":
			// The value is taken to be epoch milliseconds already.
			return val;
		case "DAY":
			calendar.set(Calendar.YEAR,year);
			calendar.set(Calendar.MONTH,month - 1);
			// The value is a day of January 2000, e.g. 15 gives 15 January 2000 00:00 UTC.
			calendar.set(Calendar.DAY_OF_MONTH,val.intValue());
			calendar.set(Calendar.HOUR_OF_DAY,0);
			calendar.set(Calendar.MINUTE , 0);
			calendar.set(Calendar.SECOND , 0);
			return calendar.getTimeInMillis();
		case "HOUR":
			calendar.set(Calendar.YEAR,year);
			calendar.set(Calendar.MONTH,month - 1);
			calendar.set(Calendar.DAY_OF_MONTH,1);
			calendar.set(Calendar.HOUR_OF_DAY,val.intValue());
			calendar.set(Calendar.MINUTE , 0);
			calendar.set(Calendar.SECOND , 0);
			return calendar.getTimeInMillis();
		case "MINUTE":
			calendar.set(Calendar.YEAR,year);
			calendar.set(Calendar.MONTH,month - 1);
			calendar.set(Calendar.DAY_OF_MONTH,1);
			calendar.set(Calendar.HOUR_OF_DAY,0);
			calendar.set(Calendar.MINUTE, val.intValue());
			calendar.set(Calendar.SECOND , 0);
			return calendar.getTimeInMillis();
		case "TIMESTAMP":
			// The value's decimal text is parsed by Timestamp.valueOf, which throws
			// IllegalArgumentException for text not in its date-time form.
			Timestamp timeStamp = Timestamp.valueOf(val + "");
			return timeStamp.getTime();
		}

		// Unlisted names, including SECOND and WEEKDAY, return the value unchanged; a null name
		// throws NullPointerException from the string switch.
		return val;
	}

	/**
	 * Returns the zero-based Calendar month that opens the quarter; any number outside 1 to 4
	 * falls back to January.
	 */
	private static int getFirstMonth(int quarter) {

		switch(quarter) {
		case 1:
			return Calendar.JANUARY;
		case 2:
			return Calendar.APRIL;
		case 3:
			return Calendar.JULY;
		case 4:
			return Calendar.OCTOBER;
		}

		return Calendar.JANUARY;
	}

	/**
	 * Turns a seasonal value into a display label, e.g. MONTH "4" gives "Apr" and QUARTER "3"
	 * gives "Q 3"; unknown function names return the value as given.
	 */
	public static String getSeasonalDateVal(String value, String function) {

		switch (function) {
		case "QUARTER":
			return getSeasonalQuarter(value);
		case "MONTH":
			return getMonth(value);
		case "WEEK":
			return getWeek(value);
		case "WEEKDAY":
			return getWeekDay(value);
		case "DAY":
			return getDay(value);
		case "HOUR":
			return getHour(value);
		case "MINUTE":
			return getMinute(value);
		case "SECOND":
			return getSecond(value);	
		}

		return value;
	}

	public static String getWeek(String content) {
		return "W " + content;
	}
	public static String getMonth(String content) {
		// The month is parsed as a number, so "04" also gives "Apr"; text that is not an integer
		// throws NumberFormatException, and numbers outside 1 to 12 come back unchanged.
		int monthVal = Integer.parseInt(content);
		switch(monthVal) {
		case 1:
			return "Jan";
		case 2:
			return "Feb";
		case 3:
			return "Mar";
		case 4:
			return "Apr";
		case 5:
			return "May";
		case 6:
			return "Jun";
		case 7:
			return "Jul";
		case 8:
			return "Aug";
		case 9:
			return "Sep";
		case 10:
			return "Oct";
		case 11:
			return "Nov";
		case 12:
			return "Dec";
		}
		return content;
	}

	public static String getWeekDay(String content) {
		// Matched as exact text with "0" as Sunday, so values such as "00" or "7" come back
		// unchanged.
		switch(content) {
		case "0":
			return "Sunday";
		case "1":
			return "Monday";
		case "2":
			return "Tuesday";
		case "3":
			return "Wednesday";
		case "4":
			return "Thursday";
		case "5":
			return "Friday";
		case "6":
			return "Saturday";
		}
		return content;
	}

	public static String getSeasonalQuarter(String content) {
		return "Q " + content;
	}

	public static String getDay(String content) {
		return "Day " + content;
	}
	public static String getHour(String content) {
		return "Hour " + content;
	}
	public static String getMinute(String content) {
		return "Min " + content;
	}
	public static String getSecond(String content) {
		return "Sec " + content;
	}
}
