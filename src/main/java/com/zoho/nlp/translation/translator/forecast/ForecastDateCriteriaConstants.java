/*
 * Holds the unit words and number words accepted by the two-token fallback in
 * ForeCastDateCriteria: a singular and a plural spelling per granularity, and a static map from
 * English number words to integer values.
 */
package com.zoho.nlp.translation.translator.forecast;

import java.util.HashMap;
import java.util.Map;

public class ForecastDateCriteriaConstants {
    /**
     * A raw, non-final map filled once in the static block. Values are Integer objects, which the
     * fallback casts when reading them. Keys are lowercase single words, so lookups are exact and
     * case sensitive.
     */
    public static Map wordToInteger=null;
    /**
     * The fallback treats each singular and plural pair as one type and keeps the singular as the
     * canonical text.
     */
    public static final String DATE_YEAR = "year";
    public static final String DATE_YEARS = "years";
    public static final String DATE_MONTH = "month";
    public static final String DATE_MONTHS = "months";
    public static final String DATE_QUARTER = "quarter";
    public static final String DATE_QUARTERS = "quarters";
    public static final String DATE_WEEK = "week";
    public static final String DATE_WEEKS = "weeks";
    public static final String DATE_DAY = "day";
    public static final String DATE_DAYS = "days";
    public static final String DATE_HOUR = "hour";
    public static final String DATE_HOURS = "hours";

    static {

        wordToInteger = new HashMap<String, Integer>();
        wordToInteger.put("one", 1);
        wordToInteger.put("two", 2);
        wordToInteger.put("three", 3);
        wordToInteger.put("four", 4);
        wordToInteger.put("five", 5);
        wordToInteger.put("six", 6);
        wordToInteger.put("seven", 7);
        wordToInteger.put("eight", 8);
        wordToInteger.put("nine", 9);
        wordToInteger.put("ten", 10);
        wordToInteger.put("eleven", 11);
        wordToInteger.put("twelve", 12);
        wordToInteger.put("thirteen", 13);
        wordToInteger.put("fourteen", 14);
        wordToInteger.put("fifteen", 15);
        wordToInteger.put("sixteen", 16);
        wordToInteger.put("seventeen", 17);
        wordToInteger.put("eighteen", 18);
        wordToInteger.put("nineteen", 19);
        // Only tens from twenty upward are listed, so a value such as 21 is accepted only as
        // digits.
        wordToInteger.put("twenty", 20);
        wordToInteger.put("thirty", 30);
        wordToInteger.put("forty", 40);
        // The spelling "fourty" is accepted alongside "forty"; both give 40.
        wordToInteger.put("fourty", 40);
        wordToInteger.put("fifty", 50);
        wordToInteger.put("sixty", 60);
        wordToInteger.put("seventy", 70);
        wordToInteger.put("eighty", 80);
        wordToInteger.put("ninety", 90);
        // Both "hundred" and "hundreds" map to 100, so "hundred days" gives a duration of 100.
        wordToInteger.put("hundred", 100);
        wordToInteger.put("hundreds", 100);
    }
}
