package com.zoho.nlp.raz.util;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreEngine;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.suggester.SuggestionValueHolder;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.idholder.RankHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.matchfinder.ranking.FinderRankCollector;
import com.zoho.nlp.matchfinder.ranking.FinderRankStage;
import com.zoho.nlp.matchfinder.ranking.NLPRankStage;
import com.zoho.nlp.matchfinder.ranking.dbdata.DBDataMatchRankHolder;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.ranking.DataMatchRank;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.plugin.TranslationPlugin;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.util.NLPUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RAZUtil {

	private static final Logger LOGGER = Logger.getLogger(RAZUtil.class.getName());
	
	/**
	 * Orders spans by start index, ascending. Spans that share a start index collapse into one,
	 * and the later one in the input wins. The result can therefore be shorter than the input.
	 */
	public static Span[] getSortedSpans(Span[] nerSpans){
        
        Map<Integer,Span> startIndexVSSpan=new TreeMap<Integer,Span>();
        for(int i=0;i<nerSpans.length;i++){
            startIndexVSSpan.put(nerSpans[i].getStart(), nerSpans[i]);
        }
        List<Span> sortedSpanList = new ArrayList<>();
        Iterator it=startIndexVSSpan.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<Integer,Span> e=(Map.Entry<Integer,Span>)it.next();
            sortedSpanList.add(e.getValue());
        }
        return sortedSpanList.toArray(new Span[sortedSpanList.size()]);
    }
	
		
	public static SuggestionValueHolder getStringCriteriaHolder(String[] distinctData){
		SuggestionValueHolder stringCriteriaHolder
			= new SuggestionValueHolder(distinctData);
			return stringCriteriaHolder;
	}
	
	/**
	 * Returns a new mutable set on each call, so callers may change it.
	 */
	public static Set<DBDataMatchStage> getExactMetaDataStages(){
		Set<DBDataMatchStage> dataMatchStages = new HashSet<>();
		dataMatchStages.add(DBDataMatchStage.DATA_ACTUAL_DIRECT);
		dataMatchStages.add(DBDataMatchStage.DATA_ACTUAL_STEMMED);
		return dataMatchStages;
	}
	
	/**
	 * Only the DIRECT and STEMMED stages count as exact. These are the same two stages that
	 * getExactMetaDataStages returns.
	 */
	public static DBDataMatch[] getExactlyMatchedDataMatches(DBDataMatch[] dataMatches){
		List<DBDataMatch> exactDataMatchList = new ArrayList<>();
		for(DBDataMatch dataMatch:dataMatches){
			if(dataMatch.getDataMatchStage() == DBDataMatchStage.DATA_ACTUAL_DIRECT || dataMatch.getDataMatchStage() == DBDataMatchStage.DATA_ACTUAL_STEMMED ){
				exactDataMatchList.add(dataMatch);
			}
		}
		return exactDataMatchList.toArray(new DBDataMatch[exactDataMatchList.size()]);
	}
	
	
	
	/**
	 * 
	 * 
	 * @param dataMatches
	 * @return Send only those DataMatches whose probability is at least the
	 *         data Threshold.
	 */
	public static DBDataMatch[] getPartialMatchedDataMatches(DBDataMatch[] dataMatches){
		List<DBDataMatch> partialDataMatchList = new ArrayList<>();
		for(DBDataMatch dataMatch:dataMatches){
			if(dataMatch.getProbability() >= getDataThresholdMatchProb() ){
				partialDataMatchList.add(dataMatch);
			}
		}
		return partialDataMatchList.toArray(new DBDataMatch[partialDataMatchList.size()]);
	}
	
	
	
	/**
	 * The property overrides the constant. A missing or unparsable value falls back to the
	 * constant, and a parse failure is only logged.
	 */
	public static Double getDataThresholdMatchProb(){
		String dataThresholdValue
			= NLPUtil.getPropertyValue("THRESHOLD_DATA_MATCH_PROB");
		Double dataThresholdProb
			= RAZConstants.THRESHOLD_DATA_MATCH_PROB;
		if(dataThresholdValue!=null){
			try{
				dataThresholdProb = Double.valueOf(dataThresholdValue);
			}catch(Exception e){
				LOGGER.log(Level.WARNING,"Exception occured while reading the THRESHOLD_DATA_MATCH_PROB_KEY");
			}
		}
		return dataThresholdProb;
	}
	
	
	/**
	 * Insertion order is kept, and a holder shared by several matches appears once.
	 */
	public static Set<IDHolder> getIDHolders(DBDataMatch[] dataMatches)
	{
		Set<IDHolder> idHolderList = new LinkedHashSet<>();
		for(DBDataMatch dataMatch:dataMatches)
		{
			idHolderList.add(dataMatch.getIDHolder());
		}
		return idHolderList;
	}
	
	
	/**
	 * Duplicate original data strings appear once, in first-seen order.
	 */
	public static Set<String> getData(DBDataMatch[] dataMatches)
	{
		Set<String> dataMatchSet = new LinkedHashSet<>();
		for(DBDataMatch dataMatch:dataMatches)
		{
			dataMatchSet.add(dataMatch.getOrgData());
		}
		return dataMatchSet;
	}
	
	/**
	 * MetaDataInfo objects whose holder has no entry in the map are left unchanged.
	 */
	public static void setDataInMetaDataInfo(Boolean rankFilteringNeeded, Map<IDHolder,
			     Map<DBDataMatchStage,TreeMap<Double,Set<String>>>> idHolderVSDataSet, MetaDataInfo ... metaDataInforamtionArr){
		
		
		for(MetaDataInfo metaDataInfo:metaDataInforamtionArr){
			IDHolder idHolder = metaDataInfo.getIDHolder();
			if(idHolderVSDataSet.containsKey(idHolder)){
				Map<DBDataMatchStage,TreeMap<Double,Set<String>>> dbDataMatchStageVSDataSet = idHolderVSDataSet.get(idHolder);
				setDataInMetaDataInfo(metaDataInfo, dbDataMatchStageVSDataSet, rankFilteringNeeded);
			}
		}
	}
	
	/**
	 * Each map in the list is applied with rank filtering on. Data accumulates across the maps,
	 * but each pass replaces the DataMatch rank and the DBDATARANK slot, so the last map's rank is
	 * the one kept.
	 */
	public static void setDataInMetaDataInfo(MetaDataInfo metaDataInfo, List<Map<DBDataMatchStage, TreeMap<Double, Set<String>>>> dbDataMatchStageVSDataSetMap){
		
		for(Map<DBDataMatchStage,TreeMap<Double,Set<String>>> dbDataMatchStageVSDataSetIndvMap : dbDataMatchStageVSDataSetMap){
			setDataInMetaDataInfo(metaDataInfo, dbDataMatchStageVSDataSetIndvMap, true);
		}
	}
	


	/**
	 * Picks a single stage in fixed precedence: DIRECT, then STEMMED, then FUZZY, then PARTIAL.
	 * Within that stage, lastEntry gives the highest probability, because the TreeMap sorts keys
	 * in ascending order. Only the data strings tied at that top probability are kept. If none of
	 * the first three stages is present, PARTIAL must be in the map, or the lookup yields null.
	 */
	public static void setDataInMetaDataInfo(MetaDataInfo metaDataInfo, Map<DBDataMatchStage,TreeMap<Double,Set<String>>> dbDataMatchStageVSDataSetMap, Boolean rankFilteringNeeded){
		
		Set<String> dataSet = new LinkedHashSet<>();
		RankHolder rankHolder = null;
		DBDataMatchRankHolder dBDataMatchRankHolder = null;
		
		TreeMap<Double,Set<String>> probabilityVSDataSet = new TreeMap<>();
		if(dbDataMatchStageVSDataSetMap.containsKey(DBDataMatchStage.DATA_ACTUAL_DIRECT)){
			probabilityVSDataSet = dbDataMatchStageVSDataSetMap.get(DBDataMatchStage.DATA_ACTUAL_DIRECT);
			Map.Entry<Double,Set<String>> temp = probabilityVSDataSet.lastEntry();
			rankHolder = new DataMatchRank(DBDataMatchStage.DATA_ACTUAL_DIRECT , temp.getKey());
			dBDataMatchRankHolder = new DBDataMatchRankHolder( DBDataMatchStage.DATA_ACTUAL_DIRECT, temp.getKey());
			dataSet = temp.getValue();
		}else if(dbDataMatchStageVSDataSetMap.containsKey(DBDataMatchStage.DATA_ACTUAL_STEMMED)){
			probabilityVSDataSet = dbDataMatchStageVSDataSetMap.get(DBDataMatchStage.DATA_ACTUAL_STEMMED);
			Map.Entry<Double,Set<String>> temp = probabilityVSDataSet.lastEntry();
			rankHolder = new DataMatchRank(DBDataMatchStage.DATA_ACTUAL_STEMMED, temp.getKey());
			dBDataMatchRankHolder = new DBDataMatchRankHolder( DBDataMatchStage.DATA_ACTUAL_STEMMED, temp.getKey());
			dataSet = temp.getValue();
		}else if(dbDataMatchStageVSDataSetMap.containsKey(DBDataMatchStage.DATA_ACTUAL_FUZZY)){
			probabilityVSDataSet = dbDataMatchStageVSDataSetMap.get(DBDataMatchStage.DATA_ACTUAL_FUZZY);
			Map.Entry<Double,Set<String>> temp = probabilityVSDataSet.lastEntry();
			rankHolder = new DataMatchRank(DBDataMatchStage.DATA_ACTUAL_FUZZY, temp.getKey());
			dBDataMatchRankHolder = new DBDataMatchRankHolder( DBDataMatchStage.DATA_ACTUAL_FUZZY, temp.getKey());
			dataSet = temp.getValue();
		}else{
			probabilityVSDataSet = dbDataMatchStageVSDataSetMap.get(DBDataMatchStage.DATA_ACTUAL_PARTIAL);
			Map.Entry<Double,Set<String>> temp = probabilityVSDataSet.lastEntry();
			rankHolder = new DataMatchRank(DBDataMatchStage.DATA_ACTUAL_PARTIAL, temp.getKey());
			dBDataMatchRankHolder = new DBDataMatchRankHolder( DBDataMatchStage.DATA_ACTUAL_PARTIAL, temp.getKey());
			dataSet = temp.getValue();
		}
		
		// Without rank filtering, data from every stage and every probability is added to the
		// chosen set. The rank is then flattened to PARTIAL at 1.0, so the earlier stage-based
		// rank is discarded.
		if(!rankFilteringNeeded){
			for(Map.Entry<DBDataMatchStage,TreeMap<Double,Set<String>>> entry : dbDataMatchStageVSDataSetMap.entrySet()){
				probabilityVSDataSet.putAll(entry.getValue());
			}
			if(probabilityVSDataSet.size()>0){
				for(Map.Entry<Double,Set<String>> entry : probabilityVSDataSet.entrySet()){
					dataSet.addAll(entry.getValue());
				}
			}
			
			rankHolder = new DataMatchRank(DBDataMatchStage.DATA_ACTUAL_PARTIAL, 1.0);
			dBDataMatchRankHolder = new DBDataMatchRankHolder( DBDataMatchStage.DATA_ACTUAL_PARTIAL, 1.0);
		}
		


		metaDataInfo.addColumnDataUsed(dataSet);
		
		//Add ranks
		metaDataInfo.updateRank(RankStage.DataMatch, rankHolder);
		
		
		
		// An existing FINDER collector is reused so that ranks from other finder stages stay in
		// place. Only the DBDATARANK slot is replaced.
		FinderRankCollector finderRankCollector = (FinderRankCollector) metaDataInfo.getRankHolder(NLPRankStage.FINDER);

		 
		if(finderRankCollector == null)
		{
			finderRankCollector = new FinderRankCollector();
		}
		 
		finderRankCollector.setRankHolder
			(
				dBDataMatchRankHolder,
				FinderRankStage.DBDATARANK.getRankStage()
		   	 );
		metaDataInfo.setRankHolder(finderRankCollector, NLPRankStage.FINDER);
		
		
	}
	
	
	
	/**
	 * Groups matches by column holder, then stage, then probability. Matches with an equal
	 * probability share one insertion-ordered set of original data. For example, two DIRECT
	 * matches at 0.9 for one holder become {holder: {DIRECT: {0.9: [a, b]}}}.
	 */
	public static Map<IDHolder,Map<DBDataMatchStage,TreeMap<Double,Set<String>>>>
		getIDHolderVSMatchStageVSProbabilityVSDataSet(DBDataMatch[] dataMatches)
	{
		Map<IDHolder,Map<DBDataMatchStage,TreeMap<Double,Set<String>>>> idHolderVSProbabilityVSDataSet
		= new HashMap<>();
		for(DBDataMatch dataMatch:dataMatches)
		{
			IDHolder idHolder = dataMatch.getIDHolder();
			
			Map<DBDataMatchStage,TreeMap<Double,Set<String>>> temp;
			if(idHolderVSProbabilityVSDataSet.containsKey(idHolder)){
				temp = idHolderVSProbabilityVSDataSet.get(idHolder);
			}else{
				temp = new HashMap<>();
			}
			
			TreeMap<Double ,Set<String>> probabilityVSOrgData;
			if(temp.containsKey(dataMatch.getDataMatchStage())){
				probabilityVSOrgData = temp.get(dataMatch.getDataMatchStage());
				if(probabilityVSOrgData.containsKey(dataMatch.getProbability())){
					probabilityVSOrgData.get(dataMatch.getProbability()).add(dataMatch.getOrgData());
				}else{
					Set<String> orgDataSet = new LinkedHashSet<>();
					orgDataSet.add(dataMatch.getOrgData());
					probabilityVSOrgData.put(dataMatch.getProbability(), orgDataSet);
				}
			}else{
				probabilityVSOrgData = new TreeMap<>();
				Set<String> orgDataSet = new LinkedHashSet<>();
				orgDataSet.add(dataMatch.getOrgData());
				probabilityVSOrgData.put(dataMatch.getProbability(), orgDataSet);
			}
			
			// The put is needed only for a newly created inner map. Re-putting an existing map is
			// harmless.
			temp.put(dataMatch.getDataMatchStage(), probabilityVSOrgData);
			idHolderVSProbabilityVSDataSet.put(idHolder, temp);
			
		}
		return idHolderVSProbabilityVSDataSet;
	}
	
	/**
	 * Fetches each column's metadata once per holder and adds every original data string to it.
	 * Holders whose lookup returns null or throws are logged and left out. Because results come
	 * from a HashMap, the output order is not tied to the input order.
	 */
	public static MetaDataInfo[] getMetaInfoForDataMatches(DBDataMatch[] dataMatches, DBDetails dBDetails)
	{
		Map<IDHolder,MetaDataInfo> idHolderVSMetaDataInfo
		= new HashMap<IDHolder, MetaDataInfo>();
		
		
		List<MetaDataInfo> metaDataInfoList = new ArrayList<MetaDataInfo>();
		
		for(DBDataMatch dataMatch:dataMatches)
		{
			String orgData = dataMatch.getOrgData();
			
			IDHolder idHolder = dataMatch.getIDHolder();
			try
			{
				if(idHolderVSMetaDataInfo.containsKey(idHolder))
				{
					MetaDataInfo metaDataInformation
						= idHolderVSMetaDataInfo.get(idHolder);
					metaDataInformation.addColumnDataUsed(orgData);
				}
				else
				{
					MetaDataInfo metaDataInformation
						= DataModelAPI.getMetaDataInfo(dBDetails,idHolder.getClusterID(),idHolder.getTableID(),idHolder.getColumnID());
					if(metaDataInformation!=null)
					{
						metaDataInformation.addColumnDataUsed(orgData);
						idHolderVSMetaDataInfo.put(idHolder, metaDataInformation);
					}
				}
			}
			catch(Exception e)
			{
				LOGGER.log(Level.SEVERE, "Exception occured while getting metadatainformation for idholder",e);
			}
		}
		
		Iterator it=idHolderVSMetaDataInfo.entrySet().iterator();
		while(it.hasNext())
		{
		    Map.Entry<IDHolder,MetaDataInfo> e=(Map.Entry<IDHolder,MetaDataInfo>)it.next();
		    MetaDataInfo metaDataInfo = e.getValue();
		    metaDataInfoList.add(metaDataInfo);
		}
		
		return metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]);
	}
	
	/**
	 * Output holds only the holders whose lookup succeeded, so it can be shorter than the input.
	 * It keeps the input order.
	 */
	public static MetaDataInfo[] getMetaDataInfoArr(IDHolder[] idHolders, DBDetails dBDetails)
	{
		List<MetaDataInfo>	metaDataInformationList = new ArrayList<>();
		for(IDHolder idHolder:idHolders)
		{
			MetaDataInfo metaDataInformation = null;
			try{
				metaDataInformation = DataModelAPI.getMetaDataInfo(dBDetails,idHolder.getClusterID(),idHolder.getTableID(),idHolder.getColumnID());
			}catch(Exception e){
				LOGGER.log(Level.SEVERE, "Exception occured at getMetaDataInfoArr",e);
			}
			
			if(metaDataInformation!=null)
			{
				metaDataInformationList.add(metaDataInformation);
			}
		}
		return metaDataInformationList.toArray(new MetaDataInfo[metaDataInformationList.size()]);
	}
	
	public static IDHolder[] getIDHolders(MetaDataInfo[] metaDataInfoArr){
		List<IDHolder> idHolderList = new ArrayList<>();
		for(MetaDataInfo metaDataInfo:metaDataInfoArr){
			idHolderList.add(metaDataInfo.getIDHolder());
		}
		return idHolderList.toArray(new IDHolder[idHolderList.size()]);
	}
	
	/**
	 * The list runs parallel to the input array, and duplicate holders are kept.
	 */
	public static List<Pair<IDHolder, Byte>> getIDHoldersWithSynonymIndex(MetaDataInfo[] metaDataInfoArr){
		List<Pair<IDHolder, Byte>> idHolderAndSynonymIndexList = new ArrayList<>();
		for(MetaDataInfo metaDataInfo:metaDataInfoArr){
			Pair<IDHolder, Byte> pair = new Pair<>(metaDataInfo.getIDHolder(), metaDataInfo.getIndex());
			idHolderAndSynonymIndexList.add(pair);
		}
		return idHolderAndSynonymIndexList;
	}
	
	public static Set<IDHolder> getIDHolderSet(MetaDataInfo[] metaDataInfoArr){
		Set<IDHolder> idHolderSet = new LinkedHashSet<>();
		for(MetaDataInfo metaDataInfo:metaDataInfoArr){
			idHolderSet.add(metaDataInfo.getIDHolder());
		}
		return idHolderSet;
	}
	
	
	
	/**
	 * Walks backwards from the last span, skipping "other" spans. Returns the span only if the
	 * nearest non-"other" span is a criteria span. Any other type, or running out of spans, gives
	 * null.
	 */
	public static ASSpan getLatestCriteriaASSpan(ASSpan[] asSpans){
		for(int i=asSpans.length-1;i>=0;i--){
			ASSpan asSpan = asSpans[i];
			String spanType = asSpan.getSpanType();
			if(spanType.equals("other")){
				continue;
			}else if(spanType.equals("criteria")){
				return asSpan;
			}else{
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Rough estimate at 80 bytes per element. For example, a size of 10 gives 800. Large sizes can
	 * overflow int.
	 */
	public static int getArrayListStringApproxMemInBytes(int size){
		return 80*size;
	}
	
	/**
	 * Parses the query and translates every date and numeric criterion, token group by token
	 * group. Null translations are dropped. An exception stops all remaining processing, but the
	 * translations gathered so far are still returned.
	 */
	public static TranslationQueryDetails[] getDateCriteria(String query, TranslationPlugin.ZohoPlugin zohoPlugin){
		
		List<TranslationQueryDetails> translationQueryDetailsList=new ArrayList<>();
		TranslationEngine translationEngine = new TranslationEngine(zohoPlugin);
		
		NLPCoreEngine nlpCoreEngine = new NLPCoreEngine();
		try {
			Boolean preNERSpellCheckEnable = Boolean.FALSE;
			RAZQueryDetails queryDetails = (RAZQueryDetails) nlpCoreEngine.processSentence(query,preNERSpellCheckEnable);
			QDCriteria[] qdCriteria = queryDetails.getCriterias();
			for(QDCriteria qdCriterion:qdCriteria){
				QDCriteriaType qdCriteriaType= qdCriterion.getCriteriaType();
				if(qdCriteriaType == QDCriteriaType.DATE_CRITERIA){
					String[][] criteriaTokens = qdCriterion.getOrgCriteriaTokens();
					for(String[] criterionTokens:criteriaTokens){
						TranslationQueryDetails transQueryDetails=translationEngine.translate(mergeStringArrToString(criterionTokens),
								TranslationEngine.TranslationType.DATE_CRITERIA,
								NLPUtil.getServiceName(),
								NLPUtil.getQueryLanguage());
						if(transQueryDetails!=null) {
							translationQueryDetailsList.add(transQueryDetails);
						}
					}
				}else if(qdCriteriaType == QDCriteriaType.NUMERIC_CRITERIA){
					
					
					String [][] criteriaTokens=qdCriterion.getOrgCriteriaTokens();
					for(String[] criterionTokens:criteriaTokens) {
						TranslationQueryDetails transQueryDetails=translationEngine.translate(mergeStringArrToString(criterionTokens),
								TranslationEngine.TranslationType.NUMERIC_CRITERIA,
								NLPUtil.getServiceName(),
								NLPUtil.getQueryLanguage());
						if(transQueryDetails!=null) {
							translationQueryDetailsList.add(transQueryDetails);
						}
					}
				}
			}
		} catch (Exception e) {
			
			
			LOGGER.log(Level.SEVERE, "Exception occured while getting date criteria from query",e);
		}
		
		
		return translationQueryDetailsList.toArray(new TranslationQueryDetails[translationQueryDetailsList.size()]);
	}
	
	/**
	 * Null or empty sentences are ignored. Nothing is written when no log path property is set.
	 * Write failures are logged, not thrown.
	 */
	public static void logSentence(String sentence){
		try {
			if(sentence!=null && !sentence.equals("")){
				String relativePath = NLPUtil.getPropertyValue("SENTENCE_LOG_FILE_PATH");
				if(relativePath!=null){
					NLPResource nlpResource = NLPResourceManager.getNLPResource();
					String pathToLogFile =NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
					NLPUtil.writeToFile(sentence, pathToLogFile);
				}
			}
		} catch (NLPException ex) {
			Logger.getLogger(RAZUtil.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Only the exact value "APPROACH1" selects approach 1. A missing or any other value yields
	 * "APPROACH2".
	 */
	public static String getMetaMatcherApproach(){
		String approach = NLPUtil.getPropertyValue("RAZ_COLUMN_MATCHER_APPROACH");
		if(approach!=null){
			try{
				if(approach.equals("APPROACH1")) {
					return "APPROACH1";
				}else if(approach.equals("APPROACH2")){
					return "APPROACH2";
				}else{
					return "APPROACH2";
				}
			}catch(Exception e){
				return "APPROACH2";
			}
		}
		return "APPROACH2";
	}
	
	/**
	 * Preprocessing is turned off only by "false", compared without regard to case. A missing or
	 * unrecognised value leaves it on.
	 */
	public static Boolean isPreProcessingEnabled(){
		String preProcessingEnabled = NLPUtil.getPropertyValue("RAZ_TOKENIZER_PREPROCESSING_ENABLE");
		if(preProcessingEnabled!=null){
			try{
				if(preProcessingEnabled.equalsIgnoreCase("true"))
					return Boolean.TRUE;
				else if(preProcessingEnabled.equalsIgnoreCase("false"))
					return Boolean.FALSE;
				else
					return Boolean.TRUE;
			}catch(Exception e){
				return Boolean.TRUE;
			}
		}
		return Boolean.TRUE;
	}
}
