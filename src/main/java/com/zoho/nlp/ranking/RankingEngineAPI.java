/*
 * Ranks candidate query interpretations, mapper combinations and suggested columns by numeric
 * score. Queries and combinations are scored through the ranker returned by
 * NLPUtil.getNLPRankerImpl(), grouped in TreeMaps whose reverse-order keys put the highest score
 * first, and flattened in that order until a limit is reached. Scores written onto combinations
 * with setScore are what getSortedNLPDetails and getSortedMapperComb read back later, so those two
 * depend on an earlier scoring pass. Column suggestions take two steps: a scoring helper builds a
 * HashMap of score to columns, then the private getRankedSuggestions sorts the scores descending,
 * caps the count and can drop repeated column IDs.
 */
package com.zoho.nlp.ranking;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.meta.RelationalInformation;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.dbmeta.UsageFrequencyRank;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.query.NLPQuery;
import com.zoho.nlp.ranking.datamodel.MapperCombinationMatchStage;
import com.zoho.nlp.ranking.datamodel.ModuleScoreHolder;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RankingEngineAPI 
{
	private static final Logger LOGGER = Logger.getLogger(RankingEngineAPI.class.getName());

	/**
	 * Copies a list into an array whose runtime component type is the given class, so the result
	 * can be handed to code expecting a real T[] rather than an Object[].
	 */
	private static <T> T[] convertListToArray(List<T> list, Class<T> type) 
	{
		// Array.newInstance builds the array with the exact runtime type; the cast to T[] is
		// unchecked but holds because of that.
		T[] t = (T[]) Array.newInstance(type, list.size());

		for(int i=0; i < list.size(); i++)
		{
			t[i] = list.get(i);
		}
		return t;
	}

	/**
	 * Scores each query's mapper combination and returns the queries ordered from highest to
	 * lowest score. Queries without a combination, with a null or zero score, or whose scoring
	 * throws are left out of the result.
	 */
	public static List<NLPQuery> getSortedNLPQueries(NLPQuery[] nlpQueriesArr, Integer numOfOutputsLimit,
			Integer totalExplicitEntities, DBDetails dBDetails)
	{
		// Reverse-order keys make iteration run from the highest score down; queries with exactly
		// equal scores share one list and keep their input order.
		Map<Double, List<NLPQuery>> rankVsNLPQueries = new TreeMap <Double, List<NLPQuery>>(Collections.reverseOrder());
		for(NLPQuery nLPQueries : nlpQueriesArr)
		{
			MapperCombination mapperCombination = nLPQueries.getNLPDetails().getMapperCombination(); 
			if(mapperCombination != null)
			{
				try 
				{
					NLPRanker nlpRanker = NLPUtil.getNLPRankerImpl();
					ModuleScoreHolder moduleScoreHolder = nlpRanker.getAggScore(mapperCombination, totalExplicitEntities, dBDetails);
					Double mapperSetScore = moduleScoreHolder.getTotalScore();
					// A null or zero total score drops the query entirely instead of ranking it
					// last.
					if(mapperSetScore != null && mapperSetScore != 0)
					{
						// The score is stored on the combination itself, which is what
						// getSortedNLPDetails later sorts by.
						mapperCombination.setScore(mapperSetScore);
						if(rankVsNLPQueries.containsKey(mapperSetScore))
						{
							rankVsNLPQueries.get(mapperSetScore).add(nLPQueries);
						}
						else
						{
							List<NLPQuery> nLPQueriesList = new ArrayList<NLPQuery>();
							nLPQueriesList.add(nLPQueries);
							rankVsNLPQueries.put(mapperSetScore, nLPQueriesList);
						}

					}
				} 
				catch (Exception e) 
				{
					// Only the failing query is skipped; the loop continues with the rest.
					LOGGER.log(Level.SEVERE, "Exception occured while Ranking Mapper Combinations", e);
				}
			}
		}
		List<NLPQuery> sortedNLPQueries = new LinkedList<>();
		mainFor:
			for (Iterator<Entry<Double, List<NLPQuery>>> iterator = rankVsNLPQueries.entrySet().iterator(); iterator.hasNext();) 
			{
				Entry<Double, List<NLPQuery>> entry = iterator.next();
				List<NLPQuery> tempNLPQueriesList = entry.getValue();
				if(tempNLPQueriesList != null && tempNLPQueriesList.size() > 0)
				{
					sortedNLPQueries.addAll(tempNLPQueriesList);
				}
				// The limit is checked only after a whole equal-score group is added, so ties can
				// push the result past it: with a limit of 3 and groups of sizes 2 and 2, all 4
				// queries are returned.
				if(sortedNLPQueries.size() >= numOfOutputsLimit)
				{
					break mainFor;
				}
			}

		return sortedNLPQueries;
	}

	/**
	 * Orders details by the score already stored on each mapper combination, highest first,
	 * without calling the ranker; details whose combination is null are left out.
	 */
	public static List<NLPDetails> getSortedNLPDetails(NLPDetails[] razDetailsArr, Integer numOfoutputsLimit,
			DBDetails dBDetails)
	{
		Map<Double, List<NLPDetails>> rankVSRAZDetails = new TreeMap <Double, List<NLPDetails>>(Collections.reverseOrder());
		for(NLPDetails razDetails : razDetailsArr)
		{
			MapperCombination mapperCombination = razDetails.getMapperCombination();
			if(mapperCombination != null)
			{
				// The score is read as stored, so it must have been set by an earlier scoring pass
				// such as getSortedNLPQueries or getSortedMapperCombinations.
				Double rank = mapperCombination.getScore();
				if(rankVSRAZDetails.containsKey(rank))
				{
					rankVSRAZDetails.get(rank).add(razDetails);
				}
				else
				{
					List<NLPDetails> razDetailsList = new ArrayList<NLPDetails>();
					razDetailsList.add(razDetails);
					rankVSRAZDetails.put(rank, razDetailsList);
				}

			}
		}
		List<NLPDetails> sortedRAZDetails = new LinkedList<>();
		mainFor:
			for (Iterator<Entry<Double, List<NLPDetails>>> iterator = rankVSRAZDetails.entrySet().iterator(); iterator.hasNext();) 
			{
				Entry<Double, List<NLPDetails>> entry = iterator.next();
				List<NLPDetails> tempRAZDetailsList = entry.getValue();
				if(tempRAZDetailsList != null && tempRAZDetailsList.size() > 0)
				{
					sortedRAZDetails.addAll(tempRAZDetailsList);
				}
				// As in getSortedNLPQueries, a whole tie group is added before the limit check, so
				// the result can exceed numOfoutputsLimit.
				if(sortedRAZDetails.size() >= numOfoutputsLimit)
				{
					break mainFor;
				}
			}

		return sortedRAZDetails;
	}

	/**
	 * Scores each combination, groups the results by score and match stage, and picks the output:
	 * exact-stage combinations from the top score, then later groups while their entity count does
	 * not fall below the leader's, up to outputLimit.
	 */
	public static MapperCombination[] getSortedMapperCombinations(MapperCombination[] mapperCombinations, 
			Integer outputLimit, Integer totalExplicitEntities, Boolean autoSuggestFlow, DBDetails dBDetails)
	{
		NLPTracer.startMethodAction("RankingEngine.getSortedMapperCombinations", new StringTrace(""), true);
		Long startTime = System.currentTimeMillis();
		// Outer keys run from highest score down; each score maps match stage to its combinations,
		// so DIRECT, STEMMED and PARTIAL results with the same score stay separate.
		TreeMap<Double, Map<MapperCombinationMatchStage, ArrayList<MapperCombination>>> rankedMapperCombinations = 
				new TreeMap<Double, Map<MapperCombinationMatchStage, ArrayList<MapperCombination>>>(Collections.reverseOrder());
		List<MapperCombination> allEntitiesDirectlyMatchedEntitesCombinations = new ArrayList<>();
		for(MapperCombination mapperCombination : mapperCombinations)
		{
			try 
			{
				NLPRanker nlpRanker = NLPUtil.getNLPRankerImpl();
				ModuleScoreHolder moduleScoreHolder = nlpRanker.getAggScore(mapperCombination, totalExplicitEntities, dBDetails);
				Double mapperSetScore = moduleScoreHolder.getTotalScore();
				// Combinations scoring zero are dropped before their stage is even looked at.
				if(mapperSetScore != 0)
				{
					MapperCombinationMatchStage mapperCombinationMatchStage = moduleScoreHolder.getMapperCombinationMatchStage();
					Integer mapperCombTotalExplicitEntities = moduleScoreHolder.getTotalExplicitEntities();
					// Objects.equals treats two nulls as equal; the check collects combinations
					// that matched directly or by stem and covered every explicit entity the
					// caller counted.
					if( (mapperCombinationMatchStage.equals(MapperCombinationMatchStage.DIRECT) 
							|| mapperCombinationMatchStage.equals(MapperCombinationMatchStage.STEMMED))
							&& Objects.equals(mapperCombTotalExplicitEntities, totalExplicitEntities)) //Get all directlymatched Entities
					{
						allEntitiesDirectlyMatchedEntitesCombinations.add(mapperCombination);		
					}
					if(mapperSetScore != null)
					{
						mapperCombination.setScore(mapperSetScore);
						Map<MapperCombinationMatchStage, ArrayList<MapperCombination>> stageWiseMapperCombination;
						if(rankedMapperCombinations.containsKey(mapperSetScore))
						{
							stageWiseMapperCombination = rankedMapperCombinations.get(mapperSetScore);
						}
						else
						{
							stageWiseMapperCombination = new HashMap<>();
						}
						// Gets or creates the stage list; the puts that follow are no-ops for
						// groups that already existed and register new ones otherwise.
						ArrayList<MapperCombination> tempMapperCombinations = stageWiseMapperCombination.containsKey(mapperCombinationMatchStage)?
								stageWiseMapperCombination.get(mapperCombinationMatchStage) : new ArrayList<>(); 
								tempMapperCombinations.add(mapperCombination);
								stageWiseMapperCombination.put(mapperCombinationMatchStage, tempMapperCombinations);
								rankedMapperCombinations.put(mapperSetScore, stageWiseMapperCombination);

					}

				}
			} 
			catch (Exception e) 
			{
				LOGGER.log(Level.SEVERE, "Exception occured while Ranking Mapper Combinations",e);
				// A failure while scoring one combination skips only that combination; the others
				// are still ranked.
			}
		}

		// Each stage list is sorted with the mapper comparator before anything reads from it, so
		// order within a tie comes from that comparator, not from input order.
		reOrderCombinations(rankedMapperCombinations);
		ArrayList<MapperCombination> sortedMapperCombinations = new ArrayList<>();

		// In the auto-suggest flow any fully direct or stemmed match wins outright: those
		// combinations are returned in input order, with no outputLimit applied and no later score
		// groups consulted.
		if(autoSuggestFlow && allEntitiesDirectlyMatchedEntitesCombinations.size() >0)
		{
			return allEntitiesDirectlyMatchedEntitesCombinations.toArray(
					new MapperCombination[allEntitiesDirectlyMatchedEntitesCombinations.size()]);
		}
		int noOfIterations = 0;

		Iterator<?> it = rankedMapperCombinations.entrySet().iterator();
		boolean exactMatchAvailable = false;
		// The top ranked entry prefers direct/stemmed matches and falls back to partial ones
		if(it.hasNext())
		{
			// Only the highest-score entry is handled here. If it holds DIRECT or STEMMED groups,
			// those are taken (DIRECT first) and any PARTIAL group at that score is ignored;
			// PARTIAL is used only when neither exact stage is present.
			Map.Entry<Double, Map<MapperCombinationMatchStage, ArrayList<MapperCombination>>> tempEntry = 
					(Entry<Double, Map<MapperCombinationMatchStage, ArrayList<MapperCombination>>>) it.next();


			if(tempEntry.getValue().containsKey(MapperCombinationMatchStage.DIRECT) 
					|| tempEntry.getValue().containsKey(MapperCombinationMatchStage.STEMMED)) 
			{
				ArrayList<MapperCombination> directMatches = 
						tempEntry.getValue().get(MapperCombinationMatchStage.DIRECT);
				if(directMatches != null)
				{
					sortedMapperCombinations.addAll(directMatches);
				}
				ArrayList<MapperCombination> stemmedMatches = 
						tempEntry.getValue().get(MapperCombinationMatchStage.STEMMED);
				if(stemmedMatches != null)
				{
					sortedMapperCombinations.addAll(stemmedMatches);
				}
				// Once set, later non-exact groups are still counted but never added to the
				// output.
				exactMatchAvailable = true;
			}
			else if(tempEntry.getValue().containsKey(MapperCombinationMatchStage.PARTIAL))
			{
				sortedMapperCombinations.addAll(tempEntry.getValue().get(MapperCombinationMatchStage.PARTIAL));
			}
		}

		// Remaining scores are visited in descending order; the stages inside one score come from
		// a HashMap, so their order is not fixed.
		while (it.hasNext()) 
		{
			Map.Entry<Double, Map<MapperCombinationMatchStage, ArrayList<MapperCombination>>> entry = (Entry<Double, Map<MapperCombinationMatchStage, ArrayList<MapperCombination>>>) it.next();
			Map<MapperCombinationMatchStage, ArrayList<MapperCombination>> stageWiseMapperCombination = entry.getValue();
			Set<Entry<MapperCombinationMatchStage, ArrayList<MapperCombination>>> stageEntries = stageWiseMapperCombination.entrySet();
			// The label sits on the stage loop, so each break below ends only the current score's
			// stages and the while loop moves on to the next lower score.
			mainFor:

				for(Map.Entry<MapperCombinationMatchStage, ArrayList<MapperCombination>> stageEntry: stageEntries)
				{
					ArrayList<MapperCombination> equalRankedCombintaionList = stageEntry.getValue();
					MapperCombinationMatchStage mapperMatchStage = stageEntry.getKey();
					if(!sortedMapperCombinations.isEmpty())
					{
						// The first selected combination sets the reference entity count. For
						// example, if it has 3 entities and this group's first has 2, the rest of
						// this score's stages are skipped; an equal count proceeds, and a larger
						// one is logged but still processed.
						Integer prevSize = getNumberOfEntities(sortedMapperCombinations.get(0));
						Integer curSize = getNumberOfEntities(equalRankedCombintaionList.get(0));
						if(prevSize > curSize)
						{
							break mainFor;
						}
						else if(prevSize < curSize)
						{
							LOGGER.log(Level.SEVERE, "Possibility of error in ranking engine. Combination with lesser thrashed entities are available, which failed to make it to the top");
						}
					}
					// The counter runs across all scores after the top entry, so it equals 1 only
					// for the very first group reaching this point.
					noOfIterations++;
					if(mapperMatchStage.equals(MapperCombinationMatchStage.DIRECT) 
							|| mapperMatchStage.equals(MapperCombinationMatchStage.STEMMED))
					{
						sortedMapperCombinations.addAll(equalRankedCombintaionList);
					}
					else if(!exactMatchAvailable)
					{
						sortedMapperCombinations.addAll(equalRankedCombintaionList);
					}

					Integer sortedMapperComboSize = sortedMapperCombinations.size();
					// In the auto-suggest flow the first later group is cut to outputLimit and
					// ends that score's stages; from then on only the general limit check applies.
					if(noOfIterations == 1 && autoSuggestFlow)
					{
						if(outputLimit != null && sortedMapperComboSize >= outputLimit)
						{
							// The subList view is copied into a new list so later additions do not
							// work through a view of the old one.
							sortedMapperCombinations = new ArrayList<>(sortedMapperCombinations.subList(0, outputLimit));
						}
						break mainFor;
					}
					else if(outputLimit != null && sortedMapperComboSize >= outputLimit)
					{
						// Later scores can still append, but every group that reaches the limit
						// cuts the list back to the first outputLimit entries.
						sortedMapperCombinations = new ArrayList<>(sortedMapperCombinations.subList(0, outputLimit));
						break mainFor;
					}
				}
		}

		// Elapsed time is sent to the tracer, the stats collector and the log under the same
		// method name used at the start.
		Long endTime = System.currentTimeMillis();
		NLPTracer.endMethodAction("RankingEngine.getSortedMapperCombinations", new StringTrace(""), true, startTime
				,endTime,TimeNotation.MILLI_SECOND,true);
		NLPTracer.updateStats("RankingEngine.getSortedMapperCombinations",new LongStats(Long.valueOf(endTime-startTime),true));
		LOGGER.log(Level.INFO, "Module Time taken for fetching sorted mapper combinations: {0} ms",(endTime-startTime));
		return sortedMapperCombinations.toArray(new MapperCombination[sortedMapperCombinations.size()]);
	}

	/**
	 * Orders combinations by their stored score, highest first, with ties in input order and no
	 * limit.
	 */
	@Deprecated
	public static MapperCombination[] getSortedMapperComb(MapperCombination[] mapperCombArr)
	{
		Map<Double,List<MapperCombination>> scoreVSMapperCombList = new TreeMap <Double, List<MapperCombination>>(Collections.reverseOrder());
		for(MapperCombination mapperComb : mapperCombArr)
		{
			Double score = mapperComb.getScore();
			// A single missing score returns the input array untouched, even if earlier entries
			// were already grouped.
			if(score == null)
			{
				return mapperCombArr;
			}
			if(scoreVSMapperCombList.containsKey(score))
			{
				scoreVSMapperCombList.get(score).add(mapperComb);
			}
			else
			{
				List<MapperCombination> tempComp = new ArrayList<MapperCombination>();
				tempComp.add(mapperComb);
				scoreVSMapperCombList.put(score, tempComp);
			}
		}
		List<MapperCombination> mapperCombinationList = new ArrayList<MapperCombination>();

		for (Iterator<Entry<Double, List<MapperCombination>>> iterator = scoreVSMapperCombList.entrySet().iterator(); iterator.hasNext();) 
		{
			Entry<Double, List<MapperCombination>> entry = iterator.next();
			List<MapperCombination> value = entry.getValue();
			mapperCombinationList.addAll(value);
		}
		return mapperCombinationList.toArray(new MapperCombination[mapperCombinationList.size()]);
	}


	/**
	 * Entity count is the length of the combination's entity info array; the selection loop above
	 * compares these counts.
	 */
	private static Integer getNumberOfEntities(MapperCombination mapperCombination){
		return mapperCombination.getEntityInfoArr().length;
	}

	/**
	 * Orders metadata by the UsageFrequency rank value, ascending; each side's rank object is cast
	 * to UsageFrequencyRank before comparing.
	 */
	private static final Comparator<MetaDataInfo> USAGE_COUNT_COMPARATOR = new Comparator<MetaDataInfo>()
	{
		@Override
		public int compare(MetaDataInfo cd1, MetaDataInfo cd2)
		{
			if(((UsageFrequencyRank)cd1.getRank(RankStage.UsageFrequency)).getRank() > ((UsageFrequencyRank)cd2.getRank(RankStage.UsageFrequency)).getRank())
			{
				return 1;
			}
			else if(((UsageFrequencyRank)cd2.getRank(RankStage.UsageFrequency)).getRank() > ((UsageFrequencyRank)cd1.getRank(RankStage.UsageFrequency)).getRank())
			{
				return -1;
			}
			else
			{
				return 0;
			}
		}
	};


	/**
	 * Sorts the given list in place by ascending usage rank; Collections.sort is stable, so equal
	 * ranks keep their order.
	 */
	@Deprecated
	public void rankMetaDataInformationByMetaDataScore(List<MetaDataInfo> columnDeatils)
	{
		Collections.sort(columnDeatils, USAGE_COUNT_COMPARATOR);
	}


	/**
	 * Scores every column of every pair against that pair's combination and groups columns by the
	 * resulting score; a column listed in several pairs gets one entry per pair.
	 */
	private static HashMap<Double, List<MetaDataInfo>> getScoreWiseMetaDataInformation(
			Pair<MapperCombination, MetaDataInfo[]> [] mapperCombinationSuggestionColumnsPairArr,
			String nerType, DBDetails dBDetails) {
		HashMap<Double, List<MetaDataInfo>> scoreColumnListMap = new HashMap<>();
		for(Pair<MapperCombination, MetaDataInfo[]> mapperCombinationSuggestionColumns : mapperCombinationSuggestionColumnsPairArr) {
			MetaDataInfo columnDetailsArr[] = mapperCombinationSuggestionColumns.getSecond();
			for (MetaDataInfo columnDetails : columnDetailsArr)
			{
				// A ranker is fetched for each column before scoring it.
				NLPRanker nlpRanker = NLPUtil.getNLPRankerImpl();
				Double score = nlpRanker.getASColumnDetailScore(columnDetails, mapperCombinationSuggestionColumns.getFirst(),
						nerType, dBDetails);
				RelationalInformation relationalInformation = DataModelAPI.getRelationalInformation(
						mapperCombinationSuggestionColumns.getFirst(), columnDetails, nerType, dBDetails, columnDetails.getClusterID());
				if(relationalInformation != null) {
					// When relational data exists the score drops by 0.02 times the mean relation
					// score plus the number of tables involved: a base of 1.0 with mean 0.5 and 2
					// tables becomes 1.0 - 2.5 * 0.02 = 0.95.
					score = score - (
							( relationalInformation.getMeanRelScore() + relationalInformation.getNumberOfTablesInvolved())*(0.02)
							); 
				}

				// Grouping is by exact Double equality, so only identical scores share a list.
				if(scoreColumnListMap.containsKey(score)) {
					scoreColumnListMap.get(score).add(columnDetails);
				}
				else {
					List<MetaDataInfo> holderList = new ArrayList<>();
					holderList.add(columnDetails);
					scoreColumnListMap.put(score, holderList);
				}
			}
		}
		return scoreColumnListMap;
	} 

	/**
	 * Same grouping as the pair version but for one combination and without the relational
	 * penalty.
	 */
	private static HashMap<Double, List<MetaDataInfo>> getScoreWiseMetaDataInformation(
			MetaDataInfo[] columnDetailsArr, MapperCombination mapperCombination, String nerType,
			DBDetails dBDetails) {
		HashMap<Double, List<MetaDataInfo>> scoreColumnListMap = new HashMap<>();
		for (MetaDataInfo columnDetails : columnDetailsArr)
		{
			NLPRanker nlpRanker = NLPUtil.getNLPRankerImpl();
			Double score = nlpRanker.getASColumnDetailScore(columnDetails, mapperCombination,
					nerType, dBDetails);
			if(scoreColumnListMap.containsKey(score)) {
				scoreColumnListMap.get(score).add(columnDetails);
			}
			else {
				List<MetaDataInfo> holderList = new ArrayList<>();
				holderList.add(columnDetails);
				scoreColumnListMap.put(score, holderList);
			}
		}
		return scoreColumnListMap;
	} 

	/**
	 * Flattens a score-to-columns map into an array, highest score first, keeping insertion order
	 * within a score, stopping at maxColumns when set and optionally keeping only the first column
	 * seen for each column ID.
	 */
	private static MetaDataInfo[] getRankedSuggestions(
			HashMap<Double, List<MetaDataInfo>> scoreColumnListMap, Integer maxColumns, boolean removeDuplicateColumnsByID) {
		List<Double> scoreList = new ArrayList<>(scoreColumnListMap.keySet());

		Collections.sort(scoreList);
		// Sorting ascending then reversing gives descending scores.
		Collections.reverse(scoreList);
		List<MetaDataInfo> finalList = new ArrayList<>();
		Set<Long> duplicateColumnIDList = new HashSet<>();


		int counter = 0;
		for (Double score : scoreList) {
			List<MetaDataInfo> colDetailsList = scoreColumnListMap.get(score);
			for (MetaDataInfo columnDetails : colDetailsList) {
				Long columnID = columnDetails.getColumnID();
				// The ID set is filled only when duplicate removal is on, so otherwise this check
				// always passes.
				if(!duplicateColumnIDList.contains(columnID)){
					// The break leaves only the current score's list; later scores still loop but
					// stop at once, so for a limit of 2 and groups {0.9: [A, B], 0.7: [C]} the
					// result is A, B.
					if(maxColumns != null && counter >= maxColumns) {
						break;
					}

					finalList.add(columnDetails);
					if(removeDuplicateColumnsByID) {
						duplicateColumnIDList.add(columnID);
					}
					counter++;
				}
			}
		}

		return finalList.toArray(new MetaDataInfo[finalList.size()]);
	}


	/**
	 * Ranks filter suggestions and then puts the columns of already applied filters first,
	 * followed by the ranked columns not among them.
	 */
	public static MetaDataInfo[] getRankedMetaDataInfoForASFilterSuggestions(
			Set<IDHolder> existingFilterIDHolders, MetaDataInfo[] metaDataInfoArr, DBDetails dBDetails) {
		try {
			// An error here sends the input back through the catch.
			MetaDataInfo rankedMetaDataInfoArr[] = getRankedSuggestions(
					metaDataInfoArr, null, null, null, dBDetails);
			// With no existing filters the ranked array is returned as it is.
			if(existingFilterIDHolders.size() <=0 ) {
				return rankedMetaDataInfoArr;
			}
			else {
				// Existing filter columns are looked up by cluster, table and column ID in the
				// set's iteration order; ones that cannot be found are left out.
				List<MetaDataInfo> refinedRankedMetaDataInfoList = new ArrayList<>();
				for(IDHolder idHolder : existingFilterIDHolders) {
					MetaDataInfo tempMetaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, 
							idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
					if(tempMetaDataInfo != null) {
						refinedRankedMetaDataInfoList.add(tempMetaDataInfo);
					}
				}
				for(MetaDataInfo metaDataInfo : rankedMetaDataInfoArr) {
					IDHolder tempIDHolder = metaDataInfo.getIDHolder();
					// Membership uses the set's own equality on IDHolder, so a ranked column is
					// dropped when its holder matches an existing filter.
					if(!existingFilterIDHolders.contains(tempIDHolder)) {
						refinedRankedMetaDataInfoList.add(metaDataInfo);							
					}
				}
				return refinedRankedMetaDataInfoList.toArray(
						new MetaDataInfo[refinedRankedMetaDataInfoList.size()]);
			}
		}
		catch(Exception e) {
			// Any exception, including a null filter set, returns the input in its original order.
			return metaDataInfoArr;
		}
	}

	/**
	 * Ranks columns against one combination and entity type, always removing repeated column IDs;
	 * a scoring failure yields an empty array.
	 */
	public static MetaDataInfo[] getRankedSuggestions(
			MetaDataInfo[] columnDetails, MapperCombination mapperCombination,
			String nerType, Integer maxColumns, DBDetails dBDetails) {
		return getRankedSuggestions(getScoreColumnListMap(columnDetails,
				mapperCombination, nerType, dBDetails), maxColumns, true);
	}


	/**
	 * Ranks columns with no combination or entity type, leaving duplicate removal to the caller.
	 */
	public static MetaDataInfo[] getRankedSuggestions(
			MetaDataInfo[] columnDetails, Integer maxColumns, DBDetails dBDetails, boolean removeDuplicateColumnsByID) {
		return getRankedSuggestions(getScoreColumnListMap(columnDetails,
				null, null, dBDetails), maxColumns, removeDuplicateColumnsByID);
	}





	/**
	 * Ranks columns from several combination and column pairs together, applying the relational
	 * penalty and removing repeated column IDs.
	 */
	public static MetaDataInfo[] getRankedSuggestions(
			DBDetails dBDetails, String nerType, Integer maxColumns,
			Pair<MapperCombination, MetaDataInfo[]> ... mapperCombinationSuggestionColumnsPairArr) {
		HashMap<Double, List<MetaDataInfo>> scoreColumnListMap = new HashMap<>();
		try {
			// The map is only replaced when scoring finishes, so an exception part way discards
			// all scores and the result is empty.
			scoreColumnListMap = getScoreWiseMetaDataInformation(mapperCombinationSuggestionColumnsPairArr, nerType, dBDetails);
		}
		catch(Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception occured", ex);
		}

		return getRankedSuggestions(scoreColumnListMap, maxColumns, true);
	}
	/**
	 * Wraps single-combination scoring so a failure is logged and turned into an empty map instead
	 * of propagating.
	 */
	private static HashMap<Double, List<MetaDataInfo>> getScoreColumnListMap(
			MetaDataInfo[] columnDetails, MapperCombination mapperCombination,
			String nerType, DBDetails dBDetails) {
		HashMap<Double, List<MetaDataInfo>> scoreColumnListMap = new HashMap<>();
		try {
			scoreColumnListMap = getScoreWiseMetaDataInformation(columnDetails, mapperCombination, nerType, dBDetails);
		}
		catch(Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception occured", ex);
		}
		return scoreColumnListMap;
	}

	/**
	 * Sorts each stage list of every score in place, so the caller's map is modified rather than
	 * copied.
	 */
	private static void reOrderCombinations(TreeMap<Double, Map<MapperCombinationMatchStage, ArrayList<MapperCombination>>> rankedMapperCombinations )
	{
		for(Iterator<?> it=rankedMapperCombinations.entrySet().iterator();it.hasNext();){
			Entry<Double, Map<MapperCombinationMatchStage, ArrayList<MapperCombination>>> item = (Entry<Double, Map<MapperCombinationMatchStage, ArrayList<MapperCombination>>>) it.next();
			Map<MapperCombinationMatchStage, ArrayList<MapperCombination>> stageWiseMapperCombination = item.getValue();
			Set<Entry<MapperCombinationMatchStage, ArrayList<MapperCombination>>> stageEntries = stageWiseMapperCombination.entrySet();
			for(Entry<MapperCombinationMatchStage, ArrayList<MapperCombination>> stageEntry: stageEntries)
			{
				ArrayList<MapperCombination> mapperCombinationArr = stageEntry.getValue();
				// The comparator comes from the mapper implementation and is used raw; it is
				// fetched again for every list.
				Comparator mappComparator = NLPUtil.getNLPMapperImpl().getMapperCombinationComparator();
				Collections.sort(mapperCombinationArr, mappComparator);
			}
		}	
	}
}
