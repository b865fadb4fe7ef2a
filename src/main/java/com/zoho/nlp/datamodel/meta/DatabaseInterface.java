/*
 * Declares the read surface of a queryable database model: dictionaries, the table and column
 * match finder model, clusters by ID, type-keyed ID holder lists, column and blacklist ID sets,
 * the graph model and the DB table name map. It also covers connector naming and priorities,
 * service properties and configuration.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.datamodel.configurations.ConfigurationsHolder;
import com.zoho.nlp.datamodel.graph.DBGraphModel;
import com.zoho.nlp.datastructure.BidirectionalOneToNMap;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchFinderModel;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;

import java.util.List;
import java.util.Map;
import java.util.Set;

import opennlp.tools.dictionary.Dictionary;

public interface DatabaseInterface { 
	public Dictionary getDimensionDictionary();
	public Dictionary getMeasureDictionary();
	
	public Dictionary getTableDictionary();
	public DBMetaMatchFinderModel getTableColumnMatchFinderModel();
	public Map<Long, NLPCluster> getAllClusters();
	public Map<ColumnType, List<IDHolder>> getColumnTypeWiseNLPIDMap();
	public Map<Datatype, List<IDHolder>> getScalarTypeWiseNLPIDMap();
	public Map<DefaultType, List<IDHolder>> getDefaultTypeWiseNLPIDMap();
	public Set<IDHolder> getAllColumnIDs();
	public Set<IDHolder> getBlackListedTableIDs();
	public Set<IDHolder> getBlackListedColumnIDs();
	public DBGraphModel getDBGraphModel();
	public BidirectionalOneToNMap<String, IDHolder> getTblDBNameVSTblID();
	public String getConnectorName(IDHolder iDHolder);
	public Double getConnectorPriority(String connectorName);
	/**
	 * Connector info takes three levels of string keys ending in IDHolder values.
	 */
	public void setConnectorInfo(Map<String, Map<String, Map<String, IDHolder>>> connectorNamesSet);
	public void setConnectorPriority(Map<String, Double> connectorPriorityMap);

	/**
	 * Resolves an IDHolder from database, table and column names.
	 */
	public IDHolder getIDHolderForIntegrationColumn(String dbName, String tableName, String colName);
	public Object getServiceProperties();
	public ConfigurationsHolder getConfigurations();
}
