/*
 * Declares a cache, scoped by database ID, for data-model objects: NLP database metadata,
 * generated query suggestions, chart archives, column data, enum-data presence and views metadata.
 * Most kinds come as a pair of methods, one keyed by database ID alone and one also narrowed by an
 * array of cluster IDs. NLPDMLRUCacheHandler exposes this interface through a dynamic proxy. Every
 * call made on that proxy goes through its invoke method, which logs a failure and returns null
 * instead of throwing.
 */
package com.zoho.nlp.cache;

import com.zoho.nlp.analytics.chartarchive.dataholder.ChartArchiveDataHolder;
import com.zoho.nlp.datamodel.data.ColumnDataHolder;
import com.zoho.nlp.datamodel.meta.NLPDataBase;
import com.zoho.nlp.querysuggestion.SuggestedQueryWrapper;
import com.zoho.nlp.viewsmetadata.ViewsMetaDataHolder;

public interface NLPDMCache {

    public NLPDataBase getNLPDataBase(Object dbId);

    /**
     * Spelled getNLPDatabase, which is distinct from getNLPDataBase above, so it is a separate
     * method and not an overload of the same name; storeNLPDatabase differs from storeNLPDataBase
     * in the same way.
     */
    public NLPDataBase getNLPDatabase(Object dbid, Long[] clusterIdsArr);
    
    public void dropMeta(Object dbid);
    
    public void dropIndividualMeta(Object dbid,Long[] clusterIdsArr);
    
    public void dropData(Object dbid);
    
    public void dropIndividualData(Object dbId,Long[] clusterIdsArr);
    
    public void dropAll();
    
    public void storeNLPDataBase(NLPDataBase nlpDataBase,Object dbid);
    
    public void storeNLPDatabase(NLPDataBase nlpDataBase,Object dbid,Long[] clusterIdsArr);
    
    public Boolean containsNLPDataBase(Object dbid);

    /**
     * Takes the same access flag that NLPDMCacheUtil.getSuggestedQueriesSecondaryCacheKey uses to
     * choose between a shared owner-or-admin member and a per-user or common one; that method
     * treats a null flag as false.
     */
    public SuggestedQueryWrapper getGeneratedQueries(Object dbid, Boolean isAllViewAccessible);

    public SuggestedQueryWrapper getGeneratedQueries(Object dbid,Long[] clusterIdsArr, Boolean isAllViewAccessible);

    /**
     * The return value is a boxed Boolean. Through the LRU proxy a failed call yields null rather
     * than false, so callers must test for null before unboxing.
     */
    public Boolean storeGeneratedQueries(Object dbid,SuggestedQueryWrapper suggestedQueryWrapper, Boolean isAllViewAccessible);

    public Boolean storeGeneratedQueries(Object dbid,Long[] clusterIdsArr,SuggestedQueryWrapper suggestedQueryWrapper, Boolean isAllViewAccessible);

    public Boolean storeChartArchiveDataHolder(ChartArchiveDataHolder chartArchiveDataHolder,Object dbid);

    public Boolean storeChartArchiveDataHolder(ChartArchiveDataHolder chartArchiveDataHolder,Object dbid,Long[] clusterIdsArr);

    public ChartArchiveDataHolder getChartArchiveDataHolder(Object dbid);

    public ChartArchiveDataHolder getChartArchiveDataHolder(Object dbid, Long[] clusterIdsArr);

    public void setColumnDataHolder(ColumnDataHolder columnDataHolder,Object dbID);

    public ColumnDataHolder getColumnDataHolder(Object dbID);

    public void setColumnDataHolder(ColumnDataHolder columnDataHolder,Object dbID, Long[] clusterIdsArr);

    public ColumnDataHolder getColumnDataHolder(Object dbID,Long[] clusterIdsArr);

    public Boolean containsEnumData(Object dbid);

    
    //ViewsMetaData
    
    public void storeViewsMetaDatabase(ViewsMetaDataHolder viewsMetaData,Object dbid);
    
    /**
     * 
     * @param viewsMetaData
     * @param dbid
     * @param clusterIdsArr Send null for all cluster
     */
    public void storeViewsMetaDatabase(ViewsMetaDataHolder viewsMetaData,Object dbid,Long[] clusterIdsArr);
    
    public ViewsMetaDataHolder getViewsMetaDatabase(Object dbid);

    /**
     * 
     * @param dbid
     * @param clusterIdsArr send null for non cluster
     */
    public ViewsMetaDataHolder getViewsMetaDatabase(Object dbid,Long[] clusterIdsArr);

    public void dropViewsMeta(Object dbid);

    /**
     * 
     * @param dbid
     * @param clusterIdsArr send null for non cluster
     */
    public void dropIndividualViewsMeta(Object dbid,Long[] clusterIdsArr);

    public Boolean containsViewsMetaDatabase(Object dbID);
    
    public Long getFirstViewsMetaAccessForDbID(Object dbid);
    
    public Long getFirstViewsMetaAccessForDbID(Object dbid,Long[] clusterIdsArr);
    
    
}
