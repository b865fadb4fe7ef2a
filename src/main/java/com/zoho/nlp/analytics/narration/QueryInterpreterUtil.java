/*
 * Turns the parts of an interpreted analytics query into readable narration text. Lookup tables,
 * filled in the static initializer, map internal codes to display words: aggregate functions, date
 * criteria types, window functions, month, weekday and quarter abbreviations, and visualization
 * and date types. They also map each entity type to a color. A caller first resolves a code to its
 * word through the lookup methods, then wraps that word in a colored HTML span, or in a JSONObject
 * whose "type" names the same entity kind. The static maps are the only shared state, and the
 * methods here only read them.
 */
package com.zoho.nlp.analytics.narration;

import com.adventnet.iam.xss.IAMEncoder;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.dataholder.SortType;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.util.NLPUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QueryInterpreterUtil {
	
	/**
	 * Hex color for each entity type, read through getColorType. The criteria kinds all share one
	 * color, as do the function kinds; any type missing here falls back to the gray used for plain
	 * text.
	 */
	public static final Map<String,String> ENTITY_WISE_COLOR = new HashMap<>();
	/**
	 * Word placed before a date phrase in a sentence, keyed by date criteria type: "is" for today,
	 * "was" for yesterday, "for" for a relative date, and "in" or "on" for units.
	 */
	public static final Map<String,String> ENTITY_WISE_PRE_PREPOSITION = new HashMap<>();
	/**
	 * Keys are lowercase three-letter abbreviations. Lookups are case-sensitive, so "Mon" finds
	 * nothing and getWeeknameFullForm returns null.
	 */
	public static final Map<String,String> WEEKNAME_SHORTFORM_VS_FULLFORM = new HashMap<>();
	/**
	 * Lowercase month abbreviation to month name, read through getMonthFullForm; a key in any
	 * other case yields null.
	 */
	public static final Map<String,String> MONTH_SHORTFORM_VS_FULLFORM = new HashMap<>();
	/**
	 * Quarter codes q1 to q4 to spoken quarter names, read through getQuarterFullForm.
	 */
	public static final Map<String,String> SEASONALQUARTER_SHORTFORM_VS_FULLFORM = new HashMap<>();
	/**
	 * Window function code to display phrase. "normal" maps to null, so getDisplayWindowFunction
	 * returns null both for it and for an unknown code.
	 */
	public static final Map<String,String> WINDOWFUNCTION_SHORTFORM_VS_FULLFORM = new HashMap<>();
	/**
	 * Aggregate and date-granularity codes to nouns, e.g. "count" to "number" and "dc" to
	 * "distinct count". The date-function values of MERGABLED_DATECRITERIATYPE_VS_DATEFUNCTION
	 * ("fulldate", "absweek", ...) are keys here as well.
	 */
	public static final Map<String,String> FUNCTION_VS_DISPLAYSTRING = new HashMap<>();
	/**
	 * Date criteria type to its unit noun. Several types share one noun, e.g. "weekday" and "day"
	 * both give "day", and "fulldate" gives "date".
	 */
	public static final Map<String,String> CRITERIATYPE_VS_DISPLAYSTRING = new HashMap<>();
	/**
	 * Date criteria type to the date function of the same granularity. Chained with
	 * FUNCTION_VS_DISPLAYSTRING, "week" gives "absweek", which gives "week". "hour" maps to itself
	 * and has no display entry, so it passes through unchanged.
	 */
	public static final Map<String,String> MERGABLED_DATECRITERIATYPE_VS_DATEFUNCTION = new HashMap<>();
	/**
	 * Display phrase for each visualization type; a type not listed here is shown by its toString.
	 */
	public static final Map<VisualizationType,String> VISUALIZATIONTYPE_VS_STRING = new HashMap<>();
	/**
	 * Unit noun for each date type, read through getDateTypeDisplayString; a type not listed is
	 * shown by its toString.
	 */
	public static final Map<DateIndvCriteria.DateType,String> DATETYPE_VS_STRING = new HashMap<>();
	
	static {
		// Runs once when the class loads, so every map is filled before any static method can read
		// it.
		ENTITY_WISE_COLOR.put("dimension","#a37272");
		ENTITY_WISE_COLOR.put("datefunction","#34a850");
		ENTITY_WISE_COLOR.put("measure","#6688cf");
		ENTITY_WISE_COLOR.put("function","#34a850");
		ENTITY_WISE_COLOR.put("windowfunction","#34a850");
		ENTITY_WISE_COLOR.put("criteriaKey","#b6833c");
		ENTITY_WISE_COLOR.put("criteria","#65acc1");
		ENTITY_WISE_COLOR.put("negation","#df7987");
		ENTITY_WISE_COLOR.put("datecriteria","#65acc1");
		ENTITY_WISE_COLOR.put("topbottom","#65acc1");
		ENTITY_WISE_COLOR.put("numericcriteria","#65acc1");
		ENTITY_WISE_COLOR.put("range","#65acc1");
		ENTITY_WISE_COLOR.put("greater","#65acc1");
        ENTITY_WISE_COLOR.put("lesser","#65acc1");
        ENTITY_WISE_COLOR.put("sort","#c380ba");
		ENTITY_WISE_COLOR.put("reporttype","#f29981");
		ENTITY_WISE_COLOR.put("thrashedEntity","#f29981");
		
		ENTITY_WISE_PRE_PREPOSITION.put("today","is");
		ENTITY_WISE_PRE_PREPOSITION.put("yesterday","was");
		ENTITY_WISE_PRE_PREPOSITION.put("relativeDate","for");
		ENTITY_WISE_PRE_PREPOSITION.put("quarter","in");
		ENTITY_WISE_PRE_PREPOSITION.put("month","in");
		ENTITY_WISE_PRE_PREPOSITION.put("week","in");
		ENTITY_WISE_PRE_PREPOSITION.put("weekday","on");
		ENTITY_WISE_PRE_PREPOSITION.put("day","on");
		ENTITY_WISE_PRE_PREPOSITION.put("hour","on");
		ENTITY_WISE_PRE_PREPOSITION.put("year","in");
		ENTITY_WISE_PRE_PREPOSITION.put("absquarter","in");
		ENTITY_WISE_PRE_PREPOSITION.put("absmonth","in");
		ENTITY_WISE_PRE_PREPOSITION.put("absweek","in");
		ENTITY_WISE_PRE_PREPOSITION.put("fulldate","on");
		ENTITY_WISE_PRE_PREPOSITION.put("date","on");
		ENTITY_WISE_PRE_PREPOSITION.put("datetime","on");
		ENTITY_WISE_PRE_PREPOSITION.put("day","on");
		ENTITY_WISE_PRE_PREPOSITION.put("hour","on");
		ENTITY_WISE_PRE_PREPOSITION.put("range","is");
		
		MONTH_SHORTFORM_VS_FULLFORM.put("jan","January");
        MONTH_SHORTFORM_VS_FULLFORM.put("feb","February");
        MONTH_SHORTFORM_VS_FULLFORM.put("mar","March");
        MONTH_SHORTFORM_VS_FULLFORM.put("apr","April");
        MONTH_SHORTFORM_VS_FULLFORM.put("may","may");
        MONTH_SHORTFORM_VS_FULLFORM.put("jun","June");
        MONTH_SHORTFORM_VS_FULLFORM.put("jul","July");
        MONTH_SHORTFORM_VS_FULLFORM.put("aug","August");
        MONTH_SHORTFORM_VS_FULLFORM.put("sep","September");
        MONTH_SHORTFORM_VS_FULLFORM.put("oct","October");
        MONTH_SHORTFORM_VS_FULLFORM.put("nov","November");
        MONTH_SHORTFORM_VS_FULLFORM.put("dec","December");
        
        SEASONALQUARTER_SHORTFORM_VS_FULLFORM.put("q1","first quarter");
        SEASONALQUARTER_SHORTFORM_VS_FULLFORM.put("q2","second quarter");
        SEASONALQUARTER_SHORTFORM_VS_FULLFORM.put("q3","third quarter");
        SEASONALQUARTER_SHORTFORM_VS_FULLFORM.put("q4","fourth quarter");

        WEEKNAME_SHORTFORM_VS_FULLFORM.put("sun","Sunday");
        WEEKNAME_SHORTFORM_VS_FULLFORM.put("mon","Monday");
        WEEKNAME_SHORTFORM_VS_FULLFORM.put("tue","Tuesday");
        WEEKNAME_SHORTFORM_VS_FULLFORM.put("wed","Wednesday");
        WEEKNAME_SHORTFORM_VS_FULLFORM.put("thu","Thursday");
        WEEKNAME_SHORTFORM_VS_FULLFORM.put("fri","Friday");
        WEEKNAME_SHORTFORM_VS_FULLFORM.put("sat","Saturday");
        
        WINDOWFUNCTION_SHORTFORM_VS_FULLFORM.put("normal",null);
        WINDOWFUNCTION_SHORTFORM_VS_FULLFORM.put("running total","running total");
        WINDOWFUNCTION_SHORTFORM_VS_FULLFORM.put("total percentage","total percentage");
        WINDOWFUNCTION_SHORTFORM_VS_FULLFORM.put("difference","difference");
        WINDOWFUNCTION_SHORTFORM_VS_FULLFORM.put("difference percentage","percentage of difference");
        WINDOWFUNCTION_SHORTFORM_VS_FULLFORM.put("previous value percentage","previous value percentage");
        WINDOWFUNCTION_SHORTFORM_VS_FULLFORM.put("100% group","100% group");
        WINDOWFUNCTION_SHORTFORM_VS_FULLFORM.put("moving total","moving total");
        WINDOWFUNCTION_SHORTFORM_VS_FULLFORM.put("moving average","moving average");
        WINDOWFUNCTION_SHORTFORM_VS_FULLFORM.put("moving maximum","moving maximum");
        WINDOWFUNCTION_SHORTFORM_VS_FULLFORM.put("moving minimum","moving minimum");
        
        FUNCTION_VS_DISPLAYSTRING.put("sum", "total");
        FUNCTION_VS_DISPLAYSTRING.put("max", "maximum");
        FUNCTION_VS_DISPLAYSTRING.put("min", "minimum");
        FUNCTION_VS_DISPLAYSTRING.put("average", "average");
        FUNCTION_VS_DISPLAYSTRING.put("stddev","standard deviation");
        FUNCTION_VS_DISPLAYSTRING.put("variance","variance");
        FUNCTION_VS_DISPLAYSTRING.put("median","median");
        FUNCTION_VS_DISPLAYSTRING.put("mode","mode");
        FUNCTION_VS_DISPLAYSTRING.put("frequency","frequency");
        FUNCTION_VS_DISPLAYSTRING.put("absolute","absolute");
        FUNCTION_VS_DISPLAYSTRING.put("count","number");
        FUNCTION_VS_DISPLAYSTRING.put("dc","distinct count");
        FUNCTION_VS_DISPLAYSTRING.put("measure","measure");
        FUNCTION_VS_DISPLAYSTRING.put("range","range");
        FUNCTION_VS_DISPLAYSTRING.put("dimension","dimension");
        FUNCTION_VS_DISPLAYSTRING.put("fulldate", "day");
        FUNCTION_VS_DISPLAYSTRING.put("absmonth", "month");
        FUNCTION_VS_DISPLAYSTRING.put("absquarter", "quarter");
        FUNCTION_VS_DISPLAYSTRING.put("absweek", "week");
        
        CRITERIATYPE_VS_DISPLAYSTRING.put("day","day");
        CRITERIATYPE_VS_DISPLAYSTRING.put("hour","hour");
        CRITERIATYPE_VS_DISPLAYSTRING.put("week","week");
        CRITERIATYPE_VS_DISPLAYSTRING.put("weekday","day");
        CRITERIATYPE_VS_DISPLAYSTRING.put("month","month");
        CRITERIATYPE_VS_DISPLAYSTRING.put("quarter","quarter");
        CRITERIATYPE_VS_DISPLAYSTRING.put("range","range");
        CRITERIATYPE_VS_DISPLAYSTRING.put("datetime","datetime");
        CRITERIATYPE_VS_DISPLAYSTRING.put("date","date");
        CRITERIATYPE_VS_DISPLAYSTRING.put("fulldate","date");
        CRITERIATYPE_VS_DISPLAYSTRING.put("absweek","week");
        CRITERIATYPE_VS_DISPLAYSTRING.put("absmonth","month");
        CRITERIATYPE_VS_DISPLAYSTRING.put("absquarter","quarter");
        CRITERIATYPE_VS_DISPLAYSTRING.put("year","year");
        
        MERGABLED_DATECRITERIATYPE_VS_DATEFUNCTION.put("day","fulldate");
        MERGABLED_DATECRITERIATYPE_VS_DATEFUNCTION.put("weekday","fulldate");
        MERGABLED_DATECRITERIATYPE_VS_DATEFUNCTION.put("week","absweek");
        MERGABLED_DATECRITERIATYPE_VS_DATEFUNCTION.put("month","absmonth");
        MERGABLED_DATECRITERIATYPE_VS_DATEFUNCTION.put("quarter","absquarter");
        MERGABLED_DATECRITERIATYPE_VS_DATEFUNCTION.put("hour","hour");
        
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.SUMMARY, "summary view");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.PIVOT, "pivot view");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__TABLE, "table view");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__PIE, "pie chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__RING, "ring chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__BAR, "bar chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__STACKED_BAR, "stacked bar chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__STACKED_AREA_WITH_POINTS, "stacked area chart with points");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__STACKED_SMOOTH_AREA, "stacked smooth area chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__STACKED_SMOOTH_AREA_WITH_POINTS, "stacked smooth area chart with points");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__STACKED_AREA, "stacked area chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__LINE, "line chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__LINE_WITH_POINTS, "line chart with points");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__SMOOTH_LINE, "smoothed line chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__SMOOTH_LINE_WITH_POINTS, "smoothed line chart with points");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__STEP, "step chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__SCATTER, "scatter chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__AREA, "area chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__AREA_WITH_POINTS, "area chart with points");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__SMOOTH_AREA, "smoothed area chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__SMOOTH_AREA_WITH_POINTS, "smoothed area chart with points");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__FUNNEL, "funnel chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__WEB, "web chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__WEB_WITHOUT_FILL, "web chart without fill");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__COMBO, "combo chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__COMBO_STACKED_BAR, "combo stacked bar chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__COMBO_STACKED_BAR_WITH_SMOOTH_LINE, "combo bar chart with smooth line");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__MAP_SCATTER, "scattered map chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__MAP_BUBBLE, "bubble map chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__MAP_FILLED, "filled map chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__MAP_PIE, "map pie chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__MAP_PIE_BUBBLE, "map bubble pie chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__GEO_HEAT_MAP, "geo heatmap chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__BUBBLE, "bubble chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__PACKED_BUBBLE, "packed bubble chart");
        VISUALIZATIONTYPE_VS_STRING.put(VisualizationType.CHART__BUTTERFLY, "butterfly chart");
 
        DATETYPE_VS_STRING.put(DateIndvCriteria.DateType.DAY, "day");
        DATETYPE_VS_STRING.put(DateIndvCriteria.DateType.HOUR, "hour");
        DATETYPE_VS_STRING.put(DateIndvCriteria.DateType.MINUTE, "minute");
        DATETYPE_VS_STRING.put(DateIndvCriteria.DateType.MONTH, "month");
        DATETYPE_VS_STRING.put(DateIndvCriteria.DateType.QUARTER, "quarter");
        DATETYPE_VS_STRING.put(DateIndvCriteria.DateType.SECOND, "second");
        DATETYPE_VS_STRING.put(DateIndvCriteria.DateType.WEEK, "week");
        DATETYPE_VS_STRING.put(DateIndvCriteria.DateType.WEEKDAY, "week");
        DATETYPE_VS_STRING.put(DateIndvCriteria.DateType.YEAR, "year");
    }
	
	/**
	 * Rank of a window function phrase: 0 for null, 1 for "difference" or "percentage of
	 * difference", 2 for any other string. It compares display phrases, so it suits the output of
	 * getDisplayWindowFunction. For example, "difference percentage" becomes "percentage of
	 * difference" and ranks 1, while "normal" becomes null and ranks 0.
	 */
	public static Integer getWindowFunctionPos(String windowFunction) {
		if (windowFunction != null) {
			if(windowFunction.equals("difference") || windowFunction.equals("percentage of difference")) {
				return 1;
			}
			else {
				return 2;
			}
		}
		else {
			return 0;
		}
	}
	
	/**
	 * A code not in the map yields null, the same result as "normal" or a null argument.
	 */
	public static String getDisplayWindowFunction(String windowFunction) {
        if (windowFunction != null) {
           return WINDOWFUNCTION_SHORTFORM_VS_FULLFORM.get(windowFunction);
        }
        else {
        	return null;
        }
    }
	
	/**
	 * The Function is first turned into its code string by AnalyticsInterpretationUtil. A null
	 * code gives null; otherwise the code goes through the string lookup, so an unlisted code
	 * comes back unchanged.
	 */
	public static String getFunctionDisplayName(Function function) {
		String functionString = AnalyticsInterpretationUtil.getFunctionTypeInString(function);
	  	if (functionString != null) {
	  		return getFunctionDisplayName(functionString);
	  	}
	  	return null;
	}
	
	 /**
	  * Looks up the display word, then hands it to NLPUtil.capitalizeFirstLetter when asked.
	  * capitalize is unboxed, so it must not be null.
	  */
	 public static String getFunctionDisplayName(String function, Boolean capitalize) {
    	if (capitalize) {
    		return NLPUtil.capitalizeFirstLetter(getFunctionDisplayName(function));
    	}
    	else {
    		return getFunctionDisplayName(function);
    	}
    }
    
    /**
     * Unknown codes pass through as given, so a new function code still prints under its raw name
     * instead of as null.
     */
    public static String getFunctionDisplayName(String function) {
        if(FUNCTION_VS_DISPLAYSTRING.containsKey(function)) {
            return FUNCTION_VS_DISPLAYSTRING.get(function);
        }
        return function;
    }
    
    /**
     * Falls back to the input itself, so an unlisted type such as "minute" prints under its own
     * name.
     */
    public static String getDateCriteriaTypeDisplayName(String dateCriteriaType) {
        if(CRITERIATYPE_VS_DISPLAYSTRING.containsKey(dateCriteriaType)) {
            return CRITERIATYPE_VS_DISPLAYSTRING.get(dateCriteriaType);
        }
        return dateCriteriaType;
    }
    
    /**
     * An unmergeable type returns an empty string, not null. For example, "year" and "range" give
     * "". Callers can therefore test with isEmpty.
     */
    public static String getMergableDateFunctionForDateCriteriaType(String dateCriteriaType) {
        if(MERGABLED_DATECRITERIATYPE_VS_DATEFUNCTION.containsKey(dateCriteriaType)) {
            return MERGABLED_DATECRITERIATYPE_VS_DATEFUNCTION.get(dateCriteriaType);
        }
        return "";
    }
    
    /**
     * Any entity type not in ENTITY_WISE_COLOR, including the "other" type used by getOthersJSON,
     * gets the gray #757575, the same color as getDefaultHtmlSpan.
     */
    public static String getColorType(String entity) {
        if(ENTITY_WISE_COLOR.containsKey(entity)) {
            return ENTITY_WISE_COLOR.get(entity);
        }
        return "#757575";
    }

    /**
     * Returns an empty string for types with no leading word, e.g. "absolute" or "year" in
     * lowercase mismatched forms, so the result can be joined into a sentence without a null
     * check.
     */
    public static String getPrePreposition(String entity) {        
        if(ENTITY_WISE_PRE_PREPOSITION.containsKey(entity)) {
            return ENTITY_WISE_PRE_PREPOSITION.get(entity);
        }
        return "";
    }
    
    public static String getWeeknameFullForm(String weeknameShortForm) {
    	return getValueFromMap(weeknameShortForm, WEEKNAME_SHORTFORM_VS_FULLFORM);
    }
    
    public static String getMonthFullForm(String monthShortForm) {
        return getValueFromMap(monthShortForm, MONTH_SHORTFORM_VS_FULLFORM);
    }
    
    public static String getQuarterFullForm(String quarterShortForm) {
        return getValueFromMap(quarterShortForm, SEASONALQUARTER_SHORTFORM_VS_FULLFORM);
    }
    
    /**
     * Shared lookup for the three full-form getters. A missing key yields null here, unlike the
     * display-name getters, which echo their input.
     */
    private static String getValueFromMap(String key, Map<String,String> map) {
        if(map.containsKey(key)) {
            return map.get(key);
        } 
        return null;
    }
    
    // Drops an all-zero fraction; a fraction that is not a plain integer is rounded to two digits
    public static String getNumValue(String value) {
    	Integer decimalValue;
	    	if(value.contains(".")) {
	    		// A trailing dot such as "5." leaves only one token, so reading index 1 throws.
	    		// The catch path then formats 5.0 as "5".
	    		String[] valueTokens = value.trim().split("\\.");
	    		try {
	    			decimalValue = Integer.parseInt(valueTokens[1]);
	    			if(decimalValue > 0) {
	    				return value;
	    			}
	    			else if(decimalValue == 0){
	    				return valueTokens[0];
	    			}
	    			return value;
	    		}
	    		catch(Exception e) {
	    			try { 
	    				Double doubleValue = Double.parseDouble(value);
		    			DecimalFormat df = new DecimalFormat("#");
		    			df.setMaximumFractionDigits(2);
		    			value = df.format(doubleValue);
		    		}
		    		catch(Exception e1){
		    		}
	    		}
	    	}
    	return value;
    }
    
    /**
     * Both branches pad the entity with a space inside the span and insert color as given. Only
     * the encode flag decides whether the entity passes through IAMEncoder.encodeHTML. encode is
     * unboxed, so it must not be null.
     */
    public static String getHtmlSpan(String entity,String color,Boolean encode) {
        if(encode) {            
            return "<span style=\"color: "+ color +";\"> "+ IAMEncoder.encodeHTML(entity) +" </span>";
        }
        else {
            return "<span style=\"color: "+ color +";\"> "+ entity +" </span>";
        }
    }
    
    /**
     * Same markup as the flagged overload with encoding fixed on.
     */
    public static String getHtmlSpan(String entity,String color) {
        return "<span style=\"color: "+ color +";\"> "+ IAMEncoder.encodeHTML(entity) +" </span>";
    }
    
    /**
     * The title text sits inside an attribute, so the encoding branch uses encodeHTMLAttribute for
     * it and encodeHTML for the element text. Each is escaped for the context it lands in.
     */
    public static String getHtmlSpanWithAltTag(String entity, String altValue, String color,Boolean encode) {
        if(encode) {            
            return "<span style=\"color: "+ color +";\" title=\""+ IAMEncoder.encodeHTMLAttribute(altValue) +"\"> "+ IAMEncoder.encodeHTML(entity) +" </span>";
        }
        else {
            return "<span style=\"color: "+ color +";\" title=\""+ altValue +"\"> "+ entity +" </span>";
        }
    }
    
    /**
     * Defaults to the encoding branch; every column, date criteria and date function span below is
     * built through this overload.
     */
    public static String getHtmlSpanWithAltTag(String entity, String altValue, String color) {
        return getHtmlSpanWithAltTag(entity, altValue, color, Boolean.TRUE);
    }
    
    /**
     * An empty or null sort phrase produces an empty string, so no empty colored span is emitted.
     */
    public static String getSortTypeHTML(String sortType) {
        if(sortType != null && sortType.length()>0) {
            return getHtmlSpan(sortType,getColorType("sort"));
        }
        else {
            return "";
        }
    }
    
    /**
     * The entity type is checked before the column type. A "measure" always gets numeric wording;
     * so does a "dimension" whose column DataModelUtil reports as numeric, which reads "increasing
     * order" instead of "A-Z". The result is null for any other entity type or sort type, and
     * sortType and entityType must not be null.
     */
    public static String getSortingTypeString(SortType sortType, String entityType, ColumnType columnType) {
    	ColumnType columnTypeTemp = columnType != null ? columnType : ColumnType.NO_TYPE;
    	String sortTypeString = null;
    	if (sortType.equals(SortType.ASCENDING)) {
			if(entityType.equals("measure") || DataModelUtil.isEntityTypeNumeric(columnType)) {
				sortTypeString = "increasing order";
			}
			else if(entityType.equals("dimension")) {
				sortTypeString = "alphabetical order (A-Z)";
			}
		}
		else if (sortType.equals(SortType.DESCENDING)) {
			if(entityType.equals("measure") || DataModelUtil.isEntityTypeNumeric(columnType)) {
				sortTypeString = "decreasing order";
			}
			else if(entityType.equals("dimension")) {
				sortTypeString = "alphabetical order (Z-A)";
			}
		}
    	return sortTypeString;
    }
    
    /**
     * Lowercases the phrase and drops every token that is exactly "1", so "Last 1 Month" becomes
     * "last month" while "Last 10 Months" becomes "last 10 months". Only whole tokens are
     * compared, so "1st" is kept.
     */
    public static String getRelativeDateValue(String value) {
        value = value.toLowerCase();
        String[] tokens = value.split(" ");
        StringBuilder valueBuilder = new StringBuilder("");
        for(int i=0;i<tokens.length;i++) {
            if(!tokens[i].equals("1")) {
                valueBuilder.append(tokens[i]).append(" ");
            }
        }
        return valueBuilder.toString().trim();
    }
    
    /**
     * Returns an empty string for an included criterion and "not" for an excluded one. A null
     * argument fails on unboxing.
     */
    public static String getIncludePhrase(Boolean isCriteriaIncluded) {
        if(isCriteriaIncluded) {
            return "";
        }
        return "not";
    }
    
    /**
     * Reads only the second space-separated token. "last 3 months" is plural, "last 1 month" is
     * not, and "this month" or a one-word value fails to parse or index and returns false.
     */
    public static Boolean isPlural(String value) {
        String[] tokens = value.split(" ");
        try{
            Integer tempValue = Integer.parseInt(tokens[1]);
            if(tempValue > 1) {
                return true;
            }
            return false;
        }
        catch(Exception e) {
            return false;
        }
    }
    
    /**
     * A case-sensitive substring test, so "This week" returns false while any text containing the
     * letters "this" returns true.
     */
    public static Boolean isContainingThis(String value) {
        if(value.contains("this")) {
            return true;
        }
        return false;
    }
    
    /**
     * Package-private; null gives null, and an unmapped type falls back to its toString.
     */
    static String getVisualizationTypeDisplayString(VisualizationType visualizationType) {
        if (visualizationType != null) {
            if(VISUALIZATIONTYPE_VS_STRING.containsKey(visualizationType)) {
                return VISUALIZATIONTYPE_VS_STRING.get(visualizationType);
            }
           return visualizationType.toString();
        }
        else {
        	return null;
        }
    }
    
    /**
     * Same lookup and fallback rules as the visualization variant, applied to DATETYPE_VS_STRING.
     */
    static String getDateTypeDisplayString(DateIndvCriteria.DateType dateType) {
        if(dateType != null) {
            if(DATETYPE_VS_STRING.containsKey(dateType)) {
                return DATETYPE_VS_STRING.get(dateType);
            }
           return dateType.toString();
        }
        else {
        	return null;
        }
    }
    
    /**
     * Uses the same gray as getColorType's fallback, so unclassified text looks like unknown
     * entities.
     */
    public static String getDefaultHtmlSpan(String value) {
        if(value != null && value.length()>0) {
            return getHtmlSpan(value,"#757575");
        }
        else {
            return "";
        }
    }
    
    /**
     * reportType must be non-null, since it is read with length() directly. An empty value gives
     * an empty string.
     */
    public static String getReportTypeHtmlSpan(String reportType) {
        if(reportType.length()>0) {
            return getHtmlSpan(reportType, getColorType("reporttype"));
        }
        else {
            return "";
        }
    }
    
    /**
     * The hover title is "table.column", e.g. table "Sales" and column "Date" give "Sales.Date".
     * Only the criteria text is tested for emptiness, so a null table or column still appears in
     * the title as "null".
     */
    public static String getDateCriteriaHtmlSpan(String dateCriteria,String columnValue,String tableValue) {
        if(dateCriteria != null && dateCriteria.length()>0) {
            return getHtmlSpanWithAltTag(dateCriteria, tableValue+"."+columnValue, getColorType("datecriteria"));
        }
        else {
            return "";
        }
    }
    
    /**
     * Same shape as the date criteria span, but colored with the "function" color, which
     * datefunction and windowfunction also share.
     */
    public static String getDateFunctionHtmlSpan(String function,String columnValue,String tableValue) {
        if(function != null && function.length()>0) {
            return getHtmlSpanWithAltTag(function, tableValue+"."+columnValue, getColorType("function"));
        }
        else {
            return "";
        }
    }
    
    /**
     * Null or empty negation text yields an empty string, so an included criterion adds nothing to
     * the narration.
     */
    public static String getNegationHtmlSpan(String negation) {
        if(negation != null && negation.length()>0) {
            return getHtmlSpan(negation, getColorType("negation"));
        }
        else {
            return "";
        }
    }
    
    public static String getWindowFunctionHtmlSpan(String windowFunction) {
        if(windowFunction != null && windowFunction.length()>0) {
            return getHtmlSpan(windowFunction, getColorType("windowfunction"));
        }
        else {
            return "";
        }
    }
    
    /**
     * Colors the function word green. Other functions pass through here without a column title,
     * unlike getDateFunctionHtmlSpan.
     */
    public static String getFunctionHtmlSpan(String function) {
        if(function != null && function.length()>0) {
            return getHtmlSpan(function, getColorType("function"));
        }
        else {
            return "";
        }
    }
    
    /**
     * An empty table name drops the whole span, even when displayValue is set. An empty column
     * name leaves the title as just the table name. columnType doubles as the color key: "measure"
     * is blue, "dimension" is brown, and any other value is gray.
     */
    public static String getColumnHtmlSpan(String displayValue,String columnValue,String tableValue, String columnType) {
        if(tableValue.length()>0) {
        	String combinedName=tableValue;
            if(columnValue.length()>0) {
                combinedName += "."+columnValue;
            }
            return getHtmlSpanWithAltTag(displayValue, combinedName, getColorType(columnType));
        }
        else {
            return "";
        }
    }
    
    /**
     * Wraps each whitespace-separated word in its own gray span and follows each with a space, so
     * a non-empty result always ends in a trailing space.
     */
    public static String getMiscSentenceHtmlSpan(String miscPhrase) {
    	String[] splitSentence = TreeUtil.splitByWhiteSpace(miscPhrase);
    	String outputHtmlSpan = "";
    	for(int i=0; i<splitSentence.length; i++) {
    		outputHtmlSpan += getHtmlSpan(splitSentence[i], "#757575")+" ";
    	}
    	return outputHtmlSpan;
    }
       
    /**
     * Uses the same color as report types, from the "thrashedEntity" entry.
     */
    public static String getThrashedEntitiesSpan(String thrashedEntity) {
        if(thrashedEntity != null && thrashedEntity.length()>0) {
            return getHtmlSpan(thrashedEntity, getColorType("thrashedEntity"));
        }
        else {
            return "";
        }
    }
    
    public static String getConnector(String entity, Language language) {
        return entity;
    }
    
    /**
     * The JSON builders mirror the span builders. Each object carries "value" and "type", and the
     * column-bound ones add "columnname" and "tablename". With org.json, putting a null value
     * removes the key, so a null text leaves only "type".
     */
    public static JSONObject getOthersJSON(String text) {
        JSONObject json = new JSONObject();
        json.put("value", text);
        json.put("type", "other");
        return json;
    }
    
    /**
     * "datecriteria" matches the ENTITY_WISE_COLOR key, so a client can color the value with the
     * same scheme as getDateCriteriaHtmlSpan.
     */
    public static JSONObject getDateCriteriaJSON(String dateCriteriaString, String columnName, String tableName) {
        JSONObject json = new JSONObject();
        json.put("value", dateCriteriaString);
        json.put("columnname", columnName);
        json.put("tablename", tableName);
        json.put("type", "datecriteria");
        return json;
    }
    
    /**
     * A null display function, such as the one "normal" maps to, leaves only the "type" key in the
     * object.
     */
    public static JSONObject getWindowFunctionJSON(String displayWindowFunction) {
        JSONObject json = new JSONObject();
        json.put("value", displayWindowFunction);
        json.put("type", "windowfunction");
        return json;
    }
    
    public static JSONObject getFunctionJSON(String function) {
        JSONObject json = new JSONObject();
        json.put("value", function);
        json.put("type", "function");
        return json;
    }
    
    /**
     * Shares type "function" with getFunctionJSON; only the column and table keys tell a date
     * function apart.
     */
    public static JSONObject getDateFunctionJSON(String functionName, String columnName, String table) {
        JSONObject json = new JSONObject();
        json.put("value", functionName);
        json.put("columnname", columnName);
        json.put("tablename", table);
        json.put("type", "function");
        return json;
    }
    
    /**
     * entityType is written as the type, so "measure" or "dimension" line up with the color keys
     * used by getColumnHtmlSpan.
     */
    public static JSONObject getColumnJSON(String displayName, String columnName, String table, String entityType) {
        JSONObject json = new JSONObject();
        json.put("value", displayName);
        json.put("columnname", columnName);
        json.put("tablename", table);
        json.put("type", entityType);
        return json;
    }
    
    /**
     * Package-private, like getReportTypeJSON. The "sort" and "reporttype" types match
     * ENTITY_WISE_COLOR keys.
     */
    static JSONObject getSortJSON(String sortString) {
        JSONObject json = new JSONObject();
        json.put("value", sortString);
        json.put("type", "sort");
        return json;
    }
    
    static JSONObject getReportTypeJSON(String visualizationTypeString) {
        JSONObject json = new JSONObject();
        json.put("value", visualizationTypeString);
        json.put("type", "reporttype");
        return json;
    }
    
    /**
     * Same keys as getColumnJSON. The caller's entityType, e.g. "criteria" or "numericcriteria",
     * names the kind of criterion.
     */
    public static JSONObject getCriteriaJSON(String refinedValue, String columnName, String tableName, String entityType) {
        JSONObject json = new JSONObject();
        json.put("value", refinedValue);
        json.put("columnname", columnName);
        json.put("tablename", tableName);
        json.put("type", entityType);
        return json;
    }
	
}
