/*
 * Turns an AQL query into SQL text and runs SQL against a database reached through JDBC, copying
 * the result into a DataProvider. getQuery builds the SQL through an AQLEngine over the graph
 * model for the given DBDetails. fetchData checks that the connection properties hold the dbName,
 * dbURL, username and password keys, opens a connection, executes the statement and passes the
 * result set to handleResult, which fills the provider's column metadata first and then its row
 * list. Failures on either path are logged rather than thrown, so callers see null SQL or an empty
 * or partly filled provider.
 */
package com.zoho.nlp.raz.dbquery;

import com.adventnet.persistence.Row;
import com.zoho.nlp.aql.AQLDBInterface;
import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.aql.query.queryBuilder.AQLEngine;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.data.DataProvider;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.engine.RAZAQLImpl;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class to extend DBQuery for SQL
 *
 */
public class SQLQuery extends DBQuery {

	private static final Logger LOGGER = Logger.getLogger(SQLQuery.class.getName());

	/**
	 * Per instance, so each SQLQuery connects with the properties it was constructed with.
	 */
	private Properties connectionProperties;

	/**
	 * Keys read from the connection properties; validate requires all four to be present, and
	 * getConnection builds the JDBC URL and login from them.
	 */
	private static final String DB_NAME = "dbName";
	private static final String DB_URL = "dbURL";
	private static final String USER_NAME = "username";
	private static final String PASSWORD = "password";
	


	/**
	 * Package-private, so instances are created by DBQueryFactory or other classes in this
	 * package.
	 */
	SQLQuery(Properties connectionProperties) {
		super(connectionProperties);

		// Copies the instance properties into the field, which validate and getConnection read.
		this.connectionProperties = this.getConnectionProperties();
	}
	
	@Override
    public String getQuery(AQLQuery aqlQuery, DBDetails dbDetails) {

        AQLDBInterface aqlDBImpl = new RAZAQLImpl();
       
        
        // A new engine is built on every call from the graph model of dbDetails, so the generated
        // SQL follows that database's data model.
        AQLEngine queryIO = new AQLEngine(aqlQuery, DataModelAPI.getGraphModel(dbDetails), aqlDBImpl, dbDetails);
		try {
			// Any exception while building or rendering the query is logged and becomes a null
			// return, so callers must check for null before running the result.
			return queryIO.getSqlQueryObj().getQuery();
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception occured while generating SQLQuery", ex);

		}
		return null;

    }

	@Override
	public DataProvider fetchData(String sqlQuery) {
		
		// Filled in place by handleResult and returned even when the query fails part way, so it
		// may hold column metadata but no row list.
		DataProvider data = new DataProvider();

		// Without all four connection keys no connection is attempted and a fresh, empty provider
		// is returned.
		if (!this.validate()) {			
			//return empty data provider
			return new DataProvider();
		}		

		ResultSet rs = null;
		Connection conn = null;
		Statement stmt = null;
		try {
			// getConnection returns null when it fails; createStatement then throws, and the catch
			// below logs it and leaves data empty.
			conn = getConnection(this.connectionProperties.getProperty(DB_NAME));
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlQuery);
			handleResult(rs, data);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Some Error occured in executing SQL Query", e);
		}

		finally {
			// Each close has its own try, so a failure closing one resource does not stop the
			// others from being closed.
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ignore) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignore) {
				}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}
		}

		return data;

	}

	/**
	 * Method to read the columns and observations from the result set into the data provider
	 * @param rs
	 * @param dataProvider
	 * @throws SQLException 
	 * @throws UnsupportedEncodingException
	 */
	private void handleResult(ResultSet rs, DataProvider dataProvider) throws SQLException, UnsupportedEncodingException {
		
		ResultSetMetaData rsMetaData = rs.getMetaData();
		// Metadata is written before any row is read, so column names and classes are set even
		// when the query returns no rows.
		this.updateMetaData(rsMetaData, dataProvider);

		int resultCount = rsMetaData.getColumnCount();
		// When the provider asks for a list, only the first column is read and each row becomes
		// one element; otherwise each row becomes an Object array with one slot per column.
		Boolean returnAsList=dataProvider.getResultAsList();
		List data=null;
		if(returnAsList){
			 data= new ArrayList(1000);		
			 int colType=rsMetaData.getColumnType(1);
				// Binary columns are decoded as UTF-8 text, so a cell holding the UTF-8 bytes of
				// "ab" is stored as the String "ab"; SQL NULL stays null.
				if(colType == java.sql.Types.VARBINARY || colType == java.sql.Types.LONGVARBINARY || colType == java.sql.Types.BINARY ) {
					while(rs.next())
				    {
						byte[] b =rs.getBytes(1);
						data.add(b!=null?new String(b, "UTF-8"):null);				    
				    }
				}
				else{
					while(rs.next())
				    {
						data.add(rs.getObject(1));
				    }
				}
				  
		}
		else {
		
		data= new ArrayList(1000);
		while (rs.next()) {
			// JDBC columns are 1-based and the array is 0-based, so column i goes to rowData[i -
			// 1]; with three columns, column 3 lands in slot 2.
			Object[] rowData = new Object[resultCount];
			for (int i = 1; i <= resultCount; i++) {
				int colType=rsMetaData.getColumnType(i);
				if(colType == java.sql.Types.VARBINARY || colType == java.sql.Types.LONGVARBINARY || colType == java.sql.Types.BINARY ) {
					byte[] b =rs.getBytes(i);
					rowData[i - 1] = b!=null?new String(b, "UTF-8"):null;
				}
				else{
					rowData[i - 1] = rs.getObject(i);
				}
			}
			data.add(rowData);
		}
		}
		dataProvider.setDataList(data);
	}
	
	/**
	 * Method to update meta information
	 * @param rsMetaData
	 * @param dataProvider
	 * @throws SQLException
	 */
	private void updateMetaData(ResultSetMetaData rsMetaData, DataProvider dataProvider) throws SQLException {
		
		int columnCount = rsMetaData.getColumnCount();
		// The meta row and group-by arrays are only sized to the column count here, so they start
		// with null and false entries.
		dataProvider.setMetaRow(new Row[columnCount]);
		dataProvider.setIsGroupByCol(new boolean[columnCount]);
		
		String [] metaClassName = new String[columnCount];
		String [] metaColumnName = new String[columnCount];
		for(int i=1; i<=columnCount; i++) {
			metaClassName[i-1] = rsMetaData.getColumnClassName(i);
			metaColumnName[i-1] = rsMetaData.getColumnName(i);
		}
		dataProvider.setMetaClassName(metaClassName);
		dataProvider.setMetaColumnName(metaColumnName);		
	}

	/**
	 * Method to validate properties in connection properties
	 * @return
	 */
	private Boolean validate() {
		// Only checks that the keys exist; the values themselves are not inspected.
		if (this.connectionProperties != null) {
			if (this.connectionProperties.containsKey(DB_NAME) && this.connectionProperties.containsKey(DB_URL)
					&& this.connectionProperties.containsKey(USER_NAME)
					&& this.connectionProperties.containsKey(PASSWORD))
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * method to return a JDBC connection with the connection properties set
	 * @param dbName
	 * @return
	 */
	private Connection getConnection(String dbName) {
		Connection conn = null;
		try {
			// Loading the driver class by name makes it available to DriverManager before the
			// connection is requested.
			Class.forName("com.mysql.jdbc.Driver").newInstance();
			// The URL is dbURL, a slash and the database name, so dbURL "U" with dbName "sales"
			// gives "U/sales"; with no name the URL simply ends in a slash.
			if (dbName != null)
				conn = DriverManager.getConnection(connectionProperties.getProperty(DB_URL) + "/" + dbName,
						connectionProperties.getProperty(USER_NAME), connectionProperties.getProperty(PASSWORD));
			else
				conn = DriverManager.getConnection(connectionProperties.getProperty(DB_URL) + "/",
						connectionProperties.getProperty(USER_NAME), connectionProperties.getProperty(PASSWORD));
			LOGGER.log(Level.INFO, " Database connection established successfully");
		} catch (Exception ex) {
			// Any failure is logged and null is returned instead of an exception.
			LOGGER.log(Level.SEVERE, "Exception occured while getting connection", ex);
		}
		return conn;
	}



}
