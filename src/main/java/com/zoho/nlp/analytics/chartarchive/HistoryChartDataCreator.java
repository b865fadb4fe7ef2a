package com.zoho.nlp.analytics.chartarchive;

import com.zoho.nlp.analytics.chartarchive.dataholder.ChartArchiveDataHolder;
import com.zoho.nlp.analytics.chartarchive.dataholder.graph.GraphStructure;
import com.zoho.nlp.analytics.chartarchive.datamodel.View;
import com.zoho.nlp.analytics.chartarchive.datamodel.ViewColumn;
import com.zoho.nlp.util.NLPUtil;

import java.util.List;

/**
 * This class creates the ChartArchiveDataHolder from the data supplied by the registered ChartArchiveLoaderInterface
 *
 */
public class HistoryChartDataCreator
{
    /**
     * Loads all views of the given database and their columns into a new ChartArchiveDataHolder.
     * If no loader is registered, an empty holder is returned.
     * 
     * @param dbID        user's unique database ID
     * @return ChartArchiveDataHolder
     */
    public static ChartArchiveDataHolder loadChartData(Object dbID)
    {
        // The concrete holder is always a GraphStructure, and it is returned even when no loader
        // is registered, so callers never receive null.
        ChartArchiveDataHolder chartArchiveDataHolder = new GraphStructure();
        ChartArchiveLoaderInterface chartArchiveLoader = NLPUtil.getChartArchiveLoaderImpl();
        if (chartArchiveLoader != null)
        {
            // Each view's columns are fetched with a separate call, so loading costs one loader
            // round trip per view plus one for the view list.
            List<View> views = chartArchiveLoader.getViewInfo(dbID);
            views.stream().forEach((view) ->
            {
                List<ViewColumn> viewColumns = chartArchiveLoader.getViewColumnInfo(view.getViewID());
                // Inserting a view already present replaces its earlier columns, since the holder
                // keys its map by view.
                chartArchiveDataHolder.insert(view,viewColumns.toArray(new ViewColumn[viewColumns.size()]));
            });
        }
        return chartArchiveDataHolder;
    }
    
    /**
     * Loads the views of the given database for each of the given clusters and their columns into a new ChartArchiveDataHolder.
     * If no loader is registered, an empty holder is returned.
     * 
     * @param dbID user's unique database ID
     * @param clusterIDs cluster IDs
     * @return ChartArchiveDataHolder
     */
    public static ChartArchiveDataHolder loadChartData(Object dbID, Long[] clusterIDs)
    {
        // This overload calls getViewInfo once per cluster ID instead of once for the whole
        // database.
        ChartArchiveLoaderInterface chartArchiveLoader = NLPUtil.getChartArchiveLoaderImpl();
        ChartArchiveDataHolder chartArchiveDataHolder = new GraphStructure();
        if (chartArchiveLoader != null)
        {
            // Views repeated across clusters collapse to one entry, with the last loaded columns
            // kept; an empty cluster array yields an empty holder.
            for (Long clusterID : clusterIDs)
            {
                List<View> views = chartArchiveLoader.getViewInfo(dbID, clusterID);
                views.stream().forEach((view) ->
                {
                    List<ViewColumn> viewColumns = chartArchiveLoader.getViewColumnInfo(view.getViewID());
                    chartArchiveDataHolder.insert(view,viewColumns.toArray(new ViewColumn[viewColumns.size()]));
                });
            }
        }
        return chartArchiveDataHolder;
    }
    
    /**
     * Returns the given ChartArchiveDataHolder unchanged.
     *
     * @param dbID
     * @param clusterID
     * @param chartArchiveDataHolder
     * @return ChartArchiveDataHolder
     */
    public static ChartArchiveDataHolder updateChartData(Long dbID, Long clusterID, ChartArchiveDataHolder chartArchiveDataHolder)
    {
        // The IDs are not read and the holder is not modified, so any refresh has to go through
        // the loaders again.
        return chartArchiveDataHolder;
    }
}
