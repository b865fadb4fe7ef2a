/*
 * Sorts table names by turning each one into its IDHolder through the DB interface within the
 * given DBDetails and then applying GraphUtil.graphSortCompare, so the names follow the same
 * ordering as their IDs.
 */
package com.zoho.nlp.datamodel.graph;

import com.zoho.nlp.aql.AQLDBInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.Comparator;

import javax.servlet.http.HttpServletRequest;

class ZRGraphComparatorByTableName implements Comparator<String> {
	
	DBGraphModel graphModel;
	AQLDBInterface aqlDBImpl;
	boolean order =false;
	DBDetails dbDetails;
	HttpServletRequest request;
	
	public ZRGraphComparatorByTableName(DBGraphModel graphModel, AQLDBInterface aqlDBImpl,boolean order,DBDetails dbDetails){
		this.graphModel = graphModel;
		this.aqlDBImpl  = aqlDBImpl;
		this.order = order;
		this.dbDetails = dbDetails;
		this.request = request;
	}
		
	@Override
	public int compare(String tableName1, String tableName2) {
		// Names are resolved again on every comparison, and nothing is cached between calls.
		IDHolder tableId1 = aqlDBImpl.getTblIDFromDBTblName(tableName1, dbDetails);
		IDHolder tableId2 = aqlDBImpl.getTblIDFromDBTblName(tableName2, dbDetails);
		return GraphUtil.graphSortCompare(tableId1, tableId2, graphModel,aqlDBImpl,order);
	}
}
