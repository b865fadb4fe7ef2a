/*
 * Builds a tree of joins rooted at a base table, with one JoinNode per table occurrence and a
 * "TC_" alias numbered in creation order. constructJoinTree asks AQLQueryTreeUtil.getPathInfo for
 * the relation path from the base table to the expression's first sorted associated table, then
 * walks or extends the tree along it with constructJoinNode. Each table the expression references
 * is then reached by a second path from that node. Steps over relations already keyed on a node
 * reuse that node, so later expressions share joins built by earlier ones. expVsNodeMap records
 * where each expression and table node ended.
 */
package com.zoho.nlp.aql.query.queryBuilder;

import com.zoho.nlp.aql.query.queryBuilder.expressionBuilder.AQLExpressionNode;
import com.zoho.nlp.datamodel.graph.DBGraphRelation;
import com.zoho.nlp.datamodel.graph.DBRelationConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class JoinTree implements AQLQBConstants, DBRelationConstants
{
	AQLEngine			queryIO						= null;
	JoinNode 			baseNode 					= null; 
	/**
	 * Pre-incremented before each alias is built, so the base node is TC_1, the next node created
	 * is TC_2, and so on.
	 */
	int 				joinNodeCount				= 0;
	/**
	 * Gets the table name of every JoinNode as it is constructed, base included, so a table joined
	 * twice appears twice.
	 */
	List<String>		invTables					= new ArrayList<>();
	/**
	 * pathMap and relIdVsRelInfo are handed to every getPathInfo call, so whatever that call
	 * stores in them carries over between expressions of this tree.
	 */
	Map<String, List<List<Long>>> pathMap			= new LinkedHashMap<>();
	Map<String, DBGraphRelation> relIdVsRelInfo	= new HashMap<>();
	Map<AQLExpressionNode, JoinNode> expVsNodeMap = new HashMap<>();
	
	JoinTree(String baseTable, AQLEngine queryIo)
	{
		baseNode = new JoinNode(baseTable, "TC_" + (++joinNodeCount));
		queryIO = queryIo;
	}

	public void constructJoinTree(Object exp, String expType ) throws Exception
	{
		String associatedTable = null;
		Integer levelInfo[] = new Integer[3]; 
		JoinNode refNode = baseNode;
		if(exp instanceof AQLExpressionNode)
		{
			AQLExpressionNode expr = (AQLExpressionNode)exp;
			// get(0) takes the first table after sorting; an expression with no Dim or Agg nodes
			// yields an empty list, and this throws IndexOutOfBoundsException.
			associatedTable = expr.getSortedAssoTableNameList(queryIO.graphModel, queryIO.aqlDBImpl, queryIO.getDbDetails()).get(0);
			List<AQLExpressionNode> invTableNodes = expr.getTableNodes();
			List<DBGraphRelation> pathRelInfo = AQLQueryTreeUtil.getPathInfo(queryIO.graphModel, queryIO.aqlDBImpl, refNode.tableName, associatedTable, pathMap, relIdVsRelInfo, queryIO);
			// Worked out on the path from the base node, before refNode moves, so the table paths
			// below can be compared against it.
			DBGraphRelation relInfoRefToDuplicate = getRelInfoRefToDuplicate(refNode, pathRelInfo);
			refNode = constructJoinNode(refNode, pathRelInfo, levelInfo);
			for(AQLExpressionNode table : invTableNodes)
			{
				pathRelInfo = AQLQueryTreeUtil.getPathInfo(queryIO.graphModel, queryIO.aqlDBImpl, refNode.tableName, table.toString(), pathMap, relIdVsRelInfo, queryIO);
				// When a table's path runs through that turning relation, the relation is replaced
				// by a new DBGraphRelation built from it, so constructJoinNode looks up that step
				// with the new object rather than the one keyed on the path from the base.
				if(pathRelInfo.contains(relInfoRefToDuplicate))
				{
					int index = pathRelInfo.indexOf(relInfoRefToDuplicate);
					pathRelInfo.set(index, new DBGraphRelation(relInfoRefToDuplicate));
				}
				JoinNode tblJoinNode = constructJoinNode(refNode, pathRelInfo, levelInfo);
				expVsNodeMap.put(table, tblJoinNode);
			}
			expVsNodeMap.put(expr, refNode);
		}
		// Any expType other than Dim, Filter or Mdf adds the expression to no list of the final
		// node.
		switch(expType)
		{
			case "Dim" : refNode.associatedExpr.add((AQLExpressionNode)exp);
					break;		
			case "Filter" : refNode.filterExpr.add((AQLExpressionNode)exp);
					break;		
			case "Mdf" : refNode.mdfExpr.add((AQLExpressionNode)exp);
					break;		
		}
	}
	
	/**
	 * Walks pathRelInfo from refNode and returns the node at its end. A relation already keyed in
	 * the current node's parents or childs moves to that node; otherwise a node is created for the
	 * table on the other side. For relType 1 the relation's parent table becomes the tree parent,
	 * and for relType 2 its child table does. relType 3 always makes the new node a tree child,
	 * and relType 0 follows the previous step's direction, starting as up.
	 */
	private JoinNode constructJoinNode(JoinNode refNode, List<DBGraphRelation> pathRelInfo, Integer[] levelInfo)
	{
		int level = 0;
		boolean prevTraversingUp = true;
		boolean traversingUp = true;
		for(DBGraphRelation relInfo : pathRelInfo)
		{
			String parentTable = relInfo.getParentTableName();
			String childTable = relInfo.getChildTableName();
			Integer relType = relInfo.getRelType();
			if(refNode.parents.containsKey(relInfo))
			{
				refNode = refNode.parents.get(relInfo);
				traversingUp = true;
				continue;
			}
			if(refNode.childs.containsKey(relInfo))
			{
				refNode = refNode.childs.get(relInfo);
				traversingUp = false;
				continue;
			}
			JoinNode newNode = null;
			if(relType == 1)
			{
				if(refNode.tableName.equals(parentTable))
				{
					newNode = new JoinNode(childTable, "TC_" + (++joinNodeCount));
					refNode.childs.put(relInfo, newNode);
					newNode.parents.put(relInfo, refNode);
					traversingUp = false;
				}
				else if(refNode.tableName.equals(childTable))
				{
					newNode = new JoinNode(parentTable, "TC_" + (++joinNodeCount));
					refNode.parents.put(relInfo, newNode);
					newNode.childs.put(relInfo, refNode);
					traversingUp = true;
				}
			}
			else if(relType == 2)
			{
				if(refNode.tableName.equals(parentTable))
				{
					newNode = new JoinNode(childTable, "TC_" + (++joinNodeCount));
					refNode.parents.put(relInfo, newNode);
					newNode.childs.put(relInfo, refNode);
					traversingUp = true;
				}
				else if(refNode.tableName.equals(childTable))
				{
					newNode = new JoinNode(parentTable, "TC_" + (++joinNodeCount));
					refNode.childs.put(relInfo, newNode);
					newNode.parents.put(relInfo, refNode);
					traversingUp = false;
				}
			}
			else if(relType == 0)
			{
				if(refNode.tableName.equals(parentTable))
				{
					newNode = new JoinNode(childTable, "TC_" + (++joinNodeCount));
				}
				else if(refNode.tableName.equals(childTable))
				{
					newNode = new JoinNode(parentTable, "TC_" + (++joinNodeCount));
				}
				if(traversingUp)
				{
					refNode.parents.put(relInfo, newNode);
					newNode.childs.put(relInfo, refNode);
				}
				else
				{
					refNode.childs.put(relInfo, newNode);
					newNode.parents.put(relInfo, refNode);
				}
			}
			else if(relType == 3)
			{
				if(refNode.tableName.equals(parentTable))
				{
					newNode = new JoinNode(childTable, "TC_" + (++joinNodeCount));
				}
				else if(refNode.tableName.equals(childTable))
				{
					newNode = new JoinNode(parentTable, "TC_" + (++joinNodeCount));
				}
				traversingUp = false;				
				refNode.childs.put(relInfo, newNode);
				newNode.parents.put(relInfo, refNode);
			}
			refNode = newNode;
			// level counts direction changes from an initial up: down, down gives 1, and up, down,
			// up gives 2. Steps that reuse a node continue before this check, so they set the
			// direction without adding to level.
			if(prevTraversingUp != traversingUp)
			{
				level++;
				prevTraversingUp = traversingUp;
			}
		}
		getLevelInfo(level, refNode, pathRelInfo, levelInfo);
		return refNode;
	}
	
	// Fills levelInfo with the relation kind, the level and the query depth
	private void getLevelInfo(int level, JoinNode refNode, List<DBGraphRelation> pathRelInfo, Integer[] levelInfo)
	{
		int relation = 0;
		int queryDepth = 0;
		// The first relation of the path is compared with the table of the node the walk ended on.
		// relation stays 0 when that table is on neither side, and an empty path leaves relation
		// and queryDepth 0.
		if(pathRelInfo.size() > 0)
		{
			DBGraphRelation relInfo = pathRelInfo.get(0);
			String parentTable = relInfo.getParentTableName();
			String childTable = relInfo.getChildTableName();
			Integer relType = relInfo.getRelType();
			if(refNode.tableName.equals(childTable))
			{
				if(relType == 0 || relType == 1){
					relation = 1;
					level = 1;
				}
				else relation = 2;
			}
			else if(refNode.tableName.equals(parentTable))
			{
				if(relType == 0 || relType == 2){
					relation = 1;
					level = 1;
				}
				else relation = 2;
			}
		}
		// relation 1 has level forced to 1, giving queryDepth 0. For relation 2, level / 2 is
		// integer division done before Math.ceil, so level 3 gives queryDepth 1 and relation 4,
		// while level 1 gives 0 and keeps relation 2.
		if(relation == 1)
		{
			queryDepth = (int) Math.ceil((level - 1) / 2);
			if(level > 1) relation = 3;
		}
		else if(relation == 2)
		{			
			queryDepth = (int) Math.ceil(level / 2);
			if(level > 1) relation = 4;
		}
		levelInfo[0] = relation;
		levelInfo[1] = level;
		levelInfo[2] = queryDepth;
	}
	// Returns the last relation where the path turns from going up to going down, or null if it ends going up
	private DBGraphRelation getRelInfoRefToDuplicate(JoinNode startNode, List<DBGraphRelation> pathRelInfo)
	{
		DBGraphRelation relInfoRefToDuplicate = null;
		boolean prevTraversingUp = true;
		boolean traversingUp = true;
		String startTblName = startNode.tableName;
		String nextTblName = null;
		// relType 0 or any other value leaves traversingUp as the previous step set it. Example:
		// from A, A-B with relType 2 and A as parent goes up, then B-C with relType 1 and B as
		// parent goes down, so B-C is returned.
		for(DBGraphRelation relInfo : pathRelInfo)
		{
			String parentTable = relInfo.getParentTableName();
			String childTable = relInfo.getChildTableName();
			Integer relType = relInfo.getRelType();
			if(startTblName.equals(parentTable))
			{
				nextTblName = childTable;
				switch(relType)
				{
					case 1 :
					case 3 : traversingUp = false;
						break;
					case 2 : traversingUp = true;
						break;
				}
			}
			else if(startTblName.equals(childTable))
			{
				nextTblName = parentTable;
				switch(relType)
				{
					case 1 : traversingUp = true;
						break;
					case 2 :
					case 3 : traversingUp = false;
						break;
				}
			}
			if(prevTraversingUp != traversingUp)
			{
				if(!traversingUp)
				{					
					relInfoRefToDuplicate = relInfo;
				}
			}
			prevTraversingUp = traversingUp;
			startTblName = nextTblName;
		}
		if(traversingUp) relInfoRefToDuplicate = null;
		return relInfoRefToDuplicate;
	}
	/**
	 * Inner class, so each constructor call adds its table to the enclosing tree's invTables. Each
	 * link is stored on both ends, keyed by the relation joining the two nodes, and the three
	 * lists hold the expressions constructJoinTree assigned here by expType.
	 */
	class JoinNode {

		String	tableName	= null;
		String 	tableAlais	= null;
		Map<DBGraphRelation, JoinNode> parents				= new LinkedHashMap<>();
		Map<DBGraphRelation, JoinNode> childs				= new LinkedHashMap<>();
		List<AQLExpressionNode> associatedExpr 			= new ArrayList<>();
		List<AQLExpressionNode> filterExpr 				= new ArrayList<>();
		List<AQLExpressionNode> mdfExpr					= new ArrayList<>();
		
		public JoinNode(String tableName, String tableAlais) {
			this.tableName = tableName;
			this.tableAlais = tableAlais;
			invTables.add(tableName);
		}
		@Override
		public String toString()
		{
			return tableName;
		}
	}
	
}
