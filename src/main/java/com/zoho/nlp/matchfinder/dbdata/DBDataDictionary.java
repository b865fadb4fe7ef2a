/*
 * Finds spans of query tokens that match stored data values and records them as categories in a
 * DBDataDictSpan. The constructor does all the work. It fetches token-wise trie matches, groups
 * them into probable phrases, and turns each phrase's tokens into per-id match details. It then
 * splits those into fully and partially matched entries and ranks and adds each entry whose
 * matched positions are adjacent. Errors are logged, not thrown, and the results are read through
 * getDictSpans.
 */
package com.zoho.nlp.matchfinder.dbdata;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.data.DBDataInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.AbstractMisc;
import com.zoho.nlp.matchfinder.AbstractTreeDictionary;
import com.zoho.nlp.matchfinder.DictInfo;
import com.zoho.nlp.matchfinder.MatchCategory;
import com.zoho.nlp.matchfinder.MatchDetails;
import com.zoho.nlp.matchfinder.MatchFinderType;
import com.zoho.nlp.matchfinder.QueryCategory;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaDictionary;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class DBDataDictionary extends AbstractTreeDictionary {
	
	private static final Logger LOGGER = Logger.getLogger(DBMetaDictionary.class.getName());

	private DBDataDictSpan dictSpan;
	private DBDataInterface trieDBDataImpl;

	/**
	 * Passes null as allowedClusters to the full constructor.
	 */
	public DBDataDictionary(String[] tokens, DBDataMatchFinderModel dbDataMatchFinderModel,
			DBDataInterface trieDataImpl, Boolean doStemMatch, int maxEdits, DBDetails dbDetails) throws Exception {
		this(tokens, dbDataMatchFinderModel, null, trieDataImpl, doStemMatch, maxEdits, dbDetails);
		this.trieDBDataImpl = trieDataImpl;
	}

	public DBDataDictionary(String[] tokens, DBDataMatchFinderModel dbDataMatchFinderModel, Set<Long> allowedClusters,
			DBDataInterface trieDataImpl, Boolean doStemMatch, int maxEdits, DBDetails dbDetails) throws Exception {
		// Set before updateDictSpans runs, because the matching steps read this field.
		this.trieDBDataImpl = trieDataImpl;
		this.dictSpan = new DBDataDictSpan();
		// Any exception from matching is logged and swallowed, so the object is still built, and
		// dictSpan may be empty or only partly filled.
		try {
			updateDictSpans(tokens, dbDataMatchFinderModel, allowedClusters, doStemMatch, maxEdits, dbDetails);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while getting spans using column dictionary", e);
		}
	}

	public DBDataDictSpan getDictSpans() {
		return this.dictSpan;
	}

	/**
	 * First stage: getIndexWiseMatches maps each token index to its matching leaves by query
	 * category. getProbablePhraseIndeces then groups those indices into candidate phrases, and
	 * each phrase is processed with its token count and smallest index.
	 */
	private void updateDictSpans(String[] tokens, DBDataMatchFinderModel dbDataMatchFinderModel,
			Set<Long> allowedClusters, Boolean doStemMatch, int maxEdits, DBDetails dbDetails) throws Exception {

		Map<Integer, Map<QueryCategory, Set<Leaf>>> tokenWiseMatches = getIndexWiseMatches(tokens,
				dbDataMatchFinderModel.getTree(), dbDataMatchFinderModel.getModelKey(), MatchFinderType.DB_DATA,
				trieDBDataImpl, doStemMatch, maxEdits, dbDetails);

		Integer[][] indeces = getProbablePhraseIndeces(tokenWiseMatches);

		for (int i = 0; i < indeces.length; i++) {
			int phraseTokensCount = indeces[i].length;
			// A phrase whose smallest index comes back null is skipped.
			Integer phraseStartIndexCount = getMinIndex(indeces[i]);
			if (phraseStartIndexCount != null) {
				updateDictSpans(indeces[i], tokenWiseMatches, allowedClusters, phraseTokensCount, phraseStartIndexCount,
						tokens, dbDetails);
			}
		}
	}

	/**
	 * Second stage, for one phrase: each token is lowercased, stemmed and matched against the
	 * leaves at its index. The token-position map is shared across the phrase's tokens, and each
	 * token's match details are folded into idHolderMatchDetails at its word position. The
	 * combined details are then split into exactly and partially matched entries keyed by span.
	 */
	private void updateDictSpans(Integer[] probablePhraseIndeces,
			Map<Integer, Map<QueryCategory, Set<Leaf>>> indexWiseMatchInfo, Set<Long> allowedClusters,
			int phraseTokensCount, int phraseStartIndex, String[] tokens, DBDetails dbDetails) throws IOException, Exception {

		Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions = new HashMap<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>>();
		Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> idHolderMatchDetails = new HashMap<AbstractIDHolder, Map<MatchCategory, MatchDetails>>();
		for (int i = 0; i < probablePhraseIndeces.length; i++) {
			// The token index is narrowed to a short to serve as the word position.
			short wordPos = probablePhraseIndeces[i].shortValue();
			Map<QueryCategory, Set<Leaf>> queryCategoryVSLeaves = indexWiseMatchInfo.get(probablePhraseIndeces[i]);
			
			/**
			 * Token as present in the query, lower cased
			 */
			String lowerCasedToken = tokens[probablePhraseIndeces[i]].toLowerCase();
			
			// Matching uses the stemmed form of the lowercased token.
			String stemmedEntityToken = TreeUtil.getStemmedValue(lowerCasedToken);
			Set<MatchDetails> matchDetails = TreeUtil.getMatchDetails(stemmedEntityToken, queryCategoryVSLeaves,
					idHolderVSTokenPositions);
			DBDataUtil.updateDataOccurencesMap(matchDetails.toArray(new MatchDetails[matchDetails.size()]),
					allowedClusters, idHolderMatchDetails, wordPos);
		}
		// Both maps start empty and are filled by updateProbableDictEntries.
		Map<Span, Set<DictInfo>> exactlyMatchedEntries = new HashMap<Span, Set<DictInfo>>();
		Map<Span, Set<DictInfo>> partiallyMatchedEntries = new HashMap<Span, Set<DictInfo>>();
		AbstractMisc dbDataMiscImpl = new DBDataMiscImpl();
		TreeUtil.updateProbableDictEntries(idHolderMatchDetails, exactlyMatchedEntries, partiallyMatchedEntries,
				trieDBDataImpl, phraseTokensCount, dbDataMiscImpl, idHolderVSTokenPositions, null, dbDetails);
		updateDictSpans(exactlyMatchedEntries, partiallyMatchedEntries, phraseTokensCount, phraseStartIndex, dbDetails);
	}

	/**
	 * Third stage: a fully matched entry is used only when its occurrence count equals its number
	 * of user token positions. For example, count 2 with positions [3, 4] is used, and count 1
	 * with two positions is skipped. Every partially matched entry goes to the partial handler,
	 * and both handlers also require the positions to be adjacent.
	 */
	private void updateDictSpans(Map<Span, Set<DictInfo>> spanVSAllTokensMatchedColIDS,
			Map<Span, Set<DictInfo>> spanVSPartialTokensMatchedColIDs, int phraseTokensCount, int phraseStartIndex, DBDetails dbDetails) throws Exception {
		Iterator allTokensMatchedIterator = spanVSAllTokensMatchedColIDS.entrySet().iterator();
		while (allTokensMatchedIterator.hasNext()) {
			Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry<Span, Set<DictInfo>>) allTokensMatchedIterator.next();
			Span span = entry.getKey();
			Set<DictInfo> dictMetaSet = entry.getValue();
			for (DictInfo dictMeta : dictMetaSet) {
				int enteredTokensMatchCount = dictMeta.getMatchDetails().getOccurenceCount();
				int subPhraseTokensCount = dictMeta.getMatchDetails().getUserTokenPosList().size();
				if (enteredTokensMatchCount == subPhraseTokensCount) {
					updateAllTokensMatchedDictSpans(dictMeta, span, phraseTokensCount, dbDetails);
				}
			}
		}
		Iterator partialColIterator = spanVSPartialTokensMatchedColIDs.entrySet().iterator();
		while (partialColIterator.hasNext()) {
			Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry<Span, Set<DictInfo>>) partialColIterator.next();
			Span span = entry.getKey();
			Set<DictInfo> dictMetaSet = entry.getValue();
			for (DictInfo dictMeta : dictMetaSet) {
				updatePartialTokensMatchedDictSpans(dictMeta, span, phraseTokensCount, dbDetails);
			}
		}
	}

	private void updateAllTokensMatchedDictSpans(DictInfo dictMeta, Span span, Integer entitiesCount, DBDetails dbDetails)
			throws Exception {
		// The position list is cloned so that the adjacency check cannot change the stored list.
		ArrayList<Byte> userTokenPostList = (ArrayList) dictMeta.getMatchDetails().getUserTokenPosList().clone();
		if (allTokensPresentAdjacentToEach(userTokenPostList)) {
			MatchDetails matchDetails = dictMeta.getMatchDetails();
			Pair<DBDataMatchSubStage, DBDataMatchRank> dbDataMatchSubStageVSDBDataMatchRank = DBDataUtil
					.getDirectlyMatchedDataStageRank(matchDetails, entitiesCount);
			// When a stage and rank pair comes back, the span is rebuilt with the rank as its
			// probability and added under the rank's stage with the DictInfo's id holder. A null
			// pair adds nothing.
			if (dbDataMatchSubStageVSDBDataMatchRank != null) {
				DBDataMatchRank dbDataMatchRank = dbDataMatchSubStageVSDBDataMatchRank.getSecond();
				span = new Span(span.getStart(), span.getEnd(), span.getType(), dbDataMatchRank.getRank());
				DBDataDictSpanCategory dictSpanCategory = new DBDataDictSpanCategory(
						dbDataMatchRank.getDBDataMatchStage(), span);
				dictSpanCategory.addID(dictMeta.getIDHolder());
				this.dictSpan.addDictSpanCategory(span, dictSpanCategory);
			}
		}
	}

	/**
	 * Same flow as the full-match case, except that the rank pair is expected to be non-null and
	 * the id comes from the match details' trie leaf, which must be a DBDataLeaf.
	 */
	private void updatePartialTokensMatchedDictSpans(DictInfo dictMeta, Span span, Integer entitiesCount, DBDetails dbDetails)
			throws Exception {
		ArrayList<Byte> userTokenPostList = (ArrayList) dictMeta.getMatchDetails().getUserTokenPosList().clone();
		if (allTokensPresentAdjacentToEach(userTokenPostList)) {
			MatchDetails matchDetails = dictMeta.getMatchDetails();
			Pair<DBDataMatchSubStage, DBDataMatchRank> dbDataMatchSubStageVSDBDataMatchRank = DBDataUtil
					.getPartialMatchedDataStageRank(matchDetails, entitiesCount);
			DBDataMatchRank dbDataMatchRank = dbDataMatchSubStageVSDBDataMatchRank.getSecond();
			DBDataLeaf trieDBDataLeaf = (DBDataLeaf) matchDetails.getTrieLeaf();
			span = new Span(span.getStart(), span.getEnd(), span.getType(), dbDataMatchRank.getRank());
			DBDataDictSpanCategory dictSpanCategory = new DBDataDictSpanCategory(dbDataMatchRank.getDBDataMatchStage(),
					span);
			dictSpanCategory.addID(trieDBDataLeaf.getID());
			this.dictSpan.addDictSpanCategory(span, dictSpanCategory);
		}
	}
}
