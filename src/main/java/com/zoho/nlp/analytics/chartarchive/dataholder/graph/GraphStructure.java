/*
 * Builds an in-memory graph from the chart archive inherited from ChartArchiveDataHolder and
 * answers usage queries from it. seal rebuilds the graph: each archived view becomes a ViewNode,
 * and each column ID becomes one ColumnNode shared by every view that uses it. Both sides are
 * linked, and the column's function, criteria-function, value and entity-type counts are updated.
 * Most queries read only graphNodes, so they reflect the archive as of the last seal.
 * getBestAssociatedColumns picks views through the graph but reads their columns from chartArchive
 * itself.
 */
package com.zoho.nlp.analytics.chartarchive.dataholder.graph;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.chartarchive.ChartArchiveAPI;
import com.zoho.nlp.analytics.chartarchive.dataholder.ChartArchiveDataHolder;
import com.zoho.nlp.analytics.chartarchive.dataholder.SealMode;
import com.zoho.nlp.analytics.chartarchive.datamodel.FilterViewColumn;
import com.zoho.nlp.analytics.chartarchive.datamodel.View;
import com.zoho.nlp.analytics.chartarchive.datamodel.ViewColumn;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * This class is responsible reading from the ChartArchive and holds the
 * information in graph format. Which can be used for performing most metric
 * based getter calls
 *
 */
public class GraphStructure extends ChartArchiveDataHolder implements ChartArchiveAPI, Serializable {

    /**
     * Counts of view and column nodes created by insertView; they are used only by toString.
     */
    int viewNode = 0;
    int columNode = 0;

    /**
     * Holds both ViewNode and ColumnNode objects in one list, so every lookup by ID is a linear
     * scan over all nodes of both kinds.
     */
    private List<GraphNode> graphNodes = new ArrayList<>();

    /**
     * Inserts the passed view and its columns into the graph.
     *
     * @param view
     * @param viewColumns
     */
    private void insertView(View view, ViewColumn[] viewColumns) {
        // A new ViewNode is made on every call without checking for an existing one, so each
        // archived view gets its own node.
        ViewNode viewGraphNode = new ViewNode(view.getViewID());
        graphNodes.add(viewGraphNode);
        viewNode++;
        List<ColumnNode> columnNodesList = viewGraphNode.getColumnNodes();
        for (ViewColumn viewColumn : viewColumns) {
            // A column already seen in an earlier view is reused here, so its usage counts
            // accumulate across all views. For example, column C used in views 1 and 2 ends with
            // one node whose view list holds both.
            ColumnNode columnGraphNode = (ColumnNode) getGraphNode(viewColumn.getColumnID());
            if (columnGraphNode == null) {
                columnGraphNode = new ColumnNode(viewColumn.getColumnID());
                graphNodes.add(columnGraphNode);
                columNode++;
            }
            // Filter columns feed the criteria-function and criteria-value counts, while other
            // columns feed the plain function count. Only this split lets the node report use as a
            // filter separately from use as a dimension or measure.
            if (viewColumn instanceof FilterViewColumn) {
                FilterViewColumn filterViewColumn = (FilterViewColumn) viewColumn;
                columnGraphNode.updateCriteriaFunctionUsageFrequency(filterViewColumn.getFunction());
                String[] values = filterViewColumn.getCriteriaValue();
                columnGraphNode.updateValueWithUsageFrequency(values);
            } else {
                columnGraphNode.updateFunctionUsageFrequency(viewColumn.getFunction());
            }
            columnGraphNode.updateEntityUsageFrequency(viewColumn.getEntityType());
            List<ViewNode> viewNodesList = null;
            viewNodesList = columnGraphNode.getViews();
            // Links both directions so that view-to-column and column-to-view traversal work. A
            // column listed twice in one view is appended twice on each side.
            columnNodesList.add(columnGraphNode);
            viewNodesList.add(viewGraphNode);
        }
    }

    /**
     * Returns the graph node with the passed id, null if not found
     *
     * @param id
     * @return
     */
    private GraphNode getGraphNode(Object id) {
        // Matches with id.equals, so a null id throws NullPointerException. The first node whose
        // ID matches is returned.
        for (GraphNode graphNode : graphNodes) {
            if (id.equals(graphNode.getID())) {
                return graphNode;
            }
        }
        return null;
    }
    
    @Override
    public String toString(){
        return "View Nodes = "+viewNode+"\nColumn Nodes ="+columNode+"\n";
    }

    @Override
    public void seal() {
        // Only when canSeal allows it, the graph is discarded and rebuilt from chartArchive.
        // Queries made before a successful seal see the previous graph, or an empty one.
        if (canSeal()) {
            try {
                graphNodes = new ArrayList<>();
                for (View view : chartArchive.keySet()) {
                    ViewColumn[] viewColumns = chartArchive.get(view);
                    insertView(view, viewColumns);
                }
                sealMode = SealMode.SEALED;
            } catch (Exception ex) {
                Logger.getLogger(GraphStructure.class.getName()).log(Level.SEVERE, "Exception occured while sealing chart archive data", ex);
                // graphNodes may hold a partly built graph after a failure, since nodes are added
                // as each view is inserted.
                sealMode = SealMode.ERROR;
            }
        }
    }

    /**
     * Fetches columns that have been used as a 'dimension'
     *
     * @param dBDetails : org related details
     * @return
     */
    @Override
    public MetaDataInfo[] getColumnsUsedAsDimension(DBDetails dBDetails) {
        
        Set<IDHolder> iDHolders = new HashSet<>();
        List<Long> clusterIDs = Arrays.asList(dBDetails.getClusterIds());
        // Keeps column nodes flagged as used for a dimension whose cluster ID is one of the org's
        // clusters. The set drops repeated IDs before they are resolved to metadata.
        graphNodes.stream().filter(x -> x instanceof ColumnNode).map(x -> (ColumnNode) x).forEach(columnNode -> {
           if(columnNode.isUsedAsDimension()){
               
               if (clusterIDs.contains(columnNode.getID().getClusterID())) {
                iDHolders.add(columnNode.getID());
            }
           } 
        });
        
        return DataModelAPI.getMetaCandidates(iDHolders, dBDetails);
    }

    /**
     * Fetches columns that have been used as a 'measure'
     *
     * @param dBDetails : org related details
     * @return
     */
    @Override
    public MetaDataInfo[] getColumnsUsedAsMeasure(DBDetails dBDetails) {
        Set<IDHolder> iDHolders = new HashSet<>();
        List<Long> clusterIDs = Arrays.asList(dBDetails.getClusterIds());
        // Same selection as for dimensions, but keyed on the measure flag.
        graphNodes.stream().filter(x -> x instanceof ColumnNode).map(x -> (ColumnNode) x).forEach(columnNode -> {
           if(columnNode.isUsedAsMeasure()){
               if (clusterIDs.contains(columnNode.getID().getClusterID())) {
                iDHolders.add(columnNode.getID());
            }
           } 
        });
        return DataModelAPI.getMetaCandidates(iDHolders, dBDetails);
    }

    /**
     * Fetches columns that have been used as 'filter'
     *
     * @param dBDetails : org related details
     * @return
     */
    @Override
    public MetaDataInfo[] getColumnsUsedAsFilter(DBDetails dBDetails) {
        Set<IDHolder> iDHolders = new HashSet<>();
        List<Long> clusterIDs = Arrays.asList(dBDetails.getClusterIds());
        // Same selection again, keyed on use in filter criteria.
        graphNodes.stream().filter(x -> x instanceof ColumnNode).map(x -> (ColumnNode) x).forEach(columnNode -> {
            if (columnNode.isUsedAsCriteria()) {
                if (clusterIDs.contains(columnNode.getID().getClusterID())) {
                    iDHolders.add(columnNode.getID());
                }
            }
        });
        return DataModelAPI.getMetaCandidates(iDHolders, dBDetails);
    }

    /**
     * Fetches unique criteria value history for the passed metaDataInfo
     *
     * @param metaDataInfo
     * @return
     */
    @Override
    public Set<String> getCriteriaValuesUsedForColumn(MetaDataInfo metaDataInfo) {
        // A column absent from the graph and a column with no recorded values both yield a fresh
        // empty HashSet.
        ColumnNode columnNode = (ColumnNode) getGraphNode(metaDataInfo.getIDHolder());
        if (columnNode != null && !columnNode.getValueWithUsageFrequency().isEmpty()) {
            return columnNode.getValueWithUsageFrequency().keySet();
        } else {
            return new HashSet<>();
        }
    }

    @Override
    public Set<Function> getFunctionsUsedForColumn(MetaDataInfo metaDataInfo) {
        // Returns the distinct functions recorded for the column, or an empty set when the column
        // is unknown or has none.
        ColumnNode columnNode = (ColumnNode) getGraphNode(metaDataInfo.getIDHolder());
        if (columnNode != null && !columnNode.getFunctionWithUsageFrequency().isEmpty()) {
            return columnNode.getFunctionWithUsageFrequency().keySet();
        } else {
            return new HashSet<>();
        }
    }

    /**
     * Fetches functions used in the view history of the passed metaDataInfo;
     * the mapperCombination is not taken into account
     *
     * @param mapperCombination
     * @param metaDataInfo
     * @return
     */
    @Override
    public Set<Function> getFunctionsUsedForColumn(MapperCombination mapperCombination, MetaDataInfo metaDataInfo) {
        // Gives the same result as the single-argument overload, since mapperCombination is never
        // read.
        ColumnNode columnNode = (ColumnNode) getGraphNode(metaDataInfo.getIDHolder());
        if (columnNode != null && !columnNode.getFunctionWithUsageFrequency().isEmpty()) {
            return columnNode.getFunctionWithUsageFrequency().keySet();
        } else {
            return new HashSet<>();
        }
    }

    /**
     * Fetches colums associated with the passed mapper combination
     *
     * @param mapperCombination
     * @param dBDetails : org related details
     * @return
     */
    @Override
    public MetaDataInfo[] getBestAssociatedColumns(MapperCombination mapperCombination, DBDetails dBDetails) {
        // allMetaDataInfos covers every entity type and is used only for exclusion. metaDataInfos
        // covers dimensions and measures, which choose the views. For example, if dimension A is
        // in views {1,2,3} and measure B is in {2,3}, only views 2 and 3 are scanned, and their
        // columns other than those of the combination are returned.
        List<MetaDataInfo> allMetaDataInfos = getMetaDataInfos(mapperCombination);
        List<MetaDataInfo> metaDataInfos = getMetaDataInfos(mapperCombination, RAZQDEntityType.DIMENSION, RAZQDEntityType.MEASURE);
        Set<Long> viewIDs = getViews(metaDataInfos);
        List<MetaDataInfo> finalMetaDataInfos = new ArrayList<>();
        for (Map.Entry<View, ViewColumn[]> keyValuePair : chartArchive.entrySet()) {
            // A column found in more than one matching view is added once per view, so the result
            // can repeat entries.
            if (viewIDs.contains(keyValuePair.getKey().getViewID())) {
                ViewColumn[] columns = keyValuePair.getValue();
                for (ViewColumn viewColumn : columns) {
                    try {
                        MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInformationFromIDHolder(viewColumn.getColumnID(), dBDetails);
                        if (!allMetaDataInfos.contains(metaDataInfo)) {
                            finalMetaDataInfos.add(metaDataInfo);
                        }
                    } catch (Exception ex) {
                        Logger.getLogger(GraphStructure.class.getName()).log(Level.SEVERE, "Couldn't get metaDataInformation", ex);
                    }
                }
            }
        }
        return finalMetaDataInfos.toArray(new MetaDataInfo[finalMetaDataInfos.size()]);
    }

    /**
     * Fetches colums associated with the passed mapper combination
     *
     * @param mapperCombination
     * @param restrictedColumnTypes
     * @param dBDetails : org related details
     * @return
     */
    @Override
    public MetaDataInfo[] getBestAssociatedColumns(MapperCombination mapperCombination, Set<ColumnType> restrictedColumnTypes, DBDetails dBDetails) {
        // Follows the same steps as the overload above but also requires the column's type to be
        // in restrictedColumnTypes. An empty set therefore yields an empty array.
        List<MetaDataInfo> allMetaDataInfos = getMetaDataInfos(mapperCombination);
        List<MetaDataInfo> metaDataInfos = getMetaDataInfos(mapperCombination, RAZQDEntityType.DIMENSION, RAZQDEntityType.MEASURE);
        Set<Long> viewIDs = getViews(metaDataInfos);
        List<MetaDataInfo> finalMetaDataInfos = new ArrayList<>();
        for (Map.Entry<View, ViewColumn[]> keyValuePair : chartArchive.entrySet()) {
            if (viewIDs.contains(keyValuePair.getKey().getViewID())) {
                ViewColumn[] columns = keyValuePair.getValue();
                for (ViewColumn viewColumn : columns) {
                    try {
                        MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInformationFromIDHolder(viewColumn.getColumnID(), dBDetails);
                        if (!allMetaDataInfos.contains(metaDataInfo) && restrictedColumnTypes.contains(metaDataInfo.getColumnType())) {
                            finalMetaDataInfos.add(metaDataInfo);
                        }
                    } catch (Exception ex) {
                        Logger.getLogger(GraphStructure.class.getName()).log(Level.SEVERE, "Couldn't get metaDataInformation", ex);
                    }
                }
            }
        }
        return finalMetaDataInfos.toArray(new MetaDataInfo[finalMetaDataInfos.size()]);
    }

    /**
     * Gets 'history count' of the passed combination, number of views in which
     * it has been used
     *
     * @param mapperCombination
     * @return
     */
    @Override
    public Integer getMapperCombinationHistoryCount(MapperCombination mapperCombination) {
        // Intersects the views of every column in the combination, of all entity types. The count
        // is how many views contain all of them, and 0 when none do or when no column is in the
        // graph.
        List<MetaDataInfo> allMetaDataInfos = getMetaDataInfos(mapperCombination);
        Set<Long> viewIDs = getViews(allMetaDataInfos);
        if (!viewIDs.isEmpty()) {
            return viewIDs.size();
        }

        return 0;
    }

    /**
     * Gets 'history count' for the passed metaDataInfo, number of views in which
     * this column is being used
     *
     * @param metaDataInfo
     * @return
     */
    @Override
    public Integer getColumnHistoryCount(MetaDataInfo metaDataInfo) {
        // Counts entries in the column's view list, so a column repeated within one view counts
        // that view more than once.
        ColumnNode columnNode = (ColumnNode) getGraphNode(metaDataInfo.getIDHolder());
        if (columnNode != null) {
            List<ViewNode> viewNodesList = columnNode.getViews();
            return viewNodesList.size();
        }
        return 0;
    }

    private List<MetaDataInfo> getMetaDataInfos(MapperCombination mapperCombination) {
        EntityInfo[] entityInfos = mapperCombination.getEntityInfoArr();
        Set<EntityInfo> finalEntityInfoSet = new HashSet<>();
        // Collects entity infos for every RAZQDEntityType value. The set removes duplicates by
        // EntityInfo equality before they are mapped to metadata.
        for (RAZQDEntityType entityType : RAZQDEntityType.values()) {
            AnalyticsEntityInfo[] entityInformationArr = MapperUtil.getTargetEntityInfo(entityInfos, entityType);
            finalEntityInfoSet.addAll(Arrays.asList(entityInformationArr));
        }
        return finalEntityInfoSet
                .stream()
                .map(entityInfo -> entityInfo.getMetaDataInformation())
                .collect(Collectors.toList());
    }

    /**
     * Restricts the collection to the given entity types. Called with no types, it returns an
     * empty list.
     */
    private List<MetaDataInfo> getMetaDataInfos(MapperCombination mapperCombination, RAZQDEntityType... entityTypes) {
        EntityInfo[] entityInfos = mapperCombination.getEntityInfoArr();
        Set<EntityInfo> finalEntityInfoSet = new HashSet<>();
        for (RAZQDEntityType entityType : entityTypes) {
            AnalyticsEntityInfo[] entityInformationArr = MapperUtil.getTargetEntityInfo(entityInfos, entityType);
            finalEntityInfoSet.addAll(Arrays.asList(entityInformationArr));
        }
        return finalEntityInfoSet
                .stream()
                .map(entityInfo -> entityInfo.getMetaDataInformation())
                .collect(Collectors.toList());
    }

    /**
     * Returns the ids of the views shared by all the passed columns found in the graph
     */
    private Set<Long> getViews(List<MetaDataInfo> metaDataInfos) {
        Set<Long> finalViewIDs = new HashSet<>();
        // initial marks whether the first column found in the graph has seeded the set. Without
        // it, once an intersection became empty the next column would reseed it instead of keeping
        // the empty result.
        boolean initial = true;
        for (MetaDataInfo metaDataInfo : metaDataInfos) {
            IDHolder iDHolder = metaDataInfo.getIDHolder();
            ColumnNode columnNode = (ColumnNode) getGraphNode(iDHolder);
            // Columns missing from the graph are skipped and do not empty the intersection. For
            // example, A in {1,2,3}, B not in the graph and C in {2,5} gives {2}.
            if (columnNode != null) {
                Set<Long> viewIDs = new HashSet<>();
                List<ViewNode> viewNodes = columnNode.getViews();
                if (finalViewIDs.isEmpty() && initial == true) {
                    viewNodes
                            .stream()
                            .forEach(viewNode -> viewIDs.add(viewNode.getID()));
                    initial = false;
                } else {
                    viewNodes
                            .stream()
                            .forEach(viewNode -> {
                                // Later columns keep only the view IDs already present, narrowing
                                // the set to the views shared by every column seen so far.
                                if (finalViewIDs.contains(viewNode.getID())) {
                                    viewIDs.add(viewNode.getID());
                                }
                            });
                }
                finalViewIDs.clear();
                finalViewIDs.addAll(viewIDs);
            }
        }
        return finalViewIDs;
    }

    @Override
    public long getApproxMem() {
        long mem = super.getApproxMem();
        // Adds a fixed 12 for the list to the inherited estimate, plus each node's own estimate. A
        // column node is counted once even when many views link to it.
        long arrayListMem = 12;
        for (GraphNode graphNode : graphNodes) {
            arrayListMem += graphNode.getApproxMem();
        }
        mem += arrayListMem;
        return mem;
    }

    @Override
    public Set<Function> getCriteriaFunctionUsedForColumn(MetaDataInfo metaDataInfo) {
        // Returns the distinct functions the column was filtered with, or an empty set when the
        // column is unknown or has none.
        ColumnNode columnNode = (ColumnNode) getGraphNode(metaDataInfo.getIDHolder());
        if (columnNode != null && !columnNode.getCriteriaFunctionWithUsageFrequency().isEmpty()) {
            return columnNode.getCriteriaFunctionWithUsageFrequency().keySet();
        } else {
            return new HashSet<>();
        }
    }

    @Override
    public Set<Function> getCriteriaFunctionUsedForColumn(MapperCombination mapperCombination, MetaDataInfo metaDataInfo) {
        // Gives the same result as the single-argument overload; mapperCombination is not read.
        ColumnNode columnNode = (ColumnNode) getGraphNode(metaDataInfo.getIDHolder());
        if (columnNode != null && !columnNode.getCriteriaFunctionWithUsageFrequency().isEmpty()) {
            return columnNode.getCriteriaFunctionWithUsageFrequency().keySet();
        } else {
            return new HashSet<>();
        }

    }
}
