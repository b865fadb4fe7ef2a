package com.zoho.nlp.analytics.chartarchive;

import com.zoho.nlp.analytics.chartarchive.datamodel.View;
import com.zoho.nlp.analytics.chartarchive.datamodel.ViewColumn;

import java.util.List;

/**
 * This interface is used to load the Chart Archive data from which HistoryChartDataCreator builds the ChartArchiveDataHolder
 */
public interface ChartArchiveLoaderInterface
{
    /**
     * @param dbID user's unique database ID
     * @return List<View>
     */
    public List<View> getViewInfo(Object dbID);
    
    /**
     * @param dbID user's unique database ID
     * @param clusterID cluster ID
     * @return List<View>
     */
    public List<View> getViewInfo(Object dbID, Long clusterID);
    
    /**
     * This method is used to get the all the ViewColumnInfo for the given viewID
     *  
     * @param viewId
     * @return List<ViewColumn>
     */
    public List<ViewColumn> getViewColumnInfo(Long viewId);
    
    /**
     * This method is used to check whether any new view is created or not
     * 
     * @param dbID user's unique database ID
     * @param lastViewID last created view ID
     * @return boolean new view added or not
     */
    public boolean isNewViewAdded(Object dbID, Long lastViewID);
    
    /**
     * This method is used to check whether any new view is created or not
     * 
     * @param dbID user's unique database ID
     * @param lastViewIDs view IDs
     * @param lastCreatedTime the last time at which ChartArchive is created
     * @return boolean true if new view is added else return false
     */
    public boolean isNewViewAdded(Object dbID, Long[] lastViewIDs, Long lastCreatedTime);
    
    /**
     * This method is used to get the all the updated view info from the given viewID
     *           
     * @param dbID user's unique database ID
     * @param lastViewId last created view ID
     * @return List<View>
     */
    public List<View> getModifiedViewInfo(Object dbID, Long lastViewId);
    
    /**
     * @param dbID user's unique database ID
     * @param lastDefinitionIDs old viewIDs of the view whose definition changed
     * @param lastCreatedTime the last time at which ChartArchive is created
     * @return List<View> list of modified view
     */
    public List<View> getModifiedViewInfo(Object dbID, Long[] lastDefinitionIDs, Long lastCreatedTime);
}
