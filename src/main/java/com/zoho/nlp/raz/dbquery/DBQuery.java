package com.zoho.nlp.raz.dbquery;

import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.datamodel.data.DataProvider;
import com.zoho.nlp.dbdetails.DBDetails;

import java.util.Properties;

/**
 * Abstract class for DBQueries. This is extended by implementations for various databases
 *
 */
public abstract class DBQuery {
	
	/**
	 * Subclasses read this through getConnectionProperties(); it is set once in the constructor
	 * and never replaced here.
	 */
	private Properties connectionProperties;

	/**
	 * The properties object is stored as given, so later changes by the caller are seen by this
	 * query.
	 */
	public DBQuery(Properties connectionProperties) {
		this.connectionProperties = connectionProperties;
	}
	
	public Properties getConnectionProperties() {
		return connectionProperties;
	}

	/**
	 * Returns the query in the implementors query format
	 * @param aqlQuery
	 * @param dbDetails
	 * @return
	 */
	public abstract String getQuery(AQLQuery aqlQuery, DBDetails dbDetails);

	/**
	 * Fetches the data for the query and returns it in a DataProvider
	 * @param query
	 * @return
	 */
	public abstract DataProvider fetchData(String query);	
}
