/*
 * Supplies a DBQueryContext whose type is always SQL_QUERY, so DBQueryFactory turns it into an
 * SQLQuery built from the stored connection properties. The AQL and SQL query fields are plain
 * holders with getters and setters; the two interface methods never read them.
 */
package com.zoho.nlp.raz.demo;

import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.aql.dbquery.DBQueryContext;
import com.zoho.nlp.aql.dbquery.DBQueryType;

import java.util.Properties;

public class SQLRAZDemoServiceContext implements DBQueryContext
{
	private AQLQuery aqlQuery;
	
	private String sqlQuery;
	
	private Properties dbProperties;
	
	public SQLRAZDemoServiceContext(Properties dbProperties) {
		this.dbProperties = dbProperties;
	}

	public AQLQuery getAqlQuery()
	{
		return aqlQuery;
	}

	public String getSqlQuery()
	{
		return sqlQuery;
	}
	
	public void setAqlQuery(AQLQuery aqlQuery)
	{
		this.aqlQuery = aqlQuery;
	}
	
	public void setSqlQuery(String sqlQuery)
	{
		this.sqlQuery = sqlQuery;
	}
	
	@Override
	public Properties getDBProperties()
	{
		return this.dbProperties;
	}

	@Override
	public DBQueryType getDBQueryType()
	{
		return DBQueryType.SQL_QUERY;
	}
}
