/*
 * Maps query entities onto database tables in each cluster, and turns every table assignment that
 * the mapper implementation accepts into ranked MapperCombination objects. getMapperCombinations
 * first splits the entities by cluster through getPartitionedDataBasedOnMetaMatches.
 * processCluster then sends each cluster's entities, each at its best match stage, to
 * processBatch, which walks the Cartesian product of candidate tables and validates each
 * assignment. When none is valid, stripAndFindEntityIndexToReplace finds the smallest sets of
 * positions whose removal makes an assignment valid, and replaceAndProcess moves those entities to
 * their next match stage and retries recursively. getMapperCombination expands valid table
 * assignments into entity combinations, and getSubList orders and trims them; every step looks
 * entities up by position, so the per-batch position maps must stay aligned with the lists passed
 * to processBatch.
 */
package com.zoho.nlp.mapper;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPRequestContext;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.meta.RelationalInformation;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaRank;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.idholder.RankHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * getNumberOfEntities, isQDEntityAllowedForMapper, getEntityInformation and getMapperEntityType
 * are called but not declared in this class, so they come from NLPRequestContext or Mapper.
 */
public abstract class NLPMapper extends NLPRequestContext implements Mapper {

    private static final Logger LOGGER = Logger.getLogger(NLPMapper.class.getName());

    /**
     * Collects per-cluster results in the HashMap's key order, which is unspecified, so which
     * clusters fill the overall limit first is not fixed. A null clusterIDs array turns the
     * cluster filter off, while a call with no IDs yields an empty set that matches no cluster.
     * The overall limit is checked only after a cluster's trimmed batch is appended, so the result
     * can pass it by up to one cluster's share.
     */
    @Override
    public List<MapperCombination> getMapperCombinations(QDEntityInfo[] qdColumnDetailsArr, Boolean isAutoSuggestFlow, DBDetails dBDetails, Long... clusterIDs) {

        Set<Long> clusterIds = null;
        if (clusterIDs != null) {
            clusterIds = new HashSet<>();
            Collections.addAll(clusterIds, clusterIDs);
        }

        HashMap<Long, List<MapperEntityObject>> clusterWiseDimensionEntityMapperObject = getPartitionedDataBasedOnMetaMatches(qdColumnDetailsArr, clusterIds);

        List<MapperCombination> mapperCombinations = new ArrayList<>();
        Integer clusterCombinationLimit = NLPUtil.getClusterMapperCombinationLimit(dBDetails);
        Integer overallCombinationLimit = NLPUtil.getNLPMapperCombinationLimit(dBDetails);
        // The total is taken over every QD entity in the query, so the key in getSubList counts
        // how many of the query's entities a combination leaves out.
        Integer noOfEntities = 0;
        for (QDEntityInfo entityInfo : qdColumnDetailsArr) {
            noOfEntities = noOfEntities + getNumberOfEntities(entityInfo);
        }
        Set<Long> clusterSet = clusterWiseDimensionEntityMapperObject.keySet();
        for (Long currClusterID : clusterSet) {
            if (clusterIds == null || clusterIds.contains(currClusterID)) {
                List<MapperEntityObject> entitiesArr = clusterWiseDimensionEntityMapperObject.get(currClusterID);
                if (entitiesArr.isEmpty()){
                    continue;
                }
                int existingMapperCombinations = mapperCombinations.size();
                // processCluster can return more than the cluster limit; getSubList sorts its
                // output and trims it to clusterCombinationLimit before it is added here.
                List<MapperCombination> mcHolderList = processCluster(dBDetails, currClusterID, entitiesArr, existingMapperCombinations);
                mapperCombinations.addAll(getSubList(mcHolderList, clusterCombinationLimit, noOfEntities));
            } else {
                continue;
            }
            if (mapperCombinations.size() >= overallCombinationLimit) {
                LOGGER.log(Level.WARNING, "Total all columns MapperCombinations exceed the threshold limit {0}", overallCombinationLimit);
                break;
            }
        }
        return mapperCombinations;
    }

    /**
     * Tries the cluster's entities first at their best stages, and falls back to the
     * strip-and-replace path only when no table assignment validates. Each path returns as soon as
     * the list grows past the cluster limit, so the list can exceed that limit by up to one table
     * assignment's expansion; the caller trims it.
     */
    private List<MapperCombination> processCluster(DBDetails dBDetails, Long clusterID, List<MapperEntityObject> entityObjArr, int existingMapperCombCount) {

        Integer clusterCombinationLimit = NLPUtil.getClusterMapperCombinationLimit(dBDetails);
        HashMap<Integer, MapperEntityObject> entityWiseBatchMap = new HashMap<>();
        List<Pair<DBMetaMatchStage, MapperEntityObject>> entityWiseColumnDetails = new ArrayList<>();
        // position records each entity's index in the order it is added to
        // entityWiseColumnDetails; getMapperCombination later reads entityWiseBatchMap by the
        // position within a table combination, so both must be filled in the same loop.
        Integer position = 0;

        for (MapperEntityObject meo : entityObjArr) {
            // A null previous stage starts the scan at the earliest declared stage, so each entity
            // begins at the first stage for which it has matches.
            DBMetaMatchStage dmStage = meo.getNextBestStage(null);
            entityWiseColumnDetails.add(new Pair<>(dmStage, meo));
            entityWiseBatchMap.put(position++, meo);
        }
        List<MapperCombination> mcList = new ArrayList<>();
        // The first element holds valid table combinations; the second holds strip suggestions and
        // is non-null only when none was valid but some were invalid.
        Pair<List<List<MapperValidationTableHolder>>, List<Pair<List<MapperValidationTableHolder>, List<Integer>>>> processedResults = processBatch(dBDetails, entityWiseColumnDetails);
        List<List<MapperValidationTableHolder>> validTableCombinations = processedResults.getFirst();
        long performanceStartTime = System.nanoTime();
        if (!validTableCombinations.isEmpty()) {
            for (List<MapperValidationTableHolder> tableCombination : validTableCombinations) {
                mcList.addAll(getMapperCombination(tableCombination, entityWiseBatchMap, dBDetails, clusterID, existingMapperCombCount));
                if (mcList.size() > clusterCombinationLimit) {
                    LOGGER.log(Level.WARNING, "Cluster level column MapperCombinations exceed the threshold limit {0}", clusterCombinationLimit);
                    return mcList;
                }
            }
        } else {
            List<Pair<List<MapperValidationTableHolder>, List<Integer>>> stripIndexList = processedResults.getSecond();
            if (stripIndexList != null) {
                for (Pair<List<MapperValidationTableHolder>, List<Integer>> stripIndex : stripIndexList) {
                    // replaceAndProcess returns its own compacted position map, which must be used
                    // with its combinations because entities with no later stage are dropped and
                    // the positions shift.
                    Pair<List<List<MapperValidationTableHolder>>, HashMap<Integer, MapperEntityObject>> replacedValidCombiInfo = replaceAndProcess(stripIndex, entityWiseBatchMap, dBDetails);
                    List<List<MapperValidationTableHolder>> replacedValidCombinations = replacedValidCombiInfo.getFirst();
                    HashMap<Integer, MapperEntityObject> replacedEntityWiseBatch = replacedValidCombiInfo.getSecond();
                    for (List<MapperValidationTableHolder> tableCombination : replacedValidCombinations) {
                        mcList.addAll(getMapperCombination(tableCombination, replacedEntityWiseBatch, dBDetails, clusterID, existingMapperCombCount));
                        if (mcList.size() > clusterCombinationLimit) {
                            LOGGER.log(Level.WARNING, "Cluster level column MapperCombinations exceed the threshold limit {0}", clusterCombinationLimit);
                            return mcList;
                        }
                    }
                }
            }
        }
        return mcList;
    }

    /**
     * Orders combinations first by how many of the query's entities they miss (noOfEntities minus
     * the combination's own count), then by the number of tables involved, both ascending, and
     * keeps the first comboLimit. Example: with 3 entities, a combination covering 3 entities over
     * 2 tables sorts before one covering 3 over 4 tables, and both sort before any covering 2.
     * Within one bucket the input order is kept. Whole buckets are added before the size check,
     * and subList cuts off the excess.
     */
    private List<MapperCombination> getSubList(List<MapperCombination> mcList, Integer comboLimit, Integer noOfEntities) {

        HashMap<Integer, HashMap<Integer, List<MapperCombination>>> entitiesCountTableInvolvedCountMCMap = new HashMap<>();
        for (MapperCombination mc : mcList) {
            Integer key = noOfEntities - mc.getNumberOfEntities();
            handleOuterMapUpdate(key, entitiesCountTableInvolvedCountMCMap, mc);
        }
        List<MapperCombination> mcFinalList = new ArrayList<>();

        List<Integer> keySet = new ArrayList<>(entitiesCountTableInvolvedCountMCMap.keySet());
        Collections.sort(keySet);
        for (Integer key : keySet) {
            List<Integer> innerKeySet = new ArrayList<>(entitiesCountTableInvolvedCountMCMap.get(key).keySet());
            Collections.sort(innerKeySet);
            for (Integer innerKey : innerKeySet) {
                mcFinalList.addAll(entitiesCountTableInvolvedCountMCMap.get(key).get(innerKey));
                if (mcFinalList.size() >= comboLimit) {
                    break;
                }
            }
            if (mcFinalList.size() >= comboLimit) {
                break;
            }
        }

        return mcFinalList.size() >= comboLimit ? mcFinalList.subList(0, comboLimit) : mcFinalList;
    }

    /**
     * Puts mc in the bucket for its missing-entity count, creating the inner map keyed by
     * involved-table count on first use.
     */
    private void handleOuterMapUpdate(Integer key, HashMap<Integer, HashMap<Integer, List<MapperCombination>>> map, MapperCombination mc) {
        Integer tablesCount = mc.getInvolvedTblsCount();
        if (map.containsKey(key)) {
            handleInnerMapUpdate(tablesCount, map.get(key), mc);
        } else {
            HashMap<Integer, List<MapperCombination>> innerMap = new HashMap<>();
            handleInnerMapUpdate(tablesCount, innerMap, mc);
            map.put(key, innerMap);
        }
    }

    /**
     * Appends to the list for the table count, creating the list on first use, so insertion order
     * within a bucket is kept.
     */
    private void handleInnerMapUpdate(Integer key, HashMap<Integer, List<MapperCombination>> map, MapperCombination mc) {
        if (map.containsKey(key)) {
            map.get(key).add(mc);
        } else {
            List<MapperCombination> mcList = new ArrayList<>();
            mcList.add(mc);
            map.put(key, mcList);
        }
    }

    /**
     * Builds a new batch from an invalid combination. Entities at stripped positions move to their
     * next available stage, the others keep their stage from the combination, and stripped
     * entities with no later stage are left out. Example: with three entities and strip list [1],
     * if entity 1 has no later stage the new batch holds entities 0 and 2 at positions 0 and 1. If
     * the revalidated batch is still invalid, each new strip suggestion is tried recursively and
     * the first non-empty result wins; otherwise the empty result and this level's map are
     * returned.
     */
    private Pair<List<List<MapperValidationTableHolder>>, HashMap<Integer, MapperEntityObject>> replaceAndProcess(Pair<List<MapperValidationTableHolder>, List<Integer>> stripIndex, HashMap<Integer, MapperEntityObject> entityWiseBatchMap, DBDetails dBDetails) {
        List<MapperValidationTableHolder> originalCombination = stripIndex.getFirst();
        List<Integer> stripIndexList = stripIndex.getSecond();
        Integer noOFEntities = originalCombination.size();
        List<Pair<DBMetaMatchStage, MapperEntityObject>> entityWiseColumnDetails = new ArrayList<>();
        HashMap<Integer, MapperEntityObject> strippedEntityWiseBatchMap = new HashMap<>();
        Integer stripMEOIndex = 0;
        for (int i = 0; i < noOFEntities; i++) {
            DBMetaMatchStage dmStage = originalCombination.get(i).getMetaStage();
            // entityWiseBatchMap uses the same positions as originalCombination, because
            // processBatch built that combination in the order of the batch that used this map.
            MapperEntityObject meo = entityWiseBatchMap.get(i);
            if (stripIndexList.contains(i)) {
                dmStage = meo.getNextBestStage(dmStage);
                if(dmStage == null){
                    continue;
                }
                meo.getAllTables(dmStage);
                // stripMEOIndex advances only for kept entities, so the new map stays aligned with
                // entityWiseColumnDetails even after a drop.
                strippedEntityWiseBatchMap.put(stripMEOIndex++, meo);
            } else {
                meo.getAllTables(dmStage);
                strippedEntityWiseBatchMap.put(stripMEOIndex++, meo);
            }
            entityWiseColumnDetails.add(new Pair<>(dmStage, meo));
        }
        Pair<List<List<MapperValidationTableHolder>>, List<Pair<List<MapperValidationTableHolder>, List<Integer>>>> processedResults = processBatch(dBDetails, entityWiseColumnDetails);
        List<List<MapperValidationTableHolder>> validTableCombinations = processedResults.getFirst();
        if (validTableCombinations.isEmpty()) {
            List<Pair<List<MapperValidationTableHolder>, List<Integer>>> curStripIndexList = processedResults.getSecond();
            if (curStripIndexList != null) {
                for (Pair<List<MapperValidationTableHolder>, List<Integer>> curStripIndex : curStripIndexList) {
                    // Each strip list holds at least one position, so every level moves at least
                    // one entity to a later stage or drops it.
                    Pair<List<List<MapperValidationTableHolder>>, HashMap<Integer, MapperEntityObject>> deeperResult = replaceAndProcess(curStripIndex, strippedEntityWiseBatchMap, dBDetails);
                    if (!deeperResult.getFirst().isEmpty()) {
                        return deeperResult;
                    }
                }
            }
        }
        return new Pair<>(validTableCombinations, strippedEntityWiseBatchMap);
    }

    /**
     * Expands one table combination into entity combinations. For each position it fetches that
     * entity's EntityInfo candidates for the chosen stage and table, then walks their Cartesian
     * product like an odometer. Example: candidate counts [2,3] give the index sequence 00, 01,
     * 02, 10, 11, 12.
     */
    private List<MapperCombination> getMapperCombination(List<MapperValidationTableHolder> tableCombination, HashMap<Integer,
            MapperEntityObject> entityWiseBatchMap, DBDetails dBDetails, Long clusterID, int existingMapperCombCount) {
        Integer entitySize = tableCombination.size();
        Integer clusterCombinationLimit = NLPUtil.getClusterMapperCombinationLimit(dBDetails);
        Integer overallMaxCombinationLimit = NLPUtil.getOverallMapperCombinationMaxLimit();
        List<EntityInfo[]> allEntities = new ArrayList<>();
        for (int i = 0; i < entitySize; i++) {
            MapperValidationTableHolder entityInfo = tableCombination.get(i);
            IDHolder tableID = entityInfo.getTableId();
            DBMetaMatchStage dmStage = entityInfo.getMetaStage();
            MapperEntityObject meo = entityWiseBatchMap.get(i);
            List<EntityInfo> eiList = meo.getPossibleEntities(dmStage, tableID);
            allEntities.add(eiList.toArray(new EntityInfo[eiList.size()]));
        }
        Integer noOfEntities = allEntities.size();
        EntityInfo[][] combinationArray = allEntities.toArray(new EntityInfo[allEntities.size()][]);
        Integer entityWiseIndexesArr[][] = getCombinationIndexesArr(combinationArray);
        List<MapperCombination> mcList = new ArrayList<>();
        //single rel information for all combinations of a table combination
        RelationalInformation relInfo = null;
        int n = entityWiseIndexesArr.length;   //To find number of iterations in nested for loop
        int[] indices = new int[n];     //Initializing all indices with 0
        for (int i = 0; i < n; i++) {
            indices[i] = 0;
        }
        int count = 0;
        int loopCount = 0;
        while (true) {
            loopCount++;
            count++;
            int[] intArr = new int[n];      //Temporary array
            for (int i = 0; i < n; i++) {
                intArr[i] = entityWiseIndexesArr[i][indices[i]];
            }
            EntityInfo[] entitiesArr = new EntityInfo[allEntities.size()];
            Integer entityIndex = 0;
            for (int j = 0; j < noOfEntities; j++) {
                // entityIndex advances with j, so each position takes the candidate picked by its
                // own index.
                entitiesArr[j] = combinationArray[entityIndex][intArr[entityIndex++]];
            }
            // relInfo is null only on the first product, so a failure here returns an empty list.
            // The score and table count from that first product are stamped on every combination
            // built from this table combination.
            if (relInfo == null) {
                try {
                    relInfo = DataModelAPI.getRelationalInformation(entitiesArr, dBDetails, clusterID);
                } catch (Exception ex) {
                    Logger.getLogger(NLPMapper.class.getName()).log(Level.SEVERE, null, ex);
                    return mcList;
                }
            }
            // count is checked before the add, so at most clusterCombinationLimit minus one
            // combinations are built. With a limit of 3, the third product breaks out unadded and
            // the warning below is logged.
            if (count >= clusterCombinationLimit) {
                break;
            }
            mcList.add(new MapperCombination(entitiesArr, relInfo.getMeanRelScore(), relInfo.getNumberOfTablesInvolved()));
            // Finds the rightmost position that can still advance and resets every position to its
            // right to zero. When no position can advance the product is exhausted and the list
            // returns without the warning.
            int next = n - 1;
            while (next >= 0 && (indices[next] + 1 >= entityWiseIndexesArr[next].length)) {
                next--;
            }
            if (next < 0) {
                return mcList;
            }
            indices[next]++;
            for (int i = next + 1; i < n; i++) {
                indices[i] = 0;
            }
            // Stops once more iterations than the global maximum from NLPUtil have run, whatever
            // the cluster limit.
            if (loopCount > overallMaxCombinationLimit) {
                return mcList;
            }
        }
        LOGGER.log(Level.WARNING, "Cluster level Column MapperCombinations exceeded the threshold limit {0}", clusterCombinationLimit);
        return mcList;
    }

    /**
     * Walks every assignment of one candidate table per entity, at the entity's given stage, and
     * asks the mapper implementation from NLPUtil whether the tables, grouped by entity type, form
     * a valid combination. The walk ends when the product is exhausted, when valid results exceed
     * the cluster limit (so up to limit plus one are returned), or after more iterations than the
     * overall maximum. Any exception is logged and the results gathered so far are kept.
     */
    private Pair<List<List<MapperValidationTableHolder>>, List<Pair<List<MapperValidationTableHolder>, List<Integer>>>> processBatch(DBDetails dBDetails, List<Pair<DBMetaMatchStage, MapperEntityObject>> entityWiseColumnDetails) {

        Mapper mapper = NLPUtil.getNLPMapperImpl();
        Integer validClusterCombinationsLimit = NLPUtil.getClusterMapperCombinationLimit(dBDetails);
        Integer overallMaxCombinationLimit = NLPUtil.getOverallMapperCombinationMaxLimit();
        int columnEntitySize = entityWiseColumnDetails.size();
        List<IDHolder[]> allEntityTableIDList = new ArrayList<>();
        List<MapperEntityType> allEntityQDTypeList = new ArrayList<>();
        List<DBMetaMatchStage> entityWiseStage = new ArrayList<>();
        for (Pair<DBMetaMatchStage, MapperEntityObject> entity : entityWiseColumnDetails) {
            DBMetaMatchStage metaStage = entity.getFirst();
            MapperEntityObject mapperEntityObj = entity.getSecond();
            entityWiseStage.add(metaStage);
            Set<IDHolder> tableIDSet = mapperEntityObj.getAllTables(metaStage);
            allEntityTableIDList.add(tableIDSet.toArray(new IDHolder[tableIDSet.size()]));
            allEntityQDTypeList.add(mapperEntityObj.getEntityType());
        }
        // Each row lists one entity's candidate tables at its stage. An entity with no tables
        // makes its row empty; the first index lookup then throws, the catch below logs it, and no
        // result is produced.
        IDHolder[][] entityWiseTablesAllCombinations = allEntityTableIDList.toArray(new IDHolder[allEntityTableIDList.size()][]);
        Integer entityWiseIndexesArr[][] = getCombinationIndexesArr(entityWiseTablesAllCombinations);
        Integer numberOfEntities = allEntityTableIDList.size();
        List<List<MapperValidationTableHolder>> validTableCombinations = new ArrayList<>();
        List<List<MapperValidationTableHolder>> invalidTableCombinations = new ArrayList<>();
        //caching mechanism to store validated results
        HashMap<MapperValidationHolder, STATUS> holderVsValidationStatus = new HashMap<>();
        try {
            int n = entityWiseIndexesArr.length;   //To find number of iterations in nested for loop
            int[] indices = new int[n];     //Initializing all indices with 0
            for (int i = 0; i < n; i++) {
                indices[i] = 0;
            }
            int loopCount = 0;
            while (true) {
                loopCount++;
                int[] intArr = new int[n];      //Temporary array
                for (int i = 0; i < n; i++) {
                    intArr[i] = entityWiseIndexesArr[i][indices[i]];
                }
                IDHolder[] entityWiseTableID = new IDHolder[numberOfEntities];
                Integer entityIndex = 0;
                HashMap<MapperEntityType, ArrayList<IDHolder>> entityTypeVsColumnIds = new HashMap<>();
                IDHolder[] columnIDs = new IDHolder[columnEntitySize];
                for (int j = 0; j < columnEntitySize; j++) {
                    // entityIndex advances with j, so each table comes from its own entity's row
                    // at the index the odometer picked.
                    IDHolder val = entityWiseTablesAllCombinations[entityIndex][intArr[entityIndex]];
                    MapperEntityType currEntityType = allEntityQDTypeList.get(entityIndex);
                    entityWiseTableID[entityIndex++] = val;
                    /*
                     * columnIDs has array of all column id. It is used to cache the validated result
                     */
                    columnIDs[j] = val;
                    /*
                     * entityTypeVsColumnIds is used by the isCombinationValid method
                     */
                    if (entityTypeVsColumnIds.containsKey(currEntityType)) {
                        ArrayList<IDHolder> columnIdsArr = entityTypeVsColumnIds.get(currEntityType);
                        columnIdsArr.add(val);
                    } else {
                        ArrayList<IDHolder> columnIdsArr = new ArrayList<>();
                        columnIdsArr.add(val);
                        entityTypeVsColumnIds.put(currEntityType, columnIdsArr);
                    }
                }
                // The cache key is the set of table IDs, so assignments that use the same tables
                // in another order, or repeat a table, share one validation result. Example:
                // tables (A, B) and (B, A) are validated once.
                MapperValidationHolder mvHolder = new MapperValidationHolder(columnIDs);
                STATUS status = holderVsValidationStatus.get(mvHolder);
                //checking whether already processed.
                if (status == null) {
                    Boolean isValid;
                    if (mapper.isCombinationValid(entityTypeVsColumnIds, dBDetails)) {
                        validTableCombinations.add(getEntityWiseStageListForCombination(entityWiseTableID, entityWiseStage, allEntityQDTypeList));
                        isValid = true;
                    } else {
                        // Invalid assignments are kept only up to the cluster limit, because each
                        // one kept is later run through a full strip search.
                        if (invalidTableCombinations.size() < validClusterCombinationsLimit) {
                            invalidTableCombinations.add(getEntityWiseStageListForCombination(entityWiseTableID, entityWiseStage, allEntityQDTypeList));
                        }
                        isValid = false;
                    }
                    if (isValid) {
                        holderVsValidationStatus.put(mvHolder, STATUS.VALID);
                    } else if (invalidTableCombinations.size() < validClusterCombinationsLimit) {
                        holderVsValidationStatus.put(mvHolder, STATUS.INVALID);
                    }
                } else if (status.equals(STATUS.VALID)) {
                    validTableCombinations.add(getEntityWiseStageListForCombination(entityWiseTableID, entityWiseStage, allEntityQDTypeList));
                } else if (invalidTableCombinations.size() < validClusterCombinationsLimit) {
                    invalidTableCombinations.add(getEntityWiseStageListForCombination(entityWiseTableID, entityWiseStage, allEntityQDTypeList));
                }
                if (validTableCombinations.size() > validClusterCombinationsLimit) {
                    LOGGER.log(Level.WARNING, "MapperCombinations for Valid Table combinations exceeded the threshold limit {0} ", validClusterCombinationsLimit);
                    break;
                }
                int next = n - 1;
                while (next >= 0 && (indices[next] + 1 >= entityWiseIndexesArr[next].length)) {
                    next--;
                }
                if (next < 0) {
                    break;
                }
                indices[next]++;
                for (int i = next + 1; i < n; i++) {
                    indices[i] = 0;
                }
                if (loopCount > overallMaxCombinationLimit) {
                    break;
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(NLPMapper.class.getName()).log(Level.SEVERE, null, ex);
        }
        List<Pair<List<MapperValidationTableHolder>, List<Integer>>> stripInformation = null;
        // Strip suggestions are computed only when nothing validated, starting by removing one
        // position from each invalid assignment.
        if (validTableCombinations.isEmpty() && !invalidTableCombinations.isEmpty()) {
            stripInformation = new ArrayList<>();
            for (List<MapperValidationTableHolder> val : invalidTableCombinations) {
                List<IDHolder> viewColumnIDs = new ArrayList<>(columnEntitySize);
                Integer index = 0;
                for (int i = 0; i < columnEntitySize; i++) {
                    viewColumnIDs.add(val.get(index++).getTableId());
                }
                try {
                    stripInformation.addAll(stripAndFindEntityIndexToReplace(dBDetails, viewColumnIDs, 1, val));
                } catch (Exception ex) {
                    Logger.getLogger(NLPMapper.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return new Pair<>(validTableCombinations, stripInformation);
    }

    /**
     * For removeCount from the given value up to one less than the number of entities, tries every
     * set of that many positions and validates the tables left after removing them. Returns every
     * strip set that validates at the smallest removeCount that yields any, each paired with the
     * unchanged original combination. Example: with three entities it tries [0], [1], [2], then
     * [0,1], [0,2], [1,2]. An empty list means no subset leaving at least one table validated.
     */
    private List<Pair<List<MapperValidationTableHolder>, List<Integer>>> stripAndFindEntityIndexToReplace(DBDetails dBDetails, List<IDHolder> viewColumnIdList, Integer removeCount, List<MapperValidationTableHolder> originalCombination) throws Exception {
        Mapper mapper = NLPUtil.getNLPMapperImpl();
        List<IDHolder> tableIdsArr = getTableIds(originalCombination);
        List<MapperEntityType> entityTypesArr = getEntityTypes(originalCombination);
        Integer numberOfEntities = tableIdsArr.size();
        //stops before stripping the entire table set
        while (!Objects.equals(removeCount, numberOfEntities)) {
            // removeCount++ passes the current count and advances it for the next round.
            List<List<Integer>> stripIndexList = getStripIndexList(numberOfEntities, removeCount++);
            List<Pair<List<MapperValidationTableHolder>, List<Integer>>> strippedCombinations = new ArrayList<>();
            // The cache lasts for one removeCount only; within it, two strip sets that leave the
            // same set of tables share one result.
            HashMap<MapperValidationHolder, STATUS> validatedStatusMap = new HashMap<>();
            for (List<Integer> stripList : stripIndexList) {
                HashMap<MapperEntityType, ArrayList<IDHolder>> entityTypeVsColumnIds = new HashMap<>();
                List<IDHolder> newColumnTableIDs = new ArrayList<>();
                for (int i = 0; i < tableIdsArr.size(); i++) {
                    IDHolder tableId = tableIdsArr.get(i);
                    MapperEntityType currEntityType = entityTypesArr.get(i);
                    if (!stripList.contains(i)) {
                        newColumnTableIDs.add(tableId);
                        if (entityTypeVsColumnIds.containsKey(currEntityType)) {
                            ArrayList<IDHolder> columnIdsArr = entityTypeVsColumnIds.get(currEntityType);
                            columnIdsArr.add(tableId);
                        } else {
                            ArrayList<IDHolder> columnIdsArr = new ArrayList<>();
                            columnIdsArr.add(tableId);
                            entityTypeVsColumnIds.put(currEntityType, columnIdsArr);
                        }
                    }
                }
                IDHolder[] colIdArr = newColumnTableIDs.toArray(new IDHolder[newColumnTableIDs.size()]);
                MapperValidationHolder mvHolder = new MapperValidationHolder(colIdArr);
                long startTime = System.nanoTime();
                STATUS status = validatedStatusMap.get(mvHolder);
                if (status == null) {
                    Boolean isValid = mapper.isCombinationValid(entityTypeVsColumnIds, dBDetails);
                    if (isValid) {
                        strippedCombinations.add(new Pair<>(originalCombination, stripList));
                        //caching
                        validatedStatusMap.put(mvHolder, STATUS.VALID);
                    } else {
                        //caching
                        validatedStatusMap.put(mvHolder, STATUS.INVALID);
                    }
                } else if (status.equals(STATUS.VALID)) {
                    strippedCombinations.add(new Pair<>(originalCombination, stripList));
                }
            }
            if (!strippedCombinations.isEmpty()) {
                return strippedCombinations;
            }
        }
        return new ArrayList<>(0);
    }

    private ArrayList<IDHolder> getTableIds(List<MapperValidationTableHolder> originalCombination) {
        ArrayList<IDHolder> tableIdsArr = new ArrayList<>();
        for (MapperValidationTableHolder holder : originalCombination) {
            IDHolder tableId = holder.getTableId();
            tableIdsArr.add(tableId);
        }
        return tableIdsArr;
    }

    private ArrayList<MapperEntityType> getEntityTypes(List<MapperValidationTableHolder> originalCombination) {
        ArrayList<MapperEntityType> entityTypes = new ArrayList<>();
        for (MapperValidationTableHolder holder : originalCombination) {
            MapperEntityType currEntityType = holder.getEntityType();
            entityTypes.add(currEntityType);
        }
        return entityTypes;
    }

    /**
     * Returns every removeCount-element subset of 0 to numberOfTables minus one, in lexicographic
     * order. Example: 4 and 2 give [0,1], [0,2], [0,3], [1,2], [1,3], [2,3].
     */
    private List<List<Integer>> getStripIndexList(Integer numberOfTables, Integer removeCount) {
        Integer arr[] = new Integer[numberOfTables];
        for (int i = 0; i < numberOfTables; i++) {
            arr[i] = i;
        }
        List<List<Integer>> holder = new ArrayList<>();
        generateCombinations(arr, removeCount, 0, new Integer[removeCount], holder);
        return holder;
    }

    /**
     * Fills result from left to right: the slot being filled is result.length minus len, and the
     * upper bound arr.length minus len leaves enough later elements for the remaining slots.
     * result is shared across branches, so each finished subset is copied before it is stored.
     */
    private void generateCombinations(Integer[] arr, int len, int startPosition, Integer[] result, List<List<Integer>> finalResult) {
        if (len == 0) {
            finalResult.add(new ArrayList<>(Arrays.asList(result)));
            return;
        }
        for (int i = startPosition; i <= arr.length - len; i++) {
            result[result.length - len] = arr[i];
            generateCombinations(arr, len - 1, i + 1, result, finalResult);
        }
    }

    /**
     * Creates one MapperEntityObject for each allowed QD entity and each cluster in which it has
     * matches, appending it to that cluster's list in QD-entity order. An entity matched in two
     * clusters appears in both lists, and one with no match in a cluster is absent from it, so
     * positions can differ between clusters.
     */
    private HashMap<Long, List<MapperEntityObject>> getPartitionedDataBasedOnMetaMatches(QDEntityInfo[] entityInfoArr, Set<Long> clusterIds) {
        HashMap<Long, List<MapperEntityObject>> clusterWiseDimensionEntityMapperObject = new HashMap<>();
        for (QDEntityInfo entityInfo : entityInfoArr) {
            if (isQDEntityAllowedForMapper(entityInfo)) {
                HashMap<Long, HashMap<DBMetaMatchStage, HashMap<IDHolder, List<EntityInfo>>>> clusterWiseBatchedPossibleEntityList = getEntityInfoForQDEntityCategorizedByCluster(entityInfo, clusterIds);
                for (Long cluster : clusterWiseBatchedPossibleEntityList.keySet()) {
                    MapperEntityObject meo = new MapperEntityObject(clusterWiseBatchedPossibleEntityList.get(cluster), getMapperEntityType(entityInfo));
                    if (clusterWiseDimensionEntityMapperObject.containsKey(cluster)) {
                        clusterWiseDimensionEntityMapperObject.get(cluster).add(meo);
                    } else {
                        List<MapperEntityObject> holderList = new ArrayList<>();
                        holderList.add(meo);
                        clusterWiseDimensionEntityMapperObject.put(cluster, holderList);
                    }
                }
            }
        }
        return clusterWiseDimensionEntityMapperObject;
    }

    /**
     * Groups the entity's metadata matches, filtered to clusterIds when given, by cluster, then
     * match stage, then table; each leaf holds the EntityInfo built for each match. The stage
     * comes from the DataModel rank when there is one, and is MISC otherwise. Null or empty
     * metadata gives an empty map. A new IDHolder is built for each match, so grouping by table
     * relies on IDHolder's equals and hashCode.
     */
    private HashMap<Long, HashMap<DBMetaMatchStage, HashMap<IDHolder, List<EntityInfo>>>> getEntityInfoForQDEntityCategorizedByCluster(QDEntityInfo entityInfo, Set<Long> clusterIds) {
        HashMap<Long, HashMap<DBMetaMatchStage, HashMap<IDHolder, List<EntityInfo>>>> clusterWiseBatchedPossibleEntityList = new HashMap<>();
        MetaDataInfo[] columnDetailsArr = entityInfo.getMetaDataInformation();
        if (columnDetailsArr != null && columnDetailsArr.length > 0) {
            entityInfo.getTokens();
            entityInfo.getSpan();
            Span[] criteriaValueSpanArr = null;
            entityInfo.isSelected();
            Boolean isDataSelected = Boolean.FALSE;

            for (MetaDataInfo columnDetails : columnDetailsArr) {
                Long clusterID = columnDetails.getClusterID();
                if (clusterIds == null || clusterIds.contains(clusterID)) {
                    EntityInfo entityInformation = getEntityInformation(entityInfo, columnDetails);
                    IDHolder tableID = new IDHolder(columnDetails.getClusterID(), columnDetails.getTableID(), null);
                    DBMetaMatchStage dmStage;
                    RankHolder holder;
                    if((holder = columnDetails.getRank(RankStage.DataModel)) != null){
                        dmStage = ((DBMetaRank) holder).getMetaMatchStage();
                    } else {
                        dmStage = DBMetaMatchStage.MISC;
                    }
                    if (clusterWiseBatchedPossibleEntityList.containsKey(clusterID)) {
                        HashMap<DBMetaMatchStage, HashMap<IDHolder, List<EntityInfo>>> stageEntityListMap = clusterWiseBatchedPossibleEntityList.get(clusterID);
                        if (stageEntityListMap.containsKey(dmStage)) {
                            HashMap<IDHolder, List<EntityInfo>> tableWiseEIMap = stageEntityListMap.get(dmStage);
                            if (tableWiseEIMap.containsKey(tableID)) {
                                tableWiseEIMap.get(tableID).add(entityInformation);
                            } else {
                                List<EntityInfo> eiList = new ArrayList<>();
                                eiList.add(entityInformation);
                                tableWiseEIMap.put(tableID, eiList);
                            }
                        } else {
                            List<EntityInfo> holderList = new ArrayList<>();
                            holderList.add(entityInformation);
                            HashMap<IDHolder, List<EntityInfo>> tableWiseEIMap = new HashMap<>();
                            tableWiseEIMap.put(tableID, holderList);
                            stageEntityListMap.put(dmStage, tableWiseEIMap);
                        }
                    } else {
                        List<EntityInfo> holderList = new ArrayList<>();
                        holderList.add(entityInformation);
                        HashMap<IDHolder, List<EntityInfo>> tableWiseEIMap = new HashMap<>();
                        tableWiseEIMap.put(tableID, holderList);
                        HashMap<DBMetaMatchStage, HashMap<IDHolder, List<EntityInfo>>> stageEntityListMap = new HashMap<>();
                        stageEntityListMap.put(dmStage, tableWiseEIMap);
                        clusterWiseBatchedPossibleEntityList.put(clusterID, stageEntityListMap);
                    }
                }
            }
            return clusterWiseBatchedPossibleEntityList;
        }
        return clusterWiseBatchedPossibleEntityList;
    }

    /**
     * Builds the full table of index tuples for the Cartesian product of the rows. The row count
     * is the product of all lengths, and column i repeats each value for as many rows as the
     * product of the later lengths, wrapping at its own length. Example: lengths [2,3] give
     * columns 0,0,0,1,1,1 and 0,1,2,0,1,2. The outer array must be non-empty because its first row
     * sizes the table.
     */
    private Integer[][] getCombinationPatternIndex(Object[][] twoDimensionalArray) {
        List<Pair<Integer, Integer>> limitRepetitionRangePairList = new ArrayList<>();
        Integer size = twoDimensionalArray.length;
        for (int i = 0; i < size; i++) {
            Integer limit = twoDimensionalArray[i].length;
            Integer repetitionRange = 1;
            for (int j = i + 1; j < size; j++) {
                repetitionRange = repetitionRange * twoDimensionalArray[j].length;
            }
            Pair<Integer, Integer> newPair = new Pair<>(limit, repetitionRange);
            limitRepetitionRangePairList.add(newPair);
        }
        Integer[][] pattern = new Integer[(limitRepetitionRangePairList.get(0).getSecond()) * limitRepetitionRangePairList.get(0).getFirst()][size];
        size = limitRepetitionRangePairList.size();
        for (int i = 0; i < size; i++) {
            Pair<Integer, Integer> pair = limitRepetitionRangePairList.get(i);
            Integer outerIndex = pattern.length;
            Integer value = 0;
            for (int j = 0; j < outerIndex; j++) {
                pattern[j][i] = value;
                if ((j + 1) % (pair.getSecond()) == 0) {
                    value++;
                }
                if (Objects.equals(value, pair.getFirst())) {
                    value = 0;
                }
            }
        }
        return pattern;
    }

    /**
     * Returns for each row the index sequence 0 to length minus one that the odometer loops walk,
     * and logs the product of the lengths as the number of possible combinations. Example: row
     * lengths [2,3] give [0,1] and [0,1,2] and log 6.
     */
    private Integer[][] getCombinationIndexesArr(Object[][] twoDimensionalArray) {
        Integer[][] entityVsMatchesIndexesArr = new Integer[twoDimensionalArray.length][];
        int possibleNumberOfCombinations = 1;
        for (int i = 0; twoDimensionalArray.length > i; i++) {
            int size = twoDimensionalArray[i].length;
            Integer[] indexesArr = new Integer[size];
            for (int j = 0; j < size; j++) {
                indexesArr[j] = j;
            }
            entityVsMatchesIndexesArr[i] = indexesArr;
            possibleNumberOfCombinations = possibleNumberOfCombinations * size;
        }
        LOGGER.log(Level.INFO, "Possible Mapper Combinations: {0}", possibleNumberOfCombinations);
        return entityVsMatchesIndexesArr;
    }

    /**
     * Zips the three per-position sequences into holders; the lists must be at least as long as
     * entityWiseTableID and in the same position order.
     */
    private List<MapperValidationTableHolder> getEntityWiseStageListForCombination(IDHolder[] entityWiseTableID, List<DBMetaMatchStage> entityWiseDMStage, List<MapperEntityType> allEntityQDTypeList) {
        List<MapperValidationTableHolder> holder = new ArrayList<>();
        Integer tableSize = entityWiseTableID.length;
        for (int position = 0; position < tableSize; position++) {
            MapperValidationTableHolder tableHolder = new MapperValidationTableHolder(entityWiseTableID[position], entityWiseDMStage.get(position), allEntityQDTypeList.get(position));
            holder.add(tableHolder);
        }
        return holder;
    }

    /**
     * Cached validation outcome for a set of table IDs; a missing map entry means the set has not
     * been checked yet.
     */
    enum STATUS {
        VALID, INVALID, UNKNOWN;
    }

    /**
     * Candidate matches of one QD entity within one cluster, grouped by match stage and then by
     * table. The map is held by reference, and the methods here only read it.
     */
    class MapperEntityObject {

        private final HashMap<DBMetaMatchStage, HashMap<IDHolder, List<EntityInfo>>> batchedTableEIMap;
        private final MapperEntityType entityType;

        public MapperEntityType getEntityType() {
            return entityType;
        }

        public MapperEntityObject(HashMap<DBMetaMatchStage, HashMap<IDHolder, List<EntityInfo>>> batchedTableEIMap, MapperEntityType entityType) {
            this.batchedTableEIMap = batchedTableEIMap;
            this.entityType = entityType;
        }

        /**
         * Returns the stage's key set itself, a view of the map, or an empty set for a null or
         * absent stage.
         */
        public Set<IDHolder> getAllTables(DBMetaMatchStage dmStage) {
            if (dmStage != null && batchedTableEIMap.containsKey(dmStage)) {
                return batchedTableEIMap.get(dmStage).keySet();
            }
            return new HashSet<>(0);
        }

        /**
         * Returns the list stored for the table, or null when the stage exists but the table does
         * not; an empty list comes back only for a null or absent stage.
         */
        public List<EntityInfo> getPossibleEntities(DBMetaMatchStage dmStage, IDHolder tableID) {
            if (dmStage != null && batchedTableEIMap.containsKey(dmStage)) {
                return batchedTableEIMap.get(dmStage).get(tableID);
            }
            return new ArrayList<>(0);
        }

        /**
         * Scans stages in enum declaration order after prevStage and returns the first one this
         * entity has matches for, or null when none remain. Example: with matches at ordinals 1
         * and 3, null gives 1, 1 gives 3 and 3 gives null.
         */
        public DBMetaMatchStage getNextBestStage(DBMetaMatchStage prevStage) {
            for (int i = prevStage == null ? 0 : prevStage.ordinal() + 1; i < DBMetaMatchStage.values().length; i++) {
                DBMetaMatchStage dmStage = DBMetaMatchStage.values()[i];
                if (batchedTableEIMap.containsKey(dmStage)) {
                    return dmStage;
                }
            }
            return null;
        }
    }

    /*
     This Holder class will hold Table ID, corresponding DBMetaMatchStage and entity type
     */
    class MapperValidationTableHolder {

        private IDHolder tableId;
        private DBMetaMatchStage metaStage;
        private MapperEntityType entityType;

        public MapperValidationTableHolder(IDHolder tableId, DBMetaMatchStage metaStage, MapperEntityType entityType) {
            this.tableId = tableId;
            this.metaStage = metaStage;
            this.entityType = entityType;
        }

        public IDHolder getTableId() {
            return tableId;
        }

        public DBMetaMatchStage getMetaStage() {
            return metaStage;
        }

        public MapperEntityType getEntityType() {
            return entityType;
        }
    }

    /*
     This Holder class will have Set of columnID as Key.
     Will be used for caching mechanism to store valid/invalid column combinations
     */
    class MapperValidationHolder {

        private final Set<IDHolder> columnIds;
        /**
         * Not part of equals or hashCode, so it has no effect on cache lookups.
         */
        Pair<Double, Integer> relDistanceAndNoOftables;

        public MapperValidationHolder(Set<IDHolder> columnIDs) {
            this.columnIds = columnIDs;
            this.relDistanceAndNoOftables = null;
        }

        /**
         * Duplicate IDs collapse in the set, so an array holding A, A, B equals one holding A, B.
         */
        public MapperValidationHolder(IDHolder[] columnIDs) {
            this(new HashSet<>(Arrays.asList(columnIDs)));
        }

        public Set<IDHolder> getColumnIds() {
            return columnIds;
        }

        public void setRelInfo(Pair<Double, Integer> relInfo) {
            this.relDistanceAndNoOftables = relInfo;
        }

        public Pair<Double, Integer> getRelInfo() {
            return relDistanceAndNoOftables;
        }

        /**
         * Equality is set equality, with the same size and every ID contained, and does not depend
         * on order.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof MapperValidationHolder) {
                MapperValidationHolder mvHolder = (MapperValidationHolder) obj;
                return (columnIds.size() != mvHolder.columnIds.size()) ? false : columnIds.containsAll(mvHolder.columnIds);
            }
            return false;
        }

        /**
         * Built from the Set's hash, which depends only on its elements, so it agrees with equals.
         */
        @Override
        public int hashCode() {
            int hash = 7;
            hash = 11 * hash + Objects.hashCode(this.columnIds);
            return hash;
        }
    }

    /**
     * Returns a new comparator instance on each call.
     */
    public Comparator<MapperCombination> getMapperCombinationComparator() {
        return new MapperCombinationComparator();
    }
}
