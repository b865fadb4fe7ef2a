/*
 * Declares the row-insert operation that writes RAZData into an existing table over the connection
 * held by SQLiteDB, one value per listed column.
 */
package com.zoho.nlp.computationengine.datahandler;

import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.exception.NLPException;

import java.util.List;

public abstract class SQLiteDML extends SQLiteDB {
	
	public SQLiteDML(SQLiteDBProperties dBProperties) {
		super(dBProperties);
	}

	public abstract void insertData(String table, List<ComputationColumn> columns, RAZData dbData) throws NLPException;
}
