/*
 * Root of a permission tree for one database, from cluster ID to ClusterDetails, each holding
 * TableDetails with column IDs. isAllowed walks cluster, then table, then column, and an empty
 * level allows everything below it. A cluster added with an ID already present merges its tables
 * into the stored one, and clone builds a deep copy through the ClusterDetails and TableDetails
 * clones.
 */
package com.zoho.nlp.dbdetails;

import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBDetails<T> {
	private static final Logger LOGGER = Logger.getLogger(DBDetails.class.getName());
	private T dbId;
	private HashMap<Long, ClusterDetails> clusterIdVsClusterDetailsMap;
	/**
	 * Built lazily by getThreadLocalKey and not reset when clusters are added later.
	 */
	private String threadLocalKey;
	/**
	 * Opaque object carried for callers; this class only stores and returns it.
	 */
	private Object serviceContext;

	@Deprecated
	public DBDetails(T dbId) {
		// A dbId that is neither String nor Long is logged instead of thrown, which leaves every
		// field unset, including the cluster map. This constructor alone supplies an empty HashMap
		// as the service context.
		try {
			validate(dbId);
			this.dbId = dbId;
			clusterIdVsClusterDetailsMap = new HashMap<Long, ClusterDetails>();
			threadLocalKey = null;
			this.serviceContext = new HashMap<Object, Object>();
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception occurred while creating DBDetails instance", ex);
		}
	}
	
	public DBDetails(T dbId, Object serviceContext) {
		try {
			validate(dbId);
			this.dbId = dbId;
			clusterIdVsClusterDetailsMap = new HashMap<Long, ClusterDetails>();
			threadLocalKey = null;
			this.serviceContext = serviceContext;
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception occurred while creating DBDetails instance", ex);

		}
	}

	/**
	 * Goes through the deprecated constructor, so serviceContext starts as an empty HashMap.
	 */
	public DBDetails(T dbId, ClusterDetails[] clusterDetailsArr) {
		this(dbId);
		for (ClusterDetails clusterDetails : clusterDetailsArr) {
			addClusterDetails(clusterDetails);
		}
	}

	public DBDetails(T dbId, ClusterDetails[] clusterDetailsArr, Object serviceContext) {
		this(dbId,serviceContext);
		for (ClusterDetails clusterDetails : clusterDetailsArr) {
			addClusterDetails(clusterDetails);
		}
	}

	public void addClusterDetails(ClusterDetails clusterDetails) {
		if (clusterDetails != null && clusterDetails.getClusterId() != null) {
			Long clusterId = clusterDetails.getClusterId();
			// Example: with cluster 1 holding table 7 stored, adding cluster 1 with table 8 leaves
			// one ClusterDetails holding tables 7 and 8.
			if (clusterIdVsClusterDetailsMap.containsKey(clusterId)) {
				HashMap<Long, TableDetails> currentClusterTableDetMap = clusterDetails.getTableIdVsTableDetailsMap();
				ClusterDetails existingClusterDetails = clusterIdVsClusterDetailsMap.get(clusterId);
				for (Map.Entry entry : currentClusterTableDetMap.entrySet()) {
					TableDetails tableDetails  = (TableDetails) entry.getValue();
					existingClusterDetails.addTableDetails(tableDetails);
				}
			}
			else {
				clusterIdVsClusterDetailsMap.put(clusterDetails.getClusterId(), clusterDetails);
			}
		}
	}

	public Boolean isAllowed(IDHolder idHolder) {
		return isAllowed(idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
	}

	/**
	 * With clusters {1: tables {7}}: (1,7,c) defers to table 7's columns, and (2,7,c) gives false.
	 * A null clusterId is false unless the map is empty, because addClusterDetails never stores a
	 * null ID.
	 */
	public Boolean isAllowed(Long clusterId, Long tableId, Long columnId) {
		if (clusterIdVsClusterDetailsMap.isEmpty()) {
			return Boolean.TRUE;
		}
		if (clusterIdVsClusterDetailsMap.containsKey(clusterId)) {
			ClusterDetails clusterDetails = clusterIdVsClusterDetailsMap.get(clusterId);
			return clusterDetails.isAllowed(tableId, columnId);
		}
		return Boolean.FALSE;
	}

	public String getThreadLocalKey() {
		if (threadLocalKey == null) {
			// Example: dbId 12 with clusters 1 and 2 gives "db:12cl:1cl:2", with cluster order
			// following HashMap iteration.
			String currThreadLocalKey = "db:" + dbId;
			for (Long clusterId : clusterIdVsClusterDetailsMap.keySet()) {
				currThreadLocalKey += "cl:" + clusterId;
			}
			threadLocalKey = currThreadLocalKey;
		}
		return threadLocalKey;
	}

	public Boolean isClusterBased() {
		// Only one to three clusters count as cluster-based; zero clusters or four or more give
		// false.
		if (clusterIdVsClusterDetailsMap.isEmpty() || clusterIdVsClusterDetailsMap.size() > 3) {
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}

	public Long[] getClusterIds() {
		Set<Long> clusterIdsArr = clusterIdVsClusterDetailsMap.keySet();
		return clusterIdsArr.toArray(new Long[clusterIdsArr.size()]);
	}

	public Object getDbId() {
		return dbId;
	}

	private void validate(T dbId) throws Exception {
		// instanceof is false for null, so a null dbId is rejected as well.
		if (!(dbId instanceof String) && !(dbId instanceof Long)) {
			throw new Exception("Only Long and String data types are supported for dbId");
		}
	}
	public Object getServiceContext() {
		return serviceContext;
	}

	public void setServiceContext(Object serviceContext) {
		this.serviceContext = serviceContext;
	}

	public DBDetails clone() {
		// The copy shares the same serviceContext object and rebuilds its threadLocalKey lazily.
		DBDetails dBDetails = new DBDetails(dbId, serviceContext);

		if(clusterIdVsClusterDetailsMap.size() > 0) {
			ArrayList<ClusterDetails> clusterDetailsArr = new ArrayList<ClusterDetails>();
			for (Map.Entry entry : clusterIdVsClusterDetailsMap.entrySet()) {
				ClusterDetails clusterDetails  = (ClusterDetails) entry.getValue();
				ClusterDetails clonedClusterDetails = clusterDetails.clone();
				if(clonedClusterDetails != null) {
					clusterDetailsArr.add(clonedClusterDetails);
				}
			}
			// The cloned clusters carry distinct IDs, so each add here takes the put branch
			// instead of merging.
			for (ClusterDetails clonedClusterDetails : clusterDetailsArr) {
				dBDetails.addClusterDetails(clonedClusterDetails);
			}
		}
		return dBDetails;
	}
}
