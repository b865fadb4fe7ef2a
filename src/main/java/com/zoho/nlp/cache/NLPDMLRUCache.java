/*
 * Keeps several in-process caches whose state lives in static fields, so every instance of the
 * class sees the same entries. They hold data model meta, along with generated query suggestions
 * and chart archives stored under the same key, plus column data holders and views meta. Each
 * entry's key is built from the db ID, the optional cluster IDs in array order and, for meta, the
 * current language. Each access takes a logical stamp recorded in a bidirectional map, so eviction
 * can sort the stamps and map the oldest back to its key. Stores admit an entry only if it is
 * absent, under a per-entry size threshold, and either fits the configured count or memory budget
 * or fits after least-recently-used eviction; checkAndRefreshLRU wipes everything once a stamp
 * count or elapsed time passes configured limits.
 */
package com.zoho.nlp.cache;

import com.zoho.nlp.analytics.chartarchive.dataholder.ChartArchiveDataHolder;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.data.ColumnDataHolder;
import com.zoho.nlp.datamodel.meta.NLPCluster;
import com.zoho.nlp.datamodel.meta.NLPDataBase;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.querysuggestion.SuggestedQueryWrapper;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.viewsmetadata.ViewsMetaDataHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * LRU cache for data model meta, column data, views meta, generated queries and chart archives.
 *
 */
public class NLPDMLRUCache implements NLPDMCache
{
    private static final Logger LOGGER = Logger.getLogger(NLPDMLRUCache.class.getName());

    /**
     * Logical clock for LRU ordering: each get or store of meta, column data or views meta takes
     * the next value, so a larger stamp means a more recent access. Stamps stay distinct until
     * emptyLRU resets the counter to 0 and replaces the access maps, and that distinctness is what
     * lets removeVal turn a stamp back into exactly one key.
     */
    private static long timeStampCounter = 0;

    /**
     * Wall-clock milliseconds of the last full wipe; checkAndRefreshLRU measures the elapsed
     * refresh time from here, and emptyLRU moves it to the current time.
     */
    private static long lruRefreshTime = System.currentTimeMillis();
    /**
     * Meta cache from key to NLPDataBase. The value type is Object, so the removal paths go
     * through subMetaObjMem, which can also account for an NLPCluster.
     */
    private static Map<String, Object> dbIDNLPMetaMap = new HashMap<>();
    /**
     * Maps each meta key to its latest access stamp. Eviction sorts the values ascending and uses
     * removeVal to find the key that holds each stamp.
     */
    private static BidirectionalMap<String, Long> dbIDVSLastMetaAccessMap = new BidirectionalMap<>();
    /**
     * Generated query suggestions per meta key, each an inner map from an access subkey
     * (OWNERORADMIN, a user ZUID string or COMMON) to its wrapper. Stores only succeed while the
     * matching meta key is cached, and their size is not added to any memory total.
     */
    private static Map<String, Map<String,SuggestedQueryWrapper>> dbIDGeneratedQueryMap = new HashMap<>();
    /**
     * Running sum of getApproxMem over cached meta entries. It is added on store, subtracted on
     * each removal and reset to 0 on a wipe; the memory mechanism compares it against
     * getMaxMemForLRUMeta.
     */
    private static long approxMemConsumedByMeta = 0L;

    /**
     * Column data cache. Its keys carry no language suffix, so one entry serves the same db and
     * clusters under any language.
     */
    private static Map<String, ColumnDataHolder> dbIDNLPDataMap = new HashMap<>();
    /**
     * Chart archives, keyed exactly like meta entries. They are removed with their meta key and
     * cleared together with the meta cache, but count toward no memory total.
     */
    private static Map<String, ChartArchiveDataHolder> dbIDNLPChartArchiveMap = new HashMap<>();
    /**
     * Latest access stamp per column data key, used for eviction the same way as the meta access
     * map.
     */
    private static BidirectionalMap<String, Long> dbIDVSLastDataAccessSRLMap = new BidirectionalMap<>();
    /**
     * Approximate bytes held by column data entries, checked against getMaxMemForLRUSRLData in
     * memory mode.
     */
    private static long approxMemConsumedBySRLData = 0L;

    /**
     * Views meta cache, keyed like column data, without the language part.
     */
    private static Map<String, Object> dbIDNLPViewsMetaMap = new HashMap<>();
    /**
     * Latest logical stamp per views meta key, sorted during views meta eviction.
     */
    private static BidirectionalMap<String, Long> dbIDVSLastViewsMetaAccessMap = new BidirectionalMap<>();
    /**
     * Approximate bytes held by views meta entries, checked against getMaxMemForLRUViewsMeta in
     * memory mode.
     */
    private static long approxMemConsumedByViewsMeta = 0L;
    /**
     * Wall-clock milliseconds at which each views meta entry was stored, unlike the logical stamps
     * next to it. getFirstViewsMetaAccessForDbID reads it.
     */
    private static BidirectionalMap<String, Long> dbIDVSFirstViewsMetaAccessMap = new BidirectionalMap<>();
    
    
    /**
     * Increments before returning, so the first stamp after a reset is 1. Each access must take a
     * fresh stamp, because two keys sharing one value would break the stamp-to-key lookup done
     * during eviction.
     */
    private synchronized Long getTimeStamp()
    {
        timeStampCounter++;
        return NLPDMLRUCache.timeStampCounter;
    }

    /**
     * Looks up the whole-model entry under the key built from dbID and the current language. A hit
     * takes a new stamp, so the entry becomes the most recently used; a miss logs a warning and
     * returns null.
     */
    @Override
    public synchronized NLPDataBase getNLPDataBase(Object dbID)
    {
        String key = getMetaLRUCacheKey(dbID);
        if(dbIDNLPMetaMap.containsKey(key))
        {
            NLPDataBase nlpDataBase = (NLPDataBase) dbIDNLPMetaMap.get(key);
            Long curTime = getTimeStamp();
            updateDBIDLastAccessMetaMap(key, curTime);
            return nlpDataBase;
        }
        LOGGER.log(Level.WARNING, "Requested data model is not available in LRUCache");
        return null;
    }

    /**
     * Cluster variant of the lookup. The cluster IDs are joined in the order given, so dbID 42
     * with clusters 7 and 9 gives "42_7_9_" plus the language value, while 9 and 7 gives "42_9_7_"
     * plus the language value, a different entry.
     */
    @Override
    public synchronized NLPDataBase getNLPDatabase(Object dbID, Long[] clusterIDs)
    {
        String key = getMetaLRUCacheKey(dbID, clusterIDs);
        if(dbIDNLPMetaMap.containsKey(key))
        {
            NLPDataBase nlpDatabase = (NLPDataBase) dbIDNLPMetaMap.get(key);
            Long curTime = getTimeStamp();
            updateDBIDLastAccessMetaMap(key, curTime);
            return nlpDatabase;
        }
        LOGGER.log(Level.WARNING, "Requested cluster/data model is not available in LRUCache");
        return null;
    }

    /**
     * Drops the meta data of every cached key containing the db ID, along with its generated queries and chart archive
     * @param dbID - dbId to be removed
     */
    @Override
    public synchronized void dropMeta(Object dbID)
    {
        // Matching keys are collected first and removed in a second loop, because removing from
        // dbIDNLPMetaMap while iterating its keySet would throw ConcurrentModificationException.
        String dbIDStr = dbID.toString();
        Set<String> removeList = new HashSet<>();

        for(String key : dbIDNLPMetaMap.keySet())
        {
            // Matching is by substring, so each key whose text contains the ID string is selected,
            // whatever its cluster and language parts.
            if(key.contains(dbIDStr))
            {
                removeList.add(key);
            }
        }

        for(String key : removeList)
        {
            Object metaObj = dbIDNLPMetaMap.get(key);
            // The size is subtracted before the entry leaves the map, because subMetaObjMem needs
            // the object itself to read its approximate memory.
            subMetaObjMem(metaObj);
            dbIDNLPMetaMap.remove(key);
            dbIDVSLastMetaAccessMap.removeKey(key);
            if(dbIDGeneratedQueryMap.containsKey(key)) dbIDGeneratedQueryMap.remove(key);
            // The chart archive shares the meta key, so the archive of each matched key is
            // dropped.
            if(dbIDNLPChartArchiveMap.containsKey(key))
            {
            	dbIDNLPChartArchiveMap.remove(key);
            }
        }
    }

    /**
     * Removes the meta, generated queries and chart archive of one exact key. When that meta key
     * is not cached, nothing is removed, the chart archive included.
     */
    @Override
    public synchronized void dropIndividualMeta(Object dbID, Long[] clusterIDs)
    {
        String key = getMetaLRUCacheKey(dbID, clusterIDs);

        if(dbIDNLPMetaMap.containsKey(key))
        {
            Object metaObj = dbIDNLPMetaMap.get(key);
            subMetaObjMem(metaObj);
            dbIDNLPMetaMap.remove(key);
            dbIDVSLastMetaAccessMap.removeKey(key);
            if(dbIDGeneratedQueryMap.containsKey(key)) dbIDGeneratedQueryMap.remove(key);
            // getChartArchiveLRUCacheKey builds the same string as the meta key, so this targets
            // the archive stored alongside this meta entry.
            if(dbIDNLPChartArchiveMap.containsKey(getChartArchiveLRUCacheKey(dbID, clusterIDs)))
            {
            	dbIDNLPChartArchiveMap.remove(getChartArchiveLRUCacheKey(dbID, clusterIDs));
            }
        }
    }

    /**
     * This will empty all the LRU caches and reset the access counter and refresh time.
     */
    @Override
    public synchronized void dropAll()
    {
        LOGGER.log(Level.WARNING, "Dropping/Cleaning LRU");
        NLPDMLRUCache.this.emptyLRU();
    }

    /**
     * This will empty the meta, data and views meta LRU caches
     */
    private synchronized void emptyLRU()
    {
        // Clears meta, column data and views meta, then resets the stamp counter and refresh time,
        // so checkAndRefreshLRU measures both of its limits from this point onward.
        emptyLRUMeta();
        emptyLRUData();
        emptyLRUViewsMeta();
        NLPDMLRUCache.timeStampCounter = 0l;
        NLPDMLRUCache.lruRefreshTime = System.currentTimeMillis();
    }

    /**
     * This will only clear the meta LRU cache alone
     */
    private synchronized void emptyLRUMeta()
    {
        // Fresh map instances replace the old ones. Generated queries and chart archives are
        // dropped as well, since they are only stored while their meta is present.
        dbIDNLPMetaMap = new HashMap<>();
        dbIDVSLastMetaAccessMap = new BidirectionalMap<>();
        approxMemConsumedByMeta =0L;
        dbIDGeneratedQueryMap = new HashMap<>();
        dbIDNLPChartArchiveMap = new HashMap<>();
    }

    /**
     * This will only clear the data LRU cache
     */
    private synchronized void emptyLRUData()
    {
        dbIDNLPDataMap = new HashMap<>();
        dbIDVSLastDataAccessSRLMap = new BidirectionalMap<>();
        // Setting the total to 0 keeps it equal to the sum over the now-empty data map.
        approxMemConsumedBySRLData = 0l;
    }

    /**
     * Stores a whole-model meta entry. Nothing happens when the key is already cached, and an
     * entry at or above the per-entry threshold is skipped without any log. Otherwise the entry is
     * admitted if canBeMetaCached finds room or removeLeastUsedMeta frees some. On admission its
     * size joins the total and it receives a fresh stamp.
     */
    @Override
    public synchronized void storeNLPDataBase(NLPDataBase nlpDataBase, Object dbID)
    {
        String key = getMetaLRUCacheKey(dbID);
        JSONObject before = null;
        boolean isTestMode = NLPUtil.isTestMode();
        // In test mode a tracer action records the cache stats before and after the store. Only
        // the successful path ends the action; the failure path just adds an issue message.
        if (isTestMode) {
        	NLPTracer.startMethodAction("NLPDMLRUCache.storeNLPDatabase", new StringTrace(""));
        	before = getLRUStatString(key);
        }
        if (!dbIDNLPMetaMap.containsKey(key))
        {
            long approxMemOfNLPDatabase = nlpDataBase.getApproxMem();
            // Strict comparison: with a threshold of 5000, an entry of 5000 bytes is never cached,
            // while one of 4999 goes on to the fit check.
            if(approxMemOfNLPDatabase < DataModelUtil.getThresholdMemForMetaLRUCache())
            {
                // Short-circuit order matters, because eviction runs only when the entry does not
                // already fit. Under memory mode with a budget of 1000 and 700 used, a 200-byte
                // entry gives 900 < 1000 and evicts nothing. A 400-byte entry gives 1100, so
                // removeLeastUsedMeta drops the oldest entries until the total plus 400 is below
                // 1000.
                if (dbIDNLPMetaMap.containsKey(key) || canBeMetaCached(approxMemOfNLPDatabase) || removeLeastUsedMeta(approxMemOfNLPDatabase))
                {
                    updateDBIDNLPMetaDBMap(key, nlpDataBase);
                    // Adding after the put keeps approxMemConsumedByMeta equal to the sum over
                    // cached entries, which each removal path subtracts back.
                    addLRUConsumedMetaMem(approxMemOfNLPDatabase);
                    Long curTime = getTimeStamp();
                    updateDBIDLastAccessMetaMap(key, curTime);
                    if (isTestMode) {
                    	JSONObject after = getLRUStatString(key);
                    	NLPTracer.addMessageAction("NLPDMLRUCache.storeNLPDatabase", new StringTrace(new JSONObject().put("before", before).put("after",after).toString()));
                		NLPTracer.endMethodAction("NLPDMLRUCache.storeNLPDatabase", new StringTrace(""));
                    }
                    
                }
                else
                {
                	String detailedLog;
                	// The DataModelUtil getters are called inside try, so a failure while building
                	// the detail still leaves a log line with a fallback message.
                	try {
                		detailedLog = "LRU Mechanism : " + DataModelUtil.getLRUMechanismForMeta() + " , Total LRU Memory : " + DataModelUtil.getMaxMemForLRUMeta() + " bytes "
                				+ ", Occupied Memory : " + NLPDMLRUCache.approxMemConsumedByMeta + " bytes , Current DB Memory : " + approxMemOfNLPDatabase + " bytes "
                				+ ", Threshold For single DB : " + DataModelUtil.getThresholdMemForMetaLRUCache() + " bytes "
                				+ "Overall dbs in cache:"+dbIDNLPMetaMap.size();
                	} catch(Exception e) {
                		detailedLog = "Unable to fetch the detailed logs";
                	}
                	if (isTestMode) {
						NLPTracer.addMessageAction("NLPDMLRUCache.storeNLPDatabase", new StringTrace(
								new JSONObject().put("issue", "No Space to Store, LRU removal failed! -" + detailedLog).toString()));
                	}
                    LOGGER.log(Level.SEVERE, "No Space to Store, LRU removal failed! - {0}", detailedLog);
                }
            }
        }
    }

    /**
     * Cluster variant of storeNLPDataBase with identical admission rules. The value stored is
     * still an NLPDataBase, under the key that includes the cluster IDs.
     */
    @Override
    public synchronized void storeNLPDatabase(NLPDataBase nlpDatabase, Object dbID, Long[] clusterIDs)
    {
        String key = getMetaLRUCacheKey(dbID, clusterIDs);
        JSONObject before = null;
        boolean isTestMode = NLPUtil.isTestMode();
        if (isTestMode) {
        	NLPTracer.startMethodAction("NLPDMLRUCache.storeNLPDatabase", new StringTrace(""));
        	before = getLRUStatString(key);
        }
        if (!dbIDNLPMetaMap.containsKey(key))
        {
            long approxMemOfNLPCluster = nlpDatabase.getApproxMem();
            if(approxMemOfNLPCluster < DataModelUtil.getThresholdMemForMetaLRUCache())
            {
                if (dbIDNLPMetaMap.containsKey(key) || canBeMetaCached(approxMemOfNLPCluster) || removeLeastUsedMeta(approxMemOfNLPCluster))
                {
                    updateDBIDNLPMetaClusterMap(key, nlpDatabase);
                    addLRUConsumedMetaMem(approxMemOfNLPCluster);
                    Long curTime = getTimeStamp();
                    updateDBIDLastAccessMetaMap(key, curTime);
                    if (isTestMode) {
                    	JSONObject after = getLRUStatString(key);
                    	NLPTracer.addMessageAction("NLPDMLRUCache.storeNLPDatabase", new StringTrace(new JSONObject().put("before", before).put("after",after).toString()));
                		NLPTracer.endMethodAction("NLPDMLRUCache.storeNLPDatabase", new StringTrace(""));
                    }
                }
                else
                {
                	String detailedLog;
                	try {
                		detailedLog = "LRU Mechanism : " + DataModelUtil.getLRUMechanismForMeta() + " , Total LRU Memory : " + DataModelUtil.getMaxMemForLRUMeta() + " bytes "
                				+ ", Occupied Memory : " + NLPDMLRUCache.approxMemConsumedByMeta + " bytes , Current DB Memory : " + approxMemOfNLPCluster + " bytes "
                				+ ", Threshold For single DB : " + DataModelUtil.getThresholdMemForMetaLRUCache() + " bytes "
                				+ "Overall dbs in cache:"+dbIDNLPMetaMap.size();
                	} catch(Exception e) {
                		detailedLog = "Unable to fetch the detailed logs";
                	}
                	if (isTestMode) {
						NLPTracer.addMessageAction("NLPDMLRUCache.storeNLPDatabase", new StringTrace(
								new JSONObject().put("issue", "No Space to Store, LRU removal failed! -" + detailedLog).toString()));
                	}
                    LOGGER.log(Level.SEVERE, "No Space to Store, LRU removal failed! - {0}", detailedLog);
                }
            }
        }
    }

    /**
     * This updates the last access time for respective db
     * @param key - combination of DB CLuster IDs
     * @param time - last access time of the current db cluster combination
     */
    private synchronized void updateDBIDLastAccessMetaMap(String key, Long time)
    {
        // Putting an existing key replaces its stamp, so each key keeps only its latest access and
        // the oldest stamp always belongs to the least recently used entry.
        dbIDVSLastMetaAccessMap.put(key, time);
    }

    /**
     * This will add the db cluster combination structure to the baseMap/main map
     * @param key - key of db ID,cluster IDs, Language
     * @param dbCluster - attribute structure of individual db cluster
     */
    private synchronized void updateDBIDNLPMetaClusterMap(String key, NLPDataBase dbCluster)
    {
        NLPDMLRUCache.dbIDNLPMetaMap.put(key, dbCluster);
    }

    /**
     * Same put as updateDBIDNLPMetaClusterMap; whole-model and cluster entries share the one meta
     * map and differ only in their key.
     */
    private synchronized void updateDBIDNLPMetaDBMap(String key, NLPDataBase nlpDatabase)
    {
        NLPDMLRUCache.dbIDNLPMetaMap.put(key, nlpDatabase);
    }

    /**
     * Checks presence only. Unlike getNLPDataBase, it takes no stamp and so leaves the LRU order
     * unchanged.
     */
    @Override
    public synchronized Boolean containsNLPDataBase(Object dbID)
    {
        String key = getMetaLRUCacheKey(dbID);
        return NLPDMLRUCache.dbIDNLPMetaMap.containsKey(key);
    }

    /**
     * Returns the suggestions cached for this meta key and the caller's access subkey. The subkey
     * is OWNERORADMIN when isAllViewAccessible is true, otherwise the current user's ZUID as a
     * string, otherwise COMMON; a null flag counts as false. A missing outer key or subkey logs a
     * warning and returns null, and no stamp is taken either way.
     */
    @Override
    public synchronized SuggestedQueryWrapper getGeneratedQueries(Object dbID, Boolean isAllViewAccessible)
    {
        Map<String,SuggestedQueryWrapper> dbKeysMap;
        String newKey;
        String key = getSuggestedQueriesLRUCacheKey(dbID);
        if (NLPDMLRUCache.dbIDGeneratedQueryMap.containsKey(key))
        {
            if(isAllViewAccessible!=null && isAllViewAccessible) {
                newKey = "OWNERORADMIN";
            }else if(DataModelUtil.getUserZUID() != null) {
                newKey = DataModelUtil.getUserZUID().toString();
            }else {
                newKey = "COMMON";
            }
            dbKeysMap = NLPDMLRUCache.dbIDGeneratedQueryMap.get(key);
            if(dbKeysMap.containsKey(newKey)) {
                return dbKeysMap.get(newKey);
            }
        }
        LOGGER.log(Level.WARNING, "Requested DB does not have the generated query in LRU!!!");
        return null;
    }

    /**
     * Cluster variant. The outer key includes the cluster IDs in order and the language, so it
     * matches the meta key for the same combination.
     */
    @Override
    public synchronized SuggestedQueryWrapper getGeneratedQueries(Object dbID, Long[] clusterIDs, Boolean isAllViewAccessible)
    {
        Map<String,SuggestedQueryWrapper> dbKeysMap;
        String newKey;
        String key = getSuggestedQueriesLRUCacheKey(dbID, clusterIDs);
        if (NLPDMLRUCache.dbIDGeneratedQueryMap.containsKey(key))
        {
            if(isAllViewAccessible!=null && isAllViewAccessible) {
                newKey = "OWNERORADMIN";
            }else if(DataModelUtil.getUserZUID() != null) {
                newKey = DataModelUtil.getUserZUID().toString();
            }else {
                newKey = "COMMON";
            }
            dbKeysMap = NLPDMLRUCache.dbIDGeneratedQueryMap.get(key);
            if(dbKeysMap.containsKey(newKey)) {
                return dbKeysMap.get(newKey);
            }
        }
        LOGGER.log(Level.WARNING, "Requested DB_Cluster does not have the generated query in LRU!!!");
        return null;
    }

    /**
     * Stores suggestions only while the meta entry with the same key is cached; this works because
     * the suggestion key is built exactly like the meta key. Otherwise it logs and returns false.
     * The subkey is chosen as in getGeneratedQueries, and an existing inner map is reused, so
     * other subkeys survive while the same subkey is overwritten.
     */
    @Override
    public synchronized Boolean storeGeneratedQueries(Object dbID, SuggestedQueryWrapper generatedQueries, Boolean isAllViewAccessible)
    {
        String key = getSuggestedQueriesLRUCacheKey(dbID);
        if(NLPDMLRUCache.dbIDNLPMetaMap.containsKey(key))
        {
            Map<String,SuggestedQueryWrapper> dbKeysMap;
            String newKey;
            if(isAllViewAccessible!=null && isAllViewAccessible) {
                newKey = "OWNERORADMIN";
            }else if(DataModelUtil.getUserZUID() != null) {
                newKey = DataModelUtil.getUserZUID().toString();
            }else {
                newKey = "COMMON";
            }
            // A new inner map is used only when none exists yet. Putting the reused map back under
            // the same key leaves it unchanged.
            dbKeysMap = new HashMap<>();
            if (NLPDMLRUCache.dbIDGeneratedQueryMap.containsKey(key))
            {
                dbKeysMap = NLPDMLRUCache.dbIDGeneratedQueryMap.get(key);
            }
            dbKeysMap.put(newKey, generatedQueries);
            NLPDMLRUCache.dbIDGeneratedQueryMap.put(key, dbKeysMap);
            return true;
        }
        LOGGER.log(Level.WARNING, "Sorry, queries not stored as the respective mera information is not available in LRU cache");
        return false;
    }

    /**
     * Cluster variant of storeGeneratedQueries, with the same meta-presence check and subkey
     * choice.
     */
    @Override
    public synchronized Boolean storeGeneratedQueries(Object dbID, Long[] clusterIDs, SuggestedQueryWrapper generatedQueries, Boolean isAllViewAccessible)
    {
        String key = getSuggestedQueriesLRUCacheKey(dbID, clusterIDs);

        if(NLPDMLRUCache.dbIDNLPMetaMap.containsKey(key))
        {
            Map<String,SuggestedQueryWrapper> dbKeysMap;
            String newKey;
            if(isAllViewAccessible!=null && isAllViewAccessible){
                newKey = "OWNERORADMIN";
            }else if(DataModelUtil.getUserZUID() != null) {
                newKey = DataModelUtil.getUserZUID().toString();
            }else{
                newKey = "COMMON";
            }
            dbKeysMap = new HashMap<>();
            if (NLPDMLRUCache.dbIDGeneratedQueryMap.containsKey(key))
            {
                dbKeysMap = NLPDMLRUCache.dbIDGeneratedQueryMap.get(key);
            }
            dbKeysMap.put(newKey, generatedQueries);
            NLPDMLRUCache.dbIDGeneratedQueryMap.put(key, dbKeysMap);
            return true;
        }
        LOGGER.log(Level.WARNING, "Sorry, queries not stored as the respective mera information is not available in LRU cache");
        return false;
    }

    /**
     * Formats the meta memory total through DataModelUtil.getMemInString for reporting.
     */
    public static synchronized String getApproxMemOccupiedByMeta()
    {
        return DataModelUtil.getMemInString(approxMemConsumedByMeta);
    }

    /**
     * This will remove the least recently used data models or data model clusters
     * @param currMetaObjMemSize - size to of the upcoming meta object in bytes
     */
    private synchronized Boolean removeLeastUsedMeta(long currMetaObjMemSize)
    {
        // The mechanism is read from configuration on each call. Any value other than count or
        // memory evicts nothing and returns false, so the calling store logs a failure.
        String lruMech = DataModelUtil.getLRUMechanismForMeta();
        if (lruMech.equals("count"))
        {
            try
            {
                // Sorting ascending puts the least recently used stamp at index 0.
                List<Long> timeStampList = new ArrayList(dbIDVSLastMetaAccessMap.getValSet());
                Collections.sort(timeStampList);
                // Count mode evicts up to DataModelConstants.LRU_LIMIT of the oldest entries in
                // one pass and then returns true. An exception during eviction is logged and turns
                // the result into false.
                for (int i = 0; i < DataModelConstants.LRU_LIMIT && i < dbIDNLPMetaMap.size(); i++)
                {
                    // removeVal deletes the stamp and returns the key that held it, which
                    // identifies the entry to drop.
                    String id = dbIDVSLastMetaAccessMap.removeVal(timeStampList.get(i));
                    
                    Object metaObj = dbIDNLPMetaMap.get(id);
                    subMetaObjMem(metaObj);
                    dbIDNLPMetaMap.remove(id);
                    
                    // The entry's generated queries are removed with it.
                    if(dbIDGeneratedQueryMap.containsKey(id)) NLPDMLRUCache.dbIDGeneratedQueryMap.remove(id);
                }
                return Boolean.TRUE;
            }
            catch (Exception e)
            {
                LOGGER.log(Level.SEVERE, "Unable to remove least recently used db", e);
                return Boolean.FALSE;
            }
        }
        else if (lruMech.equals("memory"))
        {
            // Memory mode evicts oldest first, one entry at a time, and stops as soon as the
            // remaining total plus the incoming size is below the budget.
            List<Long> timeStampList = new ArrayList(dbIDVSLastMetaAccessMap.getValSet());
            Collections.sort(timeStampList);

            for(int i=0;i<timeStampList.size();i++)
            {
                String id = dbIDVSLastMetaAccessMap.removeVal(timeStampList.get(i));
                Object metaObj = dbIDNLPMetaMap.get(id);
                subMetaObjMem(metaObj);
                dbIDNLPMetaMap.remove(id);
                if(dbIDGeneratedQueryMap.containsKey(id)) NLPDMLRUCache.dbIDGeneratedQueryMap.remove(id);

                // Example with a budget of 1000, 900 used and 300 incoming: evicting a 150-byte
                // entry gives 750 + 300 = 1050, still too much. Evicting a further 100-byte entry
                // gives 650 + 300 = 950 < 1000, so the method returns true.
                long newMemReq = approxMemConsumedByMeta+currMetaObjMemSize;
                if(newMemReq < DataModelUtil.getMaxMemForLRUMeta())
                {
                    return Boolean.TRUE;
                }
            }
            // Reached when evicting every stamped entry still leaves no room. The whole meta cache
            // is then emptied as a fail-safe, queries and chart archives included, and false is
            // returned.
            String detailedLog;
        	try {
        		detailedLog = "LRU Mechanism : " + DataModelUtil.getLRUMechanismForMeta() + " , Total LRU Memory : " + DataModelUtil.getMaxMemForLRUMeta() + " bytes "
        				+ ", Occupied Memory : " + NLPDMLRUCache.approxMemConsumedByMeta + " bytes , Current DB Memory : " + currMetaObjMemSize + " bytes "
                		+ ", Threshold For single DB : " + DataModelUtil.getThresholdMemForMetaLRUCache() + " bytes "
                		+ "Overall dbs in cache:"+dbIDNLPMetaMap.size();
        	} catch(Exception e) {
        		detailedLog = "Unable to fetch the detailed logs";
        	}
            LOGGER.log(Level.SEVERE, "No Space to Store, LRU removal failed! - {0}", detailedLog);
            LOGGER.log(Level.SEVERE, "Due to some incosistencies, Initiating LRU Meta clean - Fail Safe");
            emptyLRUMeta();
            return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }

    /**
     * This will check if the object's size is within the limit of overall LRU cache
     * @param currMetaObjMem - size to of the upcoming meta object in bytes
     * @return true if caching is possible, else false
     */
    private Boolean canBeMetaCached(long currMetaObjMem)
    {
        String lruMech = DataModelUtil.getLRUMechanismForMeta();
        if (lruMech.equals("count"))
        {
            // Count mode looks only at the number of entries and ignores size. With a limit of 50,
            // a store into 49 entries fits, while at 50 entries it needs eviction first.
            if (dbIDNLPMetaMap.size() < DataModelUtil.getMetaDataLRULimit())
            {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        else if (lruMech.equals("memory"))
        {
            // Strict comparison: with a budget of 1000 and 600 used, a 400-byte entry totals
            // exactly 1000 and does not fit.
            if(NLPDMLRUCache.approxMemConsumedByMeta+currMetaObjMem < DataModelUtil.getMaxMemForLRUMeta())
            {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        // Unrecognised mechanism names fall through to false; removeLeastUsedMeta returns false
        // for them too, so the store is refused.
        return Boolean.FALSE;
    }

    /**
     * This will fetch the size of the nlp object and subtract it from the overall meta lru size.
     * @param metaObj - object of NLPDataBase or NLPCluster
     */
    private synchronized void subMetaObjMem(Object metaObj)
    {
        // A null object, as returned by get for a key no longer cached, is ignored. Values of any
        // other type are ignored as well, so the total changes only for NLPDataBase or NLPCluster.
        if(metaObj!=null)
        {
            if(metaObj instanceof NLPDataBase)
            {
                NLPDataBase tempNLPDatabase = (NLPDataBase) metaObj;
                long tempApproxMem = tempNLPDatabase.getApproxMem();
                subLRUConsumedMetaMem(tempApproxMem);
            }
            else if(metaObj instanceof NLPCluster)
            {
                NLPCluster tempNLPCluster = (NLPCluster) metaObj;
                long tempApproxMem = tempNLPCluster.getApproxMem();
                subLRUConsumedMetaMem(tempApproxMem);
            }
        }
    }

    /**
     * Adds object size to overall LRU consumed meta mem
     * @param memToBeAdded memory of the upcoming object to be cached
     */
    private synchronized void addLRUConsumedMetaMem(long memToBeAdded)
    {
        NLPDMLRUCache.approxMemConsumedByMeta += memToBeAdded;
    }

    /**
     * This will subtract an object size from the overall LRU consumed meta mem
     * @param memToBeSubracted - memory of the object being removed
     */
    private synchronized void subLRUConsumedMetaMem(long memToBeSubracted)
    {
        NLPDMLRUCache.approxMemConsumedByMeta -= memToBeSubracted;
    }



    /**
     * Column data keys are the db ID alone or joined with cluster IDs, with no language part. The
     * private overload does the lookup and refreshes the stamp.
     */
    @Override
    public synchronized ColumnDataHolder getColumnDataHolder(Object dbID)
    {
        String key = getRAZEnumDataLRUCacheKey(dbID);
        return getColumnDataHolder(key);
    }

    @Override
    public synchronized void dropData(Object dbID)
    {
        // Same two-phase substring removal as dropMeta. It touches only the column data map, its
        // access stamps and its memory total.
        String dbIDStr = dbID.toString();
        Set<String> removeList = new HashSet<>();
        for(String key : dbIDNLPDataMap.keySet())
        {
            if(key.contains(dbIDStr))
            {
                removeList.add(key);
            }
        }
        for(String key : removeList)
        {
            ColumnDataHolder columnDataHolder = dbIDNLPDataMap.get(key);
            subColumnDataMem(columnDataHolder);
            dbIDNLPDataMap.remove(key);
            dbIDVSLastDataAccessSRLMap.removeKey(key);
        }
    }

    /**
     * Removes the exact key only; a key that is not cached is a no-op.
     */
    @Override
    public synchronized void dropIndividualData(Object dbID, Long[] clusterIDs)
	{
		String key = getRAZEnumDataLRUCacheKey(dbID, clusterIDs);
		if(dbIDNLPDataMap.containsKey(key))
		{
			ColumnDataHolder columnDataHolder = dbIDNLPDataMap.get(key);
			subColumnDataMem(columnDataHolder);
			dbIDNLPDataMap.remove(key);
			dbIDVSLastDataAccessSRLMap.removeKey(key);
		}
	}

    /**
     * Delegates to the private setColumnDataHolder, which applies the size threshold and the LRU
     * admission rules.
     */
    @Override
    public synchronized void setColumnDataHolder(ColumnDataHolder columnDataHolder, Object dbID)
    {
        String key = getRAZEnumDataLRUCacheKey(dbID);
        setColumnDataHolder(key, columnDataHolder);
    }

    /**
     * Presence check only; no stamp is taken, so LRU order is unchanged.
     */
    @Override
    public synchronized Boolean containsEnumData(Object dbID)
    {
        String key = getRAZEnumDataLRUCacheKey(dbID);
        return NLPDMLRUCache.dbIDNLPDataMap.containsKey(key);
    }

    @Override
    public synchronized void setColumnDataHolder(ColumnDataHolder columnDataHolder, Object dbID, Long[] clusterIDs)
    {
        String key = getRAZEnumDataLRUCacheKey(dbID, clusterIDs);
        setColumnDataHolder(key, columnDataHolder);
    }

    @Override
    public synchronized ColumnDataHolder getColumnDataHolder(Object dbID, Long[] clusterIDs)
    {
        String key = getRAZEnumDataLRUCacheKey(dbID, clusterIDs);
        return getColumnDataHolder(key);
    }

    /**
     * Formats the column data memory total for reporting.
     */
    public static synchronized String getapproxMemConsumedBySRLData()
    {
        return DataModelUtil.getMemInString(approxMemConsumedBySRLData);
    }

    /**
     * A hit gets a fresh stamp, so eviction treats the entry as the most recent. A miss logs a
     * warning and returns null.
     */
    private synchronized ColumnDataHolder getColumnDataHolder(String key)
    {
        if(NLPDMLRUCache.dbIDNLPDataMap.containsKey(key))
        {
            ColumnDataHolder columnDataHolder = NLPDMLRUCache.dbIDNLPDataMap.get(key);
            Long curTime = getTimeStamp();
            updateDBIDLastDataAccessMap(key, curTime);
            return columnDataHolder;
        }
        LOGGER.log(Level.WARNING, "Requested enum data is not available in LRUCache");
        return null;
    }

    /**
     * Admission mirrors the meta store: skip if present, skip silently at or above
     * getThresholdMemForDataLRUCache, otherwise fit or evict under the SRL mechanism and limits.
     * There is no test-mode tracing on this path.
     */
    private synchronized void setColumnDataHolder(String key, ColumnDataHolder columnDataHolder)
    {
        if (!NLPDMLRUCache.dbIDNLPDataMap.containsKey(key))
        {
            long approxSizeOfColumnDataHolder = columnDataHolder.getApproxMem();
            if(approxSizeOfColumnDataHolder < DataModelUtil.getThresholdMemForDataLRUCache())
            {
                if (dbIDNLPDataMap.containsKey(key) || canBeDataCached(approxSizeOfColumnDataHolder) || removeLeastUsedData(approxSizeOfColumnDataHolder))
                {
                    updateDBIDNLPDataMap(key, columnDataHolder);
                    addLRUConsumedDataMem(approxSizeOfColumnDataHolder);
                    // The stamp is taken after the put and the memory update, so the new entry is
                    // the most recent and the last candidate for eviction.
                    updateDBIDLastDataAccessMap(key, getTimeStamp());
                }
                else
                {
                	String detailedLog;
                	try {
                		detailedLog = "LRU Mechanism : " + DataModelUtil.getLRUMechanismForSRL() + " , Total LRU Memory : " + DataModelUtil.getMaxMemForLRUSRLData() + " bytes "
                				+ ", Occupied Memory : " + NLPDMLRUCache.approxMemConsumedBySRLData + " bytes , Current Column Data Size : " + approxSizeOfColumnDataHolder + " bytes "
                				+ ", Threshold For single Column Data : " + DataModelUtil.getThresholdMemForDataLRUCache() + " bytes";
                	} catch(Exception e) {
                		detailedLog = "Unable to fetch the detailed logs";
                	}
                    LOGGER.log(Level.SEVERE, "No Space to Store, LRU removal failed! - {0}", detailedLog);
                }
            }
        }
    }

    /**
     * This will empty LRU if the LRU exceeds the count and/or time interval
     */
    public synchronized Boolean checkAndRefreshLRU()
    {
        // Either of two triggers is enough. One is the stamp counter reaching
        // getLRUTimeStampLimit; the other is getLRURefreshTime milliseconds passing since the last
        // wipe. With a limit of 10000 stamps and a refresh time of 3600000, the 10000th access or
        // an hour since the last reset calls dropAll, which resets both measures. Returns whether
        // a wipe happened.
        long currTime = System.currentTimeMillis();
        long refreshTimeDifference = currTime - NLPDMLRUCache.lruRefreshTime;
        if(NLPDMLRUCache.timeStampCounter >= DataModelUtil.getLRUTimeStampLimit() || refreshTimeDifference >= DataModelUtil.getLRURefreshTime())
        {
            LOGGER.log(Level.WARNING, "Refreshing LRU after {0} iterations and {1} milliseconds", new Object[]
            {
                NLPDMLRUCache.timeStampCounter, refreshTimeDifference
            });
            dropAll();
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    private synchronized void updateDBIDLastDataAccessMap(String key, Long time)
    {
        NLPDMLRUCache.dbIDVSLastDataAccessSRLMap.put(key, time);
    }

    private synchronized void updateDBIDNLPDataMap(String key, ColumnDataHolder columnDataHolder)
    {
        NLPDMLRUCache.dbIDNLPDataMap.put(key, columnDataHolder);
    }

    /**
     * Adds the memory size of the adding object into overall lru consumed SRL data mem
     *
     * @param memToBeAdded - memory consumed by the new object to be added
     */
    private synchronized void addLRUConsumedDataMem(long memToBeAdded)
    {
        NLPDMLRUCache.approxMemConsumedBySRLData += memToBeAdded;
    }

    /**
     * This will subtract and track the removed object's memory from the overall LRU consumed data mem
     *
     * @param memToBeSubracted - memory consumed by the object to be removed
     */
    private synchronized void subLRUConsumedDataMem(long memToBeSubracted)
    {
        NLPDMLRUCache.approxMemConsumedBySRLData -= memToBeSubracted;
    }

    /**
     * This will check if there is any space for the caching
     *
     * @param columnDataHolderObjMem - size of the column data holder to be added
     * @return true if there is a space for the caching, else false
     */
    private synchronized Boolean canBeDataCached(long columnDataHolderObjMem)
    {
        // Same rules as canBeMetaCached, but using getLRUMechanismForSRL, getENUMDataLRULimit for
        // count mode and a strict less-than against getMaxMemForLRUSRLData for memory mode.
        String lruMech = DataModelUtil.getLRUMechanismForSRL();
        if (lruMech.equals("count"))
        {
            if (dbIDNLPDataMap.size() < DataModelUtil.getENUMDataLRULimit())
            {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        else if (lruMech.equals("memory"))
        {
            if (NLPDMLRUCache.approxMemConsumedBySRLData + columnDataHolderObjMem < DataModelUtil.getMaxMemForLRUSRLData())
            {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }

    /**
     * This will remove the least recently used column data holder objects based on the criteria.(memory/count)
     *
     * @param currDataSize - size of the incoming column data holder
     */
    private synchronized Boolean removeLeastUsedData(long currDataSize)
    {
        // Mirrors removeLeastUsedMeta for column data, under the SRL mechanism.
        String lruMech = DataModelUtil.getLRUMechanismForSRL();
        if (lruMech.equals("count"))
        {
            try
            {
                List<Long> timeStampList = new ArrayList(dbIDVSLastDataAccessSRLMap.getValSet());
                Collections.sort(timeStampList);
                // Count mode evicts up to LRU_LIMIT of the oldest entries, bounded by the number
                // of stamps, then returns true. Exceptions are logged and return false.
                for (int i = 0; i < DataModelConstants.LRU_LIMIT && i < timeStampList.size(); i++)
                {
                    String id = dbIDVSLastDataAccessSRLMap.removeVal(timeStampList.get(i));
                    ColumnDataHolder columnDataHolder = dbIDNLPDataMap.get(id);
                    subColumnDataMem(columnDataHolder);
                    dbIDNLPDataMap.remove(id);
                }
                return Boolean.TRUE;

            }
            catch (Exception e)
            {
                LOGGER.log(Level.SEVERE, "Unable to remove least recently used db", e);
                return Boolean.FALSE;
            }
        }
        else if (lruMech.equals("memory"))
        {
            // Logs how many stamps are available for eviction before any are removed.
            LOGGER.log(Level.WARNING, "LRU Data Map set size : {0}", dbIDVSLastDataAccessSRLMap.getValSet().size());
            List<Long> timeStampList = new ArrayList(dbIDVSLastDataAccessSRLMap.getValSet());
            Collections.sort(timeStampList);

            for (int i = 0; i < timeStampList.size(); i++)
            {
                String id = dbIDVSLastDataAccessSRLMap.removeVal(timeStampList.get(i));
                ColumnDataHolder columnDataHolder = dbIDNLPDataMap.get(id);
                subColumnDataMem(columnDataHolder);
                dbIDNLPDataMap.remove(id);
                // Example with a budget of 2000, 1800 used and 500 incoming: dropping a 400-byte
                // entry leaves 1400 + 500 = 1900 < 2000, so one eviction suffices.
                long newMemReq = NLPDMLRUCache.approxMemConsumedBySRLData + currDataSize;
                if (newMemReq < DataModelUtil.getMaxMemForLRUSRLData())
                {
                    return Boolean.TRUE;
                }
            }
            String detailedLog;
        	try {
        		detailedLog = "LRU Mechanism : " + DataModelUtil.getLRUMechanismForSRL() + " , Total LRU Memory : " + DataModelUtil.getMaxMemForLRUSRLData() + " bytes "
        				+ ", Occupied Memory : " + NLPDMLRUCache.approxMemConsumedBySRLData + " bytes , Current Column Data Size : " + currDataSize + " bytes "
        				+ ", Threshold For single Column Data : " + DataModelUtil.getThresholdMemForDataLRUCache() + " bytes";
        	} catch(Exception e) {
        		detailedLog = "Unable to fetch the detailed logs";
        	}
            // When every stamped entry is gone and the entry still does not fit, the whole data
            // cache is reset and false is returned, so setColumnDataHolder logs the store failure.
            LOGGER.log(Level.SEVERE, "No Space to Store, LRU removal failed! - {0}", detailedLog);
            LOGGER.log(Level.SEVERE, "Due to some inconsistencies, Initiating LRU Data clean - Fail Safe");
            emptyLRUData();
            return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }

    /**
     * This will get the size of the removed column data holder and subtract it from the overall lru consumed data mem
     *
     * @param columnDataHolder - removed column data holder
     */
    private synchronized void subColumnDataMem(ColumnDataHolder columnDataHolder)
    {
        // A null holder, as returned for a key no longer cached, leaves the total unchanged.
        if (columnDataHolder != null)
        {
            subLRUConsumedDataMem(columnDataHolder.getApproxMem());
        }
    }

    /**
     * Meta key with no cluster part: dbID 42 gives "42_" followed by the language value.
     */
    private static String getMetaLRUCacheKey(Object dbID)
    {
        return getMetaLRUCacheKey(dbID, null);
    }

    /**
     * dbID is turned into text by string concatenation, so a null dbID becomes "null". Each
     * cluster ID adds an underscore and its value in array order, then the current language value
     * is appended. The language comes from DataModelAPI at call time, so the same call under
     * another language reaches a different entry.
     */
    private static String getMetaLRUCacheKey(Object dbID, Long[] clusterIdsArr)
    {
        String key = dbID + "";
        if (clusterIdsArr != null)
        {
            for (Long clusterID : clusterIdsArr)
            {
                key += "_" + clusterID;
            }
        }
        key += "_"+DataModelAPI.getLanguageForDB().getValue();
        return key;
    }

    private static String getSuggestedQueriesLRUCacheKey(Object dbID)
    {
        return getSuggestedQueriesLRUCacheKey(dbID, null);
    }

    /**
     * Builds the same string as getMetaLRUCacheKey; storeGeneratedQueries relies on that to find
     * the matching meta entry.
     */
    private static String getSuggestedQueriesLRUCacheKey(Object dbID, Long[] clusterIdsArr)
    {
        String key = dbID + "";
        if (clusterIdsArr != null)
        {
            for (Long clusterID : clusterIdsArr)
            {
                key += "_" + clusterID;
            }
        }
        key += "_"+DataModelAPI.getLanguageForDB().getValue();
        return key;
    }

    private static String getRAZEnumDataLRUCacheKey(Object dbID)
    {
        return getRAZEnumDataLRUCacheKey(dbID, null);
    }

    /**
     * Like the meta key but without the language suffix: dbID 42 with clusters 7 and 9 gives
     * "42_7_9", and with no clusters just "42". Column data and views meta both use it.
     */
    private static String getRAZEnumDataLRUCacheKey(Object dbID, Long[] clusterIdsArr)
    {
        String key = dbID + "";
        if (clusterIdsArr != null)
        {
            for (Long clusterID : clusterIdsArr)
            {
                key += "_" + clusterID;
            }
        }
        return key;
    }

    private static String getChartArchiveLRUCacheKey(Object dbID)
    {
        return getChartArchiveLRUCacheKey(dbID, null);
    }

    /**
     * Same format as the meta key. That lets dropMeta remove an archive with the very key it
     * matched in the meta map.
     */
    private static String getChartArchiveLRUCacheKey(Object dbID, Long[] clusterIdsArr)
    {
        String key = dbID + "";
        if (clusterIdsArr != null)
        {
            for (Long clusterID : clusterIdsArr)
            {
                key += "_" + clusterID;
            }
        }
        key += "_"+DataModelAPI.getLanguageForDB().getValue();
        return key;
    }

    /**
     * Stores an archive only while meta with the same key is cached, replacing any archive already
     * there. Its size is not counted in any memory total and no stamp is taken.
     */
    @Override
    public synchronized Boolean storeChartArchiveDataHolder(ChartArchiveDataHolder chartArchiveDataHolder, Object dbID) {
    	String key = getChartArchiveLRUCacheKey(dbID);
        if(NLPDMLRUCache.dbIDNLPMetaMap.containsKey(key))
        {
        	dbIDNLPChartArchiveMap.put(key, chartArchiveDataHolder);
        	return true;
        }
        LOGGER.log(Level.WARNING, "Sorry, queries not stored as the respective mera information is not available in LRU cache");
        return false;
    }

    /**
     * Cluster variant with the same meta-presence check.
     */
    @Override
    public synchronized Boolean storeChartArchiveDataHolder(ChartArchiveDataHolder chartArchiveDataHolder, Object dbID, Long[] clusterIDs) {
    	String key = getChartArchiveLRUCacheKey(dbID, clusterIDs);
        if(NLPDMLRUCache.dbIDNLPMetaMap.containsKey(key))
        {
        	dbIDNLPChartArchiveMap.put(key, chartArchiveDataHolder);
        	return true;
        }
        LOGGER.log(Level.WARNING, "Sorry, queries not stored as the respective mera information is not available in LRU cache");
        return false;
    }

    /**
     * Plain lookup with no stamp update. A miss logs a warning and returns null.
     */
    @Override
    public synchronized ChartArchiveDataHolder getChartArchiveDataHolder(Object dbID) {
    	String key = getChartArchiveLRUCacheKey(dbID);
        if (dbIDNLPChartArchiveMap.containsKey(key))
        {
            return dbIDNLPChartArchiveMap.get(key);
        }
        LOGGER.log(Level.WARNING, "Requested DB does not have the generated query in LRU!!!");
        return null;
    }

    /**
     * Cluster variant of the plain archive lookup.
     */
    @Override
    public synchronized ChartArchiveDataHolder getChartArchiveDataHolder(Object dbID, Long[] clusterIDs) {
    	String key = getChartArchiveLRUCacheKey(dbID, clusterIDs);
        if (dbIDNLPChartArchiveMap.containsKey(key))
        {
            return dbIDNLPChartArchiveMap.get(key);
        }
        LOGGER.log(Level.WARNING, "Requested DB does not have the generated query in LRU!!!");
        return null;
    }

    /**
     * Views meta lookups use the language-free key and refresh the views meta stamp on a hit.
     */
    @Override
    public synchronized ViewsMetaDataHolder getViewsMetaDatabase(Object dbID)
    {
        String key = getRAZEnumDataLRUCacheKey(dbID);
        if(NLPDMLRUCache.dbIDNLPViewsMetaMap.containsKey(key))
        {
            ViewsMetaDataHolder viewsMetaDataHolder = (ViewsMetaDataHolder)dbIDNLPViewsMetaMap.get(key);
            Long curTime = getTimeStamp();
            updateDBIDLastViewsMetaAccessMap(key, curTime);
            return viewsMetaDataHolder;
        }
        LOGGER.log(Level.WARNING, "Requested data model is not available in LRUCache");
        return null;
    }

    /**
     * Cluster variant; the cluster IDs are joined in the order given.
     */
    @Override
    public synchronized ViewsMetaDataHolder getViewsMetaDatabase(Object dbID, Long[] clusterIDs)
    {
        String key = getRAZEnumDataLRUCacheKey(dbID, clusterIDs);
        if(NLPDMLRUCache.dbIDNLPViewsMetaMap.containsKey(key))
        {
            ViewsMetaDataHolder viewsMetaDataHolder = (ViewsMetaDataHolder)dbIDNLPViewsMetaMap.get(key);
            Long curTime = getTimeStamp();
            updateDBIDLastViewsMetaAccessMap(key, curTime);
            return viewsMetaDataHolder;
        }
        LOGGER.log(Level.WARNING, "Requested data model is not available in LRUCache");
        return null;
    }

    @Override
    public synchronized void dropViewsMeta(Object dbID)
    {
        // Two-phase substring removal like dropMeta. For each removed key it also clears the
        // first-access time and the last-access stamp.
        String dbIDStr = dbID.toString();
        Set<String> removeList = new HashSet<>();

        for(String key : dbIDNLPViewsMetaMap.keySet())
        {
            if(key.contains(dbIDStr))
            {
                removeList.add(key);
            }
        }

        for(String key : removeList)
        {
            Object viewsMetaObj = dbIDNLPViewsMetaMap.get(key);
            subViewsMetaObjMem(viewsMetaObj);
            dbIDNLPViewsMetaMap.remove(key);
            dbIDVSFirstViewsMetaAccessMap.removeKey(key);
            dbIDVSLastViewsMetaAccessMap.removeKey(key);
        }
    }

    /**
     * Removes one exact key along with its first-access time and stamp; a key that is not cached
     * is a no-op.
     */
    @Override
    public synchronized void dropIndividualViewsMeta(Object dbID, Long[] clusterIDs)
    {
        String key = getRAZEnumDataLRUCacheKey(dbID, clusterIDs);

        if(dbIDNLPViewsMetaMap.containsKey(key))
        {
            Object viewsMetaObj = dbIDNLPViewsMetaMap.get(key);
            subViewsMetaObjMem(viewsMetaObj);
            dbIDNLPViewsMetaMap.remove(key);
            dbIDVSFirstViewsMetaAccessMap.removeKey(key);
            dbIDVSLastViewsMetaAccessMap.removeKey(key);
        }
    }

    /**
     * Admission uses the meta per-entry threshold getThresholdMemForMetaLRUCache, then
     * canBeViewsMetaCached or removeLeastUsedViewsMeta under the views meta mechanism. On success
     * it records two things: the wall-clock store time as the first access, and a logical stamp
     * for LRU ordering.
     */
    @Override
    public synchronized void storeViewsMetaDatabase(ViewsMetaDataHolder viewsMetaDataHolder, Object dbID)
    {
        String key = getRAZEnumDataLRUCacheKey(dbID);
        if (!dbIDNLPViewsMetaMap.containsKey(key))
        {
            long approxMemofViewsMetaDatabase = viewsMetaDataHolder.getApproxMem();
            if(approxMemofViewsMetaDatabase < DataModelUtil.getThresholdMemForMetaLRUCache())
            {
                if (dbIDNLPViewsMetaMap.containsKey(key) || canBeViewsMetaCached(approxMemofViewsMetaDatabase) || removeLeastUsedViewsMeta(approxMemofViewsMetaDatabase))
                {
                    updateDBIDNLPViewsMetaDBMap(key, viewsMetaDataHolder);
                    addLRUConsumedViewsMetaMem(approxMemofViewsMetaDatabase);
                    Long curTime = getTimeStamp();
                    // The first-access time is written only here, when the key was absent, so
                    // later lookups never change it.
                    dbIDVSFirstViewsMetaAccessMap.put(key, System.currentTimeMillis());
                    updateDBIDLastViewsMetaAccessMap(key, curTime);
                }
                else
                {
                	String detailedLog;
                	try {
                		detailedLog = "LRU Mechanism : " + DataModelUtil.getLRUMechanismForViewsMeta() + " , Total LRU Memory : " + DataModelUtil.getMaxMemForLRUViewsMeta() + " bytes "
                				+ ", Occupied Memory : " + NLPDMLRUCache.approxMemConsumedByViewsMeta + " bytes , Current DB Memory : " + approxMemofViewsMetaDatabase + " bytes "
                				+ ", Threshold For single Views Meta DB : " + DataModelUtil.getThresholdMemForMetaLRUCache() + " bytes "
                				+ "Overall dbs in cache:"+dbIDNLPViewsMetaMap.size();
                	} catch(Exception e) {
                		detailedLog = "Unable to fetch the detailed logs";
                	}
                	LOGGER.log(Level.SEVERE, "No Space to Store, LRU removal failed! - {0}", detailedLog);
                }
            }
        }
    }

    /**
     * Cluster variant with the same admission rules and the same first-access recording.
     */
    @Override
    public synchronized void storeViewsMetaDatabase(ViewsMetaDataHolder viewsMetaDataHolder, Object dbID, Long[] clusterIDs)
    {
        String key = getRAZEnumDataLRUCacheKey(dbID, clusterIDs);
        if (!dbIDNLPViewsMetaMap.containsKey(key))
        {
            long approxMemofViewsMetaDatabase = viewsMetaDataHolder.getApproxMem();
            if(approxMemofViewsMetaDatabase < DataModelUtil.getThresholdMemForMetaLRUCache())
            {
                if (dbIDNLPViewsMetaMap.containsKey(key) || canBeViewsMetaCached(approxMemofViewsMetaDatabase) || removeLeastUsedViewsMeta(approxMemofViewsMetaDatabase))
                {
                    updateDBIDNLPViewsMetaDBMap(key, viewsMetaDataHolder);
                    addLRUConsumedViewsMetaMem(approxMemofViewsMetaDatabase);
                    Long curTime = getTimeStamp();
                    dbIDVSFirstViewsMetaAccessMap.put(key, System.currentTimeMillis());
                    updateDBIDLastViewsMetaAccessMap(key, curTime);
                }
                else
                {
                	String detailedLog;
                	try {
                		detailedLog = "LRU Mechanism : " + DataModelUtil.getLRUMechanismForViewsMeta() + " , Total LRU Memory : " + DataModelUtil.getMaxMemForLRUViewsMeta() + " bytes "
                				+ ", Occupied Memory : " + NLPDMLRUCache.approxMemConsumedByViewsMeta + " bytes , Current DB Memory : " + approxMemofViewsMetaDatabase + " bytes "
                				+ ", Threshold For single Views Meta DB : " + DataModelUtil.getThresholdMemForMetaLRUCache() + " bytes "
                				+ "Overall dbs in cache:"+dbIDNLPViewsMetaMap.size();
                	} catch(Exception e) {
                		detailedLog = "Unable to fetch the detailed logs";
                	}

                    LOGGER.log(Level.SEVERE, "No Space to Store, LRU removal failed! - {0}", detailedLog);
                }
            }
        }
    }

    /**
     * Presence check only; no stamp is taken.
     */
    @Override
    public synchronized Boolean containsViewsMetaDatabase(Object dbId)
    {
        String key = getRAZEnumDataLRUCacheKey(dbId);
            return dbIDNLPViewsMetaMap.containsKey(key);
    }

    private void updateDBIDLastViewsMetaAccessMap(String key, Long time)
    {
        dbIDVSLastViewsMetaAccessMap.put(key, time);
    }

    private void addLRUConsumedViewsMetaMem(long memToBeAdded)
    {
        NLPDMLRUCache.approxMemConsumedByViewsMeta += memToBeAdded;
    }

    /**
     * Returns the wall-clock milliseconds recorded when the views meta for this key was stored,
     * read through the forward side of the bidirectional map.
     */
    @Override
    public Long getFirstViewsMetaAccessForDbID(Object dbID)
    {
        String key = getRAZEnumDataLRUCacheKey(dbID);
        return dbIDVSFirstViewsMetaAccessMap.getVal(key);
    }

    @Override
    public Long getFirstViewsMetaAccessForDbID(Object dbID, Long[] clusterIDs)
    {
        String key = getRAZEnumDataLRUCacheKey(dbID, clusterIDs);
        return dbIDVSFirstViewsMetaAccessMap.getVal(key);
    }

    private synchronized void updateDBIDNLPViewsMetaDBMap(String key, ViewsMetaDataHolder viewsMetaDataHolder)
    {
        dbIDNLPViewsMetaMap.put(key, viewsMetaDataHolder);
    }

    /**
     * This will check if the object's size is within the limit of overall LRU cache
     *
     * @param currViewsMetaObjMem - size to of the upcoming ViewsMeta object in bytes
     * @return true if caching is possible, else false
     */
    private boolean canBeViewsMetaCached(long currViewsMetaObjMem)
    {
        // Count mode uses the same getMetaDataLRULimit as the meta cache. Memory mode compares
        // against getMaxMemForLRUViewsMeta with a strict less-than.
        String lruMech = DataModelUtil.getLRUMechanismForViewsMeta();
        if (lruMech.equals("count"))
        {
            if (dbIDNLPViewsMetaMap.size() < DataModelUtil.getMetaDataLRULimit())
            {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        else if (lruMech.equals("memory"))
        {
            if(NLPDMLRUCache.approxMemConsumedByViewsMeta+currViewsMetaObjMem < DataModelUtil.getMaxMemForLRUViewsMeta())
            {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }

    /**
     * Same strategy as removeLeastUsedMeta, with DataModelConstants.VIEWSMETA_LIMIT as the
     * count-mode batch size. Memory mode also drops each evicted key's first-access time. A total
     * failure resets only the views meta cache.
     */
    private synchronized Boolean removeLeastUsedViewsMeta(long currViewsMetaObjMemSize)
    {
        String lruMech = DataModelUtil.getLRUMechanismForViewsMeta();
        if (lruMech.equals("count"))
        {
            try
            {
                List<Long> timeStampList = new ArrayList(dbIDVSLastViewsMetaAccessMap.getValSet());
                Collections.sort(timeStampList);
                for (int i = 0; i < DataModelConstants.VIEWSMETA_LIMIT && i < dbIDNLPViewsMetaMap.size(); i++)
                {
                    String id = dbIDVSLastViewsMetaAccessMap.removeVal(timeStampList.get(i));

                    Object viewsMetaObj = dbIDNLPViewsMetaMap.get(id);
                    subViewsMetaObjMem(viewsMetaObj);
                    dbIDNLPViewsMetaMap.remove(id);
                }
                return Boolean.TRUE;
            }
            catch (Exception e)
            {
                LOGGER.log(Level.SEVERE, "Unable to remove least recently used viewsmeta db", e);
                return Boolean.FALSE;
            }
        }
        else if (lruMech.equals("memory"))
        {
            List<Long> timeStampList = new ArrayList(dbIDVSLastViewsMetaAccessMap.getValSet());
            Collections.sort(timeStampList);

            for(int i=0;i<timeStampList.size();i++)
            {
                String id = dbIDVSLastViewsMetaAccessMap.removeVal(timeStampList.get(i));
                Object viewsMetaObj = dbIDNLPViewsMetaMap.get(id);
                subViewsMetaObjMem(viewsMetaObj);
                dbIDNLPViewsMetaMap.remove(id);
                dbIDVSFirstViewsMetaAccessMap.removeKey(id);
                long newMemReq = approxMemConsumedByViewsMeta+currViewsMetaObjMemSize;
                if(newMemReq < DataModelUtil.getMaxMemForLRUViewsMeta())
                {
                    return Boolean.TRUE;
                }
            }
            String detailedLog;
        	try {
        		detailedLog = "LRU Mechanism : " + DataModelUtil.getLRUMechanismForViewsMeta() + " , Total LRU Memory : " + DataModelUtil.getMaxMemForLRUViewsMeta() + " bytes "
        				+ ", Occupied Memory : " + NLPDMLRUCache.approxMemConsumedByViewsMeta + " bytes , Current DB Memory : " + currViewsMetaObjMemSize + " bytes "
                		+ ", Threshold For single Views Meta DB : " + DataModelUtil.getThresholdMemForViewsMetaLRUCache() + " bytes "
                		+ "Overall dbs in cache:"+dbIDNLPViewsMetaMap.size();
        	} catch(Exception e) {
        		detailedLog = "Unable to fetch the detailed logs";
        	}
            LOGGER.log(Level.SEVERE, "No Space to Store, LRU removal failed! - {0}", detailedLog);
            LOGGER.log(Level.SEVERE, "Due to some incosistencies, Initiating LRU Meta clean - Fail Safe");
            emptyLRUViewsMeta();
            return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }

    /**
     * This will only clear the ViewsMeta LRU cache
     */
    private synchronized void emptyLRUViewsMeta()
    {
        dbIDNLPViewsMetaMap = new HashMap<>();
        dbIDVSLastViewsMetaAccessMap = new BidirectionalMap<>();
        approxMemConsumedByViewsMeta =0L;
        // The first-access map is replaced too, so getFirstViewsMetaAccessForDbID sees nothing for
        // entries stored before the wipe.
        dbIDVSFirstViewsMetaAccessMap = new BidirectionalMap<>();
    }

    private synchronized void subViewsMetaObjMem(Object viewsMetaObj)
    {
        // Only ViewsMetaDataHolder values are counted; null or any other type leaves the total
        // unchanged.
        if(viewsMetaObj instanceof ViewsMetaDataHolder)
        {
            ViewsMetaDataHolder viewsMetaObj1 = (ViewsMetaDataHolder) viewsMetaObj;
            subLRUConsumedViewsMetaMem(viewsMetaObj1.getApproxMem());
        }
    }

    private synchronized void subLRUConsumedViewsMetaMem(long memToBeSubtracted)
    {
        NLPDMLRUCache.approxMemConsumedByViewsMeta -= memToBeSubtracted;
    }

    /**
     * Formats the views meta memory total for reporting.
     */
    public static synchronized String getapproxMemConsumedBySViewsMeta()
    {
        return DataModelUtil.getMemInString(approxMemConsumedByViewsMeta);
    }
    
    /**
     * Snapshot of the meta cache for test tracing: used memory, budget, entry count and the key
     * being stored. Any exception is logged and an empty JSONObject is returned, so a tracing
     * failure does not stop the store.
     */
    private static JSONObject getLRUStatString(String key) {
    	try {
    		JSONObject obj = new JSONObject();
    		obj.put("memoryUsed",approxMemConsumedByMeta);
    		obj.put("totalMemory",DataModelUtil.getMaxMemForLRUMeta());
    		obj.put("dbCount",dbIDNLPMetaMap.size());
    		obj.put("dbKey",key);
    		return obj;
    	}catch(Exception ex) {
    		LOGGER.log(Level.SEVERE, "Exception occurred in getLRUStatString method",ex);
    	}
    	return new JSONObject();
    }
}
