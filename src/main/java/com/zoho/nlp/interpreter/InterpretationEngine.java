package com.zoho.nlp.interpreter;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.FunctionHandler;
import com.zoho.nlp.mapper.Mapper;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.matchfinder.EntityMatchPopulator;
import com.zoho.nlp.matchfinder.EntityMatchPopulatorFactory;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.ranking.RankingEngineAPI;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Runs one interpretation pass: it matches entities, builds and ranks mapper combinations, and
 * then turns each ranked combination into an NLPDetails.
 */
public class InterpretationEngine 
{
	private static final Logger LOGGER = Logger.getLogger(InterpretationEngine.class.getName());
	
	/**
	 * List of all the span objects which have no explicit column details
	 */
	private Set<Span> emptyColumnDetailsSpans = new HashSet<>();

	
	/**
	 * @return the emptyColumnDetailsSpans
	 */
	public Set<Span> getEmptyColumnDetailsSpans() {
		// The live set is returned, and it grows across every getNLPDetails call made on this
		// instance.
		return emptyColumnDetailsSpans;
	}

	/**
	 * This method will fetch NLP details (List of RAZ details) for the given query details
	 * @param queryDetails
	 * @param numOfoutputsLimit 
	 * @param isAutoSuggestFlow 
	 * @param handleImplicitEntities 
	 * @param limitNoOfEntities: true if we need to limit no of entities to the given max limit
	 * @param _dbDetails 
	 * @return NLPDetails[]
	 * @throws NLPException
	 * @throws IOException
	 */
	public NLPDetails[] getNLPDetails(QueryDetails queryDetails, Integer numOfoutputsLimit, Boolean limitNoOfEntities, Boolean isAutoSuggestFlow, Boolean handleImplicitEntities, DBDetails _dbDetails) throws NLPException, IOException
	{

		Mapper nlpMapper = NLPUtil.getNLPMapperImpl();
		
		Long startSortedMapperCombTime = System.currentTimeMillis();
		
		Map<Integer, QDEntityInfo> idQDEntityMap = new HashMap<Integer, QDEntityInfo>();
	
		//getting Entity and respective match
		EntityMatchPopulator entityMatchPopulator = EntityMatchPopulatorFactory.getEntityMatchPopulator();
		// This must run before the entity counts and the mapper step, because both read the
		// matches it fills into queryDetails.
		entityMatchPopulator.populateExplicitEntityMatches(queryDetails, limitNoOfEntities, _dbDetails);
		
		Integer totalEntities = getTotalExplicitEntities(queryDetails.getQDEntityInfo());
		
		List<MapperCombination> mapperCombinationList = null;
		
		Long[] clusterIDs = _dbDetails.getClusterIds();
		
		// Cluster ids come from DBDetails when it has any; otherwise they are derived from the
		// matched entities.
		if (clusterIDs==null || clusterIDs.length==0) {
			
			clusterIDs = entityMatchPopulator.getClusterIds(queryDetails, _dbDetails);
			
			//finding the MapperCombination for the sentence accuracy
			mapperCombinationList = nlpMapper.getMapperCombinations(queryDetails.getQDEntityInfo(), isAutoSuggestFlow, _dbDetails, clusterIDs);
			
		}
		else {
			mapperCombinationList = nlpMapper.getMapperCombinations(queryDetails.getQDEntityInfo(), isAutoSuggestFlow, _dbDetails, clusterIDs);
		}
		
		
		MapperCombination[] mapperCombinations = mapperCombinationList.toArray(new MapperCombination[mapperCombinationList.size()]);
		
		int totalImplicitEntities = getImplicitEntitiesSize(queryDetails.getQDEntityInfo());
		
		idQDEntityMap = NLPUtil.getIdQDEntityMap(queryDetails);
		
		//Function Handling
		FunctionHandler.handleFunctions(mapperCombinations, idQDEntityMap, _dbDetails);
		
		// The first ranking may rank differently from the later implicit-entity ranking, which
		// always uses the caller's isAutoSuggestFlow.
		boolean firstRankingAutosuggestFlow = isAutoSuggestFlow;
		
		//If there are implicit entities (or they are to be handled) the first ranking is not considered auto suggest flow
		if (isAutoSuggestFlow && (totalImplicitEntities >0 || handleImplicitEntities)) {
			firstRankingAutosuggestFlow = Boolean.FALSE;
		}
		
		//To find and update the emptyColumnDetailsSpans independent of the metadata info is present or not
		updateEmptySpans(queryDetails);
		 
		//getting the RAZ details for the sentence decomposition
		MapperCombination[] sortedMapperCombinations = RankingEngineAPI.getSortedMapperCombinations(mapperCombinations, numOfoutputsLimit, totalEntities, firstRankingAutosuggestFlow, _dbDetails);

		//Updated QEntity Info Map For Implicit Entity Spans
		Map<Integer, Map<Integer, QDEntityInfo>> indexVSQDEntityInfoMap = new HashMap<Integer, Map<Integer, QDEntityInfo>>();
		
		// The implicit pass needs at least one implicit entity, and either the caller asks for it
		// or the first ranking found nothing.
		if(totalImplicitEntities>0 && (handleImplicitEntities || sortedMapperCombinations.length==0)) {
			
			//Populate the implicitEntity Matches
			List<Pair<MapperCombination, Map<Integer, QDEntityInfo>>> refinedMapperCombinationsPair =  entityMatchPopulator.populateImplicitEntityMatches(sortedMapperCombinations, queryDetails, _dbDetails);
			
			// The second ranking counts implicit entities too. For example, 3 explicit plus 2
			// implicit gives 5.
			totalEntities = totalEntities + totalImplicitEntities;
			List<MapperCombination> refinedMapperCombinations = new ArrayList<MapperCombination>();
			for(int i=0;i<refinedMapperCombinationsPair.size();i++) {
				Pair<MapperCombination, Map<Integer, QDEntityInfo>> mapperCombPair = refinedMapperCombinationsPair.get(i);
				// The key is the pair's position in this list. Each combination's
				// getMapperCombIndex must use the same numbering, or it falls back to the
				// query-wide map below.
				indexVSQDEntityInfoMap.put(i, mapperCombPair.getSecond());
				refinedMapperCombinations.add(mapperCombPair.getFirst());
			}
			
			sortedMapperCombinations = RankingEngineAPI.getSortedMapperCombinations(refinedMapperCombinations.toArray(new MapperCombination[refinedMapperCombinations.size()]), numOfoutputsLimit, totalEntities, isAutoSuggestFlow, _dbDetails);
		}
			
		Long endSortedMapperCombTime = System.currentTimeMillis();
		NLPTracer.endMethodAction("InterpretationEngine.getRAZDetails", new StringTrace(""), true, startSortedMapperCombTime, endSortedMapperCombTime, TimeNotation.MILLI_SECOND, true);
		NLPTracer.updateStats("InterpretationEngine.getRAZDetails", new LongStats(endSortedMapperCombTime-startSortedMapperCombTime));

		List<NLPDetails> nlpDetailsList = new ArrayList<>();
		
		for (int i=0; i<sortedMapperCombinations.length; i++)
		{	
			MapperCombination mappperComb = sortedMapperCombinations[i];
			NLPDetails nlpDetails = null;
			Integer mapperCombIndex = mappperComb.getMapperCombIndex();
			
			// Combinations without their own entity map use the map built from the whole query.
			if(mapperCombIndex!=null && indexVSQDEntityInfoMap.containsKey(mapperCombIndex)) {
				nlpDetails = new NLPDetails(queryDetails, indexVSQDEntityInfoMap.get(mapperCombIndex), sortedMapperCombinations[i]);
			}
			else {
				nlpDetails = new NLPDetails(queryDetails, idQDEntityMap, sortedMapperCombinations[i]);
			}
			nlpDetailsList.add(nlpDetails);
		}
	
		return nlpDetailsList.toArray(new NLPDetails[nlpDetailsList.size()]);
	}
	
	/**
	 * Example: 5 entity infos with 2 marked implicit gives 3 explicit entities.
	 */
	private int getTotalExplicitEntities(QDEntityInfo[] qdEntityInfoArr) {	
		
		int totalEntities = qdEntityInfoArr.length;
		
		return totalEntities - getImplicitEntitiesSize(qdEntityInfoArr);
	
	}
	
	private int getImplicitEntitiesSize(QDEntityInfo[] qdEntityInfoArr) {
		
		int totalImplicitEntities=0;

		for (QDEntityInfo qdEntityInfo : qdEntityInfoArr)
		{
			if (qdEntityInfo.isImplicitEntity()) {
				totalImplicitEntities++;
			}
		}
		
		return totalImplicitEntities;
	}
	/**
	 * Adds the span of every entity that has null or empty metadata. Nothing removes entries, so
	 * the set accumulates across calls.
	 */
	private void updateEmptySpans(QueryDetails queryDetails) {
		//Finding the empty columnDetails Table and column name
		QDEntityInfo[] qdEntityInfoArr = queryDetails.getQDEntityInfo();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoArr)
		{
			Span span = qdEntityInfo.getSpan();
			MetaDataInfo metaDataInfoArr[] = qdEntityInfo.getMetaDataInformation();
			if (metaDataInfoArr == null || metaDataInfoArr.length == 0) {
				emptyColumnDetailsSpans.add(span);
			}
		}
	}
}
