package com.zoho.nlp.analytics.narration;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class NarrationEngine1 {
	private List<IMeasure> measures;
	private List<IDimension> dimensions;
	private List<ICriteria> criteria;
	/**
	 * Appends childJSONArr's elements to parentJSONArr in place and returns the same parent; a
	 * null child leaves the parent unchanged.
	 */
	protected JSONArray appendJSONArrays(JSONArray parentJSONArr, JSONArray childJSONArr) {
		if(childJSONArr != null) {
			for(int i=0;i<childJSONArr.length();i++) {
				parentJSONArr.put(childJSONArr.get(i));
			}
		}
		return parentJSONArr;
	}
	/**
	 * De-duplicate measures
	 * 
	 * Remove the measures whose metaid coincides with a criteria metaid
	 */
	private List<IMeasure> deDuplicateMeasures(List<IMeasure> measures, List<ICriteria> criteria) {
		List<IMeasure> deDuplicateMeasures = new ArrayList<IMeasure>();
		for(IMeasure measure: measures) {
			boolean flag = true;
			for(ICriteria criterion: criteria) {	
				IDHolder criterionParentMetaIDHolder = criterion.getIDHolder();
				IDHolder measureMetaIDHolder = measure.getIDHolder();
				if(criterionParentMetaIDHolder.equals(measureMetaIDHolder)){
					flag = false;
				}
			}
			if(flag) {
				deDuplicateMeasures.add(measure);
			}			
		}
		return deDuplicateMeasures;
	}
	/**
	 * De-duplicate Dimensions
	 * 
	 * Remove the dimensions whose metaid coincides with a criteria metaid
	 */
	private List<IDimension> deDuplicateDimensions(List<IDimension> dimensions, List<ICriteria> criteria) {
		List<IDimension> deDuplicatedDimensions = new ArrayList<IDimension>();
		for(IDimension dimension: dimensions) {
			boolean flag = true;
			for(ICriteria criterion: criteria) {	
				IDHolder criterionParentMetaIDHolder = criterion.getIDHolder();
				IDHolder dimensionMetaIDHolder = dimension.getIDHolder();
				if(criterionParentMetaIDHolder.equals(dimensionMetaIDHolder)){
					flag = false;
				}
			}
			if(flag) {
				deDuplicatedDimensions.add(dimension);
			}			
		}
		return deDuplicatedDimensions;
	}
	/**
	 * Obtain Date Criteria that could be grouped with Date Dimension
	 */
	private Map<IDimension, ICriteria> groupDateCriteriaWithDimension(List<IDimension> dateDimensions, List<ICriteria> dateCriteria) {
		Map<IDimension, ICriteria> groupedDateDimensionCriteria = new HashMap<IDimension, ICriteria>();
		List<IDimension> tempDateDimensions = new ArrayList<IDimension>(dateDimensions);
		List<ICriteria> tempDateCriteria = new ArrayList<ICriteria>(dateCriteria);
		// The caller's list is emptied and refilled from the copy, so only unmerged dimensions end
		// up back in it.
		dateDimensions.clear();
		for(IDimension dateDimension: tempDateDimensions) {
			// dateCriteria is rebuilt for every dimension from the criteria still unmerged; a
			// criterion paired with one dimension is dropped from tempDateCriteria and cannot pair
			// with a later one.
			dateCriteria.clear();
			boolean isDateDimensionMerged = false;
			for(ICriteria dateCriterion: tempDateCriteria) {
				boolean isDateCriterionMerged = false;				
				if(dateDimension.getIDHolder().equals(dateCriterion.getIDHolder())) {	
					String preprocessedString = TreeUtil.preProcessValue(dateDimension.getFunction().toString());
					preprocessedString = TreeUtil.mergeWithoutSpace(preprocessedString);
					// A pair forms only when the criterion function is "seasonal" (any case) and
					// the dimension function, preprocessed and with spaces merged away, equals the
					// mergeable date function for the criterion's type.
					if(dateCriterion.getFunction().toString().toLowerCase().equals("seasonal") &&
							preprocessedString.equals(QueryInterpreterUtil.getMergableDateFunctionForDateCriteriaType(dateCriterion.getCriteriaType().toString().toLowerCase()))){
						// If several criteria match one dimension, each put overwrites the last,
						// so only the final matching criterion stays in the map, though all of
						// them are removed from the remaining criteria.
						groupedDateDimensionCriteria.put(dateDimension, dateCriterion);
						isDateDimensionMerged = true;
						isDateCriterionMerged = true;
					}
				}
				if(isDateCriterionMerged == false) {
					dateCriteria.add(dateCriterion);
				}
			}
			// Carry the unmerged criteria forward to the next dimension.
			tempDateCriteria.clear();
			tempDateCriteria.addAll(dateCriteria);
			if(isDateDimensionMerged == false) {
				dateDimensions.add(dateDimension);
			}
		}
		return groupedDateDimensionCriteria;
	}
	/**
	 * Joins the date criteria into one phrase, kept in step across plain text, HTML, template and
	 * JSON forms; each separator in the JSON form is three entries: space, word, space.
	 */
	private InterpretedQueryPhrase interpretDateCriteria(ICriteria[] criteria, DBDetails dbDetails, boolean areAllColumnsUnique) throws JSONException {
		StringBuilder query = new StringBuilder();
		StringBuilder queryInHTML = new StringBuilder();
		StringBuilder queryTemplate = new StringBuilder();
		JSONArray queryJSON = new JSONArray();
		int i=0;
		for(ICriteria criterion: criteria) {
			int totalCriteria = criteria.length;
			// Separators follow the list pattern "a , b and c": every element but the last two is
			// followed by a comma, the second to last by "and", the last by nothing. With one
			// criterion only the final branch runs; with an empty array the result is empty.
			if(i==totalCriteria - 2) {
				// Date filter phrases are always requested with the flag set to TRUE, in every
				// position of the list.
				InterpretedQueryPhrase phraseQuery = getInterpretedDateFilterPhrase(criterion, Boolean.TRUE,dbDetails,areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase()).append(" ").append("and").append(" ");
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase()).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
				queryTemplate.append(phraseQuery.getQueryTemplate()).append(" ").append("and").append(" ");
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else if(i!=totalCriteria - 1) {
				InterpretedQueryPhrase phraseQuery = getInterpretedDateFilterPhrase(criterion, Boolean.TRUE,dbDetails,areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase()).append(" ").append(",").append(" ");
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase()).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
				queryTemplate.append(phraseQuery.getQueryTemplate()).append(" ").append(",").append(" ");
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(","));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else {
				InterpretedQueryPhrase phraseQuery = getInterpretedDateFilterPhrase(criterion, Boolean.TRUE,dbDetails,areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase());
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase());
				queryTemplate.append(phraseQuery.getQueryTemplate());
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
			}
			i++;
		}
		return new InterpretedQueryPhrase(query.toString(),queryInHTML.toString(),queryTemplate.toString(),queryJSON);
	}
	/**
	 * Same joining as for date criteria, with each criterion rendered as a general filter phrase.
	 */
	private InterpretedQueryPhrase interpretCriteria(ICriteria[] criteria,DBDetails dbDetails, boolean areAllColumnsUnique) throws JSONException {
		StringBuilder query = new StringBuilder();
		StringBuilder queryInHTML = new StringBuilder();
		StringBuilder queryTemplate = new StringBuilder();
		JSONArray queryJSON = new JSONArray();
		int i=0;
		for(ICriteria criterion: criteria) {
			int totalCriteria = criteria.length;
			if(i==totalCriteria - 2) {
				InterpretedQueryPhrase phraseQuery = getInterpretedFilterPhrase(criterion,dbDetails,areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase()).append(" ").append("and").append(" ");
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase()).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
				queryTemplate.append(phraseQuery.getQueryTemplate()).append(" ").append("and").append(" ");
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else if(i!=totalCriteria - 1) {
				InterpretedQueryPhrase phraseQuery = getInterpretedFilterPhrase(criterion, dbDetails,areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase()).append(" ").append(",").append(" ");
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase()).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
				queryTemplate.append(phraseQuery.getQueryTemplate()).append(" ").append(",").append(" ");
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(","));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else {
				InterpretedQueryPhrase phraseQuery = getInterpretedFilterPhrase(criterion, dbDetails,areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase());
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase());
				queryTemplate.append(phraseQuery.getQueryTemplate());
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
			}
			i++;
		}
		return new InterpretedQueryPhrase(query.toString(),queryInHTML.toString(),queryTemplate.toString(),queryJSON);
	}
	/**
	 * Same joining, with each criterion rendered as a top/bottom phrase.
	 */
	private InterpretedQueryPhrase interpretTopBottomCriteria(ICriteria[] criteria,DBDetails dbDetails, boolean areAllColumnsUnique) throws JSONException {
		StringBuilder query = new StringBuilder();
		StringBuilder queryInHTML = new StringBuilder();
		StringBuilder queryTemplate = new StringBuilder();
		JSONArray queryJSON = new JSONArray();
		int i=0;
		for(ICriteria criterion: criteria) {
			int totalCriteria = criteria.length;
			if(i==totalCriteria - 2) {
				InterpretedQueryPhrase phraseQuery = getTopBottomCriteriaPhrase(criterion,true, dbDetails, areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase()).append(" ").append("and").append(" ");
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase()).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
				queryTemplate.append(phraseQuery.getQueryTemplate()).append(" ").append("and").append(" ");
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else if(i!=totalCriteria - 1) {
				InterpretedQueryPhrase phraseQuery = getTopBottomCriteriaPhrase(criterion,true, dbDetails, areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase()).append(" ").append(",").append(" ");
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase()).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
				queryTemplate.append(phraseQuery.getQueryTemplate()).append(" ").append(",").append(" ");
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(","));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else {
				InterpretedQueryPhrase phraseQuery = getTopBottomCriteriaPhrase(criterion,true, dbDetails, areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase());
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase());
				queryTemplate.append(phraseQuery.getQueryTemplate());
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
			}
			i++;
		}
		return new InterpretedQueryPhrase(query.toString(),queryInHTML.toString(),queryTemplate.toString(),queryJSON);
	}
	/**
	 * Joins date dimensions into one phrase in the four parallel forms. isStart tells whether the
	 * list opens the sentence; when it does not, a connector to the preceding text is written
	 * first.
	 */
	private InterpretedQueryPhrase interpretDateDimensions(IDimension[] dimensions,DBDetails dbDetails,boolean isStart, boolean withMetaInfo, boolean isDateAlone, boolean areAllColumnsUnique, boolean capitalizeFunction) throws JSONException {
		StringBuilder query = new StringBuilder();
		StringBuilder queryInHTML = new StringBuilder();
		StringBuilder queryTemplate = new StringBuilder();
		JSONArray queryJSON = new JSONArray();
		// A leading comma is written only when this list continues earlier text (isStart false)
		// and holds at least two dimensions; a single trailing dimension gets "and" instead, in
		// the final branch.
		if(dimensions.length > 0 && !isStart && dimensions.length > 1) {
			queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
			query.append(" ").append(",").append(" ");
			queryTemplate.append(" ").append(",").append(" ");
			queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			queryJSON.put(QueryInterpreterUtil.getOthersJSON(","));
			queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
		}
		int i=0;
		// set once an "and" has been placed before the last dimension
		boolean andFlag = false;
		for(IDimension dimension: dimensions) {
			String dimensionFunction = AnalyticsInterpretationUtil.getFunctionTypeInString(dimension.getFunction());
			int totalDimensions = dimensions.length;
			if(i==totalDimensions - 2) {
				InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("dimension", dimension,dimensionFunction, dbDetails, Boolean.FALSE, isDateAlone, withMetaInfo,areAllColumnsUnique, capitalizeFunction);
				String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
				String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
				JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();
				queryInHTML.append(columnHTMLPhrase).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
				query.append(columnPhrase).append(" ").append("and").append(" ");
				queryTemplate.append(interpretedQueryPhrase.getQueryTemplate()).append(" ").append("and").append(" ");
				queryJSON = appendJSONArrays(queryJSON,columnJSONPhrase);
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				andFlag = true;
			}
			else if(i!=totalDimensions - 1) {
				InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("dimension", dimension,dimensionFunction, dbDetails, Boolean.FALSE, isDateAlone, withMetaInfo,areAllColumnsUnique, capitalizeFunction);
				String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
				String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
				JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();
				queryInHTML.append(columnHTMLPhrase).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
				query.append(columnPhrase).append(" ").append(",").append(" ");
				queryTemplate.append(interpretedQueryPhrase.getQueryTemplate()).append(" ").append(",").append(" ");
				queryJSON = appendJSONArrays(queryJSON,columnJSONPhrase);
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(","));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else{
				// With one dimension and isStart false, andFlag is still false, so the lone
				// dimension is joined to the preceding text with "and"; with two or more
				// dimensions the earlier "and" already sets andFlag and nothing more is added.
				if(isStart || andFlag) {
					InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("dimension", dimension,dimensionFunction, dbDetails, Boolean.FALSE, isDateAlone, withMetaInfo,areAllColumnsUnique, capitalizeFunction);
					String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
					String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
					JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();
					queryInHTML.append(columnHTMLPhrase);
					query.append(columnPhrase);
					queryTemplate.append(interpretedQueryPhrase.getQueryTemplate());
					queryJSON = appendJSONArrays(queryJSON,columnJSONPhrase);
				}
				else {
					queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
					query.append(" ").append("and").append(" ");
					queryTemplate.append(" ").append("and").append(" ");
					queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
					queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
					queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
					InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("dimension", dimension,dimensionFunction, dbDetails, Boolean.FALSE, isDateAlone, withMetaInfo,areAllColumnsUnique, capitalizeFunction);	
					String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
					String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
					JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();
					queryInHTML.append(columnHTMLPhrase);
					query.append(columnPhrase);
					queryTemplate.append(interpretedQueryPhrase.getQueryTemplate());
					queryJSON = appendJSONArrays(queryJSON, columnJSONPhrase);
				}
			}
			i++;
		}
		return new InterpretedQueryPhrase(query.toString(),queryInHTML.toString(),queryTemplate.toString(),queryJSON);
	}

}
