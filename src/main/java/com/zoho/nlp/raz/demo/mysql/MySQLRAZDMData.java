/*
 * Builds a column data model for a MySQL schema and keeps it in a cache per database ID.
 * getSRLData looks up or creates that cache, and builds the model on the first call after the
 * cache reports the NLP database as created. The build lists every column from information_schema
 * and classifies each one with the scalar identifier engine, using its name and SQL type. It then
 * loads distinct values, a numeric min/max or a timestamp range for the column, grouped by the
 * cluster of its table. loadCache must run before any method reads cache or columnDataMap, because
 * both fields point into the shared cache. The other overrides return fixed values and touch no
 * state.
 */
package com.zoho.nlp.raz.demo.mysql;

import com.zoho.nlp.datamodel.data.ClusterLevelColumnDataHolder;
import com.zoho.nlp.datamodel.data.ClusterLevelColumnDataSynonymsHolder;
import com.zoho.nlp.datamodel.data.ColumnData;
import com.zoho.nlp.datamodel.data.DataQuery;
import com.zoho.nlp.datamodel.data.DateColumnData;
import com.zoho.nlp.datamodel.data.NumericColumnData;
import com.zoho.nlp.datamodel.data.StringColumnData;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.datamodel.data.RAZDMData;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;
import com.zoho.nlp.raz.demo.standalone.SetupRAZAQL;
import com.zoho.nlp.scalarIdentifier.ScalarIdentifierEngine;
import com.zoho.nlp.scalarIdentifier.datamodel.ColumnBaseType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.PredictedScalarInfo;
import com.zoho.nlp.util.NLPUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MySQLRAZDMData extends RAZDMData<Long>{
	/**
	 * Shared holder of per-database caches. Two instances asking for the same dbID get the same
	 * cache and the same column map.
	 */
	private MySQLRAZDMCacheHandler cacheHandler = MySQLRAZDMCacheHandler.getInstance();
	/**
	 * Set by loadCache, so it always refers to the cache of the most recent dbID passed to a
	 * public method.
	 */
	private MySQLRAZDMCache cache;
	/**
	 * Refers to the cache's own map, not a copy, so entries added by getData are visible through
	 * the cache to every later caller.
	 */
	private Map<Long,ClusterLevelColumnDataHolder> columnDataMap;
	private static final Logger LOGGER = Logger.getLogger(MySQLRAZDMData.class.getName());
	
	@Override
	public Map<Long, ClusterLevelColumnDataHolder> getSRLData(Long dbID) {
		loadCache(dbID);
		// The model is built only when the cache says the NLP database exists and data has not yet
		// been populated. createRAZDM sets the flag only when the data was read, so a failed build
		// is tried again on the next call.
		if(cache.isNlpDBCreated() && !cache.isDataPopulated()) {
			createRAZDM(dbID);
		}
		return columnDataMap;
	}
	@Override
	public Map<Long, ClusterLevelColumnDataHolder> getSRLData(Long dbID, Long[] clusterIDs) {
		loadCache(dbID);
		if(cache.isNlpDBCreated() && !cache.isDataPopulated()) {
			createRAZDM(dbID);
		}
		// The returned map is discarded, so the filtering below uses only columnDataMap.
		cache.getClusterIDVSTblIDs();
		Map<Long,ClusterLevelColumnDataHolder> filteredColumnDataMap = new HashMap<>();
		for(Long clusterID : clusterIDs) {
			ClusterLevelColumnDataHolder clusterColumnData = columnDataMap.get(clusterID);
			filteredColumnDataMap.put(clusterID, clusterColumnData);
		}
		return filteredColumnDataMap;
	}
	@Override
	public Boolean isSRLDataModified(Long createdTime, Long dbID) {
		// Always reports no change, whatever the time or database.
		return Boolean.FALSE;
	}
	@Override
	public Boolean isdataSynonymModified(Long createdTime, Long dbID) {
		return Boolean.FALSE;
	}
	@Override
	public Boolean isDBConfigurationsModified(Long createdTime, Long dbID) {
		return Boolean.FALSE;
	}
	@Override
	public ColumnData getColumnData(Long dbID, IDHolder colID) {
		// This and the following overrides up to getColumnDta always return null, so callers must
		// handle a null result.
		return null;
	}
	@Override
	public Map<Long, ClusterLevelColumnDataSynonymsHolder> getColumnDataSynonyms(Long dbID) {
		return null;
	}
	@Override
	public Map<Long, ClusterLevelColumnDataSynonymsHolder> getColumnDataSynonyms(Long dbID, Long[] clusterIDs) {
		return null;
	}
	@Override
	public Map<IDHolder, StringColumnData> getColumnData(DataQuery dataQuery, Long dbID) {
		return null;
	}
	@Override
	public Map<IDHolder, StringColumnData> getColumnDta(DataQuery dataQuery, Long dbID, Long[] clusterIDs) {
		return null;
	}
	
	@Override
	public Map<IDHolder, Integer> getIDHolderVsDistinctDataCount(Long dbID) {
	    // A new empty map on every call, never null.
	    return new HashMap<>();
	}
	  
	@Override
	public Map<IDHolder, Integer> getIDHolderVsDistinctDataCount(Long dbID, Long[] clusterIDs) {
	    return new HashMap<>();
	}
	@Override
	public Boolean getIsCompleteDataAvailable(Long dbID) {
		return Boolean.FALSE;
	}
	@Override
	public Boolean getIsCompleteDataAvailable(Long dbID, Long[] clusterIDs) {
		return Boolean.FALSE;
	}
	
	/**
	 * Reads connection settings from the static fields of SetupRAZAQL and resolves the schema name
	 * from the database ID. If any of the four values is null, it does nothing and leaves the
	 * populated flag unset. getData logs its own query errors and returns normally, so the flag is
	 * set even after a partial read. Only a failure before that point, such as the driver or the
	 * connection, leaves the flag unset for a retry.
	 */
	private void createRAZDM(Object dbID) {
		Connection conn = null;
		try {
			String url = SetupRAZAQL.dbURL;
			String uName = SetupRAZAQL.userName;
			String password = SetupRAZAQL.password;
			
			DBDetails dBDetails = new DBDetails(dbID);
			String dbName = SQLRAZDemo.getDBName(dBDetails);
			Class.forName("com.mysql.jdbc.Driver");
			if(url != null && dbName != null && uName != null && password != null) {
				conn = DriverManager.getConnection(url+"/"+dbName, uName, password);
				LOGGER.log(Level.INFO, " Database connection established successfully");
				getData(conn, dbName);
				cache.setIsDataPopulated(Boolean.TRUE);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured", e);
		} finally {
			// The connection is opened per build and closed here on every path, including after an
			// exception.
			if (conn != null) {
		          try {
		            conn.close();
		          } catch (SQLException ex) {
		            LOGGER.log(Level.SEVERE, "Exception occured", ex);
		          }
		        }
		}
	}
	// Reads the schema's column metadata and groups the derived column data by cluster
	private void getData(Connection conn,String dbName) throws SQLException {
		String tblNameHdr = "TABLE_NAME";
		String colNameHdr = "COLUMN_NAME";
		String dataTypeHdr = "DATA_TYPE";
		String charMaxLenHdr = "CHARACTER_MAXIMUM_LENGTH";
		String columnKeyHdr = "COLUMN_KEY";
		
		String query = "SELECT TABLE_NAME, COLUMN_NAME, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH, COLUMN_KEY FROM information_schema.columns WHERE table_schema = ?";
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		BidirectionalMap<Long,Integer> tblIDVSClusterID = cache.getTblIDVSClusterID();
		try {
			prepStmt = conn.prepareStatement(query);
			prepStmt.setString(1, dbName);
			rs = prepStmt.executeQuery();
			if(rs != null) {
				while(rs.next()) {
					String tableName = rs.getString(tblNameHdr);
					Long tableID = getTblID(tableName);
					String columnName = rs.getString(colNameHdr);
					Long columnID = getColID(tableName, columnName);
					String dataType = rs.getString(dataTypeHdr);
					// These two values are read but not kept.
					rs.getString(columnKeyHdr);
					rs.getString(charMaxLenHdr);
					// The schema-qualified form, for example "shop.orders", is used only for the
					// data queries run against the column.
					tableName = dbName+"."+tableName;
					MySQLColumn column = new MySQLColumn(dbName,tableName,columnName,dataType);
					ColumnData columnData = getColumnData(column,conn);
					if(columnData!=null) {
						// The table must already have a cluster in the cache's table-to-cluster
						// map. Otherwise clusterID is null, unboxing it throws, and the catch
						// below ends the scan for all remaining rows.
						Integer clusterID = tblIDVSClusterID.getVal(tableID);
						Long longClusterID = clusterID.longValue();
						IDHolder idHolder = new IDHolder(longClusterID, tableID, columnID);
						if(columnDataMap.containsKey(longClusterID)) {
							ClusterLevelColumnDataHolder clusterLevelColumnDataHolder = columnDataMap.get(longClusterID);
							clusterLevelColumnDataHolder.addColumnData(idHolder, columnData);
							columnDataMap.put(longClusterID, clusterLevelColumnDataHolder);
						}else {
							ClusterLevelColumnDataHolder clusterLevelColumnDataHolder = new ClusterLevelColumnDataHolder();
							clusterLevelColumnDataHolder.addColumnData(idHolder, columnData);
							columnDataMap.put(longClusterID, clusterLevelColumnDataHolder);
						}
					}
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
		} finally {
			if(prepStmt != null)
				prepStmt.close();
			if(rs != null)
				rs.close();
		}
	}
	 
	 /**
	  * Table names are lowercased before lookup, so "Orders" and "orders" share one ID. A new ID
	  * is drawn from the cache counter only on the first sighting.
	  */
	 private Long getTblID(String tableName) {
		 Map<String,Long> tblNameVSTblID = cache.getTblNameVSTblID();
		 tableName = tableName.toLowerCase();
		if(tblNameVSTblID.containsKey(tableName)) {
			return tblNameVSTblID.get(tableName);
		}else {
			Long tblID = cache.getUniqueID();
			tblNameVSTblID.put(tableName, tblID);
			return tblNameVSTblID.get(tableName);
		}
	 }
	 /**
	  * The key is "table.column" in lowercase. For example, ("Orders", "Amount") becomes
	  * "orders.amount", so equal column names in different tables get separate IDs.
	  */
	 private Long getColID(String tableName, String columnName) {
		 Map<String,Long> colNameVSColID = cache.getColNameVSColID();
		 tableName = tableName.toLowerCase();
		 columnName = columnName.toLowerCase();
		 String tblColName = getTblColName(tableName, columnName);
		 if(colNameVSColID.containsKey(tblColName)) {
			 return colNameVSColID.get(tblColName);
		 }else {
			 Long colID = cache.getUniqueID();
			 colNameVSColID.put(tblColName, colID);
			 return colNameVSColID.get(tblColName);
		 }
	 }
	 private String getTblColName(String tableName, String columnName) {
		 return tableName+"."+columnName;
	 }
	 
	/**
	 * The predicted datatype, not the SQL type alone, decides which loader runs: string-like kinds
	 * load distinct values, DATE loads a timestamp range, and numeric kinds load min/max. A null
	 * datatype or any other kind yields null, and getData then skips the column.
	 */
	private ColumnData getColumnData(MySQLColumn column, Connection conn) {
		ColumnBaseType columnBaseType = getColumnBaseType(column.getDataType());
		PredictedScalarInfo predictedScalarInfo = getScalarInfo(column.getColumnName(), columnBaseType);
	    Datatype datatype = predictedScalarInfo.getDatatype();
	    try {
	    	if(datatype == null) {
	    		return null;
	    	}
	    	switch (datatype) {
		      case PLAIN:
		      case EMAIL:
		      case URL:
		      case BOOLEAN:
		      case PERSON:
		      case NAME:
		      case ORG:
		      case ENUM:
		      case UNIDENTIFIED:
		    	  return getStringColumnData(column, conn);
		      case DATE:
		    	  return getDateColumnData(column, conn);
		      case NUMBER:
		      case POSITIVE_NUMBER:
		      case DECIMAL_NUMBER:
		      case CURRENCY:
		      case PERCENT:
		      case TEMPERATURE:
		      case AGE:
		    	  return getNumericColumnData(column, conn);
		      
		      default:
		    	  return null;
		    }
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured", e);
		}
		return null;
	}
	    /**
	     * The match is exact and case-sensitive. Any unlisted type, such as "tinyint" or "char",
	     * and a null type both fall back to TEXT.
	     */
	    private ColumnBaseType getColumnBaseType(String dataType) {
	        if (dataType != null) {
	          switch (dataType) {
	            case "int" :
	            case "bigint" :
	            case "double" :
	            case "float" :
	            case "decimal" :
	              return ColumnBaseType.NUMERIC;
	            case "varchar" :
	            case "text" :
	            case "longtext" :
	              return ColumnBaseType.TEXT;
	            case "date" :
	            case "time" :
	            case "datetime" :
	            case "timestamp" :
	              return ColumnBaseType.DATE;
	            default :
	              return ColumnBaseType.TEXT;
	          }
	        }
	        return ColumnBaseType.TEXT;
	      }  

	private PredictedScalarInfo getScalarInfo(String columnName, ColumnBaseType columnBaseType) {
		// A new engine is created for each column. The column name is passed as a single-element
		// array, with splitting on and English as the language.
		ScalarIdentifierEngine scalarIdentifierEngine = new ScalarIdentifierEngine();
	    boolean useSplitter = true;
	    return scalarIdentifierEngine.findScalarInfo(
	            new String[] {columnName},
	            columnBaseType,
	            useSplitter,
	            NLPUtil.getServiceName(),
	            Language.ENGLISH);
	}
	// Only columns with at most 500 distinct values get their distinct data loaded
	private ColumnData getStringColumnData(MySQLColumn column, Connection conn) {
		try {
			Long distinctCount = getDistinctCount(column,conn);
			if(distinctCount!=null && distinctCount <= 500) {
				String[] distinctData = getDistinctData(column,conn);
				if(distinctData!=null && distinctData.length > 0) {
					ColumnData stringDistData = new StringColumnData();
					stringDistData.setDistinctData(distinctData);
					// Marks the list as holding every distinct value, which holds because the
					// count check passed before loading.
					stringDistData.setCompleteDistinctData(Boolean.TRUE);
					return stringDistData;
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
		}
		return null;
	}
	
	private ColumnData getDateColumnData(MySQLColumn column, Connection conn) throws SQLException {
		String columnString = RAZMySQLUtil.sanitizeString(column.getColumnName());
		String tableString = RAZMySQLUtil.sanitizeString(column.getTableName());
		// The result is read back by the exact expression text as its column label, so the query
		// string and the getLong labels must stay identical.
		String distinctCountQuery = "SELECT MIN(UNIX_TIMESTAMP("+columnString+")) , MAX(UNIX_TIMESTAMP("+columnString+")) from "+tableString;
		Statement stmt = null;
		ResultSet rs = null;
		Long minVal = null;
		Long maxVal = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(distinctCountQuery);
			if(rs != null) {
				// An aggregate query without GROUP BY returns exactly one row, so this loop runs
				// once. getLong returns 0 for SQL NULL, so an empty or all-NULL column yields a
				// range of 0 to 0.
				while(rs.next()) {
					minVal = rs.getLong("MIN(UNIX_TIMESTAMP("+columnString+"))");
					maxVal = rs.getLong("MAX(UNIX_TIMESTAMP("+columnString+"))");
					
				}
			}
			// seconds to milliseconds
			return new DateColumnData(minVal*1000, maxVal*1000);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
		}finally {
			if(stmt != null)
				stmt.close();
			if(rs != null)
				rs.close();
		}
		// Reached only after a logged exception, and the caller then drops the column.
		return null;
	}
	/**
	 * The same single-row MIN/MAX query as the date case, read back by expression label.
	 */
	private ColumnData getNumericColumnData(MySQLColumn column, Connection conn) throws SQLException {
		String columnString = RAZMySQLUtil.sanitizeString(column.getColumnName());
		String tableString = RAZMySQLUtil.sanitizeString(column.getTableName());
		String distinctCountQuery = "SELECT MIN("+columnString+") , MAX("+columnString+") from "+tableString;
		Statement stmt = null;
		ResultSet rs = null;
		Object minVal = null;
		Object maxVal = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(distinctCountQuery);
			if(rs != null) {
				while(rs.next()) {
					// getObject keeps whatever Java type the driver maps the column to. For an
					// empty table both values are null and are still passed to NumericColumnData.
					minVal = rs.getObject("MIN("+columnString+")");
					maxVal = rs.getObject("MAX("+columnString+")");
				}
			}
			return new NumericColumnData(minVal, maxVal);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
		}finally {
			if(stmt != null)
				stmt.close();
			if(rs != null)
				rs.close();
		}
		return null;
	}
	/**
	 * Returns distinct values in result order, with a LinkedHashSet dropping any repeats, or null
	 * on a logged error.
	 */
	private String[] getDistinctData(MySQLColumn column, Connection conn) throws SQLException {
		String columnString = RAZMySQLUtil.sanitizeString(column.getColumnName());
		String tableString = RAZMySQLUtil.sanitizeString(column.getTableName());
		String distinctCountQuery = "SELECT DISTINCT "+columnString+" from "+tableString;
		Statement stmt = null;
		ResultSet rs = null;
		Set<String> distinctData = new LinkedHashSet<>();
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(distinctCountQuery);
			if(rs != null) {
				while(rs.next()) {
					// The label passed to getString is the sanitized column text, so it must match
					// the name the driver reports for the selected column.
					String data = rs.getString(columnString);
					distinctData.add(data);
				}
			}
			return distinctData.toArray(new String[distinctData.size()]);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
		}finally {
			if(stmt != null)
				stmt.close();
			if(rs != null)
				rs.close();
		}
		return null;
	}
	/**
	 * Returns null both when no row comes back and when the query fails. getStringColumnData
	 * treats either case as a column it skips.
	 */
	private Long getDistinctCount(MySQLColumn column, Connection conn) throws SQLException {
		String columnString = RAZMySQLUtil.sanitizeString(column.getColumnName());
		String tableString = RAZMySQLUtil.sanitizeString(column.getTableName());
		String distinctCountQuery = "SELECT COUNT(DISTINCT("+columnString+")) from "+tableString;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(distinctCountQuery);
			if(rs != null && rs.next()) {
				return rs.getLong("COUNT(DISTINCT("+columnString+"))");
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
		}finally {
			if(stmt != null)
				stmt.close();
			if(rs != null)
				rs.close();
		}
		return null;
	}
	/**
	 * Gets or creates the cache for this database and repoints both instance fields at it. Every
	 * public method that reads data calls this first.
	 */
	private void loadCache(Object dbID) {
		if(cacheHandler.contains(dbID)) {
			cache = cacheHandler.getCache(dbID);
		}else {
			cache = new MySQLRAZDMCache();
			cacheHandler.addCache(dbID, cache);
		}
		columnDataMap = cache.getColumnDataMap();
	}
	/**
	 * Plain holder passed from getData to the loaders. tableName is already schema-qualified here.
	 */
	private class MySQLColumn{
		private String dbName;
		private String tableName;
		private String columnName;
		private String dataType;
		
		public MySQLColumn(String dbName, String tableName, String columnName, String dataType) {
			this.dbName = dbName;
			this.tableName = tableName;
			this.columnName = columnName;
			this.dataType = dataType;
		}
		public String getDbName() {
			return dbName;
		}
		public String getTableName() {
			return tableName;
		}
		public String getColumnName() {
			return columnName;
		}
		public String getDataType() {
			return dataType;
		}
	}

}
