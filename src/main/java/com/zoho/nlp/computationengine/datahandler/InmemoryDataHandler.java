/*
 * Defines the contract for a temporary in-memory store. A handler opens a connection, wraps it in
 * a DBProperties through getBProperties, creates a table from a Meta's dimensions and measures,
 * inserts RAZData rows, and then closes the connection. Callers pass the same DBProperties to
 * createTable and insertData, because in the SQLite handler the table exists only on that one
 * connection. Both factory methods return a new SQLiteHandler.
 */
package com.zoho.nlp.computationengine.datahandler;

import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.CEInmemoryDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.CESQLiteDataProcessor;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.exception.NLPException;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class InmemoryDataHandler extends DataHandler {
	
	public abstract java.sql.Connection createConnection() throws NLPException;
	
	public abstract void closeConnection(java.sql.Connection connection) throws NLPException, SQLException;
	
	public abstract void createTable(DBProperties dBProperties, String table, Meta meta) throws NLPException;
	
	public abstract void insertData(DBProperties dBProperties, String table, ComputationDimension[] dimensions, ComputationMeasure[] measures, RAZData razData) throws NLPException, ClassNotFoundException, IllegalAccessException, InstantiationException;
	
	/*
	 * DBProperties need to handle accordingly to database handlers
	 */
	public abstract DBProperties getBProperties(java.sql.Connection connection) throws NLPException;
	
	public static InmemoryDataHandler getDefaultInstance() {
		return new SQLiteHandler();
	}
	
	/**
	 * Every branch returns a fresh SQLiteHandler, so a null processor, a SQLite in-memory
	 * processor and any other processor type all get the same kind of handler as
	 * getDefaultInstance.
	 */
	public static InmemoryDataHandler getInstance(CEDataProcessor dataProcessor) {
		if(dataProcessor == null) {
			return new SQLiteHandler();
		} else if(dataProcessor instanceof CEInmemoryDataProcessor && dataProcessor instanceof CESQLiteDataProcessor) {
			return new SQLiteHandler();
		}
		return getDefaultInstance();
	}
}
