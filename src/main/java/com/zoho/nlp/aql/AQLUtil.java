/*
 * Static helpers for building MySQL-flavoured select fragments and query metadata, sharing no
 * state. Each expression helper returns an Object[] of prefix, the caller's expression untouched,
 * and suffix, so the expression can itself be another fragment array for a later joining step. The
 * other methods map operation names or ids to flags, type codes and column headers, and pick a
 * bucket interval for a numeric range.
 */
package com.zoho.nlp.aql;

import com.zoho.nlp.aql.query.queryBuilder.AQLDataConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class AQLUtil {

    /**
     * Wrapping the expression in lower(...) lets comparisons and grouping on it ignore letter
     * case.
     */
    public static Object[] getCaseInSensitiveSelExp(Object exprList) throws JSONException {
        return new Object[] { "lower(", exprList, ")" };

    }

    /**
     * Casting to binary makes MySQL compare the value byte by byte, so 'a' and 'A' stay distinct.
     */
    public static Object[] getCaseSensitiveSelExp(Object exprList) throws JSONException {
        return new Object[] { "cast(", exprList, " as binary)" };
    }

    /**
     * The returned map cannot be modified; a lookup for any key other than 1 or 2 returns null.
     */
    public static Map<Integer, Integer> initWeekSQLModeMap(){
        Map<Integer, Integer> temp = new HashMap<Integer, Integer>();
        temp.put(1, 6); //MySQL WeekStartsWith Sunday
        temp.put(2, 3); //MySQL WeekStartsWith Monday
        return Collections.unmodifiableMap(temp);
    }

    /**
     * Gives milliseconds since the epoch: the seconds between from_unixtime(0) and the expression,
     * times 1000.
     */
    public static Object[] getUnixTimeStampMySQLFunctionForSelExp(Object exprList) {
        Object[] newExpr = new Object[] { "(TIMESTAMPDIFF(second,from_unixtime(0)," , exprList, ")*1000)" };//NO I18N
        return newExpr;
    }

    /**
     * The cases fall through, so only the listed names return true; COUNT, DC or an unknown name
     * return false, and a null operation throws NullPointerException from the string switch.
     */
    public static boolean isDoubleValueCriteria(String operation){
        boolean isDouble = false;
        switch(operation){
            case "SUM":                                             
            case "MIN":                                 
            case "MAX":                             
            case "AVG":                         
            case "STDDEV":                      
            case "STD":
            case "VARIANCE":                                    
            case "MEDIAN":                              
            case "STATS_MODE":  
            case "AGG_FORMULA":     
            case "CONTINUOUS":
            case "VIEWFORMULA":     
                isDouble = true;    
        }
        return isDouble;
    }

    /**
     * Works back from milliseconds: DIV 1000 drops the sub-second part, and the whole seconds are
     * added to the epoch datetime.
     */
    public static Object[] getFromUnixTimeSQLForSelExp(Object exprList) throws JSONException {
        Object[] newExpr = new Object[] { "(FROM_UNIXTIME(0)+INTERVAL(", exprList, " DIV 1000) second)" };//NO I18N
        return newExpr;
    }

	/**
	 * Returns a step for splitting the range into about five buckets, as a Double, Long or Integer
	 * depending on the branch. Small positive spans on positive data scale by a power of ten,
	 * round up and scale back, e.g. 0.02..0.5 gives powoften 2, round 100, ceil(48/5)=10, so 0.1.
	 * Otherwise an empty span gives 1.
	 */
	public static Number getInterval(double minVal, double maxVal) throws Exception{
		double diffIn = (maxVal-minVal)/5;
		if(diffIn<1 && diffIn>0 && minVal > 0) {
			int powoften = (int) Math.ceil((-1.0)*((Math.log10(minVal)/Math.log10(10))));
			int round = (int)Math.pow(10, powoften);
			// For minVal of 10 or more, powoften is negative, and the int cast of 10^-n is 0.
			// Resetting it to 1 avoids dividing by zero, e.g. 50..52 gives ceil(2/5)=1.
			round = round == 0 ? 1 : round;
			double inter = Math.ceil(((maxVal*round)-(minVal*round))/5);
			return inter/round;
		} else {
			int[] roundSize = new int[]{100,50,25,20,10,5,2,1};//NO I18N
			int defaultDivision = 5;
			double diff = Math.abs(maxVal-minVal);
			double tempInt = diff/defaultDivision;
			if(diff == 0) {
				return 1;
			} else if(diff>roundSize[0]*(defaultDivision-1)) {
				long power = (long) Math.log10(tempInt);
				double val = Math.pow(10,power);
				Double interval = tempInt+(val-(tempInt%val));
				return new Double(interval.isInfinite() || interval.isNaN() ? tempInt : interval).longValue();
			} else {
				// Smaller spans take the first size whose fourfold is below the span, e.g. 150
				// skips 100 and 50 and takes 25. A span of 4 or less keeps the last size, 1.
				int val = roundSize[roundSize.length-1];
				for(int i = 0;i<roundSize.length;i++) {
					if(diff>roundSize[i]*(defaultDivision-1)) {
						val = roundSize[i];
						break;
					}
				}
				return val;
			}
		}
	}
    
	/**
	 * Maps AQLDataConstants operation ids to numeric type codes in an unmodifiable raw Map.
	 * Several ids share a code: all MONTH_n give 1, all WEEKDAY_n give 8, MX_DATE shares 16 with
	 * MAX and MI_DATE shares 17 with MIN.
	 */
	public static Map initAndGetOpertaionVsTypeMap(){
		HashMap<Integer, Integer> otm = new HashMap<Integer, Integer>();
		otm.put(AQLDataConstants.AGG_FORMULA, 23);
        otm.put(AQLDataConstants.VIEWFORMULA, 29);
        otm.put(AQLDataConstants.GROUPBY, 0);
        otm.put(AQLDataConstants.GEO, 26);
        
        otm.put(AQLDataConstants.GROUPBY_BOOLEAN, 22);
        otm.put(AQLDataConstants.MONTH, 1);
        otm.put(AQLDataConstants.MONTH_2, 1);
        otm.put(AQLDataConstants.MONTH_3, 1);
        otm.put(AQLDataConstants.MONTH_4, 1);
        otm.put(AQLDataConstants.MONTH_5, 1);
        otm.put(AQLDataConstants.MONTH_6, 1);
        otm.put(AQLDataConstants.MONTH_7, 1);
        otm.put(AQLDataConstants.MONTH_8, 1);
        otm.put(AQLDataConstants.MONTH_9, 1);
        otm.put(AQLDataConstants.MONTH_10, 1);
        otm.put(AQLDataConstants.MONTH_11, 1);
        otm.put(AQLDataConstants.MONTH_12, 1);
        
        otm.put(AQLDataConstants.ABSMONTH, 2);
        otm.put(AQLDataConstants.QUARTER, 3);
        otm.put(AQLDataConstants.ABSQUARTER, 4);
        otm.put(AQLDataConstants.WEEK, 5);
        otm.put(AQLDataConstants.ABSWEEK, 6);
        otm.put(AQLDataConstants.YEAR, 7);
        otm.put(AQLDataConstants.WEEKDAY, 8);
        
        otm.put(AQLDataConstants.WEEKDAY_2, 8);
        otm.put(AQLDataConstants.WEEKDAY_3, 8);
        otm.put(AQLDataConstants.WEEKDAY_4, 8);
        otm.put(AQLDataConstants.WEEKDAY_5, 8);
        otm.put(AQLDataConstants.WEEKDAY_6, 8);
        otm.put(AQLDataConstants.WEEKDAY_7, 8);
        
        otm.put(AQLDataConstants.DAY, 9);
        otm.put(AQLDataConstants.HOUR, 10);
        otm.put(AQLDataConstants.DATE, 11);
        otm.put(AQLDataConstants.TIMESTAMP, 12);
        otm.put(AQLDataConstants.CONTINUOUS, 13);
        otm.put(AQLDataConstants.DISCRETE, 14);
        otm.put(AQLDataConstants.SUM, 15);
        otm.put(AQLDataConstants.MAX, 16);
        otm.put(AQLDataConstants.MIN, 17);
        otm.put(AQLDataConstants.AVG, 18);
        otm.put(AQLDataConstants.STD, 19);
        otm.put(AQLDataConstants.COUNT, 20);
        otm.put(AQLDataConstants.MX_DATE, 16);
        otm.put(AQLDataConstants.MI_DATE, 17);
        otm.put(AQLDataConstants.MODE_OPR, 27);
        otm.put(AQLDataConstants.MEDIAN_OPR, 28);
		otm.put(AQLDataConstants.MEACATEGORY, 21);
        return Collections.unmodifiableMap(otm);
	}

    /**
     * Builds a display header from the function name. ACTUAL and any unlisted name return the
     * column unchanged, and a null function throws NullPointerException.
     */
    public static String getColHeader(String columnName,String function){
        switch(function){
            case "SUM" :                return "Total " + columnName;
            case "MAX" :                return "Max " + columnName;
            case "MIN" :                return "Min " + columnName;
            case "AVG" :                return "Avg " + columnName;
            case "STDDEV" :             return "Std of " + columnName;
            case "VARIANCE" :           return "Variance of " + columnName;
            case "MEDIAN" :             return "Median of " + columnName;
            case "STATS_MODE" :         return "Mode of " + columnName;
            case "COUNT" :              return "Count of " + columnName;
            case "DC" :                 return "Distinct Count of " + columnName;
            case "ACTUAL" :             return columnName;
            case "DC_YEAR" :            return "year( " + columnName + ")";
            case "DC_ABSQUARTER" :      return "ABSQuarter(" + columnName + ")";//NO I18N
            case "DC_ABSMONTH" :        return "ABSMonth(" + columnName + ")";//NO I18N
            case "DC_ABSWEEK" :         return "ABSWeek(" + columnName + ")";//NO I18N
            case "DC_DATE" :            return "date(" + columnName + ")";//NO I18N
            case "DC_TIMESTAMP" :       return "TimeStamp(" + columnName + ")";//NO I18N
            case "DC_QUARTER" :         return "Quarter(" + columnName + ")";//NO I18N
            case "DC_MONTH" :           return "Month(" + columnName + ")";//NO I18N
            case "DC_WEEK" :            return "Week(" + columnName + ")";//NO I18N
            case "DC_WEEKDAY" :         return "Weekday(" + columnName + ")";//NO I18N
            case "DC_DAY" :             return "Day(" + columnName + ")";//NO I18N
            case "DC_HOUR" :            return "Hour(" + columnName + ")";//NO I18N
            default :                   return columnName;
        }
    }
}
