/*
 * Resolves the column data holder for a database through a chain of stores: the per-thread
 * attribute, then the primary LRU cache, then the secondary cache, and finally a fresh build
 * through NLPColumnDataCreator. A holder from either cache is discarded when the data service
 * reports that SRL data, synonyms or configuration changed after the holder was created. A holder
 * that lacks requested clusters or enough sealing is updated and resealed instead. Built and
 * updated holders are written back to whichever caches are enabled, and the result goes into the
 * thread-local slot. The two refresh methods clear the stores for a database and then run the same
 * lookup to rebuild it.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.cache.NLPDMCache;
import com.zoho.nlp.cache.NLPDMLRUCache;
import com.zoho.nlp.cache.NLPDMLRUCacheHandler;
import com.zoho.nlp.cache.NLPDMSecondaryCache;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.SealMode;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchFinderModel;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.StringStats;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides Data Model Operations to get and update the storage with values
 *
 */
public class ColumnDataHandler 
{
	/**
	 * Prefix of the thread-local key. The full key appends the database id and the seal mode name,
	 * so one thread keeps a separate holder for each database and seal mode.
	 */
	private static final String NLPENUMDATAKEY 		= "NLPENUMDATAKEY";
	private static final Logger LOGGER 				= Logger.getLogger(ColumnDataHandler.class.getName());
	
	/**
	 * Gets the ColumnDataHolder of the database from the DataModel storage for a specified DBDetails 
	 * @param dbDetails
	 * @return ColumnDataHolder
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public static ColumnDataHolder getColumnDataHolder(DBDetails dbDetails) throws ClassNotFoundException,InstantiationException,IllegalAccessException
	{
		// Null or empty cluster ids in the DBDetails mean the whole database must be present in
		// the returned holder; otherwise each listed cluster must be present.
		return getColumnData(dbDetails.getDbId(), dbDetails.getClusterIds());
	}
	
	/**
	 * Returns null when no store has a holder and no NLPDMData implementation is available,
	 * because nothing can then be built.
	 */
	private static ColumnDataHolder getColumnData(Object dbID, Long[] clusterIDs) throws ClassNotFoundException,InstantiationException,IllegalAccessException
	{
		SealMode sealMode             				= NLPUtil.getSealMode();
		// For example, dbID 42 in HEAVY_WEIGHT mode gives the key NLPENUMDATAKEY42_HEAVY_WEIGHT,
		// so a lookup of the same database in LIGHT_WEIGHT mode uses a different slot.
		String enumDataThreadLocalkey 				= NLPENUMDATAKEY + dbID + "_" + sealMode.name();
		Object cachedColDataHolder    				= NLPThreadLocal.getAttribute(enumDataThreadLocalkey);
		ColumnDataHolder columnDataHolder  			= null;
		Boolean isFetchedFromThreadLocal			= Boolean.FALSE;

		// A fully loaded holder from this thread is returned at once, skipping the caches, the
		// modification check and all tracing. A partial one is kept and flagged instead: the cache
		// lookups below are skipped because the holder is non-null, and the flag bypasses the
		// modification check, leaving only the cluster and sealing checks.
		if((cachedColDataHolder != null) && (cachedColDataHolder instanceof ColumnDataHolder)){
			columnDataHolder = (ColumnDataHolder)cachedColDataHolder;
			if(columnDataHolder.isEntireDBLoaded()) {
				return columnDataHolder;
			}
			else {
				isFetchedFromThreadLocal	= Boolean.TRUE;
			}
		}
		 
		// A new secondary cache accessor is made on each call. Each cache is consulted only when
		// its storage flag is enabled.
		NLPDMCache razSecondaryCache	    		= new NLPDMSecondaryCache();
		NLPDMData nlpDMData				    		= NLPUtil.getNLPDMDataImpl();
		Boolean isDefaultLRUEnabled		    		= DataModelUtil.isPrimaryLRUStorageEnabled();
		Boolean isRedisStorageEnabled	    		= DataModelUtil.isSecondaryStorageEnabled();
		long startTime = System.currentTimeMillis();
		NLPTracer.startMethodAction("Column.getColumnDataHolder", new StringTrace(""), true);
		// Label reported in the stats. Only cache hits overwrite it, so a holder reused from the
		// thread-local slot is still reported as SERVICE.
		String dataFetchMode = "SERVICE";

		if(columnDataHolder == null && isDefaultLRUEnabled) {
			Long startLRUTime = System.currentTimeMillis();
			columnDataHolder = NLPDMLRUCacheHandler.defaultLRUStorage.getColumnDataHolder(dbID);
			if(columnDataHolder != null) {
				dataFetchMode = "LRU";
				Long endLRUTime = System.currentTimeMillis();
				LOGGER.log(Level.INFO, "Loaded from LRU. Time taken : {0} ms", (endLRUTime - startLRUTime) );
			}
			Long endLRUTime = System.currentTimeMillis();
			LOGGER.log(Level.INFO, "LRU Fetch Time taken : {0} ms", (endLRUTime - startLRUTime));
		}
		if(columnDataHolder == null) {
			Long startRedisTime = System.currentTimeMillis();
			if(isRedisStorageEnabled && razSecondaryCache != null) {
				columnDataHolder = razSecondaryCache.getColumnDataHolder(dbID);
				if(columnDataHolder != null) {
					dataFetchMode = "REDIS";
					Long endRedisTime = System.currentTimeMillis();
					LOGGER.log(Level.INFO, "Loaded from Redis. Time taken : {0} ms", (endRedisTime - startRedisTime));
				}
			}
			// Reached only after an LRU miss or with LRU disabled, so a holder found here came
			// from the secondary cache and is copied into the LRU cache for later lookups.
			if(columnDataHolder != null && isDefaultLRUEnabled) {
				Long subModuleStartTime = System.currentTimeMillis();
				setColumnDataHolder(NLPDMLRUCacheHandler.defaultLRUStorage, columnDataHolder, dbID);
				Long subModuleEndTime = System.currentTimeMillis();
				LOGGER.log(Level.INFO, "LRU Storage after Redis Fetch time taken : {0} ms", (subModuleEndTime - subModuleStartTime));
			}
			Long endRedisTime = System.currentTimeMillis();
			LOGGER.log(Level.INFO, "Redis fetch Time taken : {0} ms", (endRedisTime - startRedisTime));
		}
		// Below, a holder from either cache is dropped from both caches and nulled when SRL data
		// or configuration changed after its created time, or synonyms changed after its synonyms
		// created time. Nulling it sends control into the build branch.
		Long overallDropStartTime = System.currentTimeMillis();
		//Checks whether SRL data modified
		if(columnDataHolder != null && !isFetchedFromThreadLocal && nlpDMData != null && (nlpDMData.isSRLDataModified(columnDataHolder.getCreatedTime(), dbID) || nlpDMData.isdataSynonymModified(columnDataHolder.getSynonymsCreatedTime(), dbID) || nlpDMData.isDBConfigurationsModified(columnDataHolder.getCreatedTime(), dbID)))
		{
			if(isDefaultLRUEnabled) {
				Long subModuleStartTime = System.currentTimeMillis();
				dropColumnDataHolder(NLPDMLRUCacheHandler.defaultLRUStorage, dbID);
				Long subModuleEndTime = System.currentTimeMillis();
				LOGGER.log(Level.INFO, "SRL Modfiied. LRU Removal time taken : {0} ms", (subModuleEndTime - subModuleStartTime));
			}
			if(isRedisStorageEnabled && razSecondaryCache != null) {
				Long subModuleStartTime = System.currentTimeMillis();
				dropColumnDataHolder(razSecondaryCache, dbID);
				Long subModuleEndTime = System.currentTimeMillis();
				LOGGER.log(Level.INFO, "SRL Modfiied. Redis Removal time taken : {0} ms", (subModuleEndTime - subModuleStartTime));
			}
			columnDataHolder = null;
		}
		Long overallDropEndTime = System.currentTimeMillis();
		LOGGER.log(Level.INFO, "Overall LRU  & Redis Removal with SRL Data Modified check time taken : {0} ms", (overallDropEndTime - overallDropStartTime));
		// Build branch, entered after every miss or stale drop. Without an NLPDMData
		// implementation the holder stays null, the else branch is skipped, and null is stored and
		// returned.
		if(columnDataHolder == null && nlpDMData != null)
		{
			Long startDataModelDBTime = System.currentTimeMillis();
			// Non-empty cluster ids build only those clusters, while null or empty ids build the
			// whole database.
			if(clusterIDs != null && clusterIDs.length > 0){
			    columnDataHolder = NLPColumnDataCreator.getColumnData(dbID, clusterIDs);
			}
			else {
				columnDataHolder = NLPColumnDataCreator.getColumnData(dbID);
			}
			Long endDataModelDBTime = System.currentTimeMillis();
			LOGGER.log(Level.INFO, "Loaded from Service. Time taken : {0} ms", (endDataModelDBTime - startDataModelDBTime));
			Long startSealTime = System.currentTimeMillis();
			// The fresh holder is sealed with the current seal mode before it is cached, so cached
			// copies carry that seal status.
			columnDataHolder.sealColumnData(dbID, sealMode);
			Long endSealTime = System.currentTimeMillis();
			LOGGER.log(Level.INFO, "SRL Data Seal time taken : {0} ms", (endSealTime - startSealTime));
			if(columnDataHolder != null) {
				dataFetchMode = "SERVICE";
				if(isDefaultLRUEnabled) {
					Long subModuleStartTime = System.currentTimeMillis();
					setColumnDataHolder(NLPDMLRUCacheHandler.defaultLRUStorage, columnDataHolder, dbID);
					Long subModuleEndTime = System.currentTimeMillis();
					LOGGER.log(Level.INFO, "LRU Storage time taken : {0} ms", (subModuleEndTime - subModuleStartTime));
				}
				if(isRedisStorageEnabled && razSecondaryCache != null) {
					Long subModuleStartTime = System.currentTimeMillis();
					setColumnDataHolder(razSecondaryCache, columnDataHolder, dbID);
					Long subModuleEndTime = System.currentTimeMillis();
					LOGGER.log(Level.INFO, "Redis Storage time taken : {0} ms", (subModuleEndTime - subModuleStartTime));
				}
			}
		}
		else if(columnDataHolder != null)
		{
			//DB sealing modifications check
			Boolean isColumnDataUpdateNeeded = Boolean.FALSE;
			Boolean isSealingUpdateNeeded	 = Boolean.FALSE;
			// A partially loaded holder needs more data when any requested cluster is missing, or
			// when no clusters were requested, since that asks for the whole database. For
			// example, a request for clusters 1 and 2 against a holder with only cluster 1 sets
			// the flag.
			if(!columnDataHolder.isEntireDBLoaded()) {
				LOGGER.log(Level.INFO, "Entire DB is not loaded");
				Long subModuleStartTime = System.currentTimeMillis();
				if(clusterIDs != null && clusterIDs.length > 0)
				{
					for(Long clusterID : clusterIDs) {
						if(!columnDataHolder.hasCluster(clusterID)) {
							isColumnDataUpdateNeeded	= Boolean.TRUE;
						}
					}
				}
				else {
					isColumnDataUpdateNeeded	= Boolean.TRUE;
				}
				Long subModuleEndTime = System.currentTimeMillis();
				LOGGER.log(Level.INFO, "Clusters DB Modified checks time taken : {0} ms", (subModuleEndTime - subModuleStartTime));
			}
			SealMode databaseSealStatus	= columnDataHolder.getSealStatus();
			// Resealing is needed for NOT_SEALED or PARTIAL status, after new column data is
			// merged, or when a LIGHT_WEIGHT holder is requested in HEAVY_WEIGHT mode. A
			// HEAVY_WEIGHT holder requested in LIGHT_WEIGHT mode does not trigger it through this
			// test.
			if(databaseSealStatus == SealMode.NOT_SEALED || databaseSealStatus == SealMode.PARTIAL || isColumnDataUpdateNeeded || 
					(databaseSealStatus == SealMode.LIGHT_WEIGHT && sealMode == SealMode.HEAVY_WEIGHT)) {
				isSealingUpdateNeeded	= Boolean.TRUE;
			}
			//If Modified
			if(isColumnDataUpdateNeeded || isSealingUpdateNeeded)
			{
				LOGGER.log(Level.INFO, "Parital update of DB sealing started");
				// Cached copies are dropped through dropIndividualData with a null second argument
				// before the update, and the updated holder is written back to both caches after
				// it.
				if(isDefaultLRUEnabled) {
					Long subModuleStartTime = System.currentTimeMillis();
					NLPDMLRUCacheHandler.defaultLRUStorage.dropIndividualData(dbID, null);
					Long subModuleEndTime = System.currentTimeMillis();
					LOGGER.log(Level.INFO, "Partial DB update - LRU remove time taken : {0} ms", (subModuleEndTime - subModuleStartTime));
				}
				if(isRedisStorageEnabled && razSecondaryCache != null) {
					Long subModuleStartTime = System.currentTimeMillis();
					razSecondaryCache.dropIndividualData(dbID, null);
					Long subModuleEndTime = System.currentTimeMillis();
					LOGGER.log(Level.INFO, "Partial DB update - Redis remove time taken : {0} ms", (subModuleEndTime - subModuleStartTime));
				}
				// A column data update always sets the sealing flag too, so the merged holder is
				// resealed right after the merge.
				if(isColumnDataUpdateNeeded) {
					Long subModuleStartTime = System.currentTimeMillis();
					columnDataHolder = NLPColumnDataCreator.updateColumnData(columnDataHolder, dbID, clusterIDs);
					Long subModuleEndTime = System.currentTimeMillis();
					LOGGER.log(Level.INFO, "Partial DB update - SRL Data update time taken : {0} ms", (subModuleEndTime - subModuleStartTime));
				}
				if(isSealingUpdateNeeded) {
					Long subModuleStartTime = System.currentTimeMillis();
					columnDataHolder.sealColumnData(dbID, sealMode);
					Long subModuleEndTime = System.currentTimeMillis();
					LOGGER.log(Level.INFO, "Partial DB update - sealing time taken : {0} ms", (subModuleEndTime - subModuleStartTime));
				}
				if(isDefaultLRUEnabled) {
					Long subModuleStartTime = System.currentTimeMillis();
					setColumnDataHolder(NLPDMLRUCacheHandler.defaultLRUStorage, columnDataHolder, dbID);
					Long subModuleEndTime = System.currentTimeMillis();
					LOGGER.log(Level.INFO, "Partial DB update - LRU SRL store time taken : {0} ms", (subModuleEndTime - subModuleStartTime));
				}
				if(isRedisStorageEnabled && razSecondaryCache != null) {
					Long subModuleStartTime = System.currentTimeMillis();
					setColumnDataHolder(razSecondaryCache, columnDataHolder, dbID);
					Long subModuleEndTime = System.currentTimeMillis();
					LOGGER.log(Level.INFO, "Partial DB update - Redis SRL store time taken : {0} ms", (subModuleEndTime - subModuleStartTime));
				}
			}
		}
		// Stored even when null, so a later call on this thread finds no holder and runs the whole
		// lookup again. The key uses the seal mode read at the start of the call.
		NLPThreadLocal.setAttribute(enumDataThreadLocalkey, columnDataHolder);
		long endTime = System.currentTimeMillis();
		// The summary is built only for a non-null holder; it collects counts, memory figures and
		// timings for the tracer and the log. It also records the trie byte size under
		// DATA_TRIE_SIZE when a match finder model with a tree exists.
		if(columnDataHolder != null)
		{
			StringBuilder messageBuilder = new StringBuilder();
			messageBuilder.append("DBID=").append(dbID.toString());
			if(clusterIDs != null && clusterIDs.length > 0) {
				messageBuilder.append("Clusters Count=").append(clusterIDs.length);
			}
			messageBuilder.append("Total memory (LRU Data cache)").append(NLPDMLRUCache.getapproxMemConsumedBySRLData()).append(" ");
			messageBuilder.append("Data Fetch Type=").append(dataFetchMode);
			messageBuilder.append("SRLStringColumns=").append(columnDataHolder.getTotalSRLStringColumns()).append(" ")
			.append("SRLDateColumns=").append(columnDataHolder.getTotalSRLDateColumns()).append(" ")
			.append("SRLNumericColumns=").append( columnDataHolder.getTotalSRLNumericColumns()).append(" ")
			.append("Seal Status=").append(columnDataHolder.getSealStatus().toString()).append(" ")
			.append("SRL Created Time=").append(columnDataHolder.getCreatedTime()).append(" ")
			.append("SRL Synonyms Created Time=").append(columnDataHolder.getSynonymsCreatedTime()).append(" ")
			.append("SRL Total Distinct Data=").append(columnDataHolder.getTotalDistinctData()).append(" ")
			.append("SRL Max Distinct Data Count=").append(columnDataHolder.getMaximumDistinctDataInAColumn()).append(" ")
			.append("Is Complete Data Available=").append(columnDataHolder.isCompleteDataAvailable()).append(" ");
			DBDataMatchFinderModel dbDataMatchFinderModel = columnDataHolder.getEnumDBDataMatchFinderModel();
			if(dbDataMatchFinderModel != null && dbDataMatchFinderModel.getTree() != null) {
				Long totalBytes = dbDataMatchFinderModel.getTree().getApproxMemBytes();
				String memInString = DataModelUtil.getMemInString(totalBytes);
				messageBuilder.append("total Trie nodes=").append(dbDataMatchFinderModel.getTree().getTotalNodes()).append(" ")
				.append("total Trie leaves=").append(dbDataMatchFinderModel.getTree().getTotalLeaves()).append(" ")
				.append("Trie mem=").append(memInString).append(" ");
				NLPTracer.updateStats("DATA_TRIE_SIZE", new LongStats(totalBytes));
			}
			messageBuilder.append("ColumnDataMap Mem=").append(DataModelUtil.getMemInString(columnDataHolder.getApproxIDHolderColDataMapMem()))
			.append(" ").append("Total Memory=").append(DataModelUtil.getMemInString(columnDataHolder.getApproxMem())).append(" ");
			messageBuilder.append("Total Time Taken=").append((endTime-startTime));
			NLPTracer.timeMethodAction("Column.getColumnDataHolder", new StringTrace(messageBuilder.toString()), startTime, endTime, TimeNotation.MILLI_SECOND);
			LOGGER.log(Level.INFO, messageBuilder.toString());
		}
		// The fetch type and the method end are recorded even when the holder is null.
		NLPTracer.updateStats("DATA_FETCH_TYPE", new StringStats(dataFetchMode));
		NLPTracer.endMethodAction("Column.getColumnDataHolder", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, true);
		LOGGER.log(Level.INFO, "Module Time taken for fetching ColumnDataHolder: {0} ms, Data Fetch Type: {1}", new Object[]{(endTime - startTime), dataFetchMode});
		return columnDataHolder;
	}

	/**
	 * Cache writes and drops in these helpers share the class lock, so two threads never run them
	 * at the same time. The cache reads in getColumnData are not taken under this lock.
	 */
	private static synchronized void setColumnDataHolder(NLPDMCache columnDataStorageImpl, ColumnDataHolder columnDataHolder, Object dbID){
		columnDataStorageImpl.setColumnDataHolder(columnDataHolder, dbID);

	}
	
	/**
	 * Same lock as the other helpers; the cluster ids are handed on to the cache's setter.
	 */
	private static synchronized void setColumnDataHolder(NLPDMCache columnDataStorageImpl, ColumnDataHolder columnDataHolder, Object dbID, Long[] clusterIdsArr) {
		columnDataStorageImpl.setColumnDataHolder(columnDataHolder, dbID, clusterIdsArr);
	}
	/**
	 * Removes the whole dbID entry from the given cache. It is used when the modification check
	 * finds the holder stale.
	 */
	private static synchronized void dropColumnDataHolder(NLPDMCache columnDataStorageImpl, Object dbID){
		columnDataStorageImpl.dropData(dbID);
	}



	/**
	 * Forces a full rebuild of a database by dropping it from the LRU cache (when enabled), from
	 * the secondary cache and from this thread's slot for the current seal mode. This thread's
	 * slots for other seal modes are left untouched.
	 */
	public static void refreshNLPDatabaseColumnData(Object dbID) throws ClassNotFoundException, InstantiationException,IllegalAccessException, Exception
	{
		Boolean isDefaultLRUEnabled  = DataModelUtil.isPrimaryLRUStorageEnabled();
		if(isDefaultLRUEnabled && NLPDMLRUCacheHandler.defaultLRUStorage != null) {
			NLPDMLRUCacheHandler.defaultLRUStorage.dropData(dbID);
		}
		NLPDMCache razSecondaryCache	    = new NLPDMSecondaryCache();
		if(razSecondaryCache != null) {
			razSecondaryCache.dropData(dbID);
		}
		NLPThreadLocal.setAttribute(NLPENUMDATAKEY + dbID + "_" + NLPUtil.getSealMode().name(), null);
		// With no holder left in any store, this call with no clusters takes the build branch for
		// the whole database, unless no NLPDMData implementation exists.
		getColumnData(dbID, null);
	}
	
	/**
	 * Works like the database refresh, but the lookup asks only for the given clusters. The whole
	 * dbID entry is still dropped from both caches first, not only the listed clusters.
	 */
	public static void refreshNLPClusterColumnData(Object dbID, Long[] clusterIdsArr) throws ClassNotFoundException, InstantiationException,IllegalAccessException, Exception
	{
		Boolean isDefaultLRUEnabled  = DataModelUtil.isPrimaryLRUStorageEnabled();
		if(isDefaultLRUEnabled && NLPDMLRUCacheHandler.defaultLRUStorage != null) {
			NLPDMLRUCacheHandler.defaultLRUStorage.dropData(dbID);
		}
		NLPDMCache razSecondaryCache	    = new NLPDMSecondaryCache();
		if(razSecondaryCache != null) {
			razSecondaryCache.dropData(dbID);
		}
		NLPThreadLocal.setAttribute(NLPENUMDATAKEY + dbID + "_" + NLPUtil.getSealMode().name(), null);
		getColumnData(dbID, clusterIdsArr);
	}
}
