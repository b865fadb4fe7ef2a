/*
 * Holds one cluster's restrictions as a map from table ID to TableDetails and answers whether a
 * table and column pass them. An empty map allows every table; otherwise only listed tables pass,
 * and each TableDetails further limits columns. Adding a TableDetails for a table already present
 * merges its column IDs into the stored one.
 */
package com.zoho.nlp.dbdetails;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ClusterDetails {
	private Long clusterId;
	private HashMap<Long, TableDetails> tableIdVsTableDetailsMap;

	public ClusterDetails(Long clusterId) {
		this.clusterId = clusterId;
		tableIdVsTableDetailsMap = new HashMap<Long, TableDetails>();
	}

	public ClusterDetails(Long clusterId, TableDetails[] tableDetailsArr) {
		this.clusterId = clusterId;
		tableIdVsTableDetailsMap = new HashMap<Long, TableDetails>();
		for(TableDetails tableDetails : tableDetailsArr) {
			addTableDetails(tableDetails);
		}
	}

	public void addTableDetails(TableDetails tableDetails) {
		// Null details or a null table ID are ignored.
		if(tableDetails != null && tableDetails.getTableId() != null) {
			// Merging changes the stored TableDetails. A table stored with no columns (all
			// allowed) that then merges {3} narrows to column 3 only.
			if(tableIdVsTableDetailsMap.containsKey(tableDetails.getTableId())) {
				HashSet<Long> currTablecolumnIdsArr = tableDetails.getColumnIdsArr();
				TableDetails existingTableDetails = tableIdVsTableDetailsMap.get(tableDetails.getTableId());
				for(Long columnId : currTablecolumnIdsArr) {
					existingTableDetails.addColumnId(columnId);
				}
			}
			else {
				tableIdVsTableDetailsMap.put(tableDetails.getTableId(), tableDetails);
			}
		}
	}
	
	public HashMap<Long, TableDetails> getTableIdVsTableDetailsMap() {
		return tableIdVsTableDetailsMap;
	}

	public Long getClusterId() {
		return clusterId;
	}

	/**
	 * With map {7: columns {3}}: (7,null) gives true, (7,3) gives true, (7,4) gives false and
	 * (8,3) gives false.
	 */
	public Boolean isAllowed(Long tableId, Long columnId) {
		if(tableIdVsTableDetailsMap.isEmpty()) {
			return Boolean.TRUE;
		}
		if(tableIdVsTableDetailsMap.containsKey(tableId)) {
			TableDetails tableDetails = tableIdVsTableDetailsMap.get(tableId);			
			if(columnId == null) {
				return Boolean.TRUE;
			}
			return tableDetails.isAllowed(columnId);
		}
		return Boolean.FALSE;
	}

	/**
	 * Deep copy: each TableDetails is cloned, so edits to the copy do not reach this instance's
	 * tables.
	 */
	public ClusterDetails clone() {
		ClusterDetails clusterDetails = new ClusterDetails(clusterId);
		if(tableIdVsTableDetailsMap.size() > 0) {
			for (Map.Entry entry : tableIdVsTableDetailsMap.entrySet()) {
				TableDetails tableDetails  = (TableDetails) entry.getValue();
				TableDetails clonedTableDetails = tableDetails.clone();
				if(clonedTableDetails != null) {
					clusterDetails.addTableDetails(clonedTableDetails);
				}
			}
		}
		return clusterDetails;
	}
}
