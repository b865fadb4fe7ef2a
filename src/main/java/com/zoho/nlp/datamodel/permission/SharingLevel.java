/*
 * Depth of a PermissionSASUtil check: ALL skips it, CLUSTER and TABLE stop at that level, and
 * COLUMN checks all three.
 */
package com.zoho.nlp.datamodel.permission;

public enum SharingLevel {
	ALL,
	CLUSTER,
	TABLE,
	COLUMN
}
