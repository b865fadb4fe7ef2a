/*
 * Maps analytics query entities for the mapper framework. It accepts only measure, dimension and
 * criteria entities and wraps each one with a chosen metadata entry in an AnalyticsEntityInfo. It
 * classifies each entity into a RAZMapperEntityType and counts a criteria by its sub holders.
 * getMapperCombinations splits the input by entity type. In the auto-suggest flow, when only
 * criteria are present, it builds combinations itself from each criteria's metadata; every other
 * case goes to the NLPMapper implementation. Subclasses decide whether a combination is valid, and
 * RAZMapperCombinationComparator orders the combinations.
 */
package com.zoho.nlp.raz.mapper;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperEntityType;
import com.zoho.nlp.mapper.NLPMapper;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public abstract class RAZMapper extends NLPMapper{
	
	private static final Logger LOGGER = Logger.getLogger(RAZMapper.class.getName());
	
	/**
	 * These are the criteria types that count as measure criteria; getMapperEntityType maps every
	 * other criteria type to DIMENSION_CRITERIA.
	 */
	private static final HashSet<QDCriteriaType> MEASURE_CRITEIRA_SET = new HashSet<QDCriteriaType> (Arrays.asList(QDCriteriaType.NUMERIC_CRITERIA,
																													QDCriteriaType.TOP_BOTTOM_CRITERIA));;

	/**
	 * Builds the AnalyticsEntityInfo that pairs one query entity with one metadata entry. In both
	 * branches the tokens, span, entity type and selected flag are read from the entity itself.
	 */
	@Override
	public EntityInfo getEntityInformation(QDEntityInfo qdEntityInfo, MetaDataInfo columnDetails) {
		
		AnalyticsEntityInfo entityInformation = null;
		
		// Criteria entities carry their value spans and data selection state; others get none
		if( qdEntityInfo instanceof QDCriteria )
		{
			QDCriteria qDCriteria = (QDCriteria) qdEntityInfo;
			
			entityInformation = new AnalyticsEntityInfo( qdEntityInfo.getTokens(),
															qdEntityInfo.getSpan(),
															qDCriteria.getCriteriaValSpan(),
															columnDetails,
															qdEntityInfo.getEntityType(),
															qdEntityInfo.isSelected(),
															qDCriteria.isDataSelected() );
		}
		else
		{
			entityInformation = new AnalyticsEntityInfo( qdEntityInfo.getTokens(),
					qdEntityInfo.getSpan(),
					new Span[]{},
					columnDetails,
					qdEntityInfo.getEntityType(),
					qdEntityInfo.isSelected(),Boolean.FALSE );
		}
		return entityInformation;
	}

	/**
	 * Only QDMeasure, QDDimension and QDCriteria instances are accepted; any other entity,
	 * including null, since instanceof is false for null, gives FALSE.
	 */
	@Override
	public Boolean isQDEntityAllowedForMapper(QDEntityInfo entityInfo) {
		
		if( entityInfo instanceof QDMeasure || 
				entityInfo instanceof QDDimension ||
				entityInfo instanceof QDCriteria )
		{
			return Boolean.TRUE;
		}
		else
		{
			return Boolean.FALSE;
		}
	}
	
	/**
	 * A criteria counts as one entity per criteria sub holder (at least one);
	 * every other entity counts as one.
	 */
	@Override
	public Integer getNumberOfEntities(QDEntityInfo entityInfo) {
		if ( entityInfo instanceof QDCriteria ) {
			QDCriteria qDCriteria = (QDCriteria)entityInfo;
			List<QDCriteriaSubHolder> criteriaValueHolder = qDCriteria.getQDCriteriaSubHolderList();
			// Example: a criteria with three sub holders counts as 3, and one with a null or empty
			// list counts as 1.
			return criteriaValueHolder != null && !criteriaValueHolder.isEmpty() ? criteriaValueHolder.size() : 1;
		}
		return 1;
	}

	/**
	 * The checks run in the order measure, dimension, criteria, and a criteria is split by its
	 * criteria type; anything else, null included, is NONE.
	 */
	@Override
	public MapperEntityType getMapperEntityType(QDEntityInfo entityInfo) {
		
		if( entityInfo instanceof QDMeasure )
		{
			return RAZMapperEntityType.MEASURE;
		}
		else if( entityInfo instanceof QDDimension )
		{
			return RAZMapperEntityType.DIMENSION;
		}
		else if( entityInfo instanceof QDCriteria )
		{
			QDCriteria qDCriteria = (QDCriteria) entityInfo;
			// Example: NUMERIC_CRITERIA or TOP_BOTTOM_CRITERIA maps to MEASURE_CRITERIA, and any
			// other criteria type, null included, maps to DIMENSION_CRITERIA.
			if( MEASURE_CRITEIRA_SET.contains( qDCriteria.getCriteriaType() ) )
			{
				return RAZMapperEntityType.MEASURE_CRITERIA;
			}
			else
			{
				return RAZMapperEntityType.DIMENSION_CRITERIA;
			}
		}
		else
		{
			return RAZMapperEntityType.NONE;
		}
	}
	
	/**
	 * Never returns null; any exception is traced, logged and swallowed, not thrown to the caller.
	 */
	@Override
	public List<MapperCombination> getMapperCombinations(QDEntityInfo[] qdColumnDetailsArr,
			Boolean isAutoSuggestFlow, DBDetails dBDetails, Long ... clusterID ) {
		
		NLPTracer.startMethodAction( "InterpretationEngine.getMapperCombinations", new StringTrace( "" ) );
		Long startTime = System.currentTimeMillis();
		List<MapperCombination> mapperCombinationList = new ArrayList<MapperCombination>();
		try
		{
			// Splits the input by getEntityType() rather than by class and keeps the input order;
			// a null input array gives three empty arrays.
			QDEntityInfo []  qDDimensionArray = RAZMapperUtil.getTargetQDEntityInfo( qdColumnDetailsArr, RAZQDEntityType.DIMENSION );
			QDEntityInfo []  qDMeasureArray = RAZMapperUtil.getTargetQDEntityInfo( qdColumnDetailsArr, RAZQDEntityType.MEASURE );
			QDEntityInfo []  qDCriteriaArray = RAZMapperUtil.getTargetQDEntityInfo( qdColumnDetailsArr, RAZQDEntityType.CRITERIA );
			
			// For an auto-suggest query made only of criteria, the superclass is skipped and
			// combinations are built straight from the criteria metadata. A null isAutoSuggestFlow
			// fails on unboxing here and ends in the catch block.
			if( isAutoSuggestFlow && 
					  qDDimensionArray.length == 0 &&
					  qDMeasureArray.length == 0 &&
					  qDCriteriaArray.length > 0 )
			{
				EntityInfo [][] criteriaColumnDetailsCombs = getCriteriaColumnDetailsComb( qDCriteriaArray );
				for( EntityInfo [] criteriaColumnDetailsComb : criteriaColumnDetailsCombs )
				{
					// Initialize the MapperCombination object with values
					MapperCombination mapperComb = new MapperCombination( criteriaColumnDetailsComb, 
							0.0,
							1);
					// Add the newly created MapperCombination object to the combinationsList
					mapperCombinationList.add( mapperComb );
				}
			}
			else
			{
				mapperCombinationList = super.getMapperCombinations(qdColumnDetailsArr, isAutoSuggestFlow, dBDetails, clusterID);
			}
			// Timing and the trace end are recorded only when nothing threw; the failure path
			// closes the trace with exceptionEndMethodAction instead.
			Long endTime = System.currentTimeMillis();
			NLPTracer.endMethodAction( "InterpretationEngine.getMapperCombinations", new StringTrace( "" ), Boolean.TRUE,
												startTime, endTime, TimeNotation.MILLI_SECOND,
												Boolean.FALSE);
			LOGGER.log( Level.INFO, "Module Time taken for fetching mapper combinations: {0} ms", endTime - startTime );
		}
		catch( Exception e )
		{
			// The returned list holds whatever was added before the failure, so the caller may get
			// an empty or partial list.
			NLPTracer.exceptionEndMethodAction( "InterpretationEngine.getMapperCombinations", new StringTrace( "" ), null );
			LOGGER.log( Level.SEVERE, "Exception occurred while getting mapper combinations", e );
		}
		// Covers the superclass returning null, so callers always get a list.
		if( mapperCombinationList != null )
		{
			return mapperCombinationList;
		}
		else
		{
			return new ArrayList<MapperCombination>();
		}
		
	}
	
	/**
	 * The first criteria opens one list per metadata entry. Each later criteria appends an entity
	 * for every one of its metadata entries to every existing list. Example: A with a1, a2 and B
	 * with b1, b2 give [a1, b1, b2] and [a2, b1, b2]. If the first criteria has no metadata, the
	 * result is empty.
	 */
	private static EntityInfo [][] getCriteriaColumnDetailsComb( QDEntityInfo [] qdEntityInfoArr )
	{
		ArrayList<ArrayList<EntityInfo>> entityInformationCombs = new ArrayList<ArrayList<EntityInfo>>();
		// Iterating through the each QDEnityInfo (criteria) occurred in the query
		for( int i = 0; i< qdEntityInfoArr.length; i++ )
		{
			QDCriteria qdCriteria = (QDCriteria) qdEntityInfoArr[i];
			// meta data information 
			MetaDataInfo [] metaDataInformationArr = qdCriteria.getMetaDataInformation();
			String [] tokens = qdCriteria.getTokens();
			// If the current qdEntityInfo is the first occurrence in the query
			if( i == 0 )
			{
				// Iterating through the each MetaDataInformation
				for( int j = 0; j < metaDataInformationArr.length; j++ )
				{
					ArrayList<EntityInfo> entityInformationList = new ArrayList<EntityInfo>();
					// Initializing the EntityInformation object with the information available
					EntityInfo entityInformation = getEntityInformation( qdCriteria, metaDataInformationArr[j] );
					// Adding the EntityInformation object to the List 
					entityInformationList.add( entityInformation );
					// adding the new entityInformationList to ArrayList<ArrayList<EntityInformation>>
					entityInformationCombs.add( entityInformationList );
				}
			}
			else
			{
				// Lists only grow here, so the number of combinations always equals the first
				// criteria's metadata count.
				for( int j = 0; j < entityInformationCombs.size(); j ++ )
				{
					for( int k = 0; k < metaDataInformationArr.length; k++ )
					{
						EntityInfo entityInformation = getEntityInformation( qdCriteria, metaDataInformationArr[k] );
						entityInformationCombs.get(j).add( entityInformation );
					}
				}
			}
		}
		
		ArrayList<EntityInfo[]> entityInformationCombList = new ArrayList<EntityInfo[]>();
		
		for( ArrayList<EntityInfo> entityInformationComb : entityInformationCombs )
		{
			entityInformationCombList.add( entityInformationComb.toArray( new EntityInfo[entityInformationComb.size()] ) );
		}
		// Every row has the same length: one entity for the first criteria plus every metadata
		// entry of each later criteria.
		return  entityInformationCombList.toArray( new EntityInfo[entityInformationCombList.size()][] );
	}
	
	/**
	 * Matches the criteria branch of getEntityInformation, except that the entity type is fixed to
	 * RAZQDEntityType.CRITERIA rather than read from the entity.
	 */
	private static EntityInfo getEntityInformation(QDCriteria qdCriteria ,
			MetaDataInfo metaDataInformation)
	{
		EntityInfo entityInformation = null;
		
		// Fetch the tokens
		String[] tokens = qdCriteria.getTokens();

		// Fetch the span
		Span span = qdCriteria.getSpan();
		
		Span [] criteriaValSpanArr = qdCriteria.getCriteriaValSpan();
		
		entityInformation = new AnalyticsEntityInfo( tokens, span, criteriaValSpanArr, metaDataInformation,
															RAZQDEntityType.CRITERIA, qdCriteria.isSelected(), 
															qdCriteria.isDataSelected() );
		return entityInformation;
	}
	
	/**
	 * Subclasses decide whether the matched ID holders, grouped by mapper entity type, form a
	 * valid combination for the given database details.
	 */
	@Override
	public abstract Boolean isCombinationValid( Map<MapperEntityType, ArrayList<IDHolder>> entityIDHolderMap, 
			DBDetails dBDetails );
	
	@Override
	public Comparator<MapperCombination> getMapperCombinationComparator() {
		return new RAZMapperCombinationComparator();
	}
	
}
