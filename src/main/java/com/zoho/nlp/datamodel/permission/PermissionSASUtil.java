/*
 * Decides whether an ID holder passes a permission check against one set of permitted IDs,
 * checking cluster, then table, then column, and returning as soon as the depth named by the
 * sharing level is reached.
 */
package com.zoho.nlp.datamodel.permission;

import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.Set;

public class PermissionSASUtil {
	/**
	 * Example: sharingLevel TABLE, cluster 5 permitted, table 9 not: the cluster check keeps true,
	 * the table check turns it false, and the method returns false without looking at the column.
	 * A null ID on the holder skips that level's check, and the Boolean flags are unboxed, so they
	 * must be non-null.
	 */
	public static Boolean isPermitted(IDHolder idh, Set<Long> permittedIDs, SharingLevel sharingLevel, Boolean isClusterCheckRequired, Boolean isTableCheckRequired, Boolean isColumnCheckRequired) throws Exception {
		Boolean result = Boolean.TRUE;
		// ALL returns true before any ID is read.
		if(sharingLevel.equals(SharingLevel.ALL)) {
			return result;
		}
		if(isClusterCheckRequired) {
			Long clusterID = idh.getClusterID();
			if(clusterID != null && !permittedIDs.contains(clusterID)) {
				result = (result & false);
			}
		}
		if(sharingLevel.equals(SharingLevel.CLUSTER)) {
			return result;
		}
		if(isTableCheckRequired) {
			Long tableID = idh.getTableID();
			if(tableID != null && !permittedIDs.contains(tableID)) {
				result = (result & false);
			}
		}
		if(sharingLevel.equals(SharingLevel.TABLE)) {
			return result;
		}
		if(isColumnCheckRequired) {
			Long columnID = idh.getColumnID();
			if(columnID != null && !permittedIDs.contains(columnID)) {
				result = (result & false);
			}
		}
		return result;
	}
}
