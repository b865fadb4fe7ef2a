/*
 * Carries a parsed NLP request together with what later stages attach to it: a database id, a
 * database query string, an AQL query and details of trashed entities. Each value is set and read
 * through its own setter and getter. Only the trashed-entity array is given a starting value.
 */
package com.zoho.nlp.query;

import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.trashhandler.TrashedEntityDetails;

import org.json.JSONObject;

public class NLPQuery 
{
	protected NLPDetails nlpDetails;
	protected TrashedEntityDetails[] trashedEntitiesDetails;
	protected Object dbID;
	protected String dbQuery;
	protected AQLQuery aqlQuery;
	
	public NLPQuery(NLPDetails parsedNLPData)
	{
		this.nlpDetails = parsedNLPData;
		// Starts as an empty array, so the getter returns a zero-length array until
		// setThrashedEntities replaces it.
		this.trashedEntitiesDetails = new TrashedEntityDetails[0];
	}
	
	public void setDBQuery(String dbQuery) 
	{
		this.dbQuery = dbQuery;
	}
	
	public void setAQLQuery(AQLQuery aqlQuery) 
	{
		this.aqlQuery = aqlQuery;
	}

	public NLPQuery(JSONObject razDetailsJSON)
	{
		this.trashedEntitiesDetails = new TrashedEntityDetails[0];
	}
	
	public void setDBID(Object dbID)
	{
		this.dbID 	=dbID;
	}
	
	public void setThrashedEntities(TrashedEntityDetails[] trashedEntityDetailsArr)
	{
		this.trashedEntitiesDetails = trashedEntityDetailsArr;
	}
	
	public TrashedEntityDetails[] getThrashedEntityDetails() 
	{
		return this.trashedEntitiesDetails;
	}
	
	public NLPDetails getNLPDetails()
	{
		return this.nlpDetails;
	}
	
	public Object getDBID()
	{
		return this.dbID;
	}
	
	public String getDbQuery() {
		return dbQuery;
	}
	
	public AQLQuery getAqlQuery() {
		return aqlQuery;
	}
}
