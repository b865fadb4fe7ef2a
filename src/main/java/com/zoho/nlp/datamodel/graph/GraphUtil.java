/*
 * Answers questions about a database's table graph model: which relation ids link two tables, how
 * to order lists of tables, how to group a path's relations, and which tables are children of or
 * reachable from others. Several methods read the model's derived info for a table. That is a map
 * from each reachable table to an Object array: element 1 holds a relation-id path, and isChild
 * reads element 0 equal to 1 as a child-to-parent link. The comparator classes call back into
 * graphSortCompare and getShortestPath here.
 */
package com.zoho.nlp.datamodel.graph;

import com.zoho.nlp.aql.AQLDBInterface;
import com.zoho.nlp.aql.graph.AQLRelationUtil;
import com.zoho.nlp.aql.graph.GraphModelInterface;
import com.zoho.nlp.aql.query.queryBuilder.AQLEngine;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GraphUtil implements DBRelationConstants {

	//------------------------Graph Model-------------------------------

	public static DBGraphModel getGraphModel(Long dbId) throws Exception {
		// The model comes from the graph-model interface that NLPUtil supplies, and any exception
		// from that lookup propagates.
		GraphModelInterface graphModel = NLPUtil.getGraphModel();
		return graphModel.getGraphModel(dbId);
	}

	public static List<Long> getPath(DBGraphModel graphModel, AQLDBInterface aqbDBImpl, IDHolder fromTableId, IDHolder toTableId,AQLEngine queryIO) throws Exception{

		// Prefers a path configured for the two tables and falls back to the path recorded in
		// derived info only when none is configured.
		String configuredPathsKey = fromTableId.toString()+"_"+toTableId.toString();
        List<Long> path= getPathDataForTables(graphModel,aqbDBImpl,fromTableId,toTableId,queryIO.viewId,graphModel.dbId);
		if(path == null){
			path = getShortestPath(graphModel, fromTableId, toTableId);
		}	
	
		if(path == null){
			// Neither source knows a route between the tables, so a message-less Exception is
			// thrown instead of returning null.
			throw new Exception();
		}
		return path;
	}

	 public static List<Long> getPathDataForTables(DBGraphModel graphModel,AQLDBInterface aqbDBImpl, IDHolder fromTableId, IDHolder toTableId,Long viewId,Long dbId) throws Exception {
		 List<Long> path=null;
		 String firstKey= aqbDBImpl.getStrVal(fromTableId);
		 String secondKey= aqbDBImpl.getStrVal(toTableId);
		 // The key joins each table's string value from the DB interface with an underscore, so
		 // direction matters: A_B and B_A are separate entries.
		 String key=firstKey+"_"+secondKey;
		 if(path == null) {
			path = getPathForTables(key,graphModel); 
		 } 
		return path;
		       
	 }
	

	public static List<Long> getPathForTables(String key,DBGraphModel graphModel) {
		 // Returns null when the model stores no path under this key.
		 return graphModel.tablesVsPathMap.get(key);
		 
	}
  
    public static List<Long> getShortestPath(DBGraphModel graphModel, IDHolder fromTableId, IDHolder toTableId) {
		
		List<Long> path = null;
		
		// No graph search happens here; the path already recorded in the source table's derived
		// info is reused.
		Map<IDHolder, Object[]> derivedInfo = graphModel.getDerivedInfo(fromTableId);
		
		if(derivedInfo.get(toTableId) != null){
			
			// A new list is returned rather than the model's own, so callers can change it; null
			// means toTableId is not reachable from fromTableId.
			path = new ArrayList<Long>();
			
			path.addAll((List<Long>)derivedInfo.get(toTableId)[1]);
			
		}
		
		return path;
		
	}

	//------------------------Graph Comparator-------------------------------

	public static void sortTablesIdList(DBGraphModel graphModel, AQLDBInterface aqlDBImpl, List<IDHolder> tablesIdList){

		Collections.sort(tablesIdList, getTableIdComparator(graphModel, aqlDBImpl));
	}

	public static void sortTablesIdList(DBGraphModel graphModel, AQLDBInterface aqlDBImpl, List<IDHolder> tablesIdList, boolean order){

		Collections.sort(tablesIdList, getTableIdComparator(graphModel, aqlDBImpl, order));
	}

	public static void sortTablesIdListByPathLength(DBGraphModel graphModel, List<IDHolder> tablesIdList, IDHolder referenceTableId, boolean asenOrder){

		// Each comparison calls getShortestPath twice, so every table in the list must have an
		// entry in referenceTableId's derived info.
		Collections.sort(tablesIdList, getTableIdComparatorByPathLength(graphModel, referenceTableId, asenOrder));
	}

	public static Comparator<IDHolder> getTableIdComparator(DBGraphModel graphModel,AQLDBInterface aqlDBImpl){
		// Defaults order to false, which in graphSortCompare puts tables with a higher
		// sortingOrder value first.
		return getTableIdComparator(graphModel, aqlDBImpl, false);
	}

	public static Comparator<IDHolder> getTableIdComparator(DBGraphModel graphModel, AQLDBInterface aqlDBImpl, boolean order){
		return new ZRGraphComparatorById(graphModel, aqlDBImpl, order);
	}

	public static Comparator<IDHolder> getTableIdComparatorByPathLength(DBGraphModel graphModel, IDHolder referenceTableId, boolean asecOrder) {
		
		return new ZRGraphComparatorByPathLength(graphModel, referenceTableId, asecOrder);
		
	}

	/**
	 * Splits a path into runs of consecutive relations that link the same two tables and keeps the
	 * runs in path order. For example, if 7 and 3 both join A and B (3 as B to A) and 9 joins B
	 * and C, then [7,3,9] gives [[3,7],[9]]. An empty path gives an empty list.
	 */
	public static List<List<Long>> getGroupedRelPathList (DBGraphModel graphModel, List<Long> path){

		List<List<Long>> pathList = new ArrayList<List<Long>>();

		if(path.size() > 0){

			Iterator<Long> pathIte = path.iterator();
			Long lastRel = pathIte.next();
			DBGraphRelation lastRelInfo = AQLRelationUtil.getRelInfoByRelId(graphModel, lastRel);
			List<Long> relGroup = new ArrayList<Long>(1);
			relGroup.add(lastRel);

			while (pathIte.hasNext()) {

				Long curRel = pathIte.next();
				DBGraphRelation curRelInfo = AQLRelationUtil.getRelInfoByRelId(graphModel, curRel);

				String parentTable1 = lastRelInfo.getParentTableName();
				String childTable1 = lastRelInfo.getChildTableName();
				String parentTable2 = curRelInfo.getParentTableName();
				String childTable2 = curRelInfo.getChildTableName();

				// A relation joins the run when it links the same table pair as the run's first
				// relation, in either direction, because lastRelInfo only moves when a new run
				// starts.
				if((parentTable1.equals(parentTable2) && childTable1.equals(childTable2)) || (parentTable1.equals(childTable2) && childTable1.equals(parentTable2))){

					relGroup.add(curRel);

				} else{

					// Each run is sorted by relation id before it is stored, so the order inside a
					// run no longer follows the path.
					Collections.sort(relGroup);
					pathList.add(relGroup);

					lastRel = curRel;
					lastRelInfo = curRelInfo;
					relGroup = new ArrayList<Long>(1);
					relGroup.add(curRel);
				}

			}

			// The last run is stored here because the loop only stores a run when a different
			// table pair appears.
			Collections.sort(relGroup);
			pathList.add(relGroup);

		}

		return pathList;

	}

	/**
	 * Identical ids return 0. Otherwise the sortingOrder values decide, and when they are equal
	 * the DB interface's id comparison decides. For example, with values 2 and 5 and order false,
	 * 2<5 XOR false is true, so the method returns 1 and the first table sorts after the second.
	 * Setting order to true reverses every non-zero result.
	 */
	public static int graphSortCompare(IDHolder tableId1, IDHolder tableId2, DBGraphModel graphModel, AQLDBInterface aqbDBImpl, boolean order) {
		if(tableId1.equals(tableId2)) {
			return 0;
		} else if((graphModel.sortingOrder.get(tableId1) < graphModel.sortingOrder.get(tableId2) || graphModel.sortingOrder.get(tableId1) > graphModel.sortingOrder.get(tableId2)) && (graphModel.sortingOrder.get(tableId1) < graphModel.sortingOrder.get(tableId2) ^ order)) {
			return 1;
		} else if((graphModel.sortingOrder.get(tableId1) < graphModel.sortingOrder.get(tableId2) || graphModel.sortingOrder.get(tableId1) > graphModel.sortingOrder.get(tableId2)) && (graphModel.sortingOrder.get(tableId1) > graphModel.sortingOrder.get(tableId2) ^ order)) {
			return -1;
		} else {
			// A comparison result of 0 or 1 gives -1 when order is false and 1 when it is true,
			// and any other result gives the reverse, so two distinct ids never compare as 0 on
			// this path.
			int compTblIDs = aqbDBImpl.compareTblIDs(tableId1, tableId2);
			Boolean compRes = true;
			if(compTblIDs == 0 || compTblIDs == 1) {
				compRes = false;
			}
			if(compRes ^ order) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	public static IDHolder getBaseTableId(DBGraphModel graphModel, Collection<IDHolder> relTablesId) {

		// Returns the first table, in the collection's iteration order, that passes isAllowed
		// against the whole collection. An empty collection yields null.
		for (IDHolder tableId : relTablesId) {
			if(isAllowed(graphModel, tableId, relTablesId)){
				return tableId;
			}
		}

		Iterator<IDHolder> ite = relTablesId.iterator();
		if(ite.hasNext()){
			IDHolder baseTableId =  ite.next();
			getAllowedTables(graphModel, baseTableId);
			for (IDHolder tableId : relTablesId) {
				return null; 
			}
			return baseTableId;
		}else{
			return null;
		}

	}

	public static boolean isAllowed(DBGraphModel graphModel, IDHolder baseTableId, Collection<IDHolder> relTablesId){
		// Returns true when every table in relTablesId, including baseTableId if it is listed, is
		// a key of baseTableId's derived info. An empty collection gives true.
		Set<IDHolder> allowedTableSet = graphModel.getDerivedInfo(baseTableId).keySet();
		for (IDHolder tableId : relTablesId) {
			if(!allowedTableSet.contains(tableId)){
				return false;
			}
		}
		return true;
	}
	
	public static Set<IDHolder> getAllowedTables(DBGraphModel graphModel, IDHolder baseTableId){
		// The key set is copied into a new LinkedHashSet that keeps its iteration order, so
		// changes to the result leave the model's map alone.
		return new LinkedHashSet<IDHolder>(graphModel.getDerivedInfo(baseTableId).keySet());
	}

	public static boolean isChild(IDHolder parentTableId, IDHolder childTableId, Long dbId) throws Exception {

		// The model for dbId is loaded again on every call before the check.
		DBGraphModel graphModel = getGraphModel(dbId);

		return isChild(graphModel, parentTableId, childTableId);

	}

	public static boolean isChild(DBGraphModel graphModel, AQLDBInterface aqlDBImpl, String parentTableName, String childTableName,DBDetails dbDetails) {

		// Both names are resolved to IDHolders within dbDetails, and the check is left to the ID
		// overload.
		IDHolder parentTableId = aqlDBImpl.getTblIDFromDBTblName(parentTableName,dbDetails);
		IDHolder childTableId = aqlDBImpl.getTblIDFromDBTblName(childTableName,dbDetails);

		return isChild(graphModel, parentTableId, childTableId);

	}

	public static boolean isChild(DBGraphModel graphModel, IDHolder parentTableId, IDHolder childTableId) {

		boolean isChild = false;

		// The lookup starts from the child's derived info: the parent must be a key there and its
		// element 0 must equal 1, and any other value gives false.
		Map<IDHolder, Object[]> derivedInfo = graphModel.getDerivedInfo(childTableId);

		if(derivedInfo.containsKey(parentTableId) && (int)derivedInfo.get(parentTableId)[0] == 1){
			isChild = true;
		}

		return isChild;

	}

	/**
	 * After sorting, checks that every other table in the list is the first table itself or a direct parent of it.
	 */
	public static boolean isTablesInVForm(DBGraphModel graphModel, AQLDBInterface aqlDBImpl, List<String> tableNameList,DBDetails dbDetails) {

		// The caller's list is reordered in place, and the first name afterwards is treated as the
		// child that every other name must match or be a parent of. An empty or single-entry list
		// returns true.
		sortTablesNameList(graphModel, aqlDBImpl, tableNameList,dbDetails);

		Iterator<String> ite = tableNameList.iterator();

		if(ite.hasNext()){
			String childTableName = ite.next();
			while (ite.hasNext()) {
				String tblName = ite.next();
				if(!tblName.equals(childTableName) && !isChild(graphModel, aqlDBImpl, tblName, childTableName,dbDetails)){
					return false;
				}
				
			}
		}

		return true;
	}

	public static void sortTablesNameList(DBGraphModel graphModel, AQLDBInterface aqlDBImpl, List<String> tableNameList,DBDetails dbDetails) {

		// Each comparison resolves both names to table IDs before applying graphSortCompare.
		Collections.sort(tableNameList, getTableNameComparator(graphModel, aqlDBImpl,dbDetails));
	}


	//---------------utility comparator classes---------------------


	public static Comparator<String> getTableNameComparator(DBGraphModel graphModel, AQLDBInterface aqlDBImpl,DBDetails dbDetails){
		return getTableNameComparator(graphModel, aqlDBImpl, false,dbDetails);
	}

	public static Comparator<String> getTableNameComparator(DBGraphModel graphModel, AQLDBInterface aqlDBImpl, boolean order,DBDetails dbDetails){
		return new ZRGraphComparatorByTableName(graphModel, aqlDBImpl, order ,dbDetails);
	}

}
