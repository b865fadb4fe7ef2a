/*
 * Turns raw data-match results into leaves, MatchDetails and span-keyed dictionary entries, and
 * translates between coarse match stages and fine match categories. groupMatchDetailsByType sorts
 * MatchInfo results into exact and partial leaf sets. getMatchDetails wraps leaves in MatchDetails
 * and records, per ID holder and token, the matched target positions in a caller-owned map.
 * updateProbableDictEntries passes that map to AbstractMisc.getRefinedMetaTokensList, so positions
 * show up there only if getMatchDetails has already recorded them; it then splits each match into
 * runs of positions that become DictInfo entries keyed by Span in an exact or a partial map. The
 * remaining methods rewrite API argument arrays between stage sets and category sets using static
 * tables built at class load, and normalize strings for token-multiset comparison.
 */
package com.zoho.nlp.analytics.datamatchfinder;

import com.zoho.nlp.accentnormalizer.AccentNormalizerUtil;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.data.APICategory;
import com.zoho.nlp.datamodel.data.ColumnDataUtil;
import com.zoho.nlp.datamodel.data.DBDataDictType;
import com.zoho.nlp.datamodel.data.DBDataInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.AbstractMisc;
import com.zoho.nlp.matchfinder.DictInfo;
import com.zoho.nlp.matchfinder.DictType;
import com.zoho.nlp.matchfinder.MatchCategory;
import com.zoho.nlp.matchfinder.MatchDetails;
import com.zoho.nlp.matchfinder.MatchType;
import com.zoho.nlp.matchfinder.QueryCategory;
import com.zoho.nlp.matchfinder.data.DataLeaf;
import com.zoho.nlp.matchfinder.dbdata.DBDataLeaf;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchCategory;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchUtil;
import com.zoho.nlp.matchfinder.dbdata.MatchInfo;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaLeaf;
import com.zoho.nlp.matchfinder.idholder.AbstractDataIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbdata.AbstractDBDataIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbdata.AnalyticsDBDataIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.AbstractDBMetaIDHolder;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Collections;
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

public class AnalyticsColumnDataUtil {

	public static final Logger LOGGER = Logger.getLogger(AnalyticsColumnDataMatcher.class.getName());

	/**
	 * Maps each of the three actual-match stages to its category set; DATA_ACTUAL_PARTIAL has no
	 * entry, so looking it up yields null.
	 */
	private static final Map<DBDataMatchStage, Set<DBDataMatchCategory>> DATAMATCHSTAGE_VS_DATAMATCHCATEGORY_MAP = new HashMap<>();
	
	/**
	 * Maps each split category to the same category without the split part, e.g.
	 * DATA_SPLIT_STEMMED_FUZZY to DATA_STEMMED_FUZZY; non-split categories have no key.
	 */
	private static final Map<DBDataMatchCategory, DBDataMatchCategory> DATASPLITMATCHCATEGORY_VS_DATAMATCHCATEGORY_MAP = new HashMap<>();

	/**
	 * The three category sets are disjoint, and a split category and its base always sit in the
	 * same set, so folding splits never changes which stage a category belongs to.
	 */
	private static final Set<DBDataMatchCategory> DIRECT_MATCH_CATEGORIES = new HashSet<>();

	private static final Set<DBDataMatchCategory> STEMMED_MATCH_CATEGORIES = new HashSet<>();

	/**
	 * Holds every fuzzy variant, including the stemmed-fuzzy ones, which therefore count as fuzzy
	 * and not as stemmed.
	 */
	private static final Set<DBDataMatchCategory> FUZZY_MATCH_CATEGORIES = new HashSet<>();

	static {

		DIRECT_MATCH_CATEGORIES.add(DBDataMatchCategory.DATA);
		DIRECT_MATCH_CATEGORIES.add(DBDataMatchCategory.DATA_SPLIT);
		DIRECT_MATCH_CATEGORIES.add(DBDataMatchCategory.DATA_SYNONYM);
		DIRECT_MATCH_CATEGORIES.add(DBDataMatchCategory.DATA_SYNONYM_SPLIT);

		STEMMED_MATCH_CATEGORIES.add(DBDataMatchCategory.DATA_STEMMED);
		STEMMED_MATCH_CATEGORIES.add(DBDataMatchCategory.DATA_SPLIT_STEMMED);
		STEMMED_MATCH_CATEGORIES.add(DBDataMatchCategory.DATA_SYNONYM_STEMMED);
		STEMMED_MATCH_CATEGORIES.add(DBDataMatchCategory.DATA_SYNONYM_SPLIT_STEMMED);

		FUZZY_MATCH_CATEGORIES.add(DBDataMatchCategory.DATA_FUZZY);
		FUZZY_MATCH_CATEGORIES.add(DBDataMatchCategory.DATA_SPLIT_FUZZY);
		FUZZY_MATCH_CATEGORIES.add(DBDataMatchCategory.DATA_SYNONYM_FUZZY);
		FUZZY_MATCH_CATEGORIES.add(DBDataMatchCategory.DATA_SYNONYM_SPLIT_FUZZY);
		FUZZY_MATCH_CATEGORIES.add(DBDataMatchCategory.DATA_STEMMED_FUZZY);
		FUZZY_MATCH_CATEGORIES.add(DBDataMatchCategory.DATA_SPLIT_STEMMED_FUZZY);
		FUZZY_MATCH_CATEGORIES.add(DBDataMatchCategory.DATA_SYNONYM_STEMMED_FUZZY);
		FUZZY_MATCH_CATEGORIES.add(DBDataMatchCategory.DATA_SYNONYM_SPLIT_STEMMED_FUZZY);

		DATASPLITMATCHCATEGORY_VS_DATAMATCHCATEGORY_MAP.put(DBDataMatchCategory.DATA_SPLIT,DBDataMatchCategory.DATA);
		DATASPLITMATCHCATEGORY_VS_DATAMATCHCATEGORY_MAP.put(DBDataMatchCategory.DATA_SYNONYM_SPLIT,DBDataMatchCategory.DATA_SYNONYM);
		DATASPLITMATCHCATEGORY_VS_DATAMATCHCATEGORY_MAP.put(DBDataMatchCategory.DATA_SPLIT_STEMMED,DBDataMatchCategory.DATA_STEMMED);
		DATASPLITMATCHCATEGORY_VS_DATAMATCHCATEGORY_MAP.put(DBDataMatchCategory.DATA_SYNONYM_SPLIT_STEMMED,DBDataMatchCategory.DATA_SYNONYM_STEMMED);
		DATASPLITMATCHCATEGORY_VS_DATAMATCHCATEGORY_MAP.put(DBDataMatchCategory.DATA_SPLIT_FUZZY,DBDataMatchCategory.DATA_FUZZY);
		DATASPLITMATCHCATEGORY_VS_DATAMATCHCATEGORY_MAP.put(DBDataMatchCategory.DATA_SPLIT_STEMMED_FUZZY,DBDataMatchCategory.DATA_STEMMED_FUZZY);
		DATASPLITMATCHCATEGORY_VS_DATAMATCHCATEGORY_MAP.put(DBDataMatchCategory.DATA_SYNONYM_SPLIT_FUZZY,DBDataMatchCategory.DATA_SYNONYM_FUZZY);
		DATASPLITMATCHCATEGORY_VS_DATAMATCHCATEGORY_MAP.put(DBDataMatchCategory.DATA_SYNONYM_SPLIT_STEMMED_FUZZY,DBDataMatchCategory.DATA_SYNONYM_STEMMED_FUZZY);
		
		// The map values are the constant set objects themselves, not copies.
		DATAMATCHSTAGE_VS_DATAMATCHCATEGORY_MAP.put(DBDataMatchStage.DATA_ACTUAL_DIRECT, DIRECT_MATCH_CATEGORIES);
		DATAMATCHSTAGE_VS_DATAMATCHCATEGORY_MAP.put(DBDataMatchStage.DATA_ACTUAL_STEMMED, STEMMED_MATCH_CATEGORIES);
		DATAMATCHSTAGE_VS_DATAMATCHCATEGORY_MAP.put(DBDataMatchStage.DATA_ACTUAL_FUZZY, FUZZY_MATCH_CATEGORIES);
	}

	/**
	 * Converts each DictType to its byte code through ColumnDataUtil.getDataType, keeping array
	 * order; every element must be a DBDataDictType or the cast throws ClassCastException.
	 */
	protected static byte[] getDataDictTypes(DictType[] dictTypes) {

		byte[] dataDictTypes = new byte[dictTypes.length];

		for (int i = 0; i < dictTypes.length; i++) {
			dataDictTypes[i] = ColumnDataUtil.getDataType((DBDataDictType) dictTypes[i]);
		}
		return dataDictTypes;
	}

	/**
	 * After folding split categories into their base, direct and stemmed matches count as EXACT
	 * and every other category (fuzzy or uncategorized) as PARTIAL. Null or empty input, or an
	 * exception anywhere in the loop, yields an empty map because the sets are stored only after
	 * the loop; an empty set is never stored, so callers must not assume both keys exist.
	 */
	public static Map<MatchType, Set<Leaf>> groupMatchDetailsByType(MatchInfo[] tempDataMatches) {

		Map<MatchType, Set<Leaf>> matchTypeVSTrieLeaves = new LinkedHashMap<>();
		Set<Leaf> exactMatches = new LinkedHashSet<>();
		Set<Leaf> partialMatchesSet = new LinkedHashSet<>();
		// Every leaf built here is tagged only with the DATA dictionary type.
		DictType[] dictTypes = new DictType[] { DBDataDictType.DATA};

		try {

			if (tempDataMatches != null && tempDataMatches.length > 0) {

				for (MatchInfo matchInfo : tempDataMatches) {
				
					DBDataMatchCategory dbDataMatchCategory = matchInfo.getDbDataMatchCategory();
				
					/**
					 * Update the DBDataMatchCategory considering the splitMatchCategory
					 * For example, the DBDataMatchCategory corresponding to 'DATA_SYNONYM_SPLIT' will be 
					 * 'DATA_SYNONYM' in it's counter primary implementation. consider this to check if it is exactMatch or partialMatch 
					 * */
				
					dbDataMatchCategory=getUpdatedMatchCategory(dbDataMatchCategory);
					
					
					if (DIRECT_MATCH_CATEGORIES.contains(dbDataMatchCategory) || STEMMED_MATCH_CATEGORIES.contains(dbDataMatchCategory)) {

						// Exact leaves use the matched token count and partial leaves the original
						// data's token count; in both the target position is shifted down by one
						// and narrowed to a byte, and the leaf carries the base category rather
						// than the split one.
						Leaf dataLeaf = new DBDataLeaf(new AnalyticsDBDataIDHolder(matchInfo.getIDHolder(),0, matchInfo.getOrgData()),
								matchInfo.getTokensCount(), (byte) (matchInfo.getTargetTokenPos() - 1),
								DBDataMatchUtil.getDBDataMatchCategory(dbDataMatchCategory), getDataDictTypes(dictTypes));
						exactMatches.add(dataLeaf);

					} else {

						Leaf dataLeaf = new DBDataLeaf(new AnalyticsDBDataIDHolder(matchInfo.getIDHolder(),0, matchInfo.getOrgData()),
								matchInfo.getOrgDataTokensCount(), (byte) (matchInfo.getTargetTokenPos()-1),
								DBDataMatchUtil.getDBDataMatchCategory(dbDataMatchCategory), getDataDictTypes(dictTypes));
						partialMatchesSet.add(dataLeaf);

					}
				}
				if(!exactMatches.isEmpty())
				matchTypeVSTrieLeaves.put(MatchType.EXACT, exactMatches);
				if(!partialMatchesSet.isEmpty())
				matchTypeVSTrieLeaves.put(MatchType.PARTIAL, partialMatchesSet);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while filtering the exact matches ", e);
		}

		return matchTypeVSTrieLeaves;
	}


	/**
	 * prepares MatchDetails instance for each Leaf object and returns unique set
	 * of MatchDetails
	 * 
	 * @param token
	 * @param matchesLeafSet
	 * @param idHolderVSTokenPositions
	 * @return
	 */
	public static Set<MatchDetails> getMatchDetails(String token, Set<Leaf> matchesLeafSet,Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions) {

		Set<MatchDetails> matchDetailsSet = new LinkedHashSet<>();
		// Keyed by ID holder, target position and match category; a leaf whose key was already
		// seen produces neither a MatchDetails nor a position update.
		Set<Pair<AbstractIDHolder, Pair<Byte, Byte>>> vistiedIDHolderIndexPairSet = new HashSet<>();

		for (Leaf trieLeaf : matchesLeafSet) {

			AbstractIDHolder idHolder = trieLeaf.getID();
			Boolean updateIDHolderVSTokenPos =  Boolean.TRUE;
			
			Pair<Byte, Byte> indexVSMatchType = new Pair<>(trieLeaf.getTargetTokenPos(), trieLeaf.getMatchCategory());
			Pair<AbstractIDHolder, Pair<Byte, Byte>> vistiedIDHolderIndexPair = new Pair<>(trieLeaf.getID(),indexVSMatchType);

			if (!vistiedIDHolderIndexPairSet.contains(vistiedIDHolderIndexPair)) {

				// Every MatchDetails built here is tagged QueryCategory.ACTUAL.
				MatchDetails matchDetails = new MatchDetails(trieLeaf, QueryCategory.ACTUAL);
				matchDetailsSet.add(matchDetails);
				vistiedIDHolderIndexPairSet.add(vistiedIDHolderIndexPair);

			}
			else
			{
				updateIDHolderVSTokenPos =  Boolean.FALSE;
			}
			
			/**
			 * Update idHolderVSTokenPositions , which is used in fetching refinedUserMetaTokensPos 
			 **/
			
			if(updateIDHolderVSTokenPos)
			{
				// Records the leaf's target position under ID holder and then token, creating the
				// inner map or position set on first use; the LinkedHashSet keeps first-insertion
				// order and drops repeated positions.
				if (idHolderVSTokenPositions.containsKey(idHolder)) 
				{
					Map<String, LinkedHashSet<Byte>> tokenVSIndeces = idHolderVSTokenPositions.get(idHolder);
					
					if(!tokenVSIndeces.containsKey(token)) 
					{
						LinkedHashSet<Byte> tempIndeces = new LinkedHashSet<>();
						tempIndeces.add(trieLeaf.getTargetTokenPos());
						tokenVSIndeces.put(token, tempIndeces);

					}
					else 
					{
						tokenVSIndeces.get(token).add(trieLeaf.getTargetTokenPos());
					}
			}
			else
			{
				Map<String, LinkedHashSet<Byte>> tempTokenVsIndecesSet = new HashMap<>();
				LinkedHashSet<Byte> tempIndeces = new LinkedHashSet<>();
				tempIndeces.add(trieLeaf.getTargetTokenPos());
				tempTokenVsIndecesSet.put(token, tempIndeces);
				idHolderVSTokenPositions.put(idHolder, tempTokenVsIndecesSet);
			}
			}
		}
		return matchDetailsSet;
	}
	
	/**
	 * Expands every MatchDetails of every ID holder into DictInfo entries added to the exact or
	 * partial span map; both maps and idHolderVSTokenPositions are mutated and nothing is
	 * returned.
	 */
	public static void updateProbableDictEntries(Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> columnIDOccurencesMap,	Map<Span, Set<DictInfo>> exactlyMatchedEntries,
			Map<Span, Set<DictInfo>> partiallyMatchedEntries,DBDataInterface trieDataImpl,int phraseTokensCount,AbstractMisc abstractMiscImpl,Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions, String query, DBDetails dbDetails)
	{
		for (Iterator iterator = columnIDOccurencesMap.entrySet().iterator(); iterator.hasNext();) {
			
			Map.Entry<AbstractIDHolder, Map<MatchCategory, MatchDetails>> entry = (Map.Entry<AbstractIDHolder, Map<MatchCategory, MatchDetails>>) iterator
					.next();
			
			AbstractIDHolder idHolder = entry.getKey();
			Map<MatchCategory, MatchDetails> metaTypeVSMatchInfo = entry.getValue();
			
			for (Iterator metaTypeMatchInfoIterator = metaTypeVSMatchInfo.entrySet().iterator(); metaTypeMatchInfoIterator.hasNext();) {

				Map.Entry<MatchCategory, MatchDetails> entry1 = (Map.Entry<MatchCategory, MatchDetails>) metaTypeMatchInfoIterator
						.next();
				
				MatchDetails matchDetails = entry1.getValue();
				
				updatePartialAndFullyMatchedDictEntries(idHolder,  matchDetails , exactlyMatchedEntries, partiallyMatchedEntries,  trieDataImpl,  phraseTokensCount, abstractMiscImpl,idHolderVSTokenPositions,query,dbDetails);
			}
		}
	}
	
	/**
	 * Refines the meta token positions, then for each start index i grows a run i, i+1, ... while
	 * each position lies in 0..metaTokensCount-1 and has not yet appeared in the run, emitting an
	 * entry for every prefix and once more for the whole run. Example with metaTokensCount 2 and
	 * refined positions [0,1,0]: start 0 emits {0}, {0,1}, then {0,1} again, stopping at index 2
	 * because position 0 is used; start 1 emits {1}, {1,2}, {1,2}; start 2 emits {2}, {2}.
	 */
	private static void updatePartialAndFullyMatchedDictEntries(AbstractIDHolder idHolder,MatchDetails matchDetails ,Map<Span, Set<DictInfo>> exactlyMatchedEntries,
			Map<Span, Set<DictInfo>> partiallyMatchedEntries,DBDataInterface trieDataImpl,int phraseTokensCount,AbstractMisc abstractMiscImpl,Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions, String query, DBDetails dbDetails)
	{
		
		ArrayList<Byte> orgMetaTokensPosList = matchDetails.getOrgMetaTokenPosList();
		ArrayList<Byte> userTokensPosList = matchDetails.getUserTokenPosList();
		byte matchCategory = matchDetails.getMatchCategory();
		int metaTokensCount = matchDetails.getActualTokensCount();
		int targtetTokenIndex = matchDetails.getTargetTokenPos();
		byte[] dictTypes = matchDetails.getDictTypes();
		QueryCategory queryCategory  = matchDetails.getQueryCategory();
		
		ArrayList<Byte> refinedMetaMatchPosList = abstractMiscImpl.getRefinedMetaTokensList(matchCategory, orgMetaTokensPosList, idHolderVSTokenPositions, dbDetails, idHolder);
		// Each run works on a clone of this set, so a position can be used once per run but again
		// in later runs.
		HashSet<Integer> metaTokensIndecesSet = getIndecesSet(metaTokensCount);
		Set<List<Integer>> visitiedIndexGroup = new HashSet<>();
		
		for (int i = 0; i < refinedMetaMatchPosList.size(); i++) {
			
			HashSet<Integer> visitedIndeces = new HashSet<>();
			Set<Integer> clonedMetaTokensIndecesSet = (HashSet) metaTokensIndecesSet.clone();
			ArrayList<Integer> indexGroup = new ArrayList<>();
			
			for (int j = i; j < refinedMetaMatchPosList.size(); j++) 
			{
				int refinedMetaMatchPos = refinedMetaMatchPosList.get(j);
				
				if(!clonedMetaTokensIndecesSet.contains(refinedMetaMatchPos))
					break;
				
				visitedIndeces.add(j);
				clonedMetaTokensIndecesSet.remove(refinedMetaMatchPos);
				indexGroup.add(j);
					
					if(!visitiedIndexGroup.contains(indexGroup))
					{
						 // Clones are stored and passed because indexGroup and visitedIndeces keep
						 // growing as the run extends.
						 ArrayList<Integer> clonedIndexGroup= (ArrayList) indexGroup.clone();
						 visitiedIndexGroup.add(clonedIndexGroup);
						 
						 HashSet<Integer> clonedVisitedIndeces = (HashSet) visitedIndeces.clone();
						 updatePartialAndFullyMatchedDictEntries(clonedVisitedIndeces, refinedMetaMatchPosList, userTokensPosList, metaTokensCount, targtetTokenIndex, matchCategory, dictTypes, idHolder, exactlyMatchedEntries, partiallyMatchedEntries, trieDataImpl, phraseTokensCount,query,queryCategory);
					}
				}
				
				// If the run's first position is out of range, visitedIndeces is empty and this
				// call adds no spans, since there are no user positions to form them.
				updatePartialAndFullyMatchedDictEntries(visitedIndeces, refinedMetaMatchPosList, userTokensPosList, metaTokensCount, targtetTokenIndex, matchCategory, dictTypes, idHolder, exactlyMatchedEntries, partiallyMatchedEntries, trieDataImpl, phraseTokensCount,query,queryCategory);
		}
	}
	
	/**
	 * Builds one DictInfo for the chosen indices, which pick the same slots from the meta and user
	 * position lists; the two lists must be parallel and longer than the largest index, or get
	 * throws IndexOutOfBoundsException. The occurrence count is the number of chosen indices,
	 * which addSpans compares with the meta token count.
	 */
	private static void updatePartialAndFullyMatchedDictEntries(Set<Integer> visitedIndeces,ArrayList<Byte> orgMetaTokensPosIndecesList,ArrayList<Byte> orgUserTokensPosIndecesList,int metaTokensCount,int targetTokenPos,byte matchCategory,byte[] dictTypes, AbstractIDHolder idHolder,Map<Span, Set<DictInfo>> exactlyMatchedEntries,
			Map<Span, Set<DictInfo>> partiallyMatchedEntries,DBDataInterface trieDataImpl,int phraseTokensCount,String query,QueryCategory queryCategory)
	{
	
	int occurencesCount = visitedIndeces.size();
	
	ArrayList<Byte> refinedMetaTokensIndeces =  getRefinedUserTokensPosList(visitedIndeces, orgMetaTokensPosIndecesList);
	ArrayList<Byte> refinedUserTokensIndeces = getRefinedUserTokensPosList(visitedIndeces,orgUserTokensPosIndecesList);
	
	Leaf trieLeaf = null;
	
	// The leaf type follows the ID holder's class, checked in this order, and an ID holder of none
	// of these classes adds nothing; counts and positions are narrowed to byte, so values above
	// 127 wrap.
	if(idHolder instanceof AbstractDBDataIDHolder)
		trieLeaf = new DBDataLeaf(idHolder, (byte)metaTokensCount, (byte)targetTokenPos , matchCategory, dictTypes);
	else if(idHolder instanceof AbstractDBMetaIDHolder)
		trieLeaf = new DBMetaLeaf(idHolder, (byte)metaTokensCount, (byte)targetTokenPos , matchCategory, dictTypes);
	else if(idHolder instanceof AbstractDataIDHolder)
		trieLeaf = new DataLeaf(idHolder, (byte)metaTokensCount, (byte)targetTokenPos , matchCategory, dictTypes);
	
	if(trieLeaf!=null)
	{
		MatchDetails matchDetails = new MatchDetails(trieLeaf, queryCategory);
		matchDetails.setUserTokenPosList(refinedUserTokensIndeces);
		matchDetails.setOrgMetaTokenPosList(refinedMetaTokensIndeces);
		matchDetails.setOccurencesCount((short)occurencesCount);
		
		DictInfo dictMeta  = new DictInfo(idHolder, matchDetails);
		dictMeta.setUserPhraseTokensCount(phraseTokensCount);
		dictMeta.setQuery(query);
		
		Span[] spans = getSpanFromUserTokensPos(refinedUserTokensIndeces, dictMeta.getMatchDetails().getDictTypes(), trieDataImpl);
		addSpans(spans, dictMeta, exactlyMatchedEntries, partiallyMatchedEntries, occurencesCount,metaTokensCount);
	}
	}
	
	/**
	 * Sorts userTokensIndeces in place, reordering the caller's list, then cuts the range from
	 * smallest to largest position into runs of consecutive positions and returns one
	 * end-exclusive Span per run per dict type, typed by trieDataImpl.getDictType. Example with
	 * one dict type: [4,2,3,7] sorts to [2,3,4,7] and gives spans [2,5) and [7,8).
	 */
	public static Span[] getSpanFromUserTokensPos(ArrayList<Byte> userTokensIndeces, byte[] dictTypes,DBDataInterface trieDataImpl) {

		Set<Span> spanList = new LinkedHashSet<>();
		Collections.sort(userTokensIndeces);

		try {

			List<List<Integer>> spanIndeces = new ArrayList<>();

			if (userTokensIndeces.size() > 0) {

				int startIndex = userTokensIndeces.get(0);
				int endIndex = userTokensIndeces.get(userTokensIndeces.size() - 1);

				ArrayList<Integer> tempIndexSet = new ArrayList<>();

				for (int i = startIndex; i <= endIndex; i++) {

					// The list holds Bytes, so i is narrowed before contains; a boxed Integer
					// would never equal a Byte element.
					byte value = (byte) i;

					if (userTokensIndeces.contains(value)) {
						tempIndexSet.add((int) value);

					} else {
						// A missing position closes the current run.
						if (tempIndexSet.size() > 0) {
							spanIndeces.add((ArrayList) tempIndexSet.clone());
							tempIndexSet = new ArrayList<Integer>();
						}
					}

				}

				// The last run has no gap after it, so it is added here.
				if (tempIndexSet.size() > 0) 
				{
					spanIndeces.add((ArrayList) tempIndexSet.clone());

				}
			}

			for (List<Integer> indvSpanIndeces : spanIndeces) 
			{
				if (indvSpanIndeces != null && indvSpanIndeces.size() > 0) 
				{
					int startSpanIndex = indvSpanIndeces.get(0);
					int endSpanIndex = indvSpanIndeces.get(indvSpanIndeces.size() - 1);
					
					for (byte dictType : dictTypes) 
					{
						Span span = new Span(startSpanIndex, endSpanIndex + 1,trieDataImpl.getDictType(dictType));
						spanList.add(span);
					}
				}
			}

		} catch (Exception e) {
			// On an exception the spans collected so far are still returned.
			LOGGER.log(Level.SEVERE, "Exception occured while finding spans ", e);
		}
		return spanList.toArray(new Span[spanList.size()]);
	}

	/**
	 * Returns the elements of orgIndeces at each index in visitedIndeces, in the set's iteration
	 * order; used for both the meta and the user position lists.
	 */
	private static ArrayList<Byte> getRefinedUserTokensPosList(Set<Integer> visitedIndeces,ArrayList<Byte> orgIndeces)
	{
		ArrayList<Byte> refinedIndeces = new ArrayList<>();
		
		for (int visitedIndex : visitedIndeces) 
		{

			Byte tempMetaTokenIndex = orgIndeces.get(visitedIndex);
			refinedIndeces.add(tempMetaTokenIndex);
		}
		return refinedIndeces;
	}
	/**
	 * Returns {0, ..., maxCount-1}; empty when maxCount is zero or negative.
	 */
	private static HashSet<Integer> getIndecesSet(int maxCount)
	{
		HashSet<Integer> indecesCount = new HashSet<>(); 	
		
		for (int i = 0; i < maxCount; i++) {
			indecesCount.add(i);
		}
	
		return indecesCount;
	}

	/**
	 * Files dictMeta under each span: into the exact map only when every meta token occurred and
	 * the span covers exactly that many user tokens, otherwise into the partial map. Example with
	 * metaTokensCount 2 and two occurrences: user positions 5,6 give span [5,7) of length 2,
	 * exact; positions 5,7 give two spans of length 1, both partial.
	 */
	private static void addSpans(Span[] spans, DictInfo dictMeta, Map<Span, Set<DictInfo>> spanVSExactDictMetaMap,
			Map<Span, Set<DictInfo>> spanVSPartialDictMetaMap,int occurencesCount,int metaTokensCount) {
		
		for (Span span : spans) 
		{
			int spanLength = span.getEnd() - span.getStart();
			
			if (occurencesCount == metaTokensCount && metaTokensCount == spanLength) 
			{
				if (spanVSExactDictMetaMap.containsKey(span)) 
				{
					spanVSExactDictMetaMap.get(span).add(dictMeta);
				} 
				else 
				{
					Set<DictInfo> tempDictMetaSet = new LinkedHashSet<>();
					tempDictMetaSet.add(dictMeta);
					spanVSExactDictMetaMap.put(span, tempDictMetaSet);
				}
			} 
			else 
			{
				if (spanVSPartialDictMetaMap.containsKey(span)) 
				{
					spanVSPartialDictMetaMap.get(span).add(dictMeta);
				} else 
				{
					Set<DictInfo> tempDictMetaSet = new LinkedHashSet<>();
					tempDictMetaSet.add(dictMeta);
					spanVSPartialDictMetaMap.put(span, tempDictMetaSet);
				}
			}
		}
	}
	
		/**
		 * For DATA_MATCH, replaces in place each Set argument whose first element is a
		 * DBDataMatchStage with the union of its stages' categories, e.g. {DATA_ACTUAL_DIRECT}
		 * becomes DATA, DATA_SPLIT, DATA_SYNONYM and DATA_SYNONYM_SPLIT; the same array is
		 * returned. Other API categories, non-Set arguments and empty sets are left as they are.
		 */
		public static Object[] modifyArgsFromPrimaryToSecondaryImpl(Object[] args,APICategory apiCategory) 
		{
			switch (apiCategory) 
			{	
				case DATA_MATCH : 
									for (int i = 0; i < args.length; i++) 
									{
										if(args[i] instanceof Set)
										{
											Set<?> dataMatchTypes =  (Set<?>) args[i];
											if(isSetOfDBDataMatchStage(dataMatchTypes))
											{
												Set<DBDataMatchStage> dataMatchStages = (Set<DBDataMatchStage>)args[i];
												args[i] = getSecondaryImplMatchTypes(dataMatchStages); 
											}
										}
									}
									break;
				default : 
						  break;
			}
			return args;
			
		}
		
		/**
		 * The reverse rewrite for DATA_MATCH: a Set argument whose first element is a
		 * DBDataMatchCategory becomes the set of its categories' stages, e.g. {DATA_SPLIT,
		 * DATA_FUZZY} becomes {DATA_ACTUAL_DIRECT, DATA_ACTUAL_FUZZY}. A round trip loses
		 * DATA_ACTUAL_PARTIAL, which maps to no categories.
		 */
		public static Object[] modifyArgsFromSecondaryToPrimaryImpl(Object[] args,APICategory apiCategory) 
		{
			switch (apiCategory) 
			{	
				case DATA_MATCH : 
									for (int i = 0; i < args.length; i++) 
									{
										if(args[i] instanceof Set)
										{
											Set<?> dataMatchTypes =  (Set<?>) args[i];
											
											if(isSetOfDBDataMatchCategory(dataMatchTypes))
											{
												Set<DBDataMatchCategory> dataMatchCategories = (Set<DBDataMatchCategory>)args[i];	
												args[i] = getPrimaryImplMatchTypes(dataMatchCategories); 
											}
										}

									}
									break;
				default : 
						  break;
			}
			return args;
		}
			
		/**
		 * Only the first element the iterator returns is checked; the rest of the set is taken to
		 * be of the same type.
		 */
		private static boolean isSetOfDBDataMatchStage(Set<?> allowedMatchTypes) 
		{
			if(allowedMatchTypes == null || allowedMatchTypes.isEmpty())
			{
				return false;
			}
			Object firstElement = allowedMatchTypes.iterator().next();
			return firstElement instanceof DBDataMatchStage;
		}
		
		private static boolean isSetOfDBDataMatchCategory(Set<?> allowedMatchTypes) 
		{
			if(allowedMatchTypes == null || allowedMatchTypes.isEmpty())
			{
				return false;
			}
			Object firstElement = allowedMatchTypes.iterator().next();
			return firstElement instanceof DBDataMatchCategory;
		}
		
		/**
		 * Maps each category to its stage and keeps the distinct stages; any category outside the
		 * three sets becomes DATA_ACTUAL_PARTIAL.
		 */
		public static Set<DBDataMatchStage> getPrimaryImplMatchTypes(Set<DBDataMatchCategory> dataMatchCategories)
		{
			Set<DBDataMatchStage> dataMatchStages = new HashSet<>();
			
			for (DBDataMatchCategory dataMatchCategory : dataMatchCategories) 
			{
				DBDataMatchStage dbDataMatchStage = getDBDataMatchStages(dataMatchCategory);
				if(dbDataMatchStage!=null)
				dataMatchStages.add(dbDataMatchStage);
			}
			return dataMatchStages;
		}
		
		/**
		 * Unions the categories of each stage into a new set, skipping stages with no table entry
		 * such as DATA_ACTUAL_PARTIAL.
		 */
		public static Set<DBDataMatchCategory> getSecondaryImplMatchTypes(Set<DBDataMatchStage> dataMatchStages)
		{
			Set<DBDataMatchCategory> dataMatchCategories = new HashSet<>();
			
			for (DBDataMatchStage dataMatchStage : dataMatchStages) 
			{
				Set<DBDataMatchCategory> dbDataMatchCategory = getDBDataMatchCategories(dataMatchStage);
				if(dbDataMatchCategory!=null)
				dataMatchCategories.addAll(dbDataMatchCategory);
			}
			return dataMatchCategories;
		}
		
		/**
		 * Returns the constant set itself, so callers must not modify it; a stage with no entry,
		 * or null, gives null rather than an empty set.
		 */
		public static Set<DBDataMatchCategory> getDBDataMatchCategories(DBDataMatchStage dataMatchStage) 
		{
			try
			{
				return DATAMATCHSTAGE_VS_DATAMATCHCATEGORY_MAP.get(dataMatchStage);
			}
			catch (Exception e) 
			{
				LOGGER.log(Level.SEVERE, "No DBDataMatchCategory found for given DBDataMatchStage", e);
				return new HashSet<>();
			}
		}
		
		/**
		 * Categories in none of the three sets, including null, map to DATA_ACTUAL_PARTIAL.
		 */
		public static DBDataMatchStage getDBDataMatchStages(DBDataMatchCategory dataMatchCategory) 
		{
			try
			{
				if(DIRECT_MATCH_CATEGORIES.contains(dataMatchCategory))
				{
					return DBDataMatchStage.DATA_ACTUAL_DIRECT;
				}
				else if(STEMMED_MATCH_CATEGORIES.contains(dataMatchCategory))
				{
					return DBDataMatchStage.DATA_ACTUAL_STEMMED;
				}
				else if(FUZZY_MATCH_CATEGORIES.contains(dataMatchCategory))
				{
					return DBDataMatchStage.DATA_ACTUAL_FUZZY;
				}
				else
				{
					return DBDataMatchStage.DATA_ACTUAL_PARTIAL;
				}
			}
			catch (Exception e) 
			{
				LOGGER.log(Level.SEVERE, "No DBDataMatchStage found for given DBDataMatchCategory", e);
				return null;
			}
		}
		
		/**
		 * Direct categories are always allowed, stemmed and fuzzy ones on request. A null flag
		 * throws when unboxed; the exception is logged and the categories added before it are
		 * returned, e.g. a null doStemMatch leaves only the direct ones.
		 */
		public static Set<DBDataMatchCategory> getAllowedMatchCategories(Boolean doStemMatch, Boolean doFuzzyMatch)
		{
			Set<DBDataMatchCategory> allowedMatchCategories = new HashSet<>();
			
			try 
			{
				allowedMatchCategories.addAll(DIRECT_MATCH_CATEGORIES);
				if(doStemMatch)
					allowedMatchCategories.addAll(STEMMED_MATCH_CATEGORIES);
				if(doFuzzyMatch)
					allowedMatchCategories.addAll(FUZZY_MATCH_CATEGORIES);
			} 
			catch (Exception e)
			{
				LOGGER.log(Level.SEVERE, "Some exception occurred while fetching allowed match categories ", e);
			}
			return allowedMatchCategories;
		}
		
		/**
		 * Uses the language given by NLPUtil.getQueryLanguage() for accent normalization.
		 */
		public static String preProcessValue(String value)
		{
			 return preProcessValue(value,NLPUtil.getQueryLanguage());
		}
		
		public static String preProcessValue(String value,Language language) 
		{
			String processedValue = null;
			// Null in gives null out; if any step throws, the original value is returned
			// unprocessed, with its original case.
			if (value != null) 
			{
				try
				{
					// Accents are normalized first, and then every character that is not an ASCII
					// letter or digit becomes a space. For example, "Foo-Bar  9" becomes "foo bar 9".
					processedValue = value.toLowerCase();
					processedValue = AccentNormalizerUtil.normalizeAccents(processedValue,language);				
					processedValue = processedValue.replaceAll("[^a-zA-Z\\d]", " ");
					processedValue = processedValue.trim();
					processedValue = processedValue.replaceAll("\\s+", " ");
					return processedValue;
				}
				catch(Exception e) 
				{
					return value;
				}
			}
			return null;
		}
		
		/**
		 * Compares the normalized query and data as token multisets, ignoring order and
		 * punctuation: "Red Apple" and "apple-red" both count {apple=1, red=1} and match, while
		 * "red red apple" against "red apple" does not. A null argument makes split throw, which
		 * is logged and reported as no match.
		 */
		public static boolean isOrgDataMatchesUserTokens(String query,String targetData) 
		{
			try 
			{
				query = preProcessValue(query); 
				targetData = preProcessValue(targetData ); 
				
				// After preprocessing only single spaces separate tokens, so this split yields the
				// words themselves.
				String[] userTokensArr = query.split("[^a-zA-Z\\d]");
				String[] targetDataTokensArr = targetData.split("[^a-zA-Z\\d]");
				
				Map<String,Integer> userTokensCount = countTokens(userTokensArr);
				Map<String,Integer> targetDataTokensCount = countTokens(targetDataTokensArr);
				
				return userTokensCount.equals(targetDataTokensCount);
			} 
			catch (Exception e)
			{
				LOGGER.log(Level.SEVERE, "Some exception occurred while checking if user queried word matches the original data", e);
				return Boolean.FALSE;
			}
		}
		
		/**
		 * Counts each distinct token, so two equal maps mean the same tokens with the same
		 * multiplicities.
		 */
		public static Map<String, Integer> countTokens(String[] tokens) { 
	        Map<String, Integer> count = new HashMap<>(); 
	        
	        for (String token : tokens) { 
	            count.put(token, count.getOrDefault(token, 0) + 1); 
	        } 
	        return count; 
	    } 

		/**
		 * Folds a split category into its base, e.g. DATA_SYNONYM_SPLIT_STEMMED to
		 * DATA_SYNONYM_STEMMED; any other category, including null, is returned as is.
		 */
		private static DBDataMatchCategory getUpdatedMatchCategory(DBDataMatchCategory dbDataMatchCategory) 
		{		
			return DATASPLITMATCHCATEGORY_VS_DATAMATCHCATEGORY_MAP.getOrDefault(dbDataMatchCategory,dbDataMatchCategory);
		}
}
