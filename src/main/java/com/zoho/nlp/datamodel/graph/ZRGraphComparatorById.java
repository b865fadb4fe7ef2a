/*
 * Orders table IDs for sorting by passing each comparison to GraphUtil.graphSortCompare, using the
 * model, DB interface and direction captured at construction.
 */
package com.zoho.nlp.datamodel.graph;

import com.zoho.nlp.aql.AQLDBInterface;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.Comparator;

class ZRGraphComparatorById implements Comparator<IDHolder> {
	
	DBGraphModel graphModel;
	AQLDBInterface aqbDBImpl;
	/**
	 * False keeps graphSortCompare's default direction, which lists higher sortingOrder values
	 * first.
	 */
	boolean order =false;
	
	public ZRGraphComparatorById(DBGraphModel graphModel, AQLDBInterface aqbDBImpl,boolean order){
		this.graphModel = graphModel;
		this.aqbDBImpl  = aqbDBImpl;
		this.order = order;
	}
		
	@Override
	public int compare(IDHolder tableId1, IDHolder tableId2) {	
		return GraphUtil.graphSortCompare(tableId1, tableId2, graphModel,aqbDBImpl,order);
	}
}
