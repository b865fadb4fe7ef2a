/*
 * Looks up each query token in a search tree and records the hits as leaf sets for each token
 * position and query category, then groups the matched positions into runs of adjacent indexes.
 * getIndexWiseMatches is the entry point. It caches tree searches in the thread-local store under
 * the request key plus the token, and it keeps exact hits. Only when a pass finds no exact hit
 * does it fall back to fuzzy matching of starts-with and partial hits. Its index-ordered result
 * feeds getProbablePhraseIndeces, while smaller helpers build index ranges, find the minimum index
 * and test whether positions are consecutive.
 */
package com.zoho.nlp.matchfinder;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeInterface;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AbstractTreeDictionary {

	private static final Logger LOGGER = Logger.getLogger(AbstractTreeDictionary.class.getName());
	
	
	/**
	 * Method gets the matches and returns a set by index positions
	 * 
	 * Sample structure:
	 * {
	 * 	0 => [ACTUAL => {Leaf => 1}, STEMMED => {Leaf => 1}],
	 * 	1 => [ACTUAL => {Leaf => 2}, STEMMED => {Leaf => 3}],
	 * 	2 => [ACTUAL => {Leaf => 3}, STEMMED => {Leaf => 3}]
	 * }
	 * 
	 * The above map contains only the matched indeces set
	 * 
	 * 
	 * Cases:
	 * 1)Exact match
	 * 2)StartsWith
	 * 3)Partial
	 * 4)TypoCorrection on the starts-with and partial matches, only when there is no exact match
	 */
	protected Map<Integer, Map<QueryCategory, Set<Leaf>>> getIndexWiseMatches(String[] queryTokensList, TreeInterface tree, String requestKey, 
			MatchFinderType matchFinderType, DictInterface trieDictImpl, Boolean doStemmedSearch, int maxEdits, DBDetails dbDetails) throws Exception {
	
		// LinkedHashMap keeps insertion order, which here is ascending token index;
		// getProbablePhraseIndeces depends on that order to detect consecutive runs. Positions
		// with no match get no entry, and a null tree yields an empty map.
		Map<Integer, Map<QueryCategory, Set<Leaf>>> indexWiseMatchInfo = new LinkedHashMap<>();
		
		Boolean isSecondaryImplMatch = Boolean.FALSE;
		if (tree != null) {
			for (int i = 0 ; i < queryTokensList.length; i++) {
				
				Map<QueryCategory, Set<Leaf>> queryCategoryVSLeaves = new LinkedHashMap<>();
				
				String lowerCasedToken = queryTokensList[i];
				
 
				String[] multiTokens = new String[0];
				
				// With stemming, two passes run per token: j = 0 searches the token as given
				// (ACTUAL) and j = 1 searches its stemmed form (STEMMED).
				if (doStemmedSearch) {
					String stemmedToken = TreeUtil.getStemmedValue(lowerCasedToken);
					multiTokens = new String[] {lowerCasedToken, stemmedToken};
				} else {
					multiTokens = new String[] {lowerCasedToken};
				}
				
				QueryCategory tempQueryCategory = QueryCategory.ACTUAL;
				// A new set is taken for the STEMMED pass, so each category holds only the leaves
				// found for its own token.
				Set<Leaf> tempLeafSet = new LinkedHashSet<>();
				for (int j = 0; j < multiTokens.length; j++) {
					
					String token = multiTokens[j];
					
					if (j == 1) {
						tempQueryCategory = QueryCategory.STEMMED;
						tempLeafSet = new LinkedHashSet<>();
					}

					
					Map<MatchType, Set<Leaf>> matchTypeVSMetaInfoSet = null;
					try {
						if (requestKey != null) {
							// The cache key is requestKey + "_" + token, so a token repeated
							// within the same request on the same thread reuses the earlier tree
							// search. If the lookup throws, the error is logged and the tree is
							// searched again. Without a request key nothing is cached.
							Object tempMatchTypeVSMetaInfoSet = NLPThreadLocal.getAttribute(requestKey + "_" + token);
							if (tempMatchTypeVSMetaInfoSet != null) {
								matchTypeVSMetaInfoSet = (Map<MatchType, Set<Leaf>>) tempMatchTypeVSMetaInfoSet;
							}
						}
					} catch (Exception e) {
						LOGGER.log(Level.SEVERE, "Exception occurred for getIndexWiseMatches", e);
					}
					
					if (matchTypeVSMetaInfoSet == null) {
						matchTypeVSMetaInfoSet = tree.search(token);
						if (requestKey != null) {
							NLPThreadLocal.setAttribute(requestKey + "_" + token, matchTypeVSMetaInfoSet);
						}
					}
					
					
					if ( matchTypeVSMetaInfoSet.containsKey(MatchType.EXACT)) {
						tempLeafSet.addAll(matchTypeVSMetaInfoSet.get(MatchType.EXACT));
					} 
					
						//Fuzzy match the starts-with and partial matches only when there are no matches so far
						if (tempLeafSet != null && tempLeafSet.isEmpty()) {
							Set<Leaf> probableTypoCandidates = new LinkedHashSet<>();
							if ( matchTypeVSMetaInfoSet.containsKey(MatchType.STARTS_WITH)) {
								probableTypoCandidates.addAll(matchTypeVSMetaInfoSet.get(MatchType.STARTS_WITH));
							}
							if ( matchTypeVSMetaInfoSet.containsKey(MatchType.PARTIAL)) {
								probableTypoCandidates.addAll(matchTypeVSMetaInfoSet.get(MatchType.PARTIAL));
							}
							
							if (probableTypoCandidates.size() > 0) {
								
								Set<Leaf> typoCandidates = new LinkedHashSet<>();
								
								// In the normal flow the matcher is chosen by matchFinderType, and
								// a type not listed leaves typoCandidates empty. Otherwise a
								// generic matcher runs that takes neither the dictionary nor the
								// DB details.
								if(NLPUtil.isNormalFlowForTrieFuzzyMatch()) {
								
									if (matchFinderType == MatchFinderType.DB_META) {
										typoCandidates = TreeUtil.getFuzzyMatchedDBMetaInfo(probableTypoCandidates, token, false, trieDictImpl, maxEdits, dbDetails);
									} else if (matchFinderType == MatchFinderType.DB_DATA && !isSecondaryImplMatch) {
										typoCandidates = TreeUtil.getFuzzyMatchedDBDataInfo(probableTypoCandidates, token, false, trieDictImpl, maxEdits, dbDetails);
									} else if(matchFinderType == MatchFinderType.DATA) {
										typoCandidates = TreeUtil.getFuzzyMatchedDataInfo(probableTypoCandidates, token, false, trieDictImpl, maxEdits, dbDetails);
									}
								} else { 
									
									typoCandidates = TreeUtil.getFuzzyMatchedInfo(probableTypoCandidates, token, false, maxEdits);
									
								}
								
								if (typoCandidates.size() > 0) {
									tempLeafSet.addAll(typoCandidates);
								}
							}
						}
					
					// A category is recorded only when its set is non-empty. Stemmed leaves are
					// then filtered through getStemmedMatchCategory, and the filtered set is
					// stored even if the filter removed every leaf.
					if(tempLeafSet != null && tempLeafSet.size() > 0) {
						if (j == 1) {
							tempLeafSet = getStemmedMatchCategory(tempLeafSet, trieDictImpl);
						}
						queryCategoryVSLeaves.put(tempQueryCategory, tempLeafSet);
					}
					
				}
				
				// An index enters the result only when at least one category produced leaves for
				// it.
				if(queryCategoryVSLeaves != null && queryCategoryVSLeaves.size() > 0) {
					indexWiseMatchInfo.put(i, queryCategoryVSLeaves);
				}
			}
		}
		
		return indexWiseMatchInfo;
	}

	
	// Filter to check if query category is valid with the current extractor stage 
	private Set<Leaf> getStemmedMatchCategory(Set<Leaf> leaves, DictInterface trieDictImpl) {
		
		Set<Leaf> refinedLeaves = new LinkedHashSet<>();
		
		for (Leaf leaf: leaves) {
			byte actualMatchCategory = leaf.getMatchCategory();
			byte refinedMatchCategory = trieDictImpl.getStemmedMatchCategory(actualMatchCategory);
			
			if(refinedMatchCategory >= 0) {
				refinedLeaves.add(leaf);
			}
		}
		
		return refinedLeaves;
	}
	
	
	/**
	 * For each leaf's ID holder, records the target token positions reached through the given
	 * token, creating the inner map and set the first time they are needed. LinkedHashSet keeps
	 * the positions in first-seen order and drops duplicates. This is the map shape that
	 * getRefinedMetaIndeces in AbstractMisc reads.
	 */
	private void updateIDHolderVSTokenPositions( String token, Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions, Leaf[] trieLeafArr) {
		
		for(Leaf trieLeaf : trieLeafArr) {
			
			Byte targetTokenPos = trieLeaf.getTargetTokenPos();
			AbstractIDHolder abstractIDHolder = trieLeaf.getID();
			
			if(idHolderVSTokenPositions.containsKey(abstractIDHolder)) {
				Map<String, LinkedHashSet<Byte>> tokenVSIndeces = idHolderVSTokenPositions.get(abstractIDHolder);
				if(!tokenVSIndeces.containsKey(token)) {
					LinkedHashSet<Byte> tempIndeces = new LinkedHashSet<Byte>();
					tempIndeces.add(targetTokenPos);
					tokenVSIndeces.put(token, tempIndeces);
				} else {
					tokenVSIndeces.get(token).add(targetTokenPos);
				}
			} else {
				Map<String, LinkedHashSet<Byte>> tokenVSIndeces = new HashMap<String, LinkedHashSet<Byte>>();
				LinkedHashSet<Byte> tempIndeces = new LinkedHashSet<Byte>();
				tempIndeces.add(targetTokenPos);
				tokenVSIndeces.put(token, tempIndeces);
				idHolderVSTokenPositions.put(abstractIDHolder, tokenVSIndeces);
			}
		}
	}
	
	
	/**
	 * Groups the matched token indeces into runs of consecutive indeces,
	 * e.g. matched indeces 0, 1, 3, 4, 5, 7 give [[0, 1], [3, 4, 5], [7]]
	 */
	protected Integer[][] getProbablePhraseIndeces(Map<Integer, Map<QueryCategory, Set<Leaf>>> indexWiseMatchInfo) {
		
		
		// For keys 0, 1, 3 and 4, the run [0, 1] closes when 3 arrives because 3 != 1 + 1, and [3,
		// 4] closes when phraseCounter reaches totalPhrases = 4. An empty map gives an empty
		// array.
		Iterator iterator = indexWiseMatchInfo.entrySet().iterator();
		
		int totalPhrases = indexWiseMatchInfo.size();
		
		
		Integer startPhraseIndex = -1;
		Integer endPhraseIndex = -1;
		
		Integer prevIndex = -1;
		
		List<Integer[]> phraseIndeces = new ArrayList<Integer[]>();
		
		
		//the number of phrases which are processed
		int phraseCounter = 0;
		
		while(iterator.hasNext()){
			phraseCounter++;
			
			Map.Entry<Integer, Map<QueryCategory, Set<Leaf>>> entry = (Map.Entry<Integer, Map<QueryCategory, Set<Leaf>>>) iterator.next();
			
			Integer index = entry.getKey();
			
			if(startPhraseIndex == -1) {
				startPhraseIndex = index;
				endPhraseIndex = index;
			} else {
				 // prevIndex + 1 is an int, so this comparison unboxes index and compares values
				 // rather than Integer references.
				 if(index == prevIndex+1) {
					 endPhraseIndex = index;
				 } else {
					 //Last end phrase index reached
					 Integer[] tempPhraseIndeces = getPhraseIndeces(startPhraseIndex, endPhraseIndex);
					 if(tempPhraseIndeces.length > 0) {
						 phraseIndeces.add(tempPhraseIndeces);
					 }
					 startPhraseIndex = index;
					 endPhraseIndex = index;
				 } 
			}
			prevIndex = index;
			
			if(totalPhrases == phraseCounter) {
				//last phrase
				Integer[] tempPhraseIndeces = getPhraseIndeces(startPhraseIndex, endPhraseIndex);
				 if(tempPhraseIndeces.length > 0) {
					 phraseIndeces.add(tempPhraseIndeces);
				 }
			}
			
		}
		
		return phraseIndeces.toArray(new Integer[phraseIndeces.size()][]);
	}
	
	/**
	 * Returns every integer from startIndex to endIndex inclusive, so 3 and 5 give [3, 4, 5]. If
	 * only endIndex is -1, just startIndex is returned; a startIndex of -1 gives an empty array,
	 * which the callers skip.
	 */
	protected Integer[] getPhraseIndeces(Integer startIndex, Integer endIndex) {
		
		List<Integer> indeces = new ArrayList<Integer>();
		
		if(startIndex != -1 && endIndex != -1) {
			for(int i=startIndex; i<=endIndex; i++) {
				indeces.add(i);
			}
		} else if (startIndex != -1) {
			indeces.add(startIndex);
		}
		
		return indeces.toArray(new Integer[indeces.size()]);
	}
	
	/**
	 * Returns null for an empty array. It also returns null when every element equals
	 * Integer.MAX_VALUE, because that value doubles as the not-found marker.
	 */
	protected Integer getMinIndex(Integer[] indeces) {
		
		Integer minValue = Integer.MAX_VALUE;
		
		for(int i=0; i < indeces.length; i++) {
			if(indeces[i] < minValue) {
				minValue = indeces[i];
			}
		}
		
		if(minValue.equals(Integer.MAX_VALUE)) {
			return null;
		}
		
		return minValue;
	}
	
	/**
	 * Checks if the user token positions form a consecutive run of indeces
	 */
	protected Boolean allTokensPresentAdjacentToEach(ArrayList<Byte> userTokenPostList) {
		
		
		// The TreeSet sorts the positions and removes duplicates, so 3, 2, 3, 4 becomes [2, 3, 4]
		// and counts as adjacent. An empty list leaves zero elements, skips the loop and returns
		// true.
		Set<Integer> indeces = new TreeSet<>();
		
		for(Byte index : userTokenPostList) {
			indeces.add((int) index);
		}
		
        if(indeces.size() == 1) {
        	return true;
        }
		
		List<Integer> indecesList = new ArrayList<>(indeces);
		
		
		for(int i=0;i<indecesList.size()-1;i++) {
			
			int firstValue = indecesList.get(i);
			int secondValue = indecesList.get(i+1);
			
			if(firstValue+1 != secondValue) {
				return false;
			}
			
			
		}
	
		
		return true;
		
	}

}
