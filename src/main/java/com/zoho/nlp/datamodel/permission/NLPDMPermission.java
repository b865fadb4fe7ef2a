package com.zoho.nlp.datamodel.permission;

import com.zoho.nlp.NLPRequestContext;
import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.Map;

/**
 * Contract for permission lookups on one database, keyed by a dbId of type T; implementations
 * decide table, column and operation access.
 */
public abstract class NLPDMPermission<T> extends NLPRequestContext {
	/**
	 * @param dbId
	 * @return boolean - return true if all the tables and columns in that database is accessible
	 */
	public abstract boolean isCompleteDBAccessible(T dbId);
	
	/**
	 * Tells only whether every table is accessible, unlike isCompleteDBAccessible, which also
	 * covers every column.
	 */
	public abstract boolean areAllTablesAccessible(T dbId);
	
	/**
	 * return all the allowed tables for that particular database
	 * @param dbId
	 * @return
	 * 			IDHolder[] all the allowed tables for that particular database
	 */
	public abstract IDHolder[] getAllowedTables(T dbId);
	
	/**
	 * Same as getAllowedTables(dbId) but limited to the given cluster.
	 */
	public abstract IDHolder[] getAllowedTables(T dbId, Long clusterId);
	/**
	 * return boolean value tells if all the operations are permitted for that table
	 * @param tableIdHolder
	 * @return
	 * 			boolean value tells if all the operations are permitted for that table
	 */
	public abstract boolean isTablePermittedWithAllOperations(T dbId, IDHolder tableIdHolder);
	
	/**
	 * returns boolean value to indicate if all columns are allowed for that particular table or not
	 * @param tableIDHolder
	 * @return
	 * 			boolean value to indicate if all columns are allowed for that particular table or not
	 */
	public abstract boolean areAllColumnsAllowedForTable(T dbId, IDHolder tableIDHolder);
	
	/**
	 * return all the allowed columns for all the tables given
	 * @param dbId
	 * @param tableIDHolders
	 * @return
	 * 			Map formed with Key as Table and value being an array of allowed columns with properties
	 */
	public abstract Map<IDHolder, NLPColumnWithProp[]> getAllowedColumnsForTables(T dbId, IDHolder... tableIDHolders);
	
	/**
	 * return all the allowed columns for all the allowed tables
	 * @param dbId
	 * @return
	 * 		Map formed with Key as Table and value being an array of allowed columns with properties
	 */
	public abstract Map<IDHolder, NLPColumnWithProp[]> getAllowedColumnsForAllAccessibleTables(T dbId);

	/**
	 * return boolean value tells if all the operations are permitted for that complete column
	 * @param columnIDHolder
	 * @return
	 * 			boolean value tells if all the operations are permitted for that column
	 */
	public abstract boolean isColumnPermittedWithAllOperations(T dbId, IDHolder columnIDHolder);
	
	/**
	 * returns allowed columns for the given tables
	 * @param tableIDHolders
	 * @return
	 * 			array of columnIDHolders that are allowed out of the set of columns belonging to those tables
	 */
	public abstract NLPColumnWithProp[] getAllowedColumns(T dbId, IDHolder... tableIDHolders);
}
