/*
 * Builds NLPDataBase objects from the metadata service that NLPUtil.getNLPDMMetaImpl() returns. It
 * reads database-level service properties and configurations, then assembles each cluster from its
 * tables, their columns and the table relations. The full loader records whether every cluster
 * loaded. The ID-array overload loads only the named clusters, and updateNLPDatabase later adds
 * clusters the database still lacks. Failures are logged and become null results rather than
 * thrown exceptions, and setConnectorInfo separately copies connector metadata into a
 * DatabaseInterface.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.datamodel.SealMode;
import com.zoho.nlp.datamodel.configurations.ConfigurationsHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NLPDataModelCreator 
{
	private static final Logger LOGGER = Logger.getLogger(NLPDataModelCreator.class.getName());
	
	/**
	 * Prepares the database by fetching all clusters details from NLPDMMeta class instances of all the implemented MetaData Base Services
	 * @param dbID Unique Database ID
	 */
	public static NLPDataBase getNLPDataBase(Object dbID)
	{
		
		try
		{
			NLPDMMeta nlpDataModel = NLPUtil.getNLPDMMetaImpl();
			Long clusterIDs[] = nlpDataModel.getNLPClusterIDs(dbID);
			Object dbLevelserviceProperies = nlpDataModel.getDatabaseServiceProperties(dbID);
			ConfigurationsHolder configurationsHolder = nlpDataModel.getConfigurations(dbID);
			// The three-argument constructor keeps the service's ConfigurationsHolder instead of
			// creating an empty one.
			NLPDataBase nlpDataBase = new NLPDataBase(dbID, dbLevelserviceProperies, configurationsHolder);
			// A cluster that fails to load comes back as null and is skipped, and the database is
			// then not marked entirely loaded.
			Boolean allClustersLoaded = Boolean.TRUE;
			for(Long clusterID:clusterIDs)
			{
				NLPCluster nlpCluster = getNLPCluster(dbID, clusterID);
				if(nlpCluster != null)
				{
					nlpDataBase.addCluster(nlpCluster);
				}
				else
				{
					allClustersLoaded = Boolean.FALSE;
				}
			}
			// Example: IDs {1,2,3} where cluster 2 fails to load give a database holding 1 and 3,
			// with isEntireDBLoaded false.
			nlpDataBase.setIsEntireDBLoaded(allClustersLoaded);
			return nlpDataBase;
		}
		catch(Exception ex)
		{
			// A null ID array or any failure from the service lands here, so the caller gets null
			// instead of a partly built database.
			LOGGER.log(Level.SEVERE, "Exception occured while creating NLPDataBase", ex);
		}
		return null;
	}
	
	
	/**
	 * Prepares the database by fetching specified clusters details from NLPDMMeta class instances of all the implemented MetaData Base Services
	 * @param dbID Unique Database ID
	 * @param clusterIdsArr List of clusterID to be fetched. If the cluster id passed is null, all the cluster details will be added 
	 */
	public static NLPDataBase getNLPDataBase(Object dbID, Long[] clusterIdsArr)
	{
		
		try
		{

			// A null or empty array falls back to the full load, which is the only path here that
			// can set isEntireDBLoaded to true.
			if(clusterIdsArr == null || clusterIdsArr.length <= 0)
			{
				NLPDataBase nlpDataBase = getNLPDataBase(dbID);
				return nlpDataBase;
			}
			else
			{
				NLPDMMeta nlpDataModel = NLPUtil.getNLPDMMetaImpl();
				Object dbLevelserviceProperies = nlpDataModel.getDatabaseServiceProperties(dbID);
				ConfigurationsHolder configurationsHolder = nlpDataModel.getConfigurations(dbID);
				// isEntireDBLoaded stays at the constructor's FALSE even if every requested
				// cluster loads, so updateNLPDatabase can still fill in the rest later.
				NLPDataBase nlpDataBase = new NLPDataBase(dbID, dbLevelserviceProperies, configurationsHolder);
				for(Long clusterID : clusterIdsArr)
				{
					NLPCluster nlpCluster = getNLPCluster(dbID, clusterID);
					if(nlpCluster != null)
					{
						nlpDataBase.addCluster(nlpCluster);
					}
				}
				return nlpDataBase;
			}
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.SEVERE, "Exception occured while creating NLPDataBase", ex);
		}
		return null;
	}
	
	
	public static NLPDataBase updateNLPDatabase(NLPDataBase nlpDatabase, Object dbID, Long[] clusterIdsArr) {
		// nlpDatabase must be non-null. There is no try block here, so runtime exceptions from the
		// service reach the caller.
		if(nlpDatabase.isEntireDBLoaded()) {
			return nlpDatabase;
		}
		NLPDMMeta nlpDataModel = NLPUtil.getNLPDMMetaImpl();
		Boolean loadingEntireDB = Boolean.FALSE;
		// A null or empty list means the remaining clusters are loaded and the database is then
		// marked entirely loaded if none of them fails.
		if(clusterIdsArr == null || clusterIdsArr.length <= 0)
		{
			clusterIdsArr = nlpDataModel.getNLPClusterIDs(dbID);
			loadingEntireDB = Boolean.TRUE;
		}
		for(Long clusterId: clusterIdsArr) {
			// Clusters already present are skipped, so they are neither reloaded nor counted as
			// failures.
			if(!nlpDatabase.hasCluster(clusterId)) {
				NLPCluster nlpCluster = getNLPCluster(dbID, clusterId);
				if(nlpCluster != null)
				{
					nlpDatabase.addCluster(nlpCluster);
					// sealDataBase accepts a reseal whenever the status is PARTIAL, so the next
					// seal populates computed data for the newly added cluster.
					nlpDatabase.setSealStatus(SealMode.PARTIAL);
				}
				else
				{
					loadingEntireDB = Boolean.FALSE;
				}
			}
		}
		// The flag is only ever raised here, never cleared. If the database has cluster 1 and a
		// full update loads 2 but 3 fails, the flag stays false and the status is PARTIAL.
		if(loadingEntireDB)
		{
			nlpDatabase.setIsEntireDBLoaded(loadingEntireDB);
		}
		return nlpDatabase;
	}
	
	public static NLPCluster getNLPCluster(Object dbID, Long clusterID)
	{
		try
		{
			NLPDMMeta nlpDataModel = NLPUtil.getNLPDMMetaImpl();
			Object clusterLevelServiceProperties = nlpDataModel.getClusterServiceProperties(dbID, clusterID);
			NLPCluster nlpCluster = new NLPCluster(clusterID, clusterLevelServiceProperties);
			NLPTable nlpTables[] = nlpDataModel.getNLPTables(dbID, clusterID);
			HashSet<Long> tableIdsArr = new HashSet<>();
			// Columns are attached before addTable while the table is still open, because
			// NLPTable.addNLPColumn rejects columns once the table is sealed.
			for(NLPTable nlpTable:nlpTables)
			{
				Long tableID = nlpTable.getTableID();
				NLPColumn nlpColumns[] = nlpDataModel.getNLPColumns(dbID, clusterID, tableID);
				for(NLPColumn nlpColumn:nlpColumns)
				{
					nlpTable.addNLPColumn(nlpColumn);
				}
				nlpCluster.addTable(nlpTable);
				tableIdsArr.add(tableID);
			}
			// Relations are added after every table is in the cluster, so both parent and child
			// table IDs refer to tables already added.
			NLPTableRelation [] nlpTableRelations = nlpDataModel.getNLPTableRelations(dbID, clusterID);
			for(NLPTableRelation nlpTableRelation:nlpTableRelations)
			{
				nlpCluster.addRelationShip(nlpTableRelation.getParentTableID(), nlpTableRelation.getParentColID(), nlpTableRelation.getChildTableID(), nlpTableRelation.getChildColID());
			}
			LOGGER.log(Level.INFO, "DB ID : {0} Table Ids created for Cluster {1} : {2}", new Object[]{dbID.toString(), clusterID, tableIdsArr});
			return nlpCluster;
		}
		catch(Exception ex)
		{	
			LOGGER.log(Level.SEVERE, "Exception occured while creating NLPCluster", ex);
		}
		// Any failure while building one cluster yields null, which both getNLPDataBase overloads
		// and updateNLPDatabase treat as a cluster that did not load.
		return null;
	}
	
	public static void setConnectorInfo(Object dbID, Long clusterID, DatabaseInterface databaseInterface) {
		try {
			NLPDMConnectorMeta nLPDMConnectorMeta = NLPUtil.getNLPDMConnectorMetaImpl();
			// Without a connector metadata implementation the interface is left untouched. The
			// built map nests connector name, then table name, then the column map from
			// getColumns.
			if(nLPDMConnectorMeta!=null) {
				Map<String, Map<String, Map<String, IDHolder>>> connectorInfo = new HashMap<>();
				String[] connectorList = nLPDMConnectorMeta.getConnectors(dbID, clusterID);
				Map<String, Double> connectorPriority = nLPDMConnectorMeta.getConnectorPriority(dbID, clusterID);
				for(String connectorName:connectorList) {
					String[] tables = nLPDMConnectorMeta.getTables(connectorName, dbID, clusterID);
					Map<String, Map<String, IDHolder>> tableVsColumnMap = new HashMap<>();
					for(String tableName:tables) {
						Map<String, IDHolder> columns = nLPDMConnectorMeta.getColumns(connectorName, dbID, clusterID, tableName);
						tableVsColumnMap.put(tableName, columns);
					}
					connectorInfo.put(connectorName, tableVsColumnMap);
				}
				databaseInterface.setConnectorInfo(connectorInfo);
				databaseInterface.setConnectorPriority(connectorPriority);
			}
		} catch (Exception e) {
			// A failure before the two setter calls leaves the interface unchanged; one between
			// them sets connector info but not the priorities.
			LOGGER.log(Level.SEVERE, "Exception occured while setting connector info", e);
		}
	}

}
