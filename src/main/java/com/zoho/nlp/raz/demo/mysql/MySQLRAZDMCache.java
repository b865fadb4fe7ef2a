/*
 * Holds the data-model metadata for one database: tables by name and by ID, lowercase-to-original
 * table and column names, column IDs, table-to-cluster mappings, columns per table, table
 * relations, primary- and foreign-key columns and per-column data. Getters return the live
 * collections, so callers fill and read them in place rather than through copies. A counter hands
 * out increasing IDs. Two Boolean flags record whether the NLP database was created and whether
 * data was populated.
 */
package com.zoho.nlp.raz.demo.mysql;

import com.zoho.nlp.datamodel.data.ClusterLevelColumnDataHolder;
import com.zoho.nlp.datamodel.graph.DBParentChildRelData;
import com.zoho.nlp.datamodel.meta.NLPColumn;
import com.zoho.nlp.datamodel.meta.NLPTable;
import com.zoho.nlp.datamodel.meta.NLPTableRelation;
import com.zoho.nlp.datastructure.BidirectionalMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MySQLRAZDMCache 
{

	/**
	 * Next ID to hand out; starts at 0 and only moves through getUniqueID or setUniqueID.
	 */
	private long uniqueID = 0;
	
	/**
	 * TreeMap, so iteration follows table-name order.
	 */
	private Map<String, NLPTable> tblNameVSNLPTable = new TreeMap<String, NLPTable>();
	private Map<Long, NLPTable> tableIDVSNLPTable;
	private Map<String, Long> tblNameVSTblID;
	private Map<String, String> lcTblVSOrgTbl;
	private Map<String, Long> colNameVSColID;
	private Map<String, String> lcTblColVSOrgTblCol;
	
	/**
	 * Not created in the constructor; stays null until setTblIDVSClusterID is called.
	 */
	private BidirectionalMap<Long, Integer> tblIDVSClusterID;
	/**
	 * Also null until setClusterIDVSTblIDs is called.
	 */
	private Map<Integer, Set<Long>> clusterIDVSTblIDs;
		
	private Map<Long,Map<Long, NLPColumn>> nlpColMap;
	private Set<DBParentChildRelData> dbRelInfoSet;
	private Map<Long, List<NLPTableRelation>> nlpTblRelMap;
	private Set<String> pkTblCols = new HashSet<String>();
	private Set<String> fkTblCols = new HashSet<String>();
	/**
	 * Boxed flag, set to FALSE by the constructor.
	 */
	private Boolean nlpDBCreated;	
	
	private Map<Long, ClusterLevelColumnDataHolder> columnDataMap;
	private Boolean isDataPopulated;

	/**
	 * Creates every collection except the two cluster maps; tblNameVSNLPTable and the key-column
	 * sets are created where they are declared.
	 */
	public MySQLRAZDMCache() {	
		tblNameVSTblID = new HashMap<String, Long>();
		lcTblColVSOrgTblCol = new HashMap<String, String>();
		lcTblVSOrgTbl = new TreeMap<String, String>();
		colNameVSColID = new TreeMap<String, Long>();
		tableIDVSNLPTable = new TreeMap<Long, NLPTable>();
		nlpColMap = new HashMap<Long,Map<Long, NLPColumn>>();
		dbRelInfoSet = new HashSet<DBParentChildRelData>();
		nlpTblRelMap = new HashMap<Long, List<NLPTableRelation>>();
		nlpDBCreated = Boolean.FALSE;
		columnDataMap = new HashMap<Long, ClusterLevelColumnDataHolder>();
		isDataPopulated = Boolean.FALSE;
	}
	
	/**
	 * Post-increment returns the current value and then advances it, so successive calls give 0,
	 * 1, 2 and so on.
	 */
	public long getUniqueID() {
		return uniqueID++;
	}

	public Map<String, NLPTable> getTblNameVSNLPTable() {
		return tblNameVSNLPTable;
	}	

	public Map<Long, NLPTable> getTableIDVSNLPTable() {
		return tableIDVSNLPTable;
	}

	public Map<String, Long> getTblNameVSTblID() {
		return tblNameVSTblID;
	}
	
	public Map<String, String> getLcTblVSOrgTbl() {
		return lcTblVSOrgTbl;
	}
	
	public Map<String, Long> getColNameVSColID() {
		return colNameVSColID;
	}
	
	public Map<String, String> getLcTblColVSOrgTblCol() {
		return lcTblColVSOrgTblCol;
	}

	public BidirectionalMap<Long, Integer> getTblIDVSClusterID() {
		return tblIDVSClusterID;
	}

	public Map<Integer, Set<Long>> getClusterIDVSTblIDs() {
		return clusterIDVSTblIDs;
	}

	public Map<Long,Map<Long, NLPColumn>> getNlpColMap() {
		return nlpColMap;
	}
	
	public Set<DBParentChildRelData> getDbRelInfoSet() {
		return dbRelInfoSet;
	}
	
	public Map<Long, List<NLPTableRelation>> getNlpTblRelMap() {
		return nlpTblRelMap;
	}	

	public Set<String> getPkTblCols() {
		return pkTblCols;
	}
	
	public Set<String> getFkTblCols() {
		return fkTblCols;
	}
	
	public Boolean isNlpDBCreated() {
		return nlpDBCreated;
	}	
	
	/**
	 * Resets the counter; the next getUniqueID call returns exactly this value.
	 */
	public void setUniqueID(long uniqueID) {
		this.uniqueID = uniqueID;
	}
	
	public void setNlpDBCreated(Boolean nlpDBCreated) {
		this.nlpDBCreated = nlpDBCreated;
	}	
	
	public void setTblIDVSClusterID(BidirectionalMap<Long, Integer> tblIDVSClusterID) {
		this.tblIDVSClusterID = tblIDVSClusterID;
	}

	public void setClusterIDVSTblIDs(Map<Integer, Set<Long>> clusterIDVSTblIDs) {
		this.clusterIDVSTblIDs = clusterIDVSTblIDs;
	}

	public Map<Long, ClusterLevelColumnDataHolder> getColumnDataMap() {
		return columnDataMap;
	}

	public Boolean isDataPopulated() {
		return isDataPopulated;
	}
	
	public void setIsDataPopulated(Boolean isDataPopulated) {
		this.isDataPopulated = isDataPopulated;
	}
	
	
}
