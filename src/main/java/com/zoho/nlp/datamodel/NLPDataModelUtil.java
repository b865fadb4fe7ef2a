/*
 * Turns the tables and columns of NLP clusters into lookup structures for matching text against
 * metadata. Light-weight sealing only records explicitly excluded table and column IDs and seals
 * columns. Heavy-weight sealing also merges configured synonyms and groups included column IDs by
 * column type, predicted scalar type and default type. It feeds names, synonyms and their stemmed
 * and split forms into a match-finder tree via updatedTrieForTable and updateTrieForColumn, then
 * passes the cluster's table IDs and relation metadata to the graph model. Sibling overloads fill
 * caller-supplied collections instead of a DataModelPreprocessedIndex. Remaining helpers compute a
 * bounded table distance, token combinations and counts, a JSON summary and a table count.
 */
package com.zoho.nlp.datamodel;

import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.configurations.ConfigurationAPI;
import com.zoho.nlp.datamodel.configurations.ConfigurationsHolder;
import com.zoho.nlp.datamodel.graph.DBGraphModel;
import com.zoho.nlp.datamodel.graph.DBRelMetaData;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.DBMetaFactory;
import com.zoho.nlp.datamodel.meta.DBMetaType;
import com.zoho.nlp.datamodel.meta.DBMetaUtil;
import com.zoho.nlp.datamodel.meta.DataModelPreprocessedIndex;
import com.zoho.nlp.datamodel.meta.DatabaseInterface;
import com.zoho.nlp.datamodel.meta.DefaultType;
import com.zoho.nlp.datamodel.meta.NLPCluster;
import com.zoho.nlp.datamodel.meta.NLPColumn;
import com.zoho.nlp.datamodel.meta.NLPDBMeta;
import com.zoho.nlp.datamodel.meta.NLPDataBase;
import com.zoho.nlp.datamodel.meta.NLPTable;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.datastructure.BidirectionalOneToNMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaIDHolder;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchCategory;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchFinderModel;
import com.zoho.nlp.matchfinder.idholder.dbmeta.BlacklistedIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.matchfinder.wordsplitter.WordSplitHolder;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless static helpers; the logger is the only field, so every result lives in the index,
 * model or collections passed in by the caller.
 */
public class NLPDataModelUtil
{
    private static final Logger LOGGER = Logger.getLogger(NLPDataModelUtil.class.getName());

    /**
     * Seals a whole database cluster by cluster, handing each cluster the database's own
     * ConfigurationsHolder so synonym and ignore rules are resolved per database.
     */
    public static void populateComputedData(DataModelPreprocessedIndex dataModelIndex, NLPDataBase nlpDataBase, DBGraphModel dbGraphModel, SealMode sealMode) {
        Long startTime = System.currentTimeMillis();
        for (NLPCluster nlpCLuster : nlpDataBase.getAllClusters().values()) {
            // Only clusters already sealed HEAVY_WEIGHT are skipped; a LIGHT_WEIGHT or unsealed
            // cluster is processed again. Because the index groupings are lists that are appended
            // to, this skip is what keeps a repeated heavy seal from adding the same column IDs
            // twice.
            if (nlpCLuster.getSealStatus() != SealMode.HEAVY_WEIGHT) {
                populateComputedData(dataModelIndex, nlpCLuster, dbGraphModel, sealMode, nlpDataBase.getConfigurations());
            }
        }
        // Measures the whole database pass in milliseconds and always logs it, whereas the
        // per-cluster overload logs only clusters that took more than 100 ms.
        Long totalTimeTaken = System.currentTimeMillis() - startTime;
        LOGGER.log(Level.INFO, "NLP Database Seal time taken, {0}", totalTimeTaken);
    }

    /**
     * Light path: walks every table and column, adds an IDHolder to the blacklist sets when the
     * inclusion flag is explicitly FALSE, and seals each column. It adds no synonyms, no tree
     * entries and no type groupings, so matching sees only what the heavy path later adds.
     */
    private static void populateComputedDataForLightWeight(DataModelPreprocessedIndex dataModelIndex, NLPCluster nlpCluster, DBGraphModel dbGraphModel) {
        Long clusterID = nlpCluster.getClusterID();
        for (NLPTable nlpTable : nlpCluster.getAllTables(false).values()) {
            Long tableID = nlpTable.getTableID();

            // A null inclusion flag counts as included; only an explicit FALSE puts the table ID,
            // with a null column part, into the blacklist.
            Boolean isTableNeededForZia = nlpTable.isTableIncludedForZia();
            if (isTableNeededForZia != null && Objects.equals(isTableNeededForZia, Boolean.FALSE)) {
                dataModelIndex.getBlackListedTableIDs().add(new IDHolder(clusterID, tableID, null));
            }
            // Columns are still visited when their table was just blacklisted, so a column can be
            // sealed and blacklisted under an excluded table.
            for (NLPColumn nlpColumn : nlpTable.getAllColumnDetails().values()) {
                Long columnID = nlpColumn.getColumnID();

                Boolean isColumnNeededForZia = nlpColumn.isColumnIncludedForZia();
                if (isColumnNeededForZia != null && Objects.equals(isColumnNeededForZia, Boolean.FALSE)) {
                    dataModelIndex.getBlackListedColumnIDs().add(new IDHolder(clusterID, tableID, columnID));
                }
                // Every column is sealed here, blacklisted or not, unlike the heavy path where
                // excluded columns are skipped before sealColumn.
                nlpColumn.sealColumn();
            }
        }
    }

    /**
     * Runs the collection-based cluster overload for every cluster with no seal-status check, so
     * calling it twice appends each column ID twice to the type lists.
     */
    public static void populateComputedData(DBMetaMatchFinderModel dbMetaMatchFinderModel, HashMap<ColumnType, List<IDHolder>> typeWiseColumns, HashMap<Datatype, List<IDHolder>> scalarTypeWiseNLPIDsMap, Map<DefaultType, List<IDHolder>> defaultTypeWiseNLPIDsMap, Set<IDHolder> allColumnIDHolders, Set<IDHolder> blackListedTableIDs, Set<IDHolder> blackListedColumnIDs, NLPDataBase nlpDataBase, BidirectionalMap<String, IDHolder> dbTblNameVSTblID, DBGraphModel dbGraphModel) {
        // Logic for creating tree.
        for (NLPCluster nlpCLuster : nlpDataBase.getAllClusters().values()) {
            populateComputedData(dbMetaMatchFinderModel, typeWiseColumns, scalarTypeWiseNLPIDsMap, defaultTypeWiseNLPIDsMap, allColumnIDHolders, blackListedTableIDs, blackListedColumnIDs, nlpCLuster, dbTblNameVSTblID, dbGraphModel, nlpDataBase.getConfigurations());
        }
    }

    /**
     * Seals one cluster. Only sealMode equal to LIGHT_WEIGHT takes the light path; any other
     * value, null included, runs the full indexing below and marks the cluster HEAVY_WEIGHT.
     */
    public static void populateComputedData(DataModelPreprocessedIndex dataModelIndex, NLPCluster nlpCluster, DBGraphModel dbGraphModel, SealMode sealMode, ConfigurationsHolder configurationsHolder) {
        Long startTime = System.currentTimeMillis();
        Long clusterID = nlpCluster.getClusterID();
        if (sealMode == SealMode.LIGHT_WEIGHT) {
            populateComputedDataForLightWeight(dataModelIndex, nlpCluster, dbGraphModel);
            // Status is set only after the light pass finishes, so an exception inside it leaves
            // the previous status and the cluster is retried by the database-level overload.
            nlpCluster.setSealStatus(SealMode.LIGHT_WEIGHT);
            
        } else {
            // A separate nanosecond clock feeds the tracer, while the millisecond startTime above
            // feeds the slow-cluster log.
            Long time = System.nanoTime();

            NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
            NLPDBMeta dataModelAPI = (NLPDBMeta) DBMetaFactory.getDBMetaImpl();

            // Iterating through all the columns to classify columns based on column types
            // and datatypes.
            // TODO - Check if the predicted data types are set for all the columns that are
            // sealed

            Map<ColumnType, List<IDHolder>> typeWiseColumns = dataModelIndex.getColumnTypeWiseNLPIDMap();
            // Every ColumnType gets a list up front so the unguarded get(columnType).add further
            // down finds a list. Existing lists are kept, so clusters sealed into the same index
            // accumulate into shared lists.
            for (ColumnType cType : ColumnType.values()) {
                if (!typeWiseColumns.containsKey(cType)) {
                    typeWiseColumns.put(cType, new ArrayList<>(0));
                }
            }
            // Same pre-fill for every Datatype, so scalar grouping can append without a null
            // check.
            Map<Datatype, List<IDHolder>> scalarTypeWiseNLPIDsMap = dataModelIndex.getScalarTypeWiseNLPIDMap();
            for (Datatype scalarType : Datatype.values()) {
                if (!scalarTypeWiseNLPIDsMap.containsKey(scalarType)) {
                    scalarTypeWiseNLPIDsMap.put(scalarType, new ArrayList<>(0));
                }
            }
            // Local to this cluster: it only collects the cluster's table IDs for the graph update
            // at the end, separate from the index-wide name map.
            BidirectionalMap<String, IDHolder> clusterDBTblNameVSTblID = new BidirectionalMap<>();

            for (NLPTable nlpTable : nlpCluster.getAllTables(false).values()) {
                Long tableID = nlpTable.getTableID();
                IDHolder tableIDHolder = new IDHolder(clusterID, tableID, null);
                /*Updating table synonyms and handling blacklisted table names (stmended-tablename). */
                // TODO: Since NLPTable is not getting shared, unnecessary table synonyms updation would"ve been done multiple times.
                Set<String> tableSynonymSet = ConfigurationAPI.getTableSynonyms(nlpTable.getTableName(), tableIDHolder, configurationsHolder);
                // The ignore rule is stored inverted on the table. Only the table name itself is
                // affected; synonyms are still indexed even when the name is ignored.
                Boolean ignoreTableName = ConfigurationAPI.ignoreTableName(nlpTable.getTableName(), tableIDHolder, configurationsHolder);
                nlpTable.setIsTableNameNeededForZia(!ignoreTableName);
                for (String tableSynonym : tableSynonymSet) {
                    nlpTable.addSynonym(tableSynonym);
                }
                nlpTable.sealTable();
                // Tables without a database-level name are keyed by their display name in both
                // name maps.
                String dbTblName = nlpTable.getDBTableName();
                if (dbTblName == null) {
                    dbTblName = nlpTable.getTableName();
                }
                BidirectionalOneToNMap<String, IDHolder> dbTblNameVSTblID = dataModelIndex.getTblDBNameVSTblID();
                // Any exception from the shared one-to-N map is discarded, so a failed put for one
                // table does not stop the rest of the cluster from sealing.
                try {
                    dbTblNameVSTblID.put(dbTblName, new IDHolder(clusterID, tableID, null));
                } catch (Exception e) {
                }
                // Filled before the exclusion check, so excluded tables still take part in the
                // graph relation update.
                clusterDBTblNameVSTblID.put(dbTblName, new IDHolder(clusterID, tableID, null));
                
                // An excluded table is recorded and then skipped entirely: it gets no tree
                // entries, and its columns are neither grouped nor checked individually.
                Boolean isTableNeededForZia = nlpTable.isTableIncludedForZia();
                if (isTableNeededForZia != null && Objects.equals(isTableNeededForZia, Boolean.FALSE)) {
                    dataModelIndex.getBlackListedTableIDs().add(new IDHolder(clusterID, tableID, null));
                }
                if (isTableNeededForZia != null && !isTableNeededForZia) {
                    continue;
                }

                String tableName = nlpTable.getTableName();
                String [] tableSynonyms = nlpTable.getSynonyms();
                Boolean isTableNameNeededForZia = nlpTable.isTableNameNeededForZia();
                WordSplitHolder splittedTableNames = nlpTable.getSplittedTableNames();
                List <WordSplitHolder> splittedTableSynonyms = nlpTable.getSplittedSynonyms();
                BidirectionalMap<DefaultType, Long> defaultTypeVsColIDMap = new BidirectionalMap<>();
                // Inserts the table's name, synonyms and their stemmed and split forms into the
                // index's table/column match-finder model under this table's IDHolder.
                updatedTrieForTable(dataModelIndex.getTableColumnMatchFinderModel(), tableName, tableIDHolder, isTableNameNeededForZia, tableSynonyms, splittedTableNames, splittedTableSynonyms, configurationsHolder, nlpCoreImpl, dataModelAPI);

                // Each default-type column of the table is appended under its DefaultType,
                // creating the list the first time that type appears. This runs before the
                // per-column exclusion check, so an excluded column can still appear in the
                // default-type grouping.
                Map<DefaultType, NLPColumn> defaultTypeVSNLPColumn = nlpTable.getDefaultTypeVSNLPColMap();
                Iterator iterator = defaultTypeVSNLPColumn.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<DefaultType, NLPColumn> entry = (Map.Entry<DefaultType, NLPColumn>) iterator.next();
                    DefaultType defaultType = entry.getKey();
                    NLPColumn nlpColumn = entry.getValue();
                    IDHolder idHolder = new IDHolder(clusterID, tableID, nlpColumn.getColumnID());
                    if (dataModelIndex.getDefaultTypeWiseNLPIDMap().containsKey(defaultType)) {
                        dataModelIndex.getDefaultTypeWiseNLPIDMap().get(defaultType).add(idHolder);
                    } else {
                        List<IDHolder> idHolders = new ArrayList<>();
                        idHolders.add(idHolder);
                        dataModelIndex.getDefaultTypeWiseNLPIDMap().put(defaultType, idHolders);
                    }
                }
                for (NLPColumn nlpColumn : nlpTable.getAllColumnDetails().values()) {
                    Long columnID = nlpColumn.getColumnID();
                    // Same null-means-included rule as for tables; an excluded column goes to the
                    // column blacklist and gets nothing else.
                    Boolean isColumnNeededForZia = nlpColumn.isColumnIncludedForZia();
                    if (isColumnNeededForZia != null && Objects.equals(isColumnNeededForZia, Boolean.FALSE)) {
                        dataModelIndex.getBlackListedColumnIDs().add(new IDHolder(clusterID, tableID, columnID));
                    }
                    if (isColumnNeededForZia != null && !isColumnNeededForZia) {
                        continue;
                    }
                    IDHolder idHolder = new IDHolder(clusterID, tableID, columnID);
                    /*Updating column synonyms and handling blacklisted column names (stmended-columnname). */
                    // TODO: Since NLPColumn is not getting shared, unnecessary column synonyms updation would"ve been done multiple times.
                    Set<String> columnSynonymSet = ConfigurationAPI.getColumnSynonyms(nlpColumn.getColumnName(), idHolder, configurationsHolder);
                    Boolean ignoreColumnName = ConfigurationAPI.ignoreColumnName(nlpColumn.getColumnName(), idHolder, configurationsHolder);
                    nlpColumn.setIsColumnNameNeededForZia(!ignoreColumnName);
                    for (String columnSynonym : columnSynonymSet) {
                        nlpColumn.addSynonym(columnSynonym);
                    }
                    nlpColumn.sealColumn();
                    // Only included columns of included tables reach the all-columns set.
                    dataModelIndex.getAllColumnIDs().add(idHolder);
                    DefaultType defaultType;
                    if ((defaultType = defaultTypeVsColIDMap.getKey(columnID)) != null) {
                        dataModelIndex.getDefaultTypeWiseNLPIDMap().get(defaultType).add(idHolder);
                    }

                    // Relies on the ColumnType pre-fill above for the list to exist.
                    ColumnType columnType = nlpColumn.getColumnType();
                    typeWiseColumns.get(columnType).add(idHolder);

                    // Null and UNIDENTIFIED predictions are left out of the scalar grouping, so a
                    // column appears there only with a concrete predicted type.
                    Datatype scalarType = nlpColumn.getPredictedDataType();
                    if (scalarType != null && scalarType != Datatype.UNIDENTIFIED) {
                        scalarTypeWiseNLPIDsMap.get(scalarType).add(idHolder);
                    }

                    ColumnProperty columnProperty = nlpColumn.getColumnProperty();
                    String columnName = nlpColumn.getColumnName();
                    String [] synonyms = nlpColumn.getSynonyms();
                    Boolean isColumnNameNeededForZia = nlpColumn.isColumnNameNeededForZia();
                    WordSplitHolder columnSplitHolder = nlpColumn.getSplittedColumnNames();
                    WordSplitHolder [] splitSynonyms = nlpColumn.getSplittedSynonyms();
                    Function defaultDimensionFunction = nlpColumn.getDefaultUserDimensionFunction();
                    Function defaultMeasureFunction = nlpColumn.getDefaultUserMeasureFunction();
                    // Adds the column's name, synonyms and split forms to the same tree as its
                    // table. The dictionary type of each entry depends on column type, property
                    // and default functions.
                    updateTrieForColumn(dataModelIndex.getTableColumnMatchFinderModel(), columnName, isColumnNameNeededForZia, idHolder, synonyms, columnSplitHolder, splitSynonyms, columnType, columnProperty, defaultDimensionFunction, defaultMeasureFunction, configurationsHolder, nlpCoreImpl, dataModelAPI);
                }
            }
            // Graph building is gated by a global switch. The table IDs are copied into a
            // LinkedHashSet that keeps the iteration order of the cluster map's value set, and the
            // relation metadata is taken as a clone from the cluster.
            if (NLPUtil.canCreateDBGraphModel()) {
                Set<IDHolder> clusterTableIDs = clusterDBTblNameVSTblID.getValSet();
                LinkedHashSet<IDHolder> clonedClusterTableIDs = new LinkedHashSet<>(
                        Arrays.asList(clusterTableIDs.toArray(new IDHolder[clusterTableIDs.size()])));
                Set<DBRelMetaData> clusterDBRelMetaData = nlpCluster.getClonedRelMetaData();
                dbGraphModel.updateRelMetaData(clusterDBRelMetaData, clonedClusterTableIDs);
            }
            // HEAVY_WEIGHT is set last, after trees and graph are updated, so only a fully
            // completed pass makes the database-level overload skip this cluster.
            nlpCluster.setSealStatus(SealMode.HEAVY_WEIGHT);
            NLPTracer.updatedModuleTimeLog("Preprocess meta data",System.nanoTime() - time);
        }
        Long totalTimeTaken = System.currentTimeMillis() - startTime;
        // Only clusters slower than 100 ms are logged, to keep per-cluster lines out of the log
        // for small clusters.
        if (totalTimeTaken > 100) {
            LOGGER.log(Level.INFO, "NLP Database Seal time taken for Cluster : {0} is : {1}", new Object[]{clusterID, totalTimeTaken});
        }
    }



    /**
     * Collection-based variant of the heavy path writing into caller-owned maps and sets. Unlike
     * the index variant, it adds no configured synonyms, calls neither sealTable nor sealColumn,
     * sets no seal status, lets name-map put failures propagate and records excluded tables as
     * BlacklistedIDHolder.
     */
    public static void populateComputedData(DBMetaMatchFinderModel dbMetaMatchFinderModel, HashMap<ColumnType, List<IDHolder>> typeWiseColumns, HashMap<Datatype, List<IDHolder>> scalarTypeWiseNLPIDsMap, Map<DefaultType, List<IDHolder>> defaultTypeWiseNLPIDsMap, Set<IDHolder> allColumnIDHolders, Set<IDHolder> blackListedTableIDs, Set<IDHolder> blackListedColumnIDs, NLPCluster nlpCluster, BidirectionalMap<String, IDHolder> dbTblNameVSTblID, DBGraphModel dbGraphModel, ConfigurationsHolder configurationsHolder) {
        Long time = System.nanoTime();

        NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
        NLPDBMeta dataModelAPI = (NLPDBMeta) DBMetaFactory.getDBMetaImpl();

        // Iterating through all the columns to classsify columns based on columnn types
        // and datataypes.
        // TODO - Check if the predicted data types are set for all the columns that are
        // sealed

        for (ColumnType cType : ColumnType.values()) {
            if (!typeWiseColumns.containsKey(cType)) {
                typeWiseColumns.put(cType, new ArrayList<>(0));
            }
        }
        for (Datatype scalarType : Datatype.values()) {
            if (!scalarTypeWiseNLPIDsMap.containsKey(scalarType)) {
                scalarTypeWiseNLPIDsMap.put(scalarType, new ArrayList<>(0));
            }
        }
        BidirectionalMap<String, IDHolder> clusterDBTblNameVSTblID = new BidirectionalMap<>();
        Long clusterID = nlpCluster.getClusterID();

        for (NLPTable nlpTable : nlpCluster.getAllTables(false).values()) {
            Long tableID = nlpTable.getTableID();
            String dbTblName = nlpTable.getDBTableName();
            if (dbTblName == null) {
                dbTblName = nlpTable.getTableName();
            }
            // Not wrapped in a try here, so an exception from the caller's map aborts the rest of
            // the cluster.
            dbTblNameVSTblID.put(dbTblName, new IDHolder(clusterID, tableID, null));
            clusterDBTblNameVSTblID.put(dbTblName, new IDHolder(clusterID, tableID, null));

            Boolean isTableNeededForZia = nlpTable.isTableIncludedForZia();
            if (isTableNeededForZia != null && Objects.equals(isTableNeededForZia, Boolean.FALSE)) {
                // BlacklistedIDHolder is built from the cluster and table IDs only, unlike the
                // index path, which uses an IDHolder with a null column.
                blackListedTableIDs.add(new BlacklistedIDHolder(clusterID, tableID));
            }
            if (isTableNeededForZia != null && !isTableNeededForZia) {
                continue;
            }

            IDHolder tableIDHolder = new IDHolder(clusterID, tableID, null);
            String tableName = nlpTable.getTableName();
            String [] tableSynonyms = nlpTable.getSynonyms();
            // Only the name-ignore flag is refreshed from configuration; the synonyms used are
            // whatever the table already holds.
            Boolean ignoreTableName = ConfigurationAPI.ignoreTableName(nlpTable.getTableName(), tableIDHolder, configurationsHolder);
            nlpTable.setIsTableNameNeededForZia(!ignoreTableName);
            Boolean isTableNameNeededForZia = nlpTable.isTableNameNeededForZia();
            WordSplitHolder splittedTableNames = nlpTable.getSplittedTableNames();
            List <WordSplitHolder> splittedTableSynonyms = nlpTable.getSplittedSynonyms();
            BidirectionalMap<DefaultType, Long> defaultTypeVsColIDMap = new BidirectionalMap<>();
            updatedTrieForTable(dbMetaMatchFinderModel, tableName, tableIDHolder, isTableNameNeededForZia, tableSynonyms, splittedTableNames, splittedTableSynonyms, configurationsHolder, nlpCoreImpl, dataModelAPI);

            Map<DefaultType, NLPColumn> defaultTypeVSNLPColumn = nlpTable.getDefaultTypeVSNLPColMap();
            Iterator iterator = defaultTypeVSNLPColumn.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<DefaultType, NLPColumn> entry = (Map.Entry<DefaultType, NLPColumn>) iterator.next();
                DefaultType defaultType = entry.getKey();
                NLPColumn nlpColumn = entry.getValue();
                IDHolder idHolder = new IDHolder(clusterID, tableID, nlpColumn.getColumnID());
                if (defaultTypeWiseNLPIDsMap.containsKey(defaultType)) {
                    defaultTypeWiseNLPIDsMap.get(defaultType).add(idHolder);
                } else {
                    List<IDHolder> idHolders = new ArrayList<>();
                    idHolders.add(idHolder);
                    defaultTypeWiseNLPIDsMap.put(defaultType, idHolders);
                }
            }
            for (NLPColumn nlpColumn : nlpTable.getAllColumnDetails().values()) {
                Long columnID = nlpColumn.getColumnID();
                Boolean isColumnNeededForZia = nlpColumn.isColumnIncludedForZia();
                if (isColumnNeededForZia != null && Objects.equals(isColumnNeededForZia, Boolean.FALSE)) {
                    blackListedColumnIDs.add(new IDHolder(clusterID, tableID, columnID));
                }
                if (isColumnNeededForZia != null && !isColumnNeededForZia) {
                    continue;
                }
                IDHolder idHolder = new IDHolder(clusterID, tableID, columnID);

                // Added before the name-ignore lookup, so a column whose name is ignored is still
                // listed and still indexed by its synonyms.
                allColumnIDHolders.add(idHolder);
                Boolean ignoreColumnName = ConfigurationAPI.ignoreColumnName(nlpColumn.getColumnName(), idHolder, configurationsHolder);
                nlpColumn.setIsColumnNameNeededForZia(!ignoreColumnName);
                DefaultType defaultType;
                if ((defaultType = defaultTypeVsColIDMap.getKey(columnID)) != null) {
                    defaultTypeWiseNLPIDsMap.get(defaultType).add(idHolder);
                }

                ColumnType columnType = nlpColumn.getColumnType();
                typeWiseColumns.get(columnType).add(idHolder);

                Datatype scalarType = nlpColumn.getPredictedDataType();
                if (scalarType != null && scalarType != Datatype.UNIDENTIFIED) {
                    scalarTypeWiseNLPIDsMap.get(scalarType).add(idHolder);
                }

                ColumnProperty columnProperty = nlpColumn.getColumnProperty();
                String columnName = nlpColumn.getColumnName();
                String [] synonyms = nlpColumn.getSynonyms();
                Boolean isColumnNameNeededForZia = nlpColumn.isColumnNameNeededForZia();
                WordSplitHolder columnSplitHolder = nlpColumn.getSplittedColumnNames();
                WordSplitHolder [] splitSynonyms = nlpColumn.getSplittedSynonyms();
                Function defaultDimensionFunction = nlpColumn.getDefaultUserDimensionFunction();
                Function defaultMeasureFunction = nlpColumn.getDefaultUserMeasureFunction();
                updateTrieForColumn(dbMetaMatchFinderModel, columnName, isColumnNameNeededForZia, idHolder, synonyms, columnSplitHolder, splitSynonyms, columnType, columnProperty, defaultDimensionFunction, defaultMeasureFunction, configurationsHolder, nlpCoreImpl, dataModelAPI);
            }
        }
        if (NLPUtil.canCreateDBGraphModel()) {
            Set<IDHolder> clusterTableIDs = clusterDBTblNameVSTblID.getValSet();
            LinkedHashSet<IDHolder> clonedClusterTableIDs = new LinkedHashSet<>(
                    Arrays.asList(clusterTableIDs.toArray(new IDHolder[clusterTableIDs.size()])));
            Set<DBRelMetaData> clusterDBRelMetaData = nlpCluster.getClonedRelMetaData();
            dbGraphModel.updateRelMetaData(clusterDBRelMetaData, clonedClusterTableIDs);
        }
        NLPTracer.updatedModuleTimeLog("Preprocess meta data", System.nanoTime() - time);
    }

    /**
     * Adds map2's counts into map1 in place; keys only in map1 keep their value and map2 is
     * unchanged. Example: map1 {A:2} merged with map2 {A:3, B:1} leaves map1 as {A:5, B:1}.
     */
    public static void mergeHashMaps(HashMap<IDHolder, Integer> map1, HashMap<IDHolder, Integer> map2) {

        for (IDHolder key : map2.keySet()) {
            Integer newValue = map2.get(key);
            if (map1.containsKey(key)) {
                newValue += map1.get(key);
            }
            map1.put(key, newValue);
        }
    }

    /**
     * Counts how often each table ID occurs. Example: [5, 7, 5] gives {5:2, 7:1}; an empty list
     * gives an empty map.
     */
    private static HashMap<Long, Integer> getDistinctTableIDs(List<Long> tableIDs) {
        HashMap<Long, Integer> tableIDWeightMap = new HashMap<>();
        for (Long tableID : tableIDs) {
            Integer value = tableIDWeightMap.containsKey(tableID)? tableIDWeightMap.get(tableID) + 1: 1;
            tableIDWeightMap.put(tableID, value);
        }
        return tableIDWeightMap;
    }

    /**
     * Same counting as the list version, with the table ID read from each entity's metadata
     * information; an empty array gives an empty map.
     */
    private static HashMap<Long, Integer> getDistinctTableIDs(EntityInfo [] entityInformationArr) {
        HashMap<Long, Integer> tableIDWeightMap = new HashMap<>();
        for (EntityInfo entityInformation : entityInformationArr) {
            Long tableID = entityInformation.getMetaDataInformation().getTableID();
            Integer value = tableIDWeightMap.containsKey(tableID)? tableIDWeightMap.get(tableID) + 1: 1;
            tableIDWeightMap.put(tableID, value);
        }
        return tableIDWeightMap;
    }

    /**
     * Looks both tables up in the given cluster by table ID only; the cluster part of the holders
     * is not used. A table missing from the cluster becomes null, so the distance call returns the
     * maximum-distance constant and logs.
     */
    public static Integer getShortestDistanceByBFS(IDHolder tableID1, IDHolder tableID2, NLPCluster nlpCluster) {
        
        NLPTable relNode1 = nlpCluster.getTable(tableID1.getTableID());
        NLPTable relNode2 = nlpCluster.getTable(tableID2.getTableID());

        return getShortestDistanceByBFS(relNode1, relNode2);
    }

    /**
     * Breadth-first search that keeps the target fixed and expands only the first table's parents
     * and children. Each frontier pair carries its distance from the start, and a pair whose
     * tables share an ID records a candidate minimum. Pairs are expanded only while their distance
     * is below the best found, so once a match exists, deeper paths stop growing. Without a match
     * it returns MAPPER_MAX_RELATIONAL_DISTANCE.
     */
    public static Integer getShortestDistanceByBFS(NLPTable table1, NLPTable table2) {
        Set<Pair<Pair<NLPTable, NLPTable>, Integer>> secondNextSetOfNodesToCheck = new HashSet<>();
        // The do-while increments before testing count <= 10, so at most 11 rounds run, checking
        // distances 0 to 10; pairs generated for distance 11 are never examined.
        int maxNumberOfIterationsLimit = 10;
        int currentiterationCount = 0;
        
        Integer minDist = DataModelConstants.MAPPER_MAX_RELATIONAL_DISTANCE;
        if(table1 != null && table2 != null) {
            // Example: A child of B, B child of C. Round 1 holds (A,C,0) and yields (B,C,1); round
            // 2 yields (A,C,2) and (C,C,2); round 3 records 2 from (C,C,2). (A,C,2) is expanded
            // only if it is seen first, and its (B,C,3) is then pruned, so the result is 2.
            secondNextSetOfNodesToCheck.add(new Pair<>(new Pair<>(table1, table2), 0));
            do {
                currentiterationCount++;
                Set<Pair<Pair<NLPTable, NLPTable>, Integer>> nextSetOfNodesToCheck = secondNextSetOfNodesToCheck;
                secondNextSetOfNodesToCheck = new HashSet<>();

                for(Pair<Pair<NLPTable, NLPTable>, Integer> nextSet : nextSetOfNodesToCheck) {
                    Pair<NLPTable, NLPTable> nodesToCompare = nextSet.getFirst();
                    Integer curDist = nextSet.getSecond();

                    if(nodesToCompare != null) {
                        if(nodesToCompare.getFirst().getTableID().equals(nodesToCompare.getSecond().getTableID())) {
                            if(minDist > curDist) {
                                minDist = curDist;
                            }
                        } else {
                            // The distance test prunes branches that cannot beat the current best.
                            // Without it the frontier would keep growing through parent-child
                            // cycles until the round limit.
                            if(curDist < minDist) {
                                // These variables are reused for the pair being expanded, so the
                                // failure log below reports the last expanded pair rather than the
                                // original arguments.
                                table1 = nodesToCompare.getFirst();
                                table2 = nodesToCompare.getSecond();
                                List<NLPTable> allNeighboursOfRelNode1 = getAllNeighbours(table1);
                                for(NLPTable node : allNeighboursOfRelNode1) {
                                    secondNextSetOfNodesToCheck.add(new Pair<>(new Pair<>(node, table2), curDist + 1));
                                }
                            }
                        }
                    }
                }
            } while(currentiterationCount <= maxNumberOfIterationsLimit && !secondNextSetOfNodesToCheck.isEmpty());
        }
        
        // Equality with the constant is taken to mean no path within the search bounds; the result
        // is still returned, so callers receive the constant.
        if (Objects.equals(minDist, DataModelConstants.MAPPER_MAX_RELATIONAL_DISTANCE)) {
            LOGGER.log(Level.SEVERE, "Error! Unable to find distance between nodes. Table1: {0} Table2: {1}", new Object[]{table1 != null ? table1.getTableID() : null, table2 != null ? table2.getTableID() : null});
        }
        return minDist;
    }

    /**
     * Neighbours are parent tables followed by child tables, so the search walks relations in both
     * directions.
     */
    private static List<NLPTable> getAllNeighbours(NLPTable relNode) {
        List<NLPTable> neighbourNodes = new ArrayList<>();
        neighbourNodes.addAll(relNode.getParentTables(false));
        neighbourNodes.addAll(relNode.getChildTables(false));
        return neighbourNodes;
    }

    /**
     * Concatenates the two arrays in order into a new one. Example: ["a","b"] and ["c"] give
     * ["a","b","c"].
     */
    private static String [] mergeTokensArray(String [] arr1, String [] arr2) {
        Integer arr1Length = arr1.length;
        Integer arr2Length = arr2.length;
        String [] mergedArr = new String[arr1Length + arr2Length];
        Integer index = 0;
        for(String val: arr1) {
            mergedArr[index++] = val;
        }
        for(String val: arr2) {
            mergedArr[index++] = val;
        }
        return mergedArr;
    }

    /**
     * Produces every ordering of the tokens, but only when there are at least 2 tokens and no more
     * than DATAMODEL_UNORDEREDCOMBO_LIMIT. Otherwise, including for a single token, it returns an
     * empty set. The limit bounds n! growth: 3 distinct tokens already give 6 strings, fewer when
     * tokens repeat because the set merges equal results.
     */
    private static HashSet<String> getCombinationData (String [] tokens) {
        HashSet<String> finalCombinations = new HashSet<>();
        Integer size = tokens.length;

        if (size > 1 && size <= DataModelConstants.DATAMODEL_UNORDEREDCOMBO_LIMIT) {
            unorderedCombinationGenerator(new String[0], tokens, finalCombinations);
        }
        return finalCombinations;
    }

    /**
     * Recursive permutation step: each call moves one remaining token onto the prefix and recurses
     * on the rest. When no input is left, the prefix is joined by DataModelUtil.arrayToString into
     * the result set. Example: ["x","y"] recurses with prefixes [x] and [y] and yields the joins
     * of [x,y] and [y,x].
     */
    private static void unorderedCombinationGenerator(String[] prefix, String [] input, HashSet<String> finalCombinations) {

        int inputLength = input.length;

        if (inputLength == 0) {
          finalCombinations.add(DataModelUtil.arrayToString(prefix));
        } else {
          for (int i = 0; i < inputLength; i++) {

            ArrayList<String> alist = new ArrayList<String>(Arrays.asList(input));
            alist.remove(i);

            String[] arr = new String[alist.size()];
            arr = alist.toArray(arr);

            ArrayList<String> preList = new ArrayList<String>(Arrays.asList(prefix));
            preList.add(input[i]);

            String[] newPrefix = new String[preList.size()];
            newPrefix = preList.toArray(newPrefix);

            unorderedCombinationGenerator(newPrefix, arr, finalCombinations);
          }
        }
    }

    /**
     * Builds one or two concatenated lookup keys for a value. key1 joins the preprocessed tokens
     * with no separator. key2 keeps a token when it contains its stem and uses the stem otherwise.
     * Assuming stems ["total","sale"] for "total sales", both keys are "totalsales" and the set
     * holds one entry.
     */
    private static Set<String> getSearchTokens (String value) {
        Set<String> searchTokenSet = new HashSet<>(1);
        String [] tokens = TreeUtil.preProcessValue(value).split(" ");
        String [] stemmedTokens = NLPUtil.stemTokens(tokens);
        Integer size = stemmedTokens.length;

        String key1 = "";
        String key2 = "";
        for (int i = 0; i < size; i++) {
        key1 += tokens[i];
        key2 += (tokens[i].contains(stemmedTokens[i]))?tokens[i]:stemmedTokens[i];
        }

        searchTokenSet.add(key1);
        // The second key is added only when stemming changed the joined result, so the set never
        // holds two copies of the same form.
        if (!key1.equals(key2)) {
        searchTokenSet.add(key2);
        }
        return searchTokenSet;
    }

    /**
     * Adds one table's terms to the match-finder tree. Name and stemmed name use ACTUAL_META with
     * index -1, each synonym and its stem use SYNONYM with the synonym's position, name splits use
     * META_SPLIT with -1, and synonym splits use SYNONYM_SPLIT with the list position. Each entry
     * gets a one-byte dictionary value looked up from its match category; table categories pass
     * null for all column-specific arguments.
     */
    public static void updatedTrieForTable(DBMetaMatchFinderModel dbMetaMatchFinderModel, String tableName, IDHolder idHolder, Boolean isTableNameNeededForZia, String [] tableSynonyms, WordSplitHolder splittedTableNames, List <WordSplitHolder> splittedTableSynonyms, ConfigurationsHolder configurationsHolder, NLPCoreAPI nlpCoreImpl, NLPDBMeta dataModelAPI) {
        Long startTime = System.nanoTime();

        // Configuration is consulted again here, so the name is skipped if configuration ignores
        // it or the passed flag is not TRUE. Unlike the inclusion flags, a null name flag counts
        // as not needed.
        Boolean ignoreTableName = ConfigurationAPI.ignoreTableName(tableName, idHolder, configurationsHolder);

        // The name is lowercased before preprocessing and stemmed even when it will not be
        // inserted.
        tableName = tableName.toLowerCase();
        String stdTableName = TreeUtil.preProcessValue(tableName);
        String stemmedTableName = DataModelUtil.getStemmedValue(stdTableName, nlpCoreImpl);

        if (!ignoreTableName && isTableNameNeededForZia != null && isTableNameNeededForZia.equals(Boolean.TRUE)) {
            //updating tree for table Name
            byte dbMetaTypeTableName = DBMetaUtil.getDBMetaType(DBMetaType.ACTUAL_META);
            DBMetaIDHolder dbMetaIDHolderTableName = new DBMetaIDHolder(idHolder, dbMetaTypeTableName, (byte) -1);
            String tableMetaDictType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.TABLE_NAME, null, null, null, null);
            byte [] dimDictTypesTableName = {dataModelAPI.getMetaDictVal(tableMetaDictType)};
            dbMetaMatchFinderModel.updateTree(stdTableName, dimDictTypesTableName, DBMetaMatchCategory.TABLE_NAME, dbMetaIDHolderTableName);

            //updating tree for stemmed table Name
            byte dbMetaTypeTableNameStemmed = DBMetaUtil.getDBMetaType(DBMetaType.ACTUAL_META);
            DBMetaIDHolder dbMetaIDHolderTableNameStemmed = new DBMetaIDHolder(idHolder, dbMetaTypeTableNameStemmed, (byte) -1);
            String tableStemmedMetaDictType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.TABLE_NAME_STEMMED, null, null, null, null);
            // The stemmed table name is inserted even when it equals the plain name, whereas the
            // column path skips that duplicate.
            byte [] dimDictTypesTableNameStemmed = {dataModelAPI.getMetaDictVal(tableStemmedMetaDictType)};
            dbMetaMatchFinderModel.updateTree(stemmedTableName, dimDictTypesTableNameStemmed, DBMetaMatchCategory.TABLE_NAME_STEMMED, dbMetaIDHolderTableNameStemmed);
        }
        // Synonyms are indexed regardless of the name-ignore rule or name flag, so a table stays
        // findable by its synonyms when its name is suppressed.
        if (tableSynonyms != null) {
            for (int i = 0; i < tableSynonyms.length; i++) {
                String synonym = tableSynonyms[i];

                String stdSynonym = TreeUtil.preProcessValue(synonym);
                String stemmedSynonym = DataModelUtil.getStemmedValue(stdSynonym, nlpCoreImpl);

                //updating tree for table synonym
                byte dbMetaTypeTableSyn = DBMetaUtil.getDBMetaType(DBMetaType.SYNONYM);
                DBMetaIDHolder dbMetaIDHolderTableSyn = new DBMetaIDHolder(idHolder, dbMetaTypeTableSyn, (byte)i);
                String tableSynonymMetaDictType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.TABLE_SYNONYM, null, null, null, null);
                byte [] dimDictTypesTableSyn = {dataModelAPI.getMetaDictVal(tableSynonymMetaDictType)};
                dbMetaMatchFinderModel.updateTree(stdSynonym, dimDictTypesTableSyn, DBMetaMatchCategory.TABLE_SYNONYM, dbMetaIDHolderTableSyn);

                //updating tree for stemmed table synonym
                byte dbMetaTypeTableSynStemmed = DBMetaUtil.getDBMetaType(DBMetaType.SYNONYM);
                DBMetaIDHolder dbMetaIDHolderTableSynStemmed = new DBMetaIDHolder(idHolder, dbMetaTypeTableSynStemmed, (byte) i);
                String tableSynonymStemmedMetaDictType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.TABLE_SYNONYM_STEMMED, null, null, null, null);
                byte [] dimDictTypesTableSynStemmed = {dataModelAPI.getMetaDictVal(tableSynonymStemmedMetaDictType)};
                dbMetaMatchFinderModel.updateTree(stemmedSynonym, dimDictTypesTableSynStemmed, DBMetaMatchCategory.TABLE_SYNONYM_STEMMED, dbMetaIDHolderTableSynStemmed);
            }
        }
        // Name splits follow the same gate as the name itself: a split holder must exist,
        // configuration must not ignore the name and the flag must be TRUE.
        if (splittedTableNames != null && !ignoreTableName && isTableNameNeededForZia != null && isTableNameNeededForZia.equals(Boolean.TRUE)) {
            Set<Pair<String, String>> splittedTableNameStemmedNamePair = splittedTableNames.getSplitWordStemmedSplitWord();
            for (Pair<String, String> splittedTableNameStemmedName : splittedTableNameStemmedNamePair) {

                String splittedTableName = splittedTableNameStemmedName.getFirst();
                String splittedTableStemmedName = splittedTableNameStemmedName.getSecond();

                // Either half of a split pair may be null, and each non-null half is inserted on
                // its own with its own category.
                if (splittedTableName != null) {
                    //updating tree for table Name split
                    byte dbMetaTypeTableSplit = DBMetaUtil.getDBMetaType(DBMetaType.META_SPLIT);
                    DBMetaIDHolder dbMetaIDHolderTableSplit = new DBMetaIDHolder(idHolder, dbMetaTypeTableSplit, (byte) -1);
                    String tableSplitMetaDictType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.TABLE_NAME_SPLIT, null, null, null, null);
                    byte [] dimDictTypesTableSplit = {dataModelAPI.getMetaDictVal(tableSplitMetaDictType)};
                    dbMetaMatchFinderModel.updateTree(splittedTableName, dimDictTypesTableSplit, DBMetaMatchCategory.TABLE_NAME_SPLIT, dbMetaIDHolderTableSplit);
                }
                if (splittedTableStemmedName != null) {
                    //updating tree for stemmed table Name split
                    byte dbMetaTypeTableSplitStemmed = DBMetaUtil.getDBMetaType(DBMetaType.META_SPLIT);
                    DBMetaIDHolder dbMetaIDHolderTableSplitStemmed = new DBMetaIDHolder(idHolder, dbMetaTypeTableSplitStemmed, (byte) -1);
                    String tableSplitStemmedMetaDictType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.TABLE_NAME_SPLIT_STEMMED, null, null, null, null);
                    byte [] dimDictTypesTableSplitStemmed = {dataModelAPI.getMetaDictVal(tableSplitStemmedMetaDictType)};
                    dbMetaMatchFinderModel.updateTree(splittedTableStemmedName, dimDictTypesTableSplitStemmed, DBMetaMatchCategory.TABLE_NAME_SPLIT_STEMMED, dbMetaIDHolderTableSplitStemmed);
                }
            }
        }
        // Null holders in the synonym split list are skipped; for the rest, the list position is
        // stored as the entry's index.
        if (splittedTableSynonyms != null) {
            for (int i=0; i< splittedTableSynonyms.size(); i++) {
                WordSplitHolder splittedTableSynonym = splittedTableSynonyms.get(i);
                if (splittedTableSynonym != null) {
                    Set<Pair<String, String>> splittedSynonymTableNameStemmedNamePair = splittedTableSynonym.getSplitWordStemmedSplitWord();
                    for (Pair<String, String> splittedSynonymTableNameStemmedName : splittedSynonymTableNameStemmedNamePair) {

                        String splittedSynonymTableName = splittedSynonymTableNameStemmedName.getFirst();
                        String splittedTableStemmedName = splittedSynonymTableNameStemmedName.getSecond();

                        if (splittedSynonymTableName != null) {
                            //updating tree for table synonym split
                            byte dbMetaTypeTableSplitSyn = DBMetaUtil.getDBMetaType(DBMetaType.SYNONYM_SPLIT);
                            DBMetaIDHolder dbMetaIDHolderSplitSyn = new DBMetaIDHolder(idHolder, dbMetaTypeTableSplitSyn, (byte) i);
                            String tableSynSplitMetaDictType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.TABLE_SYNONYM_SPLIT, null, null, null, null);
                            byte [] dimDictTypesTableSplitSyn = {dataModelAPI.getMetaDictVal(tableSynSplitMetaDictType)};
                            dbMetaMatchFinderModel.updateTree(splittedSynonymTableName, dimDictTypesTableSplitSyn, DBMetaMatchCategory.TABLE_SYNONYM_SPLIT, dbMetaIDHolderSplitSyn);
                        }
                        if (splittedTableStemmedName != null) {
                            //updating tree for stemmed table synonym split
                            byte dbMetaTypeTableSplitSynStemmed = DBMetaUtil.getDBMetaType(DBMetaType.SYNONYM_SPLIT);
                            DBMetaIDHolder dbMetaIDHolderSplitSynStemmed = new DBMetaIDHolder(idHolder, dbMetaTypeTableSplitSynStemmed, (byte) i);
                            String tableSynSplitStemmedMetaDictType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_STEMMED, null, null, null, null);
                            byte [] dimDictTypesTableSplitSynStemmed = {dataModelAPI.getMetaDictVal(tableSynSplitStemmedMetaDictType)};
                            dbMetaMatchFinderModel.updateTree(splittedTableStemmedName, dimDictTypesTableSplitSynStemmed, DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_STEMMED, dbMetaIDHolderSplitSynStemmed);
                        }
                    }
                }
            }
        }

        // Each call reports its own elapsed nanoseconds to the tracer under this label.
        Long endTime = System.nanoTime();
        NLPTracer.updatedModuleTimeLog("updatedTrieForTable", (endTime - startTime));
    }

    /**
     * Column counterpart of updatedTrieForTable with the same name, synonym and split structure.
     * Each dictionary type here also depends on the column type, column property and the default
     * dimension and measure functions, so identical text can map to different dictionary values
     * for different columns.
     */
    public static void updateTrieForColumn(DBMetaMatchFinderModel dbMetaMatchFinderModel, String columnName, Boolean isColumnNameNeededForZia, IDHolder idHolder, String [] synonyms, WordSplitHolder splitColumnHolder, WordSplitHolder[] splitSynonymsHolder, ColumnType columnType, ColumnProperty columnProperty, Function defaultDimensionFunction, Function defaultMeasureFunction, ConfigurationsHolder configurationsHolder, NLPCoreAPI nlpCoreImpl, NLPDBMeta dataModelAPI) {

        Long startTime = System.nanoTime();
        // As for tables, the name is indexed only when configuration does not ignore it and the
        // flag is exactly TRUE; a null flag suppresses it.
        Boolean ignoreColumnName = ConfigurationAPI.ignoreColumnName(columnName, idHolder, configurationsHolder);

        columnName = columnName.toLowerCase();
        String stdColName = TreeUtil.preProcessValue(columnName);
        String stemmedStdColName = DataModelUtil.getStemmedValue(stdColName, nlpCoreImpl);

        if (!ignoreColumnName && isColumnNameNeededForZia != null && isColumnNameNeededForZia.equals(Boolean.TRUE)) {
            //updating tree for column name
            byte dbMetaTypeColumn = DBMetaUtil.getDBMetaType(DBMetaType.ACTUAL_META);
            DBMetaIDHolder dbMetaIDHolderColumn = new DBMetaIDHolder(idHolder, dbMetaTypeColumn, (byte) -1);
            String colNameDicType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.COLUMN_NAME, columnType, columnProperty, defaultDimensionFunction, defaultMeasureFunction);
            byte [] dimDictTypesColumn = {dataModelAPI.getMetaDictVal(colNameDicType)};
            dbMetaMatchFinderModel.updateTree(stdColName, dimDictTypesColumn, DBMetaMatchCategory.COLUMN_NAME, dbMetaIDHolderColumn);

            // The stemmed name is added only when stemming changed it, avoiding a second entry
            // under a different category for identical text.
            if (!stemmedStdColName.equals(stdColName)) {
                //updating tree for stemmed column name
                byte dbMetaTypeColumnStemmed = DBMetaUtil.getDBMetaType(DBMetaType.ACTUAL_META);
                DBMetaIDHolder dbMetaIDHolderColumnStemmed = new DBMetaIDHolder(idHolder, dbMetaTypeColumnStemmed, (byte) -1);
                String colNameStemmedDicType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.COLUMN_NAME_STEMMED, columnType, columnProperty, defaultDimensionFunction, defaultMeasureFunction);
                byte [] dimDictTypesColumnStemmed = {dataModelAPI.getMetaDictVal(colNameStemmedDicType)};
                dbMetaMatchFinderModel.updateTree(stemmedStdColName, dimDictTypesColumnStemmed, DBMetaMatchCategory.COLUMN_NAME_STEMMED, dbMetaIDHolderColumnStemmed);
            }
        }

        // Synonyms bypass the name gate, so a column whose name is ignored remains matchable
        // through them; each entry carries the synonym's position.
        if (synonyms != null) {
            for (int i = 0; i < synonyms.length; i++) {
                String synonym = synonyms[i];
                String stdSynonym = TreeUtil.preProcessValue(synonym);
                String stemmedSynonym = DataModelUtil.getStemmedValue(stdSynonym, nlpCoreImpl);

                //updating tree for synonym
                byte dbMetaTypeColumnSyn = DBMetaUtil.getDBMetaType(DBMetaType.SYNONYM);
                DBMetaIDHolder dbMetaIDHolderColumnSyn = new DBMetaIDHolder(idHolder, dbMetaTypeColumnSyn, (byte) i);
                String colSynDicType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.COLUMN_SYNONYM, columnType, columnProperty, defaultDimensionFunction, defaultMeasureFunction);
                byte [] dimDictTypesColumnSyn = {dataModelAPI.getMetaDictVal(colSynDicType)};
                dbMetaMatchFinderModel.updateTree(stdSynonym, dimDictTypesColumnSyn, DBMetaMatchCategory.COLUMN_SYNONYM, dbMetaIDHolderColumnSyn);

                //updating tree for stemmed synonym
                byte dbMetaTypeColumnSynStemmed = DBMetaUtil.getDBMetaType(DBMetaType.SYNONYM);
                DBMetaIDHolder dbMetaIDHolderColumnSynStemmed = new DBMetaIDHolder(idHolder, dbMetaTypeColumnSynStemmed, (byte) i);
                String colSynStemmedDicType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.COLUMN_SYNONYM_STEMMED, columnType, columnProperty, defaultDimensionFunction, defaultMeasureFunction);
                byte [] dimDictTypesColumnSynStemmed = {dataModelAPI.getMetaDictVal(colSynStemmedDicType)};
                dbMetaMatchFinderModel.updateTree(stemmedSynonym, dimDictTypesColumnSynStemmed, DBMetaMatchCategory.COLUMN_SYNONYM_STEMMED, dbMetaIDHolderColumnSynStemmed);
            }
        }
        // Name splits obey the same gate as the full name; either half of each split pair may be
        // null and is then skipped.
        if (splitColumnHolder != null && !ignoreColumnName && isColumnNameNeededForZia != null && isColumnNameNeededForZia.equals(Boolean.TRUE)) {
            Set<Pair<String, String>> splitColumnStemmedSplitColumnArr = splitColumnHolder.getSplitWordStemmedSplitWord();
            for(Pair<String, String> splitColumnStemmedSplitColumn : splitColumnStemmedSplitColumnArr) {
                String stdSplitColumnName = splitColumnStemmedSplitColumn.getFirst();
                String stemmedSplitColumnName = splitColumnStemmedSplitColumn.getSecond();
                if (stdSplitColumnName != null) {
                    //updating tree for column name Split
                    byte dbMetaTypeColumnSplit = DBMetaUtil.getDBMetaType(DBMetaType.META_SPLIT);
                    DBMetaIDHolder dbMetaIDHolderColumnSplit = new DBMetaIDHolder(idHolder, dbMetaTypeColumnSplit, (byte) -1);
                    String colNameSplitDicType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.COLUMN_NAME_SPLIT, columnType, columnProperty, defaultDimensionFunction, defaultMeasureFunction);
                    byte [] dimDictTypesColumnSplit = {dataModelAPI.getMetaDictVal(colNameSplitDicType)};
                    dbMetaMatchFinderModel.updateTree(stdSplitColumnName, dimDictTypesColumnSplit, DBMetaMatchCategory.COLUMN_NAME_SPLIT, dbMetaIDHolderColumnSplit);
                }
                if (stemmedSplitColumnName != null) {
                    //updating tree for stemmed column name split
                    byte dbMetaTypeColumnSplitStemmed = DBMetaUtil.getDBMetaType(DBMetaType.META_SPLIT);
                    DBMetaIDHolder dbMetaIDHolderColumnSplitStemmed = new DBMetaIDHolder(idHolder, dbMetaTypeColumnSplitStemmed, (byte) -1);
                    String colNameSplitStemmedDicType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.COLUMN_NAME_SPLIT_STEMMED, columnType, columnProperty, defaultDimensionFunction, defaultMeasureFunction);
                    byte [] dimDictTypesColumnSplitStemmed = {dataModelAPI.getMetaDictVal(colNameSplitStemmedDicType)};
                    dbMetaMatchFinderModel.updateTree(stemmedSplitColumnName, dimDictTypesColumnSplitStemmed, DBMetaMatchCategory.COLUMN_NAME_SPLIT_STEMMED, dbMetaIDHolderColumnSplitStemmed);
                }
            }
        }
        if (splitSynonymsHolder != null) {
            for (int i = 0; i < splitSynonymsHolder.length; i++) {
                WordSplitHolder splitSynonymHolder = splitSynonymsHolder[i];
                Set<Pair<String, String>> splitSynonymStemmedSplitSynonymArr = splitSynonymHolder.getSplitWordStemmedSplitWord();
                for(Pair<String, String> splitSynonymStemmedSplitSynonym : splitSynonymStemmedSplitSynonymArr) {
                    String stdSplitSynonym = splitSynonymStemmedSplitSynonym.getFirst();
                    String stemmedSplitSynonym = splitSynonymStemmedSplitSynonym.getSecond();
                    if (stdSplitSynonym != null) {
                        //updating tree for column synonym split
                        byte dbMetaTypeColumnSplitSyn = DBMetaUtil.getDBMetaType(DBMetaType.SYNONYM_SPLIT);
                        // Split synonym entries carry index -1, the same as name entries, so the
                        // synonym's position is not recorded for them.
                        DBMetaIDHolder dbMetaIDHolderColumnSplitSyn = new DBMetaIDHolder(idHolder, dbMetaTypeColumnSplitSyn, (byte) -1);
                        String colSynSplitDicType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT, columnType, columnProperty, defaultDimensionFunction, defaultMeasureFunction);
                        byte [] dimDictTypesColumnSplitSyn = {dataModelAPI.getMetaDictVal(colSynSplitDicType)};
                        dbMetaMatchFinderModel.updateTree(stdSplitSynonym, dimDictTypesColumnSplitSyn, DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT, dbMetaIDHolderColumnSplitSyn);
                    }

                    if (stemmedSplitSynonym != null) {
                        //updating tree for stemmed column synonym split
                        byte dbMetaTypeColumnSplitSynStemmed = DBMetaUtil.getDBMetaType(DBMetaType.SYNONYM_SPLIT);
                        DBMetaIDHolder dbMetaIDHolderColumnSplitSynStemmed = new DBMetaIDHolder(idHolder, dbMetaTypeColumnSplitSynStemmed, (byte) -1);
                        String colSynSplitStemmedDicType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT_STEMMED, columnType, columnProperty, defaultDimensionFunction, defaultMeasureFunction);
                        byte [] dimDictTypesColumnSplitSynStemmed = {dataModelAPI.getMetaDictVal(colSynSplitStemmedDicType)};
                        dbMetaMatchFinderModel.updateTree(stemmedSplitSynonym, dimDictTypesColumnSplitSynStemmed, DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT_STEMMED, dbMetaIDHolderColumnSplitSynStemmed);
                    }
                }
            }
        }

        Long endTime = System.nanoTime();
        NLPTracer.updatedModuleTimeLog("updateTrieForColumn", (endTime - startTime));
    }

    /**
     * No filters: every cluster of the database and every table of each cluster is included.
     */
    public static String getDataModelString(DBDetails dbDetails) { 
        return getDataModelString(dbDetails, null, null);
    }   
    /**
     * Builds {"Clusters":[{"Cluster ID", "Tables":[{"Table Name", optional "Alias",
     * "Columns":{name: info}}]}]} for the database from DataModelHandler. A null filter means all.
     * Table filters are intersected with each cluster's tables, so IDs from other clusters are
     * ignored.
     */
    public static String getDataModelString(DBDetails dbDetails, Set<Long> filteredTableIds, Set<Long> filteredClusterIds) {

        // Initialize JSONObject for storing the data model
        JSONObject dataModelJson = new JSONObject();

        // Initialize JSONArray for storing all clusters
        JSONArray clustersArray = new JSONArray();

        // "Clusters" is put only after every cluster is built, so any exception escaping the
        // per-table catch, such as an unknown cluster ID in the filter, makes the result "{}".
        try {
            // Get the NLP Database
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dbDetails);
            if (filteredClusterIds == null) {
                filteredClusterIds = nlpDataModel.getAllClusters().keySet();
            }
            for (Long clusterId : filteredClusterIds) {
                // Initialize JSONObject for each cluster
                JSONObject clusterJson = new JSONObject();
                clusterJson.put("Cluster ID", clusterId);

                // Initialize JSONArray to hold tables in each cluster
                JSONArray tablesArray = new JSONArray();
                // This empty set is always replaced by one of the two branches below.
                Set<Long> finalTableIds = new HashSet<>();
                NLPCluster nlpCluster = nlpDataModel.getAllClusters().get(clusterId);
                Set<Long> clusterTableIds = nlpCluster.getAllTables(true).keySet();
                if (filteredTableIds == null) {
                    // The cluster's key set is used directly; it is only iterated and never
                    // modified here.
                    finalTableIds = clusterTableIds;
                } else {
                    // Copies the caller's filter before retainAll, so the caller's set is not
                    // changed and each cluster gets its own intersection.
                    finalTableIds = new HashSet<Long>(filteredTableIds);
                    finalTableIds.retainAll(clusterTableIds);
                }
                // Iterate over all tables in the cluster
                for (Long tableId : finalTableIds) {
                    // Per-table errors are logged and that table is left out while the rest of the
                    // cluster is still listed.
                    try {
                        // Get the NLPTable object
                        NLPTable nlpTable = nlpDataModel.getAllClusters().get(clusterId).getTable(tableId);

                        // Initialize JSONObject for each table
                        JSONObject tableJson = new JSONObject();
                        // Column names are keys in a JSONObject, so a later column with the same
                        // name replaces an earlier one.
                        tableJson.put("Table Name", nlpTable.getTableName());

                        // Add table synonyms (if any)
                        String[] tableAliases = nlpTable.getSynonyms();
                        // Aliases are joined with ", " and the key is omitted when there are none.
                        if (tableAliases.length > 0) {
                            tableJson.put("Alias", String.join(", ", tableAliases));
                        }

                        // Initialize JSONObject for columns
                        JSONObject columnsJson = new JSONObject();

                        // Iterate over all columns in the table
                        for (NLPColumn nlpColumn : nlpTable.getAllColumnDetails().values()) {
                            // Only an explicit FALSE flag leaves the column out; a null flag
                            // counts as included, as in sealing.
                            if (Boolean.FALSE.equals(nlpColumn.isColumnIncludedForZia())) {continue;}
                            String columnName = nlpColumn.getColumnName();
                            String columnType = nlpColumn.getColumnType().name();
                            String[] columnAliases = nlpColumn.getSynonyms();
                            // Example: a column with type T and synonyms a and b is listed as "T |
                            // Alias: a, b"; with no synonyms it is just "T".
                            String columnInfo = columnType;
                            
                            // Add column synonyms (if any)
                            if (columnAliases.length > 0) {
                                columnInfo += " | Alias: " + String.join(", ", columnAliases);
                            }

                            // Put the column information into the columns JSON object
                            columnsJson.put(columnName, columnInfo);
                        }

                        // Add the columns JSON object to the table JSON object
                        tableJson.put("Columns", columnsJson);

                        // Add the table JSON object to the tables array
                        tablesArray.put(tableJson);
                    } catch (Exception e) {
                        // Logged at INFO because a bad table does not abort the summary.
                        LOGGER.log(Level.INFO, "Exception occurred while processing table ID " + tableId, e);
                    }
                }

                // Add the tables array to the cluster JSON object
                clusterJson.put("Tables", tablesArray);

                // Add the cluster JSON object to the clusters array
                clustersArray.put(clusterJson);
            }

            // Add the clusters array to the data model JSON object
            dataModelJson.put("Clusters", clustersArray);

        } catch (Exception e) {
            // The data model is still returned as a string: "{}" when the failure happened before
            // the clusters array was attached.
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching the data model string", e);
        }

        // Return the data model as a JSON string
        return dataModelJson.toString();
    }
     
    /**
     * Counts the holders in the value set of the database's name-to-table map. Any exception
     * yields 0, so 0 means either no tables or a failed lookup.
     */
    public static int getTotalTablesCount(DBDetails dbDetails) {
        try {
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dbDetails);
            return nlpDataModel.getTblDBNameVSTblID().getValSet().size();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching the tables count", e);
            return 0;
        }
    }
}
