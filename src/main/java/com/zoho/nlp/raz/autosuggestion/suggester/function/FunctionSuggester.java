/*
 * Builds the function names offered while a query is being typed: date functions per date column,
 * dimension and measure functions for the columns already chosen, and window functions. Each path
 * gathers candidates from the column types found in the spans, or from fixed constant lists, then
 * drops functions already used or ruled out by date criteria. It then narrows the rest by the
 * typed prefix and, when a service configuration is present, keeps only functions that
 * configuration supports. All methods are static and hold no shared state, so calls may come in
 * any order.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.function;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.AnalyticsConstants;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;
import com.zoho.nlp.autosuggestion.suggester.SuggestionValueHolder;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.autosuggestion.RAZASEngineConstants;
import com.zoho.nlp.raz.autosuggestion.RAZASTemplateGenerator;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.service.ServiceConf;
import com.zoho.nlp.raz.util.RAZUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Every method is static and works only on its arguments and static lookups, so the class keeps no
 * state between calls.
 */
public class FunctionSuggester {
  
	/**
	 * Passes a null partial name, so the whole set of dimension functions is returned with no
	 * prefix filtering.
	 */
	public static String[] getDeDuplicatedDimensionFunctions(List<GroupInfo> groupInfoList,
			ASSpan[] asSpans, Set<String> existingFunctions, DBDetails dBDetails) {
		return getDeDuplicatedDimensionFunctions(groupInfoList, asSpans, existingFunctions, null, dBDetails);
	}
	
	/**
	 * Keeps only DATE-typed columns, in input order; the list is empty, not null, when none match.
	 */
	private static List<MetaDataInfo> getAllDateColumns(MetaDataInfo[] columnDetails) {
  	List<MetaDataInfo> columnDetailsList = new ArrayList<>();
  	for (MetaDataInfo columnDetail : columnDetails) {
  		if (columnDetail.getColumnType() == ColumnType.DATE) {
  			columnDetailsList.add(columnDetail);
  		}
  	}
  	return columnDetailsList;
  }
	
	
	/**
	 * Returns null when a dimension span has no columns, or when dimension columns exist but none
	 * are dates. Otherwise returns a map from each date column to its allowed date functions. If
	 * no dimension span has columns, the columns stored under "datecriteriakey" are used instead.
	 * Date-criteria spans do not add candidates; their templates add functions that must be
	 * withheld.
	 */
	public static Map<MetaDataInfo, SuggestionValueHolder> getDeDuplicatedDateFunctionType(List<GroupInfo> groupInfoList,
																																								ASSpan[] asSpans,
																																								Set<String> existingFunctions,
																																								Map<String, MetaDataInfo[]> nextColumnEntityMetaDataInformation,
																																								Set<String> possibleDateFunctions,
																																								String partialEnteredQuery, DBDetails dBDetails) throws Exception {
		// A fresh set is used because getValuesAfterRemovingExistingValues adds restricted
		// functions into the set it receives; filling this copy leaves the caller's
		// existingFunctions untouched.
		Set<String> refinedExistingFunctions = new HashSet<String>();
		MetaDataInfo[] columnDetails = null;
		List<MetaDataInfo> dateMetaDataInformationList = new ArrayList<>();
		Set<String> existingDateCriteria = new HashSet<>();
		
		if(groupInfoList != null && !groupInfoList.isEmpty())
		{
			Boolean associatedColumnsArePresent = Boolean.FALSE;
			for(GroupInfo groupInfo : groupInfoList)
			{
				Integer asSpanIndex = groupInfo.getASSpanIndex();
				// A span reference that is null or past the end of asSpans is skipped rather than
				// failing.
				if(asSpanIndex != null && asSpanIndex < asSpans.length)
				{
					ASSpan asSpan = asSpans[asSpanIndex];
					String asSpanType = asSpan.getSpanType();
					String asSpanValue = asSpan.getSpanValue();
					
					if(asSpanType.equals("dimension"))
					{
						columnDetails = asSpan.getMetaInfo();
						// A dimension span with no columns ends the whole lookup at once with
						// null, even if later spans would have supplied columns.
						if(columnDetails.length > 0)
						{
							associatedColumnsArePresent = Boolean.TRUE;
							// Reassigned for each dimension span, so the last one with columns
							// decides the date columns. If it has none, the list is empty and the
							// result is null, even when an earlier span had dates.
							dateMetaDataInformationList = getAllDateColumns(columnDetails);
						}
						else
						{
							return null;
						}
					}
					else if(asSpanType.equals("datecriteria"))
					{
						// Criteria are lowercased before the template lookup, so "Last Week" and
						// "last week" collapse into one entry.
						String lowerCasedASSpanValue = asSpanValue.toLowerCase();
						existingDateCriteria.add(lowerCasedASSpanValue);
					}
					else if(asSpanType.equals("datefunction"))
					{
						String lowerCasedASSpanValue = asSpanValue.toLowerCase();
						refinedExistingFunctions.add(lowerCasedASSpanValue);
					}
				}
			}
			// No dimension span supplied columns. If the map has no "datecriteriakey" entry,
			// columnDetails is null and the result holds a single null-keyed entry.
			if(Objects.equals(associatedColumnsArePresent, Boolean.FALSE))
			{
				columnDetails = nextColumnEntityMetaDataInformation.get("datecriteriakey");
				refinedExistingFunctions.addAll(existingFunctions);
				LinkedHashSet<String> refinedDateFunctions = getValuesAfterRemovingExistingValues(possibleDateFunctions, refinedExistingFunctions, partialEnteredQuery, existingDateCriteria);
				return getColumnWiseDateFunctionsMap(columnDetails, refinedDateFunctions);
			}
			else
			{
				// Dimension columns were found but none are dates, so no date functions apply.
				if(dateMetaDataInformationList.size() > 0)
				{
					refinedExistingFunctions.addAll(existingFunctions);
					LinkedHashSet<String> refinedDateFunctions = getValuesAfterRemovingExistingValues(possibleDateFunctions, refinedExistingFunctions, partialEnteredQuery, existingDateCriteria);
					return getColumnWiseDateFunctionsMap(dateMetaDataInformationList.toArray(new MetaDataInfo[dateMetaDataInformationList.size()]), refinedDateFunctions);
				}
				return null;
			}
		}
		else
		{
			// With no group info there are no spans to read, so existingDateCriteria stays empty
			// and only existingFunctions restrict the candidates.
			columnDetails = nextColumnEntityMetaDataInformation.get("datecriteriakey");
			refinedExistingFunctions.addAll(existingFunctions);
			LinkedHashSet<String> refinedDateFunctions = getValuesAfterRemovingExistingValues(possibleDateFunctions, refinedExistingFunctions, partialEnteredQuery, existingDateCriteria);
			return getColumnWiseDateFunctionsMap(columnDetails, refinedDateFunctions);
		}
	}



	/**
	 * Gives each column its own holder, each set to the same function set, and keeps column order.
	 * When there are no columns or no functions, one entry keyed by null holds dateFunctions,
	 * which may be empty or null. Example: columns [A, B] and functions {year, month} give {A:
	 * {year, month}, B: {year, month}}.
	 */
	private static Map<MetaDataInfo, SuggestionValueHolder> getColumnWiseDateFunctionsMap(MetaDataInfo[] columnDetails, LinkedHashSet<String> dateFunctions)
  {
		Map<MetaDataInfo, SuggestionValueHolder> columnDetailsWiseDateFunctionsMap = new LinkedHashMap<>();
		if(columnDetails != null && columnDetails.length > 0 &&
				dateFunctions != null && dateFunctions.size() > 0)
		{
			for(MetaDataInfo columnDetail : columnDetails)
			{
				SuggestionValueHolder suggestionValueHolder = new SuggestionValueHolder();
				suggestionValueHolder.setValues(dateFunctions);
				columnDetailsWiseDateFunctionsMap.put(columnDetail, suggestionValueHolder);
			}
		return columnDetailsWiseDateFunctionsMap;
		}
		else
		{
			SuggestionValueHolder suggestionValueHolder = new SuggestionValueHolder();
			suggestionValueHolder.setValues(dateFunctions);
			columnDetailsWiseDateFunctionsMap.put(null, suggestionValueHolder);
			return columnDetailsWiseDateFunctionsMap;
		}
  }
	
	
  /**
   * Unions the restricted date functions of every criterion. A "relativedate" template is first
   * resolved to a format type from the criterion text itself. Any other template is looked up
   * directly. Null lookups add nothing.
   */
  private static Set<String> getRestrictedFunctionsUsingDateCriteria(Map<String, String> dateCriteriaTemplateMap) throws Exception
  {
  	Set<String> restrictedFunctions = new HashSet<>();
  	for(Map.Entry<String, String> entry : dateCriteriaTemplateMap.entrySet())
  	{
  		String dateCriteria = entry.getKey();
  		String dateCriteriaTemplate = entry.getValue();
  		if(dateCriteriaTemplate.equals("relativedate"))
  		{
				String relativeDateFormat = RAZASTemplateGenerator.getFormatTypeForRelativeDate(dateCriteria);
				if (relativeDateFormat != null)
				{
					Set<String> tempRestrictedFunctions = RAZASUtil.getRestictedDateFunctionsForDateCriteriaTemplate(relativeDateFormat);
					if (tempRestrictedFunctions != null)
						restrictedFunctions.addAll(tempRestrictedFunctions);
				}
  		}
  		else
  		{
	  		Set<String> tempRestrictedFunctions = RAZASUtil.getRestictedDateFunctionsForDateCriteriaTemplate(dateCriteriaTemplate);
				if(tempRestrictedFunctions != null)
					restrictedFunctions.addAll(tempRestrictedFunctions);
  		}
  	}
  	
		return restrictedFunctions;
  }
	
	


	/**
	 * Adds the functions restricted by the existing date criteria into restrictedFunctions, which
	 * changes the caller's set. It then keeps, in the order of allValues, each value not
	 * restricted whose lowercase form starts with the lowercased prefix. Example: values [year,
	 * month, quarter], restricted {month}, prefix "Y" gives [year].
	 */
	private static LinkedHashSet<String> getValuesAfterRemovingExistingValues(Set<String> allValues, Set<String> restrictedFunctions,
                                                                            String partialEnteredQuery, Set<String> existingDateCriteria) throws Exception
  {
    Map<String, String> dateCriteriaTemplateMap = getDateCriteriaTemplate(existingDateCriteria);
    restrictedFunctions.addAll(getRestrictedFunctionsUsingDateCriteria(dateCriteriaTemplateMap));
    
  	// A null or empty prefix both leave the filter off, so every unrestricted value is kept.
  	String lowerCasedPartialEnteredQuery = null;
  	if(partialEnteredQuery != null && partialEnteredQuery.length() > 0)
  		lowerCasedPartialEnteredQuery = partialEnteredQuery.toLowerCase();
  	
  	LinkedHashSet<String> deDuplicatedValues = new LinkedHashSet<String>();
  	for(String value : allValues)
  	{
  		String lowerCasedValue = value.toLowerCase();
  		// The restricted check uses the value as given, not its lowercase form, so matching is
  		// case-sensitive.
  		if(!restrictedFunctions.contains(value))
  		{
	  		if(lowerCasedPartialEnteredQuery == null)
	  		{
	  			deDuplicatedValues.add(value);
	  		}
	  		else if(lowerCasedValue.startsWith(lowerCasedPartialEnteredQuery))
	  		{
	  			deDuplicatedValues.add(value);
	  		}
  		}
  	}
		return deDuplicatedValues;
  }
  
  
  /**
   * Maps each lowercased criterion to its template name; an empty criteria set gives an empty map
   * and so no restrictions.
   */
  private static Map<String, String> getDateCriteriaTemplate(Set<String> existingDateCriteria) throws Exception
  {
  	Map<String, String> dateCriteriaTemplateMap = new HashMap<>();
  	for(String dateCriteria : existingDateCriteria)
  	{
  		dateCriteriaTemplateMap.put(dateCriteria, RAZASTemplateGenerator.getDateCriteriaTemplate(dateCriteria));
  	}
  	return dateCriteriaTemplateMap;
  }


	/**
	 * Finds the chosen columns through RAZASUtil, with existingFunctions passed along. When no
	 * columns come back, the set stays empty and nothing is suggested, unlike the measure path,
	 * which falls back to a fixed list. The result is then narrowed by the partial name and by
	 * service support.
	 */
	public static String[] getDeDuplicatedDimensionFunctions(List<GroupInfo> groupInfoList,
			ASSpan[] asSpans, Set<String> existingFunctions, String partialFunctionName, DBDetails dBDetails) {
		
		Set<String> dimensionFunctions = new LinkedHashSet<String>();
		
		MetaDataInfo[] columnsDetail = RAZASUtil.getExistingMetaDataInformation(groupInfoList, asSpans, existingFunctions);
		if(columnsDetail.length > 0)	{
			dimensionFunctions = getDimensionFunctions(columnsDetail, dBDetails);
		}
		
		
		String[] functionsToBeSuggested;
		if(partialFunctionName == null)
		{
			functionsToBeSuggested = dimensionFunctions.toArray(new String[dimensionFunctions.size()]);
		}
		else
		{
			functionsToBeSuggested = RAZASUtil.getRefinedFunctionsUsingPartialValue(partialFunctionName, dimensionFunctions);
		}
		
		return getSupportedFunctions(functionsToBeSuggested);
	}

	/**
	 * Passes a null partial name, so no prefix filtering is applied.
	 */
	public static String[] getDeDuplicatedMeasureFunctions(List<GroupInfo> groupInfoList,
			ASSpan[] asSpans, Set<String> existingFunctions, DBDetails dBDetails) {
		return getDeDuplicatedMeasureFunctions(groupInfoList, asSpans, existingFunctions, null, dBDetails);
	}
	
	public static String[] getDeDuplicatedMeasureFunctions(List<GroupInfo> groupInfoList,
			ASSpan[] asSpans, Set<String> existingFunctions, String partialFunctionName, DBDetails dBDetails) {
		
		Set<String> measureFunctions = new LinkedHashSet<String>();
		
		MetaDataInfo[] columnsDetail = RAZASUtil.getExistingMetaDataInformation(groupInfoList, asSpans, existingFunctions);
		// With no columns found, the full numeric measure list is offered so the user still gets
		// suggestions.
		if (columnsDetail.length > 0) {
			measureFunctions = getMeasureFunctions(columnsDetail, dBDetails);
		} else {
			measureFunctions = new LinkedHashSet<String>(Arrays.asList(RAZASEngineConstants.NUMERICCOLUMN_MEASURE_FUNCTIONS));
		}
		
		// Removes each already-used function through its translated name; a raw name whose
		// translation is null or not in the set removes nothing.
		for(String rawFunction : existingFunctions)
		{
			String translatedFunction = EntityFunction.translateAutoSuggestFunction(rawFunction);
			if(translatedFunction != null)
				measureFunctions.remove(translatedFunction);
		}
		
		String[] functionsToBeSuggested;
		if(partialFunctionName == null)
		{
			functionsToBeSuggested = measureFunctions.toArray(new String[measureFunctions.size()]);
		}
		else
		{
			functionsToBeSuggested = RAZASUtil.getRefinedFunctionsUsingPartialValue(partialFunctionName, measureFunctions);
		}
		
		return getSupportedFunctions(functionsToBeSuggested);
	}


	/**
	 * Formula columns add nothing. Numeric columns add the numeric measure list, and text-like
	 * columns add the numeric dimension list. Any other type adds nothing.
	 */
	private static Set<String> getMeasureFunctions(MetaDataInfo[] columnsDetail, DBDetails dBDetails) {
		Set<String> measureFunctions = new LinkedHashSet<String>();
		for (MetaDataInfo columnDetails : columnsDetail)
		{
			if(columnDetails.getColumnProperty() == ColumnProperty.FORMULA_COLUMN) {
				continue;
			}
			switch (columnDetails.getColumnType()) {
			case NUMBER:
			case POSITIVE_NUMBER:
			case DECIMAL_NUMBER:
			case CURRENCY:
			{
				List<String> allowedFunctions = Arrays.asList(RAZASEngineConstants.NUMERICCOLUMN_MEASURE_FUNCTIONS);
				Function[] functions = DataModelAPI.getHighlyUsedFunctions(columnDetails, dBDetails);
				if (functions != null && functions.length > 0) {
					// Only names found in the allowed list survive, so the highly used functions
					// change the order, not the contents. They enter the linked set first, but in
					// no fixed order among themselves, because they pass through
					// Collectors.toSet().
					measureFunctions .addAll(Arrays.stream(functions)
							.filter(fn -> allowedFunctions.contains(fn.toString().toLowerCase()))
							.map(fnctn -> fnctn.toString().toLowerCase())
							.collect(Collectors.toSet()));
				}
				
				// The full list is appended after the highly used ones; the linked set ignores
				// duplicates and keeps each name where it was first added.
				measureFunctions.addAll(Arrays.asList(RAZASEngineConstants.NUMERICCOLUMN_MEASURE_FUNCTIONS));
				break;
			}
			case PLAIN:
			case MULTI_LINE:
			case EMAIL:
			case URL:
			case AUTO:
			case PERCENT:
			{
				List<String> allowedFunctions = Arrays.asList(RAZASEngineConstants.NUMERICCOLUMN_DIMENSION_FUNCTIONS);
				Function[] functions = DataModelAPI.getHighlyUsedFunctions(columnDetails, dBDetails);
				if (functions != null && functions.length > 0) {
					measureFunctions .addAll(Arrays.stream(functions)
						.filter(fn -> allowedFunctions.contains(fn.toString().toLowerCase()))
						.map(fnctn -> fnctn.toString().toLowerCase())
						.collect(Collectors.toSet()));
				}
				
				measureFunctions.addAll(Arrays.asList(RAZASEngineConstants.NUMERICCOLUMN_DIMENSION_FUNCTIONS));
				break;
			}
			default:
				break;
			}
		}
		return measureFunctions;
	}
	
	
	/**
	 * Works like getMeasureFunctions but without the formula-column skip. Numeric columns add the
	 * numeric dimension list, text-like columns the text list, and DATE columns the date list.
	 * Names from several columns merge in order of first appearance.
	 */
	private static Set<String> getDimensionFunctions(MetaDataInfo[] columnsDetail, DBDetails dBDetails) {
		
		Set<String> dimensionFunctions = new LinkedHashSet<String>();
		
		for(MetaDataInfo columnDetail : columnsDetail)
		{
			switch(columnDetail.getColumnType())
			{
				case NUMBER:
				case POSITIVE_NUMBER:
				case DECIMAL_NUMBER:
				case CURRENCY:
				{
				    List<String> allowedFunctions = Arrays.asList(RAZASEngineConstants.NUMERICCOLUMN_DIMENSION_FUNCTIONS);
					Function[] functions = DataModelAPI.getHighlyUsedFunctions(columnDetail, dBDetails);
					if (functions != null && functions.length > 0) {
						dimensionFunctions .addAll(Arrays.stream(functions)
							.filter(fn -> allowedFunctions.contains(fn.toString().toLowerCase()))
							.map(fnctn -> fnctn.toString().toLowerCase())
							.collect(Collectors.toSet()));
					}
					
					dimensionFunctions.addAll(Arrays.asList(RAZASEngineConstants.NUMERICCOLUMN_DIMENSION_FUNCTIONS));
					break;
				}
					
				case PLAIN:
				case MULTI_LINE:
				case EMAIL:
				case URL:
				case AUTO:
				case PERCENT:
				{
					List<String> allowedFunctions = Arrays.asList(RAZASEngineConstants.TEXTCOLUMN_DIMENSION_FUNCTIONS);
					Function[] functions = DataModelAPI.getHighlyUsedFunctions(columnDetail, dBDetails);
					if (functions != null && functions.length > 0) {
						dimensionFunctions .addAll(Arrays.stream(functions)
							.filter(fn -> allowedFunctions.contains(fn.toString().toLowerCase()))
							.map(fnctn -> fnctn.toString().toLowerCase())
							.collect(Collectors.toSet()));
					}
					
					dimensionFunctions.addAll(Arrays.asList(RAZASEngineConstants.TEXTCOLUMN_DIMENSION_FUNCTIONS));
					break;
				}
					
				case DATE:
				{
					List<String> allowedFunctions = Arrays.asList(RAZASEngineConstants.DATECOLUMN_DIMENSION_FUNCTIONS);
					Function[] functions = DataModelAPI.getHighlyUsedFunctions(columnDetail, dBDetails);
					if (functions != null && functions.length > 0) {
						dimensionFunctions .addAll(Arrays.stream(functions)
							.filter(fn -> allowedFunctions.contains(fn.toString().toLowerCase()))
							.map(fnctn -> fnctn.toString().toLowerCase())
							.collect(Collectors.toSet()));
					}
					
					dimensionFunctions.addAll(Arrays.asList(RAZASEngineConstants.DATECOLUMN_DIMENSION_FUNCTIONS));
					break;
				}
					
				default:
					break;
			}
			
		}
		
		return dimensionFunctions;
	}
	
	
	/**
	 * Starts from the full window-function list on every call and removes functions already used,
	 * by their translated names. It then narrows by the partial name and, when a service
	 * configuration is present, by the window functions it supports.
	 */
	public static String[] getDeDuplicatedWindowFunctions(List<GroupInfo> groupInfoList, ASSpan[] asSpans, 
	    Set<String> existingWindowFunctions, String partialFunctionName, DBDetails dBDetails)
	{
	  Set<String> windowFunctions = getWindowFunctions();
	  
	  for(String rawFunction : existingWindowFunctions)
		{
			String translatedFunction = EntityFunction.getTranslatedWindowFunction(rawFunction);
			if(translatedFunction != null)
				windowFunctions.remove(translatedFunction);
		}
	  
	  String[] windowFunctionsToBeSuggested;
		if(partialFunctionName == null)
		{
		  windowFunctionsToBeSuggested = windowFunctions.toArray(new String[windowFunctions.size()]);
		}
		else
		{
		  windowFunctionsToBeSuggested = RAZASUtil.getRefinedFunctionsUsingPartialValue(partialFunctionName, windowFunctions);
		}
		return getSupportedWindowFunctions(windowFunctionsToBeSuggested);
  }
	
	private static Set<String> getWindowFunctions()
	{
	  // Copies the constant array into a new mutable set, so removals in the caller never touch
	  // the shared constant.
	  return new LinkedHashSet<String>(Arrays.asList(AnalyticsConstants.WINDOWFUNCTIONS));
	}
	
	/**
	 * Returns the input unchanged when there is no service configuration, or when it lists no
	 * supported functions. Otherwise a suggested name is kept when any of its translated names
	 * maps to a supported Function. Names with no translation are dropped, and order is kept.
	 */
	private static String[] getSupportedFunctions(String[] allSuggestedFunctions)
	{
	  if(RAZUtil.isServiceConfPresent())
	  {
	    Set<Function> serviceSupportedFunctions = ServiceConf.getSupportedFunctions();
	    if(serviceSupportedFunctions == null)
	    {
	      return allSuggestedFunctions;
	    }
	    Set<String> suggestedServiceFunctions = new LinkedHashSet<String>();
	    for(String uiSuggestedFunction : allSuggestedFunctions)
	    {
	      Set<String> translatedFunctionsInString = EntityFunction.getTranslatedFunctions(uiSuggestedFunction);
	      if(translatedFunctionsInString != null)
	      {
		      for(String translatedFunction : translatedFunctionsInString)
		      {
			      Function functionEnum = AnalyticsInterpretationUtil.getFunctionType(translatedFunction);
			      if(functionEnum != null && serviceSupportedFunctions.contains(functionEnum))
			      {
			        suggestedServiceFunctions.add(uiSuggestedFunction);
			        // One supported translation is enough to keep the name, so the remaining
			        // translations are not checked.
			        break;
			      }
		      }
	      }
	    }
	    return suggestedServiceFunctions.toArray(new String[suggestedServiceFunctions.size()]);
	  }
	  return allSuggestedFunctions;
	}
	
	/**
	 * Works like getSupportedFunctions, except each window name has one translation. It is kept
	 * only if that translation maps to a window function the service supports.
	 */
	private static String[] getSupportedWindowFunctions(String[] windowFunctionsToBeSuggested)
	{
	  if(RAZUtil.isServiceConfPresent())
	  {
	    Set<WindowFunction> serviceSupportedWindowFunctions = ServiceConf.getSupportedWindowFunctions();
	    if(serviceSupportedWindowFunctions == null)
	    {
	      return windowFunctionsToBeSuggested;
	    }
	    Set<String> suggestedServiceWindowFunctions = new LinkedHashSet<String>();
	    for(String uiSuggestedWindowFunction : windowFunctionsToBeSuggested)
	    {
	      String translatedWindowFunctionsInString = EntityFunction.getTranslatedWindowFunction(uiSuggestedWindowFunction);
	      if(translatedWindowFunctionsInString != null)
	      {
		      WindowFunction windowFunctionType = AnalyticsInterpretationUtil.getWindowFunctionType(translatedWindowFunctionsInString);
		      if(windowFunctionType != null && serviceSupportedWindowFunctions.contains(windowFunctionType))
		      {
		        suggestedServiceWindowFunctions.add(uiSuggestedWindowFunction);
		      }
	      }
	    }
	    return suggestedServiceWindowFunctions.toArray(new String[suggestedServiceWindowFunctions.size()]);
	  }
	  return windowFunctionsToBeSuggested;
	}

}
