/*
 * Answers insight column-suggestion, metadata, permission and ranking queries for an analytics
 * data model. For suggestions, it picks a base entity from a mapper combination, preferring the
 * first measure, then the first dimension, then the first criteria. It then resolves that entity's
 * cluster and collects the tables of that entity group, together with their parent tables. From
 * those tables it gathers permitted columns of the requested types, leaving out columns the
 * combination already uses unless duplicates are allowed. Metadata lookup treats a column whose
 * table name cannot be read as blacklisted and throws. Ranking orders insight columns by their
 * order of precedence and falls back to the default ranker for any other column.
 */
package com.zoho.nlp.raz.datamodelapi;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.datamodelapi.AnalyticsDataModelInterface;
import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelHandler;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.DatabaseInterface;
import com.zoho.nlp.datamodel.meta.NLPCluster;
import com.zoho.nlp.datamodel.meta.NLPColumn;
import com.zoho.nlp.datamodel.meta.NLPDataBase;
import com.zoho.nlp.datamodel.meta.NLPTable;
import com.zoho.nlp.datamodel.meta.RelationalInformation;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.ranking.NLPRanker;
import com.zoho.nlp.ranking.RankCollector;
import com.zoho.nlp.ranking.RankingEngineAPI;
import com.zoho.nlp.raz.insights.ranking.InsightsRankCollector;
import com.zoho.nlp.raz.insights.ranking.InsightsRankStage;
import com.zoho.nlp.raz.insights.ranking.OrderPrecedenceRankHolder;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Has no instance fields, so every method works only from its arguments and the static helpers
 * below.
 */
public class ZiaInsightsDataModelAPI implements AnalyticsDataModelInterface {

    private static final Logger LOGGER = Logger.getLogger(ZiaInsightsDataModelAPI.class.getName());

    /**
     * duplicatesAllowed is unboxed at the if, so a null value throws NullPointerException; true
     * gives an empty exclusion set, while false excludes every measure, dimension and criteria
     * column already present in the combination.
     */
    @Override
    public  List<MetaDataInfo>  getAssociatedColumns(MapperCombination mapperCombination, Set<ColumnType> restrictToTypes
            , Boolean duplicatesAllowed, RAZEntityType entityType, DBDetails dbDetails) throws Exception {

        Set<IDHolder> restrictedColumnIDHolders;

        if(duplicatesAllowed){
            restrictedColumnIDHolders = new HashSet<>();
        }else{
            restrictedColumnIDHolders = getAllColumnIDs(mapperCombination);
        }

        // getBaseEntity returns null when the combination has no measures, dimensions or criteria,
        // so an empty combination yields no suggestions.
        EntityInfo ei = getBaseEntity(mapperCombination);
        if (ei == null) {
            return new ArrayList<>();
        }
        MetaDataInfo columnMDI = ei.getMetaDataInformation();
        Long currentClusterID = columnMDI.getClusterID();

        DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dbDetails);

        NLPCluster currentCluster = null;

        // A data model that is a whole database is searched for the base entity's cluster, while a
        // data model that is a single cluster is used as it is.
        if (nlpDataModel instanceof NLPDataBase) {
            NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
            currentCluster = nlpDataBase.getCluster(currentClusterID);
        } else if (nlpDataModel instanceof NLPCluster) {
            currentCluster = (NLPCluster) nlpDataModel;
        }

        // The set starts empty and addBaseTables fills it in place; the private overload then
        // reads only these tables.
        HashSet<NLPTable> allowedNLPTables = new HashSet<>();
        addBaseTables(mapperCombination, currentCluster, allowedNLPTables);

        // Both permission flags are passed as TRUE here, while getMetaDataInfo passes FALSE for
        // its two flags.
        return getAssociatedColumns(mapperCombination, restrictToTypes, restrictedColumnIDHolders,
                allowedNLPTables, entityType, currentCluster, dbDetails, Boolean.TRUE, Boolean.TRUE);
    }


    @Override
    public List<MetaDataInfo> getBestAssociatedColumns(MapperCombination mapperCombination, Set<ColumnType> restrictToTypes
            , RAZEntityType entityType, Boolean duplicatesAllowed, DBDetails dbDetails){
        return RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, restrictToTypes, entityType, duplicatesAllowed
                , dbDetails);
    }

    @Override
    public RelationalInformation getRelationalInformation(EntityInfo[] entityInfoArr, DBDetails dbDetails, Long clusterID){
        return DataModelAPI.getRelationalInformation(entityInfoArr, dbDetails, clusterID);
    }

    /**
     * A null lookup result is logged but not returned, because isBlackListed also reports true for
     * null, so both a missing column and a blacklisted one end in
     * INSIGHTS_META_NOT_FOUND_EXCEPTION.
     */
    @Override
    public MetaDataInfo getMetaCandidate(DBDetails dbDetails, Long clusterID, Long tableID, Long columnID) throws NLPException {

        MetaDataInfo mdi = getMetaDataInfo(dbDetails, clusterID, tableID, columnID);

        if (mdi == null) {
            LOGGER.log(Level.INFO, "mdi is null");
        }

        if (isBlackListed(mdi)) {
            LOGGER.log(Level.INFO, "INSIGHTS_META_NOT_FOUND_EXCEPTION - Column ID : {0}", columnID);
            LOGGER.log(Level.INFO, "INSIGHTS_META_NOT_FOUND_EXCEPTION - tableID ID : {0}", tableID);
            throw new NLPException(InsightExceptions.INSIGHTS_META_NOT_FOUND_EXCEPTION);
        }

        return mdi;
    }


    @Override
    public List<MetaDataInfo> getRestrictedMetaDataInfos(Function operation, List<MetaDataInfo> metaDataInfos) {
        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add to or
        // remove from the result.
        return Arrays.asList(DataModelAPI.getPermittedMetaDataInfoForOperation(operation, metaDataInfos));
    }

    @Override
    public boolean isOperationAllowedOnMetadataInfo(Function operation, MetaDataInfo metaDataInfo){
        return DataModelAPI.isOperationAllowedOnMetaDataInfo(operation,metaDataInfo);
    }


    @Override
    public MetaDataInfo[] getRankedMetaDataInfos(MetaDataInfo[] metaDataInfos, Integer maxColumns, DBDetails dbDetails) {
        return RankingEngineAPI.getRankedSuggestions(metaDataInfos,maxColumns, dbDetails, false);
    }


    /**
     * Any iColumn that is not an InsightColumn fails the cast with ClassCastException and takes
     * the fallback. So does any other exception thrown while building the collector. An insight
     * column gets a collector with one rank holder, at the ORDER_PRECEDENCE stage, seeded with the
     * column's order of precedence.
     */
    @Override
    public RankCollector getRankCollector(IColumn iColumn){
        try{
            InsightColumn insightColumn = (InsightColumn) iColumn;

            InsightsRankCollector insightsRankCollector = new InsightsRankCollector();
            OrderPrecedenceRankHolder orderPrecedenceRankHolder = new OrderPrecedenceRankHolder(insightColumn.getOrderOfPrecedence());

            insightsRankCollector.setRankHolder(orderPrecedenceRankHolder, InsightsRankStage.ORDER_PRECEDENCE.getRankStage());

            return insightsRankCollector;
        }catch(Exception e){
            // not an insight column: fall back to the default ranker's collector
            NLPRanker nlpRanker  = NLPUtil.getNLPRankerImpl();
            return nlpRanker.getRankCollector();
        }
    }

    /**
     * Returns true when some dimension's table is among the child tables of some measure's table.
     * For example, if a measure sits on table A and A's child tables include B, a dimension on B
     * gives true, while dimensions only on A or on unrelated tables give false.
     */
    @Override
    public boolean isChildTableInvolved(InsightMeta insightMeta, DBDetails dbDetails) throws Exception {
        InsightColumn baseEntity = getBaseEntity(insightMeta);
        Long currentClusterID = baseEntity.getClusterID();

        DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dbDetails);

        NLPCluster currentCluster = null;

        if (nlpDataModel instanceof NLPDataBase) {
            NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
            currentCluster = nlpDataBase.getCluster(currentClusterID);
        } else if (nlpDataModel instanceof NLPCluster) {
            currentCluster = (NLPCluster) nlpDataModel;
        }

        Set<NLPTable> childTables = new HashSet<>();
        for (InsightMeasure insightMeasure : insightMeta.getMeasures()) {
            // Measure tables that the cluster cannot resolve are skipped and add no child tables.
            NLPTable currentTable = currentCluster.getTable(insightMeasure.getTableID());
            if(currentTable != null){
                childTables.addAll(currentTable.getChildTables(Boolean.TRUE));
            }
        }

        // The scan stops at the first dimension found in the collected child tables, so later
        // dimensions are not looked up.
        for (InsightDimension insightDimension: insightMeta.getDimensions()) {
            if(childTables.contains(currentCluster.getTable(insightDimension.getTableID()))){
                return true;
            }
        }
        return false;
    }

    /**
     * Builds cluster, table and column ID triples for all three entity groups. These are the
     * columns already in use, and the suggestion scan compares them against its own triples built
     * the same way.
     */
    private static Set<IDHolder> getAllColumnIDs(MapperCombination mapperCombination) {
        EntityInfo[] dimEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.DIMENSION);
        EntityInfo[] meaEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);
        EntityInfo[] criEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);

        Set<IDHolder> idHolders = new HashSet<>();

        for(EntityInfo ei : meaEntityInfoArr){
            MetaDataInfo mdi = ei.getMetaDataInformation();
            idHolders.add( new IDHolder(mdi.getClusterID(), mdi.getTableID(), mdi.getColumnID()) );
        }

        for(EntityInfo ei : dimEntityInfoArr){
            MetaDataInfo mdi = ei.getMetaDataInformation();
            idHolders.add( new IDHolder(mdi.getClusterID(), mdi.getTableID(), mdi.getColumnID()) );
        }

        for(EntityInfo ei : criEntityInfoArr){
            MetaDataInfo mdi = ei.getMetaDataInformation();
            idHolders.add( new IDHolder(mdi.getClusterID(), mdi.getTableID(), mdi.getColumnID()) );
        }

        return idHolders;
    }

    /**
     * Null and empty arrays both count as absent. For example, with no measures and two
     * dimensions, the first dimension is returned; with no measures, dimensions or criteria, the
     * result is null.
     */
    private static EntityInfo getBaseEntity(MapperCombination mapperCombination) {
        EntityInfo[] meaEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);
        EntityInfo[] dimEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.DIMENSION);
        EntityInfo[] criEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);

        EntityInfo[] eiArr = meaEntityInfoArr;

        if (eiArr == null || eiArr.length <= 0) {
            eiArr = dimEntityInfoArr;
        }

        if (eiArr == null || eiArr.length <= 0) {
            eiArr = criEntityInfoArr;
        }

        if (eiArr != null && eiArr.length > 0) {
            return eiArr[0];
        }

        return null;
    }

    /**
     * Visits every allowed table once for each requested column type, so the work grows with
     * tables times types. Results are keyed by ID triple, so a column returned under two types
     * ends up as one entry, and the later one wins. The filled map is handed to getValidatedList
     * together with the combination and entity type.
     */
    private List<MetaDataInfo> getAssociatedColumns(MapperCombination mapperCombination, Set<ColumnType> restrictToTypes,
                                                    Set<IDHolder> restrictedColumnIDHolders, HashSet<NLPTable> allowedNLPTables,
                                                    RAZEntityType entityType, NLPCluster currentCluster, DBDetails dbDetails,
                                                    Boolean restrictCluster, Boolean restrictBlacklistedInfo) {

        HashMap<IDHolder, MetaDataInfo> idWiseMetaDataInformation = new HashMap<>();

        for (NLPTable nlpTable : allowedNLPTables) {
            Long tableID = nlpTable.getTableID();

            for (ColumnType columnType : restrictToTypes) {
                List<NLPColumn> nlpColumns = nlpTable.getNLPColumnsByType(columnType);

                for (NLPColumn nlpColumn : nlpColumns) {
                    Long columnID = nlpColumn.getColumnID();

                    // The permission lookup returns null for a column this request may not use,
                    // and such columns are dropped together with the excluded ones.
                    IDHolder idh = new IDHolder(currentCluster.getClusterID(), tableID, columnID);

                    NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(idh
                            , restrictCluster, restrictBlacklistedInfo, dbDetails);

                    if (!restrictedColumnIDHolders.contains(idh) && nlpColumnWithProp != null) {
                        // Whether all functions are eligible is fixed when the holder is built,
                        // and the list of allowed functions is then set on top of it.
                        MetaDataInfo mdiHolder = new MetaDataInfo(nlpTable, columnID, currentCluster.getClusterID(), nlpColumnWithProp.areAllFunctionsEligible());
                        mdiHolder.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());
                        // A fresh triple equal to idh is used as the key, so the map holds one
                        // entry per column.
                        idWiseMetaDataInformation.put(new IDHolder(currentCluster.getClusterID(), tableID, columnID), mdiHolder);
                    }
                }
            }
        }

        return RAZDataModelAPI.getValidatedList(idWiseMetaDataInformation, mapperCombination, entityType, dbDetails);
    }

    /**
     * Only one entity group supplies tables. Dimensions are consulted only if the measures
     * resolved no table in the cluster, and criteria only if dimensions also resolved none. For
     * example, a measure on table T whose parent is P gives {T, P}, and the dimension tables are
     * ignored.
     */
    private void addBaseTables(MapperCombination mapperCombination, NLPCluster currentNLPCluster, HashSet<NLPTable> allowedNLPTables) {
        EntityInfo[] meaEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);
        EntityInfo[] dimEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.DIMENSION);
        EntityInfo[] criEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);

        NLPTable nlpTable;

        if (meaEntityInfoArr != null) {
            for (EntityInfo entityInfo : meaEntityInfoArr) {
                MetaDataInfo mdi = entityInfo.getMetaDataInformation();
                nlpTable = currentNLPCluster.getTable(mdi.getTableID());
                if (nlpTable != null) {
                    allowedNLPTables.add(nlpTable);
                    // Parent tables are included so that columns reachable from the base table
                    // through its parents can also be suggested.
                    allowedNLPTables.addAll(nlpTable.getParentTables(Boolean.TRUE));
                }
            }
        }

        if (allowedNLPTables.isEmpty() && dimEntityInfoArr != null) {
            for (EntityInfo entityInfo : dimEntityInfoArr) {
                MetaDataInfo mdi = entityInfo.getMetaDataInformation();
                nlpTable = currentNLPCluster.getTable(mdi.getTableID());
                if (nlpTable != null) {
                    allowedNLPTables.add(nlpTable);
                    allowedNLPTables.addAll(nlpTable.getParentTables(Boolean.TRUE));
                }
            }
        }

        if (allowedNLPTables.isEmpty() && criEntityInfoArr != null) {
            for (EntityInfo entityInfo : criEntityInfoArr) {
                MetaDataInfo mdi = entityInfo.getMetaDataInformation();
                nlpTable = currentNLPCluster.getTable(mdi.getTableID());
                if (nlpTable != null) {
                    allowedNLPTables.add(nlpTable);
                    allowedNLPTables.addAll(nlpTable.getParentTables(Boolean.TRUE));
                }
            }
        }
    }

    /**
     * Uses the same measure, then dimension, then criteria order as the mapper-combination
     * version, but reads the arrays directly from the insight metadata.
     */
    private InsightColumn getBaseEntity(InsightMeta insightMeta) {
        InsightMeasure[] meaEntityInfoArr = insightMeta.getMeasures();
        InsightDimension[] dimEntityInfoArr = insightMeta.getDimensions();
        InsightCriteria[] criEntityInfoArr = insightMeta.getCriteria();

        InsightColumn[] eiArr = meaEntityInfoArr;

        if (eiArr == null || eiArr.length <= 0) {
            eiArr = dimEntityInfoArr;
        }

        if (eiArr == null || eiArr.length <= 0) {
            eiArr = criEntityInfoArr;
        }

        if (eiArr != null && eiArr.length > 0) {
            return eiArr[0];
        }

        return null;
    }

    // a missing or blacklisted meta info fails with a NullPointerException on table name lookup
    private boolean isBlackListed(MetaDataInfo mdi) {
        try {
            mdi.getTableName();
        } catch (NullPointerException e) {
            return true;
        }
        return false;
    }

    /**
     * Passes FALSE for both trailing flags of DataModelAPI.getMetaDataInfo and returns its result
     * unchanged, so a null there reaches getMetaCandidate as null.
     */
    public static MetaDataInfo getMetaDataInfo(DBDetails dBDetails, Long clusterID, Long tableID, Long columnID) {
        return DataModelAPI.getMetaDataInfo(dBDetails, clusterID, tableID, columnID,Boolean.FALSE,Boolean.FALSE);
    }
}
