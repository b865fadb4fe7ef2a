/*
 * Builds AQLExpressionNodes of each type: Dim and Agg nodes carry the table they belong to,
 * TableName nodes wrap a bare table name, and Filter and Window nodes carry none.
 * getExpAsLinearList is the flattening every node constructor relies on. getORCriteriaNode joins
 * several criteria into one parenthesized OR after validateORCriteria checks that they can be
 * combined.
 */
package com.zoho.nlp.aql.query.queryBuilder.expressionBuilder;

import com.zoho.nlp.aql.AQLDBInterface;
import com.zoho.nlp.aql.AQLUtil;
import com.zoho.nlp.aql.query.queryBuilder.AQLDataConstants;
import com.zoho.nlp.aql.query.queryBuilder.AQLQBConstants;
import com.zoho.nlp.datamodel.graph.DBGraphModel;
import com.zoho.nlp.datamodel.graph.DBRelationConstants;
import com.zoho.nlp.datamodel.graph.GraphUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AQLExpressionUtil implements AQLQBConstants, DBRelationConstants, AQLDataConstants {

	public static final Long DATE = 9L;

	public static void getExpAsLinearList(Object exp, List expList) {
		// Lists and arrays are walked recursively and only their leaves are kept: nodes as objects
		// and everything else as its toString. A null leaf throws NullPointerException. Example:
		// {tableNode, ".", ["a", 5]} becomes [tableNode, ".", "a", "5"].
		if(exp instanceof List) {
			for(Object obj : (List)exp) getExpAsLinearList(obj, expList);
		} else if(exp instanceof Object[]) {
			for(Object obj : (Object[]) exp) getExpAsLinearList(obj, expList);
		} else if(exp instanceof AQLExpressionNode) 
			expList.add((AQLExpressionNode)exp);
		else expList.add(exp.toString());
	}

	
	public static AQLExpressionNode getDimNode(DBGraphModel graphModel, AQLDBInterface aqlDBImpl, IDHolder idHolder, DBDetails dbDetails) throws Exception {
		AQLExpressionNode exprNode = null;
		Boolean isMillisecondDate = false;

		Boolean isRemoteDB = aqlDBImpl.isRemoteDB(dbDetails);
		Boolean isLongDate = aqlDBImpl.isDateColLong(idHolder, dbDetails);
		if (isLongDate == null) {
			isLongDate = false;
		}
		if (isRemoteDB == null) {
			isRemoteDB = false;
		}
		// A null answer from either check counts as false, so the column is wrapped only when the
		// database is reported as not remote and the date column as stored in a long.
		isMillisecondDate = !isRemoteDB && isLongDate;

		String tableName = aqlDBImpl.getDBTblName(idHolder, dbDetails);
		String columnName = aqlDBImpl.getDBColName(idHolder, dbDetails);
		// The column reference is the table node, "." and the column name, which toString renders
		// as table.column; the Dim node is tagged with the table name so the join tree can place
		// it.
		Object[] expr = new Object[] { getTableNode(tableName), ".", columnName };
		expr = isMillisecondDate == true ? AQLUtil.getFromUnixTimeSQLForSelExp(expr) : expr;
		exprNode = getDimNode(expr, tableName);
		return exprNode;
	}

	public static AQLExpressionNode getFilterNode(Object expr)
	{
		return new AQLExpressionNode("Filter", expr);
	}

	public static AQLExpressionNode getWindowNode(Object expr)
	{
		return new AQLExpressionNode("Window", expr);
	}

	public static AQLExpressionNode getAggNode(Object expr, String tableName)
	{
		return new AQLExpressionNode("Agg", expr, tableName);
	}

	public static AQLExpressionNode getDimNode(Object expr, String tableName)
	{
		return new AQLExpressionNode("Dim", expr, tableName);
	}

	public static AQLExpressionNode getTableNode(String tableName) {
		List expr = new ArrayList();
		expr.add(tableName);
		return new AQLExpressionNode("TableName", expr);
	}

	public static AQLExpressionNode getORCriteriaNode(List<AQLExpressionNode> criteriaList, DBGraphModel graphModel, AQLDBInterface aqlDBImpl, DBDetails dbDetails) {
		validateORCriteria(criteriaList, graphModel, aqlDBImpl, dbDetails);
		AQLExpressionNode criteriaNode = null;
		if (criteriaList.size() > 0) {
			// The first criterion is cloned so the caller's node is not changed, and the result
			// keeps its type and table; later criteria add their pieces as they are. For "a > 1"
			// and "b < 2" the node reads "(a > 1 OR b < 2)". An empty list that passes validation
			// returns null.
			criteriaNode = criteriaList.get(0).clone();
			List orCriteria = new ArrayList();
			orCriteria.add("(");
			orCriteria.add(criteriaNode.expr);
			for (int i = 1; i < criteriaList.size(); i++) {
				orCriteria.add(" OR ");
				orCriteria.add(criteriaList.get(i).expr);
			}
			orCriteria.add(")");
			criteriaNode.setExpr(orCriteria);
		}
		return criteriaNode;
	}

	public static void validateORCriteria(List<AQLExpressionNode> criteriaList, DBGraphModel graphModel, AQLDBInterface aqlDBImpl, DBDetails dbDetails) {
		boolean isAggCriteria = false;

		Iterator<AQLExpressionNode> ite = criteriaList.iterator();
		// Every criterion must agree with the first on containsAgg, otherwise a RuntimeException
		// is thrown.
		if (ite.hasNext()) {
			isAggCriteria = ite.next().containsAgg();
			for (int i = 1; i < criteriaList.size(); i++) {
				if (criteriaList.get(i).containsAgg() != isAggCriteria)
					throw new RuntimeException("Mixing of Agg & Non-Agg criteria");
			}
		}

		List<String> baseTableList = new ArrayList<>();
		for (AQLExpressionNode expNode : criteriaList) {
			// Each criterion's base table is its first sorted associated table;
			// GraphUtil.isTablesInVForm must accept that list, or a RuntimeException is thrown.
			baseTableList.add(expNode.getSortedAssoTableNameList(graphModel, aqlDBImpl, dbDetails).get(0));
		}

		if (!GraphUtil.isTablesInVForm(graphModel, aqlDBImpl, baseTableList, dbDetails)) {
			throw new RuntimeException("Or criteria has to be in a V Model");
		}
	}
}
