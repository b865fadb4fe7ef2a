/*
 * Supplies the date arithmetic behind forecasts and trends: per-granularity defaults, mapping of
 * date function names to DateType, snapping of calendars to period boundaries, a narrated "last N
 * units" filter, and conversion of periods to nominal seconds. getDatesOccurenceCount reduces a
 * list of forecast criteria to a date count and a single date type. getNextDateTypeForTrend can
 * then swap that type for one with a lower date type value when the count is at or below the
 * minimum threshold. The only state is static constants and a fixed list of trend granularities
 * filled in the static block.
 */
package com.zoho.nlp.raz.mapper;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.RelativeDateFormat;
import com.zoho.nlp.raz.narration.DateNarrationUtil;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria.DateType;
import com.zoho.nlp.translation.translator.forecast.ForeCastDateCriteria;
import com.zoho.nlp.translation.translator.forecast.ForeCastDateCriteria.ForecastDateType;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class RAZForecastUtil
{
    public static final Integer DEFAULT_FORECAST_RANGE = 5;
    public static final Integer DEFAULT_FORECAST_RANGE_FOR_YEAR = 5;
    public static final Integer DEFAULT_FORECAST_RANGE_FOR_QUARTER = 4;
    public static final Integer DEFAULT_FORECAST_RANGE_FOR_MONTH = 5;
    public static final Integer DEFAULT_FORECAST_RANGE_FOR_WEEK = 8;
    public static final Integer DEFAULT_FORECAST_RANGE_FOR_DAY = 10;
    public static final Integer DEFAULT_FORECAST_RANGE_FOR_HOUR = 12;
    public static final Integer DEFAULT_IGNORE_RANGE = 1;
    public static final Integer DEFAULT_CONFIDENCE_PERCENTAGE = 100;
    
    /**
     * These fixed lengths give nominal results in getSeconds: a month counts as 30 days, a quarter
     * as 90 and a year as 365, with no calendar awareness.
     */
    private static final int DAYS_IN_QUARTER = 90;
    private static final int DAYS_IN_MONTH = 30;
    private static final int DAYS_IN_WEEK = 7;
    private static final int SECONDS_IN_MINUTE = 60;
    private static final int MINUTES_IN_HOUR = 60;
    private static final int HOURS_IN_DAY = 24;
    private static final int DAYS_IN_YEAR = 365;
    

    /**
     * Returns DEFAULT_FORECAST_RANGE (5) for every input; neither argument affects the result.
     */
    public static int getDefaultForecastRange(DateType dateType, int ignoreLastRange) {
        return DEFAULT_FORECAST_RANGE;
    }

    public static final Integer DEFAULT_FORECAST_FILTER_VALUE_FOR_YEAR = 10;
    public static final Integer DEFAULT_FORECAST_FILTER_VALUE_FOR_QUARTER = 5;
    public static final Integer DEFAULT_FORECAST_FILTER_VALUE_FOR_MONTH = 3;
    public static final Integer DEFAULT_FORECAST_FILTER_VALUE_FOR_WEEK = 12;
    public static final Integer DEFAULT_FORECAST_FILTER_VALUE_FOR_DAY = 3;
    public static final Integer DEFAULT_FORECAST_FILTER_VALUE_FOR_HOUR = 30;
    public static final Integer DEFAULT_FORECAST_FILTER_VALUE = 100;

    /**
     * The year, quarter and month limits are derived from the filter values above: year 10,
     * quarter 5*4=20, month 3*8=24. Week, day and hour are set directly.
     */
    public static final Integer DEFAULT_FORECAST_VARIABLE_RANGE_LIMIT_FOR_YEAR = DEFAULT_FORECAST_FILTER_VALUE_FOR_YEAR;
    public static final Integer DEFAULT_FORECAST_VARIABLE_RANGE_LIMIT_FOR_QUARTER = DEFAULT_FORECAST_FILTER_VALUE_FOR_QUARTER * 4;
    public static final Integer DEFAULT_FORECAST_VARIABLE_RANGE_LIMIT_FOR_MONTH = DEFAULT_FORECAST_FILTER_VALUE_FOR_MONTH * 8;
    public static final Integer DEFAULT_FORECAST_VARIABLE_RANGE_LIMIT_FOR_WEEK = 24;
    public static final Integer DEFAULT_FORECAST_VARIABLE_RANGE_LIMIT_FOR_DAY = 30;
    public static final Integer DEFAULT_FORECAST_VARIABLE_RANGE_LIMIT_FOR_HOUR = 30;
    public static final Integer DEFAULT_FORECAST_VARIABLE_RANGE_LIMIT = 20;

    /**
     * A null type, or one without a case such as MINUTE or SECOND, falls back to 20.
     */
    public static int getDefaultForecastVariableRangeLimit(DateType dateType) {
        if (dateType != null) {
            switch (dateType) {
                case YEAR:
                    return DEFAULT_FORECAST_VARIABLE_RANGE_LIMIT_FOR_YEAR;
                case QUARTER:
                    return DEFAULT_FORECAST_VARIABLE_RANGE_LIMIT_FOR_QUARTER;
                case MONTH:
                    return DEFAULT_FORECAST_VARIABLE_RANGE_LIMIT_FOR_MONTH;
                case WEEK:
                    return DEFAULT_FORECAST_VARIABLE_RANGE_LIMIT_FOR_WEEK;
                case DAY:
                    return DEFAULT_FORECAST_VARIABLE_RANGE_LIMIT_FOR_DAY;
                case HOUR:
                    return DEFAULT_FORECAST_VARIABLE_RANGE_LIMIT_FOR_HOUR;
                default:
                    break;
            }
        }
        return DEFAULT_FORECAST_VARIABLE_RANGE_LIMIT;
    }

    /**
     * A null type or an unlisted type falls back to 100, which is also what getDateFilterStringArr
     * starts from when dateType is null.
     */
    public static int getDefaultForecastFilterVal(DateType dateType) {
        if (dateType != null) {
            switch (dateType) {
                case YEAR:
                    return DEFAULT_FORECAST_FILTER_VALUE_FOR_YEAR;
                case QUARTER:
                    return DEFAULT_FORECAST_FILTER_VALUE_FOR_QUARTER;
                case MONTH:
                    return DEFAULT_FORECAST_FILTER_VALUE_FOR_MONTH;
                case WEEK:
                    return DEFAULT_FORECAST_FILTER_VALUE_FOR_WEEK;
                case DAY:
                    return DEFAULT_FORECAST_FILTER_VALUE_FOR_DAY;
                case HOUR:
                    return DEFAULT_FORECAST_FILTER_VALUE_FOR_HOUR;
                default:
                    break;
            }
        }
        return DEFAULT_FORECAST_FILTER_VALUE;
    }

    /**
     * Names are matched ignoring case, and any other name, including null, gives null. No name
     * here maps to HOUR, MINUTE or SECOND.
     */
    public static DateType getDateType(String dateFunction){
        if(dateFunction != null){
            if(dateFunction.equalsIgnoreCase("year")) {
                return DateType.YEAR;
            }else if(dateFunction.equalsIgnoreCase("absmonth")) {
                return DateType.MONTH;
            }else if(dateFunction.equalsIgnoreCase("absweek")) {
                return DateType.WEEK;
            }else if(dateFunction.equalsIgnoreCase("absquarter")) {
                return DateType.QUARTER;
            }else if(dateFunction.equalsIgnoreCase("fulldate")) {
                return DateType.DAY;
            }
        }
        return null;
    }

    /**
     * Changes columnDateEndCalendar in place to a boundary for the date type. Only YEAR reads
     * currentCalender, and a null or unlisted type leaves the column calendar untouched.
     */
    public static void updateDateColumnValue(Calendar columnDateEndCalendar, Calendar currentCalender, DateType dateType){
        
        if(dateType != null) {
            switch (dateType) {
            case YEAR:
                // YEAR keeps the column calendar's year but gives it the month and day of the day
                // before currentCalender's date. For example, a current date of 15 March gives 14
                // March, and a current date of 1 March steps back across the month boundary to the
                // last day of February.
                int currentMonth = currentCalender.get(Calendar.MONTH);
                int currentDay = currentCalender.get(Calendar.DAY_OF_MONTH);
                if(currentDay-1 > 0) {
                    currentDay -=1;
                }else {
                    // Works on a clone so that stepping back a day does not move the caller's
                    // currentCalender.
                    Calendar previousDay = (Calendar) currentCalender.clone();
                    previousDay.add(Calendar.DAY_OF_MONTH, -1);
                    currentMonth = previousDay.get(Calendar.MONTH);
                    currentDay = previousDay.get(Calendar.DAY_OF_MONTH);
                }
                columnDateEndCalendar.set(Calendar.MONTH, currentMonth);
                columnDateEndCalendar.set(Calendar.DAY_OF_MONTH, currentDay);
                break;
            case QUARTER:
                currentMonth = columnDateEndCalendar.get(Calendar.MONTH);
                // Integer division snaps the month to the first month of its quarter, with months
                // counted from 0. For example, MAY (4) gives 4/3*3=3, which is APRIL, and the day
                // is then set to 1.
                columnDateEndCalendar.set(Calendar.MONTH, ((currentMonth/3)*3));
                columnDateEndCalendar.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case MONTH:
                columnDateEndCalendar.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case WEEK:
                // Moves to Sunday within the calendar's current week, so the result depends on
                // that calendar's first-day-of-week setting.
                columnDateEndCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                break;
            case DAY:
                // DAY and HOUR clear fields only down to seconds, so milliseconds keep whatever
                // value they had.
                columnDateEndCalendar.set(Calendar.HOUR_OF_DAY, 0);
                columnDateEndCalendar.set(Calendar.MINUTE, 0);
                columnDateEndCalendar.set(Calendar.SECOND, 0);
                break;
            case HOUR:
                columnDateEndCalendar.set(Calendar.MINUTE, 0);
                columnDateEndCalendar.set(Calendar.SECOND, 0);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Builds a relative "last N unit" filter, narrates it in the query language and splits the
     * text on whitespace into words. A null dateType gives null without narrating anything.
     */
    public static String[] getDateFilterStringArr(DateType dateType, int variableRangeVal) {
        int dateFilterVal = getDefaultForecastFilterVal(dateType);
        String dateString = null;
        RelativeDateFormat relativeDate = null;
        if (dateType != null) {
            int remVal = 0;
            Language language = NLPUtil.getQueryLanguage();
            switch (dateType) {
                case YEAR:
                    // YEAR adds the range to 10 and rounds to the nearest multiple of 5, with a
                    // remainder of exactly 2 rounding down. For example, 10+3=13 has remainder 3 >
                    // 2 and becomes 15, while 10+2=12 becomes 10.
                    dateFilterVal = dateFilterVal + variableRangeVal;
                    remVal = dateFilterVal % 5;
                    if (remVal > 2) {
                        dateFilterVal = dateFilterVal - remVal + 5;
                    } else {
                        dateFilterVal = dateFilterVal - remVal;
                    }
                    relativeDate = new RelativeDateFormat(dateFilterVal + "", Function.YEAR, RelativeDateFormat.Type.LAST);
                    break;
                case QUARTER:
                    // The other types convert the range into the larger unit named in the filter
                    // before adding it. For example, MONTH with a range of 18 adds 18/12=1,
                    // because the remainder 6 is not above 6, giving "last 4 years".
                    dateFilterVal += getModVariableRange(variableRangeVal, 4);
                    relativeDate = new RelativeDateFormat(dateFilterVal + "", Function.YEAR, RelativeDateFormat.Type.LAST);
                    break;
                case MONTH:
                    dateFilterVal += getModVariableRange(variableRangeVal, 12);
                    relativeDate = new RelativeDateFormat(dateFilterVal + "", Function.YEAR, RelativeDateFormat.Type.LAST);
                    break;
                case WEEK:
                    dateFilterVal += getModVariableRange(variableRangeVal, 4);
                    relativeDate = new RelativeDateFormat(dateFilterVal + "", Function.MONTH, RelativeDateFormat.Type.LAST);
                    break;
                case DAY:
                    dateFilterVal += getModVariableRange(variableRangeVal, 30);
                    relativeDate = new RelativeDateFormat(dateFilterVal + "", Function.MONTH, RelativeDateFormat.Type.LAST);
                    break;
                case HOUR:
                    dateFilterVal += getModVariableRange(variableRangeVal, 24);
                    relativeDate = new RelativeDateFormat(dateFilterVal + "", Function.DAY, RelativeDateFormat.Type.LAST);
                    break;
                default:
                    break;
            }
            dateString = DateNarrationUtil.getRelativeDateValue(relativeDate, language);
        }
        // String array = "LAST 10 YEAR"
        if (dateString != null) {
            return dateString.split("\\s+");
        } else {
            return null;
        }
    }

    /**
     * Divides and rounds up only when the remainder is strictly above half of modVal. For example,
     * range 7 with modVal 4 gives 1 remainder 3, and 3 > 2 makes it 2; range 6 gives 1 remainder 2
     * and stays 1.
     */
    private static int getModVariableRange(int range, int modVal) {
        int modDateRange = range / modVal;
        int remVal = range % modVal;
        if (remVal > (modVal/2)) {
            modDateRange++;
        }
        return modDateRange;
    }

    /**
     * The int product of the constants stays small (31,536,000 for a year) and is widened to long
     * only when multiplied by value. A null type, or one without a case, gives -1.
     */
    public static long getSeconds(long value, DateType dateType) {
        if (dateType != null) {
            switch (dateType) {
            case YEAR:
                return DAYS_IN_YEAR * HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE * value;
            case QUARTER:
                return DAYS_IN_QUARTER * HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE * value;
            case MONTH:
                return DAYS_IN_MONTH * HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE * value;
            case WEEK:
                return DAYS_IN_WEEK * HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE * value;
            case DAY:
                return HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE * value;
            case HOUR:
                return MINUTES_IN_HOUR * SECONDS_IN_MINUTE * value;
            case MINUTE:
                return SECONDS_IN_MINUTE * value;
            case SECOND:
                return value;
            default:
                break;
            }
        }
        return -1;
    }

    /**
     * Returns a raw Pair of (date count, date type). Each criterion with a non-null date type adds
     * to that type's running count: an actual date adds 1, a relative one adds its "number" field,
     * a range adds 5, and a seasonal one only sets a flag. The type reported is the one seen with
     * the lowest getDateTypeValue.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static Pair getDatesOccurenceCount(ArrayList<ForeCastDateCriteria> dateCriteriaArr) {
        HashMap<DateType, Integer> dateTypeVsCount = new HashMap<>();
        DateType outputDateType = null;
        Boolean hasSeasonalDates = false;

        for (ForeCastDateCriteria currentDateCriteria : dateCriteriaArr) {
            DateType dateType = currentDateCriteria.getType();
            ForecastDateType dateCriteriaType = currentDateCriteria.getForecastDateType();
            JSONObject criteriaJson = currentDateCriteria.getSubCriteriaDetails();

            // A criterion whose forecast date type is null still records its date type with an
            // unchanged count, so it alone can push the number of distinct types above one.
            Integer datesCount = dateTypeVsCount.get(dateType);
            if (datesCount == null) {
                datesCount = 0;
            }
            if (dateType != null) {
                if (dateCriteriaType != null) {
                    switch (dateCriteriaType) {
                        case INDIVIDUAL_ACTUAL:
                            datesCount += 1;
                            break;
                        case INDIVIDUAL_RELATIVE:
                            // A relative criterion without a "number" field adds nothing to its
                            // type's count.
                            if (criteriaJson.has("number")) {
                                int numberVal = criteriaJson.getInt("number");
                                datesCount += numberVal;
                            }
                            break;
                        case RANGE:
                            // DEFAULT_TREND_DATES_VALUE is declared further down, but it is
                            // assigned during class initialisation, before any static method can
                            // run.
                            datesCount += DEFAULT_TREND_DATES_VALUE;
                            break;
                        case SEASONAL:
                            hasSeasonalDates = true;
                            break;
                        default:
                            break;
                    }
                }
                dateTypeVsCount.put(dateType, datesCount);
                if (outputDateType == null) {
                    outputDateType = dateType;
                } else {
                    if (dateType.getDateTypeValue() < outputDateType.getDateTypeValue()) {
                        outputDateType = dateType;
                    }
                }
            }
        }
        int outputDateCount = 0;
        // A seasonal criterion, or more than one distinct date type, replaces the counted total
        // with the default of 5. With no date type at all the count is 0 and the type null.
        if(hasSeasonalDates || dateTypeVsCount.size() > 1){
            outputDateCount = DEFAULT_TREND_DATES_VALUE;
        }
        else {
            // With a single date type, its accumulated count is used. For example, two actual YEAR
            // dates plus a relative YEAR with number 3 give 5.
            outputDateCount = dateTypeVsCount.getOrDefault(outputDateType, 0);
        }
        return new Pair(outputDateCount, outputDateType);
    }
    
    /**
     * Lists the types tried, in this order, when looking for a replacement. WEEK is not listed, so
     * a week type is never chosen as a replacement.
     */
    private static final ArrayList<DateType> SUPPORTED_DATEFUNCTIONS_FOR_TREND = new ArrayList<>();
    
    public static final Integer DEFAULT_TREND_DATES_VALUE = 5;
    /**
     * The default trend window is 3 to 12 dates. The complex-query pair, 12 to 24, can be passed
     * to the four-argument overload instead.
     */
    public static final Integer MAXIMUM_THRESHOLD_DATE_COUNT_FOR_TREND = 12;
    public static final Integer MINIMUM_THRESHOLD_DATE_COUNT_FOR_TREND = 3;
    public static final Integer MAXIMUM_THRESHOLD_DATE_COUNT_FOR_COMPLEX_QUERY_TREND = 24;
    public static final Integer MINIMUM_THRESHOLD_DATE_COUNT_FOR_COMPLEX_QUERY_TREND = 12;

    static{
        SUPPORTED_DATEFUNCTIONS_FOR_TREND.add(DateType.YEAR);
        SUPPORTED_DATEFUNCTIONS_FOR_TREND.add(DateType.QUARTER);
        SUPPORTED_DATEFUNCTIONS_FOR_TREND.add(DateType.MONTH);
        SUPPORTED_DATEFUNCTIONS_FOR_TREND.add(DateType.DAY);
        SUPPORTED_DATEFUNCTIONS_FOR_TREND.add(DateType.HOUR);
    }
    
    public static DateType getNextDateTypeForTrend(DateType dateType, int  valuesCount) {
        return getNextDateTypeForTrend(dateType, valuesCount, MINIMUM_THRESHOLD_DATE_COUNT_FOR_TREND, MAXIMUM_THRESHOLD_DATE_COUNT_FOR_TREND);
    }

    /**
     * Keeps dateType when valuesCount is above minThreshold; otherwise dateType must be non-null,
     * and each listed type with a lower date type value is tried. Among scaled counts that fall
     * within both thresholds, the largest wins. If none does, the smallest count above the maximum
     * is chosen, and if no count reaches the minimum the result is null.
     */
    public static DateType getNextDateTypeForTrend(DateType dateType, int  valuesCount, int minThreshold, int maxThreshold) {
        DateType outputDateType = null;
        if(valuesCount <= minThreshold) {
            long outputDateDifference = -1;
            
            long dateType1Seconds = -1;
            long dateType2Seconds = -1;
            
            Long actualDifference = null;
            
            Boolean isProperOutputDate = false;
            
            for(DateType eachDateType : SUPPORTED_DATEFUNCTIONS_FOR_TREND) {
                if(eachDateType.getDateTypeValue() < dateType.getDateTypeValue()) {
                    
                    dateType1Seconds = getSeconds(1, eachDateType);
                    dateType2Seconds = getSeconds(1, dateType);
                    
                    // Scales the count by the whole-number ratio of nominal seconds. For example,
                    // a year over a month is 31,536,000/2,592,000 = 12, so 2 values give 24, while
                    // a year over a quarter is 4, so 2 values give 8.
                    actualDifference = (dateType2Seconds/dateType1Seconds)*valuesCount;
                    
                    if(actualDifference >= minThreshold && actualDifference <= maxThreshold) {
                       // A later in-range candidate replaces an earlier one only with a larger
                       // count, and the first in-range candidate always replaces any fallback.
                       if( (isProperOutputDate && (actualDifference > outputDateDifference)) || !isProperOutputDate) {
                           outputDateType = eachDateType;
                           outputDateDifference = actualDifference;
                           isProperOutputDate = true;
                       }
                    }else if((actualDifference >= minThreshold) && (outputDateType == null)) {
                        outputDateType = eachDateType;
                        outputDateDifference = actualDifference;
                    }else if((actualDifference >= minThreshold) && (!isProperOutputDate) && (actualDifference < outputDateDifference)) {
                        outputDateType = eachDateType; 
                        outputDateDifference = actualDifference;
                    }
                }
            }
            return outputDateType;
        }
        return dateType;
    }

}
