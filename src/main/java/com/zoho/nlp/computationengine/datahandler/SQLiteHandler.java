/*
 * Implements the in-memory handler on SQLite. createConnection opens a private in-memory database
 * with SQLiteUtil's user-defined functions registered, getBProperties wraps that connection, and
 * createTable and insertData delegate to SQLiteDDLImpl and SQLiteDMLImpl over it. An in-memory
 * SQLite database exists only for its own connection, so the table must be created and filled
 * through the same SQLiteDBProperties before closeConnection discards it. Both table methods
 * ignore properties of any other type.
 */
package com.zoho.nlp.computationengine.datahandler;

import com.zoho.nlp.computationengine.Finder.ComputationUtil;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.exception.NLPException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.sqlite.SQLiteConfig;
import org.sqlite.SQLiteOpenMode;

public class SQLiteHandler extends InmemoryDataHandler {

	private static final Logger LOGGER = Logger.getLogger(SQLiteHandler.class.getName());
	
	/**
	 * Each connection opened with this URL gets its own empty in-memory database.
	 */
	private static final String INSIGHT_CONN_URL_TEMPDB = "jdbc:sqlite::memory:";
	
	@Override
	public Connection createConnection() throws NLPException {
		Connection connection = null;
		try	{
			SQLiteConfig sQLiteConfig = new SQLiteConfig();
			sQLiteConfig.setOpenMode(SQLiteOpenMode.DELETEONCLOSE);
			sQLiteConfig.setPageSize(4096);
			sQLiteConfig.setCacheSize(500);
			// Loads the SQLite JDBC driver class before DriverManager looks it up. Any failure in
			// this block, including a missing driver or a failed function registration, becomes
			// SQLITE_CONNECTION_EXCEPTION.
			Class.forName("org.sqlite.JDBC");
			connection = DriverManager.getConnection(INSIGHT_CONN_URL_TEMPDB, sQLiteConfig.toProperties());
			SQLiteUtil.addUserDefinedFunctions(connection);
			Logger.getLogger(SQLiteHandler.class.getName()).log(Level.INFO, "SQLite connection has been established.");
			return connection;
		} catch (Exception e) {
			throw new NLPException(ComputationEngineExceptions.SQLITE_CONNECTION_EXCEPTION, e);
		}
	}

	@Override
	public void closeConnection(Connection connection) throws NLPException, SQLException {
		if(connection != null) {
			connection.close();
		}
	}

	@Override
	public DBProperties getBProperties(Connection connection) throws NLPException {
		return new SQLiteDBProperties(connection);
	}
	
	
	@Override
	public void createTable(DBProperties dBProperties, String tableName, Meta meta) throws NLPException {
		if(dBProperties instanceof SQLiteDBProperties) {
			try {
				// meta must not be null here, since only NLPException is caught and rewrapped
				// below.
				ComputationMeasure[] measures = meta.getMeasures();
				ComputationDimension[] dimensions = meta.getDimensions();
				SQLiteDDLImpl sqliteDDLImpl = new SQLiteDDLImpl((SQLiteDBProperties)dBProperties);
				if(tableName != null) {
					// The Boolean result is dropped, so callers learn of a failure only through
					// the rewrapped SQLITE_TABLE_CREATION_EXCEPTION.
					sqliteDDLImpl.createTable(tableName, dimensions, measures);
				}
			} catch (NLPException e) {
				throw new NLPException(ComputationEngineExceptions.SQLITE_TABLE_CREATION_EXCEPTION, e);
			} 
		}
		
	}

	@Override
	public void insertData(DBProperties dBProperties, String tableName, ComputationDimension[] dimensions, ComputationMeasure[] measures, RAZData razData) throws NLPException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		if(dBProperties instanceof SQLiteDBProperties) {
			SQLiteDMLImpl sqliteDMLImpl = new SQLiteDMLImpl((SQLiteDBProperties)dBProperties);
			// The columns are rebuilt from the dimensions and measures arrays, and their hashCodes
			// must match those used at table creation so that the insert's column names exist.
			List<ComputationColumn> parentColumns = ComputationUtil.getColumns(dimensions, measures);
			// A null table name or null data skips the insert without any error.
			if(tableName != null && razData != null) {
				sqliteDMLImpl.insertData(tableName, parentColumns, razData);
			}
		}
	}
}
