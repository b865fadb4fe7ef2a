/*
 * Finds views metadata entries that match a query string and ranks them as DataMatch results. The
 * public getDataMatches optionally preprocesses the text and splits it on whitespace into tokens.
 * TreeDataUtil.updateMetaMatches then records what each ID holder matched in the model's tree, and
 * TreeUtil.updateProbableDictEntries turns those records into dictionary entries keyed by token
 * span. The private overload reduces those spans to one DataMatch per ID holder, with exact
 * matches placed before partial ones. Empty input or any exception yields null, while input that
 * matches nothing yields an empty array.
 */
package com.zoho.nlp.viewsmetadata;

import com.zoho.nlp.matchfinder.AbstractMisc;
import com.zoho.nlp.matchfinder.DataMatch;
import com.zoho.nlp.matchfinder.DictInfo;
import com.zoho.nlp.matchfinder.MatchCategory;
import com.zoho.nlp.matchfinder.MatchDetails;
import com.zoho.nlp.matchfinder.data.DataMiscImpl;
import com.zoho.nlp.matchfinder.data.TreeDataInterface;
import com.zoho.nlp.matchfinder.data.TreeDataUtil;
import com.zoho.nlp.matchfinder.idholder.data.DataIDHolder;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.TreeInterface;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class ViewsMetaDataMatcher implements Serializable {

	private static final Logger LOGGER = Logger.getLogger(ViewsMetaDataMatcher.class.getName());

	/**
	 * This Function is used to find complete and partial token matches in
	 * ViewsMetaData
	 */
	public DataMatch[] getDataMatches(String targetData, Boolean queryPreProcessing,
	        ViewsMetaDataMatchFinderModel viewsMetaDataMatchFinderModel, TreeDataInterface trieDataImpl) {

		// Any exception from the tree lookup, the scoring or the casts below is logged here and
		// becomes a null return, so callers must handle null as well as an empty array.
		try {
			TreeInterface tree = viewsMetaDataMatchFinderModel.getTree();

			String preProcessedTargetData = targetData;

			// Preprocessing runs only when the flag is explicitly TRUE; a null flag is treated as
			// false rather than being unboxed.
			if (queryPreProcessing != null && queryPreProcessing) {
				preProcessedTargetData = TreeUtil.preProcessValue(preProcessedTargetData);
			}

			// This check comes after preprocessing because preprocessing may reduce the text to
			// null or empty; that case returns null, not an empty array.
			if (preProcessedTargetData == null || preProcessedTargetData.length() <= 0) {
				return null;
			}

			String[] preProcessedEntityTokens = TreeUtil.splitByWhiteSpace(preProcessedTargetData);

			// The query token count is the yardstick for the rest of the method: a span covering
			// exactly this many tokens counts as an exact match.
			int entitiesCount = preProcessedEntityTokens.length;

			// Both maps start empty and are filled in place by updateMetaMatches; the
			// token-position map is handed on so the next step can use the positions recorded per
			// ID holder.
			Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> dataIDVSOccurencesMap = new HashMap<>();

			Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions = new HashMap<>();

			TreeDataUtil.updateMetaMatches(preProcessedEntityTokens, dataIDVSOccurencesMap, Boolean.FALSE, tree,
			        idHolderVSTokenPositions);

			// Both span maps are filled in place by updateProbableDictEntries; below, the first
			// may yield exact or partial matches depending on span length, while every entry in
			// the second is scored as partial.
			Map<Span, Set<DictInfo>> spanVSAllTokensMatchedData = new HashMap<>();
			Map<Span, Set<DictInfo>> spanVSPartialTokensMatchedData = new HashMap<>();

			AbstractMisc dataMetaImpl = new DataMiscImpl();

			TreeUtil.updateProbableDictEntries(dataIDVSOccurencesMap, spanVSAllTokensMatchedData,
					spanVSPartialTokensMatchedData, trieDataImpl, entitiesCount, dataMetaImpl, idHolderVSTokenPositions,
					preProcessedTargetData, null);

			return getDataMatches(spanVSAllTokensMatchedData, spanVSPartialTokensMatchedData, entitiesCount);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while finding data matches", e);
		}

		return null;
	}

	/**
	 * Insertion-ordered maps keep one DataMatch per ID holder in first-seen order. One ID can land
	 * in both maps, and so appear twice in the returned array: once among the exact matches and
	 * once among the partial ones.
	 */
	private DataMatch[] getDataMatches(Map<Span, Set<DictInfo>> spanVSAllTokensMatchedData,
	        Map<Span, Set<DictInfo>> spanVSPartialTokensMatchedData, int entitiesCount) {
		Map<DataIDHolder, DataMatch> idVSDataCompleteMatch = new LinkedHashMap<>();
		Map<DataIDHolder, DataMatch> idVSDataPartialMatch = new LinkedHashMap<>();

		Iterator iterator = spanVSAllTokensMatchedData.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry<Span, Set<DictInfo>>) iterator.next();
			Set<DictInfo> dictInfoSet = entry.getValue();
			Span span = entry.getKey();
			// The count is span end minus span start; in a 3-token query, a span from 0 to 3 gives
			// 3 and is exact, while a span from 1 to 3 gives 2 and is partial.
			int actualTokensCount = getTokensCountUsingSpan(span);

			for (DictInfo dictInfo : dictInfoSet) {
				if (actualTokensCount == entitiesCount) {
					updateExactDataMatches(dictInfo, idVSDataCompleteMatch, actualTokensCount);
				} else {
					updatePartialDataMatches(dictInfo, idVSDataPartialMatch, entitiesCount);
				}
			}
		}

		iterator = spanVSPartialTokensMatchedData.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry<Span, Set<DictInfo>>) iterator.next();
			Set<DictInfo> dictInfoSet = entry.getValue();

			for (DictInfo dictInfo : dictInfoSet) {
				updatePartialDataMatches(dictInfo, idVSDataPartialMatch, entitiesCount);
			}
		}

		idVSDataCompleteMatch.values();
		idVSDataPartialMatch.values();

		// Exact matches are added first, so they always precede partial matches in the array.
		Collection<DataMatch> combinedMatches = new ArrayList<>();
		combinedMatches.addAll(idVSDataCompleteMatch.values());
		combinedMatches.addAll(idVSDataPartialMatch.values());

		if (combinedMatches.size() > 0) {
			return combinedMatches.toArray(new DataMatch[combinedMatches.size()]);
		}

		// No matches give an empty array, unlike the null returned for empty input or failure.
		return new DataMatch[0];
	}

	private static int getTokensCountUsingSpan(Span span) {
		int start = span.getStart();
		int end = span.getEnd();
		return end - start;
	}

	/**
	 * The first DictInfo seen for an ID holder wins; later ones for the same ID are skipped
	 * whatever their probability. The score is TreeUtil.getAggProb with a base of 1.0 and the
	 * span's token count.
	 */
	private static void updateExactDataMatches(DictInfo dictMeta, Map<DataIDHolder, DataMatch> idVSDataMatch,
	        int actualTokensCount) {
		DataIDHolder dataIDHolder = (DataIDHolder) dictMeta.getIDHolder();

		if (!idVSDataMatch.containsKey(dataIDHolder)) {
			byte[] dataMatchTypes = dictMeta.getMatchDetails().getDictTypes();
			Double prob = TreeUtil.getAggProb(dictMeta.getMatchDetails(), 1.0, actualTokensCount, null);
			DataMatch dataMatch = new DataMatch(dataMatchTypes, dataIDHolder.getID(), prob);
			idVSDataMatch.put(dataIDHolder, dataMatch);
		}
	}

	/**
	 * This keeps the highest partial score per ID holder. On a tie the earlier match stays,
	 * because the replacement only happens when the new score is strictly greater.
	 */
	private static void updatePartialDataMatches(DictInfo dictMeta, Map<DataIDHolder, DataMatch> idVSDataMatch,
	        int entitiesCount) {
		Double probability = getPartialDataMatchRank(dictMeta.getMatchDetails(), entitiesCount);
		DataIDHolder dataIDHolder = (DataIDHolder) dictMeta.getIDHolder();

		byte[] dataMatchTypes = dictMeta.getMatchDetails().getDictTypes();
		DataMatch newDataMatch = new DataMatch(dataMatchTypes, dataIDHolder.getID(), probability);
		Double newDataMatchProb = newDataMatch.getProbability();

		if (idVSDataMatch.containsKey(dataIDHolder)) {
			DataMatch existingGeoMatch = idVSDataMatch.get(dataIDHolder);
			Double existingProb = existingGeoMatch.getProbability();
			if (existingProb < newDataMatchProb) {
				idVSDataMatch.put(dataIDHolder, newDataMatch);
			}

		} else {
			idVSDataMatch.put(dataIDHolder, newDataMatch);
		}
	}

	/**
	 * Example: a 3-token query where a 2-token column occurs twice gives missed = 1 and parent =
	 * 3, so the score is 2/3. With a 2-token query, a 2-token column and 2 occurrences, parent = 2
	 * equals occurrences, so the score is 0.6. When occurrences exceed parent, the ratio is
	 * inverted so it stays at most 1.
	 */
	private static Double getPartialDataMatchRank(MatchDetails matchDetails, int entitiesCount) {
		double tempScore = 0.0;
		double colTokensCount = matchDetails.getActualTokensCount();
		double colOccurencesCount = matchDetails.getOccurenceCount();
		double misstedOutEntitiesCount = entitiesCount - colOccurencesCount;
		double parentEntitiesCount = colTokensCount + misstedOutEntitiesCount;

		if (colOccurencesCount == parentEntitiesCount) {
			tempScore = 0.6;
		} else if (colOccurencesCount < parentEntitiesCount) {
			tempScore = colOccurencesCount / parentEntitiesCount;
		} else if (colOccurencesCount > parentEntitiesCount) {
			tempScore = parentEntitiesCount / colOccurencesCount;
		}

		return tempScore;
	}

}
