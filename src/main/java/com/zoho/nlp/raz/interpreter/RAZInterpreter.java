/*
 * Implements the RAZ-specific interpreter hooks. The main logic scores how far apart the tables
 * referenced by dimension, measure and criteria entities are. Each table is weighted by how many
 * entities point at it, and the score is a weighted average of shortest join distances found by
 * BFS in the NLPCluster. The other overrides delegate: multipass span preference goes to
 * RAZMultiPassUtil, query generation to a fresh RAZInterpretationEngine, and unstructured query
 * info to RAZUnStrQrySup. The minimum prefix length for spelling correction is read from a
 * property, with a default.
 */
package com.zoho.nlp.raz.interpreter;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.NLPDataModelUtil;
import com.zoho.nlp.datamodel.meta.NLPCluster;
import com.zoho.nlp.datamodel.meta.RelationalInformation;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.interpreter.NLPInterpreter;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.ner.NERAdditionalInformation;
import com.zoho.nlp.query.NLPQuery;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.multipass.RAZMultiPassUtil;
import com.zoho.nlp.raz.unstructured.RAZUnStrQrySup;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.unstructured.StrQryInfo;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RAZInterpreter extends NLPInterpreter {
	
	private static final Logger LOGGER = Logger.getLogger(RAZInterpreter.class.getName());

	@Override
	public RelationalInformation getRelationalInformation(EntityInfo[] entityInfoArr,NLPCluster nlpCluster){
		
		// Entities are split by their target type so that the measure tables can be scored
		// separately in the shared calculation.
		AnalyticsEntityInfo[] dimensionEntityInformationArr = MapperUtil.getTargetEntityInfo(entityInfoArr, RAZQDEntityType.DIMENSION);
		AnalyticsEntityInfo[] measureEntityInformationArr = MapperUtil.getTargetEntityInfo(entityInfoArr, RAZQDEntityType.MEASURE);
		AnalyticsEntityInfo[] criteriaEntityInformationArr = MapperUtil.getTargetEntityInfo(entityInfoArr, RAZQDEntityType.CRITERIA);
		
		
		HashMap<IDHolder,Integer> distinctDimensionTableIDWeightMap = getDistinctTableIDs(dimensionEntityInformationArr);
		HashMap<IDHolder,Integer> distinctMeasureTableIDWeightMap = getDistinctTableIDs(measureEntityInformationArr);
		HashMap<IDHolder,Integer> distinctCriteriaTableIDWeightMap = getDistinctTableIDs(criteriaEntityInformationArr);
		
		return getRelationalInformation(distinctDimensionTableIDWeightMap, distinctMeasureTableIDWeightMap, distinctCriteriaTableIDWeightMap,nlpCluster);		
	}
	
	/**
	 * Entry point for callers that already hold table IDs. Repeats in a list raise that table's
	 * weight exactly as repeated entities do.
	 */
	public static RelationalInformation getRelationalInformation(List<IDHolder> dimensionTableIDs,List<IDHolder> measureTableIDs,List<IDHolder> criteriaTableIDs,NLPCluster nlpCluster){
		
		HashMap<IDHolder,Integer> distinctDimensionTableIDWeightMap = getDistinctTableIDs(dimensionTableIDs);
		HashMap<IDHolder,Integer> distinctMeasureTableIDWeightMap = getDistinctTableIDs(measureTableIDs);
		HashMap<IDHolder,Integer> distinctCriteriaTableIDWeightMap = getDistinctTableIDs(criteriaTableIDs);
		
		return getRelationalInformation(distinctDimensionTableIDWeightMap, distinctMeasureTableIDWeightMap, distinctCriteriaTableIDWeightMap,nlpCluster);	
	}

	/**
	 * A single distinct table scores 0.0. If any pair of tables reaches
	 * MAPPER_MAX_RELATIONAL_DISTANCE, that value is returned at once. With no tables at all, the
	 * else branch runs no pairs and the result is 0.0/0, which is NaN.
	 */
	private static RelationalInformation getRelationalInformation(HashMap<IDHolder, Integer> distinctDimensionTableIDWeightMap,HashMap<IDHolder, Integer> distinctMeasureTableIDWeightMap,HashMap<IDHolder, Integer> distinctCriteriaTableIDWeightMap,NLPCluster nlpCluster){

		Double relDistance;
		HashMap<IDHolder,Integer> allTabelIDWeightMap = new HashMap<IDHolder,Integer>();;
		
		NLPDataModelUtil.mergeHashMaps(allTabelIDWeightMap, distinctDimensionTableIDWeightMap);
		NLPDataModelUtil.mergeHashMaps(allTabelIDWeightMap,distinctMeasureTableIDWeightMap);
		NLPDataModelUtil.mergeHashMaps(allTabelIDWeightMap,distinctCriteriaTableIDWeightMap);
		
		Integer numberOfDistinctTablesInvolved = allTabelIDWeightMap.size();
		
		if(numberOfDistinctTablesInvolved==1)
			return new RelationalInformation(0.0,numberOfDistinctTablesInvolved);

		Double distance = 0.0;
		Integer numberOfElements = 0;
		

		
		if(distinctMeasureTableIDWeightMap.isEmpty()==Boolean.FALSE){
			
			// Pairs each measure table with every table, itself included. A self pair adds its
			// weight to the divisor but no distance. For example, with merged weights A=1
			// (measure) and B=1 at distance 2, (A,A) adds 0 over 2 and (A,B) adds 4 over 2, so the
			// score is 4/4 = 1.0.
			for(IDHolder measureTableID:distinctMeasureTableIDWeightMap.keySet()){
				
				for(IDHolder anyTableID:allTabelIDWeightMap.keySet()){
					
					Integer weight = allTabelIDWeightMap.get(measureTableID) + allTabelIDWeightMap.get(anyTableID);
					
					if(!measureTableID.equals(anyTableID)){
						Integer currentRelationalDistance = NLPDataModelUtil.getShortestDistanceByBFS(measureTableID, anyTableID,nlpCluster);
						
						if(Objects.equals(currentRelationalDistance,DataModelConstants.MAPPER_MAX_RELATIONAL_DISTANCE)){
							return new RelationalInformation(currentRelationalDistance.doubleValue(), numberOfDistinctTablesInvolved);
						}
						
						distance = distance + currentRelationalDistance * weight;
					}
					numberOfElements = numberOfElements + weight; 
				}
			}
			
			relDistance = (double) distance/numberOfElements;
		}
		
		else{
			
			// Without measure tables, each unordered pair is visited once. Distance and weight are
			// both doubled, so the doubling cancels in the average. For example, A=1, B=1, C=2
			// with distances AB=1, AC=2 and BC=3 give (4+12+18)/(4+6+6) = 2.125.
			IDHolder[] idArr = allTabelIDWeightMap.keySet().toArray(new IDHolder[numberOfDistinctTablesInvolved]);
			
			for(int i=0; i<numberOfDistinctTablesInvolved;i++){
				for(int j=i+1; j<numberOfDistinctTablesInvolved;j++){
					Integer weight = allTabelIDWeightMap.get(idArr[i]) + allTabelIDWeightMap.get(idArr[j]);
					Integer currentRelationalDistance = NLPDataModelUtil.getShortestDistanceByBFS(idArr[i], idArr[j],nlpCluster);
					if(Objects.equals(currentRelationalDistance,DataModelConstants.MAPPER_MAX_RELATIONAL_DISTANCE)){
						return new RelationalInformation(currentRelationalDistance.doubleValue(), numberOfDistinctTablesInvolved);
					}
					distance = distance + currentRelationalDistance * weight * 2;
					numberOfElements = numberOfElements + weight * 2;
				}
			}

			relDistance = (double) distance/numberOfElements;
		}

		return new RelationalInformation(relDistance, numberOfDistinctTablesInvolved);
	}
	
	/**
	 * Counts occurrences per table ID, so [A, A, B] becomes {A=2, B=1}. This relies on IDHolder
	 * equality.
	 */
	private static HashMap<IDHolder,Integer> getDistinctTableIDs(List<IDHolder> tableIDs){
		
		HashMap<IDHolder,Integer> tableIDWeightMap = new HashMap<IDHolder,Integer>();
		for(IDHolder tableID:tableIDs){
			Integer value = (tableIDWeightMap.containsKey(tableID)) ? tableIDWeightMap.get(tableID) + 1 : 1;
			tableIDWeightMap.put(tableID, value);
		}
		return tableIDWeightMap;
	}
	
	private static HashMap<IDHolder,Integer> getDistinctTableIDs(EntityInfo[] entityInformationArr){
		
		HashMap<IDHolder,Integer> tableIDWeightMap = new HashMap<IDHolder,Integer>();
		for(EntityInfo entityInformation:entityInformationArr){

			// The key holds only the cluster ID and the table ID, with null as its third part, so
			// entities that resolve to the same table fall under one counted key.
			IDHolder tableID = new IDHolder(entityInformation.getMetaDataInformation().getClusterID(), entityInformation.getMetaDataInformation().getTableID(), null);
			Integer value = (tableIDWeightMap.containsKey(tableID)) ? tableIDWeightMap.get(tableID) + 1 : 1;
			tableIDWeightMap.put(tableID, value);
		}
		return tableIDWeightMap;
	}

	@Override
	public Map<Span, MetaDataInfo[]> getPreferredSpanMetaDataInfoForMultiPass(Sentence sentence,MapperCombination mappercombination) {
		return RAZMultiPassUtil.getPreferredSpanMetaDataInfoForMultiPass(sentence, mappercombination);
	}

	/**
	 * Each call creates a new engine, which has no instance fields, so nothing carries over
	 * between calls.
	 */
	@Override
	public NLPQuery[] generateNLPQuery(QueryDetails queryDetails,NLPDetails[] nlpDetails,Boolean detectVisualization,DBDetails dBDetails) {

		RAZInterpretationEngine razInterpreter = new RAZInterpretationEngine();
		return razInterpreter.interpret(queryDetails,nlpDetails,detectVisualization,dBDetails);
	}


	@Override
	public Integer getMinCharactersToMatchForSpellingCorrection() {
		
		// The default is kept when the property is absent, when it does not parse as an integer,
		// and when reading it throws. Each failure is logged instead of being propagated.
		Integer minCharacters = RAZConstants.SPELLING_CORRECTION_MINIMUM_INITIAL_CHARACTERS_DEFAULT;
		try {
			String property = NLPUtil.getPropertyValue("SPELLING_CORRECTION_MINIMUM_INITIAL_CHARACTERS");	
			if(property != null){
				try {
					minCharacters =  Integer.parseInt(property);
				} catch (Exception e) {
					LOGGER.log(Level.SEVERE ,"Property value for SPELLING_CORRECTION_MINIMUM_INITIAL_CHARACTERS is not integer",e);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE ,"Exception occured while getting minimum characters match for fuzzy match",e);
		}
		return minCharacters;
	}


	@Override
	public StrQryInfo getStrQryInfo(String[] tokens, Span[] dictSpans,Span[] autosuggestSpans, Boolean useParialDictMatches, NERAdditionalInformation additionalInformation, DBDetails dBDetails) {
		RAZUnStrQrySup razUnStrQrySup = new RAZUnStrQrySup();
		return razUnStrQrySup.getStrQryInfo(tokens, dictSpans, autosuggestSpans, useParialDictMatches, additionalInformation, dBDetails);
	}

}
