/*
 * Builds value suggestions for string criteria in an autosuggest query, as a map from column
 * metadata to the candidate values for that column. The public entry first asks the inherited
 * getCriteriaKeyColumDetails for the criteria key columns. That call also fills the list of
 * criteria values already entered, and the entry then picks a path by template. A single key
 * column or the criteria_withparent template goes through getStringCriteria, which gathers column
 * values by prefix or in full, narrows them to columns matching earlier criteria, and hands off to
 * updateASSSpansWithColDetails, which strips used values and rewrites criteria span metadata in
 * place. The in, on, by and for templates instead take the columns tied to that preposition and
 * build suggestions from the latest criteria span or from those columns' distinct data.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.criteria;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;
import com.zoho.nlp.autosuggestion.suggester.SuggestionValueHolder;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.data.ColumnData;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.data.PrimaryColumnDataAPI;
import com.zoho.nlp.datamodel.data.StringColumnData;
import com.zoho.nlp.datamodel.data.string.CriteriaPreposition;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.util.RAZUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Holds no instance fields, so each call works only on its arguments, the inherited key lookup and
 * the column data API.
 */
public class StringCriteriaSuggester extends CriteriaSuggester
{
	private static final Logger LOGGER = Logger.getLogger(StringCriteriaSuggester.class.getName());

	/**
	 *
	 * @param groupInfoList
	 * @param colEntityMetaDataInformation
	 * @param asSpans
	 * @param template
	 * @param spanWiseMetaDataInformation
	 * @param razDetailsArr
	 * @param startIndex
	 * @param endIndex
	 * @param dBDetails
	 * @return A map which contains (key as columnDetails) (value as StringCriteriaHolder)
	 * @throws InstantiationException 
	 * @throws IllegalAccessException 
	 */
	public Map<MetaDataInfo, SuggestionValueHolder> getDeDuplicatedStringCriteria(List<GroupInfo> groupInfoList, MetaDataInfo[] colEntityMetaDataInformation, ASSpan[] asSpans, String template, Map<Span, List<MetaDataInfo>> spanWiseMetaDataInformation, NLPDetails[] razDetailsArr, Integer startIndex, Integer endIndex, DBDetails dBDetails) throws InstantiationException, IllegalAccessException, Exception
	{
		// Delegates with a null partial query, so no prefix search is done and suggestions come
		// from stored column data.
		return getDeDuplicatedStringCriteria(groupInfoList, colEntityMetaDataInformation, asSpans, template, spanWiseMetaDataInformation, null, razDetailsArr, startIndex, endIndex, dBDetails);
	}

	/**
	 *
	 * @param groupInfoList
	 * @param colEntityMetaDataInformation
	 * @param asSpans
	 * @param template
	 * @param spanWiseMetaDataInformation
	 * @param partialEnteredQuery
	 * @param razDetailsArr
	 * @param startIndex
	 * @param endIndex
	 * @param dBDetails
	 * @return A map which contains (key as columnDetails) (value as StringCriteriaHolder)
	 * @throws InstantiationException 
	 * @throws IllegalAccessException 
	 */
	public Map<MetaDataInfo, SuggestionValueHolder> getDeDuplicatedStringCriteria(List<GroupInfo> groupInfoList, MetaDataInfo[] colEntityMetaDataInformation, ASSpan[] asSpans, String template, Map<Span, List<MetaDataInfo>> spanWiseMetaDataInformation, String partialEnteredQuery, NLPDetails[] razDetailsArr, Integer startIndex, Integer endIndex, DBDetails dBDetails) throws InstantiationException, IllegalAccessException, Exception
	{
		// Any exception, including a NullPointerException from a null template, is logged and
		// swallowed, and the caller gets an empty map instead.
		try
		{
			List<String> existingStringCriteria = new ArrayList<String>();
			// The inherited lookup fills existingStringCriteria as a side effect;
			// getStringCriteria later relies on that list to narrow target columns and to drop
			// values already used.
			MetaDataInfo[] criteriaKeyLocations = getCriteriaKeyColumDetails(groupInfoList, colEntityMetaDataInformation, asSpans, spanWiseMetaDataInformation, existingStringCriteria, "stringcriteriakey", Boolean.TRUE);
			// With exactly one key column the template is not checked further, so an in_criteria
			// template with one key still takes this branch rather than the preposition path.
			if(template.equals("criteria_withparent") || criteriaKeyLocations.length == 1)
			{
				// criteria_withparent can arrive with no key column at all, and then the result is
				// an empty map.
				if(criteriaKeyLocations.length > 0)
				{
					return getStringCriteria(asSpans, groupInfoList, criteriaKeyLocations, existingStringCriteria, partialEnteredQuery, startIndex, endIndex, dBDetails);
				}
				return new LinkedHashMap<MetaDataInfo, SuggestionValueHolder>();
			}
			else if(template.equals("in_criteria"))
			{
				// Columns linked to the IN preposition are filtered against the parsed query
				// details for the string criteria key; the ON, BY and FOR branches differ only in
				// the preposition passed.
				MetaDataInfo[] nextMetaDataInfoArr = RAZASUtil.getMetaDataInfoForPrep(CriteriaPreposition.IN, dBDetails);
				MetaDataInfo[] eligibleCols = RAZASUtil.getValidColumnDetailsForCombs(razDetailsArr, "stringcriteriakey", nextMetaDataInfoArr, dBDetails);
				return getColDetailsWiseSuggesionValueHolder(eligibleCols, asSpans, partialEnteredQuery, dBDetails);
			}
			else if(template.equals("on_criteria"))
			{
				MetaDataInfo[] nextMetaDataInfoArr = RAZASUtil.getMetaDataInfoForPrep(CriteriaPreposition.ON, dBDetails);
				MetaDataInfo[] eligibleCols = RAZASUtil.getValidColumnDetailsForCombs(razDetailsArr, "stringcriteriakey", nextMetaDataInfoArr, dBDetails);
				return getColDetailsWiseSuggesionValueHolder(eligibleCols, asSpans, partialEnteredQuery, dBDetails);
			}
			else if(template.equals("by_criteria"))
			{
				MetaDataInfo[] nextMetaDataInfoArr = RAZASUtil.getMetaDataInfoForPrep(CriteriaPreposition.BY, dBDetails);
				MetaDataInfo[] eligibleCols = RAZASUtil.getValidColumnDetailsForCombs(razDetailsArr, "stringcriteriakey", nextMetaDataInfoArr, dBDetails);
				return getColDetailsWiseSuggesionValueHolder(eligibleCols, asSpans, partialEnteredQuery, dBDetails);
			}
			else if(template.equals("for_criteria"))
			{
				MetaDataInfo[] nextMetaDataInfoArr = RAZASUtil.getMetaDataInfoForPrep(CriteriaPreposition.FOR, dBDetails);
				MetaDataInfo[] eligibleCols = RAZASUtil.getValidColumnDetailsForCombs(razDetailsArr, "stringcriteriakey", nextMetaDataInfoArr, dBDetails);
				return getColDetailsWiseSuggesionValueHolder(eligibleCols, asSpans, partialEnteredQuery, dBDetails);
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Some error occured while trying to find the suggestions for date criteria ", e);
		}
		// Reached for any template not named above and after a caught exception, so this method
		// never returns null.
		return new LinkedHashMap<MetaDataInfo, SuggestionValueHolder>();
	}

	/**
	 * Maps each suggested column to its candidate values for the preposition templates; with a
	 * prefix it runs one starts-with query across all eligible columns.
	 */
	private Map<MetaDataInfo, SuggestionValueHolder> getColDetailsWiseSuggesionValueHolder(MetaDataInfo[] metaDataInfoArr, ASSpan[] asSpans, String partialEnteredQuery, DBDetails dBDetails) throws InstantiationException, IllegalAccessException, Exception
	{
		Map<MetaDataInfo, SuggestionValueHolder> colDetailsVSSuggestionHolderMap = new LinkedHashMap<MetaDataInfo, SuggestionValueHolder>();

		ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
		// With no typed prefix, suggestions come from the latest criteria span. Only columns that
		// already have used values are offered, and those values are removed from the column's
		// distinct data. With no criteria span yet, each eligible column offers its distinct data.
		if(partialEnteredQuery == null || partialEnteredQuery.length() <= 0)
		{
			ASSpan targetSpan = RAZUtil.getLatestCriteriaASSpan(asSpans);
			if(targetSpan != null)
			{
				MetaDataInfo[] tempMetaDataInfoArr = targetSpan.getMetaInfo();
				for(MetaDataInfo metaDataInformation : tempMetaDataInfoArr)
				{
					IDHolder idHolder = metaDataInformation.getIDHolder();
					String[] existingData = metaDataInformation.getColumnDataUsed();
					// Built before the length check; a column whose used list is empty is skipped
					// entirely on this path.
					Set<String> existingDataSet = new HashSet<String>(Arrays.asList(existingData));

					if(existingData.length > 0)
					{
						String[] orgDistinctData = dataMatchFinderImpl.getDistinctData(dBDetails, idHolder);
						// A LinkedHashSet keeps the data source order while the used values are
						// removed, e.g. distinct [A, B, C] with used [B] gives [A, C]; the column
						// is added even if nothing is left.
						Set<String> orgDistinctDataSet = new LinkedHashSet<String>(Arrays.asList(orgDistinctData));
						orgDistinctDataSet.removeAll(existingDataSet);
						SuggestionValueHolder suggestionValueHolder = new SuggestionValueHolder(orgDistinctDataSet.toArray(new String[orgDistinctDataSet.size()]));
						colDetailsVSSuggestionHolderMap.put(metaDataInformation, suggestionValueHolder);
					}
				}
			}
			else if(metaDataInfoArr != null)
			{
				for(MetaDataInfo metaDataInformation : metaDataInfoArr)
				{
					String[] distinctData = dataMatchFinderImpl.getDistinctData(dBDetails, metaDataInformation.getIDHolder());
					// Columns with no distinct data are left out of the map.
					if(distinctData.length > 0)
					{
						colDetailsVSSuggestionHolderMap.put(metaDataInformation, new SuggestionValueHolder(distinctData));
					}
				}
			}
		}
		else
		{
			if(metaDataInfoArr != null)
			{
				// The result of the starts-with query is keyed by IDHolder, so each entry must be
				// mapped back to its metadata below.
				Set<IDHolder> allowedIDHolders = RAZUtil.getColIDSFromColDetails(metaDataInfoArr);
				Map<IDHolder, Set<String>> idHolderVSData = dataMatchFinderImpl.getDataStartsWith(dBDetails, allowedIDHolders, partialEnteredQuery);
				for (Iterator<Map.Entry<IDHolder, Set<String>>> iterator = idHolderVSData.entrySet().iterator(); iterator.hasNext();)
				{
					Map.Entry<IDHolder, Set<String>> entry = iterator.next();
					IDHolder idHolder = entry.getKey();
					MetaDataInfo metaDataInformation = DataModelAPI.getMetaDataInfo(dBDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
					// Columns whose IDs do not resolve to metadata are dropped from the
					// suggestions.
					if(metaDataInformation != null)
					{
						Set<String> data = entry.getValue();
						SuggestionValueHolder suggestionValueHolder = new SuggestionValueHolder(data.toArray(new String[data.size()]));
						colDetailsVSSuggestionHolderMap.put(metaDataInformation, suggestionValueHolder);
					}
				}
			}
		}
		return colDetailsVSSuggestionHolderMap;
	}


	/**
	 * This function takes the rawquery value from input and tries to match
	 * exactly with databasedata and the used metadatas are returned for matching
	 * the criteria value
	 *
	 * @param asSpans
	 * @param columnsDetail
	 * @param startIndex
	 * @param endIndex
	 * @return
	 * @throws InstantiationException 
	 * @throws IllegalAccessException 
	 */
	private Map<MetaDataInfo, SuggestionValueHolder> getStringCriteria(ASSpan[] asSpans, List<GroupInfo> groupInfoList, MetaDataInfo[] columnsDetail, List<String> existingCriteriaValues, String partialEnteredQuery, Integer startIndex, Integer endIndex, DBDetails dBDetails) throws InstantiationException, IllegalAccessException, Exception
	{
		// A HashMap, so when every column becomes a target below, their order follows hash order
		// rather than column order.
		Map<IDHolder, SuggestionValueHolder> colDetailsWiseValues = new HashMap<IDHolder, SuggestionValueHolder>();
		ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);

		// Only the key columns found by the caller are searched, whether by prefix or in full.
		Set<IDHolder> allowedIDHoldersSet = RAZUtil.getIDHolderSet(columnsDetail);

		if(partialEnteredQuery != null && partialEnteredQuery.length() > 0)
		{
			Map<IDHolder, Set<String>> idHolderVSDataSet = dataMatchFinderImpl.getDataStartsWith(dBDetails, allowedIDHoldersSet, partialEnteredQuery);
			for (Iterator<Map.Entry<IDHolder, Set<String>>> idHolderDataIterator = idHolderVSDataSet.entrySet().iterator(); idHolderDataIterator.hasNext();)
			{
				Map.Entry<IDHolder, Set<String>> entry = idHolderDataIterator.next();
				IDHolder idHolder = entry.getKey();
				Set<String> distinctDataSet = entry.getValue();
				// Columns with no prefix match stay out of the map, and only keys of this map can
				// later become targets.
				if(distinctDataSet.size() > 0)
				{
					SuggestionValueHolder stringCriteriaHolder = RAZUtil.getStringCriteriaHolder(distinctDataSet.toArray(new String[distinctDataSet.size()]));
					colDetailsWiseValues.put(idHolder, stringCriteriaHolder);
				}
			}
		}
		else
		{
			for(IDHolder idHolder : allowedIDHoldersSet)
			{
				String[] distinctData = dataMatchFinderImpl.getDistinctData(dBDetails, idHolder);
				if(distinctData.length > 0)
				{
					SuggestionValueHolder stringCriteriaHolder = RAZUtil.getStringCriteriaHolder(distinctData);
					colDetailsWiseValues.put(idHolder, stringCriteriaHolder);
				}
			}
		}

		// Earlier criteria are matched only against actual data, directly or after stemming, so a
		// column counts only if it really holds an earlier value.
		Set<DBDataMatchStage> allowedDataMatchStages = new HashSet<DBDataMatchStage>();
		allowedDataMatchStages.add(DBDataMatchStage.DATA_ACTUAL_DIRECT);
		allowedDataMatchStages.add(DBDataMatchStage.DATA_ACTUAL_STEMMED);

		Set<IDHolder> allowedIDHolderBasedOnPrevCriteria = new HashSet<IDHolder>();
		Set<String> existingDataSet = new HashSet<String>();
		// Each earlier criteria value contributes both the columns it matched and the matched
		// data, and that data is later removed from the suggestions.
		for(String existingCriteria : existingCriteriaValues)
		{
			DBDataMatch[] dataMatches = dataMatchFinderImpl.getDataMatches(dBDetails, existingCriteria, allowedDataMatchStages);
			Set<IDHolder> tempAllowedIDHoldersSet = RAZUtil.getIDHolders(dataMatches);
			Set<String> tempDataSet = RAZUtil.getData(dataMatches);
			existingDataSet.addAll(tempDataSet);
			allowedIDHolderBasedOnPrevCriteria.addAll(tempAllowedIDHoldersSet);
		}
		Set<IDHolder> targetIDHolders = new LinkedHashSet<IDHolder>();
		// Keeps matched columns that also have candidate values; e.g. columns X and Y have values
		// and an earlier value red matched only Y, so the target is Y alone.
		for(IDHolder idHolder : allowedIDHolderBasedOnPrevCriteria)
		{
			if(colDetailsWiseValues.containsKey(idHolder))
			{
				targetIDHolders.add(idHolder);
			}
		}
		// If no earlier value matched a column with values, e.g. red matched only a column Z
		// without values, or nothing was entered before, every column with values becomes a
		// target.
		if(targetIDHolders.isEmpty())
		{
			targetIDHolders.addAll(colDetailsWiseValues.keySet());
		}
		return updateASSSpansWithColDetails(asSpans, groupInfoList, targetIDHolders.toArray(new IDHolder[targetIDHolders.size()]), colDetailsWiseValues, existingDataSet, dBDetails);
	}

	/**
	 * Looks up the column data by its cluster, table and column IDs and returns it only when it is
	 * string data, otherwise null.
	 */
	public StringColumnData getStringColumnValuesImplementation(MetaDataInfo columnDetails, String partialEnteredQuery, Integer startIndex, Integer endIndex, DBDetails dBDetails) throws Exception
	{
		ColumnData columnValues = null;
		columnValues = PrimaryColumnDataAPI.getColumnData(new IDHolder(columnDetails.getClusterID(), columnDetails.getTableID(), columnDetails.getColumnID()), dBDetails);
		if(columnValues != null && columnValues instanceof StringColumnData)
		{
			return (StringColumnData)columnValues;
		}
		return null;
	}

	public String[] getStringColumnValues(MetaDataInfo columnDetails, Integer startIndex, Integer endIndex, DBDetails dBDetails) throws Exception
	{
		StringColumnData stringColumnValues = getStringColumnValuesImplementation(columnDetails, null, startIndex, endIndex, dBDetails);
		if(stringColumnValues != null)
		{
			return stringColumnValues.getDistinctData();
		}
		// A missing or non-string column yields an empty array, so callers never receive null.
		return new String[0];
	}

	/**
	 * Turns the target IDHolders into the result map and rewrites the criteria spans; both the
	 * passed holders' values and the passed spans are changed.
	 */
	private Map<MetaDataInfo, SuggestionValueHolder> updateASSSpansWithColDetails(ASSpan[] asSpans,
			List<GroupInfo> groupInfoList, IDHolder[] targetIDHolders, Map<IDHolder,
			SuggestionValueHolder> referenceIDHoldeVSSuggValueHolderMap,
			Set<String> existingDataSet, DBDetails dBDetails) throws Exception
	{
		Map<MetaDataInfo, SuggestionValueHolder> colDetailsWiseValues = new LinkedHashMap<MetaDataInfo, SuggestionValueHolder>();
		List<MetaDataInfo> targetMetaDataInfoList = new ArrayList<MetaDataInfo>();
		for(IDHolder idHolder : targetIDHolders)
		{
			//Drop values already used in existing criteria, then look up the metadatainfo for the idholder
			SuggestionValueHolder suggValueHolder = referenceIDHoldeVSSuggValueHolderMap.get(idHolder);
			// The holder is always present, because getStringCriteria takes every target from the
			// keys of this map.
			LinkedHashSet<String> distinctValues = suggValueHolder.getValues();
			distinctValues.removeAll(existingDataSet);
			// The trimmed set is written back, so the holder is changed even when its metadata
			// then fails to resolve.
			suggValueHolder.setValues(distinctValues);

			MetaDataInfo metaDataInformation = DataModelAPI.getMetaDataInfo(dBDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
			// A column without metadata is left out of both the span list and the result map.
			if(metaDataInformation != null)
			{
				targetMetaDataInfoList.add(metaDataInformation);
				colDetailsWiseValues.put(metaDataInformation, suggValueHolder);
			}
		}
		// Runs after the loop above so each criteria span receives the full list of resolved
		// columns.
		if(groupInfoList != null)
		{
			for(int i=0; i<groupInfoList.size(); i++)
			{
				GroupInfo groupInfo = groupInfoList.get(i);
				Integer asSpanIndex = groupInfo.getASSpanIndex();
				// Skips groups with no span index or an index at or past the end of the array.
				if(asSpanIndex != null && asSpanIndex < asSpans.length)
				{
					ASSpan asSpan = asSpans[asSpanIndex];
					if(asSpan.getSpanType().equals("criteriaKey") || asSpan.getSpanType().equals("criteria"))
					{
						// Every criteriaKey or criteria span reached through the groups gets the
						// same column list, replacing its earlier metadata.
						asSpan.setMetaDataInfo(targetMetaDataInfoList.toArray(new MetaDataInfo[targetMetaDataInfoList.size()]));
					}
				}
			}
		}
		return colDetailsWiseValues;
	}
}
