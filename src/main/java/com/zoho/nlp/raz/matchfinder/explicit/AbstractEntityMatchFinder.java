/*
 * Finds table columns for entities in a parsed query, with a dictionary-match fallback shared by
 * the dimension and measure finders. The fallback runs the metadata dictionary and the data
 * dictionary over the query tokens and keeps only spans whose probability clears a threshold. It
 * merges the surviving spans and then handles only the first span typed dimension, measure or
 * criteria: it looks up candidate columns for that span's text and, when any are found, adds a new
 * entity to the caller's deque. Static helpers index, filter, flag, copy and print arrays of
 * column metadata.
 */
package com.zoho.nlp.raz.matchfinder.explicit;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.data.APISubCategory;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.DBMetaDictSpanCategory;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpan;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaDictSpan;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.ner.merge.DefaultMergeSpansImpl;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.datamodel.data.DBDataDictionaryUtil;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class AbstractEntityMatchFinder {
	private static final Logger LOGGER = Logger.getLogger(AbstractEntityMatchFinder.class.getName());

	/**
	 * Picks the removal by span type: "dimension" and "measure" map to their own removals, and any
	 * other non-null type is removed as a criteria at targetIndex; a null span or null type
	 * removes nothing.
	 */
	private void removeEntity(RAZQueryDetails queryDetails,
			Span span, Integer targetIndex) {
		if(span != null)
		{
			String spanType = span.getType();
			if(spanType != null)
			{
				if(spanType.equals("dimension"))
				{
					queryDetails.removeDimension(targetIndex);
				}
				else if(spanType.equals("measure"))
				{
					queryDetails.removeMeasure(targetIndex);
				}
				else
				{
					queryDetails.removeCriteria(targetIndex);
				}
			}
		}
	}
	
	/**
	 * The comparison is inclusive, so a span whose probability equals the dictionary threshold is
	 * kept.
	 */
	private Boolean isCreamySpan(Span span)
	{
		if(span.getProb() >= RAZConstants.THRESHOLD_PROBABILITY_FOR_DICT_MATCH)
		{
			return Boolean.TRUE;
		}
		else
		{
			return Boolean.FALSE;
		}
	}
	
	/**
	 * For example, with a dictionary threshold of 0.8 and a criteria probability of 0.5, a data
	 * span needs at least 0.4 to be kept.
	 */
	private Boolean isCreamyDataSpan(Span span)
	{
		// data spans are held to the dictionary threshold scaled by the criteria probability
		Double threshold = RAZConstants.THRESHOLD_PROBABILITY_FOR_DICT_MATCH * RAZUtil.getCriteriaProb();
		if(span.getProb() >= threshold)
		{
			return Boolean.TRUE;
		}
		else
		{
			return Boolean.FALSE;
		}
	}
	
	
	/**
	 * Metadata spans are filtered with the dictionary threshold and data spans with the scaled
	 * threshold; metadata spans come first in the result, followed by data spans.
	 */
	private Span[] getExactlyMatchesSpans(DBMetaDictSpan metaDictSpan, DBDataDictSpan dataDictSpan)
	{
		List<Span> spanList = new ArrayList<Span>();

		
		DBMetaDictSpanCategory[] metaSpanCategories = metaDictSpan.getDictSpanCategories();
		
		for(DBMetaDictSpanCategory metaSpanCategory :metaSpanCategories)
		{
			Span span = metaSpanCategory.getSpan();
			if(isCreamySpan(span))
			{
				spanList.add(span);
			}
		}
		
		Span[] criteriaSpans = DBDataDictionaryUtil.getDataSpans(dataDictSpan.getSpanVSDataDictSpanCategoryMap(), Boolean.TRUE);
		
		for(Span span : criteriaSpans)
		{
			if(isCreamyDataSpan(span))
			{
				spanList.add(span);
			}
		}
		
		return spanList.toArray(new Span[spanList.size()]);
	}
	
	
	/**
	 * Returns an empty array when initialSpan is null or when no merged span is typed dimension,
	 * measure or criteria. Otherwise it returns null as soon as the first such span is handled,
	 * whether or not an entity was added, so callers can get null back.
	 */
	protected MetaDataInfo[] getEntitiesUsingDictionaryMatch(String[] tokens, Integer qdID, Span initialSpan, 
			Deque<QDEntityInfo> qdEntityInfoStack, DBDetails dBDetails)
	{
		if(initialSpan != null)	
		{
			// The start of initialSpan is passed into each refined span built below.
			Integer baseIndex = initialSpan.getStart(); 
			
			DBMetaDictSpan metaDictSpan = RAZDataModelAPI.getDictionarySpans(tokens, dBDetails);
			
			
			// The same implementation supplies the data dictionary spans here and the data matches
			// in the criteria branch.
			ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails, APISubCategory.ENTITY_MATCH_POPULATOR);
			
			DBDataDictSpan dataDictSpan = dataMatchFinderImpl.getDictSpans(tokens, Boolean.FALSE, Boolean.TRUE, dBDetails);
			
			Span [] dictSpanArr = getExactlyMatchesSpans(metaDictSpan, dataDictSpan); 
			
			// Metadata and data spans sit in one array at this point, so a single merge covers
			// both.
			dictSpanArr = new DefaultMergeSpansImpl().mergeSpans(dictSpanArr);
			
			
			// Only the first span with a recognised type is processed, because each of those
			// branches returns; spans of other types are skipped.
			for(Span span : dictSpanArr)
			{
				if(span.getType().equals("dimension"))
				{
					// Span ends are exclusive, so the last token index is end - 1; a span with
					// start 2 and end 5 reads tokens 2 to 4.
					String mDTokenStr = NLPUtil.getTokenUsingStartAndEndIndex(span.getStart(), (span.getEnd() - 1), tokens);	
					
					Span newDimensionSpan = NLPUtil.getRefinedSpan(span,  span.getType(), baseIndex);
					
					String [] colTokens = RAZUtil.splitByWhiteSpace(mDTokenStr);
					
					String searchString = DataModelUtil.arrayToString(colTokens);
					
					// The rejoined text is matched against column metadata of the same type as the
					// span.
					MetaDataInfo[] metaDataInfoArr  = RAZDataModelAPI.getMetaCandidatesByEntity(searchString, Boolean.TRUE, newDimensionSpan.getType(), dBDetails).getRankedMatches();
										
					if(metaDataInfoArr != null && metaDataInfoArr.length > 0)
					{
						appendNewDimension(metaDataInfoArr, colTokens, newDimensionSpan, qdID, qdEntityInfoStack);
					}
					return null;
				}
				else if(span.getType().equals("measure"))
				{
					
					String mMTokenStr = NLPUtil.getTokenUsingStartAndEndIndex(span.getStart(), (span.getEnd() - 1), tokens);
					
					String [] colTokens = RAZUtil.splitByWhiteSpace(mMTokenStr);
					
					Span newMeasureSpan = NLPUtil.getRefinedSpan(span,  span.getType(), baseIndex);
					
					String searchString = DataModelUtil.arrayToString(colTokens);
					
					MetaDataInfo[] metaDataInfoArr = RAZDataModelAPI.getMetaCandidatesByEntity(searchString,Boolean.TRUE, newMeasureSpan.getType(), dBDetails).getRankedMatches();
							
					if(metaDataInfoArr != null && metaDataInfoArr.length > 0)
					{
						appendNewMeasure(metaDataInfoArr, colTokens, newMeasureSpan, qdID, qdEntityInfoStack);
					}
					return null;
				}
				else if(span.getType().equals("criteria")) //criteria	
				{
					String criteriaValOrginalToken = NLPUtil.getTokenUsingStartAndEndIndex(span.getStart(), (span.getEnd() - 1), tokens);	
					String [] valTokens = RAZUtil.splitByWhiteSpace(criteriaValOrginalToken);
					Span newCriteriaValSpan = NLPUtil.getRefinedSpan(span,  span.getType(), baseIndex);
					// Data values are matched against the original span text, not the split
					// tokens.
					DBDataMatch[] totalDataMatches = dataMatchFinderImpl.getDataMatches(dBDetails, criteriaValOrginalToken);
					DBDataMatch[] exactDataMatches = RAZUtil.getExactlyMatchedDataMatches(totalDataMatches);
					
					// Partial matches are tried only when there are no exact matches and partial
					// matching is enabled.
					if(exactDataMatches.length == 0 && RAZUtil.isPartialMatchEnabled())
					{
						exactDataMatches = RAZUtil.getPartialMatchedDataMatches(totalDataMatches);
					}
					
					
					MetaDataInfo[] columnDetails = RAZUtil.getMetaInfoForDataMatches(exactDataMatches, dBDetails);
					
					if(columnDetails != null && columnDetails.length > 0)
					{
						// The split tokens are passed as both the original and the standard
						// criteria tokens.
						appendNewCriteria(columnDetails, valTokens, valTokens, newCriteriaValSpan, qdID, qdEntityInfoStack);
					}
						
					return null;
				}
			}
			
		}
		return new MetaDataInfo[]{};
	}
	

	/**
	 * Deque.add inserts at the tail, so new entities queue behind existing ones.
	 */
	protected void appendNewDimension(MetaDataInfo[] columnDetails, String[] tokens, Span dimensionspan, Integer qdID, Deque<QDEntityInfo> qdEntityInfoStack) {
		QDDimension qdDimension = new QDDimension(qdID);
		
		qdDimension.setMetaDataInformation(columnDetails);
		qdDimension.setEntityType(RAZQDEntityType.DIMENSION);
		qdDimension.setTokens(tokens);
		qdDimension.setSpan(dimensionspan);
		
		qdEntityInfoStack.add(qdDimension);
	}


	protected void appendNewMeasure(MetaDataInfo[] columnDetails,
			String[] tokens, Span measureSpan, Integer qdID, Deque<QDEntityInfo> qdEntityInfoStack) {
		QDMeasure qdMeasure = new QDMeasure(qdID);

		qdMeasure.setMetaDataInformation(columnDetails);
		qdMeasure.setEntityType(RAZQDEntityType.MEASURE);
		qdMeasure.setTokens(tokens);
		qdMeasure.setSpan(measureSpan);
		qdEntityInfoStack.add(qdMeasure);
	}

	protected void appendNewCriteria(MetaDataInfo[] columnDetails,
			String[] criteriaValTokens, String[] criteriaValStdTokens, Span criteriaValSpan, Integer qdID, Deque<QDEntityInfo> qdEntityInfoStack) {
		// Unlike the dimension and measure holders, the criteria holder is built empty and its id
		// is set afterwards.
		QDCriteria qdCriteria = new QDCriteria();
		qdCriteria.setId(qdID);
		qdCriteria.setMetaDataInformation(columnDetails);
		qdCriteria.setEntityType(RAZQDEntityType.CRITERIA);
		QDCriteriaSubHolder qdCriteriaSubHolder = new QDCriteriaSubHolder(criteriaValStdTokens, criteriaValTokens, criteriaValSpan);
		List<QDCriteriaSubHolder> qdCriteriaSubHolderList = new ArrayList<QDCriteriaSubHolder>();

		qdCriteriaSubHolderList.add(qdCriteriaSubHolder);
		qdCriteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);
		// The criteria gets exactly one sub-holder, holding the value tokens and span, and is
		// marked as a string criteria.
		qdCriteria.setQDCriteriaType(QDCriteriaType.STRING_CRITERIA);

		qdEntityInfoStack.add(qdCriteria);
	}

	/**
	 * A null array or null entries give an empty or shorter map; the LinkedHashMap keeps input
	 * order.
	 */
	protected static Map<IDHolder, MetaDataInfo> getColumnIDWiseMetaDataInformationMap(
			MetaDataInfo[] columnDetails) {
		Map<IDHolder, MetaDataInfo> columnIDWiseMetaDataInformationMap = new LinkedHashMap<IDHolder, MetaDataInfo>();

		if (columnDetails != null) {
			for (int i = 0; i < columnDetails.length; i++) {
				if (columnDetails[i] != null) {
					// When two entries share an IDHolder, the later one replaces the value but the
					// key keeps its first position.
					columnIDWiseMetaDataInformationMap.put(
							columnDetails[i].getIDHolder(), columnDetails[i]);
				}
			}
		}

		return columnIDWiseMetaDataInformationMap;
	}

	/**
	 * Flags each non-null entry as chosen by the user; a null array throws NullPointerException
	 * from the loop.
	 */
	protected static void setSelectedColumnsStatusForMetaDataInformation(
			MetaDataInfo[] multiMetaDataInformation) {
		for (MetaDataInfo columnDetails : multiMetaDataInformation) {
			if (columnDetails != null) {
				columnDetails.markColumnAsSelectedByUser(Boolean.TRUE);
			}
		}
	}

	/**
	 * The same array is set as both the data metadata and the general metadata of the criteria.
	 */
	protected static void setMetaDataInformation(QDCriteria qdCriteria,
			MetaDataInfo[] columnDetails) {
		qdCriteria.setDataMetaDataInformation(columnDetails);
		qdCriteria.setMetaDataInformation(columnDetails);
	}

	/**
	 * Only the outer array is new; each row is the same array object held in the list.
	 */
	protected static MetaDataInfo[][] getMetaDataInformationArr(ArrayList<MetaDataInfo[]> columnDetailsArrList) {
		MetaDataInfo[][] columnDetailsArr = new MetaDataInfo[columnDetailsArrList.size()][];

		for (int i = 0; i < columnDetailsArrList.size(); i++) {
			columnDetailsArr[i] = columnDetailsArrList.get(i);
		}

		return columnDetailsArr;
	}

	/**
	 * Keeps input order; a null element in the array throws NullPointerException at the type
	 * check.
	 */
	protected static ArrayList<MetaDataInfo> getMetaDataInformationFilteredByColumnType(
			MetaDataInfo[] columnDetailsArr, ColumnType columnType) {
		ArrayList<MetaDataInfo> filteredMetaDataInformation = new ArrayList<MetaDataInfo>();

		for (MetaDataInfo columnDetails : columnDetailsArr) {
			// ColumnType is compared with ==, which is exact identity for enum constants.
			if (columnDetails.getColumnType() == columnType) {
				filteredMetaDataInformation.add(columnDetails);
			}
		}

		return filteredMetaDataInformation;
	}

	/**
	 * Each entry is followed by the platform line separator, including the last one; an empty
	 * array gives an empty string.
	 */
	protected static String convertMetaDataInformationToString(MetaDataInfo[] columnDetailsArr) {
		String newLine = System.getProperty("line.separator");

		StringBuilder stringBuilder = new StringBuilder();

		for (MetaDataInfo columnDetails : columnDetailsArr) {
			stringBuilder.append(columnDetails.toString());
			stringBuilder.append(newLine);
		}

		return stringBuilder.toString();
	}
}
