/*
 * Matches free-text place strings against a shared, statically held dictionary tree and returns
 * scored candidate geo entries with their geo types. The batch methods wrap each input in a
 * GeoMatcherCallable, run all of them on a fixed five-thread pool and wait for every one. Each
 * result is then filtered by an optional set of allowed types, and only inputs with at least one
 * surviving match are kept. getMatches preprocesses and tokenizes one input, gathers per-entry
 * token hits from the tree installed by loadGeoModel, and lets getGeoMatches prefer whole-input
 * matches over partial ones. getMatches1 is a separate trie-based path that counts per-ID token
 * hits and scores them with simple ratios.
 */
package com.zoho.nlp.scalarIdentifier.geo.advDataStructure;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.matchfinder.AbstractMisc;
import com.zoho.nlp.matchfinder.DictInfo;
import com.zoho.nlp.matchfinder.MatchCategory;
import com.zoho.nlp.matchfinder.MatchDetails;
import com.zoho.nlp.matchfinder.MatchType;
import com.zoho.nlp.matchfinder.data.DataLeaf;
import com.zoho.nlp.matchfinder.data.DataMiscImpl;
import com.zoho.nlp.matchfinder.data.TreeDataInterface;
import com.zoho.nlp.matchfinder.data.TreeDataUtil;
import com.zoho.nlp.matchfinder.idholder.data.DataIDHolder;
import com.zoho.nlp.scalarIdentifier.geo.datamodel.GeoMatcherUtil;
import com.zoho.nlp.scalarIdentifier.geo.datamodel.GeoType;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeInterface;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.treedatastructure.trie.Trie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

@Deprecated
public class GeoMatcher {

    private static final Logger LOGGER = Logger.getLogger(GeoMatcher.class.getName());
    /**
     * One pool shared by every batch call in the process, so concurrent callers queue behind each
     * other's tasks on the same five threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5);

    /**
     * Installed once by loadGeoModel and read without locking by getMatches; null until a model is
     * loaded and again after dropGeoModel.
     */
    public static TreeInterface advDataStructure = null;
    /**
     * Replaced only by the two-argument loader, and only when no model is installed at that
     * moment.
     */
    public static Set<String> geoStopWords = new HashSet<String>();

    /**
     * The first load wins: while a model is installed, later calls are ignored, including their
     * stop words, so replacing a model requires dropGeoModel first. The check and the set run
     * under the class lock shared with the other loader and dropGeoModel.
     */
    public static synchronized void loadGeoModel(TreeInterface tempAdvDataStructure, Set<String> geoStopWordsList) {
        if(advDataStructure == null) {
            advDataStructure = tempAdvDataStructure;
            geoStopWords = geoStopWordsList;
        }
    }
    
    /**
     * Same first-load-wins rule, but the current stop-word set is left as it is.
     */
    public static synchronized void loadGeoModel(TreeInterface tempAdvDataStructure) {
        if(advDataStructure == null) {
            advDataStructure = tempAdvDataStructure;
        }
    }

    /**
     * Calls clearAll on the installed tree before releasing it; resetting the field to null is
     * what lets a later loadGeoModel install a new tree.
     */
    public static synchronized void dropGeoModel()  {
        if(advDataStructure != null) {
            advDataStructure.clearAll();
        }
        advDataStructure = null;
    }

    /**
     * A null whitelist means no type filtering: every match the tasks return is kept.
     */
    public static Map<String, GeoMatch[]> getGeoMatches(String[] targetDataArr) {
        return getGeoMatches(targetDataArr, null);
    }

    /**
     * invokeAll returns futures in task order, and the map keeps insertion order, so keys follow
     * the input order. Results are keyed by the pair's first element, so equal keys collapse and
     * the later result overwrites the earlier one. Inputs whose filtered match list is empty get
     * no key at all.
     */
    public static Map<String, GeoMatch[]> getGeoMatches(String[] targetDataArr, Set<GeoType> whiteListedGeoTypes) {
        Map<String, GeoMatch[]> targetDataVSGeoMatches = new LinkedHashMap<String, GeoMatch[]>();
        try {
            ArrayList taskList = new ArrayList();
            for(String targetData : targetDataArr) {
                Callable task = new GeoMatcherCallable(targetData);
                taskList.add(task);
            }
            List taskResults = null;
            try {
                // Blocks until every task has finished; if it throws, taskResults stays null and
                // the caller gets an empty map.
                taskResults = EXECUTOR.invokeAll(taskList);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception occured while running executor for finding geo matches", e);
            }
            if(taskResults != null) {
                for(Object testResultObj :taskResults) {
                    if(testResultObj != null) {
                        Future future = (Future)testResultObj;
                        // get rethrows a task failure as an exception that the outer catch logs,
                        // so results for the remaining inputs are dropped and only the entries
                        // already added are returned.
                        Pair<String, GeoMatch[]> targetDataGeoMatchesPair = (Pair) future.get();
                        GeoMatch[] geoMatchCandidates = getRestrictedGeoMatches(targetDataGeoMatchesPair.getSecond(), whiteListedGeoTypes);
                        if(geoMatchCandidates.length > 0) {
                            targetDataVSGeoMatches.put(targetDataGeoMatchesPair.getFirst(), geoMatchCandidates);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding geo matches", e);
        }
        return targetDataVSGeoMatches;
    }

    /**
     * With a null set the same array is returned unfiltered. Otherwise a match is kept when any
     * one of its types is in the set, so an empty set keeps nothing. Example: a match typed {A, B}
     * with allowed {B} survives, while a match typed {C} does not.
     */
    private static GeoMatch[] getRestrictedGeoMatches(GeoMatch[] geoMatches, Set<GeoType> allowedGeoTypes) {
        if(allowedGeoTypes == null) {
            return geoMatches;
        } else {
            List<GeoMatch> restrictedGeoMatches = new ArrayList<GeoMatch>();
            for(GeoMatch geoMatch : geoMatches) {
                GeoType[] tempGeoTypes = geoMatch.getGeoType();
                Boolean validGeoType = isValidGeoType(tempGeoTypes, allowedGeoTypes);
                if(validGeoType) {
                    restrictedGeoMatches.add(geoMatch);
                }
            }
            return restrictedGeoMatches.toArray(new GeoMatch[restrictedGeoMatches.size()]);
        }
    }

    /**
     * Returns TRUE at the first type found in the set; an empty target array yields FALSE.
     */
    private static Boolean isValidGeoType(GeoType[] targetGeoTypes, Set<GeoType> sourceGeoTypes) {
        for(GeoType geoType : targetGeoTypes) {
            if(sourceGeoTypes.contains(geoType)) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Same batch flow as getGeoMatches, but each input maps to the union of types from its matches
     * scored exactly 1. An input whose surviving matches all score below 1 still gets a key, with
     * an empty set.
     */
    public static Map<String, Set<GeoType>> getGeoMatchTypes(String[] targetDataArr, Set<GeoType> whiteListedGeoTypes) {
        Map<String, Set<GeoType>> targetDataVSGeoMatches = new LinkedHashMap<String, Set<GeoType>>();
        try {
            ArrayList taskList = new ArrayList();
            for(String targetData : targetDataArr) {
                Callable task = new GeoMatcherCallable(targetData);
                taskList.add(task);
            }
            List taskResults = null;
            try {
                taskResults = EXECUTOR.invokeAll(taskList);
            } catch (InterruptedException e) {
                LOGGER.log(Level.SEVERE, "Exception occured while running executor for finding geo matches", e);
            }
            if(taskResults != null) {
                for(Object testResultObj :taskResults) {
                    if(testResultObj != null) {
                        Future future = (Future)testResultObj;
                        Pair<String, GeoMatch[]> targetDataGeoMatchesPair = (Pair) future.get();
                        GeoMatch[] tempGeoMatches = targetDataGeoMatchesPair.getSecond();
                        GeoMatch[] geoMatches = getRestrictedGeoMatches(tempGeoMatches, whiteListedGeoTypes);
                        if(geoMatches.length > 0) {
                            targetDataVSGeoMatches.put(targetDataGeoMatchesPair.getFirst(), getGeoTypes(geoMatches));
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured whilefinding geo matches", e);
        }
        return targetDataVSGeoMatches;
    }

    public static Map<String, Set<GeoType>> getGeoMatchTypes(String[] targetDataArr) {
        return getGeoMatchTypes(targetDataArr, null);
    }

    /**
     * A fresh GeoDictImpl is built per call, so nothing from it is shared between calls. When
     * preprocessing leaves an empty string, the empty array is returned without touching the tree.
     */
    public static GeoMatch[] getMatches(String targetData) throws Exception {
        TreeDataInterface trieGeoImpl = new GeoDictImpl();
        String preProcessedTargetData = GeoMatcherUtil.preProcessValue(targetData);
        if(preProcessedTargetData.length() > 0) {
            String[] preProcessedEntityTokens = TreeUtil.splitByWhiteSpace(preProcessedTargetData);
            int entitiesCount = preProcessedEntityTokens.length;
            Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> dataIDVSOccurencesMap = new HashMap<AbstractIDHolder, Map<MatchCategory, MatchDetails>>();
            Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions = new HashMap<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>>();
            // The two empty maps above are filled by this call, keyed by ID holder, and are
            // consumed by updateProbableDictEntries below.
            TreeDataUtil.updateMetaMatches(preProcessedEntityTokens, dataIDVSOccurencesMap, Boolean.TRUE, advDataStructure, idHolderVSTokenPositions);
            Map<Span, Set<DictInfo>> spanVSAllTokensMatchedData = new HashMap<Span, Set<DictInfo>>();
            Map<Span, Set<DictInfo>> spanVSPartialTokensMatchedData = new HashMap<Span, Set<DictInfo>>();
            AbstractMisc dataMetaImpl = new DataMiscImpl();
            // Fills the two span maps, which getGeoMatches treats as all-token matches and
            // partial-token matches respectively.
            TreeUtil.updateProbableDictEntries(dataIDVSOccurencesMap, spanVSAllTokensMatchedData, spanVSPartialTokensMatchedData, trieGeoImpl, entitiesCount, dataMetaImpl, idHolderVSTokenPositions, preProcessedTargetData, null);
            return getGeoMatches(spanVSAllTokensMatchedData, spanVSPartialTokensMatchedData, entitiesCount);
        }
        return new GeoMatch[0];
    }

    /**
     * OpenNLP spans have an exclusive end, so end minus start is the token count: span [1,3) gives
     * 2.
     */
    private static int getTokensCountUsingSpan(Span span) {
        int start = span.getStart();
        int end = span.getEnd();
        return end-start;
    }

    /**
     * The first pass sends a DictInfo to the exact map only when its span covers as many tokens as
     * the whole input; shorter spans become partial candidates. The partial map is read only when
     * no exact match was found. Example: with a 2-token input, span [0,2) yields an exact match
     * and span [0,1) a partial one. Exact results win; otherwise partials are returned; otherwise
     * an empty array.
     */
    public static GeoMatch[] getGeoMatches(Map<Span, Set<DictInfo>> spanVSAllTokensMatchedData, Map<Span, Set<DictInfo>>  spanVSPartialTokensMatchedData, int entitiesCount) {
        Map<DataIDHolder, GeoMatch> idVSGeoCompleteMatch = new LinkedHashMap<DataIDHolder, GeoMatch>();
        Map<DataIDHolder, GeoMatch> idVSGeoPartialMatch = new LinkedHashMap<DataIDHolder, GeoMatch>();
        Iterator iterator = spanVSAllTokensMatchedData.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry<Span, Set<DictInfo>>) iterator.next();
            Set<DictInfo> dictInfoSet = entry.getValue();
            Span span = entry.getKey();
            int actualTokensCount = getTokensCountUsingSpan(span);
            for(DictInfo dictInfo : dictInfoSet) {
                if(actualTokensCount == entitiesCount) {
                    updateExactDataMatches(dictInfo, idVSGeoCompleteMatch, actualTokensCount);
                } else {
                    updatePartialDataMatches(dictInfo, idVSGeoPartialMatch, entitiesCount);
                }
            }
        }
        if(idVSGeoCompleteMatch.isEmpty()) {
            iterator = spanVSPartialTokensMatchedData.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry<Span, Set<DictInfo>>) iterator.next();
                Set<DictInfo> dictInfoSet = entry.getValue();
                for (DictInfo dictInfo : dictInfoSet) {
                    updatePartialDataMatches(dictInfo, idVSGeoPartialMatch, entitiesCount);
                }
            }
        }
        Collection<GeoMatch> geoFullMatches = idVSGeoCompleteMatch.values();
        Collection<GeoMatch> geoPartialMatches = idVSGeoPartialMatch.values();
        if(geoFullMatches.size() > 0) {
            return geoFullMatches.toArray(new GeoMatch[geoFullMatches.size()]);
        } else if(geoPartialMatches.size() > 0) {
            return geoPartialMatches.toArray(new GeoMatch[geoPartialMatches.size()]);
        } else {
            return new GeoMatch[0];
        }
    }

    /**
     * Keeps one match per ID holder, replacing it only when the new probability is strictly
     * higher, so on a tie the earlier match stays.
     */
    private static void updatePartialDataMatches(DictInfo dictMeta, Map<DataIDHolder, GeoMatch> idVSGeoMatch, int entitiesCount){
        Double probability = getPartialDataMatchRank(dictMeta.getMatchDetails(), entitiesCount);
        DataIDHolder<Long> dataIDHolder = (DataIDHolder<Long>) dictMeta.getIDHolder();
        byte[] geoMatchTypeValues = dictMeta.getMatchDetails().getDictTypes();
        GeoType[] geoMatchTypes = GeoMatcherUtil.getGeoTypes(geoMatchTypeValues);
        GeoMatch newGeoMatch = new GeoMatch(geoMatchTypes, dataIDHolder.getID(), probability);
        Double newGeoMatchProb = newGeoMatch.getProbability();
        if (idVSGeoMatch.containsKey(dataIDHolder)) {
            GeoMatch existingGeoMatch = idVSGeoMatch.get(dataIDHolder);
            Double existingProb = existingGeoMatch.getProbability();
            if (existingProb < newGeoMatchProb) {
                idVSGeoMatch.put(dataIDHolder, newGeoMatch);
            }
        } else {
            idVSGeoMatch.put(dataIDHolder, newGeoMatch);
        }
    }

    /**
     * parentEntitiesCount is the entry's token count plus twice the number of input tokens that
     * did not hit it. The score is the smaller of occurrences and parent divided by the larger,
     * except that equality scores 0.6. Example: 3 input tokens, a 2-token entry with 2 hits gives
     * missed 1, parent 2+2=4, score 2/4=0.5. With 2 input tokens and the same entry, missed 0,
     * parent 2 equals occurrences, so the score is 0.6. With 3 hits on a 2-token entry and 3 input
     * tokens, missed 0, parent 2, score 2/3.
     */
    private static Double getPartialDataMatchRank(MatchDetails matchDetails, int entitiesCount) {
        double tempScore = 0;
        double colTokensCount = matchDetails.getActualTokensCount();
        double colOccurencesCount = matchDetails.getOccurenceCount();
        double misstedOutEntitiesCount = entitiesCount - colOccurencesCount;
        double parentEntitiesCount = colTokensCount + (misstedOutEntitiesCount * 2);
        if(colOccurencesCount == parentEntitiesCount) {
            tempScore = 0.6d;
        } else if (colOccurencesCount < parentEntitiesCount) {
            tempScore = colOccurencesCount/parentEntitiesCount;
        } else if(colOccurencesCount > parentEntitiesCount) {
            tempScore = parentEntitiesCount/colOccurencesCount;
        }
        return tempScore;
    }

    /**
     * The first DictInfo seen for an ID wins and later ones are ignored. Its probability comes
     * from TreeUtil.getAggProb with a weight of 1 and the span's token count.
     */
    private static void updateExactDataMatches(DictInfo dictMeta, Map<DataIDHolder, GeoMatch> idVSGeoMatch, int actualTokensCount) {
        DataIDHolder<Long> dataIDHolder = (DataIDHolder<Long>) dictMeta.getIDHolder();
        if (!idVSGeoMatch.containsKey(dataIDHolder)) {
            byte[] geoMatchTypeValues = dictMeta.getMatchDetails().getDictTypes();
            GeoType[] geoMatchTypes = GeoMatcherUtil.getGeoTypes(geoMatchTypeValues);
            Double prob = TreeUtil.getAggProb(dictMeta.getMatchDetails(), 1D, actualTokensCount, null);
            GeoMatch geoMatch = new GeoMatch(geoMatchTypes, dataIDHolder.getID(), prob);
            idVSGeoMatch.put(dataIDHolder, geoMatch);
        }
    }

    /**
     * Defaults to matching unstemmed tokens only.
     */
    public static GeoMatch[] getMatches1(String preProcessedGeoData, Trie geoTrie, TreeDataInterface trieGeoImpl)  {
        return getMatches1(preProcessedGeoData, geoTrie, trieGeoImpl, Boolean.FALSE);
    }

    /**
     * Preprocessing here uses TreeUtil.preProcessValue, not the GeoMatcherUtil variant used by
     * getMatches. A null trie leaves the index map empty, which yields an empty result, and any
     * exception is logged and also yields an empty array.
     */
    public static GeoMatch[] getMatches1(String targetData, Trie geoTrie, TreeDataInterface trieGeoImpl, Boolean allowStemmming)  {
        String preProcessedTargetData = TreeUtil.preProcessValue(targetData);
        String[] preProcessedEntityTokens = TreeUtil.splitByWhiteSpace(preProcessedTargetData);
        int userTokensCount = preProcessedEntityTokens.length;
        try {
            Map<Integer, Leaf[]>  indexWiseMetaInfoArr = new HashMap<Integer, Leaf[]>();
            if(geoTrie !=null) {
                // Stemmed tokens are read by the same index as the preprocessed tokens, so both
                // arrays must line up one for one.
                String[] stemmedEntityTokens = TreeUtil.getStemmedTokens(preProcessedTargetData);
                for(int i = 0; i < preProcessedEntityTokens.length; i++) {
                    String preProcessedEntityToken = preProcessedEntityTokens[i];
                    Map<MatchType, Set<Leaf>> matchTypeVSMetaInfoSetForOrgToken = geoTrie.search(preProcessedEntityToken);
                    Set<Leaf> metaInfoSet = new LinkedHashSet<Leaf>();
                    // Only EXACT hits count; other match types returned by the trie search are
                    // ignored.
                    if(matchTypeVSMetaInfoSetForOrgToken.containsKey(MatchType.EXACT)) {
                        metaInfoSet.addAll(matchTypeVSMetaInfoSetForOrgToken.get(MatchType.EXACT));
                    }
                    if (allowStemmming) {
                        Map<MatchType, Set<Leaf>> matchTypeVSMetaInfoSetForStemmedToken = geoTrie.search(stemmedEntityTokens[i]);
                        if(matchTypeVSMetaInfoSetForStemmedToken.containsKey(MatchType.EXACT)) {
                            metaInfoSet.addAll(matchTypeVSMetaInfoSetForStemmedToken.get(MatchType.EXACT));
                        }
                    }
                    // Leaves are de-duplicated by data ID so an entry counts at most once per
                    // token position, even when both the original and the stemmed token hit it.
                    Leaf[] deDuplicatedTrieLeaves = getDeDuplicatedMetaInfoArr(metaInfoSet);
                    indexWiseMetaInfoArr.put(i, deDuplicatedTrieLeaves);
                }
            }
            return findGeoMatches(indexWiseMetaInfoArr, userTokensCount);
        } catch(Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting geo matches", e);
            return new GeoMatch[0];
        }
    }

    /**
     * For each data ID it counts how many input token positions hit it; token count and types come
     * from the last leaf seen for that ID. An ID is complete, with score 1.0, when its hit count
     * equals its own token count and that count equals the input's token count. Example: a 2-token
     * input hitting both tokens of a 2-token entry is complete; hitting only one token gives
     * 1/2=0.5. Complete matches are returned in preference to partial ones.
     */
    private static GeoMatch[] findGeoMatches(Map<Integer, Leaf[]> indexWiseMetaInfoArr, int userTokensCount) {
        Map<Long, Integer> idVSUserTokensCount = new HashMap<Long, Integer>();
        Map<Long, Integer> idVSActualTokensCount = new HashMap<Long, Integer>();
        Map<Long, GeoType[]> idVSGeoType = new HashMap<Long, GeoType[]>();
        Iterator iterator = indexWiseMetaInfoArr.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<Integer,Leaf[]> entry = (Map.Entry<Integer,Leaf[]>) iterator.next();
            Leaf[] trieLeaves = entry.getValue();
            for(Leaf trieLeaf : trieLeaves) {
                DataLeaf trieDataLeaf = (DataLeaf) trieLeaf;
                DataIDHolder<Long> idHolder = (DataIDHolder) trieDataLeaf.getID();
                Long id = idHolder.getID();
                Byte actualTokensCount = trieDataLeaf.getActualTokensCount();
                // Later leaves for the same ID overwrite these values, so they are assumed
                // consistent across positions.
                idVSActualTokensCount.put(id, (int) actualTokensCount);
                byte[] geoMatchTypeValues = trieDataLeaf.getDictTypes();
                GeoType[] geoMatchTypes = GeoMatcherUtil.getGeoTypes(geoMatchTypeValues);
                idVSGeoType.put(id, geoMatchTypes);
                if(idVSUserTokensCount.containsKey(id)) {
                    Integer existingCount = idVSUserTokensCount.get(id);
                    idVSUserTokensCount.put(id, ++existingCount);
                } else {
                    idVSUserTokensCount.put(id, 1);
                }
            }
        }
        Iterator idOccurenceIterator = idVSUserTokensCount.entrySet().iterator();
        Set<GeoMatch> geoCompleteMatches = new LinkedHashSet<GeoMatch>();
        Set<GeoMatch> geoPartialMatches = new LinkedHashSet<GeoMatch>();
        while(idOccurenceIterator.hasNext()) {
            Map.Entry<Long, Integer> entry = (Map.Entry<Long, Integer>) idOccurenceIterator.next();
            Long id = entry.getKey();
            Integer occurenceCount = entry.getValue();
            Integer dataTokensCount = idVSActualTokensCount.get(id);
            GeoType[] geoTypes = idVSGeoType.get(id);
            // dataTokensCount is unboxed for the comparison with the int input count.
            if (Objects.equals(occurenceCount,  dataTokensCount) && dataTokensCount == userTokensCount) {
                GeoMatch geoMatch = new GeoMatch(geoTypes, id, 1.0);
                geoCompleteMatches.add(geoMatch);
            } else {
                Double prob = getPartialDataMatchProb(dataTokensCount, occurenceCount);
                GeoMatch geoMatch = new GeoMatch(geoTypes, id, prob);
                geoPartialMatches.add(geoMatch);
            }
        }
        if(geoCompleteMatches.size() > 0){
            return geoCompleteMatches.toArray(new GeoMatch[geoCompleteMatches.size()]);
        } else if(geoPartialMatches.size() > 0) {
            return geoPartialMatches.toArray(new GeoMatch[geoPartialMatches.size()]);
        } else {
            return new GeoMatch[0];
        }
    }

    /**
     * Divides the smaller count by the larger, so the result lies in [0,1]; a count of zero or
     * less in either argument gives 0. Example: 3 hits on a 2-token entry gives 2/3.
     */
    private static Double getPartialDataMatchProb(int actualDataTokensCount, int occurencesCount) {
        if (actualDataTokensCount > 0 && occurencesCount > 0) {
            if(occurencesCount < actualDataTokensCount) {
                return (double)occurencesCount/actualDataTokensCount;
            } else {
                return (double)actualDataTokensCount/occurencesCount;
            }
        } else {
            return 0D;
        }
    }

    /**
     * Keeps the first leaf per data ID in iteration order. Leaves without a DataIDHolder share the
     * null key, so only the first of them is kept.
     */
    private static Leaf[] getDeDuplicatedMetaInfoArr(Set<Leaf> trieLeaves) {
        List<Leaf> deDuplicatedMetaInfoList = new ArrayList<Leaf>();
        Set<Long> seenDataIds = new HashSet<Long>();
        for(Leaf metaInfo : trieLeaves) {
            AbstractIDHolder abstractIDHolder = metaInfo.getID();
            Long id = null;
            if(abstractIDHolder != null && abstractIDHolder instanceof DataIDHolder ) {
                id = (Long) ((DataIDHolder) abstractIDHolder).getID();
            }
            if(!seenDataIds.contains(id)) {
                deDuplicatedMetaInfoList.add(metaInfo);
                seenDataIds.add(id);
            }
        }
        return deDuplicatedMetaInfoList.toArray(new Leaf[deDuplicatedMetaInfoList.size()]);
    }

    /**
     * Only matches scored exactly 1 contribute types; the set merges types shared by several
     * matches.
     */
    private static Set<GeoType> getGeoTypes(GeoMatch[] geoMatchArr) {
        Set<GeoType> uniqueGeoTypes = new HashSet<GeoType>();
        for(GeoMatch geoMatch : geoMatchArr) {
            if(geoMatch.getProbability() == 1) {
                uniqueGeoTypes.addAll(Arrays.asList(geoMatch.getGeoType()));
            }
        }
        return uniqueGeoTypes;
    }

}
