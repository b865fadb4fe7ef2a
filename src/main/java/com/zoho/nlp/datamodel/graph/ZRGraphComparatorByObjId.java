/*
 * A table-ID comparator that behaves exactly like ZRGraphComparatorById, because compare only
 * forwards to the parent with the same arguments.
 */
package com.zoho.nlp.datamodel.graph;

import com.zoho.nlp.aql.AQLDBInterface;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

class ZRGraphComparatorByObjId extends ZRGraphComparatorById{
	
	public ZRGraphComparatorByObjId(DBGraphModel graphModel, AQLDBInterface aqlDBImpl,boolean order){
		
		super(graphModel, aqlDBImpl,order);
		
	}
	
	@Override
	public int compare(IDHolder tableObjId1, IDHolder tableObjId2) {
		
		return super.compare(tableObjId1, tableObjId2);
		
	}

}
