/*
 * Resolves the NLP data model for a database through a tiered lookup: a per-thread attribute, then
 * the primary LRU cache, then the secondary cache, and finally a fresh build through
 * NLPDataModelCreator. Each built or updated model is sealed and written back to whichever caches
 * are enabled and to the thread-local slot. Cached models are discarded when NLPDMMeta reports
 * that database meta or configurations changed after their creation time, and partly loaded models
 * get their missing clusters added and are sealed again. Generated query suggestions and chart
 * archive holders use the same LRU-then-secondary order with their own staleness checks.
 * Permission helpers first apply DBDetails.isAllowed and then NLPDMPermission.
 */
package com.zoho.nlp.datamodel;

import com.zoho.nlp.analytics.chartarchive.ChartArchiveLoaderInterface;
import com.zoho.nlp.analytics.chartarchive.HistoryChartDataCreator;
import com.zoho.nlp.analytics.chartarchive.dataholder.ChartArchiveDataHolder;
import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.cache.NLPDMCache;
import com.zoho.nlp.cache.NLPDMLRUCache;
import com.zoho.nlp.cache.NLPDMLRUCacheHandler;
import com.zoho.nlp.cache.NLPDMSecondaryCache;
import com.zoho.nlp.datamodel.meta.DatabaseInterface;
import com.zoho.nlp.datamodel.meta.NLPCluster;
import com.zoho.nlp.datamodel.meta.NLPDMMeta;
import com.zoho.nlp.datamodel.meta.NLPDataBase;
import com.zoho.nlp.datamodel.meta.NLPDataModelCreator;
import com.zoho.nlp.datamodel.permission.NLPDMPermission;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchFinderModel;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querysuggestion.GeneratedQueriesHolder;
import com.zoho.nlp.querysuggestion.SuggestedQueryWrapper;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.StringStats;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.threadlocal.NLPThreadLocalUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds only static members. Calls share state through the static
 * NLPDMLRUCacheHandler.defaultLRUStorage and through per-thread NLPThreadLocal attributes, so a
 * model loaded once in a thread is reused by later calls in that thread.
 */
public class DataModelHandler {
	private static final String NLPDBKEY="NLPDBKEY";
	/**
	 * Prefix of the thread-local keys for both the data model and the chart archive. The data
	 * model key also carries the language and seal mode, while both chart archive overloads use
	 * only the database ID.
	 */
	private static final String NLPCLUSTERKEY="NLPCLUSTERKEY";	
	private static final String PERMISSIONS_DB = "P_DB";
	private static final String PERMISSIONS_CLUSTER = "P_CLUSTER";
	private static final Logger LOGGER = Logger.getLogger(DataModelHandler.class.getName());

	/**
	 * Public entry point for a database: it unpacks the ID and the cluster IDs from dbDetails, and
	 * a null or empty cluster array means the whole database is wanted.
	 */
	public static DatabaseInterface getNLPDatabase(DBDetails dbDetails)throws Exception{
		return getNLPDataBase(dbDetails.getDbId(), dbDetails.getClusterIds());		
	}	
	
	/**
	 * Returns the model for dbID and, if given, the listed clusters. It may return a thread-local
	 * copy as it stands, a cached copy that is refreshed or resealed when needed, or a newly built
	 * one. The result is also stored in the thread-local slot, so a second call in the same thread
	 * with a fully loaded model returns at the first check and writes no trace.
	 */
	private static DatabaseInterface getNLPDataBase(Object dbID, Long[] clusterIDs) throws InstantiationException, IllegalAccessException, ClassNotFoundException, Exception {
		SealMode sealMode=NLPUtil.getSealMode();
		// For dbID 42 and seal mode HEAVY_WEIGHT the key is NLPCLUSTERKEY42_<language
		// value>_HEAVY_WEIGHT, so the same database in another language or seal mode gets its own
		// per-thread slot.
		String dbClusterName=	NLPCLUSTERKEY+dbID+"_"+DataModelAPI.getLanguageForDB().getValue()+"_"+sealMode.name();
		String nlpDataModelKey=NLPThreadLocalUtil.getNLPDataModelThreadLocalKey(dbClusterName);
		Object dataBase=NLPThreadLocal.getAttribute(nlpDataModelKey);
		NLPDataBase nlpDataBase=null;
		Boolean isFetchedFromThreadLocal=Boolean.FALSE;
		// A thread-local hit is returned at once only if the whole database is loaded. A partial
		// model is kept as the starting point, which skips both cache lookups and the modification
		// check further down and goes straight to the cluster and seal update branch.
		if(dataBase != null && dataBase instanceof NLPDataBase){
			nlpDataBase=(NLPDataBase) dataBase;
			if(nlpDataBase.isEntireDBLoaded()){
				return nlpDataBase;	
			}
			isFetchedFromThreadLocal=Boolean.TRUE;
		}
		// Paired with endMethodAction near the end of the method. The early return above happens
		// before this call, so a thread-local hit records no tracer action.
		NLPTracer.startMethodAction("DataModelHander.getNLPDataBase",new StringTrace(""),Boolean.TRUE);		
		Long startTime=System.currentTimeMillis();
		NLPDMCache razSecondaryCache=new NLPDMSecondaryCache();
		NLPDMMeta nlpDMMeta=NLPUtil.getNLPDMMetaImpl();
		Boolean isDefaultLRUEnabled = DataModelUtil.isPrimaryLRUStorageEnabled();
		Boolean isDefaultRedisEnabled = DataModelUtil.isSecondaryStorageEnabled();
		// Starts as SERVICE and becomes LRU or REDIS on a cache hit. When the model came from the
		// thread-local it stays SERVICE, and it is reported through the META_FETCH_TYPE stat on
		// every path that reaches the end.
		String metaFetchMode="SERVICE";
		// While LRU storage is switched off but an instance still exists, that instance is emptied
		// completely on every call, for all databases rather than only dbID.
		if(!isDefaultLRUEnabled && NLPDMLRUCacheHandler.defaultLRUStorage!=null) {
			Long subModuleStartTime=System.currentTimeMillis();
			NLPDMLRUCacheHandler.defaultLRUStorage.dropAll();
			Long subModuleEndTime=System.currentTimeMillis();
			LOGGER.log(Level.INFO, "Drop LRU Cache time taken : {0} ms",(subModuleEndTime-subModuleStartTime));
		}
		// In the same way, a disabled secondary cache gets dropAll on every call to this method.
		if(!isDefaultRedisEnabled) {
			Long subModuleStartTime=System.currentTimeMillis();
        	razSecondaryCache.dropAll();
			Long subModuleEndTime=System.currentTimeMillis();
			LOGGER.log(Level.INFO, "Drop Secondary Cache time taken : {0} ms",(subModuleEndTime-subModuleStartTime));
		}
		// The LRU is read only when nothing came from the thread-local. The fetch time is logged
		// on a miss as well as on a hit.
		if(nlpDataBase==null && isDefaultLRUEnabled) {
			Long startLRUTime=System.currentTimeMillis();
			nlpDataBase=NLPDMLRUCacheHandler.defaultLRUStorage.getNLPDataBase(dbID);			
			if(nlpDataBase!=null) {
				metaFetchMode="LRU";
				Long endLRUTime=System.currentTimeMillis();
				NLPTracer.timeMethodAction("DataModelHander.getNLPDataBase", new StringTrace("Loaded from LRU"), startLRUTime, endLRUTime, TimeNotation.MILLI_SECOND);				
				LOGGER.log(Level.INFO, "Loaded from LRU. Time taken : {0} ms",(endLRUTime-startLRUTime));
			}
			Long endLRUTime=System.currentTimeMillis();
			LOGGER.log(Level.INFO, "LRU Fetch Time taken : {0} ms",(endLRUTime-startLRUTime));
		}
		// On a secondary cache hit the model is also copied into the LRU, so the next lookup from
		// another thread stops at the first tier.
		if(nlpDataBase==null) {			
			Long startRedisTime=System.currentTimeMillis();
			if(isDefaultRedisEnabled && razSecondaryCache!=null) {				
				nlpDataBase=razSecondaryCache.getNLPDataBase(dbID);
				if(nlpDataBase!=null) {
					metaFetchMode="REDIS";
					Long endRedisTime = System.currentTimeMillis();
					NLPTracer.timeMethodAction("DataModelHander.getNLPDataBase", new StringTrace("Loaded from Redis"), startRedisTime, endRedisTime, TimeNotation.MILLI_SECOND);				
					LOGGER.log(Level.INFO, "Loaded from Redis. Time taken : {0} ms",(endRedisTime-startRedisTime));	
					NLPTracer.updateStats("DataModelHander.getNLPDataBaseFromRedis",new LongStats(endRedisTime-startRedisTime, true));
					if(isDefaultLRUEnabled) {
						Long subModuleStartTime=System.currentTimeMillis();
						NLPDMLRUCacheHandler.defaultLRUStorage.storeNLPDataBase(nlpDataBase, dbID);
						Long subModuleEndTime=System.currentTimeMillis();
						LOGGER.log(Level.INFO, "LRU Storage after Redis Fetch time taken : {0} ms",(subModuleEndTime-subModuleStartTime));						
					}
				}	
				Long endRedisTime = System.currentTimeMillis();
				LOGGER.log(Level.INFO, "Redis fetch Time taken : {0} ms",(endRedisTime-startRedisTime));	
			}
		}
		// The block times the modification check and any cache removals below.
		Long overallDropStartTime=System.currentTimeMillis();
		// Staleness check. It is skipped for requests that carry the
		// THREADLOCAL_KEY_CONV_ACTION_SKILL attribute and for thread-local copies. Meta
		// modification is compared with getCreatedTime and configuration changes with
		// getConfigurationsCreatedTime. Because of short-circuiting, the configuration check runs
		// only when the meta is not modified. A stale model sets ISDBDATAMODIFIED in the thread,
		// is dropped from both enabled caches and is nulled so that it is rebuilt below.
		if(nlpDataBase!=null && !NLPThreadLocal.hasAttribute("THREADLOCAL_KEY_CONV_ACTION_SKILL") && !isFetchedFromThreadLocal && (nlpDMMeta.isDBMetaModified(nlpDataBase.getCreatedTime(),dbID) || nlpDMMeta.isDBConfigurationsModified(nlpDataBase.getConfigurationsCreatedTime(),dbID))){ 				
			NLPThreadLocal.setAttribute("ISDBDATAMODIFIED", true);
			if(isDefaultLRUEnabled && NLPDMLRUCacheHandler.defaultLRUStorage!=null) {
				Long subModuleStartTime=System.currentTimeMillis();
				NLPDMLRUCacheHandler.defaultLRUStorage.dropMeta(dbID);
				Long subModuleEndTime=System.currentTimeMillis();
				LOGGER.log(Level.INFO, "DB Modfiied. LRU Removal time taken : {0} ms",(subModuleEndTime-subModuleStartTime));		
			}
			if(isDefaultRedisEnabled && razSecondaryCache!=null) {
				Long subModuleStartTime=System.currentTimeMillis();
            	razSecondaryCache.dropMeta(dbID);
				Long subModuleEndTime=System.currentTimeMillis();
				LOGGER.log(Level.INFO, "DB Modfiied. Redis Removal time taken : {0} ms",(subModuleEndTime-subModuleStartTime));		
			}
			nlpDataBase=null;
		}
		Long overallDropEndTime=System.currentTimeMillis();
		LOGGER.log(Level.INFO, "Overall LRU  & Redis Removal with DB Modified check time taken : {0} ms",(overallDropEndTime-overallDropStartTime));		
		// Build path. With cluster IDs only those clusters are loaded, otherwise the whole
		// database. The model is sealed in the requested mode before it is stored, so the cached
		// copies are always sealed ones.
		if(nlpDataBase==null){
			Long startDataModelDBTime=System.currentTimeMillis();
			if(clusterIDs!=null && clusterIDs.length >0) {
				nlpDataBase=NLPDataModelCreator.getNLPDataBase(dbID, clusterIDs);
			}else {
				nlpDataBase=NLPDataModelCreator.getNLPDataBase(dbID);
			}
			
			// Attaches connector info to the new model, passing null as the second argument.
			NLPDataModelCreator.setConnectorInfo(dbID, null, nlpDataBase);
			if(nlpDataBase!=null) {
				metaFetchMode="SERVICE";
			}
			Long endDataModelDBTime = System.currentTimeMillis();			
			NLPTracer.timeMethodAction("DataModelHander.getNLPDataBase", new StringTrace("Loaded from DB"), startDataModelDBTime, endDataModelDBTime, TimeNotation.MILLI_SECOND);				
			NLPTracer.updateStats("DataModelHander.getNLPDataBaseFromService",new LongStats(endDataModelDBTime-startDataModelDBTime, true));
			LOGGER.log(Level.INFO, "Loaded from Service. Time taken : {0} ms",(endDataModelDBTime-startDataModelDBTime));	
			Long startSealTime=System.currentTimeMillis();
			nlpDataBase.sealDataBase(sealMode);
			Long endSealTime=System.currentTimeMillis();
			LOGGER.log(Level.INFO, "NLPDatabase Seal time taken : {0} ms",(endSealTime-startSealTime));			
			if(isDefaultLRUEnabled) {
				Long subModuleStartTime=System.currentTimeMillis();
				NLPDMLRUCacheHandler.defaultLRUStorage.storeNLPDataBase(nlpDataBase, dbID);
				Long subModuleEndTime=System.currentTimeMillis();
				LOGGER.log(Level.INFO, "LRU Storage time taken : {0} ms",(subModuleEndTime-subModuleStartTime));			
			}
			if(isDefaultRedisEnabled && razSecondaryCache!=null) {
				Long subModuleStartTime=System.currentTimeMillis();
            	razSecondaryCache.storeNLPDataBase(nlpDataBase, dbID);
				Long subModuleEndTime=System.currentTimeMillis();
				LOGGER.log(Level.INFO, "Redis Storage time taken : {0} ms",(subModuleEndTime-subModuleStartTime));
			}
		}else if(nlpDataBase!=null) {
			Boolean isDBUpdateNeeded=Boolean.FALSE;
			Boolean isSealingUpdateNeeded=Boolean.FALSE;
			// If the whole database is not loaded, an update is needed when any requested cluster
			// is missing. With no cluster IDs the whole database is wanted, so the partial model
			// always needs an update. For example, requested clusters {5, 8} against a model
			// holding only 5 marks an update.
			if(!nlpDataBase.isEntireDBLoaded()) {
				LOGGER.log(Level.INFO, "Entire DB is not loaded");
				Long subModuleStartTime=System.currentTimeMillis();
				if(clusterIDs!=null && clusterIDs.length>0) {
					for(Long clusterID:clusterIDs) {
						if(!nlpDataBase.hasCluster(clusterID)) {
							isDBUpdateNeeded=Boolean.TRUE;
						}
					}
				}else {
					isDBUpdateNeeded=Boolean.TRUE;
				}
				Long subModuleEndTime=System.currentTimeMillis();
				LOGGER.log(Level.INFO, "Clusters DB Modified checks time taken : {0} ms",(subModuleEndTime-subModuleStartTime));
			}			
			SealMode databaseSealStatus=nlpDataBase.getSealStatus();
			// A reseal is needed for NOT_SEALED or PARTIAL models, after any cluster update, or to
			// upgrade LIGHT_WEIGHT when HEAVY_WEIGHT is requested. A HEAVY_WEIGHT model requested
			// as LIGHT_WEIGHT is kept as it is.
			if(databaseSealStatus==SealMode.NOT_SEALED || databaseSealStatus==SealMode.PARTIAL || isDBUpdateNeeded || (databaseSealStatus==SealMode.LIGHT_WEIGHT && sealMode==SealMode.HEAVY_WEIGHT)) {
				isSealingUpdateNeeded=Boolean.TRUE;
			}
			// The old entries are dropped from the enabled caches before the update. Then the
			// model is updated, resealed and stored again, so the caches never keep the copy as it
			// was before the update.
			if(isDBUpdateNeeded || isSealingUpdateNeeded) {	
				LOGGER.log(Level.INFO, "Parital update of DB sealing started");
				if(isDefaultLRUEnabled && NLPDMLRUCacheHandler.defaultLRUStorage!=null) {
					Long subModuleStartTime=System.currentTimeMillis();
					NLPDMLRUCacheHandler.defaultLRUStorage.dropIndividualMeta(dbID, null);
					Long subModuleEndTime=System.currentTimeMillis();
					LOGGER.log(Level.INFO, "Partial DB update - LRU remove time taken : {0} ms",(subModuleEndTime-subModuleStartTime));			
				}
				if(isDefaultRedisEnabled && razSecondaryCache!=null) {
					Long subModuleStartTime=System.currentTimeMillis();
					razSecondaryCache.dropIndividualMeta(dbID, null);
					Long subModuleEndTime=System.currentTimeMillis();
					LOGGER.log(Level.INFO, "Partial DB update - Redis remove time taken : {0} ms",(subModuleEndTime-subModuleStartTime));
				}		
				if(isDBUpdateNeeded) {
					Long subModuleStartTime=System.currentTimeMillis();
					// updateNLPDatabase returns the model to use from here on, and the
					// reassignment makes the seal and the stores below act on that returned
					// object.
					nlpDataBase=NLPDataModelCreator.updateNLPDatabase(nlpDataBase, dbID,clusterIDs);
					Long subModuleEndTime=System.currentTimeMillis();
					LOGGER.log(Level.INFO, "Partial DB update - NLP Database update time taken : {0} ms",(subModuleEndTime-subModuleStartTime));
				}
				if(isSealingUpdateNeeded) {
					Long subModuleStartTime=System.currentTimeMillis();
					nlpDataBase.sealDataBase(sealMode);
					Long subModuleEndTime=System.currentTimeMillis();
					LOGGER.log(Level.INFO, "Partial DB update - sealing time taken : {0} ms",(subModuleEndTime-subModuleStartTime));
				}
				if(isDefaultLRUEnabled) {
					Long subModuleStartTime=System.currentTimeMillis();
					NLPDMLRUCacheHandler.defaultLRUStorage.storeNLPDataBase(nlpDataBase, dbID);
					Long subModuleEndTime=System.currentTimeMillis();
					LOGGER.log(Level.INFO, "Partial DB update - LRU DB store time taken : {0} ms",(subModuleEndTime-subModuleStartTime));
				}
				if(isDefaultRedisEnabled && razSecondaryCache!=null) {
					Long subModuleStartTime=System.currentTimeMillis();
					razSecondaryCache.storeNLPDataBase(nlpDataBase, dbID);
					Long subModuleEndTime=System.currentTimeMillis();
					LOGGER.log(Level.INFO, "Partial DB update - Redis DB store time taken : {0} ms",(subModuleEndTime-subModuleStartTime));
				}
			}	
		}
		// Stored even when the model is null, so later calls in this thread see whatever this call
		// resolved.
		NLPThreadLocal.setAttribute(nlpDataModelKey, nlpDataBase);
		Long endtime=System.currentTimeMillis();		
		// The summary for logging and tracing is built only for a non-null model. The table count
		// adds up every table in every cluster through getTotalTablesCount.
		if(nlpDataBase!=null) {				
			StringBuilder messageBuilder=new StringBuilder("");
			messageBuilder.append("DBID=").append(dbID.toString());
			if(clusterIDs!=null && clusterIDs.length > 0) {
				messageBuilder.append("Clusters Count=").append(clusterIDs.length).append(" ");
			}
			messageBuilder.append("Total memory (LRU Meta cache)").append(NLPDMLRUCache.getApproxMemOccupiedByMeta()).append(" ");
			messageBuilder.append("Meta Fetch Type=").append(metaFetchMode);			
			messageBuilder.append("Total clusters=").append(nlpDataBase.getAllClusters().size()).append(" ");
			messageBuilder.append("Total tables=").append(getTotalTablesCount(nlpDataBase.getAllClusters())).append(" ");
			messageBuilder.append("Total columns=").append(nlpDataBase.getAllColumnIDs().size()).append(" ");
				// Trie statistics are added, and META_TRIE_SIZE is recorded, only when the model
				// has a table-column match finder model.
				DBMetaMatchFinderModel dbMetaMatchFinderModel=nlpDataBase.getTableColumnMatchFinderModel();
			if(dbMetaMatchFinderModel!=null) {
				Long totalBytes=dbMetaMatchFinderModel.getTree().getApproxMemBytes();
				String memInString=DataModelUtil.getMemInString(totalBytes);
				messageBuilder.append("total Trie nodes=").append(dbMetaMatchFinderModel.getTree().getTotalNodes()).append(" ");
				messageBuilder.append("total Trie leaves=").append(dbMetaMatchFinderModel.getTree().getTotalLeaves()).append(" ");
				messageBuilder.append("Trie mem=").append(memInString).append(" ");					
				NLPTracer.updateStats("META_TRIE_SIZE",new LongStats(totalBytes));
			}
			messageBuilder.append("Total Mem of the Database=").append(DataModelUtil.getMemInString(nlpDataBase.getApproxMem())).append(" ");			       
			messageBuilder.append("Total Time Taken=").append(endtime-startTime);
			NLPTracer.timeMethodAction("DataModelHander.getNLPDataBase", new StringTrace(messageBuilder.toString()), startTime, endtime, TimeNotation.MICRO_SECOND);	    
			LOGGER.log(Level.INFO, messageBuilder.toString());
		}
		// These stats and the tracer end are recorded whether or not a model was found.
		NLPTracer.updateStats("META_FETCH_TYPE",new StringStats(metaFetchMode));
		NLPTracer.endMethodAction("DataModelHander.getNLPDataBase", new StringTrace(""), Boolean.TRUE, startTime, endtime, TimeNotation.MICRO_SECOND,Boolean.TRUE);							
		NLPTracer.updateStats("DataModelHander.getNLPDataBase",new LongStats(endtime-startTime, true));
		LOGGER.log(Level.INFO, "Module Time taken for fetching NLP Database: {0} ms, Meta Fetch Type: {1}",new Object[]{endtime-startTime,metaFetchMode});
		return nlpDataBase;	
	}	
	/**
	 * Joins the cluster IDs with underscores in array order, for example {3, 7, 9} gives "3_7_9".
	 * An empty array gives an empty string, and a null array fails on its length.
	 */
	private static String getClusterString(Long[] clusterIDs) {
		String clusterStr="";
		int arrLen=clusterIDs.length;
		for(int i=0;i<arrLen;i++) {
			Long clusterId=clusterIDs[i];
			clusterStr+=clusterId;
			if(i<arrLen-1) {
				clusterStr+="_";
			}
		}
		return clusterStr;
	}		
	
	/**
	 * Drops dbID from the LRU, if it is enabled, and from the secondary cache without checking its
	 * flag. It then runs the whole-database lookup, which rebuilds and caches again. If this
	 * thread already holds a fully loaded model under the same key, that copy is returned instead
	 * and the caches stay empty.
	 */
	public static void refreshNLPDatabase(Object dbID)throws ClassNotFoundException, InstantiationException, IllegalAccessException, Exception{
		Boolean isDefaultLRUEnabled = DataModelUtil.isPrimaryLRUStorageEnabled();
		if(isDefaultLRUEnabled && NLPDMLRUCacheHandler.defaultLRUStorage!=null) {
			NLPDMLRUCacheHandler.defaultLRUStorage.dropMeta(dbID);
		}
		NLPDMCache razSecondaryCache=new NLPDMSecondaryCache();
		razSecondaryCache.dropMeta(dbID);
		getNLPDataBase(dbID,null);
    }
	
	/**
	 * Like refreshNLPDatabase, but the rebuild loads only the given clusters. The caches still
	 * drop all meta for dbID, not only those clusters.
	 */
	public static void refreshNLPCluster(Object dbID,Long[] clusterIDs)throws ClassNotFoundException, InstantiationException, IllegalAccessException, Exception{
		Boolean isDefaultLRUEnabled = DataModelUtil.isPrimaryLRUStorageEnabled();
		if(isDefaultLRUEnabled && NLPDMLRUCacheHandler.defaultLRUStorage!=null) {
			NLPDMLRUCacheHandler.defaultLRUStorage.dropMeta(dbID);
		}
		NLPDMCache razSecondaryCache=new NLPDMSecondaryCache();
		razSecondaryCache.dropMeta(dbID);
		getNLPDataBase(dbID,clusterIDs);
    }	
	
	/**
	 * Entries are keyed by dbID and by whether the current user can access the whole database, so
	 * full and restricted access never share suggestions. A secondary hit is copied into the LRU.
	 * A result is discarded if meta or configurations changed after its creation time, and null
	 * means a miss or stale data.
	 */
	public static GeneratedQueriesHolder getGeneratedQueries(Object dbID) throws InstantiationException, IllegalAccessException, ClassNotFoundException, Exception{
		
		Boolean isDefaultLRUEnabled = DataModelUtil.isPrimaryLRUStorageEnabled();
		NLPDMCache razSecondaryCache=new NLPDMSecondaryCache();
		NLPDMMeta nlpDMMeta=NLPUtil.getNLPDMMetaImpl();
		SuggestedQueryWrapper sqw=null;
		Boolean isAllViewAccessible=isAllViewAccessible(dbID);
		if(isDefaultLRUEnabled) {
			sqw=NLPDMLRUCacheHandler.defaultLRUStorage.getGeneratedQueries(dbID,isAllViewAccessible);
		}		
		if(sqw==null) {
			if(razSecondaryCache!=null) {
				sqw=razSecondaryCache.getGeneratedQueries(dbID,isAllViewAccessible);
			}
			if(sqw!=null) {
				if(isDefaultLRUEnabled) {
					NLPDMLRUCacheHandler.defaultLRUStorage.storeGeneratedQueries(dbID, sqw,isAllViewAccessible);
				}				
			}
		}
		if(sqw!=null){
			// Both checks use the wrapper's single creation time.
			if(nlpDMMeta.isDBMetaModified(sqw.getCreatedTime(),dbID) || nlpDMMeta.isDBConfigurationsModified(sqw.getCreatedTime(),dbID)) { 
				return null;
			}else{
				return sqw.getGeneratedQueryInfo();
			}
		}
		return null;
	}	
	
	/**
	 * Cluster-scoped version of the lookup above. The secondary cache is always read here,
	 * whatever the secondary storage setting.
	 */
	public static GeneratedQueriesHolder getGeneratedQueries(Object dbID,Long[] clusterIDs) throws ClassNotFoundException, InstantiationException, IllegalAccessException, Exception{
		
		Boolean isDefaultLRUEnabled = DataModelUtil.isPrimaryLRUStorageEnabled();
		NLPDMCache razSecondaryCache=new NLPDMSecondaryCache();
		NLPDMMeta nlpDMMeta=NLPUtil.getNLPDMMetaImpl();
		SuggestedQueryWrapper sqw=null;
		Boolean isAllViewAccessible=isAllViewAccessible(dbID);
		if(isDefaultLRUEnabled) {
			sqw=NLPDMLRUCacheHandler.defaultLRUStorage.getGeneratedQueries(dbID,clusterIDs,isAllViewAccessible);
		}
		if(sqw==null) {
			sqw=razSecondaryCache.getGeneratedQueries(dbID,clusterIDs,isAllViewAccessible);
			if(sqw!=null) {
				if(isDefaultLRUEnabled) {
					NLPDMLRUCacheHandler.defaultLRUStorage.storeGeneratedQueries(dbID, clusterIDs, sqw,isAllViewAccessible);
				}				
			}
		}	
		if(sqw!=null){
			if(nlpDMMeta.isDBMetaModified(sqw.getCreatedTime(),dbID) || nlpDMMeta.isDBConfigurationsModified(sqw.getCreatedTime(),dbID)) { 
				return null;
			}else{
				return sqw.getGeneratedQueryInfo();
			}
		}
		return null;
	}
	
	/**
	 * Writes to the LRU, if it is enabled, and always to the secondary cache. The secondary result
	 * overwrites the LRU result, so only the secondary store decides the return value.
	 */
	public static Boolean storeGeneratedQueries(Object dbID,GeneratedQueriesHolder generatedQueryInfo)throws ClassNotFoundException, InstantiationException, IllegalAccessException, Exception{
		
		Boolean isDefaultLRUEnabled = DataModelUtil.isPrimaryLRUStorageEnabled();
		NLPDMCache razSecondaryCache=new NLPDMSecondaryCache();
		Boolean result=true;
		SuggestedQueryWrapper sqw=new SuggestedQueryWrapper(generatedQueryInfo);
		Boolean isAllViewAccessible=isAllViewAccessible(dbID);
		if(isDefaultLRUEnabled) {
			result=NLPDMLRUCacheHandler.defaultLRUStorage.storeGeneratedQueries(dbID, sqw,isAllViewAccessible);
		}	
		result=razSecondaryCache.storeGeneratedQueries(dbID, sqw,isAllViewAccessible);		
		return result;		
	}
	
	/**
	 * Cluster-scoped store with the same rule: the returned value is the secondary cache's result
	 * alone.
	 */
	public static Boolean storeGeneratedQueries(Object dbID,Long[] clusterIDs,GeneratedQueriesHolder generatedQueryInfo) throws ClassNotFoundException, InstantiationException, IllegalAccessException, Exception{
		
		Boolean isDefaultLRUEnabled = DataModelUtil.isPrimaryLRUStorageEnabled();
		NLPDMCache razSecondaryCache=new NLPDMSecondaryCache();
		Boolean result=true;
		SuggestedQueryWrapper sqw=new SuggestedQueryWrapper(generatedQueryInfo);
		Boolean isAllViewAccessible=isAllViewAccessible(dbID);
		if(isDefaultLRUEnabled) {
			result=NLPDMLRUCacheHandler.defaultLRUStorage.storeGeneratedQueries(dbID, clusterIDs, sqw,isAllViewAccessible);
		}
		result=razSecondaryCache.storeGeneratedQueries(dbID, clusterIDs, sqw,isAllViewAccessible);		
		return result;
	}
	
	/**
	 * Returns the first entry of the allowed columns for the column, or null when DBDetails does
	 * not allow it or NLPDMPermission returns null or an empty array.
	 */
	public static NLPColumnWithProp getPermittedOperationsForColumn(IDHolder idh,DBDetails dBDetails) {		
		if(!dBDetails.isAllowed(idh)) {
			return null;
		}
		NLPColumnWithProp[] nlpColumnsWithProp=NLPUtil.getNLPDMPermission().getAllowedColumns(dBDetails.getDbId(),idh);
		if(nlpColumnsWithProp!=null && nlpColumnsWithProp.length > 0) {
			return nlpColumnsWithProp[0];
		}
		return null;
	}
	
	/**
	 * DBDetails.isAllowed is checked first, and only allowed tables reach the NLPDMPermission
	 * check.
	 */
	public static Boolean isTablePermittedWithAllOperations(IDHolder tableID,DBDetails dBDetails) {		
		if(!dBDetails.isAllowed(tableID)) {
			return false;
		}		
		return NLPUtil.getNLPDMPermission().isTablePermittedWithAllOperations(dBDetails.getDbId(), tableID);		
	}
	
	/**
	 * A column must pass both DBDetails.isAllowed and the all-operations check.
	 */
	public static Boolean isPermitted(IDHolder idh,DBDetails dBDetails) throws Exception {		
		if(!dBDetails.isAllowed(idh)) {
			return false;
		}
		NLPDMPermission nlpDBPermission=NLPUtil.getNLPDMPermission();
		return nlpDBPermission.isColumnPermittedWithAllOperations(dBDetails.getDbId(),idh);		
	}
	
	/**
	 * Every ID must pass both checks, and a null permission result counts as a denial. An empty
	 * set gives true.
	 */
	public static Boolean isPermitted(Set<IDHolder> idhs,DBDetails dBDetails) throws Exception {	
		NLPDMPermission nlpDBPermission=NLPUtil.getNLPDMPermission();
		for(IDHolder idh:idhs) {
			if(!dBDetails.isAllowed(idh)) {
				return false;
			}
			Boolean isPermitted=nlpDBPermission.isColumnPermittedWithAllOperations(dBDetails.getDbId(),idh);
			if(isPermitted==null || !isPermitted){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Chooses which suggestion cache entries apply: those for complete database access or those
	 * for restricted access.
	 */
	private static Boolean isAllViewAccessible(Object dbID) throws Exception {
		NLPDMPermission nlpDBPermission=NLPUtil.getNLPDMPermission();
		return nlpDBPermission.isCompleteDBAccessible(dbID);
	}
	
	/**
	 * Adds up getAllTables(Boolean.FALSE).size() over every cluster, for example clusters with 4
	 * and 6 tables give 10. An empty map gives 0.
	 */
	private static int getTotalTablesCount(Map<Long, NLPCluster> nlpClusters) {
		int totalTablesCount=0;
		Iterator iterator=nlpClusters.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<Long, NLPCluster> entry=(Map.Entry<Long, NLPCluster>) iterator.next();
			NLPCluster nlpCluster=entry.getValue();
			totalTablesCount+=nlpCluster.getAllTables(Boolean.FALSE).size();
		}
		return totalTablesCount;
	}
	
	/**
	 * Returns a new mutable set in the array's order, so callers can change it without touching
	 * DataModelUtil.NUMBER_COLUMNTYPES.
	 */
	public static Set<ColumnType> getNumberMeasureColumnTypes() {
		Set<ColumnType> measureColumnTypes=new LinkedHashSet<ColumnType>();
		measureColumnTypes.addAll(Arrays.asList(DataModelUtil.NUMBER_COLUMNTYPES));
		return measureColumnTypes;
	}
	

	//Get the Chart Archive Data Holder //
	public static ChartArchiveDataHolder getChartArchiveDataHolder(DBDetails dbDetails) {
		// Databases that are not cluster-based use the whole-database holder. Cluster-based ones
		// use it too when the thread marks NLP_THREADLOCAL_DBACCESSED as true, and use the
		// cluster-scoped holder otherwise.
		Object nlpDBAccessed = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_DBACCESSED");
		if(!dbDetails.isClusterBased()) {
			return getChartArchiveDataHolder(dbDetails.getDbId());
		} else if(nlpDBAccessed != null && nlpDBAccessed instanceof Boolean && (Boolean)nlpDBAccessed){
			return getChartArchiveDataHolder(dbDetails.getDbId());
		} else {
			return getChartArchiveDataHolder(dbDetails.getDbId(), dbDetails.getClusterIds());
		}
	}

	

	
	//Store Chart Archive	
	public static Boolean storeChartArchiveDataHolder(ChartArchiveDataHolder chartArchiveDataHolder, Object dbID)  {
		
			// The results are joined with AND. If the LRU store returns false, the secondary store
			// is skipped by short-circuiting, and the secondary store does not check the secondary
			// storage flag.
			Boolean isDefaultLRUEnabled = DataModelUtil.isPrimaryLRUStorageEnabled();
			NLPDMCache razSecondaryCache=new NLPDMSecondaryCache();
			Boolean result=true;
			if(isDefaultLRUEnabled) {
			result=NLPDMLRUCacheHandler.defaultLRUStorage.storeChartArchiveDataHolder(chartArchiveDataHolder, dbID);
			}
			result=result && razSecondaryCache.storeChartArchiveDataHolder(chartArchiveDataHolder, dbID);
			return result;
		
	}

	
	/**
	 * Cluster-scoped store with the same AND and short-circuit order.
	 */
	public static Boolean storeChartArchiveDataHolder(ChartArchiveDataHolder chartArchiveDataHolder, Object dbID,Long[] clusterIDs)  {
		Boolean isDefaultLRUEnabled = DataModelUtil.isPrimaryLRUStorageEnabled();
		NLPDMCache razSecondaryCache=new NLPDMSecondaryCache();
		Boolean result=true;
		if(isDefaultLRUEnabled) {
			result=NLPDMLRUCacheHandler.defaultLRUStorage.storeChartArchiveDataHolder(chartArchiveDataHolder, dbID,clusterIDs);
		}
		result=result && razSecondaryCache.storeChartArchiveDataHolder(chartArchiveDataHolder, dbID,clusterIDs);
		return result;
		
	}
		
	

	/**
	 * Uses the tiers in order: thread-local, LRU, secondary cache, then a fresh load. Any non-null
	 * thread-local value under the key is cast to a holder and returned without a staleness check.
	 */
	private static ChartArchiveDataHolder getChartArchiveDataHolder(Object dbID) {

		String dbClusterName = NLPCLUSTERKEY + dbID;
		String nlpDataModelKey = NLPThreadLocalUtil.getChartArchiveThreadLocalKey(dbClusterName);
		Object dataBase = NLPThreadLocal.getAttribute(nlpDataModelKey);
		if (dataBase != null) {
			return (ChartArchiveDataHolder) dataBase;
		} else {
			Boolean isDefaultLRUEnabled = DataModelUtil.isPrimaryLRUStorageEnabled();
			Boolean isDefaultRedisEnabled = DataModelUtil.isSecondaryStorageEnabled();
			NLPDMCache razSecondaryCache = new NLPDMSecondaryCache();
			ChartArchiveLoaderInterface nlpArchiveLoaderInterface = NLPUtil.getChartArchiveLoaderImpl();
			ChartArchiveDataHolder chartArchiveDataHolder = null;
			NLPTracer.startMethodAction("DataModelHander.getChartArchiveDataHolder",
					new StringTrace(""), Boolean.TRUE);
			Long startTime = System.currentTimeMillis();
			// The LRU is read only when LRU storage is enabled, and the trace records only hits.
			if (isDefaultLRUEnabled) {
				Long startLRUTime = System.currentTimeMillis();
				chartArchiveDataHolder = NLPDMLRUCacheHandler.defaultLRUStorage.getChartArchiveDataHolder(dbID);
				Long endLRUTime = System.currentTimeMillis();
				if (chartArchiveDataHolder != null) {
					NLPTracer.timeMethodAction("DataModelHander.getChartArchiveDataHolder",
							new StringTrace("Loaded from LRU"), startLRUTime, endLRUTime, TimeNotation.MILLI_SECOND);
				}
			}
			// A secondary hit is copied into the LRU before the staleness check below, so a stale
			// copy can reach the LRU until the rebuild overwrites it.
			if (chartArchiveDataHolder == null && isDefaultRedisEnabled && razSecondaryCache != null) {
				Long startRedisTime = System.currentTimeMillis();
				chartArchiveDataHolder = razSecondaryCache.getChartArchiveDataHolder(dbID);
				Long endRedisTime = System.currentTimeMillis();
				if (chartArchiveDataHolder != null) {
					NLPTracer.timeMethodAction("DataModelHander.getChartArchiveDataHolder",
							new StringTrace("Loaded from Redis"), startRedisTime, endRedisTime,
							TimeNotation.MILLI_SECOND);
				}
				if (chartArchiveDataHolder != null && isDefaultLRUEnabled) {
					NLPDMLRUCacheHandler.defaultLRUStorage.storeChartArchiveDataHolder(chartArchiveDataHolder, dbID);
				}
			}

			// A cached holder is discarded when no loader implementation is available or when the
			// loader reports a view added after the holder was created. Without a loader, every
			// call rebuilds.
			if (chartArchiveDataHolder != null) {
				if (nlpArchiveLoaderInterface == null
						|| nlpArchiveLoaderInterface.isNewViewAdded(dbID, chartArchiveDataHolder.getCreatedTime())) {
					chartArchiveDataHolder = null;
				}
			}

			// Rebuild path. Memory is measured before and after seal so the trace shows what
			// sealing saved, and sealing comes before storing so both caches keep the sealed
			// holder.
			if (chartArchiveDataHolder == null) {

				Long startDataModelDBTime = System.currentTimeMillis();
				chartArchiveDataHolder = HistoryChartDataCreator.loadChartData(dbID);
				Long endFetchTime = System.currentTimeMillis();
				StringBuilder messageBuilder = new StringBuilder("");
				messageBuilder.append("Total Mem of the Chart archive before sealing=")
						.append(DataModelUtil.getMemInString(chartArchiveDataHolder.getApproxMem()))
						.append(" ");
				
				chartArchiveDataHolder.seal();
				Long endDataModelDBTime = System.currentTimeMillis();
				if (chartArchiveDataHolder != null) {
					messageBuilder.append("Total Mem of the Chart archive=")
							.append(DataModelUtil.getMemInString(chartArchiveDataHolder.getApproxMem()))
							.append(" ");
					NLPTracer.timeMethodAction("DataModelHander.getChartArchiveDataHolder",
							new StringTrace("DB Fetch Time"), startDataModelDBTime, endFetchTime,TimeNotation.MILLI_SECOND);
					NLPTracer.timeMethodAction("DataModelHander.getChartArchiveDataHolder",
							new StringTrace("Seal Time"), endFetchTime, endDataModelDBTime, TimeNotation.MILLI_SECOND);
					NLPTracer.timeMethodAction("DataModelHander.getChartArchiveDataHolder",
							new StringTrace("Loaded from DB\n" + messageBuilder.toString() + "\n"
									+ chartArchiveDataHolder.toString()),
							startDataModelDBTime, endDataModelDBTime, TimeNotation.MILLI_SECOND);
				}
				if (isDefaultLRUEnabled) {
					NLPDMLRUCacheHandler.defaultLRUStorage.storeChartArchiveDataHolder(chartArchiveDataHolder, dbID);
				}
				if (isDefaultRedisEnabled && razSecondaryCache != null) {
					razSecondaryCache.storeChartArchiveDataHolder(chartArchiveDataHolder, dbID);
				}
			}
			Long endtime = System.currentTimeMillis();
			// Stored under a key built from dbID alone, which the cluster-scoped overload also
			// reads.
			NLPThreadLocal.setAttribute(nlpDataModelKey, chartArchiveDataHolder);
			NLPTracer.endMethodAction("DataModelHander.getChartArchiveDataHolder", new StringTrace(""),
					Boolean.TRUE, startTime, endtime, TimeNotation.MICRO_SECOND, Boolean.TRUE);
			return chartArchiveDataHolder;
		}
	}

	/**
	 * Cluster-scoped version of the lookup above. Its thread-local key leaves out the cluster IDs,
	 * so within one thread it shares its slot with the whole-database holder.
	 */
	private static ChartArchiveDataHolder getChartArchiveDataHolder(Object dbID, Long[] clusterIDs) {
		String dbClusterName = NLPCLUSTERKEY + dbID;
		String nlpDataModelKey = NLPThreadLocalUtil.getChartArchiveThreadLocalKey(dbClusterName);
		Object dataBase = NLPThreadLocal.getAttribute(nlpDataModelKey);
		if (dataBase != null) {
			return (ChartArchiveDataHolder) dataBase;
		} else {
			Boolean isDefaultLRUEnabled = DataModelUtil.isPrimaryLRUStorageEnabled();
			Boolean isDefaultRedisEnabled = DataModelUtil.isSecondaryStorageEnabled();
			NLPDMCache razSecondaryCache = new NLPDMSecondaryCache();
			ChartArchiveLoaderInterface nlpArchiveLoaderInterface = NLPUtil.getChartArchiveLoaderImpl();
			ChartArchiveDataHolder chartArchiveDataHolder = null;
			NLPTracer.startMethodAction("DataModelHander.getChartArchiveDataHolder",
					new StringTrace(""), Boolean.TRUE);
			Long startTime = System.currentTimeMillis();
			if (isDefaultLRUEnabled) {
				Long startLRUTime = System.currentTimeMillis();
				chartArchiveDataHolder = NLPDMLRUCacheHandler.defaultLRUStorage.getChartArchiveDataHolder(dbID,
						clusterIDs);
				Long endLRUTime = System.currentTimeMillis();
				if (chartArchiveDataHolder != null) {
					NLPTracer.timeMethodAction("DataModelHander.getChartArchiveDataHolder",
							new StringTrace("Loaded from LRU"), startLRUTime, endLRUTime, TimeNotation.MILLI_SECOND);
				}
			}
			// Here the secondary cache is read by database ID and cluster IDs, only when it is
			// enabled. A hit is then stored in the LRU under the cluster key.
			if (chartArchiveDataHolder == null && isDefaultRedisEnabled && razSecondaryCache != null) {
				Long startRedisTime = System.currentTimeMillis();
				chartArchiveDataHolder = razSecondaryCache.getChartArchiveDataHolder(dbID, clusterIDs);
				Long endRedisTime = System.currentTimeMillis();
				if (chartArchiveDataHolder != null) {
					NLPTracer.timeMethodAction("DataModelHander.getChartArchiveDataHolder",
							new StringTrace("Loaded from Redis"), startRedisTime, endRedisTime,
							TimeNotation.MILLI_SECOND);
				}
				if (chartArchiveDataHolder != null && isDefaultLRUEnabled) {
					NLPDMLRUCacheHandler.defaultLRUStorage.storeChartArchiveDataHolder(chartArchiveDataHolder, dbID,
							clusterIDs);
				}
			}

			// Uses the same staleness rule as the whole-database holder: no loader, or a view
			// added since creation, forces a reload.
			if (chartArchiveDataHolder != null) {
				if (nlpArchiveLoaderInterface == null
						|| nlpArchiveLoaderInterface.isNewViewAdded(dbID, chartArchiveDataHolder.getCreatedTime())) {
					chartArchiveDataHolder = null;
				}
			}

			// Loads only the given clusters and seals the holder before it is stored in the
			// enabled caches, without the memory report of the whole-database path.
			if (chartArchiveDataHolder == null) {

				Long startDataModelDBTime = System.currentTimeMillis();
				chartArchiveDataHolder = HistoryChartDataCreator.loadChartData(dbID,clusterIDs);
				chartArchiveDataHolder.seal();
				Long endDataModelDBTime = System.currentTimeMillis();
				if (chartArchiveDataHolder != null) {
					NLPTracer.timeMethodAction("DataModelHander.getChartArchiveDataHolder",
									new StringTrace("Loaded from DB"), startDataModelDBTime, endDataModelDBTime,
									TimeNotation.MILLI_SECOND);
				}
				if (isDefaultLRUEnabled) {
					NLPDMLRUCacheHandler.defaultLRUStorage.storeChartArchiveDataHolder(chartArchiveDataHolder, dbID,
							clusterIDs);
				}
				if (isDefaultRedisEnabled && razSecondaryCache != null) {
					razSecondaryCache.storeChartArchiveDataHolder(chartArchiveDataHolder, dbID, clusterIDs);
				}
			}

			Long endtime = System.currentTimeMillis();
			// Fills the thread-local slot shared with the whole-database overload, so whichever
			// overload runs first in a thread decides what the other one returns.
			NLPThreadLocal.setAttribute(nlpDataModelKey, chartArchiveDataHolder);
			NLPTracer.endMethodAction("DataModelHander.getChartArchiveDataHolder", new StringTrace(""),
					Boolean.TRUE, startTime, endtime, TimeNotation.MICRO_SECOND, Boolean.TRUE);
			return chartArchiveDataHolder;
		}
	}
	
}
