/*
 * Finds the earliest and latest millisecond values of one date column. It first asks
 * ColumnDataAPI, which the log text calls SRL. When that returns nothing, it checks a per-thread
 * map stored in NLPThreadLocal, keyed by an IDHolder. If the map has no entry, it queries the
 * analytics data provider for that single dimension, scans the first cell of every returned row
 * for the minimum and maximum, and caches the resulting DateColumnData in the thread map. Failures
 * are logged and yield null.
 */
package com.zoho.nlp.raz.analytics.data;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPRequestContext;
import com.zoho.nlp.analytics.data.AnalyticsDataProvider;
import com.zoho.nlp.analytics.data.AnalyticsDataProviderFactory;
import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.datamodel.data.ColumnData;
import com.zoho.nlp.datamodel.data.ColumnDataAPI;
import com.zoho.nlp.datamodel.data.DateColumnData;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.threadlocal.NLPThreadLocal;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RAZDataProvider extends NLPRequestContext{

    private static final Logger LOGGER = Logger.getLogger(RAZDataProvider.class.getName());
    /**
     * Thread-local attribute name under which the per-thread HashMap from IDHolder to
     * DateColumnData is stored.
     */
    private static final String RAZ_PROVIDER_THREADLOCAL_KEY = "RAZ_PROVIDER_DATA_MAP";
    /**
     * Returns the date range of the given column, read from SRL or, when missing there,
     * computed from the analytics data provider and cached for the current thread.
     */
    public DateColumnData getDateColumnDataFromSRL (MetaDataInfo metaDataInfo, DBDetails dbDetails){
        DateColumnData dateColumnData = null;
        try{
            // The same IDHolder serves as the SRL lookup key and the cache key, so a cache hit
            // needs an equal IDHolder as a HashMap key.
            IDHolder idHolder = new IDHolder(metaDataInfo.getClusterID(), metaDataInfo.getTableID(), metaDataInfo.getColumnID());
            ColumnData columnData = ColumnDataAPI.getColumnData(idHolder, Boolean.TRUE, dbDetails);
            // A non-null result that is not a DateColumnData matches neither branch, so the method
            // returns null without trying the provider.
            if (columnData != null && columnData instanceof DateColumnData) {
                dateColumnData = (DateColumnData) columnData;
            }
            else if(columnData == null){
                LOGGER.log(Level.INFO, "Data not found in SRL. Fetching Data from Analytics Data Provider");
                HashMap<IDHolder, Object> razDataCacheMap = null;
                try {
                    Object threadLocalObj = NLPThreadLocal.getAttribute(RAZ_PROVIDER_THREADLOCAL_KEY);
                    if(threadLocalObj != null){
                        // If the attribute holds something other than a HashMap, the cast throws
                        // and the catch below logs it. The map stays null, so a fresh map later
                        // replaces the attribute.
                        razDataCacheMap = (HashMap<IDHolder, Object>) threadLocalObj;
                        if(razDataCacheMap.containsKey(idHolder)){
                            // If the cached value cannot be cast, the exception is caught below
                            // and the method falls through to a fresh provider query.
                            return (DateColumnData) razDataCacheMap.get(idHolder);
                        }
                    }
                }
                catch(Exception e){
                    LOGGER.log(Level.SEVERE, "Exception occured while Fetching data from ThreadLocal", e);
                }
                AnalyticsDataProvider razDataProvider = AnalyticsDataProviderFactory.getRAZDataProvider();
                Dimension dimensionObj = RAZUtil.getDimension(metaDataInfo, dbDetails);
                // Asks for only the one dimension, with empty measure and criteria arrays, using
                // the request context inherited from NLPRequestContext.
                RAZData razData = razDataProvider.getData(new Dimension[]{dimensionObj}, new Measure[]{}, new Criteria[]{}, dbDetails, getNLPRequestContext());
                // Any other result type skips all of this, and the method returns null from the
                // end.
                if(razData != null && razData instanceof DataRowWise){
                    DataRowWise rowWiseData = (DataRowWise) razData;
                    String rawData[][] = rowWiseData.getData();
                    Long startDateMilliSecs = null;
                    Long endDateMilliSecs = null;
                    // Only column 0 of each row is read. For rows "300", "100", "x", "200" the
                    // result is start 100 and end 300, with "x" logged and skipped.
                    if(rawData.length > 0){
                        for(int i=0;i<rawData.length;i++){
                            String currentData = rawData[i][0];
                            try{
                                Long currentDataLong = Long.parseLong(currentData);
                                if(startDateMilliSecs == null || currentDataLong < startDateMilliSecs){
                                    startDateMilliSecs = currentDataLong;
                                }
                                if(endDateMilliSecs == null || currentDataLong > endDateMilliSecs){
                                    endDateMilliSecs = currentDataLong;
                                }
                            }
                            catch(Exception e){
                                LOGGER.log(Level.SEVERE, "Exception occurred while parsing data of SQL", e);
                            }
                        }
                    }
                    // With no rows, or no parseable cells, both bounds stay null, no
                    // DateColumnData is built, and nothing is cached. The next call then queries
                    // the provider again.
                    if(startDateMilliSecs != null && endDateMilliSecs != null){
                        dateColumnData = new DateColumnData(startDateMilliSecs, endDateMilliSecs);
                    }
                    if(dateColumnData != null){
                        if(razDataCacheMap == null){
                            razDataCacheMap = new HashMap<>();
                        }
                        razDataCacheMap.put(idHolder, dateColumnData);
                        NLPThreadLocal.setAttribute(RAZ_PROVIDER_THREADLOCAL_KEY, razDataCacheMap);
                    }
                    return dateColumnData;
                }
            }
        }
        catch(Exception e){
            LOGGER.log(Level.SEVERE, "Exception occured while Fetching data for Date Column", e);
        }
        return dateColumnData;
    }
}
