/*
 * Finds which parts of a tokenized user query match stored column data values, and returns them as
 * dictionary spans limited to columns the user may use. getDictSpans drives the work:
 * getIndexWiseMatches gathers matched leaves per token, getProbablePhraseIndeces groups the
 * matched positions into phrases, and each phrase becomes exact and partial dictionary entries
 * whose spans are added to the dataDictSpan field. getPermittedDictSpans then copies from that
 * field only the ID holders whose columns have permitted operations. The field is only added to in
 * this class, so spans from earlier calls on the same instance stay in it and are filtered again.
 */
package com.zoho.nlp.analytics.datamatchfinder;

import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.data.DBDataFactory;
import com.zoho.nlp.datamodel.data.DBDataInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.AbstractMisc;
import com.zoho.nlp.matchfinder.AbstractTreeDictionary;
import com.zoho.nlp.matchfinder.DictInfo;
import com.zoho.nlp.matchfinder.MatchCategory;
import com.zoho.nlp.matchfinder.MatchDetails;
import com.zoho.nlp.matchfinder.MatchType;
import com.zoho.nlp.matchfinder.QueryCategory;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpan;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpanCategory;
import com.zoho.nlp.matchfinder.dbdata.DBDataLeaf;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchCategory;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchRank;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchSubStage;
import com.zoho.nlp.matchfinder.dbdata.DBDataMiscImpl;
import com.zoho.nlp.matchfinder.dbdata.DBDataUtil;
import com.zoho.nlp.matchfinder.dbdata.MatchInfo;
import com.zoho.nlp.matchfinder.idholder.dbdata.AnalyticsDBDataIDHolder;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeUtil;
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

public class AnalyticsDBDataDictionary extends AbstractTreeDictionary{
    public static final Logger LOGGER = Logger.getLogger(AnalyticsDBDataDictionary.class.getName());
    
    /**
     * Accumulates spans from every updateDictSpans call on this instance; getDataDictSpans returns
     * it unfiltered, unlike getDictSpans.
     */
    private DBDataDictSpan dataDictSpan = new DBDataDictSpan();
    
    public AnalyticsDBDataDictionary(){
    }

    public DBDataDictSpan getDataDictSpans() {
        return dataDictSpan;
    }
    
    /**
     * Any exception in matching or filtering is logged and an empty DBDataDictSpan is returned,
     * though spans already added to dataDictSpan before the failure remain there.
     */
    public DBDataDictSpan getDictSpans(String[] queryTokens, ColumnDataAPIInterface dataMatchFinderImpl, Boolean doStemMatch, Boolean doFuzzyMatch, DBDetails dBDetails) {
        DBDataDictSpan permittedDictSpan = new DBDataDictSpan();
        try {
            updateDictSpans(queryTokens, dataMatchFinderImpl, doStemMatch, doFuzzyMatch, dBDetails);
            permittedDictSpan = getPermittedDictSpans(dBDetails);
        }catch(Exception e){
            LOGGER.log(Level.SEVERE, "Some exception occurred while finding dictionary spans", e);
        }
        return permittedDictSpan;
    }
    
    /**
     * 1) get data matches for each query token
     * 2) find probable phrases in the user query from the matched token indices
     * 3) update dictionary spans for each probable phrase
     *
     * @param tokens
     */
    private void updateDictSpans(String[] tokens, ColumnDataAPIInterface dataMatchFinderImpl, Boolean doStemMatch, Boolean doFuzzyMatch, DBDetails dbDetails){
        // Only token positions with at least one matched leaf are keys here, so the phrase
        // grouping below sees only those positions.
        Map<Integer, Map<QueryCategory, Set<Leaf>>> tokenWiseMatches = getIndexWiseMatches(tokens, dataMatchFinderImpl, doStemMatch, doFuzzyMatch, dbDetails);
        // gather contextual info
        Integer[][] indeces = getProbablePhraseIndeces(tokenWiseMatches);

        for (int i = 0; i < indeces.length; i++) {
            // The phrase length is passed down as the entity count used when ranking the matches.
            int phraseTokensCount =  indeces[i].length;
            // The start index is only checked for null; a phrase for which getMinIndex returns
            // null is skipped.
            Integer phraseStartIndexCount =  getMinIndex(indeces[i]);
            if (phraseStartIndexCount != null) {
                updateDictSpans(indeces[i], tokenWiseMatches, phraseTokensCount, tokens, dbDetails);
            }

        }
    }
    
    /**
     * Returns token index to matched leaves, in ascending index order because indices are inserted
     * in loop order into a LinkedHashMap; the map is empty when dataMatchFinderImpl is null.
     */
    private Map<Integer, Map<QueryCategory, Set<Leaf>>> getIndexWiseMatches(String[] tokens, ColumnDataAPIInterface dataMatchFinderImpl, Boolean doStemMatch, Boolean doFuzzyMatch, DBDetails dbDetails){
        Map<Integer, Map<QueryCategory, Set<Leaf>>> indexWiseMatchInfo = new LinkedHashMap<>();
        // Stays empty unless the secondary data source is enabled, in which case tokens that
        // ColumnDataAPIHandler reports as directly matched are skipped below.
        Set<String> tokensWithDirectMatches = new HashSet<>();
        if(NLPUtil.isSecondaryDataSourceEnabledForDictMatches(dbDetails)){
            tokensWithDirectMatches = ColumnDataAPIHandler.getTokensWithDirectMatches(tokens, doStemMatch, doFuzzyMatch, dbDetails);
        }
        if (dataMatchFinderImpl != null) {
            for (int i = 0; i < tokens.length; i++) {
                Map<QueryCategory, Set<Leaf>> queryCategoryVSLeaves = new LinkedHashMap<>();
                String token = tokens[i];
                // Tokens shorter than the configured minimum length are not looked up; with a
                // minimum of 3, for example, "in" is skipped while "sales" is looked up.
                if(!tokensWithDirectMatches.contains(token) && token.length() >= NLPUtil.getMinTokensLengthForSecondaryImplUsage()){
                    // The key is built from the token and both match flags; a null key skips both
                    // the cache read and the cache write for this token.
                    String requestKey = AnalyticsColumnDataAPI.getDBDataMatchKey(token, doStemMatch, doFuzzyMatch);
                    QueryCategory tempQueryCategory = QueryCategory.ACTUAL;
                    Set<Leaf> tempLeafSet = new LinkedHashSet<>();
                    Map<MatchType, Set<Leaf>> matchTypeVSMetaInfoSet = null;
                    try{
                        if(requestKey != null){
                            // Results are cached as a thread-local attribute, so a token looked up
                            // again in the same thread reuses the earlier result instead of
                            // calling getDataMatches.
                            Object tempMatchTypeVSMetaInfoSet = NLPThreadLocal.getAttribute(requestKey);
                            if(tempMatchTypeVSMetaInfoSet != null){
                                matchTypeVSMetaInfoSet = (Map<MatchType, Set<Leaf>>) tempMatchTypeVSMetaInfoSet;
                            }
                        }
                    }catch(Exception e){
                        // A failure while reading the cache is logged, and the matches are then
                        // fetched directly.
                        LOGGER.log(Level.SEVERE, "Exception occurred for getIndexWiseMatches", e);
                    }
                    if(matchTypeVSMetaInfoSet == null){
                        // Only the match categories allowed by the stem and fuzzy flags are
                        // requested.
                        Set<DBDataMatchCategory> allowedMatchCategories = AnalyticsColumnDataUtil.getAllowedMatchCategories(doStemMatch, doFuzzyMatch);
                        Long startTime = System.currentTimeMillis();
                        NLPTracer.startMethodAction("ZRRAZColumnDataAPI.getDataMatches", new StringTrace(""), Boolean.TRUE);
                        // The finder's result is cast to MatchInfo[], so an implementation must
                        // return that array type.
                        MatchInfo[] dataMatchDetails = (MatchInfo[]) dataMatchFinderImpl.getDataMatches(dbDetails, token, allowedMatchCategories);
                        Long timeTaken = (System.currentTimeMillis()) - startTime;
                        // Elapsed time for the lookup is recorded under a module name for tracing.
                        NLPTracer.updatedModuleTimeLog("AnalyticsColumnDataAPI-DictionaryMatches", timeTaken);
                        // Grouping by MatchType lets the code below prefer EXACT leaves over
                        // STARTS_WITH and PARTIAL ones.
                        matchTypeVSMetaInfoSet = AnalyticsColumnDataUtil.groupMatchDetailsByType(dataMatchDetails);
                        if(requestKey != null){
                            NLPThreadLocal.setAttribute(requestKey, matchTypeVSMetaInfoSet);
                        }
                    }
                    // A token with 1 exact and 4 partial leaves keeps just the exact leaf; with 0
                    // exact leaves it keeps the starts-with and partial leaves together.
                    if(matchTypeVSMetaInfoSet.containsKey(MatchType.EXACT)){
                        tempLeafSet.addAll(matchTypeVSMetaInfoSet.get(MatchType.EXACT));
                    }
                    //Starts-with and partial matches are used only when there is no exact match
                    if(tempLeafSet.isEmpty()){
                        if(matchTypeVSMetaInfoSet.containsKey(MatchType.STARTS_WITH)){
                            tempLeafSet.addAll(matchTypeVSMetaInfoSet.get(MatchType.STARTS_WITH));
                        }
                        if(matchTypeVSMetaInfoSet.containsKey(MatchType.PARTIAL)){
                            tempLeafSet.addAll(matchTypeVSMetaInfoSet.get(MatchType.PARTIAL));
                        }
                    }
                    if(tempLeafSet.size() > 0){
                        queryCategoryVSLeaves.put(tempQueryCategory, tempLeafSet);
                    }
                }

                // Only tokens with at least one leaf get an entry, so a skipped or unmatched token
                // leaves a gap in the indices.
                if (queryCategoryVSLeaves.size() > 0) {
                    indexWiseMatchInfo.put(i, queryCategoryVSLeaves);
                }
            }
        }
        return indexWiseMatchInfo;
    }

    /**
     * Collects the match details of the tokens of one probable phrase, finds the exactly
     * and partially matched dictionary entries and updates the dictionary spans from them.
     */
    private void updateDictSpans(Integer[] probablePhraseIndeces, Map<Integer, Map<QueryCategory, Set<Leaf>>> indexWiseMatchInfo, int phraseTokensCount, String[] tokens, DBDetails dbDetails) {
        // Filled by getMatchDetails with the token positions each ID holder matched, and later
        // used to build the dictionary entries.
        Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions = new HashMap<>();
        // Per ID holder, the match details merged over all tokens of the phrase by
        // updateDataOccurencesMap.
        Map<AbstractIDHolder, Map<MatchCategory, MatchDetails>> idHolderMatchDetails = new HashMap<>();
        for(int i = 0; i < probablePhraseIndeces.length; i++){
            short wordPos = probablePhraseIndeces[i].shortValue();
            // Each phrase index is expected to be a key of indexWiseMatchInfo with ACTUAL leaves,
            // as getIndexWiseMatches builds it.
            Map<QueryCategory, Set<Leaf>> queryCategoryVSLeaves = indexWiseMatchInfo.get(probablePhraseIndeces[i]);
            // getMatchDetails receives the stemmed, lower-cased token rather than the raw one.
            String lowerCasedToken = tokens[probablePhraseIndeces[i]].toLowerCase();
            String stemmedEntityToken = TreeUtil.getStemmedValue(lowerCasedToken);
            Set<MatchDetails> matchDetails = AnalyticsColumnDataUtil.getMatchDetails(stemmedEntityToken, queryCategoryVSLeaves.get(QueryCategory.ACTUAL), idHolderVSTokenPositions);
            // The word position is the token's query index, narrowed to short.
            DBDataUtil.updateDataOccurencesMap(matchDetails.toArray(new MatchDetails[matchDetails.size()]), null,  idHolderMatchDetails, wordPos);
        }
        Map<Span, Set<DictInfo>> exactlyMatchedEntries = new HashMap<>();
        Map<Span, Set<DictInfo>> partiallyMatchedEntries = new HashMap<>();
        AbstractMisc dbDataMiscImpl = new DBDataMiscImpl();
        DBDataInterface trieDBDataImpl = DBDataFactory.getDBDataImpl();
        // Splits the merged details into fully matched and partly matched entries, keyed by span,
        // with phraseTokensCount passed along as the phrase length.
        AnalyticsColumnDataUtil.updateProbableDictEntries(idHolderMatchDetails, exactlyMatchedEntries, partiallyMatchedEntries, trieDBDataImpl, phraseTokensCount, dbDataMiscImpl, idHolderVSTokenPositions, null ,dbDetails);
        updateDictSpans(exactlyMatchedEntries, partiallyMatchedEntries, phraseTokensCount, dbDetails);
    }
    
    /**
     * Handles fully matched entries first and partial ones second; both paths add to dataDictSpan.
     */
    private void updateDictSpans(Map<Span, Set<DictInfo>> spanVSAllTokensMatchedColIDS, Map<Span, Set<DictInfo>> spanVSPartialTokensMatchedColIDs , int phraseTokensCount, DBDetails dbDetails) {
        Iterator allTokensMatchedIterator = spanVSAllTokensMatchedColIDS.entrySet().iterator();
        while (allTokensMatchedIterator.hasNext()) {
            Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry) allTokensMatchedIterator.next();
            Span span = entry.getKey();
            Set<DictInfo> dictMetaSet = entry.getValue();
            for (DictInfo dictMeta : dictMetaSet) {
                int enteredTokensMatchCount = dictMeta.getMatchDetails().getOccurenceCount();
                int subPhraseTokensCount = dictMeta.getMatchDetails().getUserTokenPosList().size();
                // A fully matched entry is used only when its occurrence count equals the number
                // of user token positions: 2 occurrences over positions [3, 4] pass, while 3
                // occurrences over 2 positions are skipped.
                if (enteredTokensMatchCount == subPhraseTokensCount) {
                    updateAllTokensMatchedDictSpans(dictMeta, span, phraseTokensCount, dbDetails);
                }
            }
        }
        Iterator partialColIterator = spanVSPartialTokensMatchedColIDs.entrySet().iterator();
        while (partialColIterator.hasNext()) {
            Map.Entry<Span, Set<DictInfo>> entry = (Map.Entry) partialColIterator.next();
            Span span = entry.getKey();
            Set<DictInfo> dictMetaSet = entry.getValue();
            for (DictInfo dictMeta : dictMetaSet) {
                // Every partial entry is passed on, and its own adjacency check decides whether a
                // span is added.
                updatePartialTokensMatchedDictSpans(dictMeta, span, phraseTokensCount, dbDetails);
            }
        }

    }
    
    /**
     * Adds a dictionary span for an entry whose tokens are all matched and adjacent to each other.
     */
    private void updateAllTokensMatchedDictSpans(DictInfo dictMeta, Span span, Integer entitiesCount, DBDetails dbDetails) {
        // The position list is cloned before the adjacency check, so nothing the check does to its
        // argument reaches the stored match details.
        ArrayList<Byte> userTokenPostList = (ArrayList<Byte>) dictMeta.getMatchDetails().getUserTokenPosList().clone();
        if (allTokensPresentAdjacentToEach(userTokenPostList)) {
            MatchDetails matchDetails = dictMeta.getMatchDetails();
            // A null stage-rank pair means the match gets no rank, and no span is added for it.
            Pair<DBDataMatchSubStage, DBDataMatchRank> dbDataMatchSubStageVSDBDataMatchRank = DBDataUtil.getDirectlyMatchedDataStageRank(matchDetails, entitiesCount);
            if (dbDataMatchSubStageVSDBDataMatchRank != null) {
                DBDataMatchRank dbDataMatchRank = dbDataMatchSubStageVSDBDataMatchRank.getSecond();
                // The span keeps its start, end and type but takes the rank as its probability.
                span = new Span(span.getStart(), span.getEnd(), span.getType(), dbDataMatchRank.getRank());
                DBDataDictSpanCategory dictSpanCategory = new DBDataDictSpanCategory(dbDataMatchRank .getDBDataMatchStage(), span);
                // The entry's own ID holder is recorded for the span.
                dictSpanCategory.addID(dictMeta.getIDHolder());
                dataDictSpan.addDictSpanCategory(span, dictSpanCategory);
            }
        }
    }
    
    /**
     * Works like the fully matched case, but ranks with getPartialMatchedDataStageRank and records
     * the ID of the match's trie leaf, which is cast to DBDataLeaf.
     */
    private void updatePartialTokensMatchedDictSpans(DictInfo dictMeta, Span span, Integer entitiesCount, DBDetails dbDetails) {
        ArrayList<Byte> userTokenPostList = (ArrayList<Byte>) dictMeta.getMatchDetails().getUserTokenPosList().clone();
        if (allTokensPresentAdjacentToEach(userTokenPostList)) {
            MatchDetails matchDetails = dictMeta.getMatchDetails();
            Pair<DBDataMatchSubStage, DBDataMatchRank> dbDataMatchSubStageVSDBDataMatchRank = DBDataUtil.getPartialMatchedDataStageRank(matchDetails, entitiesCount);
            DBDataMatchRank dbDataMatchRank = dbDataMatchSubStageVSDBDataMatchRank.getSecond();
            DBDataLeaf trieDBDataLeaf = (DBDataLeaf) matchDetails.getTrieLeaf();                          
            span = new Span(span.getStart(), span.getEnd(), span.getType(), dbDataMatchRank.getRank());
            DBDataDictSpanCategory dictSpanCategory = new DBDataDictSpanCategory(dbDataMatchRank.getDBDataMatchStage(), span);
            dictSpanCategory.addID(trieDBDataLeaf.getID());
            dataDictSpan.addDictSpanCategory(span, dictSpanCategory);
        }
    }
    /**
     * Builds a new result from dataDictSpan without changing it: each category keeps only the ID
     * holders whose columns have permitted operations.
     */
    private DBDataDictSpan getPermittedDictSpans(DBDetails dbDetails) {
        DBDataDictSpan permittedDictSpan = new DBDataDictSpan();
        Map<Span, List<DBDataDictSpanCategory>> dictSpanCategoryMap = dataDictSpan.getSpanVSDataDictSpanCategoryMap();
        for(Map.Entry entry : dictSpanCategoryMap.entrySet()) {
            Span span = (Span) entry.getKey();
            List<DBDataDictSpanCategory> dBDataDictSpanCategoryList = (List<DBDataDictSpanCategory>) entry.getValue();
            List<DBDataDictSpanCategory> permittedDBDataDictSpanCategoryList = new ArrayList<>();
            for (int i = 0; i < dBDataDictSpanCategoryList.size(); i++) {
                DBDataDictSpanCategory dBDataDictSpanCategory = dBDataDictSpanCategoryList.get(i);
                Set<AbstractIDHolder> idHolderSet = dBDataDictSpanCategory.getIDs();
                Set<AbstractIDHolder> permittedIdHolderSet = new HashSet<>();
                for (AbstractIDHolder iDHolder : idHolderSet) {
                    // Only AnalyticsDBDataIDHolder entries can be checked; any other kind is
                    // logged and left out of the result.
                    if (iDHolder instanceof AnalyticsDBDataIDHolder) {
                        AnalyticsDBDataIDHolder dataIDHolder = (AnalyticsDBDataIDHolder) iDHolder;
                        //We may dont know what type of filter function will be applied here since we are finding DBDataLeaf possible matches and it can be used in filters only not in any groupings
                        NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(dataIDHolder.getIDHolder(), Boolean.TRUE, Boolean.TRUE, dbDetails);
                        // A null result from the permission lookup means the column is not usable
                        // here, so the ID is dropped.
                        if(nlpColumnWithProp != null) {
                            permittedIdHolderSet.add(iDHolder);
                        }
                    }
                    else {
                        LOGGER.log(Level.SEVERE, "Unknown IdHolder Instance found in Data Dictionary Matches {0}", iDHolder.getClass().getName());
                    }
                }
                // Categories left with no permitted IDs are dropped, and a span whose categories
                // are all dropped does not appear in the result at all.
                if (!permittedIdHolderSet.isEmpty()) {
                    // A fresh category with the same stage and span receives the permitted IDs, so
                    // the category objects in dataDictSpan keep their full ID sets.
                    DBDataDictSpanCategory permittedBDataDictSpanCategory = new DBDataDictSpanCategory(dBDataDictSpanCategory.getDataMatchStage(), dBDataDictSpanCategory.getSpan());
                    for (AbstractIDHolder permittedIDHolder : permittedIdHolderSet) {
                        permittedBDataDictSpanCategory.addID(permittedIDHolder);
                    }
                    permittedDBDataDictSpanCategoryList.add(permittedBDataDictSpanCategory);
                }
            }
            for (DBDataDictSpanCategory dBDataDictSpanCategory : permittedDBDataDictSpanCategoryList) {
                permittedDictSpan.addDictSpanCategory(span, dBDataDictSpanCategory);
            }
        }
        return permittedDictSpan;
    }
}
