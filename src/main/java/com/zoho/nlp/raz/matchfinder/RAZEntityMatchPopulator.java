/*
 * Decides which parsed query entities are implicit, meaning the query does not name a concrete
 * column for them, and finds explicit column matches for dimensions, measures and criteria.
 * getImplicitEntityIDs sorts each entity by its runtime type, calls the isImplicit helpers for
 * dimensions, measures and criteria, and stores the resulting ids on the instance. While checking
 * a date criteria, it can append a new measure or dimension to the caller's entity list. The other
 * overrides pass work to the explicit match finders, ImplicitEntityMatchFinder and RAZUtil, or
 * return fixed answers, so matches are never re-ranked.
 */
package com.zoho.nlp.raz.matchfinder;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.EntityMatchPopulator;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.querydetails.NLPQDEntityType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QDEntityType;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.dataholder.core.QDCoeffOfVar;
import com.zoho.nlp.raz.dataholder.core.QDContribution;
import com.zoho.nlp.raz.dataholder.core.QDCorrelation;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDiagnosis;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDForecast;
import com.zoho.nlp.raz.dataholder.core.QDGeneralAnalysis;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.dataholder.core.QDMode;
import com.zoho.nlp.raz.dataholder.core.QDOutlier;
import com.zoho.nlp.raz.dataholder.core.QDQueryableForecast;
import com.zoho.nlp.raz.dataholder.core.QDQueryableTrend;
import com.zoho.nlp.raz.dataholder.core.QDSkewness;
import com.zoho.nlp.raz.dataholder.core.QDStdDev;
import com.zoho.nlp.raz.dataholder.core.QDTimeOverTime;
import com.zoho.nlp.raz.dataholder.core.QdTrend;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.matchfinder.explicit.ExplicitCriteriaMatchFinder;
import com.zoho.nlp.raz.matchfinder.explicit.ExplicitDimensionMatchFinder;
import com.zoho.nlp.raz.matchfinder.explicit.ExplicitMeasureMatchFinder;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RAZEntityMatchPopulator extends EntityMatchPopulator{
	private static final Logger LOGGER = Logger.getLogger(RAZEntityMatchPopulator.class.getName());

	/**
	 * Holds the result of the first getImplicitEntityIDs call. Later calls return this cached list
	 * whatever arguments they pass, so one instance serves exactly one entity list.
	 */
	List<Integer> implicitEntityIds = null;
	// placeholder id added while checking dimensions, stripped before the ids are returned
	Integer flag = new Integer(-1);

	@Override
	public Integer[] getImplicitEntityIDs(List<QDEntityInfo> qDEntityInfos, DBDetails dBDetails)
	{
		// Returns the cached ids; the arguments of this call are not examined again.
		if(implicitEntityIds != null)
		{
			return implicitEntityIds.toArray(new Integer[implicitEntityIds.size()]);
		}
		implicitEntityIds = new ArrayList<>();
		// The size is read once, so any measure or dimension that isImplicitCriteria appends
		// during the loop is not classified in this pass.
		int size = qDEntityInfos.size();
		for (int i = 0; i < size; i++)
		{
			QDEntityInfo qDEntityInfo = qDEntityInfos.get(i);
			if(qDEntityInfo instanceof QDDimension)
			{
				// The running id list is passed in because isImplicitDimension both reads it and
				// may add the placeholder to it.
				if(isImplicitDimension((QDDimension)qDEntityInfo, implicitEntityIds, dBDetails)) {
					implicitEntityIds.add(qDEntityInfo.getId());
				}
			}
			else if(qDEntityInfo instanceof QDMeasure)
			{
				if(isImplicitMeasure((QDMeasure)qDEntityInfo)) {
					implicitEntityIds.add(qDEntityInfo.getId());
				}
			}
			else if(qDEntityInfo instanceof QDCriteria)
			{
				if(isImplicitCriteria((QDCriteria)qDEntityInfo, qDEntityInfos, dBDetails)) {
					implicitEntityIds.add(qDEntityInfo.getId());
				}
			}
			else if(qDEntityInfo instanceof QDWhType)
			{
				implicitEntityIds.add(qDEntityInfo.getId());
			}
			else if(qDEntityInfo instanceof QDForecast)
			{
				implicitEntityIds.add(qDEntityInfo.getId());
			}
			else if(qDEntityInfo instanceof QdTrend)
			{
				implicitEntityIds.add(qDEntityInfo.getId());
			}
			else if(qDEntityInfo instanceof QDCorrelation)
			{
				implicitEntityIds.add(qDEntityInfo.getId());
			}
			else if(qDEntityInfo instanceof QDOutlier)
			{
				implicitEntityIds.add(qDEntityInfo.getId());
			}
			else if(qDEntityInfo instanceof QDContribution)
			{
				implicitEntityIds.add(qDEntityInfo.getId());
			}
			else if(qDEntityInfo instanceof QDTimeOverTime) {
				implicitEntityIds.add(qDEntityInfo.getId());
			}
			else if(qDEntityInfo instanceof QDCoeffOfVar) {
				implicitEntityIds.add(qDEntityInfo.getId());
			}
			else if(qDEntityInfo instanceof QDSkewness) {
				implicitEntityIds.add(qDEntityInfo.getId());
			}
			else if(qDEntityInfo instanceof QDStdDev) {
				implicitEntityIds.add(qDEntityInfo.getId());
			}
			else if(qDEntityInfo instanceof QDMode) {
				implicitEntityIds.add(qDEntityInfo.getId());
			}
			else if (qDEntityInfo instanceof QDQueryableTrend) {
				implicitEntityIds.add(qDEntityInfo.getId());
			}
			else if (qDEntityInfo instanceof QDQueryableForecast) {
				implicitEntityIds.add(qDEntityInfo.getId());
			}
			else if (qDEntityInfo instanceof QDDiagnosis) {
				implicitEntityIds.add(qDEntityInfo.getId());
			} 
			else if (qDEntityInfo instanceof QDGeneralAnalysis) {
				implicitEntityIds.add(qDEntityInfo.getId());
			}
		}
		
		// contains and remove(Object) compare by equals, so every boxed -1 placeholder is removed,
		// not only the flag instance.
		while(implicitEntityIds.contains(flag)) {
			implicitEntityIds.remove(flag);
		} 
		return implicitEntityIds.toArray(new Integer[implicitEntityIds.size()]);
	}

	@Override
	public MetaDataInfo[] getEntityMatches(QDEntityInfo qdEntityInfo, Boolean limitNoOfEntities,
			HashMap<Integer, MetaDataInfo[]> idVSMetadataInfoStore, Deque<QDEntityInfo> qdEntityInfoStack,
			 DBDetails dBDetails)
	{
		// Entity types other than dimension, measure and criteria produce this empty array rather
		// than null.
		MetaDataInfo[] entityMatches = new MetaDataInfo[0];
		if(qdEntityInfo instanceof QDDimension){
			// A new finder is created on each call; no finder state is shared between entities.
			ExplicitDimensionMatchFinder dimensionMatchFinder = new ExplicitDimensionMatchFinder();
			entityMatches = dimensionMatchFinder.getMetaDataMatchesForDimension((QDDimension) qdEntityInfo, limitNoOfEntities, idVSMetadataInfoStore, qdEntityInfoStack, dBDetails);
		}
		else if(qdEntityInfo instanceof QDMeasure){
			ExplicitMeasureMatchFinder measureMatchFinder = new ExplicitMeasureMatchFinder();
			entityMatches = measureMatchFinder.getMetaDataMatchesForMeasure((QDMeasure) qdEntityInfo, limitNoOfEntities, idVSMetadataInfoStore, qdEntityInfoStack, dBDetails);
		}
		else if(qdEntityInfo instanceof QDCriteria) {
			ExplicitCriteriaMatchFinder criteriaMatchFinder = new ExplicitCriteriaMatchFinder();
			entityMatches = criteriaMatchFinder.getMetaDataMatchesForCriteria((QDCriteria) qdEntityInfo, limitNoOfEntities, idVSMetadataInfoStore, qdEntityInfoStack, dBDetails);
		}
		return entityMatches;
	}
	
	@Override
	public MetaDataInfo[] getRankedEntityMatches(MetaDataInfo[] entityMatches, DBDetails dBDetails) {
		// Matches are returned in the order the finders produced, which fits rankEntities
		// reporting false.
		return entityMatches;
	}

	@Override
	public boolean rankEntities()
	{
		return false;
	}

	/**
	 * Tests run in order: existing parent or data metadata makes the criteria explicit. Otherwise,
	 * with a related entity, string, date and top/bottom criteria are implicit. Without one, the
	 * tokens and column matches decide. A criteria with no tokens is implicit.
	 */
	private boolean isImplicitCriteria(QDCriteria qdCriteria, List<QDEntityInfo> qDEntityInfos, DBDetails dBDetails)
	{
		final boolean IMPLICIT = true;
		final boolean EXPLICIT = false;

		QDCriteriaType criteriaType = qdCriteria.getCriteriaType();
		MetaDataInfo[] parentMetaDataInformation = qdCriteria.getMetaDataInformation();
		MetaDataInfo[] dataMetaDataInformation = qdCriteria.getDataMetaDataInformation();
		if(parentMetaDataInformation != null && parentMetaDataInformation.length > 0) {
			return EXPLICIT;
		}
		if(dataMetaDataInformation != null && dataMetaDataInformation.length > 0) {
			return EXPLICIT;
		}

		if(qdCriteria.getRelatedId() != null) {
			if(criteriaType == QDCriteriaType.STRING_CRITERIA || criteriaType == QDCriteriaType.DATE_CRITERIA || criteriaType == QDCriteriaType.TOP_BOTTOM_CRITERIA) {
				return IMPLICIT;
			}
			else{
				return EXPLICIT;
			}
		}
		else {
			if(qdCriteria.getTokens() != null) {
				if(criteriaType == QDCriteriaType.STRING_CRITERIA) {
					return EXPLICIT;
				}
				else if(criteriaType == QDCriteriaType.DATE_CRITERIA){
					// A date criteria stays explicit only when its tokens match at least one
					// column of type DATE.
					MetaDataInfo[] tempMetaDataInfos= Matcher.getColumnsDetailsForEntity(qdCriteria, dBDetails);
					Set<ColumnType> dateColumnTypes = new HashSet<>();
					dateColumnTypes.add(ColumnType.DATE);
					MetaDataInfo[] dateMetaDataInfos = RAZUtil.getRestrictedColumns(tempMetaDataInfos, dateColumnTypes);
					if(dateMetaDataInfos.length != 0) {
						return EXPLICIT;
					}
					else {
						// With no date column, the function tokens or the first matched column
						// decide whether the criteria implies a measure or a dimension. That
						// derived entity is appended to the caller's list.
						Boolean isMeasure = isMeasure(tempMetaDataInfos, DataModelUtil.concatStrValues(qdCriteria.getFunctionTokens()));
						if(isMeasure != null) {
							if(isMeasure == true) {
								// Every derived entity gets a fresh id so that it cannot collide
								// with the criteria's own id.
								int id = Integer.valueOf(NLPUtil.getUniqueID());
								QDMeasure qdMeasure = new QDMeasure(id);
								qdMeasure.setFunctionTokens(new String[][]{qdCriteria.getFunctionTokens()}, new Span[]{qdCriteria.getFunctionSpan()});
								qdMeasure.setWindowFunctionTokens(qdMeasure.getWindowFunctionTokens(), qdMeasure.getWindowFunctionSpans());
								qdMeasure.setTokens(qdCriteria.getTokens());
								qdMeasure.setSelected(qdCriteria.isSelected());
								qdMeasure.setSpan(qdCriteria.getSpan());
								qdMeasure.setEntityType(RAZQDEntityType.MEASURE);
								qDEntityInfos.add(qdMeasure);
							}
							else {
								int id = Integer.valueOf(NLPUtil.getUniqueID());
								QDDimension qdDimension = new QDDimension(id);
								// The dimension takes the criteria's tokens, span and selection
								// flag, but under the literal function name "dimension".
								qdDimension.setFunctionTokens(qdCriteria.getFunctionTokens(), "dimension", qdCriteria.getFunctionSpan());
								qdDimension.setTokens(qdCriteria.getTokens());
								qdDimension.setSpan(qdCriteria.getSpan());
								qdDimension.setSelected(qdCriteria.isSelected());
								qdDimension.setEntityType(RAZQDEntityType.DIMENSION);
								qDEntityInfos.add(qdDimension);
							}
						}
						// The criteria is implicit even when isMeasure returned null and no entity
						// was added.
						return IMPLICIT;
					}
				}
				else {
					MetaDataInfo[] tempMetaDataInfos= Matcher.getColumnsDetailsForEntity(qdCriteria, dBDetails);
					// For example, a numeric criteria whose tokens match no column is implicit,
					// while one that matches any column is explicit.
					if(tempMetaDataInfos.length == 0) {
						if(criteriaType == QDCriteriaType.DATE_CRITERIA) {
							return IMPLICIT;
						}
						else if(criteriaType == QDCriteriaType.NUMERIC_CRITERIA) {
							return IMPLICIT;
						}
					}
					return EXPLICIT;
				}
			}
			else {
				return IMPLICIT;
			}
		}
	}

	/**
	 * Only date-typed dimensions can be implicit. A date dimension with no existing metadata is
	 * implicit when it matches a DATE column or when an id was already collected. The first
	 * unmatched one on an empty list stays explicit but leaves a -1 placeholder, so every later
	 * unmatched date dimension counts as implicit.
	 */
	private boolean isImplicitDimension(QDDimension qdDimension, List<Integer> implicitEntityIds, DBDetails dBDetails)
	{
		final boolean IMPLICIT = true;
		final boolean EXPLICIT = false;
		MetaDataInfo[] dateMetadataInfos = new MetaDataInfo[0];
		if(qdDimension.isDataTypeDate()) {
			MetaDataInfo[] existingMeta = qdDimension.getMetaDataInformation();
			if(existingMeta != null && existingMeta.length > 0) {
				return EXPLICIT;
			}
			// Without tokens there is nothing to match, so dateMetadataInfos stays empty and only
			// the state of the list can decide.
			if(qdDimension.getTokens() != null) {
				MetaDataInfo[] matches= Matcher.getColumnsDetailsForEntity(qdDimension, dBDetails);
				Set<ColumnType> dateColumnTypes = new HashSet<>();
				dateColumnTypes.add(ColumnType.DATE);
				dateMetadataInfos = RAZUtil.getRestrictedColumns(matches, dateColumnTypes);		
			}
			if(!implicitEntityIds.isEmpty() || dateMetadataInfos.length != 0) {
				return IMPLICIT;
			}
			else {
				if(implicitEntityIds.isEmpty()) {
					// The placeholder makes the list non-empty for later dimensions.
					// getImplicitEntityIDs strips it before returning.
					implicitEntityIds.add(-1);
				}
			}
		}
		return EXPLICIT;
	}

	private boolean isImplicitMeasure(QDMeasure qdMeasure)
	{
		// Measures are never implicit here; they always go to explicit matching.
		return false;
	}
	
	/**
	 * Returns null only when no function is given and the first matched column has no column type.
	 * isImplicitCriteria then creates no new entity.
	 */
	private Boolean isMeasure(MetaDataInfo[] metaDataInformation, String function)
	{
		if(function != null)
		{
			// A function name takes priority: it alone decides the result, and the matched columns
			// are ignored.
			if(EntityFunction.isMeasureFunOfNumCol(function))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		if(metaDataInformation != null && metaDataInformation.length > 0)
		{
			// Only the first match is examined. For example, if it has a measure column type the
			// result is true, and if it has another non-null type the result is false.
			ColumnType columnType = metaDataInformation[0].getColumnType();
			if(columnType == null)
			{
				return null;
			}
			else if(RAZUtil.isEntityTypeMeasure(columnType))
			{
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Comparator<QDEntityInfo> getEntityOrder()
	{
		Comparator c = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				QDEntityInfo qd1=(QDEntityInfo)o1;
				QDEntityInfo qd2=(QDEntityInfo)o2;

				QDEntityType t1 = qd1.getEntityType();
				// Wh-types rank the same as dimensions; a null type scores 0.
				int t1Score = (t1 == NLPQDEntityType.WH_TYPE) ? RAZQDEntityType.DIMENSION.getQDEntityType() : (t1 != null ? t1.getQDEntityType() : 0);
				QDEntityType t2 = qd2.getEntityType();
				int t2Score = (t2 == NLPQDEntityType.WH_TYPE) ? RAZQDEntityType.DIMENSION.getQDEntityType() : (t2 != null ? t2.getQDEntityType() : 0);

				// If either entity has no type, the comparator reports them as equal regardless of
				// the other's score.
				if(t1 != null && t2 != null)
				{
					// Orders ascending by the numeric value from getQDEntityType, so lower-valued
					// types come first.
					return t1Score - t2Score;
				}
				return 0;
			}
		};
		return c;
	}

	@Override
	public int getNumberofImplicitColumns(MapperCombination[] mapperCombinations) {
		return RAZUtil.getNumberofImplicitColumns(mapperCombinations);
	}

	@Override
	public List<EntityInfo[]> getRelatedImplicitEntities(MapperCombination mapperCombination, QDEntityInfo qdEntityInfo,
			Map<Integer, QDEntityInfo> clonedIdQDEntityMap, Span[] nerSpanArr, Span[] chunkSpanArr, int limitColumns,
			DBDetails dbDetails, Long clusterID)
	{
		ImplicitEntityMatchFinder implcitMatchFinder = new ImplicitEntityMatchFinder();
		try {
			return implcitMatchFinder.getRelatedImplicitEntities(mapperCombination, qdEntityInfo, clonedIdQDEntityMap, nerSpanArr, chunkSpanArr, limitColumns, dbDetails, clusterID);
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Some Exception occoured While finding Implicit Entities", e);
			return new ArrayList<>();
		}		
	}
	
	@Override
	public Map<Integer, QDEntityInfo> getIdVsQDEntityInfo(QueryDetails queryDetails) 
	{
		// RAZ query details get their own id map; any other QueryDetails uses the generic map.
		if(queryDetails instanceof RAZQueryDetails)
		{
			return RAZUtil.getIdQDEntityMap((RAZQueryDetails) queryDetails);
		} else {
			return NLPUtil.getIdQDEntityMap(queryDetails);
		} 
	}
	
	@Override
	public Long getClusterIdForImplicitEntity(EntityInfo[] entityInfoArr, Long clusterID) {
		// Cluster lookup priority is dimension, then measure, then criteria, taking the first
		// entity of the first type present. For example, with both a measure and a criteria, the
		// measure's cluster wins.
		EntityInfo[] entityInfos = MapperUtil.getTargetEntityInfo(entityInfoArr, RAZQDEntityType.DIMENSION);
		if(entityInfos.length > 0) {
			return entityInfos[0].getMetaDataInformation().getClusterID();
		}
		entityInfos = MapperUtil.getTargetEntityInfo(entityInfoArr, RAZQDEntityType.MEASURE);
		if(entityInfos.length > 0) {
			return entityInfos[0].getMetaDataInformation().getClusterID();
		}
		entityInfos = MapperUtil.getTargetEntityInfo(entityInfoArr, RAZQDEntityType.CRITERIA);
		if(entityInfos.length > 0) {
			return entityInfos[0].getMetaDataInformation().getClusterID();
		}
		// With none of these three types present, the caller's cluster id is returned unchanged.
		return clusterID; 
	}
	
	@Override
	public Integer getMaxNumberOfCombinationsAllowed() {
		return RAZConstants.MAX_NO_OF_MAPPERCOMBINATIONS;
	}

	@Override
	public Long[] getClusterIds(QueryDetails queryDetails, DBDetails dBDetails) {
		// Returns null rather than an empty array.
		return null;
	}
}
