/*
 * Answers a text query against a DataMatchFinderModel's tree and returns scored DataMatch results.
 * The query can be normalized and is split on whitespace. TreeDataUtil.updateMetaMatches then
 * collects match details and token positions per holder, and TreeUtil.updateProbableDictEntries
 * groups the candidates by query span into an all-tokens map and a partial-tokens map. The private
 * getDataMatches prefers candidates whose span covers the whole query, falls back to partial
 * candidates otherwise, and scores partial ones by a token-count ratio.
 */
package com.zoho.nlp.matchfinder.data;

import com.zoho.nlp.matchfinder.AbstractMisc;
import com.zoho.nlp.matchfinder.DataMatch;
import com.zoho.nlp.matchfinder.DictInfo;
import com.zoho.nlp.matchfinder.MatchCategory;
import com.zoho.nlp.matchfinder.MatchDetails;
import com.zoho.nlp.matchfinder.idholder.data.DataIDHolder;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.TreeInterface;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.io.Serializable;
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

@SuppressWarnings("unchecked")
public class DataMatcher implements Serializable {

    private static final Logger LOGGER = Logger.getLogger(DataMatcher.class.getName());

    /**
     * Any exception is logged and yields an empty array, as does a query that is null or empty
     * after optional preprocessing, so this method never returns null.
     */
    public DataMatch[] getDataMatches(String targetData, Boolean queryPreProcessing, DataMatchFinderModel dataMatchFinderModel, TreeDataInterface trieDataImpl) {

        try {
            TreeInterface tree = dataMatchFinderModel.getTree();
            String preProcessedTargetData = targetData;
            // A null flag counts as false. This is the same preProcessValue routine the model uses
            // on insert, so normalized query tokens line up with normalized stored tokens.
            if (queryPreProcessing != null && queryPreProcessing) {
                preProcessedTargetData = TreeUtil.preProcessValue(preProcessedTargetData);
            }

            if (preProcessedTargetData != null && preProcessedTargetData.length() > 0) {

                String[] preProcessedEntityTokens = TreeUtil.splitByWhiteSpace(preProcessedTargetData);
                // The query's token count is later used to tell full-span matches from partial
                // ones.
                int entitiesCount = preProcessedEntityTokens.length;

                Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> dataIDVSOccurencesMap = new HashMap<>();
                Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions = new HashMap<>();

                TreeDataUtil.updateMetaMatches(preProcessedEntityTokens, dataIDVSOccurencesMap, false, tree,
                        idHolderVSTokenPositions);

                Map<Span, Set<DictInfo>> spanVSAllTokensMatchedData = new HashMap<>();
                Map<Span, Set<DictInfo>> spanVSPartialTokensMatchedData = new HashMap<>();

                // Passed to the grouping step to refine matched token positions according to
                // category.
                AbstractMisc dataMetaImpl = new DataMiscImpl();

                TreeUtil.updateProbableDictEntries(dataIDVSOccurencesMap, spanVSAllTokensMatchedData, spanVSPartialTokensMatchedData,
                        trieDataImpl, entitiesCount, dataMetaImpl, idHolderVSTokenPositions, preProcessedTargetData, null);

                return getDataMatches(spanVSAllTokensMatchedData, spanVSPartialTokensMatchedData, entitiesCount);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding data matches", e);
        }
        return new DataMatch[0];
    }

    /**
     * Full matches win outright. Partial results are returned only when no span covers every query
     * token, and the partial-tokens map is read only in that case.
     */
    private DataMatch[] getDataMatches(Map<Span, Set<DictInfo>> spanVSAllTokensMatchedData,
            Map<Span, Set<DictInfo>> spanVSPartialTokensMatchedData, int entitiesCount) {

        Map<DataIDHolder, DataMatch> idVSDataCompleteMatch = new LinkedHashMap<>();
        Map<DataIDHolder, DataMatch> idVSDataPartialMatch = new LinkedHashMap<>();

        Iterator<Map.Entry<Span, Set<DictInfo>>> iterator = spanVSAllTokensMatchedData.entrySet().iterator();

        while (iterator.hasNext()) {

            Map.Entry<Span, Set<DictInfo>> entry = iterator.next();
            Set<DictInfo> dictInfoSet = entry.getValue();
            Span span = entry.getKey();
            // A span from 1 to 3 counts as 2 tokens.
            int actualTokensCount = getTokensCountUsingSpan(span);

            for (DictInfo dictInfo : dictInfoSet) {
                // With a 3-token query, a 3-token span is exact; a shorter span found in the
                // all-tokens map is still scored, but as partial.
                if (actualTokensCount == entitiesCount) {
                    updateExactDataMatches(dictInfo, idVSDataCompleteMatch, actualTokensCount);
                } else {
                    updatePartialDataMatches(dictInfo, idVSDataPartialMatch, entitiesCount);
                }
            }
        }

        if (idVSDataCompleteMatch.isEmpty()) {
            iterator = spanVSPartialTokensMatchedData.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Span, Set<DictInfo>> entry = iterator.next();
                Set<DictInfo> dictInfoSet = entry.getValue();

                for (DictInfo dictInfo : dictInfoSet) {
                    updatePartialDataMatches(dictInfo, idVSDataPartialMatch, entitiesCount);
                }
            }
        }

        // Results keep the order in which holders were first added. The spans come from HashMaps,
        // so that order does not follow the query.
        Collection<DataMatch> geoFullMatches = idVSDataCompleteMatch.values();
        Collection<DataMatch> geoPartialMatches = idVSDataPartialMatch.values();

        if (geoFullMatches.size() > 0) {
            return geoFullMatches.toArray(new DataMatch[geoFullMatches.size()]);
        }

        if (geoPartialMatches.size() > 0) {
            return geoPartialMatches.toArray(new DataMatch[geoPartialMatches.size()]);
        }

        return new DataMatch[0];
    }

    private static int getTokensCountUsingSpan(Span span) {
        int start = span.getStart();
        int end = span.getEnd();
        return end - start;
    }

    /**
     * The first candidate seen for a holder is kept, and later exact candidates for that holder
     * are ignored.
     */
    private static void updateExactDataMatches(DictInfo dictMeta, Map<DataIDHolder, DataMatch> idVSDataMatch, int actualTokensCount) {
        DataIDHolder dataIDHolder = (DataIDHolder) dictMeta.getIDHolder();
        if (!idVSDataMatch.containsKey(dataIDHolder)) {
            byte[] dataMatchTypes = dictMeta.getMatchDetails().getDictTypes();
            // The score comes from TreeUtil.getAggProb, given the match details, a base of 1.0 and
            // the covered token count.
            Double prob = TreeUtil.getAggProb(dictMeta.getMatchDetails(), 1.0, actualTokensCount, null);
            DataMatch dataMatch = new DataMatch<>(dataMatchTypes, dataIDHolder.getID(), prob);
            idVSDataMatch.put(dataIDHolder, dataMatch);
        }
    }

    /**
     * For each holder, keeps the candidate with the highest partial score; an equal score leaves
     * the earlier candidate in place.
     */
    private static void updatePartialDataMatches(DictInfo dictMeta, Map<DataIDHolder, DataMatch> idVSDataMatch, int entitiesCount) {

        Double probability = getPartialDataMatchRank(dictMeta.getMatchDetails(), entitiesCount);
        DataIDHolder dataIDHolder = (DataIDHolder) dictMeta.getIDHolder();
        byte[] dataMatchTypes = dictMeta.getMatchDetails().getDictTypes();
        DataMatch newDataMatch = new DataMatch<>(dataMatchTypes, dataIDHolder.getID(), probability);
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
     * Compares matched occurrences with the entry's token count plus the query tokens it missed. A
     * 3-token query matching 2 of a 2-token entry gives 1 missed, parent 3, score 2/3. A 1-token
     * query fully matching a 1-token entry gives parent 1, equal to the occurrences, so the fixed
     * 0.6.
     */
    private static Double getPartialDataMatchRank(MatchDetails matchDetails, int entitiesCount) {
        double tempScore = 0;
        double colTokensCount = matchDetails.getActualTokensCount();
        double colOccurencesCount = matchDetails.getOccurenceCount();
        double misstedOutEntitiesCount = entitiesCount - colOccurencesCount;
        double parentEntitiesCount = colTokensCount + misstedOutEntitiesCount;

        // Equal counts get the fixed constant rather than 1.0.
        if (colOccurencesCount == parentEntitiesCount) {
            tempScore = DataMatcherFinderConstants.DATA_PROBABILITY_PARTIAL_MATCH;
        } else if (colOccurencesCount < parentEntitiesCount) {
            tempScore = (colOccurencesCount) / parentEntitiesCount;
        } else if (colOccurencesCount > parentEntitiesCount) {
            // The smaller count is divided by the larger, so 4 occurrences against parent 2 give
            // 0.5.
            tempScore = parentEntitiesCount / colOccurencesCount;
        }

        return tempScore;
    }
}
