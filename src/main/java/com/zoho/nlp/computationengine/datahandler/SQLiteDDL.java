/*
 * Declares database and table lifecycle operations that run on the connection held by SQLiteDB.
 * Implementations report success as a Boolean, and createTable and truncateTable may also throw
 * NLPException.
 */
package com.zoho.nlp.computationengine.datahandler;

import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.exception.NLPException;

public abstract class SQLiteDDL extends SQLiteDB {
	
	public SQLiteDDL(SQLiteDBProperties dBProperties) {
		super(dBProperties);
	}
	
	public abstract Boolean createDatabase();
	
	public abstract Boolean dropDatabase();
	
	public abstract Boolean createTable(String table, ComputationDimension[] dimensions, ComputationMeasure[] measures) throws NLPException;

	public abstract Boolean truncateTable(String table) throws NLPException;
	
	public abstract Boolean dropTable(String table);
}
