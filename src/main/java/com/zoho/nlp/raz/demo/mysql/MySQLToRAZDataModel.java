/*
 * Reads the schema of one MySQL database from information_schema and turns it into NLP metadata:
 * numeric IDs for tables and columns, NLPTable and NLPColumn objects, per-column value summaries,
 * table clusters and table relations. The constructor sets up empty maps and then calls
 * createRAZDM. That runs the foreign-key pass (getDBRelInfo), then the column pass
 * (updateTableColumns), then clustering (createNLPDatabase), all on one connection. Both passes
 * look up IDs through lowercased names, so a table or column gets the same ID in each pass. The
 * overridden getters then serve the maps built by that run.
 */
package com.zoho.nlp.raz.demo.mysql;

import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.data.ColumnData;
import com.zoho.nlp.datamodel.data.DateColumnData;
import com.zoho.nlp.datamodel.data.NumericColumnData;
import com.zoho.nlp.datamodel.data.StringColumnData;
import com.zoho.nlp.datamodel.graph.DBParentChildRelData;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.DefaultType;
import com.zoho.nlp.datamodel.meta.NLPColumn;
import com.zoho.nlp.datamodel.meta.NLPTable;
import com.zoho.nlp.datamodel.meta.NLPTableRelation;
import com.zoho.nlp.datamodel.meta.RAZDefaultType;
import com.zoho.nlp.datamodel.meta.TablePriority;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.datamodel.NLPClusterCreator;
import com.zoho.nlp.raz.remotedb.DBToRAZDataModel;
import com.zoho.nlp.raz.remotedb.RemoteDBInterface;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MySQLToRAZDataModel extends DBToRAZDataModel {

	/**
	 * A single counter hands out IDs to tables and columns alike, so no table ID equals a column
	 * ID. For example, the first foreign-key row gives parent table 0, its column 1, referenced
	 * table 2 and its column 3.
	 */
	private long uniqueID;

	/**
	 * Keyed by the table name exactly as information_schema.columns returns it; this map and
	 * tableIDVSNLPTable hold the same NLPTable objects.
	 */
	private Map<String, NLPTable> tblNameVSNLPTable;
	private Map<Long, NLPTable> tableIDVSNLPTable;

	/**
	 * Keyed by the lowercased table name, so names that differ only by case share one ID.
	 */
	private Map<String, Long> tblNameVSTblID;
	/**
	 * Lowercased table name to the original spelling last recorded for it.
	 */
	private Map<String, String> lcTblVSOrgTbl;

	/**
	 * Keyed by lowercased "table.column", as built by getTblColName.
	 */
	private Map<String, Long> colNameVSColID;
	/**
	 * Lowercased "table.column" to the original-case "Table.Column", which getOrgColName splits to
	 * recover the column part.
	 */
	private Map<String, String> lcTblColVSOrgTblCol;

	/**
	 * Stays null until createNLPDatabase copies it from the cluster creator.
	 */
	private BidirectionalMap<Long, Integer> tblIDVSClusterID;
	/**
	 * Replaced by the cluster creator's map in createNLPDatabase; it stays as the empty map set
	 * here if that step is never reached.
	 */
	private Map<Integer, Set<Long>> clusterIDVSTblIDs;

	/**
	 * Table ID to column ID to NLPColumn; getColumnDataHolder and getNLPColumns read columns from
	 * here.
	 */
	private Map<Long, Map<Long, NLPColumn>> nlpColMap;
	/**
	 * Filled by getDBRelInfo, which returns this same set rather than a new one.
	 */
	private Set<DBParentChildRelData> dbRelInfoSet;
	/**
	 * Relations are grouped by the cluster ID of their parent table, widened to Long.
	 */
	private Map<Long, List<NLPTableRelation>> nlpTblRelMap;

	/**
	 * Holds only columns whose summary query returned non-null, so some columns of a table may be
	 * absent.
	 */
	private Map<Long, Map<Long, ColumnData>> columnDataMap = new HashMap<Long, Map<Long, ColumnData>>();

	private Set<String> pkTblCols;
	/**
	 * Lowercased "table.column" of each referencing column; getColumnProperty reads it to mark
	 * LOOKUP columns.
	 */
	private Set<String> fkTblCols;

	private static final Logger LOGGER = Logger.getLogger(MySQLToRAZDataModel.class.getName());

	
	/**
	 * All maps must exist before createRAZDM runs, because it writes into them during
	 * construction.
	 */
	public MySQLToRAZDataModel(RemoteDBInterface remoteDBInterface, String dbName, Long dbID) throws SQLException {
		super(remoteDBInterface, dbName, dbID);
		
		this.uniqueID = 0L;

		this.tblNameVSNLPTable = new TreeMap<String, NLPTable>();
		this.pkTblCols = new HashSet<String>();
		this.fkTblCols = new HashSet<String>();
		this.tblNameVSTblID = new HashMap<String, Long>();
		this.lcTblColVSOrgTblCol = new HashMap<String, String>();
		this.lcTblVSOrgTbl = new TreeMap<String, String>();
		this.colNameVSColID = new TreeMap<String, Long>();
		this.tableIDVSNLPTable = new TreeMap<Long, NLPTable>();
		this.nlpColMap = new HashMap<Long, Map<Long, NLPColumn>>();
		this.dbRelInfoSet = new HashSet<DBParentChildRelData>();
		this.nlpTblRelMap = new HashMap<Long, List<NLPTableRelation>>();
		this.clusterIDVSTblIDs = new HashMap<Integer, Set<Long>>();
		
		createRAZDM(remoteDBInterface, dbName, dbID);
		
	}

	/**
	 * The order of steps matters. Relations are read first, so that foreign-key columns are known
	 * when the columns are read and given their properties. Clusters
	 * are then built from those relations. Any exception is logged and not rethrown. The
	 * connection is closed in every case.
	 */
	public void createRAZDM(RemoteDBInterface remoteDBInterface, String dbName, Long dbID) throws SQLException {
		Connection conn = null;
		try {
			String url = remoteDBInterface.getDBUrl();
			String uName = remoteDBInterface.getDBUserName();
			String password = remoteDBInterface.getPassword();
			
			// Loads the MySQL JDBC driver class so DriverManager can resolve the URL.
			Class.forName("com.mysql.jdbc.Driver"); 
			// If any connection setting or the database name is null, nothing is read and every
			// map stays empty.
			if((url != null) && (dbName != null) && (uName != null) && (password != null)) {
				// The database name is appended to the base URL after a slash.
				conn = DriverManager.getConnection(url+"/"+dbName,uName,password);
				LOGGER.log(Level.INFO, " Database connection established successfully");
				
				Set<DBParentChildRelData> dbRelMetaDataSet = getDBRelInfo(conn, dbName);
				updateTableColumns(conn, dbName);

				createNLPDatabase(dbRelMetaDataSet, dbID);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured", e);
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public Map<IDHolder,ColumnData> getColumnDataHolder() throws SQLException {
		Map<IDHolder, ColumnData> idHolderVSColData = new HashMap<IDHolder, ColumnData>();

		Iterator iterator = this.clusterIDVSTblIDs.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<Integer, Set<Long>> entry = (Map.Entry<Integer, Set<Long>>) iterator.next();
			Integer clusterID = entry.getKey();
			Set<Long> tableIDs = entry.getValue();
			for(Long tblID : tableIDs) {
				Map<Long, NLPColumn> colIDVSColData = this.nlpColMap.get(tblID);
				Iterator colIterator = colIDVSColData.entrySet().iterator();
				while(colIterator.hasNext()) {
					Map.Entry<Long, NLPColumn> colEntry = (Map.Entry<Long, NLPColumn>) colIterator.next();
					Long colID = colEntry.getKey();
					IDHolder idHolder = new IDHolder(clusterID.longValue(), tblID, colID);
					if(this.columnDataMap.containsKey(tblID)) {
						Map<Long, ColumnData> colData = this.columnDataMap.get(tblID);
						if(colData.containsKey(colID)) {
							idHolderVSColData.put(idHolder, colData.get(colID));
						}
					}
				}
			}
		}
		
		return idHolderVSColData;
	}

	/**
	 * Only columns with at most 500 distinct values get a summary, and that summary holds every
	 * distinct value; for example 12 distinct values give a 12-entry list, while 501 gives null.
	 */
	private ColumnData getStringColumnData(MySQLColumn column, Connection conn) {
		try {
			Long distinctCount = getDistinctCount(column, conn);
			// A null count means the count query failed or returned no row, and it is handled the
			// same way as too many values.
			if(distinctCount == null || distinctCount > 500L) {
				return null;
			}

			String[] distinctData = getDistinctData(column, conn);
			if (distinctData == null || distinctData.length <= 0) {
				return null;
			}

			ColumnData stringDistData = new StringColumnData();
			stringDistData.setDistinctData(distinctData);
			// Marked complete because the limit check above ensures the list holds every distinct
			// value.
			stringDistData.setCompleteDistinctData(Boolean.TRUE);
			return stringDistData;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
		}
		return null;
	}

	/**
	 * Reads the earliest and latest values as Unix epoch seconds, taking the result columns by
	 * labels that repeat the SQL expression text. On an empty table MIN and MAX are SQL NULL,
	 * which getLong reads as 0, so the range becomes 0 to 0 ms. A minimum of 1500000000 s becomes
	 * 1500000000000 ms.
	 */
	private ColumnData getDateColumnData(MySQLColumn column, Connection conn) throws SQLException {
		String distinctCountQuery = "SELECT MIN(UNIX_TIMESTAMP("+column.getColumnName()+")) , MAX(UNIX_TIMESTAMP("+column.getColumnName()+")) from "+column.getTableName();

		Statement stmt = null;
		ResultSet rs = null;
		Long minVal = null;
		Long maxVal = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(distinctCountQuery);
			if (rs != null) {
				while(rs.next()) {
					minVal = rs.getLong("MIN(UNIX_TIMESTAMP("+column.getColumnName()+"))");
					maxVal = rs.getLong("MAX(UNIX_TIMESTAMP("+column.getColumnName()+"))");

				} 
			}

			// seconds to milliseconds
			return new DateColumnData((minVal*1000L), (maxVal*1000L));
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
		} finally {
			if (stmt != null ) {
				stmt.close();
			}
			if (rs != null) {
				rs.close();
			}
		}

		return null;
	}

	/**
	 * Keeps the minimum and maximum as whatever Java objects the driver returns; both are null for
	 * an empty table. Columns are read by labels equal to the SELECT expressions.
	 */
	private ColumnData getNumericColumnData(MySQLColumn column, Connection conn) throws SQLException {
		String distinctCountQuery = "SELECT MIN("+column.getColumnName()+") , MAX("+column.getColumnName()+") from "+column.getTableName();

		Statement stmt = null;
		ResultSet rs = null;
		Object minVal = null;
		Object maxVal = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(distinctCountQuery);
			if (rs != null) {
				while(rs.next()) {
					minVal = rs.getObject("MIN("+column.getColumnName()+")");
					maxVal = rs.getObject("MAX("+column.getColumnName()+")");

				} 
			}

			return new NumericColumnData(minVal, maxVal);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
		} finally {
			if (stmt != null ) {
				stmt.close();
			}
			if (rs != null) {
				rs.close();
			}
		}

		return null;
	}

	/**
	 * The names go through RAZMySQLUtil.sanitizeString, and the same column string is then used as
	 * the label for reading each row.
	 */
	private String[] getDistinctData(MySQLColumn column, Connection conn) throws SQLException {
		String columnString = RAZMySQLUtil.sanitizeString(column.getColumnName());
		String tableString = RAZMySQLUtil.sanitizeString(column.getTableName());
		String distinctCountQuery = "SELECT DISTINCT "+ columnString +" from "+tableString;

		Statement stmt = null;
		ResultSet rs = null;
		// A LinkedHashSet drops repeated values and keeps the order in which rows arrive; a SQL
		// NULL value is added as a null element.
		Set<String> distinctData = new LinkedHashSet<String>();

		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(distinctCountQuery);

			if (rs != null) {
				while(rs.next()) {
					String data = rs.getString(columnString);
					distinctData.add(data);
				} 
			}
			return distinctData.toArray(new String[distinctData.size()]);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
		} finally {
			if (stmt != null ) {
				stmt.close();
			}
			if (rs != null) {
				rs.close();
			}
		}
		return null;

	}

	/**
	 * COUNT(DISTINCT ...) does not count NULLs, so a column holding only NULLs gives 0. Null is
	 * returned when no row comes back or the query throws.
	 */
	private Long getDistinctCount(MySQLColumn column, Connection conn) throws SQLException {
		String columnString = RAZMySQLUtil.sanitizeString(column.getColumnName());
		String tableString = RAZMySQLUtil.sanitizeString(column.getTableName());
		String distinctCountQuery = "SELECT COUNT(DISTINCT("+ columnString +")) from "+tableString;

		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(distinctCountQuery);

			if (rs != null && rs.next()) {
				return rs.getLong("COUNT(DISTINCT("+ columnString +"))");
			} 
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
		} finally {
			if (stmt != null ) {
				stmt.close();
			}
			if (rs != null) {
				rs.close();
			}
		}
		return null;

	}

	private Connection getConnection(RemoteDBInterface remoteDBInterface, String dbName) throws ClassNotFoundException, SQLException {
		String url = remoteDBInterface.getDBUrl();
		String uName = remoteDBInterface.getDBUserName();
		String password = remoteDBInterface.getPassword();
		
		Class.forName("com.mysql.jdbc.Driver"); 
		return DriverManager.getConnection(url+"/"+dbName,uName,password);
	}

	/**
	 * Passes every table ID known from either pass, together with the relations, to
	 * NLPClusterCreator. It then takes both directions of the table-to-cluster mapping from it.
	 */
	private void createNLPDatabase(Set<DBParentChildRelData> dbRelMetaDataSet, Long dbID) throws Exception {
		Collection<Long> tableIDs = this.tblNameVSTblID.values();
		NLPClusterCreator nlpClusterCreator = new NLPClusterCreator();
		nlpClusterCreator.updateRelMetaData(dbRelMetaDataSet, new HashSet<Long>(tableIDs));
		nlpClusterCreator.createDBGraphModel(Boolean.TRUE);

		this.clusterIDVSTblIDs = nlpClusterCreator.getClusterIDVSTableIDMap();
		this.tblIDVSClusterID = nlpClusterCreator.getTableIDVSClusterIDMap();

		if (dbRelMetaDataSet != null) {
			for (DBParentChildRelData dbParentChildRelData : dbRelMetaDataSet) {
				NLPTableRelation nlpTableRelation = new NLPTableRelation(dbParentChildRelData.getParentTblID(),
						dbParentChildRelData.getParentColID(),
						dbParentChildRelData.getChildTblID(),
						dbParentChildRelData.getChildColID());
				Long parentTblID = nlpTableRelation.getParentTableID();

				// The Integer cluster ID is widened to Long because nlpTblRelMap and
				// getNLPTableRelations use Long keys; a parent table missing from the cluster map
				// would fail here.
				Long clusterID = this.tblIDVSClusterID.getVal(parentTblID).longValue();
				if (this.nlpTblRelMap.containsKey(clusterID)) {
					this.nlpTblRelMap.get(clusterID).add(nlpTableRelation);
				} else {
					List<NLPTableRelation> nlpTblRels = new ArrayList<NLPTableRelation>();
					nlpTblRels.add(nlpTableRelation);
					this.nlpTblRelMap.put(clusterID, nlpTblRels);
				}

			}
		}
	}

	/**
	 * Each KEY_COLUMN_USAGE row whose referenced schema is this database is one foreign-key
	 * column. In the code the referencing table and column (TABLE_NAME, COLUMN_NAME) are the
	 * "parent", and the referenced ones are the "child".
	 */
	private Set<DBParentChildRelData> getDBRelInfo(Connection conn, String dbName) throws SQLException{
		String tableNameHdr = "TABLE_NAME";
    String columnNameHdr = "COLUMN_NAME";
    String refTableNameHdr = "REFERENCED_TABLE_NAME";
    String refColNameHdr = "REFERENCED_COLUMN_NAME";
		String metaQuery = "SELECT "+tableNameHdr+","+columnNameHdr+", "+ refTableNameHdr +","+refColNameHdr+" FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE WHERE REFERENCED_TABLE_SCHEMA=?";
		
    PreparedStatement stmt  = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(metaQuery);
			stmt.setString(1, dbName);
			rs = stmt.executeQuery();
			if(rs != null) {
				while(rs.next()) {
          String parentTblName = rs.getString(tableNameHdr);
          // The original spelling is stored before lowercasing so getOrgTblName can recover it for
          // the relation record.
          updateLowerCasedTblVSOrgTblName(parentTblName);
          // Lowercased so that getTblID and getColID return the same IDs that the column pass
          // uses.
          parentTblName = parentTblName.toLowerCase();
					Long parentTblID = getTblID(parentTblName);
          
          String parentColName = rs.getString(columnNameHdr);
          updateLowerCasedColVSOrgColName(parentTblName, parentColName);
          parentColName = parentColName.toLowerCase();
 					Long parentColID = getColID(parentTblName, parentColName);
          
          String childTblName = rs.getString(refTableNameHdr);
          updateLowerCasedTblVSOrgTblName(childTblName);
          childTblName = childTblName.toLowerCase();
					Long childTblID = getTblID(childTblName);
          
          String childColName = rs.getString(refColNameHdr);
          updateLowerCasedColVSOrgColName(childTblName, childColName);
          childColName = childColName.toLowerCase();
        	Long childColID = getColID(childTblName, childColName);

          // The key matches the "table.column" form that getColumnProperty looks up, so this
          // referencing column becomes LOOKUP later in the column pass.
          String fkCol = getTblColName(parentTblName, parentColName);
          String lowerCasedTblCol = fkCol.toLowerCase();
          fkTblCols.add(lowerCasedTblCol);

          // The relation keeps IDs from the lowercased names and display names in their original
          // case.
          String orgParentTblName = getOrgTblName(parentTblName);
          String orgChildTblName = getOrgTblName(childTblName);
          String orgParentColName = getOrgColName(parentTblName, parentColName);
          String orgChildColName = getOrgColName(childTblName, childColName);

          DBParentChildRelData dbRelInfo = new DBParentChildRelData(parentTblID, orgParentTblName, childTblID, orgChildTblName, parentColID, orgParentColName, childColID, orgChildColName);
					dbRelInfoSet.add(dbRelInfo);
				}
			}
		} 
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
		} 
		finally {
			if (stmt != null) {
				stmt.close();
			}
			if (rs != null) {
				rs.close();
			}

		}

		return dbRelInfoSet;
	}

	/**
	 * One row per column of every table in this schema. For each column it works out the type,
	 * property, default type and value summary, and files the resulting NLPColumn under its table.
	 */
	private void updateTableColumns(Connection conn, String dbName) throws SQLException{
		String tblNameHdr = "TABLE_NAME";
		String colNameHdr = "COLUMN_NAME";
		String dataTypeHdr = "DATA_TYPE";
		String charMaxLenHdr = "CHARACTER_MAXIMUM_LENGTH";
		String columnKeyHdr = "COLUMN_KEY";

		String query = "SELECT "+tblNameHdr+","+colNameHdr+","+dataTypeHdr+","+charMaxLenHdr+","+columnKeyHdr+" FROM information_schema.columns WHERE table_schema = ?";
		PreparedStatement stmt  = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(query);
			stmt.setString(1, dbName);
			rs = stmt.executeQuery();
			if(rs != null) {
				while(rs.next()) {
					String tableName = rs.getString(tblNameHdr);
					// The raw name is passed in, and getTblID and getColID lowercase it, so the
					// IDs agree with those from the foreign-key pass.
					Long tableID = getTblID(tableName);

					String columnName = rs.getString(colNameHdr);
					Long columnID = getColID(tableName, columnName);

					String dataType = rs.getString(dataTypeHdr);
					String columnKey = rs.getString(columnKeyHdr);
					// Read as a string so isText can treat SQL NULL and long numbers without
					// parsing.
					String charMaxLen = rs.getString(charMaxLenHdr);
					updateLowerCasedTblVSOrgTblName(tableName);
					updateLowerCasedColVSOrgColName(tableName, columnName);
					ColumnType columnType = getColumnType(dataType, charMaxLen);

					Boolean primaryKey = isPrimaryKey(columnKey);
					ColumnProperty columnProperty = getColumnProperty(tableName, columnName, primaryKey);
					DefaultType defaultType = getDefaultType(columnType);

					NLPTable nlpTable = null;
					// The NLPTable is created on the first column seen for a table and reused for
					// the rest.
					if(this.tblNameVSNLPTable.containsKey(tableName)) {
						nlpTable = this.tblNameVSNLPTable.get(tableName);
					} else {
						nlpTable = new NLPTable(tableID, tableName, new HashSet(), TablePriority.DEFAULT, Boolean.TRUE, Boolean.TRUE, null);
						this.tblNameVSNLPTable.put(tableName, nlpTable);
						this.tableIDVSNLPTable.put(tableID, nlpTable);
					}

					MySQLColumn column = new MySQLColumn(dbName, tableName, columnName, columnType);
					// Runs a query against the table for each column, on the same connection as
					// the metadata result set.
					ColumnData columnData = getColumnData(column, conn);
					if (columnData != null) {
						if (this.columnDataMap.containsKey(tableID)) {
							Map<Long, ColumnData> colIDVSColumnData = this.columnDataMap.get(tableID);
							colIDVSColumnData.put(columnID, columnData);
						} else {
							Map<Long, ColumnData> colIDVSColumnData = new HashMap<Long, ColumnData>();
							colIDVSColumnData.put(columnID, columnData);
							this.columnDataMap.put(tableID, colIDVSColumnData);
						}
					}
																								
					NLPColumn nlpColumn = new NLPColumn(columnID, columnName, columnType, columnProperty, null, null, defaultType);
					nlpTable.addNLPColumn(nlpColumn);
					if(this.nlpColMap.containsKey(tableID)) {
						Map<Long, NLPColumn> nlpTblMap = this.nlpColMap.get(tableID);
						nlpTblMap.put(columnID, nlpColumn);
					}
					else {
						Map<Long, NLPColumn> nlpTblMap = new HashMap<Long, NLPColumn>();
						nlpTblMap.put(columnID, nlpColumn);
						this.nlpColMap.put(tableID, nlpTblMap);
					}

				}
			}
		} 
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
		}
		finally {
			if (stmt != null) {
				stmt.close();
			}
			if (rs != null) {
				rs.close();
			}

		}
	}

	/**
	 * Chooses the summary query by column type. Of the types getColumnType produces, MULTI_LINE is
	 * the one that falls to the default and gets no summary. Any exception thrown during the
	 * summary query is logged, and null is returned.
	 */
	private ColumnData getColumnData(MySQLColumn column, Connection conn) {
    try {
			ColumnType columnType = column.getColumnType();
      if(columnType == null) {
        return null;
      }
      
			switch(columnType){
				case DATE	:
								return getDateColumnData(column, conn);

				case NUMBER:
				case POSITIVE_NUMBER:
				case DECIMAL_NUMBER:
				case CURRENCY:
				case PERCENT:
								return getNumericColumnData(column, conn);

				case PLAIN:
				case EMAIL:
				case URL:
				case BOOLEAN:
				case PERSON:
				case ORG:
				case ENUM:
								return getStringColumnData(column, conn);

				default		:
								return null;
			}

		} 
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured", e);
		}
		return null;
	}



	/**
	 * Returns the current value and then increments it, so the first ID handed out is 0.
	 */
	public Long getUniqueID() {
		return this.uniqueID++;
	}

	/**
	 * Matches the exact lowercase DATA_TYPE names from information_schema; any other name, such as
	 * "tinyint" or "char", becomes PLAIN. Text types become PLAIN only when short: varchar(20)
	 * gives PLAIN, while varchar(255) and text give MULTI_LINE.
	 */
	private ColumnType getColumnType(String dataType, String charMax) {
		if(dataType != null) {
			switch(dataType) {
				case "int" :
				case "bigint" : 
										return ColumnType.NUMBER;

				case "varchar" :
				case "text" :	
				case "longtext" :	
										if(isText(charMax)) {
											return ColumnType.PLAIN;
										} else {
											return ColumnType.MULTI_LINE;	
										}

				case "double" :
				case "float"  :
				case "decimal" :
										return ColumnType.DECIMAL_NUMBER;

				case "date" :	
				case "time" :
				case "datetime" : 
				case "timestamp" : 
										return ColumnType.DATE;

				default : 
										return ColumnType.PLAIN;
			}
		} else {
			return ColumnType.PLAIN;
		}
	}

	/**
	 * A count of three or more characters is at least 100 for a plain number, so it is treated as
	 * long without parsing. Shorter counts are parsed and compared to 32: "32" is short, "33" is
	 * not. Null or "null" counts as short, and an unparseable value is logged and treated as long.
	 */
	private Boolean isText(String characterCount) {
		try {
			if(characterCount == null) {
				return Boolean.TRUE;
			}
			else if (characterCount.equalsIgnoreCase("null")) {
				return Boolean.TRUE;
			} 
			else if (characterCount.length() >= 3) {
				return Boolean.FALSE;

			}
			else {
				Integer charCount = Integer.parseInt(characterCount);
				if (charCount <= 32) {
					return Boolean.TRUE;
				} else {
					return Boolean.FALSE;
				}
			} 
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured", e);
		}

		return Boolean.FALSE;
	}

	/**
	 * Only the exact COLUMN_KEY value "PRI" counts; "UNI", "MUL" and empty give FALSE.
	 */
	public Boolean isPrimaryKey(String columnKey) {
		if (columnKey != null && columnKey.equals("PRI")) {
			return Boolean.TRUE;
		}
		else {

			return Boolean.FALSE;
		}
	}

	/**
	 * A primary key wins over a lookup, so a column that is both becomes PRIMARY. LOOKUP depends
	 * on fkTblCols already being filled by the foreign-key pass.
	 */
	public ColumnProperty getColumnProperty(String tableName, String columnName, Boolean primaryKey) {
		if (primaryKey != null && primaryKey) {
			return ColumnProperty.PRIMARY;
		}
		String tblColName = getTblColName(tableName, columnName);
		if (this.fkTblCols.contains(tblColName.toLowerCase())) {
			return ColumnProperty.LOOKUP;
		} else {
			return ColumnProperty.NO_PROPERTY;
		}
	}

	/**
	 * Joins the names with a dot, for example "orders.custid"; this string is the key format for
	 * every table-column map.
	 */
	public String getTblColName(String tableName, String columnName) {
		return tableName + "." + columnName;
	}

	/**
	 * Dates become DATE, numeric types MEASURE, and everything else DIMENSION, as decided by
	 * DataModelUtil.
	 */
	public DefaultType getDefaultType(ColumnType columnType) {
		if (DataModelUtil.isEntityTypeDate(columnType)) {
			return RAZDefaultType.DATE;
		} else if (DataModelUtil.isEntityTypeNumeric(columnType)) {
			return RAZDefaultType.MEASURE;
		} else {
			return RAZDefaultType.DIMENSION;
		}
	}

	/**
	 * The last spelling recorded wins when several names lowercase to the same key.
	 */
	public void updateLowerCasedTblVSOrgTblName(String tableName){
		String lowerCasedTblName = tableName.toLowerCase();
		this.lcTblVSOrgTbl.put(lowerCasedTblName,tableName);
	}

	/**
	 * Returns null when no spelling was recorded for that name.
	 */
	public String getOrgTblName(String tableName){
		String lowerCasedTblName = tableName.toLowerCase();
		return this.lcTblVSOrgTbl.get(lowerCasedTblName);
	}

	/**
	 * A name seen for the first time takes the next value from the shared counter; later calls, in
	 * any letter case, return the same ID.
	 */
	public Long getTblID(String tableName) {
		tableName = tableName.toLowerCase();
		if (this.tblNameVSTblID.containsKey(tableName)) {
			return this.tblNameVSTblID.get(tableName);
		}
		Long tblID = getUniqueID();
		this.tblNameVSTblID.put(tableName, tblID);
		return this.tblNameVSTblID.get(tableName);
	}

	/**
	 * Maps for example "orders.custid" to "Orders.CustID".
	 */
	public void updateLowerCasedColVSOrgColName(String tableName, String colName){
		String lowerCasedTblName = tableName.toLowerCase();
		String lowerCasedColName = colName.toLowerCase(); 
		String lcTblColName = getTblColName(lowerCasedTblName,lowerCasedColName);
		String tblColName = getTblColName(tableName, colName);
		this.lcTblColVSOrgTblCol.put(lcTblColName, tblColName);
	}

	/**
	 * Takes the part after the dot of the stored original, so "Orders.CustID" gives "CustID".
	 */
	public String getOrgColName(String tableName, String columnName){
		String lowerCasedTblName = tableName.toLowerCase();
		String lowerCasedColName = columnName.toLowerCase();
		String lcTblColName = getTblColName(lowerCasedTblName,lowerCasedColName);
		String orgTblCol = this.lcTblColVSOrgTblCol.get(lcTblColName);
		return orgTblCol.split("\\.")[1];
	}

	/**
	 * Same scheme as getTblID but keyed by lowercased "table.column", so the same column name in
	 * two tables gets two IDs.
	 */
	public Long getColID(String tableName, String columnName) {
		tableName = tableName.toLowerCase();
		columnName = columnName.toLowerCase();
		String tblColName = getTblColName(tableName, columnName);

		if (this.colNameVSColID.containsKey(tblColName)) {
			return this.colNameVSColID.get(tblColName);
		}
		Long colID = getUniqueID();
		this.colNameVSColID.put(tblColName, colID);
		return this.colNameVSColID.get(tblColName);
	}

	@Override
	public Long[] getNLPClusterIDs(Long dbID) {
		 Set<Integer> clusterIDSet = this.clusterIDVSTblIDs.keySet();
		 if(clusterIDSet != null){
				List<Long> clusterIDs = new ArrayList<Long>();
				for(Integer clusterID : clusterIDSet) {
					clusterIDs.add((long)clusterID);
				}
				return clusterIDs.toArray(new Long[clusterIDs.size()]);
			}
		 return new Long[0];
	}

	@Override
	public NLPTable[] getNLPTables(Long dbID, Long clusterID) {
		// The Long cluster ID is narrowed to int to match the Integer keys; an unknown cluster
		// gives an empty array.
		Set<Long> tableIDs = this.clusterIDVSTblIDs.get(clusterID.intValue());
	  List<NLPTable> nlpTables = new ArrayList<NLPTable>();
	  if(tableIDs != null){
	    for(Long tableID : tableIDs) {
	      NLPTable nlpTable = tableIDVSNLPTable.get(tableID);
	      nlpTables.add(nlpTable);
	    }
	  }
	  return nlpTables.toArray(new NLPTable[nlpTables.size()]);
    }
    
    @Override
	public NLPColumn[] getNLPColumns(Long dbID, Long clusterID, Long tableID) {
		// Only tableID is used for the lookup, and the columns come back in HashMap order.
		Map<Long, NLPColumn> nlpTblMap = this.nlpColMap.get(tableID);
		Collection<NLPColumn> nlpCols = nlpTblMap.values();
		return nlpCols.toArray(new NLPColumn[nlpCols.size()]);
	}

	@Override
	public NLPTableRelation[] getNLPTableRelations(Long dbID, Long clusterID) {
		// Looked up with the Long cluster key used when filing in createNLPDatabase.
		List<NLPTableRelation> nlpTblRels = this.nlpTblRelMap.get(clusterID);
		if (nlpTblRels == null) {
			return new NLPTableRelation[0];
		}

		return nlpTblRels.toArray(new NLPTableRelation[nlpTblRels.size()]);
	}

	@Override
	public Boolean isDBMetaModified(Long createdTime, Long dbID) {
		return Boolean.FALSE;
	}

	/**
	 * Carries a column's database, table, name and type into the summary query methods.
	 */
	private class MySQLColumn {
    	private String dbName;
		private String tableName;
		private String columnName;
		private ColumnType columnType;

		public MySQLColumn(String dbName, String tableName, String columnName, ColumnType columnType) {
            this.dbName = dbName;
			this.tableName = tableName;
			this.columnName = columnName;
			this.columnType = columnType;
		}

		public String getDbName() {
			return this.dbName;
		}

		public String getTableName() {
			return this.tableName;
		}

		public String getColumnName() {
			return this.columnName;
		}

		public ColumnType getColumnType() {
			return this.columnType;
		}
	}
}
