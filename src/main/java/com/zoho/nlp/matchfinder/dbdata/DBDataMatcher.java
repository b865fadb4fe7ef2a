/*
 * Finds stored database column values that match a user phrase, either as equal-token matches or
 * as starts-with suggestions, using a token tree built over those values. getMatchedData2 and the
 * starts-with entry points preprocess the phrase, split it into original and stemmed tokens, and
 * look each token up in the tree. They reuse per-request results cached in NLPThreadLocal when
 * present, and turn leaf hits into per-holder occurrence details. TreeUtil groups those details
 * into span-keyed dictionary entries, which become ranked DBDataMatch objects whose text is
 * resolved by index into the column's distinct values from DBDataInterface. One map from ID holder
 * to best match details is threaded through the helpers and then filtered by allowed holders and
 * grouped by match sub-stage; getDataThatStartWith instead counts token hits and returns values
 * that begin with the query.
 */
package com.zoho.nlp.matchfinder.dbdata;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.QueryType;
import com.zoho.nlp.datamodel.configurations.ConfigurationAPI;
import com.zoho.nlp.datamodel.data.DBDataInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.AbstractMisc;
import com.zoho.nlp.matchfinder.DictInfo;
import com.zoho.nlp.matchfinder.MatchCategory;
import com.zoho.nlp.matchfinder.MatchDetails;
import com.zoho.nlp.matchfinder.MatchFinderUtil;
import com.zoho.nlp.matchfinder.MatchType;
import com.zoho.nlp.matchfinder.QueryCategory;
import com.zoho.nlp.matchfinder.TreeMatcher;
import com.zoho.nlp.matchfinder.idholder.dbdata.AbstractDBDataIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbdata.DBDataIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbdata.DBDataRank;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeInterface;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONException;

/**
 * Matcher for column data values; it declares no instance fields, so all working data lives in
 * maps passed between the methods, and it relies on getIndexWiseMetaInfoForStartsWith from
 * TreeMatcher.
 */
public class DBDataMatcher extends TreeMatcher {

	private static final Logger LOGGER = Logger.getLogger(DBDataMatcher.class.getName());

	/**
	 * Returns, per column holder, the stored values that extend the query, for suggestion lists.
	 * Each token index from the inherited starts-with lookup adds its leaves to one count per data
	 * holder, and a holder is kept only when its count equals the number of query tokens. Example:
	 * query "new yo" has two tokens; a holder for "New York" hit at index 0 and 1 reaches 2 and
	 * survives, while "New Delhi" hit only at index 0 stays at 1 and is dropped.
	 */
	public Map<IDHolder, Set<String>> getDataThatStartWith(String query, DBDataMatchFinderModel dbDataMatchFinderModel, Set<IDHolder> allowedIDHolders, DBDataInterface dbDataImpl, DBDetails dbDetails) throws Exception {

		Map<Integer, Set<Leaf>> indexVSMetaInfoSet =  getIndexWiseMetaInfoForStartsWith(query, dbDataMatchFinderModel.getTree(), dbDetails);
		Iterator iterator = indexVSMetaInfoSet.entrySet().iterator();
		Map<DBDataIDHolder, Integer> dataIDHolderVSCount = new HashMap<DBDataIDHolder, Integer>();

		// The lower-cased form is what stored values are compared against, and the preprocessed
		// form sets the token count that a holder's hit count must reach.
		String lowerCasedQuery = MatchFinderUtil.getLowerCasedValue(query);
		String preProcessedQuery = TreeUtil.preProcessValue(lowerCasedQuery);
		String[] preProcessedEntityTokens = MatchFinderUtil.splitByWhiteSpace(preProcessedQuery);
		int queryTokensCount = preProcessedEntityTokens.length;

		Integer key;
		Set<Leaf> aggregateMetaInfoSet;
		while (iterator.hasNext()) {
			Entry<Integer, Set<Leaf>> entry = (Entry<Integer, Set<Leaf>>) iterator.next();
			key = entry.getKey();
			aggregateMetaInfoSet = entry.getValue();
			// Counts accumulate across all indexes into one map, so the order in which indexes are
			// visited does not change the result.
			updateIDHolderVSData(aggregateMetaInfoSet, dataIDHolderVSCount, allowedIDHolders);
		}

		return getDataVSMetaDataInfo(dataIDHolderVSCount, queryTokensCount, lowerCasedQuery, preProcessedQuery, dbDataImpl, dbDetails);
	}
	
	/**
	 * Equality-mode matcher that returns matches grouped by sub-stage. The entity is preprocessed
	 * only when canBePreProcessed is true, and that flag is unboxed, so null throws a
	 * NullPointerException. Tokens are then matched with QueryType.EQUALS, where starts-with and
	 * fuzzy partial leaves are used only for an original token with no exact leaf, and the ranked
	 * details per holder are filtered by allowedIDHolders.
	 */
	public DBDataMatchHolder getMatchedData2(String entity, DBDataMatchFinderModel dbDataMatchFinderModel, DBDataInterface dbDataImpl, Boolean canBePreProcessed, Set<DBDataMatchStage> allowedDataMatchStages, Set<IDHolder> allowedIDHolders, int editDistanceFuzzyMatch, DBDetails dbDetails) throws InterruptedException, JSONException, Exception {

		// Insertion-ordered so that the returned match array follows the order in which holders
		// first received a match.
		Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo = new LinkedHashMap<AbstractIDHolder, DBDataMatchDetails>();
		Long nowInMillis = System.currentTimeMillis();
		String preProcessedString = entity;

		if(canBePreProcessed) {
			preProcessedString = TreeUtil.preProcessValue(entity);
		}

		DBDataMatch[] dataMatchArr = new DBDataMatch[0];

		updateIDHolderVSDBDataMatchDetails(preProcessedString, dbDataMatchFinderModel, dbDataImpl, allowedIDHolders, idHolderVSMetaDataInfo, editDistanceFuzzyMatch, dbDetails, QueryType.EQUALS);
		return getRestrictedDBDataMatches(idHolderVSMetaDataInfo, allowedIDHolders);
	}

	/**
	 * Flattens the holder-to-details map into a DBDataMatchHolder: each kept match goes into one
	 * flat array and into the list for its sub-stage. Entries whose key is not a DBDataIDHolder
	 * are skipped. If anything throws mid-way, the error is logged and the matches collected so
	 * far are still returned instead of the exception propagating.
	 */
	private DBDataMatchHolder getRestrictedDBDataMatches(Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo, Set<IDHolder> allowedIDHolders) {

		Map<DBDataMatchSubStage, List<DBDataMatch>> dbDataMatchSubStageVSDBMatchList = new HashMap<DBDataMatchSubStage, List<DBDataMatch>>();
		List<DBDataMatch> dbDataMatchList = new ArrayList<DBDataMatch>();

		try {
			Entry<AbstractIDHolder, DBDataMatchDetails> entry;
			Iterator iterator = idHolderVSMetaDataInfo.entrySet().iterator();

			AbstractIDHolder abstractIDHolder;
			DBDataMatchDetails dbDataMatchDetails;
			DBDataMatch dbDataMatch;
			DBDataMatchSubStage dbDataMatchSubStage;

			while(iterator.hasNext()) {
				entry = (Entry<AbstractIDHolder, DBDataMatchDetails>) iterator.next();
				abstractIDHolder = entry.getKey();
				dbDataMatchDetails = entry.getValue();

				dbDataMatch = dbDataMatchDetails.getDBDataMatch();
				dbDataMatchSubStage = dbDataMatchDetails.getDBDataMatchStage();

				if(abstractIDHolder != null && abstractIDHolder instanceof DBDataIDHolder) {
					DBDataIDHolder dbDataIDHolder = (DBDataIDHolder)abstractIDHolder;
					IDHolder idHolder = dbDataIDHolder.getIDHolder();
					// A null or empty allowed set means no restriction here; otherwise the holder
					// must pass isMatchesPresentInAllowedIDHolders, which lets a column-less entry
					// stand for a whole table.
					if((allowedIDHolders != null && !allowedIDHolders.isEmpty()) && !(isMatchesPresentInAllowedIDHolders(allowedIDHolders, idHolder))) {
						continue;
					}
					// HashMap accepts a null key, so details with a null sub-stage form their own
					// group.
					if(dbDataMatchSubStageVSDBMatchList.containsKey(dbDataMatchSubStage)) {
						dbDataMatchSubStageVSDBMatchList.get(dbDataMatchSubStage).add(dbDataMatch);
					} else {
						List<DBDataMatch> tempDBataMatchList = new ArrayList<DBDataMatch>();
						tempDBataMatchList.add(dbDataMatch);
						dbDataMatchSubStageVSDBMatchList.put(dbDataMatchSubStage, tempDBataMatchList);
					}
					dbDataMatchList.add(dbDataMatch);
				}
			}
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting the data matches", e);
		}
		// The array is sized to the list, so an empty input map yields an empty array and an empty
		// grouping map.
		return new DBDataMatchHolder(dbDataMatchSubStageVSDBMatchList, dbDataMatchList.toArray(new DBDataMatch[dbDataMatchList.size()]));
	}

	/**
	 * Decides whether a holder falls under the allowed set. An allowed entry with a null column ID
	 * acts as a table-level wildcard: allowed (c1, t1, null) admits (c1, t1, col7) because the
	 * cluster and table IDs are equal. An entry with a column ID must equal the holder through
	 * IDHolder.equals. Any exception, such as a wildcard entry whose cluster or table ID is null,
	 * is logged and the holder is treated as not allowed.
	 */
	private boolean isMatchesPresentInAllowedIDHolders(Set<IDHolder> allowedIDHolders, IDHolder idHolder) {

		try {
			for(IDHolder allowedIDHolder : allowedIDHolders) {
				if(allowedIDHolder.getColumnID() == null) {
					if(allowedIDHolder.getClusterID().equals(idHolder.getClusterID()) && allowedIDHolder.getTableID().equals(idHolder.getTableID())) {
						return Boolean.TRUE;
					}
				} else if(allowedIDHolder.equals(idHolder)) {
					return Boolean.TRUE;
				}
			}
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Some exception occurred while filtering allowed IDHolders", e);
		}
		return Boolean.FALSE;
	}

	/**
	 * Runs the token-level tree match for one preprocessed phrase and fills idHolderVSMetaDataInfo
	 * with ranked details. The order matters: updateDataMatches first builds per-holder occurrence
	 * details and token positions, TreeUtil.updateProbableDictEntries then groups them into spans
	 * where all or only some tokens matched, and updateDBDataMatches finally resolves the data
	 * text and ranks it. If the model has no tree, the target map is left unchanged.
	 */
	private void updateIDHolderVSDBDataMatchDetails(String preProcessedEntity, DBDataMatchFinderModel dbDataMatchFinderModel, DBDataInterface dbDataImpl, Set<IDHolder> allowedIDHolders,
			Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo, int editDistanceFuzzyMatch, DBDetails dbDetails, QueryType queryType) {

		// Keyed by phrase so the span step knows which phrase each holder map belongs to; only one
		// phrase is put here, so the loop below runs once.
		Map<String, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>>> dataVSIDHolderIndexMatchDetailsMap = new HashMap<String, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>>>();
		TreeInterface tree = dbDataMatchFinderModel.getTree();

		if(tree != null) {

			String[] preProcessedEntityTokens = MatchFinderUtil.splitByWhiteSpace(preProcessedEntity);
			// Both token arrays come from the same phrase, and updateDataMatches tolerates the
			// stemmed array being shorter than the original one.
			String[] stemmedEntityTokens = MatchFinderUtil.getStemmedTokens(preProcessedEntity);

			Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> dataIDHolderVSMatchDetailsMap = new LinkedHashMap<AbstractIDHolder, Map<MatchCategory, MatchDetails>>();
			// Shared with TreeUtil.getMatchDetails during token matching and then with
			// updateProbableDictEntries, so both steps work on the same per-holder token
			// positions.
			Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions = new HashMap<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>>();

			// Boolean.TRUE lets EQUALS mode fall back to starts-with and fuzzy partial leaves for
			// an original token that has no exact hit.
			updateDataMatches(preProcessedEntityTokens, stemmedEntityTokens, dataIDHolderVSMatchDetailsMap, allowedIDHolders, dbDataImpl, tree, Boolean.TRUE, idHolderVSTokenPositions, editDistanceFuzzyMatch, dbDetails, queryType);
			dataVSIDHolderIndexMatchDetailsMap.put(preProcessedEntity, dataIDHolderVSMatchDetailsMap);

			Map<Span, Set<DictInfo>> spanVSAllTokensMatchedDataIDS = new HashMap<Span, Set<DictInfo>>();
			Map<Span, Set<DictInfo>> spanVSPartialTokensMatchedDataIDS = new HashMap<Span, Set<DictInfo>>();

			Iterator dataIterator = dataVSIDHolderIndexMatchDetailsMap.entrySet().iterator();
			while (dataIterator.hasNext()) {

				Entry<String, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>>> entry;
				entry = (Entry<String, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>>>) dataIterator.next();
				String preProcessedSplitColName = entry.getKey();
				Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> tempColIDOccurencesMap = entry.getValue();
				String[] preProcessedSplitColTokens = MatchFinderUtil.splitByWhiteSpace(preProcessedSplitColName);
				// Token count of the phrase, handed to updateProbableDictEntries as the entity
				// token count.
				int tempEntityTokensCount = preProcessedSplitColTokens.length;

				// A fresh DBDataMiscImpl supplies the AbstractMisc implementation that the shared
				// TreeUtil span routine is given for data matches.
				AbstractMisc dbMetaMiscImpl = new DBDataMiscImpl();

				TreeUtil.updateProbableDictEntries(tempColIDOccurencesMap, spanVSAllTokensMatchedDataIDS, spanVSPartialTokensMatchedDataIDS, dbDataImpl, tempEntityTokensCount, dbMetaMiscImpl, idHolderVSTokenPositions, preProcessedSplitColName, dbDetails);
			}
			// Full-token spans and partial-token spans both feed the same holder map, with the
			// full-token spans processed first.
			updateDBDataMatches(spanVSAllTokensMatchedDataIDS, spanVSPartialTokensMatchedDataIDS, 0, idHolderVSMetaDataInfo, dbDataImpl, dbDetails);
		}
	}

	/**
	 * Turns span-grouped dictionary hits into ranked matches. For spans where all tokens matched,
	 * an entry is exact only when the number of query tokens that hit it, the stored value's token
	 * count and the phrase token count are all equal; otherwise it is ranked as partial. Example:
	 * phrase "san jose" (2 tokens) against stored "san jose" (2 tokens, 2 hits) is exact, while
	 * stored "san jose airport" (3 tokens, 2 hits) is partial. Entries from the partial-token map
	 * are always ranked as partial.
	 */
	private void updateDBDataMatches(Map<Span, Set<DictInfo>> spanVSAllTokensMatchedDataIDS, Map<Span, Set<DictInfo>> spanVSPartialTokensMatchedDataIDS, int phraseStartIndex, Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo, DBDataInterface dbDataImpl, DBDetails dbDetails) {

		Set<DictInfo> dictMetaSet;
		Span matchSpan;

		Iterator iterator = spanVSAllTokensMatchedDataIDS.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Span, Set<DictInfo>> entry = (Entry<Span, Set<DictInfo>>) iterator.next();
			dictMetaSet = entry.getValue();
			matchSpan = entry.getKey();

			for(DictInfo dataDictMeta : dictMetaSet) {
				int phraseTokensCount = dataDictMeta.getUserPhraseTokensCount();
				int enteredTokensMatchCount = dataDictMeta.getMatchDetails().getOccurenceCount();
				int metaTokensCount = dataDictMeta.getMatchDetails().getActualTokensCount();
				String query = dataDictMeta.getQuery();

				AbstractIDHolder abstractIDHolder = dataDictMeta.getIDHolder();
				if(abstractIDHolder != null && abstractIDHolder instanceof DBDataIDHolder) {
					DBDataIDHolder dbDataIDHolder = (DBDataIDHolder)abstractIDHolder;
					// The stored text is looked up by the holder's data index in the column's
					// distinct values; a null array or an index at or past its length skips the
					// entry without error.
					String[] distinctData = dbDataImpl.getDistinctData(dbDetails, dbDataIDHolder.getClusterID(), dbDataIDHolder.getTableID(), dbDataIDHolder.getColumnID());
					if(distinctData != null) {
						int targetDataIndex = dbDataIDHolder.getDataIndex();
						if(targetDataIndex < distinctData.length) {
							String targetData = distinctData[targetDataIndex];

							// Exact entries are ranked against the phrase token count, partial
							// ones against the stored value's token count.
							if(enteredTokensMatchCount == phraseTokensCount && metaTokensCount == phraseTokensCount) {
								updateExactDataMatches(targetData, abstractIDHolder, DBDataUtil.getDirectlyMatchedDataStageRank(dataDictMeta.getMatchDetails(), phraseTokensCount), matchSpan, query, idHolderVSMetaDataInfo);
							} else {
								updatePartialDataMatches(targetData, abstractIDHolder, DBDataUtil.getPartialMatchedDataStageRank(dataDictMeta.getMatchDetails(), metaTokensCount), matchSpan, query, idHolderVSMetaDataInfo);
							}
						}
					}
				}
			}
		}

		// Handled after the full-token spans, so a partial hit for a holder replaces an earlier
		// exact one only if its rank is strictly higher.
		iterator = spanVSPartialTokensMatchedDataIDS.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Span, Set<DictInfo>> entry = (Entry<Span, Set<DictInfo>>) iterator.next();
			dictMetaSet = entry.getValue();
			matchSpan = entry.getKey();

			for(DictInfo dataDictMeta : dictMetaSet) {
				int metaTokensCount = dataDictMeta.getMatchDetails().getActualTokensCount();
				String query = dataDictMeta.getQuery();

				AbstractIDHolder abstractIDHolder = dataDictMeta.getIDHolder();
				if(abstractIDHolder != null && abstractIDHolder instanceof DBDataIDHolder) {
					DBDataIDHolder dbDataIDHolder = (DBDataIDHolder)abstractIDHolder;
					String[] distinctData = dbDataImpl.getDistinctData(dbDetails, dbDataIDHolder.getClusterID(), dbDataIDHolder.getTableID(), dbDataIDHolder.getColumnID());
					if(distinctData != null) {
						int targetDataIndex = dbDataIDHolder.getDataIndex();
						if(targetDataIndex < distinctData.length) {
							String targetData = distinctData[targetDataIndex];
							updatePartialDataMatches(targetData, abstractIDHolder, DBDataUtil.getPartialMatchedDataStageRank(dataDictMeta.getMatchDetails(), metaTokensCount), matchSpan, query, idHolderVSMetaDataInfo);

						}
					}
				}
			}
		}
	}

	/**
	 * Builds a DBDataMatch labelled DATA_ACTUAL_DIRECT with probability 1.0; updateMetaMatches
	 * overwrites both the probability and the stage from the rank pair when it stores the match. A
	 * null rank pair adds nothing.
	 */
	private void updateExactDataMatches(String targetData, AbstractIDHolder abstractIDHolder, Pair<DBDataMatchSubStage, DBDataMatchRank> dbDataMatchSubStageVSDBDataMatchRankMap, Span span, String query, Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo) {

		if(abstractIDHolder != null && abstractIDHolder instanceof DBDataIDHolder && dbDataMatchSubStageVSDBDataMatchRankMap != null) {
			DBDataIDHolder dbDataIDHolder = (DBDataIDHolder)abstractIDHolder;

			DBDataMatch dbDataMatch = new DBDataMatch(targetData, dbDataIDHolder.getIDHolder(), DBDataMatchStage.DATA_ACTUAL_DIRECT, 1.0D, span);
			updateMetaMatches(abstractIDHolder, dbDataMatchSubStageVSDBDataMatchRankMap, dbDataMatch, span, query, idHolderVSMetaDataInfo);

		}
	}

	/**
	 * Same as the exact case but labelled DATA_ACTUAL_PARTIAL. A null rank pair throws inside
	 * getDataMatchSubStageVSDataModeRank; updateMetaMatches catches and logs it, so nothing is
	 * stored for that candidate.
	 */
	private void updatePartialDataMatches(String targetData, AbstractIDHolder abstractIDHolder, Pair<DBDataMatchSubStage, DBDataMatchRank> dbDataMatchSubStageVSDBDataMatchRankMap, Span span, String query, Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo) {

		if(abstractIDHolder != null && abstractIDHolder instanceof DBDataIDHolder) {
			DBDataIDHolder dbDataIDHolder = (DBDataIDHolder)abstractIDHolder;
			DBDataMatch dbDataMatch = new DBDataMatch(targetData, dbDataIDHolder.getIDHolder(), DBDataMatchStage.DATA_ACTUAL_PARTIAL, 1.0D, span);
			updateMetaMatches(abstractIDHolder, dbDataMatchSubStageVSDBDataMatchRankMap, dbDataMatch, span, query, idHolderVSMetaDataInfo);
		}
	}

	/**
	 * Keeps the best-ranked details per holder. A new candidate is stored when the holder has no
	 * entry yet, or when its rank is strictly greater than the stored one, so ties keep the
	 * earlier entry. Example: with a stored rank of 0.8, a new 0.9 replaces it while a new 0.8 or
	 * 0.7 is discarded. On storing, the match's probability becomes the rank and its stage becomes
	 * the rank's meta match stage, replacing whatever stage it was built with.
	 */
	private void updateMetaMatches(AbstractIDHolder abstractIDHolder, Pair<DBDataMatchSubStage, DBDataMatchRank> dataMatchStageRankMap, DBDataMatch dbDataMatch, Span span, String query, Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo) {

		try {
			DBDataMatchDetails newMetaMatchDetails = getDataMatchSubStageVSDataModeRank(dataMatchStageRankMap, dbDataMatch, span, query);
			if(idHolderVSMetaDataInfo.containsKey(abstractIDHolder)) {
				DBDataMatchDetails existingMetaMatchDetails = idHolderVSMetaDataInfo.get(abstractIDHolder);

				DBDataRank newDBDataRank = newMetaMatchDetails.getDBDataRank();
				DBDataRank exisitingDBDataRank = existingMetaMatchDetails.getDBDataRank();

				if(newDBDataRank.getRank() > exisitingDBDataRank.getRank()) {
					newMetaMatchDetails.getDBDataMatch().setProbability(newDBDataRank.getRank());
					newMetaMatchDetails.getDBDataMatch().setDataMatchStage(newMetaMatchDetails.getDBDataRank().getMetaMatchStage());
					idHolderVSMetaDataInfo.put(abstractIDHolder, newMetaMatchDetails);
				}
			} else {
				newMetaMatchDetails.getDBDataMatch().setProbability(newMetaMatchDetails.getDBDataRank().getRank());
				newMetaMatchDetails.getDBDataMatch().setDataMatchStage(newMetaMatchDetails.getDBDataRank().getMetaMatchStage());
				idHolderVSMetaDataInfo.put(abstractIDHolder, newMetaMatchDetails);
			}
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while updating the rank", e);
		}
	}

	/**
	 * The pair's first element becomes the sub-stage of the details, and its second supplies both
	 * the stage and the numeric rank of the new DBDataRank.
	 */
	private DBDataMatchDetails getDataMatchSubStageVSDataModeRank(Pair<DBDataMatchSubStage, DBDataMatchRank> dataMatchStageDateModelRankPair, DBDataMatch dbDataMatch, Span span, String query) {

		DBDataMatchRank dataMatchRank = dataMatchStageDateModelRankPair.getSecond();

		DBDataRank dbDataRank = new DBDataRank(dataMatchRank.getDBDataMatchStage(), dataMatchRank.getRank());
		return new DBDataMatchDetails(dataMatchStageDateModelRankPair.getFirst(), dbDataMatch, dbDataRank, span, query);
	}

	// Key under which cached tree matches for a token are looked up in NLPThreadLocal
	private String getMetaMatchKey(String preProcessedEntityToken) {
		// Original and stemmed forms that are identical map to the same key and so share one
		// cached entry.
		return "trieDBDataMatcher " + preProcessedEntityToken;
	}

	/**
	 * Matches each token of the phrase against the tree and records, per holder, which token
	 * indexes hit it. For token i, cached tree results are read from NLPThreadLocal under the key
	 * from getMetaMatchKey, and on a miss the tree is searched. The original token's leaves are
	 * filed as ACTUAL and the stemmed token's as STEMMED, then TreeUtil.getMatchDetails merges
	 * them and DBDataUtil.updateDataOccurencesMap adds them to dataIDHolderVSMatchDetailsMap under
	 * index i.
	 */
	private void updateDataMatches(String[] preProcessedEntityTokens, String[] stemmedEntityTokens, Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> dataIDHolderVSMatchDetailsMap, Set<IDHolder> allowedIDHolders, DBDataInterface dbDataImpl, TreeInterface tree, Boolean usePartialMatches, Map<AbstractIDHolder, 
			Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions, int editDistanceFuzzyMatch, DBDetails dbDetails, QueryType queryType) {

		String preProcessedEntityToken;
		String stemmedEntityToken;
		Map<MatchType, Set<Leaf>> matchTypeVSDataInfoSetForOrgToken;
		Map<MatchType, Set<Leaf>> matchTypeVSDataInfoSetForStemmedToken;

		String preProcessedEntityTokeMetaMatchKey;
		String stemmedEntityTokeMetaMatchKey;
		Set<MatchDetails> matchDetails;

		for(int i = 0; i < preProcessedEntityTokens.length; i++) {
			preProcessedEntityToken = preProcessedEntityTokens[i];

			stemmedEntityToken = null;
			// Positions past the end of the stemmed array leave the stemmed token null, which
			// skips its cache read, its tree search and its STEMMED leaves.
			if(i<stemmedEntityTokens.length) {
				stemmedEntityToken = stemmedEntityTokens[i];
			}

			preProcessedEntityTokeMetaMatchKey = getMetaMatchKey(preProcessedEntityToken);
			stemmedEntityTokeMetaMatchKey = null;

			if(stemmedEntityToken != null) {
				stemmedEntityTokeMetaMatchKey = getMetaMatchKey(stemmedEntityToken);
			}
			matchTypeVSDataInfoSetForOrgToken = null;
			matchTypeVSDataInfoSetForStemmedToken = null;

			try {
				// Cached results are only read here; a failure while reading, such as a cached
				// value that is not a Map, is logged and the unresolved tokens fall through to a
				// tree search.
				Object preProcessedTokenMetaMatches = NLPThreadLocal.getAttribute(preProcessedEntityTokeMetaMatchKey);
				if(preProcessedTokenMetaMatches != null) {
					matchTypeVSDataInfoSetForOrgToken = (Map<MatchType, Set<Leaf>>) preProcessedTokenMetaMatches;
				}

				if(stemmedEntityTokeMetaMatchKey != null) {
					Object stemmedTokenMetaMatches = NLPThreadLocal.getAttribute(stemmedEntityTokeMetaMatchKey);
					if(stemmedTokenMetaMatches != null) {
						matchTypeVSDataInfoSetForStemmedToken = (Map<MatchType, Set<Leaf>>) stemmedTokenMetaMatches;
					}
				}
			} catch(Exception e) {
				LOGGER.log(Level.SEVERE, "Exception occured while reading the meta matches from request object", e);
			}

			if(matchTypeVSDataInfoSetForOrgToken == null) {
				matchTypeVSDataInfoSetForOrgToken = tree.search(preProcessedEntityToken);
			}

			// Freshly searched stemmed results are converted to stemmed match categories; cached
			// stemmed results are used as they are.
			if(matchTypeVSDataInfoSetForStemmedToken == null && stemmedEntityToken != null) {
				matchTypeVSDataInfoSetForStemmedToken = tree.search(stemmedEntityToken);
				matchTypeVSDataInfoSetForStemmedToken = DBDataUtil.convertToStemmedMatchCategory(matchTypeVSDataInfoSetForStemmedToken);
			}

			Map<QueryCategory, Set<Leaf>> queryCategoryVSTrieLeafSet = new LinkedHashMap<QueryCategory, Set<Leaf>>();

			updateTrieLeaves(matchTypeVSDataInfoSetForOrgToken, queryCategoryVSTrieLeafSet, QueryCategory.ACTUAL, preProcessedEntityToken, dbDataImpl, usePartialMatches, Boolean.TRUE, editDistanceFuzzyMatch, dbDetails, queryType);
			if(stemmedEntityToken != null) {
				// Passing FALSE for useStartsWith means that in EQUALS mode a stemmed token
				// contributes exact leaves only, never starts-with or fuzzy ones.
				updateTrieLeaves(matchTypeVSDataInfoSetForStemmedToken, queryCategoryVSTrieLeafSet, QueryCategory.STEMMED, stemmedEntityToken, dbDataImpl, usePartialMatches, Boolean.FALSE, editDistanceFuzzyMatch, dbDetails, queryType);
			}

			// getMatchDetails always receives a stemmed form, computed from the original token
			// when the stemmed array had no entry at this index.
			if(stemmedEntityToken == null) {
				stemmedEntityToken = TreeUtil.getStemmedValue(preProcessedEntityToken);
			}

			matchDetails = TreeUtil.getMatchDetails(stemmedEntityToken, queryCategoryVSTrieLeafSet, idHolderVSTokenPositions);

			// The token index i records where in the phrase this hit came from.
			DBDataUtil.updateDataOccurencesMap(matchDetails.toArray(new MatchDetails[matchDetails.size()]), null, dataIDHolderVSMatchDetailsMap, i);
		}
	}

	/**
	 * Selects leaves for one token and stores them under its query category, replacing any earlier
	 * set for that category. In STARTS_WITH mode it takes starts-with leaves and then exact
	 * leaves, regardless of the flags. Otherwise it takes exact leaves, and only if there are none
	 * and both usePartialMatches and useStartsWith are true does it add starts-with leaves plus
	 * the partial leaves that pass TreeUtil's fuzzy check within editDistanceFuzzyMatch. Example:
	 * token "bostn" with no exact leaf keeps a partial leaf for "boston" only if the fuzzy check
	 * accepts it.
	 */
	private void updateTrieLeaves(Map<MatchType, Set<Leaf>> matchTypeVSTrieLeaves, Map<QueryCategory, Set<Leaf>> queryCategoryVSTrieLeavesMap, QueryCategory queryCategory, String token, DBDataInterface trieDataImpl, Boolean usePartialMatches, Boolean useStartsWith, int editDistanceFuzzyMatch, DBDetails dbDetails, QueryType queryType) {

		// Insertion-ordered, so leaves keep the order in which they are added and a leaf returned
		// under two match types appears once.
		Set<Leaf> trieLeafSet = new LinkedHashSet<Leaf>();

		if(queryType.equals(QueryType.STARTS_WITH)) {
			if(matchTypeVSTrieLeaves.containsKey(MatchType.STARTS_WITH)) {
				trieLeafSet.addAll(matchTypeVSTrieLeaves.get(MatchType.STARTS_WITH));
			}
			if(matchTypeVSTrieLeaves.containsKey(MatchType.EXACT)) {
				trieLeafSet.addAll(matchTypeVSTrieLeaves.get(MatchType.EXACT));
			}
		} else {
			if(matchTypeVSTrieLeaves.containsKey(MatchType.EXACT)) {
				trieLeafSet.addAll(matchTypeVSTrieLeaves.get(MatchType.EXACT));
			}

			if((usePartialMatches && trieLeafSet.isEmpty() && useStartsWith)) {
				if(matchTypeVSTrieLeaves.containsKey(MatchType.STARTS_WITH)) {
					trieLeafSet.addAll(matchTypeVSTrieLeaves.get(MatchType.STARTS_WITH));
				}
				if(matchTypeVSTrieLeaves.containsKey(MatchType.PARTIAL)) {
					Set<Leaf> probableTypoCandidates = matchTypeVSTrieLeaves.get(MatchType.PARTIAL);

					Set<Leaf> typoCandidates = TreeUtil.getFuzzyMatchedDBDataInfo(probableTypoCandidates, token, Boolean.FALSE, trieDataImpl, editDistanceFuzzyMatch, dbDetails);
					if(typoCandidates.size() > 0) {
						trieLeafSet.addAll(typoCandidates);
					}
				}
			}
		}
		// An empty set is still stored, so the category key is present even when the token found
		// nothing.
		queryCategoryVSTrieLeavesMap.put(queryCategory, trieLeafSet);
	}

	/**
	 * Public array form of the equality matcher: it delegates to getMatchedData2 and returns only
	 * the flat match array, dropping the sub-stage grouping.
	 */
	public DBDataMatch[] getMatchedData(String entity, DBDataMatchFinderModel dbDataMatchFinderModel, DBDataInterface dbDataImpl, Boolean canBePreProcessed, Set<DBDataMatchStage> allowedDataMatchStages, Set<IDHolder> allowedIDHolders, DBDataInterface trieDataImpl, int editDistanceFuzzyMatch, DBDetails dbDetails) throws InterruptedException, JSONException, Exception {
		return getMatchedData2(entity, dbDataMatchFinderModel, dbDataImpl, canBePreProcessed, allowedDataMatchStages, allowedIDHolders, editDistanceFuzzyMatch, dbDetails).getDataMatches();
	}

	/**
	 * Count-based equality matcher that builds, per token index, deduplicated leaves and passes
	 * them to getDataMatches. Exact leaves from the original and stemmed tokens are taken
	 * together; only when both are empty are the original token's starts-with and partial leaves
	 * fuzzy-checked and added. Unlike updateDataMatches, it searches the tree directly and does
	 * not read the thread-local cache.
	 */
	private DBDataMatch[] getMatchedData(String preProcessedEntity, DBDataMatchFinderModel dbDataMatchFinderModel, Set<DBDataMatchStage> allowedDataMatchStages, Set<IDHolder> allowedIDHolders, int userEntitiesCount, DBDataInterface dbDataImpl, int editDistanceForFuzzyMatch, DBDetails dbDetails) throws InterruptedException, JSONException, Exception {

		Long nowInMillis = System.currentTimeMillis();
		Map<Integer, Leaf[]> indexWiseMetaInfoArr = new HashMap<Integer, Leaf[]>();

		TreeInterface tree = dbDataMatchFinderModel.getTree();
		if(tree != null) {

			String[] preProcessedEntityTokens = MatchFinderUtil.splitByWhiteSpace(preProcessedEntity);
			String[] stemmedEntityTokens = MatchFinderUtil.getStemmedTokens(preProcessedEntity);
			String preProcessedEntityToken;
			String stemmedEntityToken;

			Set<Leaf> metaInfoSet;

			for (int i = 0; i < preProcessedEntityTokens.length; i++) {
				preProcessedEntityToken = preProcessedEntityTokens[i];
				stemmedEntityToken = stemmedEntityTokens[i];

				metaInfoSet = new LinkedHashSet<Leaf>();

				Map<MatchType, Set<Leaf>> matchTypeVSMetaInfoSetForOrgToken = tree.search(preProcessedEntityToken);
				Map<MatchType, Set<Leaf>> matchTypeVSMetaInfoSetForStemmedToken = tree.search(stemmedEntityToken);

				if(matchTypeVSMetaInfoSetForOrgToken.containsKey(MatchType.EXACT)) {
					metaInfoSet.addAll(matchTypeVSMetaInfoSetForOrgToken.get(MatchType.EXACT));
				}
				if(matchTypeVSMetaInfoSetForStemmedToken.containsKey(MatchType.EXACT)) {
					metaInfoSet.addAll(matchTypeVSMetaInfoSetForStemmedToken.get(MatchType.EXACT));
				}

				if(metaInfoSet.isEmpty()) {

					if(matchTypeVSMetaInfoSetForOrgToken.containsKey(MatchType.STARTS_WITH)) {
						Set<Leaf> probableTypoCandidates = matchTypeVSMetaInfoSetForOrgToken.get(MatchType.STARTS_WITH);
						Set<Leaf> typoCandidates = TreeUtil.getFuzzyMatchedDBDataInfo(probableTypoCandidates, preProcessedEntityToken, Boolean.FALSE, dbDataImpl, editDistanceForFuzzyMatch, dbDetails);
						if(typoCandidates.size() > 0) {
							metaInfoSet.addAll(typoCandidates);
						}
					}

					if(matchTypeVSMetaInfoSetForOrgToken.containsKey(MatchType.PARTIAL)) {
						Set<Leaf> probableTypoCandidates = matchTypeVSMetaInfoSetForOrgToken.get(MatchType.PARTIAL);
						Set<Leaf> typoCandidates = TreeUtil.getFuzzyMatchedDBDataInfo(probableTypoCandidates, preProcessedEntityToken, Boolean.FALSE, dbDataImpl, editDistanceForFuzzyMatch, dbDetails);
						if(typoCandidates.size() > 0) {
							metaInfoSet.addAll(typoCandidates);
						}
					}
				}
				// Deduplication keeps one leaf per data holder at this index, so getDataMatches
				// counts a holder at most once per token.
				Leaf[] deDuplicatedMetaInfoArr = getDeDuplicatedMetaInfoArr(metaInfoSet, allowedIDHolders);
				indexWiseMetaInfoArr.put(i, deDuplicatedMetaInfoArr);
			}
		}
		return getDataMatches(indexWiseMetaInfoArr, allowedDataMatchStages, userEntitiesCount, dbDataImpl, dbDetails);
	}

	/**
	 * Converts per-token leaves into matches by counting, for each data holder, how many token
	 * indexes contain it, and taking the stored value's token count from its leaf. A value is
	 * DATA_ACTUAL_DIRECT with probability 1.0 when that hit count, its token count and
	 * userEntitiesCount are all equal; otherwise it is DATA_ACTUAL_PARTIAL with a probability from
	 * TreeUtil.getPartiallyMatchedRank. Example: "red apple" (2 user tokens) hits stored "red
	 * apple" at both indexes, giving 2, 2 and 2 and a direct match, while stored "red apple pie"
	 * gives 2 hits of 3 tokens and a partial one. A null allowedDataMatchStages admits both
	 * stages.
	 */
	private DBDataMatch[] getDataMatches(Map<Integer, Leaf[]> indexWiseMetaInfoArr, Set<DBDataMatchStage> allowedDataMatchStages, int userEntitiesCount, DBDataInterface dbDataImpl, DBDetails dbDetails) throws Exception {

		Map<AbstractIDHolder, Byte> idHolderDataIndexVSDataTokensCount = new HashMap<AbstractIDHolder, Byte>();
		Map<AbstractIDHolder, Integer> idHolderDataIndexVSOccurences = new HashMap<AbstractIDHolder, Integer>();

		AbstractIDHolder abstractIDHolder;
		Integer occurencesCount;
		Leaf[] metaInfoArr;
		DBDataLeaf trieDBDataLeaf;
		Byte dataTokensCount;

		Iterator iterator = indexWiseMetaInfoArr.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Integer, Leaf[]> entry = (Entry<Integer, Leaf[]>) iterator.next();
			metaInfoArr = entry.getValue();
			DBDataIDHolder tempIDHolder;

			for(Leaf metaInfo : metaInfoArr) {
				trieDBDataLeaf = (DBDataLeaf)metaInfo;
				abstractIDHolder = metaInfo.getID();
				tempIDHolder = null;

				if(abstractIDHolder != null && abstractIDHolder instanceof DBDataIDHolder) {
					tempIDHolder = (DBDataIDHolder)abstractIDHolder;
				}
				dataTokensCount = trieDBDataLeaf.getActualTokensCount();

				// When several leaves share a holder, the last one seen sets the token count used
				// later.
				idHolderDataIndexVSDataTokensCount.put(tempIDHolder, dataTokensCount);

				if(idHolderDataIndexVSOccurences.containsKey(tempIDHolder)) {
					Integer existingCount = idHolderDataIndexVSOccurences.get(tempIDHolder);
					idHolderDataIndexVSOccurences.put(tempIDHolder, existingCount + 1);
				}
				else {
					idHolderDataIndexVSOccurences.put(tempIDHolder, 1);
				}
			}
		}

		List<DBDataMatch> dataMatchList = new ArrayList<DBDataMatch>();
		iterator = idHolderDataIndexVSOccurences.entrySet().iterator();
		while(iterator.hasNext()) {
			Entry<AbstractIDHolder, Integer> entry = (Entry<AbstractIDHolder, Integer>) iterator.next();
			abstractIDHolder = entry.getKey();
			AbstractDBDataIDHolder abstractDBDataIDHolder = (AbstractDBDataIDHolder)abstractIDHolder;
			occurencesCount = entry.getValue();

			int targetDataIndex = abstractDBDataIDHolder.getDataIndex();

			// Matches are reported against the column-level IDHolder, so the data index is dropped
			// from the key once the value text is resolved.
			IDHolder idHolder = new IDHolder(abstractDBDataIDHolder.getClusterID(), abstractDBDataIDHolder.getTableID(), abstractDBDataIDHolder.getColumnID());
			if(idHolderDataIndexVSDataTokensCount.containsKey(abstractIDHolder)) {
				String[] distinctData = dbDataImpl.getDistinctData(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
				if(distinctData != null && targetDataIndex < distinctData.length) {
					String targetData = distinctData[targetDataIndex];
					// Values that the configuration marks as ignored produce no match of either
					// kind.
					if(!(ConfigurationAPI.ignoreData(targetData, idHolder, dbDetails))) {
						int actualTokensCount = idHolderDataIndexVSDataTokensCount.get(abstractIDHolder);

						if(occurencesCount == actualTokensCount && actualTokensCount == userEntitiesCount) {
							if(allowedDataMatchStages == null || (allowedDataMatchStages != null && allowedDataMatchStages.contains(DBDataMatchStage.DATA_ACTUAL_DIRECT))) {
								DBDataMatch dataMatch = new DBDataMatch(targetData, idHolder, DBDataMatchStage.DATA_ACTUAL_DIRECT, 1.0D, null);
								dataMatchList.add(dataMatch);
							}
						} else {

							if(allowedDataMatchStages == null || (allowedDataMatchStages != null && allowedDataMatchStages.contains(DBDataMatchStage.DATA_ACTUAL_PARTIAL))) {
								Double probability = TreeUtil.getPartiallyMatchedRank(actualTokensCount, occurencesCount, userEntitiesCount);

								DBDataMatch dataMatch = new DBDataMatch(targetData, idHolder, DBDataMatchStage.DATA_ACTUAL_PARTIAL, probability, null);
								dataMatchList.add(dataMatch);
							}
						}
					}
				}
			}
		}
		return dataMatchList.toArray(new DBDataMatch[dataMatchList.size()]);
	}

	/**
	 * Keeps the first leaf for each data holder, in set order, among those whose column-level
	 * holder is allowed. A null allowed set admits all of them; otherwise the test is exact set
	 * membership, so unlike isMatchesPresentInAllowedIDHolders a column-less entry does not act as
	 * a table wildcard.
	 */
	private Leaf[] getDeDuplicatedMetaInfoArr(Set<Leaf> metaInfoSet, Set<IDHolder> allowedIDHolders) {

		List<Leaf> deDuplicatedMetaInfoList = new ArrayList<Leaf>();
		Set<AbstractIDHolder> visitedIDHolderSet = new HashSet<AbstractIDHolder>();
		for(Leaf metaInfo : metaInfoSet) {
			AbstractIDHolder abstractIDHolder = metaInfo.getID();
			DBDataIDHolder dbDataIDHolder = (DBDataIDHolder)abstractIDHolder;
			IDHolder idHolder = dbDataIDHolder.getIDHolder();

			if((allowedIDHolders == null || (allowedIDHolders != null && allowedIDHolders.contains(idHolder))) && !(visitedIDHolderSet.contains(dbDataIDHolder))) {
				deDuplicatedMetaInfoList.add(metaInfo);
				visitedIDHolderSet.add(dbDataIDHolder);
			}
		}
		return deDuplicatedMetaInfoList.toArray(new Leaf[deDuplicatedMetaInfoList.size()]);
	}

	/**
	 * Collects stored values for data indexes whose hit count equals the query token count, keyed
	 * by display form, using updateDataVSIDHolders for lookup and filtering.
	 */
	private Map<String, Set<IDHolder>> getTargetDataVSIDHolders(Map<IDHolder, Map<Integer, Integer>> idHolderVSDataIndexVSCount, String lowerCasedQuery, int queryTokensCount, DBDataInterface dbDataImpl, DBDetails dbDetails) throws Exception {

		Map<String, Set<IDHolder>> dataVSIDHolders = new LinkedHashMap<String, Set<IDHolder>>();

		Iterator iterator = idHolderVSDataIndexVSCount.entrySet().iterator();
		Integer count;
		Integer targetDataIndex;
		IDHolder idHolder;
		Map<Integer, Integer> dataIndexVSCount;
		Entry<IDHolder, Map<Integer, Integer>> entry = (Entry<IDHolder, Map<Integer, Integer>>) iterator.next();
		idHolder = entry.getKey();
		dataIndexVSCount = entry.getValue();

		Entry<Integer, Integer> dataIndexEntry;
		Iterator dataIndexIterator = dataIndexVSCount.entrySet().iterator();
		while (dataIndexIterator.hasNext()) {
			dataIndexEntry = (Entry<Integer, Integer >) dataIndexIterator.next();
			targetDataIndex = dataIndexEntry.getKey();
			count = dataIndexEntry.getValue();

			if(queryTokensCount == count) {
				updateDataVSIDHolders(dataVSIDHolders, idHolder, targetDataIndex, lowerCasedQuery, dbDataImpl, dbDetails);
			}
		}

		return dataVSIDHolders;
	}

	/**
	 * Resolves one data index to its value, skips values the configuration ignores, and derives
	 * the two forms tested for the prefix: the value passed through
	 * MatchFinderUtil.getStemmedValue, and that result passed through TreeUtil.preProcessValue.
	 */
	private void updateDataVSIDHolders(Map<String, Set<IDHolder>> dataVSIDHolders, IDHolder idHolder, int targetDataIndex, String lowerCasedQuery, DBDataInterface dbDataImpl, DBDetails dbDetails) throws Exception {

		String[] distinctData = dbDataImpl.getDistinctData(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
		if(distinctData != null && targetDataIndex < distinctData.length) {
			String targetData = distinctData[targetDataIndex];
			if(!(ConfigurationAPI.ignoreData(targetData, idHolder, dbDetails))) {
				String lowerCasedData = MatchFinderUtil.getStemmedValue(targetData);
				String preProcessedData = TreeUtil.preProcessValue(lowerCasedData);
				updateDataInfoList(lowerCasedQuery, lowerCasedData, preProcessedData, targetData, idHolder, dataVSIDHolders);
			}
		}
	}

	/**
	 * Files the holder under a display string when the query is a prefix of the data: the original
	 * text if the first form starts with the query, else the preprocessed form. Values matching
	 * neither are dropped, and a HashSet per display string collapses repeated holders.
	 */
	private void updateDataInfoList(String lowerCasedQuery, String lowerCasedData, String preProcessedData, String orgData, IDHolder idHolder, Map<String, Set<IDHolder>> dataVSIDHolders) {

		String displayColName = null;
		if(lowerCasedData.startsWith(lowerCasedQuery)) {
			displayColName = orgData;
		} else if(preProcessedData.startsWith(lowerCasedQuery)) {
			displayColName = preProcessedData;
		}

		if(displayColName != null) {
			if(dataVSIDHolders.containsKey(displayColName)) {
				dataVSIDHolders.get(displayColName).add(idHolder);
			} else {
				Set<IDHolder> idHolderSet = new HashSet<IDHolder>();
				idHolderSet.add(idHolder);
				dataVSIDHolders.put(displayColName, idHolderSet);
			}
		}
	}

	/**
	 * Adds one to the count of each data holder in the set, skipping holders outside a non-null
	 * allowed set and leaves whose data index is -1. It is called once per token index, so a
	 * holder's final count is the number of indexes whose set contained it. Here a null allowed
	 * set means no filter, but an empty one rejects everything.
	 */
	private void updateIDHolderVSData(Set<Leaf> metaInfoSet, Map<DBDataIDHolder, Integer> idHolderVSDataPosCount, Set<IDHolder> allowedIDHolders) {

		AbstractIDHolder abstractIDHolder;
		for(Leaf metaInfo : metaInfoSet) {
			abstractIDHolder = metaInfo.getID();
			DBDataIDHolder dbDataIDHolder = (DBDataIDHolder)abstractIDHolder;
			IDHolder idHolder = dbDataIDHolder.getIDHolder();
			if(allowedIDHolders != null && !allowedIDHolders.contains(idHolder)) {
				continue;
			}

			long targetDataIndex = dbDataIDHolder.getDataIndex();
			if(targetDataIndex != -1) {
				if(idHolderVSDataPosCount.containsKey(dbDataIDHolder)) {
					int existingCount = idHolderVSDataPosCount.get(dbDataIDHolder);
					idHolderVSDataPosCount.put(dbDataIDHolder, existingCount + 1);
				} else {
					idHolderVSDataPosCount.put(dbDataIDHolder, 1);
				}
			}
		}
	}

	/**
	 * For holders whose count equals the query token count, resolves the stored value and keeps it
	 * as a suggestion if it is not ignored, is not equal to the trimmed lower-cased query, and
	 * begins with the query. The original text is stored when its lower-cased form has the prefix;
	 * otherwise the preprocessed form is stored if it has the prefix and differs from the query.
	 * Example: query "new" with stored "New York" yields "New York", while a stored "New" is
	 * skipped as equal.
	 */
	private Map<IDHolder, Set<String>> getDataVSMetaDataInfo(Map<DBDataIDHolder, Integer> dbDataIDHolderVSCount, int queryTokensCount, String lowerCasedUserQueryData, String preProcessedData, DBDataInterface dbDataImpl, DBDetails dbDetails) throws Exception {

		IDHolder idHolder;
		DBDataIDHolder dbDataIDHolder;
		Integer occurenceCount;
		Integer dataIndex;

		String trimmedLowerCasedData = lowerCasedUserQueryData.trim();
		Map<IDHolder, Set<String>> idHolderVSTargetData = new LinkedHashMap<IDHolder, Set<String>>();

		Iterator iterator = dbDataIDHolderVSCount.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<DBDataIDHolder, Integer> entry = (Entry<DBDataIDHolder, Integer>) iterator.next();
			dbDataIDHolder = entry.getKey();
			idHolder = dbDataIDHolder.getIDHolder();
			occurenceCount = entry.getValue();
			dataIndex = dbDataIDHolder.getDataIndex();

			if(occurenceCount == queryTokensCount) {

				String[] distinctData = dbDataImpl.getDistinctData(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
				if(distinctData != null && dataIndex < distinctData.length) {
					String targetData = distinctData[dataIndex];
					// Here the ignore check is given the lower-cased value.
					Boolean isIgnoredData = ConfigurationAPI.ignoreData(targetData.toLowerCase(), idHolder, dbDetails);
					if(!isIgnoredData) {
						String lowerCasedTargetData = MatchFinderUtil.getLowerCasedValue(targetData);
						// Equality uses the trimmed query, while the prefix tests below use the
						// untrimmed one, so a trailing space in the query must also appear in the
						// stored value for a prefix hit.
						if(!(trimmedLowerCasedData.equals(lowerCasedTargetData))) {
							if(lowerCasedTargetData.startsWith(lowerCasedUserQueryData)) {
								updateTargetDataMap(targetData, idHolder, idHolderVSTargetData);
							} else {
								String preProcessedTargetData = TreeUtil.preProcessValue(lowerCasedTargetData);
								if(!(preProcessedTargetData.equals(lowerCasedUserQueryData)) && preProcessedTargetData.startsWith(lowerCasedUserQueryData)) {
									updateTargetDataMap(preProcessedTargetData, idHolder, idHolderVSTargetData);
								}
							}
						}
					}
				}
			}
		}
		return idHolderVSTargetData;
	}

	/**
	 * Appends to an insertion-ordered set per holder, so the same suggestion text reached through
	 * two data indexes is listed once, in first-seen order.
	 */
	private void updateTargetDataMap(String data, IDHolder idHolder, Map<IDHolder, Set<String>> idHolderVSTargetData) {

		if(idHolderVSTargetData.containsKey(idHolder)) {
			idHolderVSTargetData.get(idHolder).add(data);
		} else {
			Set<String> tempDataList = new LinkedHashSet<String>();
			tempDataList.add(data);
			idHolderVSTargetData.put(idHolder, tempDataList);
		}
	}

	/**
	 * Public array form of the starts-with matcher; it delegates to the private overload and keeps
	 * only the flat match array.
	 */
	public DBDataMatch[] getStartsWithMatchedData(String entity, DBDataMatchFinderModel dbDataMatchFinderModel, DBDataInterface dbDataImpl, Boolean canBePreProcessed, Set<DBDataMatchStage> allowedDataMatchStages, Set<IDHolder> allowedIDHolders, DBDataInterface trieDataImpl, int editDistanceFuzzyMatch, DBDetails dbDetails) throws InterruptedException, JSONException, Exception {
		return getStartsWithMatchedData(entity, dbDataMatchFinderModel, dbDataImpl, canBePreProcessed, allowedDataMatchStages, allowedIDHolders, editDistanceFuzzyMatch, dbDetails).getDataMatches();
	}

	/**
	 * Same pipeline as getMatchedData2 but with QueryType.STARTS_WITH, so each token, original or
	 * stemmed, takes its starts-with and exact leaves and no fuzzy partial ones. canBePreProcessed
	 * is unboxed below, so null throws a NullPointerException.
	 */
	private DBDataMatchHolder getStartsWithMatchedData(String entity, DBDataMatchFinderModel dbDataMatchFinderModel, DBDataInterface dbDataImpl, Boolean canBePreProcessed, Set<DBDataMatchStage> allowedDataMatchStages, Set<IDHolder> allowedIDHolders, int editDistanceFuzzyMatch, DBDetails dbDetails) {

		Map<AbstractIDHolder, DBDataMatchDetails> idHolderVSMetaDataInfo = new LinkedHashMap<AbstractIDHolder, DBDataMatchDetails>();
		Long nowInMillis = System.currentTimeMillis();
		String preProcessedString = entity;

		if(canBePreProcessed) {
			preProcessedString = TreeUtil.preProcessValue(entity);
		}

		DBDataMatch[] dataMatchArr = new DBDataMatch[0];

		updateIDHolderVSDBDataMatchDetails(preProcessedString, dbDataMatchFinderModel, dbDataImpl, allowedIDHolders, idHolderVSMetaDataInfo, editDistanceFuzzyMatch, dbDetails, QueryType.STARTS_WITH);
		return getRestrictedDBDataMatches(idHolderVSMetaDataInfo, allowedIDHolders);
	}
}
