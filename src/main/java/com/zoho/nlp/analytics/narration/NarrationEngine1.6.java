package com.zoho.nlp.analytics.narration;

import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.dataholder.SortType;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.linguistic.api.LinguisticAPIUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds the parts of a narrated query in four parallel forms: plain text, HTML spans, a template
 * of slot names, and a JSON array with one entry per token. Any token added to one form should be
 * added to the others in the same order, so the four stay aligned.
 */
public abstract class NarrationEngine1 {
	private static final Logger LOGGER = Logger.getLogger(NarrationEngine1.class.getName());
	private static final String AS = "as";
	private static final String IN = "in"; 
	private static final String OF = "of";
	private static final String FOR = "for";
	private static final String EACH = "each";
	private static final String SORT = "sort";
	private static final String SPACE = " ";
	private static final String EMPTY_STRING = "";
	private static final String MEASURE = "measure";
	private static final String COLUMN = "column";
	private static final String DIMENSION = "dimension";
	private static final String WINDOW_FUNCTION = "window_function";
	private static final String FUNCTION = "function";
	
	private static final String DIFFERENCE = "difference";
	private static final String PERCENTAGE_OF_DIFFERENCE = "percentage of difference";	
	
	/**
	 * Returns the InterpretedQueryPhrase object for the given IColumn object
	 * @param entityType - entity type passed along with the column to its span and JSON
	 * @param column - IColumn object for which the phrase need to be generated
	 * @param function - function name if the IColumn object is to be interpreted with a function
	 * @param windowFunction - window function to be applied
	 * @param dbDetails - not used here
	 * @param sortTypeApplied - SortType to use for sorting
	 * @param isSortTypeRequired - true to get sorting added to the phrase or else false
	 * @param makePlural - true to get plural version for this IColumn or else false
	 * @param isDateAlone - true if the IColumn object is a DATE column and need to be interpretted alone
	 * @param withMetaInfo - true to get the column added after the date function
	 * @param areAllColumnsUnique - not used here
	 * @param capitalizeFunctionFirstLetter - true to capitalize the first letter of the function names
	 * @return the generated InterpretedQueryPhrase object for this IColumn object
	 */
	private InterpretedQueryPhrase getInterpretedColumnPhrase(String entityType, IColumn column, String function, String windowFunction, DBDetails dbDetails, SortType sortTypeApplied, boolean isSortTypeRequired, boolean makePlural, boolean isDateAlone, boolean withMetaInfo, boolean areAllColumnsUnique, boolean capitalizeFunctionFirstLetter) throws JSONException {
		
		// The return value is not used. The call is kept only for any side effect of getIDHolder.
		column.getIDHolder();
		// The template slot name comes from the runtime type, with IMeasure checked first. A
		// column that is both a measure and a dimension is therefore labelled "measure". A
		// non-null index is appended, e.g. "measure" with index 2 gives "measure2", so several
		// columns of one kind get distinct slots.
		String columnEntityTypeName = column instanceof IMeasure ? MEASURE : (column instanceof IDimension ? DIMENSION : column instanceof ICriteria ? "criteriakey" : COLUMN);
		Integer index = getIndex(column);
		if(index != null){
			columnEntityTypeName += index;
		}
		boolean isTableAlone = false;
		ColumnType columnType = column.getColumnType();
		String tableName = column.getTableName();
		String columnNamesCompleteList = null;
		String fullColumnName = null; 
		
		// A table-alone column is narrated by its table name and has an empty full column name.
		// That empty value is then passed to the span and JSON builders below.
		if(!column.isTableAlone()){
			columnNamesCompleteList = column.getDisplayColumnName();
			fullColumnName = column.getColumnName();
			
		}else{
			isTableAlone = true;
			columnNamesCompleteList = tableName;
			fullColumnName = "";
		}
		// Pluralizing happens before any branch, so every branch that prints the display name
		// shows the plural form, including the function prefixes.
		if (makePlural) {
			columnNamesCompleteList = LinguisticAPIUtil.pluralize(columnNamesCompleteList);
		}
		
		
		StringBuilder columnPhrase = new StringBuilder("");
		StringBuilder columnPhraseHTML = new StringBuilder("");
		StringBuilder columnTemplate = new StringBuilder();
		JSONArray columnPhraseJSONArray=new JSONArray();
		
		// Stays 0 when there is no window function, so neither the prefix nor the suffix branch
		// runs. The equals calls below are reached only after a window function has set
		// displayWindowFunction.
		Integer windowFunctionPos = 0;
		String displayWindowFunction=null;
		if(windowFunction!=null){
			displayWindowFunction =  QueryInterpreterUtil.getDisplayWindowFunction(windowFunction);
			windowFunctionPos = QueryInterpreterUtil.getWindowFunctionPos(displayWindowFunction);
		}
		
		// All phrase building, including the window function words, happens only when a function
		// is given. With a null function the window function is ignored, and only a table-alone
		// column adds anything.
		if(function != null){
			// Position 1 (prefix) is acted on only for "difference" and "percentage of
			// difference". Any other prefix window function adds nothing here, and the column is
			// rendered as if no window function were given.
			if(windowFunctionPos==1){//Prefix
				if(displayWindowFunction.equals(DIFFERENCE) || displayWindowFunction.equals(PERCENTAGE_OF_DIFFERENCE)){
					
					if(capitalizeFunctionFirstLetter) {
						displayWindowFunction = LinguisticAPIUtil.capitalizeFirstLetter(displayWindowFunction);  
					}
					
					columnPhraseHTML.append(QueryInterpreterUtil.getWindowFunctionHtmlSpan(displayWindowFunction)).append(SPACE).append(QueryInterpreterUtil.getDefaultHtmlSpan(IN));
						
					columnPhrase.append(displayWindowFunction).append(SPACE).append(IN);
					columnTemplate.append(WINDOW_FUNCTION).append(SPACE).append(IN);
					
					columnPhraseJSONArray.put(QueryInterpreterUtil.getWindowFunctionJSON(displayWindowFunction));
					columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
					columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(IN));
				}
			}
			else if(windowFunctionPos==2){//Suffix
				
				if(capitalizeFunctionFirstLetter) {
					displayWindowFunction = LinguisticAPIUtil.capitalizeFirstLetter(displayWindowFunction);  
				}
				
				columnPhraseHTML.append(QueryInterpreterUtil.getWindowFunctionHtmlSpan(displayWindowFunction)).append(SPACE).append(QueryInterpreterUtil.getDefaultHtmlSpan(OF));
				
				columnPhrase.append(displayWindowFunction).append(SPACE).append(OF);
				
				columnTemplate.append(WINDOW_FUNCTION).append(SPACE).append(OF);
				
				columnPhraseJSONArray.put(QueryInterpreterUtil.getWindowFunctionJSON(displayWindowFunction));
				columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
				columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(OF));
			}
			
			
			// The function decides the word order. Aggregates put the function name before the
			// column, date functions put "for each" and the date part first, and any other value
			// falls through to the bare column with no function word.
			switch(function){
				case "measure":
				case "range":
				case "dimension":
								columnPhraseHTML.append(QueryInterpreterUtil.getColumnHtmlSpan(columnNamesCompleteList, fullColumnName,tableName, entityType));
								columnPhrase.append(columnNamesCompleteList);
								columnTemplate.append(columnEntityTypeName);
								columnPhraseJSONArray.put(QueryInterpreterUtil.getColumnJSON(columnNamesCompleteList, fullColumnName, tableName,entityType));
								break;
				case "max" :
				case "min" :
				case "average" :
				case "sum" : 
								// If the axis label was modified, the function word is left out
								// and only the column name is shown. The template still records
								// "function", so the template shape does not depend on the label.
								if(!(InsightColumnUtil.isAxisLabelModified(column))) {
								columnPhraseHTML.append(QueryInterpreterUtil.getFunctionHtmlSpan(QueryInterpreterUtil.getFunctionDisplayName(function, capitalizeFunctionFirstLetter)));
								columnPhrase.append(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter)).append(SPACE);	
								columnPhraseJSONArray.put(QueryInterpreterUtil.getFunctionJSON(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter)));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
								}
								columnPhraseHTML.append(QueryInterpreterUtil.getColumnHtmlSpan(columnNamesCompleteList, fullColumnName,tableName,entityType));
								columnPhrase.append(columnNamesCompleteList);	
								columnTemplate.append(FUNCTION).append(SPACE).append(columnEntityTypeName);
								
								columnPhraseJSONArray.put(QueryInterpreterUtil.getColumnJSON(columnNamesCompleteList, fullColumnName, tableName,entityType));
								break;
				case "stddev" :
				case "variance" :
				case "count" :
				case "mode" :
				case "median" :
				case "percentile" :
					
								// These functions read "<function> of <column>". The HTML and JSON
								// carry an explicit "of", while the plain text keeps only the
								// trailing space after the function name.
								if(!(InsightColumnUtil.isAxisLabelModified(column))) {
								columnPhraseHTML.append(QueryInterpreterUtil.getFunctionHtmlSpan(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter))).append(SPACE).append(QueryInterpreterUtil.getDefaultHtmlSpan(OF)).append(SPACE);
								columnPhrase.append(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter)).append(SPACE);
								columnPhraseJSONArray.put(QueryInterpreterUtil.getFunctionJSON(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter)));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(OF));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
								}
								columnPhraseHTML.append(QueryInterpreterUtil.getColumnHtmlSpan(columnNamesCompleteList, fullColumnName, tableName,entityType));
								columnPhrase.append(columnNamesCompleteList);	
								columnTemplate.append(FUNCTION).append(SPACE).append(columnEntityTypeName);
								
								columnPhraseJSONArray.put(QueryInterpreterUtil.getColumnJSON(columnNamesCompleteList, fullColumnName, tableName,entityType));
								break;
				// Distinct count reads as "number of unique" followed by the pluralized column.
				// The plain text uses the display name from the single-argument
				// getFunctionDisplayName, which ignores capitalizeFunctionFirstLetter.
				case "dc" : 
								if(!(InsightColumnUtil.isAxisLabelModified(column))) {
								columnPhraseHTML.append(QueryInterpreterUtil.getFunctionHtmlSpan("number")).append(SPACE).append(QueryInterpreterUtil.getDefaultHtmlSpan(OF)).append(SPACE).append(QueryInterpreterUtil.getFunctionHtmlSpan("unique")).append(SPACE);
								columnPhrase.append(QueryInterpreterUtil.getFunctionDisplayName(function)).append(SPACE);
								columnPhraseJSONArray.put(QueryInterpreterUtil.getFunctionJSON("number"));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(OF));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getFunctionJSON("unique"));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
								}
								columnPhraseHTML.append(QueryInterpreterUtil.getColumnHtmlSpan(LinguisticAPIUtil.pluralize(columnNamesCompleteList), fullColumnName, tableName,entityType));
								columnPhrase.append(LinguisticAPIUtil.pluralize(columnNamesCompleteList));	
								columnTemplate.append(FUNCTION).append(SPACE).append(columnEntityTypeName);
								
								columnPhraseJSONArray.put(QueryInterpreterUtil.getColumnJSON(columnNamesCompleteList, fullColumnName, tableName,entityType));
								break;
				case "year":		
				case "quarter": 
				case "absquarter": 
				case "month" :
				case "absmonth" : 
				case "week" :
				case "absweek" :
				case "day" :
				case "hour" : 
				case "datetime": 
				case "fulldate" :	
				case "weekday" :
				case "date" : 
								// When not alone, the date part leads: "for each month", and with
								// withMetaInfo this becomes "for each month in <column>". When
								// alone, the column leads and the date part is pluralized:
								// "<column> in months".
								if(!isDateAlone){
									columnPhraseHTML.append(QueryInterpreterUtil.getDefaultHtmlSpan(FOR)).append(SPACE).append(QueryInterpreterUtil.getDefaultHtmlSpan(EACH)).append(SPACE)
											.append(QueryInterpreterUtil.getDateFunctionHtmlSpan(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter),fullColumnName, tableName));
									columnPhrase.append(FOR).append(SPACE).append(EACH).append(SPACE).append(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter));
									
									columnTemplate.append(FOR).append(SPACE).append(EACH).append(SPACE).append("date_function");
									
									columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(FOR));
									columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
									columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(EACH));
									columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
										
									// With meta info, the date function and the column are emitted
									// as separate JSON entries. Without it, one date function JSON
									// entry carries the column and table names.
									if(withMetaInfo){
										columnPhraseHTML.append(QueryInterpreterUtil.getDefaultHtmlSpan(IN)).append(SPACE).append(QueryInterpreterUtil.getColumnHtmlSpan(columnNamesCompleteList, fullColumnName,tableName,entityType));
										
										columnPhrase.append(SPACE).append(IN).append(SPACE).append(columnNamesCompleteList);
										
										columnTemplate.append(SPACE).append(IN).append(SPACE).append(columnEntityTypeName);
										
										columnPhraseJSONArray.put(QueryInterpreterUtil.getFunctionJSON(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter)));
										columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
										columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(IN));
										columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
										
										columnPhraseJSONArray.put(QueryInterpreterUtil.getColumnJSON(columnNamesCompleteList, fullColumnName,tableName,entityType));
										
									}else{
										columnPhraseJSONArray.put(QueryInterpreterUtil.getDateFunctionJSON(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter),fullColumnName, tableName));
									}
								}else{
									columnPhraseHTML.append(QueryInterpreterUtil.getColumnHtmlSpan(columnNamesCompleteList, fullColumnName,tableName,entityType)).append(SPACE).append(QueryInterpreterUtil.getDefaultHtmlSpan(IN)).append(SPACE)
													.append(QueryInterpreterUtil.getDateFunctionHtmlSpan(LinguisticAPIUtil.pluralize(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter)),fullColumnName, tableName));
										
									columnPhrase.append(SPACE).append(columnNamesCompleteList).append(SPACE).append(IN).append(SPACE).append(LinguisticAPIUtil.pluralize(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter)));
									
									columnTemplate.append(SPACE).append(columnNamesCompleteList).append(IN).append(SPACE).append("date_function");
									
									columnPhraseJSONArray.put(QueryInterpreterUtil.getColumnJSON(columnNamesCompleteList, fullColumnName,tableName,entityType));
									columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
									columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(IN));
									columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
									
									columnPhraseJSONArray.put(QueryInterpreterUtil.getDateFunctionJSON(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter),fullColumnName, tableName));
								}									
								break;
				default: 
								columnPhraseHTML.append(QueryInterpreterUtil.getColumnHtmlSpan(columnNamesCompleteList, fullColumnName,tableName,entityType));
								columnPhrase.append(columnNamesCompleteList);	
								columnTemplate.append(columnEntityTypeName);
								
								columnPhraseJSONArray.put(QueryInterpreterUtil.getColumnJSON(columnNamesCompleteList, fullColumnName, tableName,entityType));
							
			}

		} else if(isTableAlone){
			columnPhraseHTML.append(QueryInterpreterUtil.getColumnHtmlSpan(columnNamesCompleteList, fullColumnName,tableName,entityType));
			columnPhrase.append(columnNamesCompleteList);
			// The template slot gets a "table" suffix, e.g. "column" becomes "columntable", to
			// mark a phrase that names a whole table.
			columnTemplate.append(columnEntityTypeName + "table");
			
			columnPhraseJSONArray.put(QueryInterpreterUtil.getColumnJSON(columnNamesCompleteList, fullColumnName, tableName,entityType));

		}

		
		
		// Sorting is added only for an explicit order. A null sort type, DEFAULT or NO_SORT adds
		// nothing, and neither does a sort type for which getSortingTypeString returns null for
		// this entity and column type.
		if(isSortTypeRequired && sortTypeApplied != null && !sortTypeApplied.equals(SortType.DEFAULT) && !sortTypeApplied.equals(SortType.NO_SORT)){
			String sortString=QueryInterpreterUtil.getSortingTypeString(sortTypeApplied, entityType, columnType);
			if(sortString!=null){
				columnPhraseHTML.append(QueryInterpreterUtil.getDefaultHtmlSpan(IN)).append(SPACE).append(QueryInterpreterUtil.getSortTypeHTML(sortString));
				columnPhrase.append(IN).append(SPACE).append(sortString);
				
				columnTemplate.append(IN).append(SPACE).append(SORT);
				
				columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(IN));
				columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
				columnPhraseJSONArray.put(QueryInterpreterUtil.getSortJSON(sortString));				
			}
		}
		InterpretedQueryPhrase interpretedQueryPhrase = new InterpretedQueryPhrase(columnPhrase.toString(), columnPhraseHTML.toString(), columnTemplate.toString(), columnPhraseJSONArray);
		return interpretedQueryPhrase;		
	}
	
	/**
	 * Returns the visualization type phrase
	 * @param visualizationType - the visualizationType to be interpreted
	 * @return the InterpretedQueryPhrase for the visualiaztion type 
	 */
	private InterpretedQueryPhrase interpretVisualizationType(VisualizationType visualizationType) {
		
		StringBuilder query = new StringBuilder();
		StringBuilder queryInHTML = new StringBuilder();
		
		StringBuilder queryTemplate = new StringBuilder();
		
		JSONArray queryWithMeta=new JSONArray();
		
		// Any failure is logged and swallowed, so the caller gets whatever was built before the
		// failure, possibly empty parts, and never an exception.
		try{
			String visualizationTypeString = QueryInterpreterUtil.getVisualizationTypeDisplayString(visualizationType);

			if(visualizationTypeString!=null && !visualizationTypeString.isEmpty()){
				query.append(SPACE).append(AS).append(SPACE);
				queryInHTML.append(SPACE).append(QueryInterpreterUtil.getDefaultHtmlSpan(AS)).append(SPACE);
				
				queryTemplate.append(SPACE).append(AS).append(SPACE);
				
				queryWithMeta.put(QueryInterpreterUtil.getOthersJSON(SPACE));
				queryWithMeta.put(QueryInterpreterUtil.getOthersJSON(AS));
				queryWithMeta.put(QueryInterpreterUtil.getOthersJSON(SPACE));
				
				query.append(visualizationTypeString);
				queryInHTML.append(QueryInterpreterUtil.getReportTypeHtmlSpan(visualizationTypeString));
				
				queryTemplate.append("report_type");
				
				queryWithMeta.put(QueryInterpreterUtil.getReportTypeJSON(visualizationTypeString));
				
			}
		}catch(Exception e){
			LOGGER.log(Level.SEVERE, "Exception occured whiule interpretVisualizationType",e);
		}
		
		return new InterpretedQueryPhrase(query.toString(), queryInHTML.toString(), queryTemplate.toString(), queryWithMeta);
	}	
	
	/**
	 * Lowercases the given value and drops its "1" tokens
	 * @param value - the relative date value
	 * @return the value without the "1" tokens
	 */
	private String getRelativeDateValue(String value){
		// Splits on single spaces only. Repeated spaces give empty tokens, each of which adds an
		// extra space, and only the outer spaces are removed by trim. For example "Last 1 Month"
		// gives "last month".
		value = value.toLowerCase();
		String tokens[] = value.split(SPACE);
		StringBuilder valueBuilder = new StringBuilder("");
		for(int i=0;i<tokens.length;i++){
			// Drops only tokens that are exactly "1". A token such as "10" or "1st" is kept.
			if(!tokens[i].equals("1")){
				valueBuilder.append(tokens[i]).append(SPACE);
			}
		}
		return valueBuilder.toString().trim();
	}
	
	/**
	 * Used to get the include/exclude phrase for the criteria
	 * @param isCriteriaIncluded - true if criteria is include or else false to exclude
	 * @return the include/exclude phrase
	 */
	private String getIncludePhrase(Boolean isCriteriaIncluded){
		// Unboxes the Boolean, so a null argument throws a NullPointerException. An included
		// criteria adds no word, and an excluded one adds "not".
		if(isCriteriaIncluded)
			return EMPTY_STRING;
		else
			return "not";
	}	
}
