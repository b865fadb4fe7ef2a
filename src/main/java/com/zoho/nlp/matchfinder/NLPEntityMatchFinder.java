package com.zoho.nlp.matchfinder;

import com.zoho.nlp.datamodel.dict.DictionaryUtil;
import com.zoho.nlp.datamodel.meta.DBMetaInterface;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchFinder;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchFinderModel;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaRank;
import com.zoho.nlp.matchfinder.dbmeta.MetaMatch;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONException;

/**
 * This class contains methods of the NLP entity match finder. It is used to find meta entities(dB columns) alone,
 * currently with the Trie based DBMetaMatchFinder.
 */
public class NLPEntityMatchFinder {

    private static final Logger LOGGER = Logger.getLogger(NLPEntityMatchFinder.class.getName());

    /**
     * This method first searches the token in dict and rank them.
     * @param tokens - token array to be searched
     * @param canBePreProcessed
     * @param nerType - type of entity
     * @param restrictToColumnType - type of column
     * @param restrictToStage - type of match
     * @param dbMetaMatchFinderModel
     * @param allowedClusters
     * @param dbMetaImpl
     * @param editDistance
     * @param dbDetails
     * @return - Matched columns value
     *
     */
    public static MetaMatch getMatchingColumns(String tokens, Boolean canBePreProcessed, String nerType, Set<ColumnType> restrictToColumnType, DBMetaMatchStage restrictToStage, DBMetaMatchFinderModel dbMetaMatchFinderModel, Set<Long> allowedClusters, DBMetaInterface dbMetaImpl, int editDistance, DBDetails dbDetails) throws JSONException {
        //search and rank the tokens
        MetaMatch metaMatches = new MetaMatch();
        // Matching runs on the preprocessed key, while span rebuilding later compares it against
        // the original tokens.
        String processedKey = tokens;
        if (canBePreProcessed) {
            processedKey = TreeUtil.preProcessValue(tokens);
        }
        // If the search fails, searchAndRankUsingTrie returns an empty MetaMatch.
        metaMatches = NLPEntityMatchFinder.searchAndRank(processedKey, nerType, restrictToColumnType, dbMetaMatchFinderModel, allowedClusters, canBePreProcessed, dbMetaImpl, editDistance, dbDetails);
        //remove duplicates, apply stage filter and sort
        ColumnWrapper[] columnWrappers = metaMatches.getRankedMatches();
        // Duplicates are removed before sorting because the bidirectional map's value set does not
        // keep input order.
        columnWrappers = NLPEntityMatchFinder.removeDuplicatesAndApplyFilters(columnWrappers, restrictToStage);
        columnWrappers = NLPEntityMatchFinder.sortByDataModelRank(columnWrappers);
        metaMatches.setRankedMatches(columnWrappers);
        //re-build and update matched spans if required
        NLPEntityMatchFinder.rebuildAndUpdateMatchedSpans(tokens, processedKey, metaMatches);
        return metaMatches;
    }

    /**
     * Rebuild the spans of the matched columns, if pre-processing changed the number of tokens
     *
     * @param originalToken
     * @param preProcessedToken
     * @param metaMatches
     */
    private static void rebuildAndUpdateMatchedSpans(String originalToken, String preProcessedToken, MetaMatch metaMatches) {
        // Spans are remapped only when preprocessing changed the token count. A different string
        // with the same number of tokens keeps the original spans.
        if (!originalToken.equals(preProcessedToken)) {
            String[] originalTokens = NLPUtil.splitByWhiteSpace(originalToken);
            String[] preprocessedTokens = NLPUtil.splitByWhiteSpace(preProcessedToken);
            if (originalTokens.length != preprocessedTokens.length) {
                ArrayList<Integer> rebuildableTokensArr = DictionaryUtil.getRebuidableTokensArr(originalTokens, preprocessedTokens);
                ColumnWrapper[] matchesInfoArr = metaMatches.getRankedMatches();

                for (ColumnWrapper matchesInfo : matchesInfoArr) {
                    Span span = matchesInfo.getMatchSpan();
                    Span[] rebuildedSpanArr = DictionaryUtil.rebuildSpanArr(originalTokens, preprocessedTokens, new Span[]{span}, rebuildableTokensArr);
                    if (rebuildedSpanArr != null && rebuildedSpanArr.length > 0) {
                        // The first rebuilt span is used. If the rebuild returns null or an empty
                        // array, the old span is kept.
                        matchesInfo.setMatchSpan(rebuildedSpanArr[0]);
                    }
                }
            }
        }
    }

    /**
     * In case the metaKeys for more than one dB columns are the same(Can happen due to insufficient stemming or multiple dbcolumn with similar meaning), this method finds those entries and removes duplicate entries Besides, this function applies stem and ranking filters
     * by checking for respective conditions such as metaMatchRank which is based on exact match, stem match or entity match. For e.g., if the metakeys for the columns such as first name, firstname, firstailment appear on the list for firstname, the entries are to be
     * filtered out based on conditions
     *
     * @param columnWrappers - Matched columns details
     * @param restrictToStage - MatchType to be restricted
     * @return - columns value
     */
    private static ColumnWrapper[] removeDuplicatesAndApplyFilters(ColumnWrapper[] columnWrappers, DBMetaMatchStage restrictToStage) {
        BidirectionalMap<Long, ColumnWrapper> biMap = new BidirectionalMap<>();
        ColumnWrapper duplicateColumnWrapper;
        for (ColumnWrapper columnWrapper : columnWrappers) {
            DBMetaRank dmRank1 = (DBMetaRank) columnWrapper.getRank(RankStage.DataModel); //cast it to DBMetaRank as it holds MetaMatchStage and probability
            // A null stage accepts every match.
            if (restrictToStage == null || dmRank1.getMetaMatchStage().equals(restrictToStage)) {// Apply restrictToStage filter
                Long id = columnWrapper.getDBMetaIDHolder().getColumnID();
                if (id == null) {
                    // Wrappers without a column id are keyed by table id, so a table-level match
                    // and a column with the same numeric id share one key.
                    id = columnWrapper.getDBMetaIDHolder().getTableID();
                }

                if ((duplicateColumnWrapper = biMap.getVal(id)) != null) {
                    // Already there is a duplicate for this column
                    DBMetaRank dmRank2 = (DBMetaRank) duplicateColumnWrapper.getRank(RankStage.DataModel);
                    ColumnWrapper bestColumnWrapper;
                    // A lower enum index is the better stage, so reordering DBMetaMatchStage
                    // constants changes which duplicate survives.
                    int stageRank = dmRank1.getMetaMatchStage().compareTo(dmRank2.getMetaMatchStage());
                    if (stageRank < 0) {
                        bestColumnWrapper = columnWrapper;// Selects best by restrictToStage. MetaMatchStage uses compareTo which compares based on index, hence the order of restrictToStage is important.
                    } else if (stageRank > 0) {
                        bestColumnWrapper = duplicateColumnWrapper;
                    } else {
                        // If MetaMatchStage same then choose one based on probability
                        Double prob1 = dmRank1.getProbability();
                        Double prob2 = dmRank2.getProbability();
                        // On equal probability the wrapper already stored is kept.
                        bestColumnWrapper = prob1 > prob2 ? columnWrapper : duplicateColumnWrapper;
                    }

                    biMap.put(id, bestColumnWrapper);
                } else {
                    biMap.put(id, columnWrapper);
                }
            }
        }

        // The result order comes from the map's value set and is not the input order.
        return biMap.getValSet().toArray(new ColumnWrapper[biMap.size()]);
    }

    /**
     * This method returns those tokens which need further search(not yet found out in previous searches)
     *
     * @param tokens - tokens to be searched
     * @param spanArr - postion where entities were found
     * @return - tokens array
     */
    private static String[] getTokensToBeSearched(String[] tokens, Span[] spanArr) {
        List<String> tokenList = new ArrayList<>();
        // This assumes the spans are sorted and non-overlapping with ends no greater than
        // tokens.length. Otherwise the gap loops skip tokens or read out of bounds.
        Integer prevSpanEnd = 0, tokenLength = tokens.length;
        for (Span span : spanArr) {
            Integer curSpanStart = span.getStart();
            for (int i = prevSpanEnd; i < curSpanStart; i++) {
                tokenList.add(tokens[i]);
            }
            prevSpanEnd = span.getEnd();
        }

        for (int i = prevSpanEnd; i < tokenLength; i++) {
            tokenList.add(tokens[i]);
        }

        // When the spans cover every token, the full token array is returned instead of an empty
        // one.
        if (tokenList.isEmpty()) {
            return tokens;
        } else {
            return tokenList.toArray(new String[tokenList.size()]);
        }
    }

    /**
     * This method searches the tokens in the dictionary and ranks them
     *
     * @param entity - token to be searched
     * @param restrictToTypes - Entity type
     * @param dbMetaMatchFinderModel
     * @param dbMetaImpl
     * @param editDistance
     * @param dbDetails
     * @return - Ranked columns 
     *
     */
    private static MetaMatch searchAndRank(String entity, String nerType, Set<ColumnType> restrictToTypes, DBMetaMatchFinderModel dbMetaMatchFinderModel, Set<Long> allowedClusters, Boolean canBePreProcessed, DBMetaInterface dbMetaImpl, int editDistance, DBDetails dbDetails) {
        MetaMatch metaMatches = new MetaMatch();
        try {
            // Any exception is logged and an empty MetaMatch is returned instead of being thrown.
            metaMatches = searchAndRankUsingTrie(entity, nerType, restrictToTypes, dbMetaMatchFinderModel, allowedClusters, canBePreProcessed, dbMetaImpl, editDistance, dbDetails);//only Trie is used
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding matches for "+entity, e);
        }
        return metaMatches;
    }
    
    /**
     * Search a meta word in given db model
     * @param entity
     * @param nerType
     * @param restrictToTypes
     * @param dbMetaMatchFinderModel
     * @param allowedClusters
     * @param canBePreProcessed
     * @param dbMetaImpl
     * @param editDistance
     * @param dbDetails
     * @return
     * @throws InterruptedException
     * @throws JSONException
     * @throws Exception 
     */
    private static MetaMatch searchAndRankUsingTrie(String entity, String nerType, Set<ColumnType> restrictToTypes, DBMetaMatchFinderModel dbMetaMatchFinderModel, Set<Long> allowedClusters, Boolean canBePreProcessed, DBMetaInterface dbMetaImpl, int editDistance, DBDetails dbDetails) throws InterruptedException, JSONException, Exception {
         //initialize finder based on match finders properties(Data/Meta)
        DBMetaMatchFinder dbMetaMatchFinder = new DBMetaMatchFinder(dbMetaMatchFinderModel, dbMetaImpl, dbDetails);
        // This stays an empty MetaMatch if getMatches throws.
        MetaMatch metaMatches = new MetaMatch();
        try {
            //get ranked matches
            metaMatches = dbMetaMatchFinder.getMatches(entity, nerType, restrictToTypes, allowedClusters, canBePreProcessed,editDistance);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Some exception while search and ranking the columns using Trie", e);
        }
        return metaMatches;
    }

    /**
     * This method sorts the inputcolumns based on probablity value of the datamodel rank
     *
     * @param columnWrappers - columns details
     * @return - sorted columns
     */
    private static ColumnWrapper[] sortByDataModelRank(ColumnWrapper[] columnWrappers) {
        // Arrays.asList is never null. It sorts in place through the list view, so the input array
        // is reordered too.
        List<ColumnWrapper> columnWrapperList = Arrays.asList(columnWrappers);
        if (columnWrapperList != null) {
            try{
                //using comparator sort the columns values
                Collections.sort(columnWrapperList, new Comparator<ColumnWrapper>() {

                    @Override
                    public int compare(ColumnWrapper column1, ColumnWrapper column2) {
                        // Sorts in descending order of data-model rank. NaN values compare as
                        // unequal and break the comparator contract.
                        if (column1.getDoubleValueOfDataModelRank() < column2.getDoubleValueOfDataModelRank()) {
                            return 1;
                        } else if (Objects.equals(column1.getDoubleValueOfDataModelRank(), column2.getDoubleValueOfDataModelRank())) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
            }catch(Exception e){
                // A failure inside the sort is only logged, and the partly sorted list is still
                // returned.
                LOGGER.log(Level.INFO, "NLPEntityMatchFinder : Error with comparator{0}", e);
            }            
            columnWrappers = columnWrapperList.toArray(new ColumnWrapper[columnWrapperList.size()]);
        }
        return columnWrappers;   
      }

}
