/*
 * Sorts a date plugin format map into relative, seasonal or actual. getDateType checks the
 * relative key first, so a map that has it is relative whatever else it holds; isSeasonal is
 * consulted only after that, and anything else is ACTUAL.
 */
package com.zoho.nlp.translation.plugin.reports;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DateUtil{
	public enum DateType { RELATIVE,SEASAONAL,ACTUAL};
	
	public static DateType getDateType(HashMap pluginFormat) {
		DateType dateType = DateType.ACTUAL;
		
		if(pluginFormat.containsKey("relative")){
			dateType = DateType.RELATIVE;
			return dateType;
		}else if(isSeasonal(pluginFormat)){
			dateType = DateType.SEASAONAL;
		}
		return dateType;
	}
	
	private static final String[] DATETYPEARR = { "day", "month", "year", "hour", "minute", "quarter", "second" };
	private static final List<String> DATETYPELIST = Arrays.asList(DATETYPEARR);
	
	//Seasonal when exactly one date component other than year holds a value
	private static boolean isSeasonal(HashMap pluginFormat) {
	
		boolean isNonNegativeValuePresent = false;
		for(Object object:pluginFormat.entrySet()){
			Map.Entry<String,ArrayList<Object>> value =  (Map.Entry)object;
			// A listed key must map to a list whose first element is an Integer, or the cast
			// throws out of getDateType; e.g. month [3] with year [2020] is seasonal, but day [1]
			// with month [3] returns false at the second hit.
			if(!value.getKey().equals("year") && DATETYPELIST.contains(value.getKey()) && ((Integer)value.getValue().get(0)).intValue() > -1){
				if(isNonNegativeValuePresent){
					return false;
				}
				isNonNegativeValuePresent = true;
				
			}
		}
		if(isNonNegativeValuePresent){
			return true;
		}
		return false;
	}
}
