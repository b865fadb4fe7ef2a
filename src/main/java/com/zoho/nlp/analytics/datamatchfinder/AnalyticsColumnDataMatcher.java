/*
 * Finds stored column values that match a user's word or phrase, ranks each match, and keeps only
 * those inside the allowed scope and on columns with permitted operations. Each public lookup
 * optionally preprocesses the word and calls updateIDHolderVSDBDataMatchDetails. That method
 * splits the word into tokens, queries the finder per token (reusing results cached through
 * NLPThreadLocal) and has AnalyticsColumnDataUtil sort the hits into all-token and partial-token
 * spans. updateDBDataMatches turns those spans into ranked DBDataMatch entries, keeping the best
 * per id holder. getRestrictedDBDataMatches then drops ignored or out-of-scope values, and
 * getPermittedDataMatches drops unpermitted columns; exceptions are logged and whatever was
 * collected so far is returned.
 */
package com.zoho.nlp.analytics.datamatchfinder;

import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.QueryType;
import com.zoho.nlp.datamodel.configurations.ConfigurationAPI;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.data.DBDataFactory;
import com.zoho.nlp.datamodel.data.DBDataInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.AbstractMisc;
import com.zoho.nlp.matchfinder.DictInfo;
import com.zoho.nlp.matchfinder.MatchCategory;
import com.zoho.nlp.matchfinder.MatchDetails;
import com.zoho.nlp.matchfinder.MatchFinderUtil;
import com.zoho.nlp.matchfinder.MatchType;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchCategory;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchDetails;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchHolder;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchRank;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchSubStage;
import com.zoho.nlp.matchfinder.dbdata.DBDataMiscImpl;
import com.zoho.nlp.matchfinder.dbdata.DBDataUtil;
import com.zoho.nlp.matchfinder.dbdata.MatchInfo;
import com.zoho.nlp.matchfinder.idholder.dbdata.AnalyticsDBDataIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbdata.DBDataRank;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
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

/**
 * Instances hold no fields; every call builds its own working maps, so the only state that lasts
 * between calls is what updateDataMatches stores through NLPThreadLocal.
 */
public class AnalyticsColumnDataMatcher {
	public static final Logger LOGGER = Logger.getLogger(AnalyticsColumnDataMatcher.class.getName());

	/**
	 * Equality lookup: each token is matched with QueryType.EQUALS. Unlike the starts-with,
	 * ends-with and contains variants, it passes an empty allowed set on as null and records a
	 * trace of the columns that matched directly.
	 */
	public DBDataMatch[] getMatchedData(DBDetails dbDetails, Set<IDHolder> allowedIDHolders, String word, Set<DBDataMatchCategory> dataMatchCategories, ColumnDataAPIInterface dataMatchFinderImpl, Boolean canBePreProcessed, int editDistanceFuzzyMatch) {
		long startTime = System.currentTimeMillis();
		// Starts empty so that a failure inside the try still yields an empty array, which the
		// permission filter below then passes through unchanged.
		DBDataMatch[] dataMatches = new DBDataMatch[0];
		try {
			Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo = new LinkedHashMap<AbstractIDHolder, DBDataMatchDetails>();
			String preProcessedString = word;
			if(canBePreProcessed) {
				preProcessedString = AnalyticsColumnDataUtil.preProcessValue(word);
			}
			// An empty scope set is passed on as null, so the finder call and the scope check in
			// getRestrictedDBDataMatches both receive null rather than an empty set.
			if(allowedIDHolders != null && allowedIDHolders.isEmpty()) {
				allowedIDHolders = null;
			}
			updateIDHolderVSDBDataMatchDetails(preProcessedString, dataMatchFinderImpl, allowedIDHolders, dataMatchCategories, idHolderVSMetaDataInfo, editDistanceFuzzyMatch, dbDetails, QueryType.EQUALS);
			
			// Only the flat array of the holder is used here; the grouping by sub-stage that
			// getRestrictedDBDataMatches also builds is discarded.
			dataMatches = getRestrictedDBDataMatches(idHolderVSMetaDataInfo, allowedIDHolders, dbDetails).getDataMatches();
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while getting the data matches", e);
		}
		// Runs outside the try, so the permission filter is applied whether or not the lookup
		// above failed.
		dataMatches = getPermittedDataMatches(dataMatches, dbDetails);
		long endTime = System.currentTimeMillis();
		try {
			// Collects the distinct column IDs of matches whose final stage is DATA_ACTUAL_DIRECT,
			// only for the trace; a failure here is logged and does not change the returned
			// matches.
			HashSet<Long> matchedColIdsSet = new HashSet<Long>();
			for(DBDataMatch dataMatch : dataMatches) {
				DBDataMatchStage dbDataMatchStage = dataMatch.getDataMatchStage();
				if(dbDataMatchStage.equals(DBDataMatchStage.DATA_ACTUAL_DIRECT)) {
					matchedColIdsSet.add(dataMatch.getIDHolder().getColumnID());
				}
			}
			NLPTracer.timeMethodAction("AnalyticsColumnDataAPI.getDataMatches", new StringTrace("Direct Matches for "+word+" Column Ids: "+matchedColIdsSet.toString()), startTime, endTime, TimeNotation.MILLI_SECOND);
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Some exception while populating tracer content", e);
		}
		return dataMatches;
		}
	
	/**
	 * Keeps a match only when DataModelUtil reports non-null permitted operations for its column,
	 * preserving the input order. If an exception occurs, the matches accepted before it are
	 * returned.
	 */
	private static DBDataMatch[] getPermittedDataMatches(DBDataMatch[] dataMatchArr, DBDetails dBDetails) {
		List<DBDataMatch> permittedDataMatches = new ArrayList<DBDataMatch>();
		try {
			for(DBDataMatch dataMatch : dataMatchArr) {
				IDHolder idHolder = dataMatch.getIDHolder();
				NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(idHolder, Boolean.TRUE, Boolean.TRUE, dBDetails);
				if(nlpColumnWithProp != null) {
					permittedDataMatches.add(dataMatch);
				}
			}
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Error occurred while fetching the permitted data matches", e);
		}
		return permittedDataMatches.toArray(new DBDataMatch[permittedDataMatches.size()]);
	}
	
	/**
	 * Map form of the permission filter: entries whose column has no permitted operations are
	 * dropped, insertion order is kept and the value sets are the caller's own objects, not
	 * copies. A null map gives an empty map, and exceptions reach the caller.
	 */
	protected static Map<IDHolder, Set<String>> getPermittedColumnData(Map<IDHolder, Set<String>> dataVSMetaDataInformation, DBDetails dBDetails) throws Exception{
		Map<IDHolder, Set<String>> idHolderVSPermittedData = new LinkedHashMap<IDHolder, Set<String>>();
		if(dataVSMetaDataInformation != null) {
			Iterator iterator = dataVSMetaDataInformation.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<IDHolder, Set<String>> entry = (Map.Entry<IDHolder, Set<String>>)iterator.next();
				IDHolder idHolder = entry.getKey();
				Set<String> values = entry.getValue();
				NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(idHolder, Boolean.TRUE, Boolean.TRUE, dBDetails);
				if(nlpColumnWithProp != null) {
					idHolderVSPermittedData.put(idHolder, values);
				}
			}
		}
		return idHolderVSPermittedData;
	}
	
	/**
	 * Fills idHolderVSMetaDataInfo with one ranked match per id holder. Nothing is added when
	 * dataMatchFinderImpl is null, and any exception leaves the map with whatever was added before
	 * it.
	 */
	private void updateIDHolderVSDBDataMatchDetails(String preProcessedEntity, ColumnDataAPIInterface dataMatchFinderImpl, Set<IDHolder> allowedIDHolders, Set<DBDataMatchCategory> allowedMatchCategories, Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo, int editDistanceFuzzyMatch, DBDetails dbDetails, QueryType queryType) {
		Map<String, Map<AbstractIDHolder,Map<MatchCategory, MatchDetails>>> dataVSIDHolderIndexMatchDetailsMap = new HashMap<String, Map<AbstractIDHolder,Map<MatchCategory, MatchDetails>>>();
		try {
			if(dataMatchFinderImpl != null) {
				// Token positions matter: the index of each token is recorded in updateDataMatches
				// and later used to build the spans that locate a match in the phrase.
				String[] preProcessedEntityTokens = MatchFinderUtil.splitByWhiteSpace(preProcessedEntity);
				Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> dataIDHolderVSMatchDetailsMap = new LinkedHashMap<AbstractIDHolder, Map<MatchCategory, MatchDetails>>();
				// Filled by AnalyticsColumnDataUtil.getMatchDetails during updateDataMatches and
				// read back by updateProbableDictEntries, so it must be the same map object for
				// both calls.
				Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions = new HashMap<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>>();
				updateDataMatches(preProcessedEntityTokens, dataIDHolderVSMatchDetailsMap, allowedIDHolders, allowedMatchCategories, dataMatchFinderImpl, Boolean.TRUE, idHolderVSTokenPositions, editDistanceFuzzyMatch, dbDetails, queryType);
				//Updated the data occurrences map with the direct matches
				dataVSIDHolderIndexMatchDetailsMap.put(preProcessedEntity, dataIDHolderVSMatchDetailsMap);

				// Spans whose hits cover all of a value's tokens go to the first map, the rest to
				// the second; updateDBDataMatches ranks the two maps differently.
				Map<Span, Set<DictInfo>> spanVSAllTokensMatchedDataIDS = new HashMap<Span, Set<DictInfo>>();
				Map<Span, Set<DictInfo>> spanVSPartialTokensMatchedDataIDS = new HashMap<Span, Set<DictInfo>>();

				// The map holds exactly one entry, the whole preprocessed string put just above,
				// so this loop body runs once.
				Iterator dataIterator = dataVSIDHolderIndexMatchDetailsMap.entrySet().iterator();
				while(dataIterator.hasNext())
				{
					Map.Entry<String, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>>> entry = (Map.Entry<String, Map<AbstractIDHolder,Map<MatchCategory, MatchDetails>>>)dataIterator.next();

					String preProcessedSplitColName = entry.getKey();
					Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> tempColIDOccurencesMap = entry.getValue();
					String[] preProcessedSplitColTokens = MatchFinderUtil.splitByWhiteSpace(preProcessedSplitColName);
					int tempEntityTokensCount = preProcessedSplitColTokens.length;
					AbstractMisc dbDataMiscImpl = new DBDataMiscImpl();
					DBDataInterface trieDataImpl = DBDataFactory.getDBDataImpl();
					
					// Receives the whole string's token count so that the util can tell full
					// coverage from partial coverage when placing each hit into one of the two
					// span maps.
					AnalyticsColumnDataUtil.updateProbableDictEntries(tempColIDOccurencesMap, spanVSAllTokensMatchedDataIDS, spanVSPartialTokensMatchedDataIDS, trieDataImpl, tempEntityTokensCount, dbDataMiscImpl, idHolderVSTokenPositions, preProcessedSplitColName, dbDetails);
				}
				updateDBDataMatches(spanVSAllTokensMatchedDataIDS, spanVSPartialTokensMatchedDataIDS, idHolderVSMetaDataInfo);
			}
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while updating the match details", e);
		}
	}

	/**
	 * For each token in turn, this finds trie leaves, either from the per-request cache or from
	 * the finder, picks the best match type, and records the resulting match details under the
	 * token's index i in dataIDHolderVSMatchDetailsMap.
	 */
	private void updateDataMatches(String[] preProcessedEntityTokens, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> dataIDHolderVSMatchDetailsMap, Set<IDHolder> allowedIDHolders, Set<DBDataMatchCategory> allowedMatchCategories, ColumnDataAPIInterface dataMatchFinderImpl, Boolean usePartialMatches, Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions, int editDistanceFuzzyMatch, DBDetails dbDetails, QueryType queryType) {
		for (int i=0; i<preProcessedEntityTokens.length; i++) {
			String preProcessedEntityToken = preProcessedEntityTokens[i];
			// The key depends on the token and on whether fuzzy matching is on (edit distance
			// above zero), so fuzzy and non-fuzzy results are cached apart.
			String requestKey = AnalyticsColumnDataAPI.getDBDataMatchKey(preProcessedEntityToken, Boolean.TRUE, editDistanceFuzzyMatch > 0);
			// Non-exact query types are cached under a key that also carries the query type.
			if(requestKey != null && queryType != QueryType.EQUALS) {
				// For example, a CONTAINS query gets its key with "_CONTAINS" appended, while
				// EQUALS keeps the plain key.
				requestKey = requestKey + "_" + queryType.name();
			}
			// Computed for every token even when the caller's categories are used instead.
			Set<DBDataMatchCategory> matchCategories = AnalyticsColumnDataUtil.getAllowedMatchCategories(Boolean.TRUE, editDistanceFuzzyMatch > 0);
			Set<DBDataMatchCategory> tokenMatchCategories;
			if(allowedMatchCategories != null) {
				// The caller's category set is used as given and is not modified. The shared
				// per-token cache holds the default categories, so this call neither reads nor
				// fills it.
				tokenMatchCategories = allowedMatchCategories;
				requestKey = null;
			}
			else {
				// With no caller categories, the set returned by the util is used for this token.
				tokenMatchCategories = matchCategories;
			}
			Map<MatchType, Set<Leaf>> matchTypeVSTrieLeaves = null;
			Set<Leaf> matchesLeafSet = new LinkedHashSet<Leaf>();
			try {
				// A failed read or cast is logged and treated as a cache miss, so the finder is
				// queried below.
				Object preProcessedTokenMetaMatches = NLPThreadLocal.getAttribute(requestKey);
				if(preProcessedTokenMetaMatches != null) {
					matchTypeVSTrieLeaves = (Map<MatchType, Set<Leaf>>) preProcessedTokenMetaMatches;
					// Cached leaves are reused only if at least one belongs to the allowed scope.
					// With a null or empty scope the check returns false, so the cached value is
					// dropped and the finder is queried again.
					if(!isMatchesPresentInAllowedIDHolders(matchTypeVSTrieLeaves, allowedIDHolders)) {
						matchTypeVSTrieLeaves = null;
					}
				}
			}
			catch(Exception e) {
				LOGGER.log(Level.SEVERE, "Exception occurred while reading the data matches from request object", e);
			}
			if(matchTypeVSTrieLeaves == null) {
				// Elapsed time is measured in nanoseconds and added to the module time log only
				// when the finder is actually called, not on a cache hit.
				long startTime = System.nanoTime();
				MatchInfo[] dataMatchDetails = getDataMatchesForCriteria(dataMatchFinderImpl, dbDetails, allowedIDHolders, preProcessedEntityToken, tokenMatchCategories, queryType);
				long timeTaken = System.nanoTime() - startTime;
				NLPTracer.updatedModuleTimeLog("AnalyticsColumnDataAPI-InterpretationStageAPICall", timeTaken);
				matchTypeVSTrieLeaves = AnalyticsColumnDataUtil.groupMatchDetailsByType(dataMatchDetails);
				// A null key, set when the caller supplied its own categories, keeps this result
				// out of the shared cache.
				if(requestKey != null) {
					NLPThreadLocal.setAttribute(requestKey, matchTypeVSTrieLeaves);					
				}
			}
			// Starts-with matches are always allowed here; partial matches depend on
			// usePartialMatches, which its only caller passes as true.
			updateTrieLeaves(matchTypeVSTrieLeaves, matchesLeafSet, Boolean.TRUE, usePartialMatches);
			Set<MatchDetails> matchDetails = AnalyticsColumnDataUtil.getMatchDetails(preProcessedEntityToken, matchesLeafSet, idHolderVSTokenPositions);
			DBDataUtil.updateDataOccurencesMap(matchDetails.toArray(new MatchDetails[matchDetails.size()]), null,dataIDHolderVSMatchDetailsMap, i);
		}

	}

	/**
	 * Dispatches on the query type; only the non-equality searches pass a result limit taken from
	 * NLPUtil. A QueryType constant not listed in the switch returns null.
	 */
	private MatchInfo[] getDataMatchesForCriteria(ColumnDataAPIInterface dataMatchFinderImpl, DBDetails dbDetails, Set<IDHolder> allowedIDHolders,
			String preProcessedEntityToken, Set<DBDataMatchCategory> allowedMatchCategories, QueryType queryType) {
		
		switch (queryType) {
			case STARTS_WITH:
				return (MatchInfo[]) dataMatchFinderImpl.getDataMatchesForStartsWith(dbDetails, allowedIDHolders, preProcessedEntityToken, NLPUtil.getDataMatchesForStartsWithLimit(), allowedMatchCategories);
			case CONTAINS:
				return (MatchInfo[]) dataMatchFinderImpl.getDataMatchesForContains(dbDetails, allowedIDHolders, preProcessedEntityToken, NLPUtil.getDataMatchesForContainsLimit(), allowedMatchCategories);
			case ENDS_WITH:
				return (MatchInfo[]) dataMatchFinderImpl.getDataMatchesForEndsWith(dbDetails, allowedIDHolders, preProcessedEntityToken, NLPUtil.getDataMatchesForEndsWithLimit(), allowedMatchCategories);
			case EQUALS:
				return (MatchInfo[]) dataMatchFinderImpl.getDataMatches(dbDetails, allowedIDHolders, preProcessedEntityToken, allowedMatchCategories);
			}
		return null;		
	}

	/**
	 * Picks leaves by priority: EXACT first, STARTS_WITH only if nothing was added, PARTIAL only
	 * if still nothing. For example, {EXACT: empty set, STARTS_WITH: {a, b}} yields {a, b},
	 * because an EXACT key with an empty set still lets the fallback run. The map must not be
	 * null.
	 */
	private void updateTrieLeaves(Map<MatchType, Set<Leaf>> matchTypeVSTrieLeaves, Set<Leaf> matchesLeafSet, Boolean useStartsWithMatches, Boolean usePartialMatches) {
		if(matchTypeVSTrieLeaves.containsKey(MatchType.EXACT)) {
			matchesLeafSet.addAll(matchTypeVSTrieLeaves.get(MatchType.EXACT));
		}
		if(useStartsWithMatches && matchesLeafSet.isEmpty() && matchTypeVSTrieLeaves.containsKey(MatchType.STARTS_WITH)) {
			matchesLeafSet.addAll(matchTypeVSTrieLeaves.get(MatchType.STARTS_WITH));
		}
		if(usePartialMatches && matchesLeafSet.isEmpty() && matchTypeVSTrieLeaves.containsKey(MatchType.PARTIAL)) {
			matchesLeafSet.addAll(matchTypeVSTrieLeaves.get(MatchType.PARTIAL));
		}
	}
	/**
	 * Converts spans into ranked matches in two passes, one over each span map. Entries whose id
	 * holder is not an AnalyticsDBDataIDHolder, or whose original data is null, are skipped.
	 */
	private void updateDBDataMatches(Map<Span, Set<DictInfo>> spanVSAllTokensMatchedDataIDS, Map<Span, Set<DictInfo>> spanVSPartialTokensMatchedDataIDS, Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo) {
		Iterator iterator = spanVSAllTokensMatchedDataIDS.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry<Span, Set<DictInfo>>)iterator.next();
			Set<DictInfo> dictMetaSet = entry.getValue();
			Span matchSpan = entry.getKey();
			for(DictInfo dataDictMeta : dictMetaSet) {
				int phraseTokensCount = dataDictMeta.getUserPhraseTokensCount();
				int enteredTokensMatchCount = dataDictMeta.getMatchDetails().getOccurenceCount();
				int metaTokensCount = dataDictMeta.getMatchDetails().getActualTokensCount();
				String query = dataDictMeta.getQuery();
				AbstractIDHolder abstractIDHolder = dataDictMeta.getIDHolder();
				if(abstractIDHolder != null && abstractIDHolder instanceof AnalyticsDBDataIDHolder) {
					AnalyticsDBDataIDHolder dbDataIDHolder = (AnalyticsDBDataIDHolder) abstractIDHolder;
					String targetData = dbDataIDHolder.getOriginalData();
					if(targetData == null) {
						continue;
					}
					// Exact only when the occurrence count and the actual token count both equal
					// the phrase's token count: counts 2, 2 with a 2-token phrase give an exact
					// match, while 2, 3 with a 2-token phrase fall to partial.
					if(enteredTokensMatchCount == phraseTokensCount && metaTokensCount == phraseTokensCount) {
						updateExactDataMatches(targetData, abstractIDHolder, DBDataUtil.getDirectlyMatchedDataStageRank(dataDictMeta.getMatchDetails(), phraseTokensCount), matchSpan, query, idHolderVSMetaDataInfo);
					}
					else {
						// Ranked by the value's token count here, while the exact branch uses the
						// phrase's token count.
						updatePartialDataMatches(targetData, abstractIDHolder, DBDataUtil.getPartialMatchedDataStageRank(dataDictMeta.getMatchDetails(), metaTokensCount), matchSpan, query, idHolderVSMetaDataInfo);
					} 
				}
			}
		}
		iterator = spanVSPartialTokensMatchedDataIDS.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry<Span, Set<DictInfo>>)iterator.next();
			Set<DictInfo> dictMetaSet = entry.getValue();
			Span matchSpan = entry.getKey();
			for(DictInfo dataDictMeta : dictMetaSet) {
				int metaTokensCount = dataDictMeta.getMatchDetails().getActualTokensCount();
				String query = dataDictMeta.getQuery();
				AbstractIDHolder abstractIDHolder = dataDictMeta.getIDHolder();
				if(abstractIDHolder != null && abstractIDHolder instanceof AnalyticsDBDataIDHolder) {
					AnalyticsDBDataIDHolder dbDataIDHolder = (AnalyticsDBDataIDHolder) abstractIDHolder;
					String targetData = dbDataIDHolder.getOriginalData();
					if(targetData == null) {
						continue;
					}
					// A partial-span hit is promoted to exact only when the NLPUtil flag is on and
					// the original value matches the user's tokens; otherwise it stays partial.
					if(NLPUtil.validateUserTokensWithPartialMatchesOrgData() && AnalyticsColumnDataUtil.isOrgDataMatchesUserTokens(query, targetData)) {
						updateExactDataMatches(targetData, abstractIDHolder, DBDataUtil.getDirectlyMatchedDataStageRank(dataDictMeta.getMatchDetails(), metaTokensCount), matchSpan, query, idHolderVSMetaDataInfo);
					}
					else {
						updatePartialDataMatches(targetData, abstractIDHolder, DBDataUtil.getPartialMatchedDataStageRank(dataDictMeta.getMatchDetails(), metaTokensCount), matchSpan, query, idHolderVSMetaDataInfo);
					}
				}
			}
		}
	}
	
	/**
	 * The stage DATA_ACTUAL_DIRECT and probability 1.0 given here are replaced in
	 * updateMetaMatches by the rank's stage and value whenever the match is stored. A null rank
	 * pair drops the match.
	 */
	private void updateExactDataMatches(String targetData, AbstractIDHolder abstractIDHolder, Pair<DBDataMatchSubStage, DBDataMatchRank> dbDataMatchSubStageVSDBDataMatchRankMap, Span matchSpan, String query, Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo) {
		if(abstractIDHolder != null && abstractIDHolder instanceof AnalyticsDBDataIDHolder) {
			if(dbDataMatchSubStageVSDBDataMatchRankMap == null) {
				return;
			}
			AnalyticsDBDataIDHolder analyticsDBDataIDHolder = (AnalyticsDBDataIDHolder)abstractIDHolder;
			DBDataMatch dbDataMatch = new DBDataMatch(targetData, analyticsDBDataIDHolder.getIDHolder(), DBDataMatchStage.DATA_ACTUAL_DIRECT, 1.0, matchSpan);
			updateMetaMatches(abstractIDHolder, dbDataMatchSubStageVSDBDataMatchRankMap, dbDataMatch, matchSpan, query, idHolderVSMetaDataInfo);
		}
	}
	
	private void updatePartialDataMatches(String targetData, AbstractIDHolder abstractIDHolder, Pair<DBDataMatchSubStage, DBDataMatchRank> dbDataMatchSubStageVSDBDataMatchRankMap, Span matchSpan, String query, Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo) {
		if(abstractIDHolder != null && abstractIDHolder instanceof AnalyticsDBDataIDHolder) {
			AnalyticsDBDataIDHolder analyticsDBDataIDHolder = (AnalyticsDBDataIDHolder)abstractIDHolder;
			// As with exact matches, DATA_ACTUAL_PARTIAL and 1.0 are initial values that
			// updateMetaMatches overwrites from the rank when it stores the match.
			DBDataMatch dbDataMatch = new DBDataMatch(targetData, analyticsDBDataIDHolder.getIDHolder(), DBDataMatchStage.DATA_ACTUAL_PARTIAL, 1.0, matchSpan);
			updateMetaMatches(abstractIDHolder, dbDataMatchSubStageVSDBDataMatchRankMap, dbDataMatch, matchSpan, query, idHolderVSMetaDataInfo);
		}
	}
	
	
	
	/**
	 * Keeps one match per AbstractIDHolder: a new match replaces the stored one only when its rank
	 * is strictly higher. For example, a stored rank of 2 is replaced by 3 but kept against
	 * another 2, so on a tie the first match found wins. The stored match takes its probability
	 * and stage from the rank.
	 */
	private void updateMetaMatches(AbstractIDHolder abstractIDHolder, Pair<DBDataMatchSubStage, DBDataMatchRank> dataMatchStageRankMap, DBDataMatch dbDataMatch, Span matchSpan, String query, Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo) {
		try {
			DBDataMatchDetails newMetaMatchDetails = getDataMatchSubStageVSDataModeRank(dataMatchStageRankMap, dbDataMatch, matchSpan, query);
			if(idHolderVSMetaDataInfo.containsKey(abstractIDHolder)) {
				DBDataMatchDetails existingMetaMatchDetails = idHolderVSMetaDataInfo.get(abstractIDHolder);
				DBDataRank newDBDataRank = newMetaMatchDetails.getDBDataRank();
				DBDataRank exisitingDBDataRank = existingMetaMatchDetails.getDBDataRank();
				if(newDBDataRank.getRank() > exisitingDBDataRank.getRank()) {
					newMetaMatchDetails.getDBDataMatch().setProbability(newDBDataRank.getRank());
					newMetaMatchDetails.getDBDataMatch().setDataMatchStage(newMetaMatchDetails.getDBDataRank().getMetaMatchStage());
					idHolderVSMetaDataInfo.put(abstractIDHolder, newMetaMatchDetails);
				}
			}
			else {
				newMetaMatchDetails.getDBDataMatch().setProbability(newMetaMatchDetails.getDBDataRank().getRank());
				newMetaMatchDetails.getDBDataMatch().setDataMatchStage(newMetaMatchDetails.getDBDataRank().getMetaMatchStage());
				idHolderVSMetaDataInfo.put(abstractIDHolder, newMetaMatchDetails);
			}
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while updating the rank", e);
		}
	}

	/**
	 * Pairs the sub-stage from the first element with a DBDataRank built from the stage and rank
	 * of the second; a null pair fails here and the caller logs it.
	 */
	private DBDataMatchDetails getDataMatchSubStageVSDataModeRank(Pair<DBDataMatchSubStage, DBDataMatchRank> dataMatchStageDateModelRankPair, DBDataMatch dbDataMatch, Span span, String query) {
		DBDataMatchRank dataMatchRank = dataMatchStageDateModelRankPair.getSecond();
		DBDataRank dbDataRank = new DBDataRank(dataMatchRank.getDBDataMatchStage(), dataMatchRank.getRank());
		return new DBDataMatchDetails(dataMatchStageDateModelRankPair.getFirst(), dbDataMatch, dbDataRank, span, query);
	}
	
	/**
	 * Filters and groups the ranked matches. Values that ConfigurationAPI says to ignore are
	 * dropped, and so are holders outside a non-empty allowed scope; the rest are listed by
	 * sub-stage and in one flat array, both in the map's iteration order. An exception returns
	 * what was gathered before it.
	 */
	private DBDataMatchHolder getRestrictedDBDataMatches(Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo, Set<IDHolder> allowedIDHolders, DBDetails dbDetails) {
		Map<DBDataMatchSubStage, List<DBDataMatch>> dbDataMatchSubStageVSDBMatchList = new HashMap<DBDataMatchSubStage, List<DBDataMatch>>();
		List<DBDataMatch> dbDataMatchList = new ArrayList<DBDataMatch>();
		try {
			Iterator iterator = idHolderVSMetaDataInfo.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<AbstractIDHolder, DBDataMatchDetails> entry = (Map.Entry<AbstractIDHolder, DBDataMatchDetails>)iterator.next();
				AbstractIDHolder abstractIDHolder = entry.getKey();
				DBDataMatchDetails dbDataMatchDetails = entry.getValue();
				DBDataMatch dbDataMatch = dbDataMatchDetails.getDBDataMatch();
				DBDataMatchSubStage dbDataMatchSubStage = dbDataMatchDetails.getDBDataMatchStage();
				
				if(abstractIDHolder != null && abstractIDHolder instanceof AnalyticsDBDataIDHolder) {
					AnalyticsDBDataIDHolder dbDataIDHolder = (AnalyticsDBDataIDHolder) abstractIDHolder;
					IDHolder idHolder = dbDataIDHolder.getIDHolder();
					String orgData = dbDataIDHolder.getOriginalData();
					Boolean ignoredData = ConfigurationAPI.ignoreData(orgData, idHolder, dbDetails);
					if(!ignoredData) {
						// A null or empty scope imposes no restriction here.
						if(allowedIDHolders != null && !allowedIDHolders.isEmpty() && !isMatchesPresentInAllowedIDHolders(allowedIDHolders, idHolder)) {
							continue;
						}
						if(dbDataMatchSubStageVSDBMatchList.containsKey(dbDataMatchSubStage)) {
							dbDataMatchSubStageVSDBMatchList.get(dbDataMatchSubStage).add(dbDataMatch);
						}
						else {
							List<DBDataMatch> tempDBataMatchList = new ArrayList<DBDataMatch>();
							tempDBataMatchList.add(dbDataMatch);
							dbDataMatchSubStageVSDBMatchList.put(dbDataMatchSubStage, tempDBataMatchList);
						}
						dbDataMatchList.add(dbDataMatch);
					}
				}
			}
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while getting the data matches", e);
		}
		return new DBDataMatchHolder(dbDataMatchSubStageVSDBMatchList, dbDataMatchList.toArray(new DBDataMatch[dbDataMatchList.size()]));
	}
	
	/**
	 * Same pipeline with prefix queries. An empty allowed set is passed on as given, and there is
	 * no trace. A non-null category set bypasses the per-token cache.
	 */
	public DBDataMatch[] getStartsWithMatches(DBDetails dbDetails, Set<IDHolder> allowedIDHolders, String word, ColumnDataAPIInterface dataMatchFinderImpl, Boolean canBePreProcessed, Integer editDistanceFuzzyMatch, Set<DBDataMatchCategory> allowedMatchCategories) {
		DBDataMatch[] dataMatches = new DBDataMatch[0];
		try {
			Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo = new LinkedHashMap<AbstractIDHolder, DBDataMatchDetails>();
			String preProcessedString = word;
			if(canBePreProcessed) {
				preProcessedString = AnalyticsColumnDataUtil.preProcessValue(word);
			}
			updateIDHolderVSDBDataMatchDetails(preProcessedString, dataMatchFinderImpl, allowedIDHolders, allowedMatchCategories, idHolderVSMetaDataInfo, editDistanceFuzzyMatch, dbDetails, QueryType.STARTS_WITH);
			
			dataMatches = getRestrictedDBDataMatches(idHolderVSMetaDataInfo, allowedIDHolders, dbDetails).getDataMatches();
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while getting the starts with data matches", e);
		}
		return getPermittedDataMatches(dataMatches, dbDetails);
	}
	
	/**
	 * Same pipeline with suffix queries; handling of scope, categories and errors matches
	 * getStartsWithMatches.
	 */
	public DBDataMatch[] getEndsWithMatches(DBDetails dbDetails, Set<IDHolder> allowedIDHolders, String word, ColumnDataAPIInterface dataMatchFinderImpl, Boolean canBePreProcessed, Integer editDistanceForFuzzyMatch, Set<DBDataMatchCategory> allowedMatchCategories) {
		DBDataMatch[] dataMatches = new DBDataMatch[0];
		try {
			Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo = new LinkedHashMap<AbstractIDHolder, DBDataMatchDetails>();
			String preProcessedString = word;
			if(canBePreProcessed) {
				preProcessedString = AnalyticsColumnDataUtil.preProcessValue(word);
			}
			updateIDHolderVSDBDataMatchDetails(preProcessedString, dataMatchFinderImpl, allowedIDHolders, allowedMatchCategories, idHolderVSMetaDataInfo, editDistanceForFuzzyMatch, dbDetails, QueryType.ENDS_WITH);
			
			dataMatches = getRestrictedDBDataMatches(idHolderVSMetaDataInfo, allowedIDHolders, dbDetails).getDataMatches();
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while getting the ends with data matches", e);
		}
		return getPermittedDataMatches(dataMatches, dbDetails);
	}
	
	/**
	 * Same pipeline with substring queries; handling of scope, categories and errors matches
	 * getStartsWithMatches.
	 */
	public DBDataMatch[] getContainsMatches(DBDetails dbDetails, Set<IDHolder> allowedIDHolders, String word, ColumnDataAPIInterface dataMatchFinderImpl, Boolean canBePreProcessed, Integer editDistanceForFuzzyMatch, Set<DBDataMatchCategory> allowedMatchCategories) {
		DBDataMatch[] dataMatches = new DBDataMatch[0];
		try {
			Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo = new LinkedHashMap<AbstractIDHolder, DBDataMatchDetails>();
			String preProcessedString = word;
			if(canBePreProcessed) {
				preProcessedString = AnalyticsColumnDataUtil.preProcessValue(word);
			}
			updateIDHolderVSDBDataMatchDetails(preProcessedString, dataMatchFinderImpl, allowedIDHolders, allowedMatchCategories, idHolderVSMetaDataInfo, editDistanceForFuzzyMatch, dbDetails, QueryType.CONTAINS);
			
			dataMatches = getRestrictedDBDataMatches(idHolderVSMetaDataInfo, allowedIDHolders, dbDetails).getDataMatches();
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while getting the contains data matches", e);
		}
		return getPermittedDataMatches(dataMatches, dbDetails);
	}
	
	/**
	 * True as soon as any leaf under any match type belongs to the allowed scope; false for a null
	 * or empty scope. Each leaf ID is cast to AnalyticsDBDataIDHolder, and a failed cast is logged
	 * and gives false.
	 */
	private boolean isMatchesPresentInAllowedIDHolders(Map<MatchType, Set<Leaf>> matchTypeVSTrieLeaves, Set<IDHolder> allowedIDHolders) {
		try {
			if(allowedIDHolders == null || allowedIDHolders.isEmpty()) {
				return Boolean.FALSE;
			}
			for(MatchType matchType : matchTypeVSTrieLeaves.keySet()) {
				Set<Leaf> leafSet = matchTypeVSTrieLeaves.get(matchType);
				for(Leaf leaf : leafSet) {
					AnalyticsDBDataIDHolder analyticsDBDataIDHolder = (AnalyticsDBDataIDHolder) leaf.getID();
					IDHolder idHolder = analyticsDBDataIDHolder.getIDHolder();
					if(isMatchesPresentInAllowedIDHolders(allowedIDHolders, idHolder)) {
						return Boolean.TRUE;
					}
				}
			}
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Some exception occurred while filtering allowed IDHolders", e);
		}
		return Boolean.FALSE;
	}
	
	
	/**
	 * An allowed entry with a null column ID stands for a whole table: it matches any holder with
	 * the same cluster and table IDs. For example, allowed (cluster 5, table 7, no column) matches
	 * holder (5, 7, 12). Otherwise the holders must be equal. Callers pass a non-null scope.
	 */
	private boolean isMatchesPresentInAllowedIDHolders(Set<IDHolder> allowedIDHolders, IDHolder idHolder) {
		try {
			for(IDHolder allowedIDHolder : allowedIDHolders) {
				if(allowedIDHolder.getColumnID() == null) {
					if(allowedIDHolder.getClusterID().equals(idHolder.getClusterID())) {
						if(allowedIDHolder.getTableID().equals(idHolder.getTableID())) {
							return Boolean.TRUE;
						}
					}
				}
				else {
					if(allowedIDHolder.equals(idHolder)) {
						return Boolean.TRUE;
					}
				}
			}
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Some exception occurred while filtering allowed IDHolders", e);
		}
		return Boolean.FALSE;
	}	
}
