/*
 * Pairs a query string with its DBQueryType; both are set once in the constructor and only read
 * afterwards.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.aql.dbquery.DBQueryType;

public class DataQuery {
	
	private String query;
	private DBQueryType queryType;
	
	public DataQuery(String query, DBQueryType queryType)
	{
		this.query = query;
		this.queryType = queryType;
	}
	
	public String getQuery()
	{
		return query;
	}
	
	public DBQueryType getQueryType()
	{
		return queryType;
	}

}
