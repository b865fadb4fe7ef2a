/*
 * Builds and serves a natural-language data model of one MySQL schema, reading table, column and
 * foreign-key metadata from information_schema over JDBC. Every public getter first points the
 * instance's collection fields at a per-database cache from MySQLRAZDMCacheHandler, then builds
 * the model if that cache says it has not been created yet. A build reads foreign keys, then
 * columns, and then hands all table IDs and relations to NLPClusterCreator, which groups tables
 * into clusters. Relations are then filed under the cluster of their parent table. Table and
 * column IDs are keyed by lower-cased names, so one name in any letter case maps to one ID.
 */
package com.zoho.nlp.raz.demo.mysql;

import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.configurations.ConfigurationsHolder;
import com.zoho.nlp.datamodel.graph.DBParentChildRelData;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.DefaultType;
import com.zoho.nlp.datamodel.meta.NLPColumn;
import com.zoho.nlp.datamodel.meta.NLPTable;
import com.zoho.nlp.datamodel.meta.NLPTableRelation;
import com.zoho.nlp.datamodel.meta.RAZDefaultType;
import com.zoho.nlp.datamodel.meta.TablePriority;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.datamodel.NLPClusterCreator;
import com.zoho.nlp.raz.datamodel.meta.RAZDMMeta;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;
import com.zoho.nlp.raz.demo.standalone.SetupRAZAQL;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements RAZDMMeta with Long IDs. The collection fields below are not owned by the instance:
 * loadCache replaces each one with the matching collection of the cache for the requested
 * database, so whatever a build writes goes into that cache and is seen by later callers.
 */
public class MySQLRAZDMMeta extends RAZDMMeta<Long> {

    /**
     * Source of the per-database caches; loadCache looks up the cache for a dbID here, or
     * registers a new one.
     */
    private MySQLRAZDMCacheHandler cacheHandler = MySQLRAZDMCacheHandler.getInstance();

    /**
     * Cache of the database named in the most recent getter call; it also supplies unique IDs and
     * holds the flag that marks the model as built.
     */
    private MySQLRAZDMCache cache;


    /**
     * Keyed by the table name as information_schema spells it; filled by updateTableColumns.
     */
    private Map<String, NLPTable> tblNameVSNLPTable;

    private Map<Long,NLPTable> tableIDVSNLPTable;

    /**
     * Keyed by lower-cased table name; its values are the table IDs that createNLPDatabase passes
     * to the cluster creator.
     */
    private Map<String, Long> tblNameVSTblID;

    /**
     * Lower-cased table name to the name as spelled in the schema; the last spelling recorded
     * wins.
     */
    private Map<String, String> lcTblVSOrgTbl;

    /**
     * Keyed by the lower-cased "table.column" string.
     */
    private Map<String, Long> colNameVSColID;

    /**
     * Lower-cased "table.column" to the same pair as spelled in the schema; getOrgColName reads
     * the column part from it.
     */
    private Map<String, String> lcTblColVSOrgTblCol;

    /**
     * Table ID to cluster ID, as produced by NLPClusterCreator.
     */
    private BidirectionalMap<Long, Integer> tblIDVSClusterID;

    /**
     * Cluster ID to the IDs of its tables; the keys are Integers, although callers pass Long
     * cluster IDs.
     */
    private Map<Integer, Set<Long>> clusterIDVSTblIDs;

    /**
     * Table ID to a map of column ID to column.
     */
    private Map<Long, Map<Long, NLPColumn>> nlpColMap;

    /**
     * One entry per foreign-key column pair read by getDBRelInfo.
     */
    private Set<DBParentChildRelData> dbRelInfoSet;

    /**
     * Keyed by Long cluster ID, converted from the Integer IDs of the cluster maps.
     */
    private Map<Long, List<NLPTableRelation>> nlpTblRelMap;

    private Set<String> pkTblCols;

    /**
     * Lower-cased "table.column" of each referencing foreign-key column; getColumnProperty checks
     * this set.
     */
    private Set<String> fkTblCols;


    private static final Logger LOGGER = Logger.getLogger(MySQLRAZDMMeta.class.getName());


    /**
     * Cluster IDs are held as Integers and widened to Long here; for example, clusters {0, 1} come
     * back as [0L, 1L] in the key set's iteration order.
     */
    @Override
    public Long[] getNLPClusterIDs(Long dbID) {
        // This same load-then-build sequence opens every getter. createRAZDM sets the flag only
        // when the model was built, so a failed build is tried again on the next call.
        this.loadCache(dbID);
        if (!this.cache.isNlpDBCreated()) {
            this.createRAZDM(dbID);
        }
        Set<Integer> clusterIDSet = this.clusterIDVSTblIDs.keySet();
        if (clusterIDSet != null) {
            List<Long> clusterIDs = new ArrayList<>();
            for (Integer clusterID : clusterIDSet) {
                clusterIDs.add(new Long(clusterID));
            }
            return clusterIDs.toArray(new Long[clusterIDs.size()]);
        } else {
            return new Long[0];
        }
    }


    /**
     * The map is keyed by Integer, so the lookup uses clusterID's int value; an unknown cluster
     * gives an empty array.
     */
    @Override
    public NLPTable[] getNLPTables(Long dbID, Long clusterID) {
        this.loadCache(dbID);
        if (!this.cache.isNlpDBCreated()) {
            this.createRAZDM(dbID);
        }
        Set<Long> tableIDs = this.clusterIDVSTblIDs.get(clusterID.intValue());
        List<NLPTable> nlpTables = new ArrayList<>();
        if (tableIDs != null) {
            for (Long tableID : tableIDs) {
                NLPTable nlpTable = tableIDVSNLPTable.get(tableID);
                nlpTables.add(nlpTable);
            }
        }
        return nlpTables.toArray(new NLPTable[nlpTables.size()]);
    }


    /**
     * clusterID is not used. Columns are found by table ID alone and come back in the inner map's
     * iteration order.
     */
    @Override
    public NLPColumn[] getNLPColumns(Long dbID, Long clusterID, Long tableID) {
        this.loadCache(dbID);
        if (!this.cache.isNlpDBCreated()) {
            this.createRAZDM(dbID);
        }
        Map<Long, NLPColumn> nlpTblMap = this.nlpColMap.get(tableID);
        Collection<NLPColumn> nlpCols = nlpTblMap.values();
        return nlpCols.toArray(new NLPColumn[nlpCols.size()]);
    }


    /**
     * createNLPDatabase filed relations under Long cluster IDs, so clusterID is used as given; a
     * cluster with no relations gives an empty array.
     */
    @Override
    public NLPTableRelation[] getNLPTableRelations(Long dbID, Long clusterID) {
        this.loadCache(dbID);
        if (!this.cache.isNlpDBCreated()) {
            this.createRAZDM(dbID);
        }
        List<NLPTableRelation> nlpTblRels = this.nlpTblRelMap.get(clusterID);
        if (nlpTblRels != null) {
            return nlpTblRels.toArray(new NLPTableRelation[nlpTblRels.size()]);
        } else {
            return new NLPTableRelation[0];
        }
    }


    /**
     * Builds the model if needed, then reports no change whatever createdTime is.
     */
    @Override
    public Boolean isDBMetaModified(Long createdTime, Long dbID) {
        this.loadCache(dbID);
        if (!this.cache.isNlpDBCreated()) {
            this.createRAZDM(dbID);
        }
        return Boolean.FALSE;
    }


    /**
     * Reports no change without loading the cache or building anything.
     */
    @Override
    public Boolean isDBConfigurationsModified(Long createdTime, Long dbID) {
        return Boolean.FALSE;
    }


    /**
     * Foreign keys have to be read before columns, so that getColumnProperty can mark them LOOKUP.
     * getDBRelInfo fills the lower-case name maps it resolves original names through. The
     * connection string is the configured URL followed by "/" and the database name. Nothing is
     * built when any of these four values is null.
     */
    private void createRAZDM(Object dbID) {

        String url;
        String uName;
        String password;
        String dbName;
        Connection conn = null;
        DBDetails dBDetails;

        try {
            // Connection settings come from static fields of SetupRAZAQL; the database name comes
            // from SQLRAZDemo for this dbID.
            url = SetupRAZAQL.dbURL;
            uName = SetupRAZAQL.userName;
            password = SetupRAZAQL.password;
            dBDetails = new DBDetails(dbID);
            dbName = SQLRAZDemo.getDBName(dBDetails);

            // Loads the MySQL JDBC driver class by name. If the class is missing, the exception is
            // logged below and nothing is built.
            Class.forName("com.mysql.jdbc.Driver");

            if (url != null && dbName != null && uName != null && password != null) {
                conn = DriverManager.getConnection(url + "/" + dbName, uName, password);
                LOGGER.log(Level.INFO, " Database connection established successfully");
                Set<DBParentChildRelData> dbRelMetaDataSet = this.getDBRelInfo(conn, dbName);
                this.updateTableColumns(conn, dbName);
                this.createNLPDatabase(dbRelMetaDataSet, dbID);
                // Reached only after all three steps return, so an exception thrown by
                // createNLPDatabase leaves the flag unset.
                this.cache.setNlpDBCreated(Boolean.TRUE);
            }
        } catch (Exception e) {
            // Any failure, a failed connection included, is logged and swallowed, so the calling
            // getter goes on with whatever the maps hold.
            LOGGER.log(Level.SEVERE, "Exception occured", e);
        } finally {
            // The connection is closed here whether or not the build succeeded.
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ex) {
                    LOGGER.log(Level.SEVERE, "Exception occured", ex);
                }
            }
        }
    }


    /**
     * Fills the table, column and ID maps, one row per column of the schema. fkTblCols is already
     * filled at this point, because foreign keys are read first, so getColumnProperty yields
     * PRIMARY, LOOKUP or NO_PROPERTY here.
     */
    private void updateTableColumns(Connection conn, String dbName) throws SQLException {

        String tblNameHdr = "TABLE_NAME";
        String colNameHdr = "COLUMN_NAME";
        String dataTypeHdr = "DATA_TYPE";
        String charMaxLenHdr = "CHARACTER_MAXIMUM_LENGTH";
        String columnKeyHdr = "COLUMN_KEY";
        // One row per column of every table in the schema, which is bound to dbName through the
        // placeholder.
        String query = "SELECT TABLE_NAME, COLUMN_NAME, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH, COLUMN_KEY FROM information_schema.columns WHERE table_schema = ?";
        PreparedStatement prepStmt = null;
        ResultSet rs = null;

        try {
            prepStmt = conn.prepareStatement(query);
            prepStmt.setString(1, dbName);
            rs = prepStmt.executeQuery();
            if (rs != null) {
                while (rs.next()) {

                    String tableName = rs.getString(tblNameHdr);
                    // getTblID and getColID lower-case their inputs, so these IDs match the ones
                    // given out while foreign keys were read.
                    Long tableID = getTblID(tableName);
                    String columnName = rs.getString(colNameHdr);
                    Long columnID = getColID(tableName, columnName);
                    String dataType = rs.getString(dataTypeHdr);
                    String columnKey = (rs.getString(columnKeyHdr));
                    String charMaxLen = rs.getString(charMaxLenHdr);
                    // Recording the spelling here covers tables and columns that take part in no
                    // foreign key.
                    this.updateLowerCasedTblVSOrgTblName(tableName);
                    this.updateLowerCasedColVSOrgColName(tableName, columnName);

                    ColumnType columnType = getColumnType(dataType, charMaxLen);
                    Boolean primaryKey = isPrimaryKey(columnKey);
                    // tableName keeps its schema spelling here; getColumnProperty lower-cases the
                    // combined name before it checks fkTblCols.
                    ColumnProperty columnProperty = getColumnProperty(tableName, columnName, primaryKey);
                    DefaultType defaultType = getDefaultType(columnType);

                    NLPTable nlpTable = null;
                    // The first column row of a table creates its NLPTable, which is registered
                    // both under its name and under its ID.
                    if (tblNameVSNLPTable.containsKey(tableName)) {
                        nlpTable = tblNameVSNLPTable.get(tableName);
                    } else {
                        nlpTable = new NLPTable(tableID, tableName, new HashSet<>(), TablePriority.DEFAULT, Boolean.TRUE, Boolean.TRUE, null);
                        tblNameVSNLPTable.put(tableName, nlpTable);
                        tableIDVSNLPTable.put(tableID, nlpTable);
                    }

                    NLPColumn nlpColumn = new NLPColumn(columnID, columnName, columnType, columnProperty, null, null, defaultType);
                    // A repeated table and column pair replaces the earlier column under the same
                    // columnID.
                    if (nlpColMap.containsKey(tableID)) {
                        Map<Long, NLPColumn> nlpTblMap = nlpColMap.get(tableID);
                        nlpTblMap.put(columnID, nlpColumn);
                    } else {
                        Map<Long, NLPColumn> nlpTblMap = new HashMap<>();
                        nlpTblMap.put(columnID, nlpColumn);
                        nlpColMap.put(tableID, nlpTblMap);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
        } finally {
            prepStmt.close();
            rs.close();
        }
    }


    /**
     * Each row is one foreign-key column. The referencing side is stored as the parent and the
     * referenced side as the child. Names are lower-cased before the ID lookups so they hit the
     * same IDs that updateTableColumns uses.
     */
    private Set<DBParentChildRelData> getDBRelInfo(Connection conn, String dbName) throws SQLException {

        String tableNameHdr = "TABLE_NAME";
        String columnNameHdr = "COLUMN_NAME";
        String refTableNameHdr = "REFERENCED_TABLE_NAME";
        String refColNameHdr = "REFERENCED_COLUMN_NAME";

        // KEY_COLUMN_USAGE rows whose referenced table lies in this schema are the foreign-key
        // columns; a composite key gives one row per column pair.
        String metaQuery = "SELECT TABLE_NAME, COLUMN_NAME, REFERENCED_TABLE_NAME, REFERENCED_COLUMN_NAME FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE WHERE REFERENCED_TABLE_SCHEMA = ?";
        PreparedStatement prepStmt = null;
        ResultSet rs = null;

        try {
            prepStmt = conn.prepareStatement(metaQuery);
            prepStmt.setString(1, dbName);
            rs = prepStmt.executeQuery();
            if (rs != null) {
                while (rs.next()) {

                    String parentTblName = rs.getString(tableNameHdr);
                    // The spelling is recorded before the name is lower-cased, so getOrgTblName
                    // and getOrgColName can restore it further down.
                    this.updateLowerCasedTblVSOrgTblName(parentTblName);
                    parentTblName = parentTblName.toLowerCase();
                    Long parentTblID = getTblID(parentTblName);
                    String parentColName = rs.getString(columnNameHdr);
                    this.updateLowerCasedColVSOrgColName(parentTblName, parentColName);
                    parentColName = parentColName.toLowerCase();
                    Long parentColID = getColID(parentTblName, parentColName);
                    String childTblName = rs.getString(refTableNameHdr);
                    this.updateLowerCasedTblVSOrgTblName(childTblName);
                    childTblName = childTblName.toLowerCase();
                    Long childTblID = getTblID(childTblName);
                    String childColName = rs.getString(refColNameHdr);
                    this.updateLowerCasedColVSOrgColName(childTblName, childColName);
                    childColName = childColName.toLowerCase();
                    Long childColID = getColID(childTblName, childColName);


                    String fkCol = this.getTblColName(parentTblName, parentColName);
                    String lowerCasedTblCol = fkCol.toLowerCase();
                    // Stored lower-case so that getColumnProperty matches it later; for example,
                    // Orders.CustomerID is stored as orders.customerid.
                    this.fkTblCols.add(lowerCasedTblCol);
                    String orgParentTblName = this.getOrgTblName(parentTblName);
                    String orgChildTblName = this.getOrgTblName(childTblName);
                    String orgParentColName = this.getOrgColName(parentTblName, parentColName);
                    String orgChildColName = this.getOrgColName(childTblName, childColName);

                    // The relation holds the IDs together with the names as spelled in the schema.
                    DBParentChildRelData dbRelInfo = new DBParentChildRelData(parentTblID, orgParentTblName, childTblID, orgChildTblName, parentColID, orgParentColName, childColID, orgChildColName);

                    this.dbRelInfoSet.add(dbRelInfo);
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
        } finally {
            prepStmt.close();
            rs.close();
        }
        // This is the cache's set, the same one createNLPDatabase later iterates through the
        // field.
        return dbRelInfoSet;
    }


    /**
     * Builds clusters from the relations and all known table IDs, stores both cluster maps, then
     * turns each relation into an NLPTableRelation filed under its parent table's cluster.
     */
    private void createNLPDatabase(Set<DBParentChildRelData> dbRelMetaDataSet, Object dbID) throws Exception {

        // Covers tables found only as foreign-key targets as well as tables from the column query,
        // since both paths go through getTblID.
        Collection<Long> tableIDs = tblNameVSTblID.values();
        NLPClusterCreator nlpClusterCreator = new NLPClusterCreator();
        nlpClusterCreator.updateRelMetaData(dbRelMetaDataSet, new HashSet<>(tableIDs));
        nlpClusterCreator.createDBGraphModel(Boolean.TRUE);

        // Each map is put into the cache as well as into the field, because the next loadCache
        // replaces the fields with the cache's values.
        clusterIDVSTblIDs = nlpClusterCreator.getClusterIDVSTableIDMap();
        this.cache.setClusterIDVSTblIDs(clusterIDVSTblIDs);
        tblIDVSClusterID = nlpClusterCreator.getTableIDVSClusterIDMap();
        this.cache.setTblIDVSClusterID(tblIDVSClusterID);

        if (dbRelInfoSet != null) {
            for (DBParentChildRelData dbParentChildRelData : dbRelInfoSet) {
                NLPTableRelation nlpTableRelation = new NLPTableRelation(dbParentChildRelData.getParentTblID(), dbParentChildRelData.getParentColID(), dbParentChildRelData.getChildTblID(), dbParentChildRelData.getChildColID());
                Long parentTblID = nlpTableRelation.getParentTableID();
                // A relation belongs to its parent table's cluster, widened from Integer to Long
                // to match the keys getNLPTableRelations uses; for example, parent table 12 in
                // cluster 3 files the relation under 3L.
                Long clusterID = tblIDVSClusterID.getVal(parentTblID).longValue();

                if (nlpTblRelMap.containsKey(clusterID)) {
                    nlpTblRelMap.get(clusterID).add(nlpTableRelation);
                } else {
                    List<NLPTableRelation> nlpTblRels = new ArrayList<>();
                    nlpTblRels.add(nlpTableRelation);
                    nlpTblRelMap.put(clusterID, nlpTblRels);
                }
            }
        }
    }


    /**
     * Returns the ID already given to the lower-cased name, or takes a new one from the cache and
     * records it; for example, "Orders" and "orders" get the same ID.
     */
    private Long getTblID(String tableName) {

        tableName = tableName.toLowerCase();
        if (this.tblNameVSTblID.containsKey(tableName)) {
            return this.tblNameVSTblID.get(tableName);
        }
        Long tblID = this.cache.getUniqueID();
        this.tblNameVSTblID.put(tableName, tblID);
        return this.tblNameVSTblID.get(tableName);
    }


    /**
     * Keyed by the lower-cased "table.column" string. New IDs come from the same cache method as
     * table IDs.
     */
    private Long getColID(String tableName, String columnName) {

        tableName = tableName.toLowerCase();
        columnName = columnName.toLowerCase();
        String tblColName = getTblColName(tableName, columnName);

        if (this.colNameVSColID.containsKey(tblColName)) {
            return this.colNameVSColID.get(tblColName);
        }
        Long colID = this.cache.getUniqueID();
        this.colNameVSColID.put(tblColName, colID);
        return this.colNameVSColID.get(tblColName);
    }


    /**
     * A dot-joined pair is the key format of colNameVSColID, fkTblCols and both sides of
     * lcTblColVSOrgTblCol.
     */
    private String getTblColName(String tableName, String columnName) {
        return tableName + "." + columnName;
    }


    /**
     * A later call with another spelling of the same name overwrites the earlier one.
     */
    private void updateLowerCasedTblVSOrgTblName(String tableName) {
        String lowerCasedTblName = tableName.toLowerCase();
        this.lcTblVSOrgTbl.put(lowerCasedTblName, tableName);
    }


    /**
     * Returns null for a name that was never recorded.
     */
    private String getOrgTblName(String tableName) {
        String lowerCasedTblName = tableName.toLowerCase();
        return this.lcTblVSOrgTbl.get(lowerCasedTblName);
    }


    /**
     * For example, ("Orders", "CustomerID") maps orders.customerid to Orders.CustomerID.
     */
    private void updateLowerCasedColVSOrgColName(String tableName, String colName) {

        String lowerCasedTblName = tableName.toLowerCase();
        String lowerCasedColName = colName.toLowerCase();
        String lcTblColName = getTblColName(lowerCasedTblName, lowerCasedColName);
        String tblColName = getTblColName(tableName, colName);

        this.lcTblColVSOrgTblCol.put(lcTblColName, tblColName);
    }


    /**
     * Maps DATA_TYPE names by exact, case-sensitive match; a null type or any other type is PLAIN.
     * Text types are split by isText into PLAIN and MULTI_LINE.
     */
    private ColumnType getColumnType(String dataType, String charMax) {

        if (dataType != null) {
            switch (dataType) {
                case "int":
                case "bigint": {
                    return ColumnType.NUMBER;
                }
                case "varchar":
                case "text":
                case "longtext": {
                    // For example, varchar(50) gives PLAIN, while varchar(255) and longtext give
                    // MULTI_LINE.
                    if (isText(charMax)) {
                        return ColumnType.PLAIN;
                    }
                    return ColumnType.MULTI_LINE;
                }
                case "double":
                case "float":
                case "decimal": {
                    return ColumnType.DECIMAL_NUMBER;
                }
                case "date":
                case "time":
                case "datetime":
                case "timestamp": {
                    return ColumnType.DATE;
                }
                default: {
                    return ColumnType.PLAIN;
                }
            }
        }
        return ColumnType.PLAIN;
    }


    /**
     * A missing length, or the text "null", counts as short. A value longer than three characters
     * counts as long without being parsed; any other value is parsed and is short when it is at
     * most 100, so "100" is short and "101" is long. A value that cannot be parsed is logged and
     * counts as long.
     */
    private Boolean isText(String characterCount) {
        try {
            if (characterCount == null) {
                return Boolean.TRUE;
            }
            if (characterCount.equalsIgnoreCase("null")) {
                return Boolean.TRUE;
            }
            if (characterCount.length() > 3) {
                return Boolean.FALSE;
            }
            Integer charCount = Integer.parseInt(characterCount);

            if (charCount <= 100) {
                return Boolean.TRUE;
            }

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured", e);
        }
        return Boolean.FALSE;
    }


    /**
     * COLUMN_KEY is "PRI" for primary-key columns; any other value, null included, gives false.
     */
    private Boolean isPrimaryKey(String columnKey) {
        return columnKey != null && columnKey.equals("PRI");
    }


    /**
     * A primary key is checked first, so a column that is both a primary key and a foreign key is
     * PRIMARY, not LOOKUP.
     */
    private ColumnProperty getColumnProperty(String tableName, String columnName, Boolean primaryKey) {

        if (primaryKey != null && primaryKey) {
            return ColumnProperty.PRIMARY;
        }
        String tblColName = getTblColName(tableName, columnName);
        if (this.fkTblCols.contains(tblColName.toLowerCase())) {
            return ColumnProperty.LOOKUP;
        }
        return ColumnProperty.NO_PROPERTY;
    }


    /**
     * Dates are checked first, so a type that DataModelUtil counts as both date and numeric
     * becomes DATE; anything neither date nor numeric becomes DIMENSION.
     */
    private DefaultType getDefaultType(ColumnType columnType) {

        if (DataModelUtil.isEntityTypeDate(columnType)) {
            return RAZDefaultType.DATE;
        }
        if (DataModelUtil.isEntityTypeNumeric(columnType)) {
            return RAZDefaultType.MEASURE;
        }
        return RAZDefaultType.DIMENSION;
    }

    /**
     * No service properties are supplied for the database or for any cluster.
     */
    @Override
    public Object getDatabaseServiceProperties(Long dbId) {
        return null;
    }

    @Override
    public Object getClusterServiceProperties(Long dbId, Long clusterId) {
        return null;
    }

    /**
     * Returns a new default ConfigurationsHolder on every call.
     */
    @Override
    public ConfigurationsHolder getConfigurations(Long dbID) {
        return new ConfigurationsHolder();
    }


    /**
     * Looks up the "Table.Column" string as spelled in the schema and returns its second
     * dot-separated part; for example, orders.customerid yields CustomerID.
     */
    private String getOrgColName(String tableName, String columnName) {

        String lowerCasedTblName = tableName.toLowerCase();
        String lowerCasedColName = columnName.toLowerCase();
        String lcTblColName = getTblColName(lowerCasedTblName, lowerCasedColName);
        String orgTblCol = lcTblColVSOrgTblCol.get(lcTblColName);
        return orgTblCol.split("\\.")[1];
    }


    /**
     * Looks up the cache for dbID, creating and registering an empty one on first use, then points
     * every collection field at the cache's collections. The fields are reassigned on each call,
     * so an instance serves whichever database it was last asked about, and its writes go into
     * that database's cache.
     */
    private void loadCache(Object dbID) {

        if (this.cacheHandler.contains(dbID)) {
            this.cache = this.cacheHandler.getCache(dbID);
        } else {
            this.cache = new MySQLRAZDMCache();
            this.cacheHandler.addCache(dbID, this.cache);
        }

        this.tblNameVSNLPTable = this.cache.getTblNameVSNLPTable();
        this.pkTblCols = this.cache.getPkTblCols();
        this.fkTblCols = this.cache.getFkTblCols();
        this.tblNameVSTblID = this.cache.getTblNameVSTblID();
        this.lcTblColVSOrgTblCol = this.cache.getLcTblColVSOrgTblCol();
        this.lcTblVSOrgTbl = this.cache.getLcTblVSOrgTbl();
        this.colNameVSColID = cache.getColNameVSColID();

        this.tableIDVSNLPTable = this.cache.getTableIDVSNLPTable();
        this.nlpColMap = this.cache.getNlpColMap();
        this.dbRelInfoSet = this.cache.getDbRelInfoSet();
        this.nlpTblRelMap = this.cache.getNlpTblRelMap();
        this.tblIDVSClusterID = this.cache.getTblIDVSClusterID();
        this.clusterIDVSTblIDs = this.cache.getClusterIDVSTblIDs();
    }
}
