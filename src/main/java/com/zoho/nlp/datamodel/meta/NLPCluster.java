/*
 * Holds one cluster of tables keyed by table ID, plus the links and join records between them.
 * Tables and relationships can be added only while the seal status is NOT_SEALED; every add method
 * checks this first and returns false with a warning otherwise. sealCluster moves the status
 * forward, and a heavy-weight seal hands the inherited index and graph model to
 * NLPDataModelUtil.populateComputedData. Dictionary and column-ID lookups delegate to that
 * inherited index. A running byte estimate grows as tables are added and is combined with other
 * estimates in getApproxMem.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.datamodel.NLPDataModelUtil;
import com.zoho.nlp.datamodel.SealMode;
import com.zoho.nlp.datamodel.configurations.ConfigurationsHolder;
import com.zoho.nlp.datamodel.graph.DBGraphModel;
import com.zoho.nlp.datamodel.graph.DBRelMetaData;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.util.NLPUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.dictionary.Dictionary;

public class NLPCluster extends AbstractDatabase implements Serializable {

	private final Long clusterID;
	/**
	 * Table ID to table; every relationship method uses it as the membership test.
	 */
	private final Map<Long, NLPTable> tables;
	/**
	 * Starts NOT_SEALED; sealCluster only moves it forward, while setSealStatus writes it
	 * directly.
	 */
	private SealMode sealStatus;
	/**
	 * Milliseconds spent by the last sealCluster call that passed its status check; near zero for
	 * a light-weight seal, since nothing is computed then.
	 */
	private Long timeToCompute;
	/**
	 * Running total kept by addTable: 32 bytes of per-entry overhead plus each table's own
	 * estimate.
	 */
	private long nlpTablesMem;
	/**
	 * Insertion-ordered join records, filled only by the four-argument addRelationShip.
	 */
	private Set<DBRelMetaData> dbRelMetaDataSet;
	/**
	 * Opaque value given at construction and returned unchanged by getServiceProperties.
	 */
	private Object serviceProperties;
	private static final Logger LOGGER = Logger.getLogger(NLPCluster.class.getName());

	public NLPCluster(Long clusterID) {
		this(clusterID, null);
	}

	public NLPCluster(Long clusterID, Object serviceProperties) {
		this.clusterID = clusterID;
		this.tables = new HashMap<>();
		sealStatus = SealMode.NOT_SEALED;
		dbRelMetaDataSet = new LinkedHashSet<>();
		this.serviceProperties = serviceProperties;
	}

	public Boolean addTable(NLPTable nlpTable) {
		if (sealStatus != SealMode.NOT_SEALED) {
			LOGGER.log(Level.WARNING,
					"Sorry, the cluster is sealed when added to a database or if sealed manually. Please use update methods or restore cluster for updates");
			return false;
		}

		// A table whose ID is already present is replaced.
		tables.put(nlpTable.getTableID(), nlpTable);
		if (nlpTable != null)
			nlpTablesMem += Long.BYTES + Long.BYTES + Long.BYTES + Integer.BYTES + Integer.BYTES + nlpTable.getMem();
		return true;
	}

	/**
	 * Records a join between columns of two tables that are already present. It stores a
	 * DBRelMetaData carrying table and column IDHolders with their physical names, then links the
	 * tables to each other in both directions. Returns false when either table ID is missing.
	 */
	public Boolean addRelationShip(Long parentTableID, Long parentColID, Long childTableID, Long childColID) {
		if (sealStatus != SealMode.NOT_SEALED) {
			LOGGER.log(Level.WARNING,
					"Sorry, the cluster is sealed when added to a database or if sealed manually. Please use update methods or restore cluster for updates");
			return false;
		}
		if (tables.containsKey(parentTableID) && tables.containsKey(childTableID)) {
			NLPTable parentTable = tables.get(parentTableID);
			String parentDBTableName = parentTable.getDBTableName();
			// The physical name falls back to the display name when no DB name is set; the child
			// table and both join columns use the same fallback.
			if (parentDBTableName == null) {
				parentDBTableName = parentTable.getTableName();
			}
			// Table-level IDHolders carry a null column ID, while the join-column holders below
			// carry the column ID.
			IDHolder parentTableIDHolder = new IDHolder(clusterID, parentTableID, null);
			
			NLPTable childTable = tables.get(childTableID);
			String childDBTableName = childTable.getDBTableName();
			if (childDBTableName == null) {
				childDBTableName = childTable.getTableName();
			}
			IDHolder childTableIDHolder = new IDHolder(clusterID, childTableID, null);

			NLPColumn parentNLPColumn = parentTable.getColumn(parentColID);
			IDHolder parentJoinColIDHolder = new IDHolder(clusterID, parentTableID, parentColID);
			
			String parentJoinDBColName = parentNLPColumn.getDBColName();
			if (parentJoinDBColName == null) {
				parentJoinDBColName = parentNLPColumn.getColumnName();
			}

			NLPColumn childNLPColumn = childTable.getColumn(childColID);
			IDHolder childJoinColIDHolder = new IDHolder(clusterID, childTableID, childColID);
			
			String childJoinDBColName = childNLPColumn.getDBColName();
			if (childJoinDBColName == null) {
				childJoinDBColName = childNLPColumn.getColumnName();
			}

			DBRelMetaData dbRelMetaData = new DBRelMetaData(parentTableIDHolder, parentDBTableName, childTableIDHolder, childDBTableName, parentJoinColIDHolder, parentJoinDBColName, childJoinColIDHolder, childJoinDBColName);
			dbRelMetaDataSet.add(dbRelMetaData);
			childTable.addParentTable(parentTable);
			parentTable.addChildTable(childTable);
			return true;
		}

		LOGGER.log(Level.INFO, "Missing parent and/or child Table. Try addParentTable() or addChildTable()");
		return false;
	}

	/**
	 * Inserts a new parent above an existing child and links them. It rejects a missing child or a
	 * parent that is already present, so it never replaces a table. Only the table link is made;
	 * no DBRelMetaData is recorded.
	 */
	public Boolean addParentTable(NLPTable parentTable, Long childTableID) {
		if (sealStatus != SealMode.NOT_SEALED) {
			LOGGER.log(Level.WARNING,
					"Sorry, the cluster is sealed when added to a database or if sealed manually. Please use update methods or restore cluster for updates");
			return false;
		}
		Long parentTableID = parentTable.getTableID();
		if (tables.containsKey(childTableID) == false) {
			LOGGER.log(Level.SEVERE, "Unable to add parent to a non-existant child table");
			return false;
		}
		if (tables.containsKey(parentTableID)) {
			LOGGER.log(Level.INFO,
					"Parent Table is already present. Please use addChildTable() if child table is new or use addRelationShip() for existing tables");
			return false;
		}
		tables.put(parentTableID, parentTable);
		return addRelationShip(parentTableID, childTableID);
	}

	/**
	 * Mirror of addParentTable with the roles swapped: the parent must exist and the child must be
	 * new.
	 */
	public Boolean addChildTable(NLPTable childTable, Long parentTableID) {
		if (sealStatus != SealMode.NOT_SEALED) {
			LOGGER.log(Level.WARNING,
					"Sorry, the cluster is sealed when added to a database or if sealed manually. Please use update methods or restore cluster for updates");
			return false;
		}
		Long childTableID = childTable.getTableID();
		if (tables.containsKey(parentTableID) == false) {
			LOGGER.log(Level.SEVERE, "Unable to add child to a non-existant parent table");
			return false;
		}
		if (tables.containsKey(childTableID)) {
			LOGGER.log(Level.INFO,
					"Child Table is already present. Please use addParentTable() if parent table is new or use addRelationShip() for existing tables");
			return false;
		}
		tables.put(childTableID, childTable);
		return addRelationShip(parentTableID, childTableID);
	}

	/**
	 * Links two present tables both ways without recording join columns or any DBRelMetaData.
	 */
	public Boolean addRelationShip(Long parentTableID, Long childTableID) {
		if (sealStatus != SealMode.NOT_SEALED) {
			LOGGER.log(Level.WARNING,
					"Sorry, the cluster is sealed when added to a database or if sealed manually. Please use update methods or restore cluster for updates");
			return false;
		}
		if (tables.containsKey(parentTableID) && tables.containsKey(childTableID)) {
			NLPTable parentTable = tables.get(parentTableID);
			NLPTable childTable = tables.get(childTableID);
			childTable.addParentTable(parentTable);
			parentTable.addChildTable(childTable);
			return true;
		} else {
			LOGGER.log(Level.INFO, "Missing parent and/or child Table. Try addParentTable() or addChildTable()");
			return false;
		}
	}

	/**
	 * Allowed transitions are NOT_SEALED to any mode and LIGHT_WEIGHT to HEAVY_WEIGHT; any other
	 * call, such as resealing a heavy-weight cluster or asking for light weight after heavy, does
	 * nothing. Being synchronized, a second concurrent caller waits and then sees the updated
	 * status.
	 */
	public synchronized void sealCluster(SealMode sealMode) {
		if(sealStatus == SealMode.NOT_SEALED || (sealStatus == SealMode.LIGHT_WEIGHT && sealMode == SealMode.HEAVY_WEIGHT)) {
			Long time = System.currentTimeMillis();
			// Only a heavy-weight seal computes data. populateComputedData runs before the graph
			// is built, and the graph step is skipped when NLPUtil.canCreateDBGraphModel returns
			// false.
			if(sealMode == SealMode.HEAVY_WEIGHT) {
				NLPDataModelUtil.populateComputedData(index, this,dbGraphModel, sealMode, getConfigurations());
				if (NLPUtil.canCreateDBGraphModel()) {
					dbGraphModel.createDBGraphModel();
				}
			}
			timeToCompute = (System.currentTimeMillis() - time);

			// The status is set after the work, so a seal that throws leaves the status unchanged
			// and can be tried again.
			sealStatus = sealMode;
		}
	}

	public Long getClusterID() {
		return clusterID;
	}

	/**
	 * With true, builds a new map holding only the tables whose inclusion flag is set. With false,
	 * returns the internal map itself, so callers see later additions and changes.
	 */
	public Map<Long, NLPTable> getAllTables(Boolean onlyZiaConsideredTables) {
		if (onlyZiaConsideredTables) {
			Map<Long, NLPTable> ziaConsideredTables = new HashMap<>();
			for (Long currTableId : tables.keySet()) {
				if (tables.get(currTableId).isTableIncludedForZia()) {
					ziaConsideredTables.put(currTableId, tables.get(currTableId));
				}
			}
			return ziaConsideredTables;
		} else {
			return tables;
		}
	}

	/**
	 * Returns null for an unknown ID; the exception is thrown and caught here only so the log
	 * carries a stack trace.
	 */
	public NLPTable getTable(Long tableID) {
		try {
			if (!tables.containsKey(tableID)) {
				throw new Exception("Requested Table ID Not Found Exception");
			}
			return tables.get(tableID);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Error! Requested table is not available for id {0} and existing tables ids: {1}, {2}", new Object[] {tableID, tables.keySet(), e});
			LOGGER.log(Level.SEVERE, "Requested Table ID Not Found Exception Trace", e);
		}
		return null;
	}

	@Override
	public Dictionary getDimensionDictionary() {
		if (index.getDimensionDictionary() == null) {
			LOGGER.log(Level.SEVERE,
					"Cluster level dictionaries are not created in NLPDatabase, refer NLPDatabase object for global Dictionaries");
			return null;
		}
		// A missing wrapper is logged and null is returned.
		// The same holds for the two getters below.
		return index.getDimensionDictionary().getDictionary();
	}

	@Override
	public Dictionary getMeasureDictionary() {
		if (index.getMeasureDictionary() == null) {
			LOGGER.log(Level.SEVERE,
					"Cluster level dictionaries are not created in NLPDatabase, refer NLPDatabase object for global Dictionaries");
			return null;
		}
		return index.getMeasureDictionary().getDictionary();
	}

	@Override
	public Dictionary getTableDictionary() {
		if (index.getTableDictionary() == null) {
			LOGGER.log(Level.SEVERE,
					"Cluster level dictionaries are not created in NLPDatabase, refer NLPDatabase object for global Dictionaries");
			return null;
		}
		return index.getTableDictionary().getDictionary();
	}

	@Override
	public Set<IDHolder> getAllColumnIDs() {
		return index.getAllColumnIDs();
	}

	/**
	 * The cluster presents itself as a database of one: the unmodifiable map holds only this
	 * cluster under its own ID.
	 */
	@Override
	public Map<Long, NLPCluster> getAllClusters() {
		HashMap<Long, NLPCluster> allClusters = new HashMap<>();
		allClusters.put(clusterID, this);
		return Collections.unmodifiableMap(allClusters);
	}

	/**
	 * Combines IDs as a polynomial over a large prime, folding each long's high 32 bits into its
	 * low ones. For ids 1 and 2: 0*p + 1 = 1, then 610639*1 + 2 = 610641. Overflow wraps silently.
	 */
	private static Long hash(Long... ids) {
		final int prime = 610639;
		long result = 0L;
		for (final long l : ids) {
			result = prime * result + (l ^ (l >>> 32));
		}
		return result;
	}

	/**
	 * Adds a fixed 176-byte base, the running table total, and the inherited estimates for the
	 * type maps, ID holder sets and tries.
	 */
	public long getApproxMem() {
		return 176L + nlpTablesMem + getTypeVSIDHoldersMapMem() + getDefautTypeVSIDHoldersMapMem() + getIDHolderSetMem() + getTrieMem();
	}

	public Set<DBRelMetaData> getRelMetaData() {
		return dbRelMetaDataSet;
	}

	/**
	 * Clones each record into a new insertion-ordered set; if a clone fails, the error is logged
	 * and the records cloned so far are returned.
	 */
	public Set<DBRelMetaData> getClonedRelMetaData() {
		Set<DBRelMetaData> clonedRelMetaData = new LinkedHashSet<>();
		try {
			if (dbRelMetaDataSet != null) {
				for(DBRelMetaData dbRelMetaData : dbRelMetaDataSet) {
					clonedRelMetaData.add(dbRelMetaData.clone());
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while cloning relMetaData", e);
		}
		return clonedRelMetaData;
	}

	@Override
	public DBGraphModel getDBGraphModel() {
		return dbGraphModel;
	}

	@Override
	public Object getServiceProperties() {
		return serviceProperties;
	}

	/**
	 * A new default ConfigurationsHolder is built on every call, so changes to a returned instance
	 * are not seen by later callers such as sealCluster.
	 */
	@Override
	public ConfigurationsHolder getConfigurations() {
		return new ConfigurationsHolder();
	}

	public SealMode getSealStatus() {
		return sealStatus;
	}
	
	/**
	 * Writes the status with no transition check, unlike sealCluster, and runs no computation.
	 */
	public void setSealStatus(SealMode sealStatus) {
		this.sealStatus = sealStatus;
	}
}
