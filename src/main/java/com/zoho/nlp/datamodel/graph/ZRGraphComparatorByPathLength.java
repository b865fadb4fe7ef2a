/*
 * Orders table IDs by how many relation ids the stored shortest path from a fixed reference table
 * holds.
 */
package com.zoho.nlp.datamodel.graph;

import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.Comparator;

class ZRGraphComparatorByPathLength implements Comparator<IDHolder> {

	private final  DBGraphModel graphModel;
	private final boolean asecOrder;
	private final IDHolder referenceTableId;

	public ZRGraphComparatorByPathLength(DBGraphModel graphModel, IDHolder baseTableId, boolean asecOrder) {

		this.graphModel = graphModel;
		this.asecOrder = asecOrder;
		this.referenceTableId = baseTableId;

	}

	@Override
	public int compare(IDHolder tableId1, IDHolder tableId2) {

		// A table that has no entry in the reference table's derived info makes getShortestPath
		// return null, so size() throws a NullPointerException.
		int pathLength1 = GraphUtil.getShortestPath(graphModel, referenceTableId, tableId1).size();
		int pathLength2 = GraphUtil.getShortestPath(graphModel, referenceTableId, tableId2).size();
		// With asecOrder true, longer paths come first. With false, lengths 1 and 3 give 1-3=-2,
		// so the one-relation table comes first.
		return asecOrder ? pathLength2-pathLength1 : pathLength1-pathLength2 ;

	}

}
