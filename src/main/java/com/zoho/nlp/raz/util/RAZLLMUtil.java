/*
 * Turns a user's tokens into candidate database tables. Dictionary matching runs against both
 * table metadata and data values, and only the ID holders whose match stage falls in the direct or
 * partial category set are kept. Those holders are then unwrapped into table-level IDHolders or
 * table IDs. getFilteredTableIds fills caller-owned sets of table and cluster IDs from vector,
 * then direct, then partial matches under configured limits, while getTablesBasedOnPriority
 * supplies an ordering by priority and usage frequency. Most methods log failures and return what
 * they have, but getIdHolders lets exceptions propagate.
 */
package com.zoho.nlp.raz.util;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelHandler;
import com.zoho.nlp.datamodel.dict.DictionaryUtil;
import com.zoho.nlp.datamodel.meta.DatabaseInterface;
import com.zoho.nlp.datamodel.meta.TablePriority;
import com.zoho.nlp.datastructure.BidirectionalOneToNMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.DBMetaDictSpanCategory;
import com.zoho.nlp.matchfinder.MatchStage;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpan;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpanCategory;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaDictSpan;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbdata.AnalyticsDBDataIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbdata.DBDataIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RAZLLMUtil {
    private static final Logger LOGGER = Logger.getLogger(RAZLLMUtil.class.getName());

    /**
     * Runs both the meta and the data span lookups and keeps IDs from direct-match categories
     * only. On any exception it logs and returns the empty set it started with.
     */
    public static Set<AbstractIDHolder> getDirectMatchesTableIds(String[] userTokens, DBDetails dbDetails) {
        Set<AbstractIDHolder> idHoldersDictMatches = new HashSet<>();
        try {
            List<DBMetaDictSpan> dbMetaDictSpanList = NLPUtil.getDBMetaDictSpan(userTokens, Boolean.TRUE, Boolean.TRUE, dbDetails);
            List<DBDataDictSpan> dbdataDictSpanList = NLPUtil.getDBDataDictSpan(userTokens, Boolean.TRUE, Boolean.TRUE, dbDetails);
            idHoldersDictMatches = getDirectMetaMatchIDHolders(dbMetaDictSpanList, dbdataDictSpanList);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception in getting direct match table ids", e);
        }
        return idHoldersDictMatches;
    }

    /**
     * Mirrors getDirectMatchesTableIds but keeps partial-match categories. The span lookups are
     * recomputed here, so calling both public methods runs the dictionary matching twice.
     */
    public static Set<AbstractIDHolder> getPartialMatchesTableIds(String[] userTokens, DBDetails dbDetails) {
        Set<AbstractIDHolder> idHoldersDictMatches = new HashSet<>();
        try {
            List<DBMetaDictSpan> dbMetaDictSpanList = NLPUtil.getDBMetaDictSpan(userTokens, Boolean.TRUE, Boolean.TRUE, dbDetails);
            List<DBDataDictSpan> dbdataDictSpanList = NLPUtil.getDBDataDictSpan(userTokens, Boolean.TRUE, Boolean.TRUE, dbDetails);
            idHoldersDictMatches = getPartialMetaMatchesIDHolders(dbMetaDictSpanList, dbdataDictSpanList);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception in getting partial match table ids", e);
        }
        return idHoldersDictMatches;
    }

    /**
     * Merges meta and data results into one set. If the data step throws after the meta step
     * succeeded, the meta IDs already added are still returned.
     */
    private static Set<AbstractIDHolder> getPartialMetaMatchesIDHolders(List<DBMetaDictSpan> dbMetaDictSpanList, List<DBDataDictSpan> dbDataDictSpanList) {
        Set<AbstractIDHolder> idHolders = new HashSet<>();
        try {
            HashSet<AbstractIDHolder> directMetaMatches = getIdHoldersForMetaMatchCategory(dbMetaDictSpanList, DictionaryUtil.getPartialMatchCategories());
            idHolders.addAll(directMetaMatches);

            HashSet<AbstractIDHolder> directDataMatches = getIdHoldersForDataMatchCategory(dbDataDictSpanList, DictionaryUtil.getPartialMatchCategories());
            idHolders.addAll(directDataMatches);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception in getting partial match id holders", e);
        }
        return idHolders;
    }

    private static HashSet<AbstractIDHolder> getDirectMetaMatchIDHolders(List<DBMetaDictSpan> dbMetaDictSpanList, List<DBDataDictSpan> dbDataDictSpanList) {
        HashSet<AbstractIDHolder> idHolders = new HashSet<>();
        try {
            // Direct matches in meta table
            HashSet<AbstractIDHolder> directMetaMatches = getIdHoldersForMetaMatchCategory(dbMetaDictSpanList, DictionaryUtil.getDirectMatchCategories());
            idHolders.addAll(directMetaMatches);

            // Direct matches in data table
            HashSet<AbstractIDHolder> directDataMatches = getIdHoldersForDataMatchCategory(dbDataDictSpanList, DictionaryUtil.getDirectMatchCategories());
            idHolders.addAll(directDataMatches);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception in getting direct match id holders", e);
        }
        return idHolders;
    }

    /**
     * For every span, each category whose meta match stage is in matchStages contributes all of
     * its IDs, and the other categories are ignored. An empty stage set or an empty span list
     * yields an empty set.
     */
    private static HashSet<AbstractIDHolder> getIdHoldersForMetaMatchCategory(List<DBMetaDictSpan> dbMetaDictSpanList, HashSet<MatchStage> matchStages) {
        HashSet<AbstractIDHolder> idHolderForDirectMatches = new HashSet<>();
        for(DBMetaDictSpan dbMetaDictSpan: dbMetaDictSpanList) {
            for(DBMetaDictSpanCategory dbMetaDictSpanCategory : dbMetaDictSpan.getDictSpanCategories()) {
                if(matchStages.contains(dbMetaDictSpanCategory.getMetaMatchStage())) {
                    idHolderForDirectMatches.addAll(dbMetaDictSpanCategory.getIDs());
                }
            }
        }
        return idHolderForDirectMatches;
    }

    /**
     * Same filtering as the meta variant, but tested against the data match stage of each
     * category.
     */
    private static HashSet<AbstractIDHolder> getIdHoldersForDataMatchCategory(List<DBDataDictSpan> dbDataDictSpanList, HashSet<MatchStage> matchStages) {
        HashSet<AbstractIDHolder> idHolderForDirectMatches = new HashSet<>();
        for(DBDataDictSpan dbDataDictSpan: dbDataDictSpanList) {
            for(DBDataDictSpanCategory dbDataDictSpanCategory : dbDataDictSpan.getDictSpanCategories()) {
                if(matchStages.contains(dbDataDictSpanCategory.getDataMatchStage())) {
                    idHolderForDirectMatches.addAll(dbDataDictSpanCategory.getIDs());
                }
            }
        }
        return idHolderForDirectMatches;
    }

    /**
     * Each holder is unwrapped by its concrete type to the table-level IDHolder; holders of any
     * other type are skipped. Because the result is a set, several holders pointing at one table
     * give a single ID. A failure on one holder is logged and the loop moves on.
     */
    public static Set<Long> getTableIDs(Set<AbstractIDHolder> idHolders) {
        Set<Long> tableIDs = new HashSet<>();
        for (AbstractIDHolder idHolder : idHolders) {
            try {
                IDHolder tableIdHolder = null;
                if (idHolder instanceof DBMetaIDHolder) {
                    tableIdHolder = ((DBMetaIDHolder) idHolder).getIDHolder();
                } else if (idHolder instanceof DBDataIDHolder) {
                    tableIdHolder = ((DBDataIDHolder) idHolder).getIDHolder();
                } else if (idHolder instanceof AnalyticsDBDataIDHolder) {
                    tableIdHolder = ((AnalyticsDBDataIDHolder) idHolder).getIDHolder();
                }
                if (tableIdHolder != null) {
                    tableIDs.add(tableIdHolder.getTableID());
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Some exception occurred while fetching table ids from AbstractIDHolder", e);
            }
        }
        return tableIDs;
    }

    /**
     * Uses the same unwrapping as getTableIDs but keeps the IDHolder itself, so duplicates are
     * removed by IDHolder equality rather than by table ID. limitTableIdsByCount later skips table
     * IDs already chosen.
     */
    public static Set<IDHolder> getIDHolders(Set<AbstractIDHolder> idHolders) {
        Set<IDHolder> tableIDHolders = new HashSet<>();
        for (AbstractIDHolder idHolder : idHolders) {
            try {
                IDHolder tableIdHolder = null;
                if (idHolder instanceof DBMetaIDHolder) {
                    tableIdHolder = ((DBMetaIDHolder) idHolder).getIDHolder();
                } else if (idHolder instanceof DBDataIDHolder) {
                    tableIdHolder = ((DBDataIDHolder) idHolder).getIDHolder();
                } else if (idHolder instanceof AnalyticsDBDataIDHolder) {
                    tableIdHolder = ((AnalyticsDBDataIDHolder) idHolder).getIDHolder();
                }
                if (tableIdHolder != null) {
                    tableIDHolders.add(tableIdHolder);
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Some exception occurred while fetching table ids from AbstractIDHolder", e);
            }
        }
        return tableIDHolders;
    }

    /**
     * A table name can map to several holders, and names absent from the model's map are skipped.
     * Unlike the other helpers, lookup failures propagate to the caller.
     */
    public static HashSet<IDHolder> getIdHolders(List<String> tableNames, DBDetails dbDetails) throws Exception{
        DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dbDetails);
        HashSet<IDHolder> matchedIdHolders = new HashSet<>();
        BidirectionalOneToNMap<String, IDHolder> tableNameVsTableId = nlpDataModel.getTblDBNameVSTblID();
        for (String tableName : tableNames) {
            Set<IDHolder> idHolders = tableNameVsTableId.getVal(tableName);
            if (idHolders != null) {
                matchedIdHolders.addAll(idHolders);
            }
        }
        return matchedIdHolders;
    }

    /**
     * filteredTableIds and clusterIds are filled in place and carry any entries the caller already
     * put there. Vector matches go first, capped by both limits; direct and then partial matches
     * only fill the room left under the overall limit. For example, with an overall limit of 10, a
     * vector limit of 4, an empty start and 6 vector tables, 4 are added; 8 direct tables then add
     * 6; partial matches add none.
     */
    public static Set<Long> getFilteredTableIds(Set<AbstractIDHolder> directMatchIdHolders, Set<AbstractIDHolder> partialMatchIdHolders, Set<IDHolder> tableIdsBasedOnVectorEmbeddings, Set<Long> filteredTableIds, Set<Long> clusterIds) {
        try {
            // vector matches table ids limit - limit for tableIds obtained based on vector matches
            Integer vectorMatchesTableIdsLimit = RAZUtil.getVectorMatchesTableIdsLimit();

            // overall tables limit
            Integer overallTableIdsLimit = RAZUtil.getOverallTableIdsLimitForOpenAIQA();

            // vector match table ids
            if(tableIdsBasedOnVectorEmbeddings != null && tableIdsBasedOnVectorEmbeddings.size() > 0) {
                limitVectorMatchTableIds(tableIdsBasedOnVectorEmbeddings, vectorMatchesTableIdsLimit, overallTableIdsLimit, filteredTableIds, clusterIds);
            }

            // direct match table ids
            if(directMatchIdHolders != null && directMatchIdHolders.size() > 0) {
                limitDictionaryMatchTableIds(directMatchIdHolders, overallTableIdsLimit, filteredTableIds, clusterIds);
            }

            // partial match table ids
            if(partialMatchIdHolders != null && partialMatchIdHolders.size() > 0) {
                limitDictionaryMatchTableIds(partialMatchIdHolders, overallTableIdsLimit, filteredTableIds, clusterIds);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Some exception occurred during filtering table ids", e);
            if (directMatchIdHolders != null && directMatchIdHolders.size()>0){
                // The fallback returns only the direct-match table IDs. The caller's original set
                // still holds whatever was added before the failure, and clusterIds is not reset.
                filteredTableIds = getTableIDs(directMatchIdHolders);
            }
        }
        return filteredTableIds;
    }

    /**
     * overallCount starts from the size of filteredTableIds, so earlier entries count against the
     * overall limit. vectorTablesCount starts at zero, so the vector limit applies only to this
     * call's additions. Holders lacking a cluster or table ID, or whose table is already chosen,
     * are skipped without counting. Set iteration order decides which tables are kept once a limit
     * is reached.
     */
    private static void limitVectorMatchTableIds(Set<IDHolder> idHolders, int vectorMatchLimit, int overallTablesLimit, Set<Long> filteredTableIds, Set<Long> clusterIds) {
        int vectorTablesCount = 0;
        int overallCount = filteredTableIds.size();
        for (IDHolder idHolder : idHolders) {
            if (vectorTablesCount >= vectorMatchLimit || overallCount >= overallTablesLimit) {
                break;
            }
            Long clusterId = idHolder.getClusterID();
            Long tableId = idHolder.getTableID();
            if (clusterId != null && tableId != null && !filteredTableIds.contains(tableId)) {
                filteredTableIds.add(tableId);
                clusterIds.add(clusterId);
                vectorTablesCount++;
                overallCount++;
            }
        }
    }

    /**
     * Dictionary matches have no per-source cap; only the overall limit applies.
     */
    private static void limitDictionaryMatchTableIds(Set<AbstractIDHolder> idHolders, int overallTablesLimit, Set<Long> filteredTableIds, Set<Long> clusterIds) {
        Set<IDHolder> tableIdHolders = getIDHolders(idHolders);
        limitTableIdsByCount(tableIdHolders, overallTablesLimit, filteredTableIds, clusterIds);
    }

    /**
     * If filteredTableIds is already at or over the limit, nothing is added. Null holders, holders
     * missing either ID, and tables already present are skipped and do not count, so the loop can
     * run past them to reach the limit.
     */
    public static void limitTableIdsByCount(Set<IDHolder> idHolders, int overallTablesLimit, Set<Long> filteredTableIds, Set<Long> clusterIds) {
        int count = filteredTableIds.size();
        for (IDHolder tableIdHolder : idHolders) {
            if (count >= overallTablesLimit) {
                break;
            }
            if (tableIdHolder != null) {
                Long clusterId = tableIdHolder.getClusterID();
                Long tableId = tableIdHolder.getTableID();
                if (clusterId != null && tableId != null && !filteredTableIds.contains(tableId)) {
                    filteredTableIds.add(tableId);
                    clusterIds.add(clusterId);
                    count++;
                }
            }
        }
    }

    /**
     * addedTablesCount is the number of tables already chosen elsewhere, and the result holds the
     * remaining tables needed to reach allowedTablesCount. For example, with 3 added and 5
     * allowed, two holders come back. Priority is the outer loop and descending frequency the
     * inner one, so a HIGH table used once is placed ahead of a MEDIUM table used fifty times. The
     * LinkedHashSet keeps that order. On an exception, whatever was collected so far is returned.
     */
    public static LinkedHashSet<IDHolder> getTablesBasedOnPriority(int addedTablesCount, int allowedTablesCount, DBDetails dbDetails) {
        LinkedHashSet<IDHolder> initialTableIdHolders = new LinkedHashSet<>();
        Set<Long> seenTableIds = new HashSet<Long>();
        try {
            Pair<HashMap<Integer, HashMap<TablePriority, HashSet<IDHolder>>>, Integer> tablesInfoPair = RAZDataModelAPI.getAllTablesBasedOnUsageFrequencyAndPriority(dbDetails, Boolean.TRUE);
            HashMap<Integer, HashMap<TablePriority, HashSet<IDHolder>>> frequencyVsPriorityVsIDHoldersMap = tablesInfoPair.getFirst();
            // Only these four priorities are ever visited, in this order.
            TablePriority[] priorityArr = new TablePriority[]{TablePriority.HIGH, TablePriority.MEDIUM, TablePriority.DEFAULT, TablePriority.LOW};
            List<Integer> frequencyKeysArr = new ArrayList<>(frequencyVsPriorityVsIDHoldersMap.keySet());
            // Highest usage frequency first within each priority.
            Collections.sort(frequencyKeysArr, Collections.reverseOrder());

            for (TablePriority priority : priorityArr) {
                for (int j = 0; j < frequencyKeysArr.size(); j++) {
                    Integer frequency = frequencyKeysArr.get(j);
                    HashMap<TablePriority, HashSet<IDHolder>> priorityVsIdHoldersMap = frequencyVsPriorityVsIDHoldersMap.get(frequency);
                    // A frequency bucket without this priority is skipped.
                    if (priorityVsIdHoldersMap.containsKey(priority)) {
                        HashSet<IDHolder> idHoldersArr = priorityVsIdHoldersMap.get(priority);
                        for (IDHolder iDHolder : idHoldersArr) {
                            Long tableID = iDHolder.getTableID();
                            // seenTableIds removes duplicates by table ID, since the same table
                            // can appear under several frequency buckets.
                            if(tableID != null && !seenTableIds.contains(tableID)) {
                                initialTableIdHolders.add(iDHolder);
                                seenTableIds.add(tableID);
                                addedTablesCount++;
                                // The count is checked only after an addition, so the return
                                // happens as soon as the allowed total is reached.
                                if (addedTablesCount >= allowedTablesCount) {
                                    return initialTableIdHolders;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching the initial set of table ids", e);
        }
        return initialTableIdHolders;
    }
}
