/*
 * Groups DB data matches by ID holder and match category, and ranks those matches.
 * updateDataOccurencesMap fills a map owned by the caller, keyed by ID holder and then by
 * DBDataMatchCategory. It adds a word position to an existing entry, or stores a new MatchDetails
 * backed by a DBDataLeaf through the two private helpers. The two rank methods turn a MatchDetails
 * into a sub stage and a DBDataMatchRank, one for direct matches and one for partial matches.
 * convertToStemmedMatchCategory rewrites each DBDataLeaf's category to its stemmed form in place
 * and keeps only leaves that have one.
 */
package com.zoho.nlp.matchfinder.dbdata;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.matchfinder.MatchCategory;
import com.zoho.nlp.matchfinder.MatchDetails;
import com.zoho.nlp.matchfinder.MatchType;
import com.zoho.nlp.matchfinder.idholder.dbdata.AbstractDBDataIDHolder;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBDataUtil {
	private static final Logger LOGGER  = Logger.getLogger(DBDataUtil.class.getName());

	/**
	 * Merges one batch of matches found at word position wordPos into dataIDOccurencesMap, which
	 * the caller owns and which keeps its state across calls. A null array leaves the map
	 * unchanged, and a null allowedClusters turns off cluster filtering. wordPos is narrowed to a
	 * byte when stored, so only values from -128 to 127 keep their value.
	 */
	public static void updateDataOccurencesMap(MatchDetails[] matchDetails, Set<Long> allowedClusters, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> dataIDOccurencesMap,int wordPos) {
		if(matchDetails!=null) {
			for(MatchDetails parentMatchDetails : matchDetails) {
				byte currMatchCategory = parentMatchDetails.getMatchCategory();
				// Every match ID must be an AbstractDBDataIDHolder, or this cast throws
				// ClassCastException.
				AbstractDBDataIDHolder idHolder = (AbstractDBDataIDHolder) parentMatchDetails.getID();
				if(allowedClusters!=null && !allowedClusters.contains(idHolder.getClusterID())) {
					continue;
				}
				// The inner map is keyed by this converted DBDataMatchCategory, not by the raw
				// byte, so this lookup and the helpers' puts must use the same conversion.
				DBDataMatchCategory dbDataMatchCategory = DBDataMatchUtil.getDBDataMatchCategory(currMatchCategory);
				if(dataIDOccurencesMap.containsKey(idHolder)){//Already holder info is there.. just need to update the wordpos
					Map<MatchCategory, MatchDetails> prevMetaTypeVSMetaInfoMap = dataIDOccurencesMap.get(idHolder);
					MatchDetails prevMatchDetails = prevMetaTypeVSMetaInfoMap.get(dbDataMatchCategory);
					if(prevMatchDetails!=null){//Already similar metatype leaf is present.. just add the new word pos
						// Two matches for the same holder and category found at word positions 2
						// and 5 thus end up in one MatchDetails that holds both positions.
						prevMatchDetails.addWordPos(parentMatchDetails.getTargetTokenPos(), (byte)wordPos);
					}else{//New match type bucket.. need to add the newly found match and one next word pos
						putIDHolderOccurenceMap(parentMatchDetails, wordPos, prevMetaTypeVSMetaInfoMap);
					}
				}else{//New idholder needs to be added.. need to add the newly found match and one next word pos
					updateIDHolderOccurenceMap(parentMatchDetails, wordPos, idHolder, dataIDOccurencesMap);
				}
			}
		}
	}

	/**
	 * Adds a new category bucket to the map of a holder that already exists. It copies the parent
	 * match into a new DBDataLeaf and MatchDetails with the parent's query category, seeds it with
	 * the target token position and the word position, and keys it by the converted category.
	 */
	private static void putIDHolderOccurenceMap(MatchDetails parentMatchDetails, int wordPos, Map<MatchCategory, MatchDetails> prevMetaTypeVSMetaInfoMap) {
		Leaf tempMatchInfo = new DBDataLeaf(parentMatchDetails.getID(), parentMatchDetails.getActualTokensCount(), parentMatchDetails.getTargetTokenPos(), parentMatchDetails.getMatchCategory(),parentMatchDetails.getDictTypes());
		MatchDetails matchDetails = new MatchDetails(tempMatchInfo, parentMatchDetails.getQueryCategory());
		matchDetails.addWordPos(parentMatchDetails.getTargetTokenPos(), (byte)wordPos);
		DBDataMatchCategory dbMetaMatchCategory= DBDataMatchUtil.getDBDataMatchCategory(parentMatchDetails.getMatchCategory());
		prevMetaTypeVSMetaInfoMap.put(dbMetaMatchCategory, matchDetails);
	}

	/**
	 * Makes the same copy as putIDHolderOccurenceMap, but also creates the holder's inner HashMap
	 * and registers it in the outer map under idHolder.
	 */
	private static void updateIDHolderOccurenceMap(MatchDetails parentMatchDetails, int wordPos, AbstractIDHolder idHolder, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> idHolderOccurenceMap) {
		Leaf tempMatchInfo = new DBDataLeaf(parentMatchDetails.getID(), parentMatchDetails.getActualTokensCount(), parentMatchDetails.getTargetTokenPos(), parentMatchDetails.getMatchCategory(),parentMatchDetails.getDictTypes());
		MatchDetails matchDetails = new MatchDetails(tempMatchInfo, parentMatchDetails.getQueryCategory());
		matchDetails.addWordPos(parentMatchDetails.getTargetTokenPos(), (byte)wordPos);		
		Map<MatchCategory, MatchDetails> metaTypeVSMatchInfo = new HashMap<MatchCategory, MatchDetails>();
		DBDataMatchCategory dbMetaMatchCategory= DBDataMatchUtil.getDBDataMatchCategory(parentMatchDetails.getMatchCategory());
		metaTypeVSMatchInfo.put(dbMetaMatchCategory, matchDetails);
		idHolderOccurenceMap.put(idHolder, metaTypeVSMatchInfo);
	}


	/**
	 * Picks a base probability by match category and passes it with entitiesCount to
	 * TreeUtil.getAggProb for the score, then pairs the chosen sub stage with a DBDataMatchRank. A
	 * leaf that is not a DBDataLeaf yields a pair of two nulls. A DBDataLeaf whose category falls
	 * outside the listed cases yields null itself, so callers must handle both results.
	 */
	public static Pair<DBDataMatchSubStage,DBDataMatchRank> getDirectlyMatchedDataStageRank(MatchDetails matchDetails,int entitiesCount) {
		Leaf trieLeaf = matchDetails.getTrieLeaf();
		DBDataMatchSubStage dbDataMatchStage = null;
		DBDataMatchRank dbDataMatchRank = null;
		double tempScore = 0.0;
		Double parentProb = 0.0;
		if(trieLeaf instanceof DBDataLeaf) {
			byte matchCategoryByteValue = trieLeaf.getMatchCategory();
			DBDataMatchCategory dbDataMatchCategory = DBDataMatchUtil.getDBDataMatchCategory(matchCategoryByteValue);
			// Holds the result of TreeUtil.isOrdered; each branch below uses the _UNORDERED
			// probability only when it is false.
			Boolean unordered = TreeUtil.isOrdered(matchDetails.getOrgMetaTokenPosList());
			switch (dbDataMatchCategory) {
			
			case DATA:case DATA_SPLIT:
				parentProb = DBDataConstants.DATA_PROBABILITY_DIRECT_DATA;
				if(!unordered) {
					parentProb = DBDataConstants.DATA_PROBABILITY_DIRECT_DATA_UNORDERED;
				}
				tempScore = TreeUtil.getAggProb(matchDetails,parentProb,entitiesCount,null);
				dbDataMatchStage = DBDataMatchSubStage.DATA_ACTUAL_DIRECT;
				dbDataMatchRank = new DBDataMatchRank(DBDataMatchStage.DATA_ACTUAL_DIRECT, tempScore);
				break;
			case DATA_STEMMED:case DATA_SPLIT_STEMMED:
				parentProb = DBDataConstants.DATA_PROBABILITY_STEMMED_DATA;
				if(!unordered) {
					parentProb = DBDataConstants.DATA_PROBABILITY_STEMMED_DATA_UNORDERED;
				}
				tempScore = TreeUtil.getAggProb(matchDetails,parentProb,entitiesCount,null);
				dbDataMatchStage = DBDataMatchSubStage.DATA_ACTUAL_STEMMED;
				dbDataMatchRank = new DBDataMatchRank(DBDataMatchStage.DATA_ACTUAL_STEMMED, tempScore);
				break;
			// Synonym matches report the DATA_SYNONYM_DIRECT sub stage while the rank uses the
			// DATA_ACTUAL_DIRECT stage, so only the base probability sets them apart in the score.
			case DATA_SYNONYM:case DATA_SYNONYM_SPLIT:
				parentProb = DBDataConstants.DATA_PROBABILITY_SYNONYM_DATA;
				if(!unordered) {
					parentProb = DBDataConstants.DATA_PROBABILITY_SYNONYM_DATA_UNORDERED;
				}
				tempScore = TreeUtil.getAggProb(matchDetails,parentProb,entitiesCount,null);
				dbDataMatchStage = DBDataMatchSubStage.DATA_SYNONYM_DIRECT;
				dbDataMatchRank = new DBDataMatchRank(DBDataMatchStage.DATA_ACTUAL_DIRECT, tempScore);
				break;
			// Stemmed synonym matches share both the sub stage and the rank stage with plain
			// stemmed matches and differ only in their base probability.
			case DATA_SYNONYM_STEMMED:case DATA_SYNONYM_SPLIT_STEMMED:
				parentProb = DBDataConstants.DATA_PROBABILITY_SYNONYM_STEMMED_DATA;
				if(!unordered) {
					parentProb = DBDataConstants.DATA_PROBABILITY_SYNONYM_STEMMED_DATA_UNORDERED;
				}
				tempScore = TreeUtil.getAggProb(matchDetails,parentProb,entitiesCount,null);
				dbDataMatchStage = DBDataMatchSubStage.DATA_ACTUAL_STEMMED;
				dbDataMatchRank = new DBDataMatchRank(DBDataMatchStage.DATA_ACTUAL_STEMMED, tempScore);
				break;
			// Fuzzy categories use a single probability whatever the token order.
			case DATA_FUZZY:case DATA_SPLIT_FUZZY:case DATA_SYNONYM_FUZZY:case DATA_SYNONYM_SPLIT_FUZZY:
				parentProb = DBDataConstants.DATA_PROBABILITY_FUZZY_DATA;
				tempScore = TreeUtil.getAggProb(matchDetails,parentProb,entitiesCount,null);
				dbDataMatchStage = DBDataMatchSubStage.DATA_FUZZY;
				dbDataMatchRank = new DBDataMatchRank(DBDataMatchStage.DATA_ACTUAL_FUZZY, tempScore);
				break;
			default:
				return null;
			}
		}
		return new Pair<DBDataMatchSubStage, DBDataMatchRank>(dbDataMatchStage, dbDataMatchRank);
	}

	/**
	 * Scores a partial match from its actual token count, its occurrence count and entitiesCount.
	 * The rank stage is always DATA_ACTUAL_PARTIAL, and only the sub stage depends on the
	 * category.
	 */
	public static Pair<DBDataMatchSubStage,DBDataMatchRank> getPartialMatchedDataStageRank(MatchDetails matchDetails,int entitiesCount) {
		double tempScore = TreeUtil.getPartiallyMatchedRank(matchDetails.getActualTokensCount(), matchDetails.getOccurenceCount(), entitiesCount);
		return new Pair<DBDataMatchSubStage, DBDataMatchRank>(getDBDataMatchSubStageForPartialMatch(matchDetails.getMatchCategory()),new DBDataMatchRank(DBDataMatchStage.DATA_ACTUAL_PARTIAL, tempScore));
	}

	/**
	 * Maps synonym categories to DATA_SYNOYM_PARTIAL and every other category, fuzzy ones
	 * included, to DATA_ACTUAL_PARTIAL. For example, DATA_SYNONYM_STEMMED gives
	 * DATA_SYNOYM_PARTIAL, while DATA_FUZZY falls through the default to DATA_ACTUAL_PARTIAL.
	 */
	private static DBDataMatchSubStage getDBDataMatchSubStageForPartialMatch(byte  metaMatchCategory) {
		try{
			DBDataMatchCategory dbMetaMatchCategory = DBDataMatchUtil.getDBDataMatchCategory(metaMatchCategory);
			switch (dbMetaMatchCategory) {
			case DATA:
				return DBDataMatchSubStage.DATA_ACTUAL_PARTIAL;
			case DATA_SPLIT:
				return DBDataMatchSubStage.DATA_ACTUAL_PARTIAL;
			case DATA_STEMMED:
				return DBDataMatchSubStage.DATA_ACTUAL_PARTIAL; 
			case DATA_SPLIT_STEMMED:
				return DBDataMatchSubStage.DATA_ACTUAL_PARTIAL;
			case DATA_SYNONYM:
				return DBDataMatchSubStage.DATA_SYNOYM_PARTIAL; 
			case DATA_SYNONYM_SPLIT:
				return DBDataMatchSubStage.DATA_SYNOYM_PARTIAL;
			case DATA_SYNONYM_STEMMED:
				return DBDataMatchSubStage.DATA_SYNOYM_PARTIAL; 
			case DATA_SYNONYM_SPLIT_STEMMED:
				return DBDataMatchSubStage.DATA_SYNOYM_PARTIAL; 
			default:
				break;
			}
		}catch(Exception e){
			// Any exception from the conversion is logged, and the method falls back to
			// DATA_ACTUAL_PARTIAL instead of failing.
			LOGGER.log(Level.SEVERE,"Exception occured while finding the DBDataMatchSubStage",e);
		}
		return DBDataMatchSubStage.DATA_ACTUAL_PARTIAL;
	}
	
	/**
	 * Returns a new map with the same keys in the same order. The leaves in it are the input
	 * objects with their category overwritten in place, so the leaves of the input map change too.
	 * A key whose leaves all drop out maps to an empty set.
	 */
	public static Map<MatchType, Set<Leaf>> convertToStemmedMatchCategory(Map<MatchType, Set<Leaf>> matchTypeVSLeaves){
		Map<MatchType, Set<Leaf>> refinedMatchTypeVSLeaves = new LinkedHashMap<MatchType, Set<Leaf>>();

		for(Map.Entry<MatchType, Set<Leaf>> entry : matchTypeVSLeaves.entrySet()){
			MatchType matchType = entry.getKey();
			Set<Leaf> leaves = entry.getValue();
			Set<Leaf> refinedLeaves = new LinkedHashSet<Leaf>();
			for(Leaf leaf : leaves){
				// Null leaves and leaves of other Leaf types are dropped, since only DBDataLeaf
				// categories are converted here.
				if(leaf == null || !(leaf instanceof DBDataLeaf)){
					continue;
				}
				DBDataLeaf trieDBMetaLeaf = (DBDataLeaf)leaf;
				byte matchCategory = trieDBMetaLeaf.getMatchCategory();
				DBDataMatchCategory dbDataMatchCategory = DBDataMatchUtil.getDBDataMatchCategory(matchCategory);
				DBDataMatchCategory refinedDBDataMatchCategory =  DBDataMatchUtil.getStemmedType(dbDataMatchCategory);
				// A category with no stemmed form, where getStemmedType returns null, drops the
				// leaf from the result and leaves its category unchanged.
				if(refinedDBDataMatchCategory != null){
					trieDBMetaLeaf.setMatchCategory(DBDataMatchUtil.getDBDataMatchCategory(refinedDBDataMatchCategory));
					refinedLeaves.add(leaf);
				}
			}
			refinedMatchTypeVSLeaves.put(matchType, refinedLeaves);
		}
		return refinedMatchTypeVSLeaves;
	}

}
