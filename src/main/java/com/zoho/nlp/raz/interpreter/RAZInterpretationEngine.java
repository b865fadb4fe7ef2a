/*
 * Turns analysed NLP details into ranked RAZ queries. interpret reads a visualization type from
 * the report-type tokens and has getQueriesForExplicitEntities build one QueryInfo per NLPDetails
 * from its explicit entities. getQueries then applies the implicit-entity rules to each QueryInfo,
 * populates a RAZQuery, and sets its visualization, DB id and narration. The queries are ranked by
 * RankingEngineAPI. One criteria translation map is shared across all NLPDetails in a call. A
 * failure while building one QueryInfo drops only that entry, but a failure inside getQueries ends
 * the loop and keeps only the queries built before it.
 */
package com.zoho.nlp.raz.interpreter;

import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.analytics.narration.dataHolder.NarratedQueryHolder;
import com.zoho.nlp.dataholder.CriteriaInReportsFormat;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.dataholder.QueryInfo;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.query.NLPQuery;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.ranking.RankingEngineAPI;
import com.zoho.nlp.raz.RAZGraphEngine;
import com.zoho.nlp.raz.columnvalueprocessor.ColumnValuesValidator;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.dataholder.interpreter.VisualizationTypeInfo;
import com.zoho.nlp.raz.interpretation.CriteriaContent;
import com.zoho.nlp.raz.interpretation.PopulateQuery;
import com.zoho.nlp.raz.interpretation.RAZVisualization;
import com.zoho.nlp.raz.interpretation.explicitentities.ExplicitEntitiesHandler;
import com.zoho.nlp.raz.interpretation.implicitentities.RulesEngine;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RAZInterpretationEngine  {
	
	private static final Logger LOGGER = Logger.getLogger(RAZInterpretationEngine.class.getName());
	
	
	/**
	 * The cast requires queryDetails to be a RAZQueryDetails; any other subtype throws
	 * ClassCastException before tracing ends.
	 */
	public NLPQuery[] interpret(QueryDetails queryDetails,NLPDetails[] nlpDetails,Boolean detectVisualization,DBDetails dBDetails){
		
		Long startInterpretationTime = System.currentTimeMillis();
		
		NLPTracer.startMethodAction("InterpretationEngine.interpret",new StringTrace(""));
		
		RAZQueryDetails razQueryDetails = (RAZQueryDetails) queryDetails;
		RAZVisualization reportsVisualizationPlugin = new RAZVisualization(razQueryDetails.getReportTypeTokens());
		VisualizationType visualizationType = reportsVisualizationPlugin.getVisualizationType();
		
		QueryInfo[] queriesInfoArr =  getQueriesForExplicitEntities(nlpDetails,dBDetails);
		NLPQuery[] queries =  getQueries(queriesInfoArr,detectVisualization,visualizationType,dBDetails);
		
		// Explicit count plus implicit count always equals the QDEntityInfo array length, e.g. 5
		// entities with 2 implicit give 3 + 2 = 5.
		Integer totalEntities = getTotalExplicitEntities(queryDetails.getQDEntityInfo());
		totalEntities = totalEntities + getImplicitEntitiesSize(queryDetails.getQDEntityInfo()); 
		List<NLPQuery> sortedQueries = com.zoho.nlp.ranking.RankingEngineAPI.getSortedNLPQueries(queries,nlpDetails.length,totalEntities, dBDetails);
		// The array is typed RAZQuery[], so every query the ranking returns must be a RAZQuery or
		// toArray throws ArrayStoreException.
		queries = sortedQueries.toArray(new RAZQuery[sortedQueries.size()]);

		Long interpretEndTimeInMilliSecs = System.currentTimeMillis();
		NLPTracer.endMethodAction("InterpretationEngine.interpret",new StringTrace(Arrays.toString(queries) + " and total taken by Interpretation Engine is" + ( interpretEndTimeInMilliSecs - startInterpretationTime) + "ms"));
		return queries;
		
	}

	
	public QueryInfo[] getQueriesForExplicitEntities(NLPDetails[] razDetailsArr,DBDetails dBDetails){
		
		// The same map is passed to the handler for every NLPDetails, so entries added while
		// handling one combination are visible when handling the next ones.
		HashMap<CriteriaContent,CriteriaInReportsFormat> rawCriteriaVsTranslatedCriteria = new HashMap<CriteriaContent,CriteriaInReportsFormat>();
		// Insertion order keeps the order of the input array, and QueryInfo objects that are equal
		// by equals/hashCode are kept once.
		Set<QueryInfo> queriesInfo = new LinkedHashSet<QueryInfo>();
		for(NLPDetails razDetails:razDetailsArr){
			QueryInfo queryInfo =   getQueryInfo(razDetails,rawCriteriaVsTranslatedCriteria,dBDetails);
			if(queryInfo!=null){
				queriesInfo.add(queryInfo);
			}
		}
		return queriesInfo.toArray(new QueryInfo[queriesInfo.size()]);
		
	}
	
	/**
	 * Collects explicit measures, dimensions and criteria through ExplicitEntitiesHandler and
	 * validates the criteria column values before wrapping them with the source NLPDetails. Any
	 * exception is logged and null is returned, which the caller skips.
	 */
	public QueryInfo getQueryInfo(NLPDetails razDetails, HashMap<CriteriaContent, CriteriaInReportsFormat> rawCriteriaVsTranslatedCriteria,DBDetails dBDetails) {
		
		try{
			MapperCombination mapperCombination = razDetails.getMapperCombination();
			Map<Integer,QDEntityInfo> idQDEntityMap = razDetails.getIDVSQDEntityInfoMap();
			
			ExplicitEntitiesHandler explicitEntitiesHandler = new ExplicitEntitiesHandler();	
			explicitEntitiesHandler.handledExplicitEntities(mapperCombination, idQDEntityMap, rawCriteriaVsTranslatedCriteria,dBDetails);
			
			Set<MeasureInfo> measureInfoSet = explicitEntitiesHandler.getExplicitMeasuresInfo();
			Set<DimensionInfo> dimensionInfoSet = explicitEntitiesHandler.getExplicitDimensionsInfo();
			Set<CriteriaInfo> criteriaInfoSet = explicitEntitiesHandler.getExplicitCriteriaInfo();
			
			ColumnValuesValidator columnValuesValidator = new ColumnValuesValidator();
			columnValuesValidator.validateColumnValues(criteriaInfoSet, Boolean.TRUE,dBDetails);
			
			return new QueryInfo(measureInfoSet, dimensionInfoSet, criteriaInfoSet, razDetails);
		}catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured while finding queryinfo ",e);			
		}
		return null;

	}
	
	/**
	 * Builds one RAZQuery per QueryInfo, in array order. The loop index matters because only the
	 * first queries may use start and end time for date functions. The try block surrounds the
	 * whole loop, so an exception on one entry also skips all later entries, and the queries
	 * already added are still returned.
	 */
	public RAZQuery[] getQueries(QueryInfo[] sortedQueriesInfo,Boolean detectVisualization,VisualizationType visualizationType,DBDetails dBDetails){
		
		Set<RAZQuery> queriesSet = new LinkedHashSet<RAZQuery>();
		try{	
		for(int i=0;i<sortedQueriesInfo.length;i++){
			
			QueryInfo sortedQueryInfo = sortedQueriesInfo[i];
			Set<MeasureInfo> measureInfoSet = sortedQueryInfo.getMeasureInfoSet();
			Set<DimensionInfo> dimensionInfoSet = sortedQueryInfo.getDimensionInfoSet();
			Set<CriteriaInfo> criteriaInfoSet = sortedQueryInfo.getCriteriaInfoSet();
			
			Boolean hasDistributionConcept = hasConcept(measureInfoSet, RAZConceptType.DISTRIBUTION);
			// A per-query copy is used, so a distribution measure turns UNKNOWN into a pie chart
			// only for this query.
			VisualizationType queryVisualizationType = visualizationType;
			// Only a distribution measure on a text or geo column turns an UNKNOWN type into a pie
			// chart; an explicit type from the report tokens is kept.
			if(queryVisualizationType.equals(VisualizationType.UNKNOWN) && hasDistributionConcept){
					queryVisualizationType = VisualizationType.CHART__PIE;
			}
			
			VisualizationTypeInfo visualizationTypeInfo = new VisualizationTypeInfo(queryVisualizationType);
			NLPDetails razDetails = sortedQueryInfo.getRAZDetails();
			
			RulesEngine implicitEntitiesHandler = new RulesEngine();
			// applyRules receives the same set objects that are later handed to
			// PopulateQuery.getQuery, so the rules must run before the query is populated.
			implicitEntitiesHandler.applyRules(sortedQueryInfo.getMeasureInfoSet(), sortedQueryInfo.getDimensionInfoSet(), sortedQueryInfo.getCriteriaInfoSet(), razDetails.getMapperCombination(), razDetails.getIDVSQDEntityInfoMap(), visualizationTypeInfo,dBDetails);
			NLPTracer.addMessageAction("InterpretationEngine.interpret",new StringTrace("entities information after applying rules"));
			
			RAZQuery query = PopulateQuery.getQuery(measureInfoSet, dimensionInfoSet, criteriaInfoSet, canUseStartAndEndTimeForDateFun(i), razDetails,dBDetails);
			query.setThrashedEntities(razDetails.getThrashedEntityDetails());
			// The graph engine is given the type held by visualizationTypeInfo, which applyRules
			// also received, while the narration below is given queryVisualizationType.
			query.setVisualizationType(RAZGraphEngine.getVisualizationType(query.getDimensions(), query.getMeasures(), query.getCriteria(),detectVisualization,visualizationTypeInfo.getVisualizationType()));
			query.setDBID(dBDetails.getDbId());
			query.setNarratedQuery(new NarratedQueryHolder(query.getDimensions(), query.getMeasures(), query.getCriteria(), query.getThrashedEntityDetails(), queryVisualizationType, true, true, "ASK_ZIA",dBDetails, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage()));
			// The expansion runs after the narration is built, so the narration sees the
			// dimensions as they were before any table dimensions are added.
			expandTableDimensionIfTableViewAllowed(query);
			
			NLPTracer.addMessageAction("InterpretationEngine.interpret",new StringTrace("Query "+(i+1)));
			NLPTracer.addMessageAction("InterpretationEngine.interpret",new StringTrace(query.toString()));
			queriesSet.add(query);
			}
		}
		catch(Exception e){
			LOGGER.log(Level.SEVERE,"Exception occured ",e);
		}

		return queriesSet.toArray(new RAZQuery[queriesSet.size()]);
	}
	

	
	/**
	 * Returns true on the first measure whose concept equals the given type and whose column type
	 * is text or geo. Measures with a null concept are skipped, and an empty set yields false.
	 */
	private Boolean hasConcept(Set<MeasureInfo> measureInfoSet,RAZConceptType type) {
		
		for(MeasureInfo measureInfo : measureInfoSet){
			if(measureInfo.getConceptType() != null){
				if(measureInfo.getConceptType().equals(type) && (DataModelUtil.isEntityTypeText(measureInfo.getColumnType()) || DataModelUtil.isEntityTypeGEO(measureInfo.getColumnType()))){
					return Boolean.TRUE;
				}
			}
		}
		
		return Boolean.FALSE;
	}

	private Set<String> getSpanIndexKeySet(Span[] spans) {
		
		Set<String> spanKeySet = new HashSet<String>();
		for(Span span:spans){
			spanKeySet.add(getSpanIndexKey(span));
		}
		return spanKeySet;
		
	}

	private String getSpanIndexKey(Span span) {
		return span.getStart() + " " + span.getEnd();
	}


	/**
	 * With a limit of 2 from RAZUtil, indexes 0 and 1 get TRUE and index 2 onward gets FALSE.
	 */
	private Boolean canUseStartAndEndTimeForDateFun(Integer queryIndex) {
		
		if(queryIndex < RAZUtil.getMaxColumnsStartEndDate()){
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
		
	}
	
	/**
	 * Acts only when the query has no measures and exactly one dimension that is marked
	 * table-alone. In that case it adds the best dimensions RAZUtil picks for that table, looked
	 * up with a DBDetails built from the query's DB id. Otherwise the query is left unchanged.
	 */
	private void expandTableDimensionIfTableViewAllowed(RAZQuery query) {
		
		Dimension dimensions[] = query.getDimensions();
		Measure measures[] = query.getMeasures();
		
		ArrayList<Dimension> refinedDimensions = new ArrayList<Dimension>();
		
		
		
		if(measures.length == 0){
			if(dimensions.length == 1 ){
					Dimension dimension = dimensions[0];
					if(dimension.isTableAlone()){
						DBDetails dbDetails = new DBDetails(query.getDBID());
						refinedDimensions.addAll(Arrays.asList(RAZUtil.getBestDimensionsForTable(dimension.getMetaDataInformation(),dbDetails)));
						query.addMultipleDimensions(refinedDimensions.toArray(new Dimension[refinedDimensions.size()]));
					}
				}
		}
		
	}


	/**
	 * Explicit entities are counted as all entities minus the implicit ones.
	 */
	private int getTotalExplicitEntities(QDEntityInfo[] qdEntityInfoArr){
		int totalEntities = qdEntityInfoArr.length;
		return totalEntities - getImplicitEntitiesSize(qdEntityInfoArr);
	}
	
	private int getImplicitEntitiesSize(QDEntityInfo[] qdEntityInfoArr){
		int totalImplicitEntities = 0;
		for(QDEntityInfo qdEntityInfo: qdEntityInfoArr){
			if(qdEntityInfo.isImplicitEntity()){
				totalImplicitEntities++;
			}
		}
		return totalImplicitEntities;
	}
	
	
}
