/*
 * Static helpers for formatting strings and dates. They capitalize and truncate text, join two
 * strings with a space, zero-pad numbers, map month numbers to three-letter names, give month
 * lengths by the Gregorian leap-year rule, and clamp or check integers against per-format bounds
 * read from DateTimeHandlerConstants. The combined methods chain the small ones, so
 * captializeLimitString capitalizes first and truncates after. The month-name map is shared static
 * state, filled on first use under the class lock.
 */
package com.zoho.nlp.translation.plugin.util;

import com.zoho.nlp.translation.translator.date.handler.DateTimeHandlerConstants;

import java.util.HashMap;
import java.util.logging.Logger;

public class Utilities {
    private static final Logger LOGGER = Logger.getLogger(Utilities.class.getName());
    /**
     * Stays null until the first getMonthString call fills it; that method is synchronized, so
     * only one thread builds the map.
     */
    private static HashMap<Integer,String> monthToString=null;
    public static String captializeLimitString(String sourceString,Integer limit){
        return limitString(capitalizeFirstLetter(sourceString),limit);
    }
    public static String capitalizeFirstLetter(String sourceString){
        String destString = new String();
        if(sourceString  != null) {
            destString = sourceString.substring(0, 1).toUpperCase() + sourceString.substring(1);
        }
        return destString;
    }
    public static String limitString(String sourceString,Integer limit){
        // Returns the first limit characters, so "January" with limit 3 gives "Jan"; a null input
        // or one shorter than the limit yields an empty string.
        if(sourceString != null && sourceString.length() >= limit) {
            return sourceString.substring(0, limit);
        }
        return "";
    }
    public static String appendTwoStrings(String source1,String source2){
        return source1+" "+source2;
    }
    public static String specialAppendWithLimitForSource1(String source1,String source2,Integer sourceLimit1){
        return appendTwoStrings(limitString(capitalizeFirstLetter(source1),sourceLimit1),source2);
    }
    public static String[] getStringArray(String value){
        String[] valueArray = new String[1];
        valueArray[0] = value;
        return valueArray;
    }
    public static String getTwoDigitIntegerStringFormat(Integer no){
        // Dividing by 10 as a float tests for two or more digits: 7 gives 0.7, so the result is
        // "07"; 12 gives 1.2, so it is "12".
        Float decider = (float)no/10;
        if(decider>=1){
            return String.valueOf(no);
        }
        return "0"+String.valueOf(no);
    }
    public static synchronized String  getMonthString(Integer monthno){
        // month numbers past December wrap around into the next year
        if(monthno>12){
            monthno = monthno-12;
        }
        if(monthToString==null) {
            monthToString = new HashMap<Integer, String>();
            monthToString.put(1, "Jan");
            monthToString.put(2, "Feb");
            monthToString.put(3, "Mar");
            monthToString.put(4, "Apr");
            monthToString.put(5, "May");
            monthToString.put(6, "Jun");
            monthToString.put(7, "Jul");
            monthToString.put(8, "Aug");
            monthToString.put(9, "Sep");
            monthToString.put(10, "Oct");
            monthToString.put(11, "Nov");
            monthToString.put(12, "Dec");
        }
        // A number with no entry, such as 0, gets null from the map lookup.
        return monthToString.get(monthno);
    }

    public static Integer getEndDayOfMonth(Integer monthNo,Integer year){
        if(monthNo == 1 || monthNo == 3 || monthNo == 5 || monthNo == 7 || monthNo == 8 || monthNo == 10 || monthNo==12){
            return 31;
        }
        if(monthNo == 4 || monthNo == 6 || monthNo == 9 || monthNo == 11 ){
            return 30;
        }
        // Only February, or a number outside 1 to 12, reaches this point.
        if(isLeapYear(year)){
            return 29;
        }
        return 28;
    }

    private static Boolean isLeapYear(Integer year){
        Boolean leapYear = false;
        // Gregorian rule: divisible by 4, except century years, which must also divide by 400;
        // 2024 and 2000 are leap years, 1900 is not.
        if(year%4 == 0){
            if(year%100 == 0){
                leapYear = (year%400 ==0);
            }
            else{
                leapYear = true;
            }
        }
        return leapYear;
    }

    /**
     * Clamps value into the bounds stored for format, and a missing bound leaves that side open;
     * with bounds 1 and 12, 15 becomes 12 and 0 becomes 1.
     */
    public static Integer getValidInput(Integer value,String format){
        Integer minValue = DateTimeHandlerConstants.actualMinValue.get(format);
        Integer maxValue = DateTimeHandlerConstants.actualMaxValue.get(format);
        if(minValue !=null && value<minValue){
            return minValue;
        }
        if(maxValue !=null && value>maxValue){
            return maxValue;
        }
        return value;
    }

    public static Boolean isValidInput(Integer value,String format){
        Integer minValue = DateTimeHandlerConstants.actualMinValue.get(format);
        Integer maxValue = DateTimeHandlerConstants.actualMaxValue.get(format);
        // The value is accepted unless both bounds exist for the format; unlike getValidInput, a
        // single known bound is not checked.
        if(minValue != null && maxValue != null){
            return (value>=minValue && value<=maxValue);
        }
        return Boolean.TRUE;
    }
}
