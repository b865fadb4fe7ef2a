/*
 * Holds shared string constants for date handling: date function names, date format letters,
 * per-function pattern codes for the database and descriptive layers, unit words, and fallback
 * date-time parts. A static block fills DATEFUNCTION_VS_DTF_DATEFORMAT so that a date function
 * name can be turned into its descriptive pattern code. All fields are static final; only the
 * map's contents can change after class loading.
 */
package com.zoho.nlp.insights.db;

import java.util.HashMap;
import java.util.Map;

public class InsightDateConstants
{
   /**
    * Filled once by the static block below; because this initializer comes first in the source,
    * the map already exists when each put runs.
    */
   public static final Map<String, String> DATEFUNCTION_VS_DTF_DATEFORMAT = new HashMap<String, String>();
   // Date Function names
   public static final String YEAR = "YEAR";
   public static final String ABS_QUARTER = "ABSQUARTER";
   public static final String ABS_MONTH = "ABSMONTH";
   public static final String ABS_WEEK = "ABSWEEK";
   public static final String FULLDATE = "DATE";
   public static final String DATE_TIME = "TIMESTAMP";

   /**
    * Plain part names; their pattern codes below, such as "q", lack the leading year that the ABS
    * forms carry, such as "yyyyq".
    */
   public static final String QUARTER = "QUARTER";
   public static final String MONTH = "MONTH";
   public static final String WEEK = "WEEK";
   public static final String DAY = "DAY";
   public static final String HOUR = "HOUR";
   /**
    * Shares the value "DATE" with FULLDATE, so the two constants can't be told apart at runtime.
    */
   public static final String DATE = "DATE";
   /**
    * Fallback parts: year 1970, month and day 1, and zero for each time field; the 00 literals are
    * octal, which still equals 0.
    */
   public static final Integer DEFAULT_YEAR = 1970;
   public static final Integer DEFAULT_MONTH = 1;
   public static final Integer DEFAULT_DAY = 1;
   public static final Integer DEFAULT_HOUR = 00;
   public static final Integer DEFAULT_MINUTE = 00;
   public static final Integer DEFAULT_SECOND = 00;
   public static final Integer DEFAULT_MILLISEC = 00;
   public static final String TIME_PERIOD_INDICATOR_AM = "AM";
   public static final String TIME_PERIOD_INDICATOR_PM = "PM";
   public static final String DATEPATTERN_UNIX = "UNIX";
   /**
    * Case carries meaning here: month is "MM" and minute "mm", hour "HH" and short hour "hh",
    * matching the letters used by Java's date formatting.
    */
   public static final String DATEPATTERN_YEAR = "yyyy";
   public static final String DATEPATTERN_SH_YEAR = "yy";
   public static final String DATEPATTERN_QUARTER = "Q";
   public static final String DATEPATTERN_WEEK = "W";
   public static final String DATEPATTERN_MONTH = "MM";
   public static final String DATEPATTERN_SH_MONTH_NAME = "MMM";
   public static final String DATEPATTERN_MONTH_NAME = "MMMM";
   public static final String DATEPATTERN_DAY = "dd";
   public static final String DATEPATTERN_HOUR = "HH";
   public static final String DATEPATTERN_SH_HOUR = "hh";
   public static final String DATEPATTERN_MERIDIAN = "a";
   public static final String DATEPATTERN_MINUTE = "mm";
   public static final String DATEPATTERN_SECOND = "ss";
   public static final String DATEPATTERN_MILLI_SECOND = "SSS";

   // DB date patterns for date functions
   public static final String DB_DATEPATTERN_YEAR = "yyyy";
   /**
    * Per-function codes for the database layer; the ABS forms prefix the year, so ABSQUARTER is
    * "yyyyq".
    */
   public static final String DB_DATEPATTERN_ABSQUARTER = "yyyyq";
   public static final String DB_DATEPATTERN_QUARTER = "q";
   public static final String DB_DATEPATTERN_ABSWEEK = "yyyyw";
   public static final String DB_DATEPATTERN_WEEK = "w";
   public static final String DB_DATEPATTERN_ABSMONTH = "yyyym";
   public static final String DB_DATEPATTERN_FULLDATE = "yyyymmdd";
   public static final String DB_DATEPATTERN_MONTH = "m";
   public static final String DB_DATEPATTERN_DAY = "d";
   public static final String DB_DATEPATTERN_HOUR = "h";
   public static final String DB_DATEPATTERN_MINUTE = "m";
   public static final String DB_DATEPATTERN_SECOND = "s";
   public static final String DB_DATEPATTERN_MILLISECOND = "ms";

   /**
    * Lower-case unit names, one for each date part from year down to second.
    */
   public static final String DATE_NARRATION_YEAR = "year";
   public static final String DATE_NARRATION_MONTH = "month";
   public static final String DATE_NARRATION_WEEK = "week";
   public static final String DATE_NARRATION_QUARTER = "quarter";
   public static final String DATE_NARRATION_DAY = "day";
   public static final String DATE_NARRATION_HOUR = "hour";
   public static final String DATE_NARRATION_MINUTE = "minute";
   public static final String DATE_NARRATION_SECOND = "second";

   // Descriptive(DTF) date field pattern names
   public static final String DTF_DATEPATTERN_YEAR = "yyyy";
   public static final String DTF_DATEPATTERN_ABSQUARTER = "yyyyq";
   public static final String DTF_DATEPATTERN_QUARTER = "q";
   public static final String DTF_DATEPATTERN_ABSWEEK = "yyyyw";
   public static final String DTF_DATEPATTERN_WEEK = "w";
   /**
    * For ABSMONTH the descriptive code uses "yyyyMM", while the database set above uses "yyyym".
    */
   public static final String DTF_DATEPATTERN_ABSMONTH = "yyyyMM";
   public static final String DTF_DATEPATTERN_MONTH = "M";
   public static final String DTF_DATEPATTERN_DAY = "d";
   public static final String DTF_DATEPATTERN_HOUR = "h";
   public static final String DTF_DATEPATTERN_MINUTE = "m";
   public static final String DTF_DATEPATTERN_SECOND = "s";
   public static final String DTF_DATEPATTERN_MILLISECOND = "ms";

   
   /**
    * Maps nine function names to descriptive codes; FULLDATE, DATE and DATE_TIME get no entry, so
    * get("DATE") returns null. Example: MONTH gives "M", ABS_MONTH gives "yyyyMM" and DAY gives
    * "d".
    */
   static
   {
      // Date function vs default date format for descriptive use
      DATEFUNCTION_VS_DTF_DATEFORMAT.put(YEAR, DTF_DATEPATTERN_YEAR);
      DATEFUNCTION_VS_DTF_DATEFORMAT.put(ABS_QUARTER, DTF_DATEPATTERN_ABSQUARTER);
      DATEFUNCTION_VS_DTF_DATEFORMAT.put(ABS_MONTH, DTF_DATEPATTERN_ABSMONTH);
      DATEFUNCTION_VS_DTF_DATEFORMAT.put(ABS_WEEK, DTF_DATEPATTERN_ABSWEEK);

      DATEFUNCTION_VS_DTF_DATEFORMAT.put(QUARTER, DTF_DATEPATTERN_QUARTER);
      DATEFUNCTION_VS_DTF_DATEFORMAT.put(MONTH, DTF_DATEPATTERN_MONTH);
      DATEFUNCTION_VS_DTF_DATEFORMAT.put(WEEK, DTF_DATEPATTERN_WEEK);
      DATEFUNCTION_VS_DTF_DATEFORMAT.put(DAY, DTF_DATEPATTERN_DAY);
      DATEFUNCTION_VS_DTF_DATEFORMAT.put(HOUR, DTF_DATEPATTERN_HOUR);
   }
}
