/*
 * Carries one JDBC connection, which callers keep and reuse so that table creation and inserts
 * reach the same in-memory database.
 */
package com.zoho.nlp.computationengine.datahandler;

import java.sql.Connection;

public class SQLiteDBProperties extends DBProperties {
	private java.sql.Connection connection = null;
	public SQLiteDBProperties(java.sql.Connection connection) {
		super();
		this.connection = connection;
	}
	public java.sql.Connection getConnection() {
		return this.connection;
	}
}
