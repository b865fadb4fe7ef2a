package com.zoho.nlp.matchfinder.data;

import com.zoho.nlp.matchfinder.MatchCategory;
import com.zoho.nlp.matchfinder.MatchDetails;
import com.zoho.nlp.matchfinder.MatchType;
import com.zoho.nlp.matchfinder.QueryCategory;
import com.zoho.nlp.matchfinder.idholder.data.DataIDHolder;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Static helpers that turn trie search results into the per-ID-holder, per-match-category
 * MatchDetails maps.
 */
public class TreeDataUtil {
	
	/**
	 * This API is used to update the trie data in the given dataIDVSOccurrencesMap
	 * 
	 * @param currPreProcessedEntityTokens - This holds the column Name Or Data tokens of user query.
	 * @param dataIDVSOccurrencesMap - The ID holder vs match details map to be updated.
	 * @param doOnlyExactMatch - If the value is "true", only the ID holders found for the token
	 * with the fewest trie leaves are kept for all tokens.
	 * If the value is "false", all exact trie matches are kept.
	 * @param entityTrie - The trie searched for each token.
	 * @param idHolderVSTokenPositions - ID holder vs token vs target token positions, updated while searching.
	 */
	public static void updateMetaMatches(
												String[] 								currPreProcessedEntityTokens, 
												Map<AbstractIDHolder,
													Map<MatchCategory, 
														MatchDetails
														>
													> 		dataIDVSOccurrencesMap, 
												Boolean 								doOnlyExactMatch, 
												TreeInterface 							entityTrie,
												Map<AbstractIDHolder,
													Map<String,
														LinkedHashSet<
														Byte>>> 
												idHolderVSTokenPositions			
										   ) 
	{
		// Token index to its deduplicated leaves, filled for every token before any filtering is
		// done.
		Map<Integer, Set<Leaf>> indexVSTrieLeaves = new HashMap<Integer, Set<Leaf>>();
		// TreeMap so that iteration visits the smallest leaf counts first; the exact-match filter
		// depends on that order.
		Map<Integer, Set<Integer>> trieLeavesCountVSIndeces = new TreeMap<Integer, Set<Integer>>();
		for(int i=0;i<currPreProcessedEntityTokens.length;i++) {
			String tempCurrPreProcessedEntityToken = currPreProcessedEntityTokens[i];
			Long nanoStartTime = System.nanoTime();
			Set<Leaf> preProcessedEntityMetaInfoSet = new LinkedHashSet<Leaf>(); 
			Map<MatchType, Set<Leaf>> matchTypeVSMetaInfoSetForOrgToken;
			
            Long startSearchTime = System.currentTimeMillis();
			// Only EXACT results are used below; any other match types returned by the search are
			// dropped.
			matchTypeVSMetaInfoSetForOrgToken = entityTrie.search			
				 (
						 tempCurrPreProcessedEntityToken, true
				 );
			Long endSearchTime = System.currentTimeMillis();
			Long searchTime = (endSearchTime - startSearchTime);
			
			if(matchTypeVSMetaInfoSetForOrgToken.containsKey(MatchType.EXACT)) {
				preProcessedEntityMetaInfoSet.addAll(matchTypeVSMetaInfoSetForOrgToken.get(MatchType.EXACT));
			}
			// Also records every leaf's target position in idHolderVSTokenPositions, including the
			// duplicates this call drops.
			Set<Leaf> uniqueTrieLeaves = getDeDuplicatedLeaves
													(											
														tempCurrPreProcessedEntityToken,
														preProcessedEntityMetaInfoSet, 
														idHolderVSTokenPositions					
													);
			int trieLeavesCount = uniqueTrieLeaves.size();
			// Indices with equal leaf counts share one LinkedHashSet, so ties keep query order.
			if(trieLeavesCountVSIndeces.containsKey(trieLeavesCount)) {
				((trieLeavesCountVSIndeces.get(trieLeavesCount))).add(i);
			}
			else {
				Set<Integer> tempIndecesSet = new LinkedHashSet<Integer>();
				tempIndecesSet.add(i);
				trieLeavesCountVSIndeces.put(trieLeavesCount, tempIndecesSet);
			}
			indexVSTrieLeaves.put(i, uniqueTrieLeaves);
		}
		// Exact-only mode: the ID holders of the first token with the fewest leaves become the
		// allowed set, and every other token keeps only leaves of those holders. Example: counts
		// {2:[1], 5:[0]} seed from token 1, then filter token 0.
		if(doOnlyExactMatch) {
			Iterator iterator = trieLeavesCountVSIndeces.entrySet().iterator();
			Set<DataIDHolder> allowedIDHolders = new HashSet<DataIDHolder>(); 
			Map<Integer, Leaf[]> indexVSLeaves = new TreeMap<Integer, Leaf[]>();
			// Becomes false after the seed token, so later tokens are restricted rather than used
			// to reseed.
			Boolean switchStatus = true;
			while(iterator.hasNext()) {
				Map.Entry<Integer, Set<Integer>> entry = (Map.Entry)iterator.next();
				Set<Integer> indeces = entry.getValue();
				for(Integer index : indeces) {
					Set<Leaf> trieLeaves = indexVSTrieLeaves.get(index);
					if(switchStatus) {
						allowedIDHolders = getDeDuplicatedIDHolders(trieLeaves);
						// The seed token keeps all its leaves; filtering it against its own
						// holders would change nothing.
						indexVSLeaves.put(index, (trieLeaves.toArray(new Leaf[trieLeaves.size()])));
						switchStatus = false;
						continue;
					}
					Leaf[] leaves = getRestrictedLeaves(allowedIDHolders, trieLeaves);
					indexVSLeaves.put(index, leaves);
				}
			}
			// indexVSLeaves is a TreeMap, so occurrences are recorded in token order, not in
			// leaf-count order.
			iterator = indexVSLeaves.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<Integer, Leaf[]> entry = (Map.Entry)iterator.next();
				Integer index = entry.getKey();
				Leaf[] leaves = entry.getValue();
				// The allowed set is passed again, so a leaf is filtered a second time here; the
				// result is the same for leaves already restricted.
				updateColumnTableOccurencesMap
												(
													leaves, QueryCategory.ACTUAL, 
													dataIDVSOccurrencesMap, 
													index, allowedIDHolders
												);
			}
		}
		else {
			// Non-exact mode records every token's leaves with no holder filter; the order is that
			// of the HashMap.
			Iterator iterator = indexVSTrieLeaves.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<Integer, Set<Leaf>> entry = (Map.Entry)iterator.next();
				Integer index = entry.getKey();
				Set<Leaf> trieLeaves = entry.getValue();
				updateColumnTableOccurencesMap(
												(trieLeaves.toArray(new Leaf[trieLeaves.size()])),
												QueryCategory.ACTUAL, 
												dataIDVSOccurrencesMap, 
												index, null
											  );
			}
		}
	}

	/**
	 * Keeps only leaves whose ID holder is in the allowed set; returns an empty array when none
	 * match.
	 */
	private static Leaf[] getRestrictedLeaves(Set<DataIDHolder> allowedIDHolders, Set<Leaf> trieLeaves) 
	{
		List<Leaf> restrictedLeaves = new ArrayList<Leaf>();
		for(Leaf leaf : trieLeaves) {
			// Assumes every leaf ID is a DataIDHolder; any other ID type throws
			// ClassCastException.
			DataIDHolder idHolder = (DataIDHolder)leaf.getID();
			if(allowedIDHolders.contains(idHolder)) {
				restrictedLeaves.add(leaf);
			}
		}
		return (restrictedLeaves.toArray(new Leaf[restrictedLeaves.size()]));
	}

	private static Set<DataIDHolder> getDeDuplicatedIDHolders(Set<Leaf> trieLeaves) 
	{
		Set<DataIDHolder> dataIDHolderSet = new HashSet<DataIDHolder>();
		for(Leaf trieLeaf : trieLeaves) {
			dataIDHolderSet.add((DataIDHolder)trieLeaf.getID());
		}
		return (dataIDHolderSet);
	}

	/**
	 * Returns at most one leaf per ID holder, the first one in iteration order, and updates holder
	 * to token to target-position sets for every leaf.
	 */
	private static Set<Leaf> getDeDuplicatedLeaves(
														String token, 
														Set<Leaf> trieLeaves,
														Map<AbstractIDHolder,
															Map<String,
																LinkedHashSet<
																Byte>>> 
														idHolderVSTokenPositions
												   ) 
	{
		Set<DataIDHolder> uniqueDataIDHolders = new HashSet<DataIDHolder>();
		Set<Leaf> deDuplicatedTrieLeaves = new LinkedHashSet<Leaf>();
		for(Leaf trieLeaf : trieLeaves) {
			DataIDHolder dataIDHolder = (DataIDHolder)trieLeaf.getID();
			// Positions gather across calls, so one holder collects positions for several tokens
			// and several positions per token.
			if(idHolderVSTokenPositions.containsKey(dataIDHolder)) {
				Map<String, LinkedHashSet<Byte>> tokenVSIndeces = idHolderVSTokenPositions.get(dataIDHolder);
				if(!(tokenVSIndeces.containsKey(token))) {
					LinkedHashSet<Byte> tempIndeces = new LinkedHashSet<Byte>();
					tempIndeces.add(trieLeaf.getTargetTokenPos());
					tokenVSIndeces.put(token, tempIndeces);
				}
				else {
					tokenVSIndeces.get(token).add(trieLeaf.getTargetTokenPos());
				}
			}
			else {
				Map<String, LinkedHashSet<Byte>> tempTokenVsIndecesSet = new HashMap<String, LinkedHashSet<Byte>>();
				LinkedHashSet<Byte> tempIndeces = new LinkedHashSet<Byte>();
				tempIndeces.add(trieLeaf.getTargetTokenPos());
				tempTokenVsIndecesSet.put(token, tempIndeces);
				idHolderVSTokenPositions.put(dataIDHolder, tempTokenVsIndecesSet);
			}
			// Deduplication applies within this token only; the same holder may appear again for
			// other tokens.
			if(!uniqueDataIDHolders.contains(dataIDHolder)) {
				deDuplicatedTrieLeaves.add(trieLeaf);
				uniqueDataIDHolders.add(dataIDHolder);
			}
		}
		return (deDuplicatedTrieLeaves);
	}
	
	/**
	 * This API is used to add a new match category map for the given ID holder, built from the ParentTrieLeaf.
	 * 
	 * @param parentTrieLeaf - This is actually the ParentTrieLeaf.
	 * @param orgTokenPos - This is actually the position of the token.
	 * @param prevDataInfoVsOccurrencesMap - The ID holder vs match details map to be updated.
	 */
	private static void updateIDHolderOccurenceMap(
														Leaf parentTrieLeaf,
														QueryCategory queryCategory,
														int    orgTokenPos,
														AbstractIDHolder abstractIDHolder,
														Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> 
														prevDataInfoVsOccurrencesMap
									   ) 
	{
		// Copies the leaf into a new DataLeaf so the stored MatchDetails does not share the trie's
		// leaf object.
		Leaf trieLeaf = new DataLeaf(
										parentTrieLeaf.getID(),
										parentTrieLeaf.getActualTokensCount(), 
										parentTrieLeaf.getTargetTokenPos(), 
										parentTrieLeaf.getMatchCategory(),
										parentTrieLeaf.getDictTypes()
									);		 
		MatchDetails matchDetails = new MatchDetails(trieLeaf, queryCategory);
		// Narrowing cast: token positions above 127 wrap to negative byte values.
		matchDetails.addWordPos(parentTrieLeaf.getTargetTokenPos(), (byte)orgTokenPos);
		Map<MatchCategory, MatchDetails> metaTypeVSMatchInfo = new HashMap<MatchCategory, MatchDetails>();
		byte matchCategoryValue = parentTrieLeaf.getMatchCategory();
		MatchCategory currMatchCategory =  DataMatchUtil.getDataMatchCategory(matchCategoryValue);
		metaTypeVSMatchInfo.put(currMatchCategory, matchDetails);
		// Replaces any existing map for this holder, so call it only when the holder is absent.
		prevDataInfoVsOccurrencesMap.put(abstractIDHolder, metaTypeVSMatchInfo);
	}	
	
	
	/**
	 * This API is used to put the match details built from the ParentTrieLeaf into the match category map passed to it.
	 * 
	 * @param parentTrieLeaf - This is actually the ParentTrieLeaf.
	 * @param orgTokenPos - This is actually the position of the token.
	 * @param prevMatchTypeVSMatchDetailsMap - The match category vs match details map of the ID holder.
	 */
	private static void putIDHolderOccurenceMap(
													Leaf parentTrieLeaf,
													QueryCategory queryCategory,
													int    orgTokenPos,
													Map<MatchCategory, MatchDetails> 
													prevMatchTypeVSMatchDetailsMap
										 	   ) 
	{
		Leaf trieLeaf = new DataLeaf(
										parentTrieLeaf.getID(),
										parentTrieLeaf.getActualTokensCount(), 
										parentTrieLeaf.getTargetTokenPos(), 
										parentTrieLeaf.getMatchCategory(),
										parentTrieLeaf.getDictTypes()
									);		 
		MatchDetails matchDetails = new MatchDetails(trieLeaf, queryCategory);
		matchDetails.addWordPos(parentTrieLeaf.getTargetTokenPos(), (byte)orgTokenPos);
		byte matchCategoryValue = parentTrieLeaf.getMatchCategory();
		MatchCategory currMatchCategory =  DataMatchUtil.getDataMatchCategory(matchCategoryValue);
		// Overwrites any entry for this category, so callers use it only when the category is
		// missing.
		prevMatchTypeVSMatchDetailsMap.put(currMatchCategory, matchDetails);
	}
	
	/**
	 * This API is used to update the ID holder vs match details map with the given trie leaves.
	 * 
	 * @param parentTrieLeaves - The trie leaves matched for the token.
	 * @param wordPos - This is actually the position of the token.
	 * @param dataMatchCategoryVSMatchDetailsMap - The ID holder vs match details map to be updated.
	 * @param allowedIDHolders - If not null, only leaves of these ID holders are considered.
	 */
	public static void updateColumnTableOccurencesMap(
														Leaf[] parentTrieLeaves,
														QueryCategory queryCategory,
														Map<AbstractIDHolder,
															Map<MatchCategory, 
																MatchDetails>
															> 
														dataMatchCategoryVSMatchDetailsMap, 
														int    wordPos,
														Set<DataIDHolder> allowedIDHolders 
													  ) 
	{
		// A null array or null leaves are skipped without error.
		if(parentTrieLeaves==null) { 
			return; 
		}
		for(Leaf parentTrieLeaf : parentTrieLeaves) {
			if(parentTrieLeaf==null) {
				continue;
			}
			byte matchCategoryValue = parentTrieLeaf.getMatchCategory();
			MatchCategory currMatchCategory =  DataMatchUtil.getDataMatchCategory(matchCategoryValue);
			AbstractIDHolder idHolder = parentTrieLeaf.getID();
			// A null allowed set means no restriction; otherwise each ID is cast to DataIDHolder.
			if((allowedIDHolders==null) || allowedIDHolders.contains((DataIDHolder)idHolder)) {
				if(dataMatchCategoryVSMatchDetailsMap.containsKey(idHolder)) {
					Map<MatchCategory, MatchDetails> prevMetaTypeVSMetaInfoMap = dataMatchCategoryVSMatchDetailsMap.get(idHolder);
					MatchDetails prevMatchDetails = prevMetaTypeVSMetaInfoMap.get(currMatchCategory);
					// A known holder and category adds a word position; a known holder with a new
					// category adds an entry; an unknown holder gets a new map.
					if(prevMatchDetails!=null) {
						prevMatchDetails.addWordPos(parentTrieLeaf.getTargetTokenPos(), (byte)wordPos);
					}
					else {
						putIDHolderOccurenceMap(
													parentTrieLeaf, 
													queryCategory, 
													wordPos, 
													prevMetaTypeVSMetaInfoMap
											   );
					}
				}
				else {
					updateIDHolderOccurenceMap(
												parentTrieLeaf, 
												queryCategory,
												wordPos, 
												idHolder, 
												dataMatchCategoryVSMatchDetailsMap 
											  );
				}
			}
		}
	}

	/**
	 * This API is used to copy the parent match details into the ID holder vs match details map.
	 * 
	 * @param parentMatchDetailsArr - The parent match details to be copied.
	 * @param idHolderMatchInfo - The ID holder vs match details map to be updated.
	 * @param wordPos - This is actually the position of the token.
	 */
	public static void updateDataOccurencesMap
										(
											MatchDetails[] 
											parentMatchDetailsArr,
											Map<AbstractIDHolder,
												Map<MatchCategory, 
													MatchDetails
													>
												> 
											idHolderMatchInfo, 
											short wordPos
										){
		
		// Merges previously built MatchDetails into the map, keeping each source's QueryCategory
		// and using the same three-way rule as updateColumnTableOccurencesMap.
		if(parentMatchDetailsArr==null) { 
			return; 
		}
		for(MatchDetails parentMatchDetails : parentMatchDetailsArr) {
			if(parentMatchDetails==null) {
				continue;
			}
			byte matchCategoryValue = parentMatchDetails.getMatchCategory();
			MatchCategory currMatchCategory =  DataMatchUtil.getDataMatchCategory(matchCategoryValue);
			AbstractIDHolder idHolder = parentMatchDetails.getID();
			QueryCategory queryCategory = parentMatchDetails.getQueryCategory();
			if(idHolderMatchInfo.containsKey(idHolder)) {
				Map<MatchCategory, MatchDetails> prevMetaTypeVSMetaInfoMap = idHolderMatchInfo.get(idHolder);
				MatchDetails prevMatchInfo = prevMetaTypeVSMetaInfoMap.get(currMatchCategory);
				if(prevMatchInfo!=null) {
					// The short wordPos is narrowed to a byte, so values beyond the byte range
					// wrap around.
					prevMatchInfo.addWordPos(parentMatchDetails.getTargetTokenPos(), 
							(byte)wordPos);
				}
				else {
					// Builds a new leaf and MatchDetails so that the parent MatchDetails objects
					// are never changed.
					Leaf tempMatchInfo = new DataLeaf(
														parentMatchDetails.getID(),
														parentMatchDetails.getActualTokensCount(), 
														parentMatchDetails.getTargetTokenPos(), 
														parentMatchDetails.getMatchCategory(),
														parentMatchDetails.getDictTypes()
													);
					MatchDetails matchDetails = new MatchDetails(tempMatchInfo, queryCategory);
					matchDetails.addWordPos( 
							parentMatchDetails.getTargetTokenPos(), (byte)wordPos
							                );
					byte tempMatchCategoryValue = parentMatchDetails.getMatchCategory();
					MatchCategory tempCurrMatchCategory =  DataMatchUtil.getDataMatchCategory(tempMatchCategoryValue);
					prevMetaTypeVSMetaInfoMap.put(tempCurrMatchCategory, matchDetails);
				}
			}
			else {
				Leaf tempMatchInfo = new DataLeaf(
													parentMatchDetails.getID(),
													parentMatchDetails.getActualTokensCount(), 
													parentMatchDetails.getTargetTokenPos(), 
													parentMatchDetails.getMatchCategory(),
													parentMatchDetails.getDictTypes()
												 );
				MatchDetails matchDetails = new MatchDetails(tempMatchInfo, queryCategory);
				matchDetails.addWordPos( 
						parentMatchDetails.getTargetTokenPos(), (byte)wordPos
						                );
				Map<MatchCategory, MatchDetails> metaTypeVSMatchInfo = new HashMap<MatchCategory, MatchDetails>();
				byte tempMatchCategoryValue = parentMatchDetails.getMatchCategory();
				MatchCategory tempCurrMatchCategory =  DataMatchUtil.getDataMatchCategory(tempMatchCategoryValue);
				metaTypeVSMatchInfo.put(tempCurrMatchCategory, matchDetails);
				idHolderMatchInfo.put(idHolder, metaTypeVSMatchInfo);
			}
		}
	}

}
