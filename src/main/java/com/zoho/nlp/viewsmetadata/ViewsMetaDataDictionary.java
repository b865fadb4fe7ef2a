/*
 * Finds which spans of a tokenized query match entries indexed in a data tree, and scores each
 * match. The constructor runs the whole pipeline. Inherited helpers first gather each token's
 * matching leaves and group token indices into candidate phrases. For each phrase, match details
 * are collected per ID holder, and TreeUtil splits them into exactly and partially matched maps
 * keyed by Span. Those entries become DataDictSpanCategory objects, with a probability, in the
 * single dictSpan that the instance shares across all phrases. A failure during construction is
 * logged, and the result keeps whatever spans were added before it.
 */
package com.zoho.nlp.viewsmetadata;

import com.zoho.nlp.matchfinder.AbstractMisc;
import com.zoho.nlp.matchfinder.AbstractTreeDictionary;
import com.zoho.nlp.matchfinder.DataDictSpanCategory;
import com.zoho.nlp.matchfinder.DataMatchStage;
import com.zoho.nlp.matchfinder.DictInfo;
import com.zoho.nlp.matchfinder.DictInterface;
import com.zoho.nlp.matchfinder.MatchCategory;
import com.zoho.nlp.matchfinder.MatchDetails;
import com.zoho.nlp.matchfinder.MatchFinderType;
import com.zoho.nlp.matchfinder.QueryCategory;
import com.zoho.nlp.matchfinder.data.DataDictSpan;
import com.zoho.nlp.matchfinder.data.DataMatchCategory;
import com.zoho.nlp.matchfinder.data.DataMatchUtil;
import com.zoho.nlp.matchfinder.data.DataMiscImpl;
import com.zoho.nlp.matchfinder.data.TreeDataInterface;
import com.zoho.nlp.matchfinder.data.TreeDataUtil;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeInterface;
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

import javax.servlet.http.HttpServletRequest;

import opennlp.tools.util.Span;

public class ViewsMetaDataDictionary extends AbstractTreeDictionary {
	private static final Logger LOGGER = Logger.getLogger(ViewsMetaDataDictionary.class.getName());
	/**
	 * Accumulates spans from every phrase. It is filled only by the private overloads and read
	 * through getDictSpans.
	 */
	private DataDictSpan dictSpan;
	/**
	 * Passed both to the per-token lookup and to TreeUtil.updateProbableDictEntries, so both
	 * stages use the same tree data implementation.
	 */
	private DictInterface trieDataImpl;
	private HttpServletRequest request;

	public ViewsMetaDataDictionary(String[] tokens, ViewsMetaDataMatchFinderModel dataMatchFinderModel,
	        TreeDataInterface trieDataImpl, Boolean doStemSearch, int maxEdits) throws Exception {
		this.request = request;
		this.trieDataImpl = trieDataImpl;

		// Must exist before updateDictSpans runs, because the later overloads add categories to it
		// directly.
		this.dictSpan = new DataDictSpan();
		try {
			updateDictSpans(tokens, dataMatchFinderModel.getTree(), dataMatchFinderModel.getModelKey(), doStemSearch, maxEdits);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting spans using column dictionary", e);
		}
	}

	public DataDictSpan getDictSpans() {
		return dictSpan;
	}

	public void updateDictSpans(String[] tokens, TreeInterface dataTrie, String modelKey, Boolean doStemSearch, int maxEdits) throws Exception {

		// Maps each token index to the leaves it matched, grouped by query category.
		Map<Integer, Map<QueryCategory, Set<Leaf>>> tokenWiseMatches = getIndexWiseMatches(tokens, dataTrie, modelKey, MatchFinderType.DATA, trieDataImpl, doStemSearch, maxEdits, null);

		// Each row is one candidate phrase, given as an array of token indices.
		Integer[][] indeces = getProbablePhraseIndeces(tokenWiseMatches);
		for (int i = 0; i < indeces.length; i++) {
			int phraseTokensCount = indeces[i].length;
			// Rows whose minimum index is null are skipped. A row {3, 4}, for example, gives a
			// phrase of 2 tokens starting at index 3.
			Integer phraseStartIndexCount = getMinIndex(indeces[i]);
			if (phraseStartIndexCount != null) {
				updateDictSpans(indeces[i], tokenWiseMatches, phraseTokensCount, phraseStartIndexCount, tokens);
			}
		}
	}

	/**
	 * Scores one phrase. For each token it lowercases and stems the text, then gets the match
	 * details of that token's leaves. Along the way, idHolderVSTokenPositions records where each
	 * ID holder was seen. Occurrences per ID holder are then accumulated under the token's
	 * position, which is narrowed to a short.
	 */
	public void updateDictSpans(Integer[] probablePhraseIndeces, Map<Integer, Map<QueryCategory, Set<Leaf>>> indexWiseMatchInfo, int phraseTokensCount, int phraseStartIndex, String[] tokens) throws IOException, Exception {

		Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions = new HashMap<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>>();
		Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> idHolderMatchInfo = new HashMap<AbstractIDHolder, Map<MatchCategory, MatchDetails>>();

		for (int i = 0; i < probablePhraseIndeces.length; i++) {
			short wordPos = probablePhraseIndeces[i].shortValue();
			Integer index = probablePhraseIndeces[i];

			Map<QueryCategory, Set<Leaf>> queryCategoryVSLeaves = indexWiseMatchInfo.get(index);
			String lowerCasedToken = tokens[index].toLowerCase();
			String stemmedEntityToken = TreeUtil.getStemmedValue(lowerCasedToken);
			Set<MatchDetails> matchDetails = TreeUtil.getMatchDetails(stemmedEntityToken, queryCategoryVSLeaves, idHolderVSTokenPositions);
			TreeDataUtil.updateDataOccurencesMap(matchDetails.toArray(new MatchDetails[matchDetails.size()]), idHolderMatchInfo, wordPos);
		}

		Map<Span, Set<DictInfo>> exactlyMatchedData = new HashMap<Span, Set<DictInfo>>();
		Map<Span, Set<DictInfo>> partiallyMatchedData = new HashMap<Span, Set<DictInfo>>();
		AbstractMisc dataMiscImpl = new DataMiscImpl();
		// Fills the two span maps from the accumulated occurrences, using the phrase length to
		// separate exact matches from partial ones.
		TreeUtil.updateProbableDictEntries(idHolderMatchInfo, exactlyMatchedData, partiallyMatchedData, trieDataImpl, phraseTokensCount, dataMiscImpl, idHolderVSTokenPositions, null, null);
		updateDictSpans(exactlyMatchedData, partiallyMatchedData, phraseTokensCount, phraseStartIndex);
	}

	/**
	 * Exact entries are used only when their occurrence count equals the number of user token
	 * positions. Every partial entry is offered to the partial handler.
	 */
	private void updateDictSpans(Map<Span, Set<DictInfo>> exactlyMatchedData, Map<Span, Set<DictInfo>> partiallyMatchedData, int phraseTokensCount, int phraseStartIndex) throws Exception {

		Iterator allTokensMatchedIterator;

		allTokensMatchedIterator = exactlyMatchedData.entrySet().iterator();
		while (allTokensMatchedIterator.hasNext()) {
			Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry) allTokensMatchedIterator.next();
			Span span = entry.getKey();
			Set<DictInfo> dictMetaSet = entry.getValue();
			for (DictInfo dictMeta : dictMetaSet) {
				int enteredTokensMatchCount = dictMeta.getMatchDetails().getOccurenceCount();
				int subPhraseTokensCount = dictMeta.getMatchDetails().getUserTokenPosList().size();
				// For example, 2 occurrences over 2 positions is accepted, while 1 occurrence over
				// 2 positions is skipped.
				if (enteredTokensMatchCount == subPhraseTokensCount) {
					updateAllTokensMatchedDictSpans(dictMeta, span, dictMeta.getIDHolder());
				}
			}
		}

		Iterator partialColIterator = partiallyMatchedData.entrySet().iterator();
		while (partialColIterator.hasNext()) {
			Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry) partialColIterator.next();
			Span span = entry.getKey();
			Set<DictInfo> dictMetaSet = entry.getValue();
			for (DictInfo dictMeta : dictMetaSet) {
				updatePartialTokensMatchedDictSpans(dictMeta, span);
			}
		}
	}

	private void updateAllTokensMatchedDictSpans(DictInfo dictInfo, Span span, AbstractIDHolder dataIDHolder) throws Exception {
		// The adjacency check works on a shallow copy of the position list, so the list held by
		// the match details is not passed to it.
		ArrayList<Byte> userTokenPostList = (ArrayList) dictInfo.getMatchDetails().getUserTokenPosList().clone();

		// Only matches whose user tokens sit next to each other produce a span.
		if (allTokensPresentAdjacentToEach(userTokenPostList)) {
			MatchDetails matchDetails = dictInfo.getMatchDetails();
			byte matchCategoryByteValue = matchDetails.getMatchCategory();
			DataMatchCategory dataMatchCategory = DataMatchUtil.getDataMatchCategory(matchCategoryByteValue);
			// Direct and synonym categories, stemmed or not, score 1.0, or 0.95 when the original
			// meta token positions are out of order. Fuzzy categories score a fixed 0.6. Any other
			// category adds nothing.
			switch (dataMatchCategory) {
				case DATA:
				case DATA_STEMMED:
				case DATA_SYNONYM:
				case DATA_SYNONYM_STEMMED:		
					Double probability =1.0;
					Boolean isOrdered = TreeUtil.isOrdered(dictInfo.getMatchDetails().getOrgMetaTokenPosList());
					if(!isOrdered) {
						probability = 0.95;
					}					
					// The Span is rebuilt with the same start, end and type, because the
					// probability is set only through the constructor.
					span = new Span(span.getStart(), span.getEnd(), span.getType(), probability.doubleValue());	
	                DataDictSpanCategory dictSpanCategory = new DataDictSpanCategory(DataMatchStage.DATA_ACTUAL_DIRECT, span);
					 dictSpanCategory.addID(dataIDHolder);
					 // Entries are keyed by the rebuilt span, which carries the probability.
					 dictSpan.addDictSpanCategory(span, dictSpanCategory);
					break;
				case DATA_FUZZY:
				case DATA_SYNONYM_FUZZY:
					Double fuzzyProbability = 0.6;
					span = new Span(span.getStart(), span.getEnd(), span.getType(), fuzzyProbability.doubleValue());	
					DataDictSpanCategory fuzzyDictSpanCategory = new DataDictSpanCategory(DataMatchStage.DATA_FUZZY, span);
					fuzzyDictSpanCategory.addID(dataIDHolder);
					dictSpan.addDictSpanCategory(span, fuzzyDictSpanCategory);
					break;
				default:
					break;
			}
		}
	}

	private void updatePartialTokensMatchedDictSpans(DictInfo dictInfo, Span span) throws Exception {

		// Uses a copy of the positions for the adjacency check, as the exact-match path does.
		ArrayList<Byte> userTokenPostList = (ArrayList) dictInfo.getMatchDetails().getUserTokenPosList().clone();

		if (allTokensPresentAdjacentToEach(userTokenPostList)) {

			MatchDetails matchInfo = dictInfo.getMatchDetails();
			AbstractIDHolder partialDataID = dictInfo.getIDHolder();
			
			int userTokensLength = matchInfo.getUserTokenPosList().size();
			int metaTokensLength = matchInfo.getActualTokensCount();
			Double probability = 1.0;
			// The probability is the shorter token count divided by the longer one, so it never
			// exceeds 1. With 2 user tokens against a 3-token entry it is 0.667, the reverse gives
			// the same, and equal counts keep 1.0.
			if (userTokensLength < metaTokensLength) { 
				probability = (double)userTokensLength / (double)metaTokensLength;
			} else { 
				probability = (double)metaTokensLength / (double)userTokensLength;   
			}
			
			span = new Span(span.getStart(), span.getEnd(), span.getType(), probability.doubleValue());	
			 // Partial matches are tagged DATA_ACTUAL_PARTIAL, which keeps them apart from the
			 // direct and fuzzy stages.
			 DataDictSpanCategory dictSpanCategory = new DataDictSpanCategory(DataMatchStage.DATA_ACTUAL_PARTIAL, span);
			 dictSpanCategory.addID(dictInfo.getIDHolder());
			 dictSpan.addDictSpanCategory(span, dictSpanCategory);
		}

	}
}
