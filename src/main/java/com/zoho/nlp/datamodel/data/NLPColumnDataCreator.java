/*
 * Builds and extends ColumnDataHolder caches of a database's column data, taking every piece from
 * the NLPDMData implementation that NLPUtil returns. The whole-database getColumnData marks its
 * holder as entire-DB loaded. The cluster-restricted overload leaves that flag alone.
 * updateColumnData later fetches only the clusters a holder lacks, and it returns at once when
 * that flag is true. Each holder gathers cluster-level column data, data synonyms, a complete-data
 * flag and a distinct-data count for each IDHolder.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.datamodel.SealMode;
import com.zoho.nlp.datamodel.meta.NLPDMMeta;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public  class NLPColumnDataCreator {

	public static final Logger LOGGER = Logger.getLogger(NLPColumnDataCreator.class.getName());
	
	/**
	 * Loads column data and synonyms for all clusters of dbID and records creation times; only the
	 * fetch of the distinct-count map is timed and logged.
	 */
	public static ColumnDataHolder getColumnData(Object dbID) {
		NLPDMData nlpDMData = NLPUtil.getNLPDMDataImpl();
		
		Map<Long, ClusterLevelColumnDataHolder> idVSColData =nlpDMData.getSRLData(dbID);
		Map<Long, ClusterLevelColumnDataSynonymsHolder> idVSColDataSynonyms = getColumnDataSynonyms(dbID);
		ColumnDataHolder columnDataHolder = new ColumnDataHolder(idVSColData, System.currentTimeMillis());
		columnDataHolder.setIsEntireDBLoaded(Boolean.TRUE);
		columnDataHolder.addColumnDataSynonyms(idVSColDataSynonyms);
		columnDataHolder.setDataSynonymsCreatedTime(System.currentTimeMillis());
		Boolean isCompleteDataAvailable = nlpDMData.getIsCompleteDataAvailable(dbID);
		columnDataHolder.setIsCompleteDataAvailable(isCompleteDataAvailable);
		
		
		long startTime = System.currentTimeMillis();
		Map<IDHolder, Integer> idHolderVsDistinctDataCount = nlpDMData.getIDHolderVsDistinctDataCount(dbID);
		columnDataHolder.setIdHolderVsDistinctDataCount(idHolderVsDistinctDataCount);
		long endTime = System.currentTimeMillis();
		LOGGER.log(Level.INFO, "Time taken for fetching IDHolder versus distinct data count map: {0} ms", (endTime - startTime));
		
		return columnDataHolder;
	}

	public static Map<Long, ClusterLevelColumnDataSynonymsHolder> getColumnDataSynonyms(Object dbID) {
		NLPDMData nlpDMData = NLPUtil.getNLPDMDataImpl();
		return nlpDMData.getColumnDataSynonyms(dbID);
	}

	/**
	 * Builds the same holder limited to clusterIdsArr but does not set the entire-DB flag, so
	 * updateColumnData's first check depends on that flag's default.
	 */
	public static ColumnDataHolder getColumnData(Object dbID, Long[] clusterIdsArr) {
		NLPDMData nlpDMData = NLPUtil.getNLPDMDataImpl();
		Map<Long, ClusterLevelColumnDataHolder> idVSColData =nlpDMData.getSRLData(dbID, clusterIdsArr);
		Map<Long, ClusterLevelColumnDataSynonymsHolder> idVSColDataSynonyms = getColumnDataSynonyms(dbID, clusterIdsArr);
		ColumnDataHolder columnDataHolder = new ColumnDataHolder(idVSColData, System.currentTimeMillis());
		columnDataHolder.addColumnDataSynonyms(idVSColDataSynonyms);
		columnDataHolder.setDataSynonymsCreatedTime(System.currentTimeMillis());
		// The complete-data flag is fetched for the whole dbID, not only for the listed clusters.
		Boolean isCompleteDataAvailable = nlpDMData.getIsCompleteDataAvailable(dbID);
		columnDataHolder.setIsCompleteDataAvailable(isCompleteDataAvailable);
		
		Map<IDHolder, Integer> idHolderVsDistinctDataCount = nlpDMData.getIDHolderVsDistinctDataCount(dbID, clusterIdsArr);
		columnDataHolder.setIdHolderVsDistinctDataCount(idHolderVsDistinctDataCount);
		
		return columnDataHolder;
	}
	
	public static Map<Long, ClusterLevelColumnDataSynonymsHolder> getColumnDataSynonyms(Object dbID, Long[] clusterIdsArr) {
		NLPDMData nlpDMData = NLPUtil.getNLPDMDataImpl();
		return nlpDMData.getColumnDataSynonyms(dbID, clusterIdsArr);
	}

	/**
	 * Adds requested clusters the holder lacks; a null or empty array means every cluster of dbID.
	 * Example: the holder has clusters 1 and 2, and the request is {2,3}: only 3 is fetched, and
	 * the seal becomes PARTIAL. A request of {1,2} fetches nothing.
	 */
	public static ColumnDataHolder updateColumnData(ColumnDataHolder columnDataHolder, Object dbID, Long[] clusterIdsArr) {
		
		if (columnDataHolder.isEntireDBLoaded() == true) {
			return columnDataHolder;
		}
		
		NLPDMData nlpDMData = NLPUtil.getNLPDMDataImpl();
		NLPDMMeta nlpDataModel = NLPUtil.getNLPDMMetaImpl();

		Boolean loadingEntireDB = Boolean.FALSE;
		if (clusterIdsArr == null || clusterIdsArr.length == 0) {
			clusterIdsArr = nlpDataModel.getNLPClusterIDs(dbID);
			loadingEntireDB = Boolean.TRUE;
		}

		// A set also drops duplicate IDs in the request.
		HashSet<Long> updatableClusterIds = new HashSet<>();
		for (Long clusterId : clusterIdsArr) {
			if (columnDataHolder.hasCluster(clusterId) == false) {
				updatableClusterIds.add(clusterId);
			}
		}

		if (updatableClusterIds.size() > 0) {
			Map<Long, ClusterLevelColumnDataHolder> idVSColData = nlpDMData.getSRLData(dbID, updatableClusterIds.toArray(new Long[updatableClusterIds.size()]));
			columnDataHolder.addColumnData(idVSColData);
			columnDataHolder.addColumnDataSynonyms(getColumnDataSynonyms(dbID, updatableClusterIds.toArray(new Long[updatableClusterIds.size()])));
			// The distinct-count map is fetched for the whole dbID, not just the new clusters.
			columnDataHolder.setIdHolderVsDistinctDataCount(nlpDMData.getIDHolderVsDistinctDataCount(dbID));
			columnDataHolder.setSealStatus(SealMode.PARTIAL);
		}

		// The flag is set whenever all clusters were requested, even if none needed fetching.
		if (loadingEntireDB == true) {
			columnDataHolder.setIsEntireDBLoaded(loadingEntireDB);
		}

		return columnDataHolder;
	}
}
