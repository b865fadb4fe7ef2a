/*
 * Returns the ViewsMetaDataHolder for a database through a layered lookup: a per-thread attribute,
 * then the in-process LRU store, then the secondary cache, and finally a load through the
 * ViewsMetaDataProcessor that NLPUtil supplies. A holder taken from either cache is thrown away,
 * and evicted from both caches, when the reports interface says the database's views metadata
 * changed. A freshly loaded holder is written to each enabled cache, then placed on the thread.
 * Timing, memory and fetch mode are sent to the tracer and the log. dropViewsMetaAndRefresh only
 * evicts from the caches; it does not reload.
 */
package com.zoho.nlp.viewsmetadata;

import com.zoho.nlp.cache.NLPDMCache;
import com.zoho.nlp.cache.NLPDMLRUCache;
import com.zoho.nlp.cache.NLPDMLRUCacheHandler;
import com.zoho.nlp.cache.NLPDMSecondaryCache;
import com.zoho.nlp.conversation.skills.ExtractReportsInfoAPIInterface;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.StringStats;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ViewsMetaDataModelAPI {

	private static final Logger LOGGER = Logger.getLogger(ViewsMetaDataModelAPI.class.getName());

	/**
	 * The prefix is joined with the database ID to form the thread-local key, so each database
	 * gets its own slot per thread.
	 */
	private static final String NLPVIEWSMETAKEY = "NLPVIEWSMETAKEY";

	public static ViewsMetaDataHolder getViewsMetaDatabase(DBDetails dbDetails) {
		String viewsMetaKey = NLPVIEWSMETAKEY + dbDetails.getDbId();
		Object cachedViewsMetaHolder = NLPThreadLocal.getAttribute(viewsMetaKey);

		ViewsMetaDataHolder viewsMetaHolder = null;

		// A thread-local hit returns at once and skips the modification check and all tracing, so
		// a holder stored on this thread keeps being served for its database.
		if (cachedViewsMetaHolder != null && cachedViewsMetaHolder instanceof ViewsMetaDataHolder) {
			viewsMetaHolder = (ViewsMetaDataHolder) cachedViewsMetaHolder;
			return viewsMetaHolder;
		}

		NLPDMCache razSecondaryCache = new NLPDMSecondaryCache();
		ExtractReportsInfoAPIInterface extractReportsInfoAPIInterface = NLPUtil.getProcessorInstance();

		Boolean isDefaultLRUEnabled = DataModelUtil.isPrimaryLRUStorageEnabled();

		Boolean isRedisStorageEnabled = DataModelUtil.isSecondaryStorageEnabled();

		long startTime = System.currentTimeMillis();

		NLPTracer.startMethodAction("ViewsDataModelAPI.getViewsMetaDatabase", new StringTrace(""), Boolean.TRUE);

		// The fetch mode starts as SERVICE and is overwritten on an LRU or secondary-cache hit; it
		// is reported in the trace stats and the final log line.
		String viewsMetaFetchMode = "SERVICE";

		if (viewsMetaHolder == null && isDefaultLRUEnabled) {
			viewsMetaHolder = NLPDMLRUCacheHandler.defaultLRUStorage.getViewsMetaDatabase(dbDetails.getDbId());

			if (viewsMetaHolder != null) {
				viewsMetaFetchMode = "LRU";
			}
		}

		if (viewsMetaHolder == null) {
			if (isRedisStorageEnabled && razSecondaryCache != null) {
				viewsMetaHolder = razSecondaryCache.getViewsMetaDatabase(dbDetails.getDbId());

				if (viewsMetaHolder != null) {
					viewsMetaFetchMode = "REDIS";
				}
			}

			// A secondary-cache hit is copied into the LRU store, so the next lookup in this
			// process is served from memory.
			if (viewsMetaHolder != null && isDefaultLRUEnabled) {
				storeViewsMetaDatabase(NLPDMLRUCacheHandler.defaultLRUStorage, viewsMetaHolder, dbDetails.getDbId());
			}
		}

		// The staleness test covers holders from either cache. It asks isDBViewsMetaModified
		// twice: once with the first-access value the LRU store recorded for the database ID, and
		// once with the value for the ID plus its cluster IDs. If either call says modified, the
		// holder is invalidated.
		if (viewsMetaHolder != null && (extractReportsInfoAPIInterface.isDBViewsMetaModified(
		        NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT"),
		        NLPDMLRUCacheHandler.defaultLRUStorage.getFirstViewsMetaAccessForDbID(dbDetails.getDbId()),
		        (Long) dbDetails.getDbId()) || extractReportsInfoAPIInterface.isDBViewsMetaModified(
		                NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT"),
		                NLPDMLRUCacheHandler.defaultLRUStorage.getFirstViewsMetaAccessForDbID(dbDetails.getDbId(),
		                        dbDetails.getClusterIds()),
		                (Long) dbDetails.getDbId()))) {
			if (isDefaultLRUEnabled) {
				dropViewsMetaHolder(NLPDMLRUCacheHandler.defaultLRUStorage, dbDetails.getDbId());
			}

			if (isRedisStorageEnabled && razSecondaryCache != null) {
				dropViewsMetaHolder(razSecondaryCache, dbDetails.getDbId());
			}

			// Clearing the local reference forces the load path below, which then repopulates the
			// caches that were just dropped.
			viewsMetaHolder = null;
		}

		// If the processor returns null, nothing is cached, and null is still stored on the thread
		// and returned.
		if (viewsMetaHolder == null) {
			ViewsMetaDataProcessor viewsMetaDataProcessor = NLPUtil.getViewsMetaDataProcessorInstance(dbDetails);
			viewsMetaHolder = viewsMetaDataProcessor.loadData(dbDetails);

			if (viewsMetaHolder != null) {
				viewsMetaFetchMode = "SERVICE";

				if (isDefaultLRUEnabled) {
					storeViewsMetaDatabase(NLPDMLRUCacheHandler.defaultLRUStorage, viewsMetaHolder, dbDetails.getDbId());
				}

				if (isRedisStorageEnabled && razSecondaryCache != null) {
					storeViewsMetaDatabase(razSecondaryCache, viewsMetaHolder, dbDetails.getDbId());
				}
			}
		}

		// A null stored here fails the instanceof check on the next call, so the full lookup runs
		// again.
		NLPThreadLocal.setAttribute(viewsMetaKey, viewsMetaHolder);

		long endTime = System.currentTimeMillis();

		if (viewsMetaHolder != null) {
			StringBuilder messageBuilder = new StringBuilder();
			messageBuilder.append("DBID=").append(dbDetails.getDbId().toString());

			if (dbDetails.getClusterIds() != null && dbDetails.getClusterIds().length > 0) {
				messageBuilder.append("Clusters Count=").append(dbDetails.getClusterIds().length);
			}

			messageBuilder.append("Total memory (LRU Data cache)")
			        .append(NLPDMLRUCache.getapproxMemConsumedBySViewsMeta()).append(" ");

			messageBuilder.append("Data Fetch Type=").append(viewsMetaFetchMode);

			ViewsMetaDataMatchFinderModel viewsMetaDataMatchFinderModel = viewsMetaHolder
			        .getViewsMetaDataMatchFinderModel();
			// Trie statistics are added only when the model and its tree exist; DATA_TRIE_SIZE
			// records the tree's approximate byte count.
			if (viewsMetaDataMatchFinderModel != null && viewsMetaDataMatchFinderModel.getTree() != null) {
				Long totalBytes = viewsMetaDataMatchFinderModel.getTree().getApproxMemBytes();
				String memInString = DataModelUtil.getMemInString(totalBytes);
				messageBuilder.append("total Trie nodes=").append(viewsMetaDataMatchFinderModel.getTree().getTotalNodes())
				        .append(" ").append("total Trie leaves=")
				        .append(viewsMetaDataMatchFinderModel.getTree().getTotalLeaves()).append(" ").append("Trie mem=")
				        .append(memInString).append(" ");

				NLPTracer.updateStats("DATA_TRIE_SIZE", new LongStats(totalBytes));
			}

			messageBuilder.append("Total Memory=").append(DataModelUtil.getMemInString(viewsMetaHolder.getApproxMem()))
			        .append(" ");
			messageBuilder.append("Total Time Taken=").append(endTime - startTime);

			NLPTracer.timeMethodAction("ViewsMetaDataModelAPI.getViewsMetaDatabase", new StringTrace(messageBuilder.toString()), startTime, endTime, TimeNotation.MILLI_SECOND);
			LOGGER.log(Level.INFO, messageBuilder.toString());
		}

		// The fetch type and the end of the traced action are recorded even when no holder was
		// found.
		NLPTracer.updateStats("DATA_FETCH_TYPE", new StringStats(viewsMetaFetchMode));

		NLPTracer.endMethodAction("ViewsMetaDataModelAPI.getViewsMetaDatabase", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);

		LOGGER.log(Level.INFO, "Module Time taken for fetching ViewsMetaHolder: {0} ms, Data Fetch Type: {1}",
		        new Object[] { endTime - startTime, viewsMetaFetchMode });

		return viewsMetaHolder;
	}

	private static void dropViewsMetaHolder(NLPDMCache viewsMetaDataImpl, Object dbId) {
		viewsMetaDataImpl.dropViewsMeta(dbId);
	}

	private static void storeViewsMetaDatabase(NLPDMCache viewsMetaDataImpl, ViewsMetaDataHolder viewsMetaHolder,
	        Object dbId) {
		viewsMetaDataImpl.storeViewsMetaDatabase(viewsMetaHolder, dbId);
	}

	/**
	 * Evicts the database's holder from each enabled cache only. The thread-local attribute is not
	 * touched, and any reload happens later, in a getViewsMetaDatabase call that misses the thread
	 * attribute.
	 */
	public static void dropViewsMetaAndRefresh(DBDetails dbDetails) {
		Boolean isDefaultLRUEnabled = DataModelUtil.isPrimaryLRUStorageEnabled();
		Boolean isRedisStorageEnabled = DataModelUtil.isSecondaryStorageEnabled();
		NLPDMCache razSecondaryCache = new NLPDMSecondaryCache();

		if (isDefaultLRUEnabled) {
			dropViewsMetaHolder(NLPDMLRUCacheHandler.defaultLRUStorage, dbDetails.getDbId());
		}

		if (isRedisStorageEnabled && razSecondaryCache != null) {
			dropViewsMetaHolder(razSecondaryCache, dbDetails.getDbId());
		}
	}
}
