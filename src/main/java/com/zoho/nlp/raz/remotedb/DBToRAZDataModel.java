/*
 * Abstract base that stores a remote database handle, a database name and an ID, and declares what
 * a subclass must supply: cluster IDs per tenant, tables per cluster, columns per table, table
 * relations, a modification check and a map of column data, the last of which may throw
 * SQLException.
 */
package com.zoho.nlp.raz.remotedb;

import com.zoho.nlp.datamodel.data.ColumnData;
import com.zoho.nlp.datamodel.meta.NLPColumn;
import com.zoho.nlp.datamodel.meta.NLPTable;
import com.zoho.nlp.datamodel.meta.NLPTableRelation;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.sql.SQLException;
import java.util.Map;

public abstract class DBToRAZDataModel
{
	private RemoteDBInterface remotedDBInterface;
	private String dbName;
	private Long dbID;
    /**
     * Stores the three values exactly as given, with no null checks.
     */
    public DBToRAZDataModel(RemoteDBInterface remoteDBInterface, String dbName, Long dbID)
    {
    	this.remotedDBInterface = remoteDBInterface;
    	this.dbName = dbName;
    	this.dbID = dbID;
    }
    public abstract Long[] getNLPClusterIDs(Long tenantID);
    public abstract NLPTable[] getNLPTables(Long clusterID, Long tenantID);
    public abstract NLPColumn[] getNLPColumns(Long tableID, Long clusterID, Long tenantID);
    public abstract NLPTableRelation[] getNLPTableRelations(Long clusterID, Long tenantID);
    public abstract Boolean isDBMetaModified(Long dbMetaLastModifiedTime, Long dbID);
    public abstract Map<IDHolder, ColumnData> getColumnDataHolder() throws SQLException;
}
