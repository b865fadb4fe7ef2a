/*
 * Represents an expression as a tree: a type label, an ordered and flattened list of text pieces
 * and child nodes, and an optional associated table. toString joins the pieces into expression
 * text. getNodes searches the tree breadth first for nodes of one type, and the table helpers turn
 * those matches into table names, sorted by GraphUtil when the first is used as the base table.
 */
package com.zoho.nlp.aql.query.queryBuilder.expressionBuilder;

import com.zoho.nlp.aql.AQLDBInterface;
import com.zoho.nlp.aql.query.queryBuilder.AQLQBConstants;
import com.zoho.nlp.datamodel.graph.DBGraphModel;
import com.zoho.nlp.datamodel.graph.DBRelationConstants;
import com.zoho.nlp.datamodel.graph.GraphUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class AQLExpressionNode extends AQLExpressionUtil implements Cloneable, AQLQBConstants, DBRelationConstants {
	
	public String 		type 					= null;
	/**
	 * Filled only through getExpAsLinearList, so it holds Strings and AQLExpressionNode children,
	 * never nested lists or arrays.
	 */
	public List 		expr 					= new ArrayList();
	public String 		associatedTableName 	= null;

	public AQLExpressionNode(String type, Object expr) {
		this(type, expr, null);
	}
	public AQLExpressionNode(String type, Object expr, String associatedTableName) {
		this.type = type;
		getExpAsLinearList(expr, this.expr);
		this.associatedTableName = associatedTableName;
	}
 
	public void setExpr(Object expr)
	{
		// A fresh list is made before flattening, so a caller can pass the old expr inside the new
		// value, as getORCriteriaNode does, without that list being read while it is appended to.
		this.expr = new ArrayList();
		getExpAsLinearList(expr, this.expr);			
	}
		
	public String getAssociatedTableName()
	{
		return associatedTableName;
	}
	private List<String> getAssociatedTableNameList() {
		List<String> assoTblName = new ArrayList<>();
		List<AQLExpressionNode> dimNodes = getDimNodes();
		// Dim names come before Agg names; a node built without a table name contributes null.
		for (AQLExpressionNode node : dimNodes) 
			assoTblName.add(node.associatedTableName);
		List<AQLExpressionNode> aggNodes = getAggNodes();
		for (AQLExpressionNode node : aggNodes) 
			assoTblName.add(node.associatedTableName);
		return assoTblName;
	}

	public List<String> getSortedAssoTableNameList(DBGraphModel graphModel, AQLDBInterface aqlDBImpl, DBDetails dbDetails) {
		List<String> associatedTableList = getAssociatedTableNameList();
		GraphUtil.sortTablesNameList(graphModel, aqlDBImpl, associatedTableList, dbDetails);
		return associatedTableList;
	}

	public List<String> getInvTableName() {
		List<String> invTblName = new ArrayList<>();
		List<AQLExpressionNode> tableNodes = getTableNodes();
		for (AQLExpressionNode node : tableNodes)
			invTblName.add(node.expr.get(0).toString().trim());
		return invTblName;
	}

	public IDHolder getBaseTableId(DBGraphModel graphModel, AQLDBInterface aqlDBImpl, DBDetails dbDetails) {
		List<String> associatedTableList = getSortedAssoTableNameList(graphModel, aqlDBImpl, dbDetails);
		// An expression with no Dim or Agg nodes gives an empty list, and get(0) throws
		// IndexOutOfBoundsException.
		String baseTable = associatedTableList.get(0);
		return aqlDBImpl.getTblIDFromDBTblName(baseTable, dbDetails);
	}
	
	public boolean containsAgg() {
		return getAggNodes().size() > 0;
	}
	
	public boolean isAggNode() {
		return type.equals("Agg");
	}
	
	public List<AQLExpressionNode> getAggNodes() {
		return getNodes("Agg");
	}

	public List<AQLExpressionNode> getDimNodes() {
		return getNodes("Dim");
	}

	public List<AQLExpressionNode> getTableNodes() {
		return getNodes("TableName");
	}

	private List<AQLExpressionNode> getNodes(String nodeType) {
		List<AQLExpressionNode> nodeList = new ArrayList<AQLExpressionNode>();
		Queue<AQLExpressionNode> queue = new LinkedList<AQLExpressionNode>();
		queue.add(this);
		while(queue.size() > 0)
		{
			AQLExpressionNode node = queue.remove();
			// A matching node is collected and its subtree is not searched, so same-type nodes
			// nested under it are skipped; the root itself counts. For a Dim node holding a
			// TableName node, getDimNodes returns only the Dim node and getTableNodes returns the
			// TableName node.
			if(node.type.equals(nodeType)) 
			{
				nodeList.add(node);
				continue;
			}
			queue.addAll(node.getChildNodes());
		}
		return nodeList;
	}

	public List<AQLExpressionNode> getChildNodes() {
		List<AQLExpressionNode> childNodes = new ArrayList<>();
		for (Object childExpr : expr) {
			if (childExpr instanceof AQLExpressionNode)
				childNodes.add((AQLExpressionNode) childExpr);
		}
		return childNodes; 
	}
	
	@Override
	public String toString() {
		StringBuilder resultString = new StringBuilder();
		// Pieces are joined with no separators, and children render recursively: a table node
		// "orders", then ".", then "amount" gives "orders.amount".
		for (Object o : expr) {
			resultString.append(o.toString());
		}
		return resultString.toString();
	}

	@Override
	public AQLExpressionNode clone() {
		List newExpr = new ArrayList();
		for(Object o : expr)
		{
			if(o instanceof AQLExpressionNode)
			{		
				// Child nodes are cloned recursively; String pieces are shared as they are.
				newExpr.add(((AQLExpressionNode)o).clone());
			}
			else 
			{
				newExpr.add(o);
			}
		}
		return new AQLExpressionNode(type, newExpr, this.associatedTableName);
	}
}
