/*
 * Base class holding the SQLite connection wrapper that the DDL and DML helpers share.
 */
package com.zoho.nlp.computationengine.datahandler;

public abstract class SQLiteDB {
	private final SQLiteDBProperties dBProperties;
	public SQLiteDB(SQLiteDBProperties dBProperties) {
		super();
		this.dBProperties = dBProperties;
	}
	public SQLiteDBProperties getDBProperties() {
		return this.dBProperties;
	}
}
