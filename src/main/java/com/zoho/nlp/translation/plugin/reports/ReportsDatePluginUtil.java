/*
 * Turns date plugin format maps into JSON for query interpretation output. getValueJson files each
 * map under a range bound or as the individual value. getOperationsDetails matches a private copy
 * of the map against the key combinations in OPERATIONS, group by group, and each matched
 * combination removes its keys from that copy. isValidValue decides whether a key's value counts,
 * and getValidValue rewrites month numbers as month strings before they go into the JSON.
 */
package com.zoho.nlp.translation.plugin.reports;

import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.plugin.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ReportsDatePluginUtil {
	
	private final static Logger LOGGER = Logger.getLogger(ReportsDatePluginUtil.class.getName());
	
	//singular value format combinations
	
	//actual date format
	public static final String[] ACTUAL_DATETIME = { "second", "minute", "hour", "day", "month", "year" };
	public static final String[] ACTUAL_DATE = { "day", "month", "year" };
	public static final String[] ACTUAL_WEEK = { "week", "year" };
	public static final String[] ACTUAL_MONTH = { "month", "year" };
	public static final String[] ACTUAL_QUARTER = { "quarter", "year" };
	public static final String[] ACTUAL_YEAR = { "year" };
	
	//seasonal date format
	public static final String[] SEASONAL_QUARTER = { "quarter" };
	public static final String[] SEASONAL_MONTH = { "month" };
	public static final String[] SEASONAL_WEEK = { "week" };
	public static final String[] SEASONAL_WEEKDAY = { "weekname" };
	public static final String[] SEASONAL_DAYOFMONTH = { "day" };
	public static final String[] SEASONAL_HOUR = { "hour" };
	
	//relative date format
	public static final String[] RELATIVE_FORMAT = { "relative", "format" };//ex: last x days, next 3 years , last 3 weeks
	public static final String[] RELATIVE_NUMBER_FORMAT = { "relative", "number", "format" };//ex: last 3days, next 3weeks
	public static final String[] RELATIVE_FORMAT_NO_RELATIVEKEY = { "relative", "format", "relativeKeyAbsent" };//ex: days, weeks
	public static final String[] RELATIVE_NUMBER_FORMAT_NO_RELATIVEKEY = { "relative", "number", "format", "relativeKeyAbsent" };//ex: 3days, 3weeks
	public static final String[] RELATIVE_IMPLICIT = { "implicit" }; //ex: only today, yesterday
	
	//standerd operation format
	public static final Map<String, String[]> ACTUAL_FILTER_TYPES = new LinkedHashMap<String, String[]>();
	public static final Map<String, String[]> SEASONAL_FILTER_TYPES = new LinkedHashMap<String, String[]>();
	public static final Map<String, String[]> RELATIVE_FILTER_TYPES = new LinkedHashMap<String, String[]>();
	public static final Map<String,Map<String,String[]>> OPERATIONS = new LinkedHashMap<String,Map<String, String[]>>();
	
	
	static{
		ACTUAL_FILTER_TYPES.put("datetime", ACTUAL_DATETIME);
		ACTUAL_FILTER_TYPES.put("date", ACTUAL_DATE);
		ACTUAL_FILTER_TYPES.put("absweek", ACTUAL_WEEK);
		ACTUAL_FILTER_TYPES.put("absmonth", ACTUAL_MONTH);
		ACTUAL_FILTER_TYPES.put("absquarter", ACTUAL_QUARTER);
		ACTUAL_FILTER_TYPES.put("year", ACTUAL_YEAR);
		
		SEASONAL_FILTER_TYPES.put("hour", SEASONAL_HOUR);
		SEASONAL_FILTER_TYPES.put("day", SEASONAL_DAYOFMONTH);
		SEASONAL_FILTER_TYPES.put("weekday", SEASONAL_WEEKDAY);
		SEASONAL_FILTER_TYPES.put("week", SEASONAL_WEEK);
		SEASONAL_FILTER_TYPES.put("month", SEASONAL_MONTH);
		SEASONAL_FILTER_TYPES.put("quarter", SEASONAL_QUARTER);
		
		
		RELATIVE_FILTER_TYPES.put("relative_number_no_relativekey", RELATIVE_NUMBER_FORMAT_NO_RELATIVEKEY);
		RELATIVE_FILTER_TYPES.put("relative_number_format_no_relativekey", RELATIVE_FORMAT_NO_RELATIVEKEY);
		RELATIVE_FILTER_TYPES.put("relative_number", RELATIVE_NUMBER_FORMAT);
		RELATIVE_FILTER_TYPES.put("relative_number_format", RELATIVE_FORMAT);
		RELATIVE_FILTER_TYPES.put("implicit", RELATIVE_IMPLICIT);
		
		
		// Groups are tried in this order too. For example, valid day, month and year match actual
		// date, which leaves nothing for seasonal day or month.
		OPERATIONS.put("actual", ACTUAL_FILTER_TYPES);
		OPERATIONS.put("seasonal", SEASONAL_FILTER_TYPES);
		OPERATIONS.put("relative", RELATIVE_FILTER_TYPES);
	}
	
	//method which returns jsonObject for the plugin output in query interpretation
	public static JSONObject getValueJson(HashMap[] pluginFormats) {
		
		JSONObject filterDetails = new JSONObject();
		try{
			JSONObject rangeObject = null;
			String rangeType;
			for(HashMap pluginFormat: pluginFormats){
				rangeType = getRangeType(pluginFormat);
				// getRangeType gives null when there is no type key and an empty string for an
				// unrecognised type; both cases are stored as the individual value.
				if(rangeType != null && !rangeType.isEmpty()){
					String range = DateCriteria.TranslationValueType.RANGE.toString().toLowerCase();
					rangeObject =  new JSONObject();
					// Reusing the stored range object merges bounds from several maps, e.g. one
					// map typed startinclude and one typed endinclude give both from and to. A
					// later map with the same bound replaces the earlier one.
					if(filterDetails.has(range)){
						rangeObject= filterDetails.getJSONObject(range);
					}
					rangeObject.put(rangeType, getOperationsDetails(pluginFormat));
					filterDetails.put(range, rangeObject);
				}else{
					String individual = DateCriteria.TranslationValueType.INDIVIDUAL.toString().toLowerCase();
					// Each individual map overwrites the previous one under this key, so only the
					// last survives.
					filterDetails.put(individual, getOperationsDetails(pluginFormat));
				}
			}
			
		}catch(Exception e){
			// An exception ends the loop, and the JSON built so far is returned.
			LOGGER.log(Level.SEVERE, "Exception occured" ,e);
		}
		return filterDetails;
	}
	
	private static String getRangeType(HashMap pluginFormat) {
		
		if(pluginFormat.containsKey("type")){
			// A type value that is not a String throws a ClassCastException here, which
			// getValueJson catches.
			String rangeType = (String) pluginFormat.get("type");
			String rangeValue = new String();
			switch(rangeType){
			case "startinclude":{
				rangeValue = "from";
				break;
			}
			case "endinclude":{
				rangeValue = "to";
				break;
			}
			case "startdontinclude":{
				rangeValue = "after";
				break;
			}
			case "enddontinclude":{
				rangeValue = "before";
				break;
			}
		}
			return rangeValue;
		}
		return null;
	}

	private static JSONObject getOperationsDetails(HashMap origPluginFormat) {
		
		// The copy keeps key removals away from the caller's map. It is shared by all three
		// groups, so keys claimed in one group are gone for the next.
		HashMap pluginFormat =  new HashMap<>(origPluginFormat);
		JSONObject operationJson = new JSONObject();
		try{
			for(Map.Entry<String, Map<String,String[]>> operation : OPERATIONS.entrySet()){
				String key = operation.getKey();
				JSONObject CurrOperationJSON = getFilterTypesDetails(operation.getValue(),pluginFormat);
				if(CurrOperationJSON.length() > 0){
					operationJson.put(key,CurrOperationJSON);
				}
					
			}		
		}catch(Exception e){
			LOGGER.log(Level.SEVERE, "Exception occured" ,e);
		}
		return operationJson;
	}

	private static JSONObject getFilterTypesDetails(Map<String, String[]> filterTypesMap, HashMap pluginFormat) {
		JSONObject operation = new JSONObject();
		try{

			for(Map.Entry<String,String[]> entry : filterTypesMap.entrySet()){
				String[] values = entry.getValue();
				Boolean allFound = true;
				// A combination matches only if all of its keys are present and valid; a key
				// already claimed has been removed and fails here.
				for(String value : values){
					
					if(!pluginFormat.containsKey(value) || !isValidValue(value,pluginFormat.get(value))){
						allFound = false;
						break;
					}
				}
				
				if(allFound){
					for(String value : values){
						operation.put(value, getValidValue(value,pluginFormat.get(value)));	
						pluginFormat.remove(value);
					}
				}			
			}
		}catch(Exception e){
			LOGGER.log(Level.SEVERE, "Exception occured" ,e);
		}
		return operation;
	}

	/**
	 * Only the six listed components are checked, and they are invalid only when the first list
	 * element is -1; any other key is valid. If the value is null, not a list or empty, the
	 * exception is swallowed and the key counts as valid.
	 */
	private static boolean isValidValue(String filterType, Object value) {
		
		boolean isValid = true;
		
		try{
			ArrayList<Integer> values;
			values = (ArrayList<Integer>) value;
			switch(filterType){
				case "second":
				case "minute":
				case "hour":
				case "day":
				case "month":
				case "year":{
					isValid = (values.get(0) !=-1) ? true : false;
					break;
				}
			}	
		}catch(Exception e){
		}
		return isValid;
	}
	
	/**
	 * Month lists become the strings Utilities.getMonthString gives for each number. Other keys,
	 * or any exception during conversion, return the value unchanged.
	 */
	private static Object getValidValue(String filterType, Object value) {
		
		try{
			switch(filterType){
				case "month":{
					ArrayList<Integer> values = (ArrayList<Integer>) value;
					ArrayList<String> equivMonthValues = new ArrayList<>();
					for(Integer monthVal : values){
						equivMonthValues.add(Utilities.getMonthString(monthVal));
					}
					return equivMonthValues;
				}
				default :
					return value;
			}
		
		}catch(Exception e){
		}
		return value;
	}
	
}
