/*
 * Builds one SQL select (an AQLSelectQuery) from expression nodes, either over database tables
 * joined along a JoinTree or over subqueries from other AQLQueryNode objects. The first two
 * constructors pick a base table, build the join tree with AQLQueryTreeUtil.constructTree and
 * record the table ids involved. The other two wrap inner query nodes instead. getQuery and
 * getQueryObj build the query once and cache it: aliases are assigned first, then joins are
 * emitted, then generateQuery assembles select, where, group by, having, order and limit. Join
 * building walks parent tables breadth-first, turns each child path into a distinct subquery, and
 * joins "mdf" nodes as inner joins or as left-join-plus-IS-NULL exclusions. exprStringMap is the
 * shared state throughout: once a subquery projects an expression, its entry is repointed to
 * "alias.column", so later rendering refers to that column.
 */
package com.zoho.nlp.aql.query.queryBuilder;

import com.zoho.nlp.aql.AQLDBInterface;
import com.zoho.nlp.aql.graph.AQLRelationUtil;
import com.zoho.nlp.aql.query.queryBuilder.JoinTree.JoinNode;
import com.zoho.nlp.aql.query.queryBuilder.expressionBuilder.AQLExpressionNode;
import com.zoho.nlp.datamodel.graph.DBGraphModel;
import com.zoho.nlp.datamodel.graph.DBGraphRelation;
import com.zoho.nlp.datamodel.graph.DBRelationConstants;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;

public class AQLQueryNode implements AQLQBConstants, DBRelationConstants {
	AQLEngine queryIO;
	DBGraphModel graphModel;
	AQLDBInterface aqlDBImpl;

	/**
	 * Select list in output order; an expression's 1-based position here becomes its select index
	 * in exprIndexMap.
	 */
	List<AQLExpressionNode> expression = new ArrayList<>();
	List<AQLExpressionNode> selDim = new ArrayList<>();
	List<AQLExpressionNode> selMea = new ArrayList<>();
	List<AQLExpressionNode> filDim = new ArrayList<>();
	List<AQLExpressionNode> filMea = new ArrayList<>();
	/**
	 * Keys are other query nodes matched on their selDim expressions; true makes processMDF add a
	 * left join plus IS NULL criteria, and false an inner join. processMDF removes each entry as
	 * it applies it, so each mdf node is joined at most once.
	 */
	Map<AQLQueryNode, Boolean> mdf = new LinkedHashMap<>();// Map<QueryNode, isExclude>

	/**
	 * When true, generateQuery emits group by on the select positions of selDim; when false,
	 * groupList stays null.
	 */
	boolean summarize = true;
	Map<AQLExpressionNode, Boolean> orderList = new LinkedHashMap<>(); // Map<AQLExprNode, SortOrder(true/false for asc/desc)>
	Long limit = null;
	Long offset = null;

	/**
	 * Stays null for the two inner-query constructors, which sends constructQueryObj into its
	 * inner-join branch.
	 */
	JoinTree joinTree = null;
	List<AQLQueryNode> innerQueryNode = null;
	String baseTable = null;
	String baseTableAlais = null;
	/**
	 * setJoinType overwrites this in the first two constructors and the list constructor sets
	 * "inner join", so only the single-inner-query constructor keeps this value.
	 */
	String joinType = "left join";// default
	/**
	 * Each entry is {join type, table name or subquery text, alias, on condition}, passed as-is to
	 * AQLSelectQuery.
	 */
	List<String[]> joinList = new ArrayList<>();// List<JoinType,TableName/Query,ALias,Condition>

	String queryAlais;
	/**
	 * A LinkedHashMap, so generateQuery iterates selected expressions in select-index order.
	 */
	HashMap<AQLExpressionNode, Integer> exprIndexMap = new LinkedHashMap<>();// Map<AQLExprNode, selectIndex>
	HashMap<AQLExpressionNode, String> exprAlaisMap = new HashMap<>();
	/**
	 * Memo of SQL text per expression, seeded with table aliases and later overwritten with
	 * "alias.column" when a subquery projects the expression, so enclosing SQL refers to the
	 * projected column instead of rebuilding the expression.
	 */
	HashMap<AQLExpressionNode, String> exprStringMap = new HashMap<>();

	boolean isFilterQuery = false;
	boolean mdfQueryType = false;
	Set<IDHolder> invTableObjIds = new HashSet<>();
	/**
	 * Building mutates joinList, filDim, mdf and innerQueryNode, so the first result is cached and
	 * returned on later calls instead of appending the same joins again.
	 */
	AQLSelectQuery resultQueryObj = null;
	/**
	 * Exclusion criteria from mdf nodes applied at the top level; generateQuery adds them to the
	 * where clause unless mdfHandling has moved them into the MDFQuery subquery.
	 */
	List<String> shareFilterCriStr = new ArrayList<>();

	// constructor for aggregation query
	public AQLQueryNode(AQLEngine queryIo, List<AQLExpressionNode> aggExp, List<AQLExpressionNode> selDim, List<AQLExpressionNode> filDim, List<AQLExpressionNode> filMea,
						Map<AQLQueryNode, Boolean> mdfNodes, String queryAlais) throws Exception {
		this.queryIO = queryIo;
		this.graphModel = queryIo.graphModel;
		this.aqlDBImpl = queryIo.aqlDBImpl;
		this.queryAlais = queryAlais;
		this.setJoinType();

		// The aggregation query always groups by its selected dimensions.
		this.summarize = true;// for generating group by
		if (aggExp != null) {
			this.selMea.addAll(aggExp);
		}
		if (selDim != null) {
			this.selDim.addAll(selDim);
		}
		if (filDim != null) {
			this.filDim.addAll(filDim);
		}
		if (filMea != null) {
			this.filMea.addAll(filMea);
		}
		if (mdfNodes != null) {
			// Copied so that processMDF's removals do not change the caller's map.
			this.mdf = new LinkedHashMap<>(mdfNodes);
		}

		// Dimensions come before measures, so dimensions get select indexes 1..n and measures
		// follow them.
		this.expression.addAll(this.selDim);
		this.expression.addAll(this.selMea);

		// getBaseTable reads the lists filled above, so it must run after them, and setInvTables
		// reads the joinTree built on the next line.
		this.baseTable = this.getBaseTable();
		this.joinTree = AQLQueryTreeUtil.constructTree(this);
		this.setInvTables();
	}

	// constructor for dim query
	public AQLQueryNode(AQLEngine queryIo, List<AQLExpressionNode> selExp , List<AQLExpressionNode> filExp, Map<AQLQueryNode, Boolean> mdfNodes,
						Map<Integer, Boolean> order, Long limit, Long offset, String queryAlais) throws Exception {
		this.queryIO = queryIo;
		this.graphModel = queryIo.graphModel;
		this.aqlDBImpl = queryIo.aqlDBImpl;
		this.queryAlais = queryAlais;
		this.setJoinType();

		this.summarize = false;// for generating group by
		// selExp and order must not be null, because addAll and entrySet are called on them
		// without a check.
		this.selDim.addAll(selExp);

		if (filExp != null) {
			this.filDim.addAll(filExp);
		}
		if (mdfNodes != null) {
			this.mdf = new LinkedHashMap<>(mdfNodes);
		}
		this.expression.addAll(selExp);

		// Order keys are 1-based positions in selExp; for example {2: false} sorts on the second
		// selected expression descending. A key of 0 or above the list size throws
		// IndexOutOfBoundsException.
		for (Entry<Integer, Boolean> expOrder : order.entrySet()) {
			this.orderList.put(this.expression.get(expOrder.getKey() - 1), expOrder.getValue());// key-expr index,value-isAsc
		}

		this.limit = limit;
		this.offset = offset;

		this.baseTable = this.getBaseTable();
		this.joinTree = AQLQueryTreeUtil.constructTree(this);
		this.setInvTables();
	}

	// constructor wrapping a single inner query
	public AQLQueryNode(AQLEngine queryIo, List<AQLExpressionNode> selExp , List<AQLExpressionNode> filExp, AQLQueryNode queryTreeNode,
						String queryAlais) {
		// aqlDBImpl, joinTree and baseTable stay null here and setJoinType is not called, so the
		// default "left join" remains.
		this.queryIO = queryIo;
		this.graphModel = queryIo.graphModel;
		this.queryAlais = queryAlais;
		this.summarize = false;// for generating group by
		this.selDim.addAll(selExp);

		if (filExp != null) {
			this.filDim.addAll(filExp);
		}

		this.expression.addAll(selExp);

		this.innerQueryNode = new ArrayList<>();
		this.innerQueryNode.add(queryTreeNode);
		// The involved table ids are the union of the inner nodes' sets.
		for (AQLQueryNode node : this.innerQueryNode) {
			this.invTableObjIds.addAll(node.invTableObjIds);
		}
	}

	// constructor joining several inner queries with inner join
	public AQLQueryNode(AQLEngine queryIo, List<AQLExpressionNode> selExp, List<AQLExpressionNode> filExp, List<AQLQueryNode> queryTreeNode,
						String queryAlais) {
		this.queryIO = queryIo;
		this.graphModel = queryIo.graphModel;
		this.queryAlais = queryAlais;
		this.summarize = false;// for generating group by
		// Inner queries are combined with inner joins, so only rows whose dimension values appear
		// in every inner query survive.
		this.joinType = "inner join";
		this.selDim.addAll(selExp);

		if (filExp != null) {
			this.filDim.addAll(filExp);
		}

		this.expression.addAll(selExp);

		this.innerQueryNode = new ArrayList<>();
		this.innerQueryNode.addAll(queryTreeNode);
		for (AQLQueryNode node : this.innerQueryNode) {
			this.invTableObjIds.addAll(node.invTableObjIds);
		}
	}

	public void setQueryAlais(String queryAlais) {
		this.queryAlais = queryAlais;
	}

	/**
	 * Order keys index the new list, 1-based. Existing orderList entries are kept and the new ones
	 * are added to them.
	 */
	public void set(List<AQLExpressionNode> expression, Map<Integer, Boolean> order, Long limit, Long offset) {
		this.expression = new ArrayList<>(expression);
		for (Entry<Integer, Boolean> expOrder : order.entrySet()) {
			this.orderList.put(expression.get(expOrder.getKey() - 1), expOrder.getValue());// key-expr index,value-isAsc
		}

		this.limit = limit;
		this.offset = offset;
	}

	/**
	 * Chooses the base table in priority order: the table shared by all selected aggregates
	 * (aggregates inside having filters must match it), else the table shared by those filter
	 * aggregates, else one derived from the expressions, else the processing table. filMea that
	 * holds no aggregate nodes falls through to the third case.
	 */
	private String getBaseTable() throws Exception {
		String baseTable;
		List<AQLExpressionNode> filMeaAggNodes = new ArrayList<>();
		if (this.filMea != null && this.filMea.size() > 0) {
			for (AQLExpressionNode filMeaNode : this.filMea) {
				filMeaAggNodes.addAll(filMeaNode.getAggNodes());
			}
		}
		if (this.selMea.size() > 0) {
			baseTable = selMea.get(0).getAssociatedTableName();
			for(int i=1;i<selMea.size();i++) {
				// Every aggregate must come from the same table, because they are all computed
				// over one from clause; any mismatch throws.
				if (!baseTable.equals(this.selMea.get(i).getAssociatedTableName())) {
					throw new RuntimeException("All Aggregates should be from a same base table");
				}
			}
			for (AQLExpressionNode nodes : filMeaAggNodes) {
				if (!baseTable.equals(nodes.getAssociatedTableName())) {
					throw new RuntimeException("All Aggregates filters should be from a same base table of Aggregates.");
				}
			}
		}
		else if (this.filMea.size() > 0 && filMeaAggNodes.size()>0) {
			baseTable = filMeaAggNodes.get(0).getAssociatedTableName();
			for(int i=1;i<filMeaAggNodes.size();i++) {
				if (!baseTable.equals(filMeaAggNodes.get(i).getAssociatedTableName())) {
					throw new RuntimeException("All Aggregates filters should be from a same base table of Aggregates.");
				}
			}
		}
		else if (this.queryIO.getProcessingTableId()==null) {
			baseTable = AQLQBUtil.getBaseTableName(this.graphModel, this.aqlDBImpl, this.expression, this.queryIO.getDbDetails());
		}else{
			// The table id is built from the first cluster id of the database details.
			IDHolder tableID = new IDHolder(this.queryIO.getDbDetails().getClusterIds()[0], this.queryIO.getProcessingTableId(), null);
			baseTable = this.aqlDBImpl.getDBTblName(tableID, this.queryIO.getDbDetails());    // For processing will be executed only if there is no filMea and No selMea
		}
		return baseTable;
	}

	/**
	 * Collects every relation id on the join tree's paths and records the base table plus both end
	 * tables of each relation; duplicates collapse in the set.
	 */
	private void setInvTables() {
		IDHolder baseTblID = this.aqlDBImpl.getTblIDFromDBTblName(this.joinTree.baseNode.tableName, this.queryIO.getDbDetails());

		Map<String, List<List<Long>>> pathMap = this.joinTree.pathMap;
		Set<Long> invRelIds = new HashSet<>();
		for (List<List<Long>> pathRel : pathMap.values()) {
			for (List<Long> groupedRel : pathRel) {
				invRelIds.addAll(groupedRel);
			}
		}

		Set<IDHolder> invTables = new HashSet<>();
		invTables.add(baseTblID);
		for(Long relId:invRelIds) {
			DBGraphRelation rel = AQLRelationUtil.getRelInfoByRelId(this.graphModel, relId);
			invTables.add(rel.getParentTableId());
			invTables.add(rel.getChildTableId());
		}
		this.invTableObjIds = invTables;
	}

	private void setJoinType(){
		// LEFT_JOIN is compared with ==, and any other engine join type yields "right join".
		this.joinType = queryIO.getJoinType()==LEFT_JOIN ? "left join" : "right join";
	}

	public String getQuery() throws Exception {
		return constructQueryObj().getQuery();
	}

	public AQLSelectQuery getQueryObj() throws Exception {
		return constructQueryObj();
	}

	private AQLSelectQuery constructQueryObj() throws Exception {

		if (this.resultQueryObj != null) {
			return this.resultQueryObj;
		}

		// Aliases and select indexes must exist before any join or subquery is rendered, because
		// both branches and generateQuery look them up.
		setAlaisAndIndexInfo();

		// A table query is built from the join tree only when it has a tree, a base table and no
		// inner query nodes.
		if (this.joinTree!=null && this.baseTable != null && (this.innerQueryNode == null || this.innerQueryNode.size() == 0)) {
			setTableAlais();
			this.baseTableAlais = this.joinTree.baseNode.tableAlais;
			this.createJoin();
		}
		else {
			/*
			 * Inner Join
			 */
			int maxDimNodeIdx = 0;
			int dimCount = 0;
			for (int i = 0; i < this.innerQueryNode.size(); i++) {
				AQLQueryNode node = this.innerQueryNode.get(i);
				if (node.selDim.size() > dimCount) {
					dimCount = node.selDim.size();
					maxDimNodeIdx = i;
				}
			}

			// Removed so the join loop below skips it, then appended again at the end of the list.
			AQLQueryNode baseNode = this.innerQueryNode.remove(maxDimNodeIdx);
			this.baseTable = baseNode.getQuery();
			this.baseTableAlais = baseNode.queryAlais;

			for (AQLQueryNode node : this.innerQueryNode) {
				String innerQuery = node.getQuery();
				StringBuilder joinCond = new StringBuilder();
				Iterator<AQLExpressionNode> exprIte = node.selDim.iterator();
				// Matches each of the node's dimensions with the same expression object in the
				// base node using null-safe equality, for example "q1.COL_1<=>q2.COL_1 and
				// q1.COL_2<=>q2.COL_2". A node with no dimensions gets an empty condition.
				if (exprIte.hasNext()) {
					AQLExpressionNode expr = exprIte.next();
					joinCond.append(baseNode.queryAlais).append(".").append(baseNode.exprAlaisMap.get(expr)).append("<=>")
							.append(node.queryAlais).append(".").append(node.exprAlaisMap.get(expr));
				}
				while (exprIte.hasNext()) {
					AQLExpressionNode expr = exprIte.next();
					joinCond.append(" and ");
					joinCond.append(baseNode.queryAlais).append(".").append(baseNode.exprAlaisMap.get(expr)).append("<=>")
							.append(node.queryAlais).append(".").append(node.exprAlaisMap.get(expr));
				}
				String[] join = { this.joinType, innerQuery, node.queryAlais, joinCond.toString() };
				this.joinList.add(join);
			}

			this.innerQueryNode.add(baseNode);
			// Points every inner column at "innerAlias.column" so this node's own expressions
			// render against the subqueries.
			for (AQLQueryNode node : this.innerQueryNode) {
				for (Entry<AQLExpressionNode, String> entry : node.exprAlaisMap.entrySet()) {
					this.setExprStr(entry.getKey(), node.queryAlais + "." + entry.getValue());
				}
			}
		}

		this.resultQueryObj = generateQuery();
		return resultQueryObj;
	}


	/**
	 * Numbers the select expressions, then filMea, as COL_n, and numbers the child nodes of each
	 * aggregate as MCOL_n across all of them. For example, with expression [d, sum(x)] and filMea
	 * [count(y)]: d=COL_1, sum=COL_2, x=MCOL_1, count=COL_3, y=MCOL_2.
	 */
	private void setAlaisAndIndexInfo() {
		int colAlaisNo = 1;
		int aggColAlaisNo = 1;
		List<AQLExpressionNode> exprList = new ArrayList<>();
		exprList.addAll(this.expression);
		exprList.addAll(this.filMea);
		for (AQLExpressionNode exp : exprList) {
			this.exprAlaisMap.put(exp, "COL_" + colAlaisNo++);
			if (exp.isAggNode()) {
				for(AQLExpressionNode expr : exp.getChildNodes()) {
					this.exprAlaisMap.put(expr, "MCOL_" + aggColAlaisNo++); 			//aggNode represents the column inside the query. So it should be counted for further column selection.
				}
			}
		}

		// Dimensions of mdf nodes get MDFCOL_n. put overwrites any alias the same expression
		// received above.
		colAlaisNo = 1;
		for (AQLQueryNode mdfNode : this.mdf.keySet()) {
			for (AQLExpressionNode expr : mdfNode.selDim) {
				this.exprAlaisMap.put(expr, "MDFCOL_" + colAlaisNo++);
			}
		}

		// Only entries of expression get select positions, so filMea nodes have aliases but are
		// not projected by generateQuery.
		int expIndex = 1;
		for (AQLExpressionNode exp : this.expression) {
			this.exprIndexMap.put(exp, expIndex++);
		}
	}

	/**
	 * Seeds exprStringMap with the join-tree alias of each table node used by any selected,
	 * filtered or mdf expression. Every such node must be present in expVsNodeMap, otherwise the
	 * lookup returns null and throws.
	 */
	private void setTableAlais() {
		List<AQLExpressionNode> expList = new ArrayList<>();
		expList.addAll(this.selDim);
		expList.addAll(this.selMea);
		expList.addAll(this.filDim);
		expList.addAll(this.filMea);
		for (AQLQueryNode mdfNode : this.mdf.keySet()) {
			expList.addAll(mdfNode.selDim);
		}
		for (AQLExpressionNode expNode : expList) {
			for (AQLExpressionNode node : expNode.getTableNodes()) {
				setExprStr(node, this.joinTree.expVsNodeMap.get(node).tableAlais);
			}
		}
	}

	private void setExprStr(AQLExpressionNode exp, String expStr) {
		this.exprStringMap.put(exp, expStr);
	}

	/**
	 * Renders recursively: subnodes are rendered by this method and other tokens by toString, and
	 * the result is memoized. If a and b are cached as "S.COL_1" and "S.COL_2", tokens ["(", a, "
	 * + ", b, ")"] give "(S.COL_1 + S.COL_2)".
	 */
	private String getExprStr(AQLExpressionNode expNode) {
		String expStr = this.exprStringMap.get(expNode);
		if (expStr == null) {
			StringBuilder expString = new StringBuilder();
			for (Object exp : expNode.expr) {
				if (exp instanceof AQLExpressionNode) {
					expString.append(this.getExprStr((AQLExpressionNode) exp));
				} else {
					expString.append(exp.toString());
				}
			}
			expStr = expString.toString();
			this.exprStringMap.put(expNode, expStr);
		}
		return expStr;
	}

	private AQLSelectQuery generateQuery() {
		// Expression : {Expression, Alias}
		List<String[]> expList = new ArrayList<>();
		// Filter Criteria
		List<String> filterList = new ArrayList<>();
		// Group by expr index list
		List<String> groupList = null;
		// Having criteria
		List<String> havingList = new ArrayList<>();
		// order : {index,asc/desc or true/false}
		Map<String, Boolean> orderNoMap = new LinkedHashMap<>();
		// Limit & Offset
		String limit, offset;

		for (AQLExpressionNode expNode : this.exprIndexMap.keySet()) {
			String alais = this.exprAlaisMap.get(expNode);
			String convExp = this.getExprStr(expNode);
			expList.add(new String[] { convExp, alais });
			// Repoints the expression to this query's output column; processMDF in an enclosing
			// node reads it this way through getExprStr.
			this.setExprStr(expNode, this.queryAlais + "." + alais);
		}

		for (AQLExpressionNode filterNode : this.filDim) {
			filterList.add(this.getExprStr(filterNode));
		}
		// Exclusion criteria from top-level mdf joins are added after the dimension filters.
		filterList.addAll(this.shareFilterCriStr);

		// group by
		if (this.summarize) {
			groupList = new ArrayList<>();
			for (AQLExpressionNode groupNode : this.selDim) {
				groupList.add(this.exprIndexMap.get(groupNode).toString());
			}
		}

		// having
		for (AQLExpressionNode filterNode : this.filMea) {
			havingList.add(this.getExprStr(filterNode));
		}

		// With no explicit order, the result is sorted on select position 1 ascending.
		if (this.orderList.size() == 0) {
			orderNoMap.put(String.valueOf(1), true);// Default sort
		} else {
			for (Entry<AQLExpressionNode, Boolean> orderEntry : this.orderList.entrySet()) {
				orderNoMap.put(this.exprIndexMap.get(orderEntry.getKey()).toString(), orderEntry.getValue());
			}
		}

		limit = this.limit != null ? this.limit.toString() : null;
		offset = this.offset != null ? this.offset.toString() : null;

		return new AQLSelectQuery(expList, this.baseTable, this.baseTableAlais, this.joinList, filterList, groupList, havingList, orderNoMap, limit, offset);
	}

	/**
	 * Joins parent tables breadth-first from the base node, then turns child paths into
	 * subqueries, then applies mdf nodes. Finally filDim is replaced by the filter nodes gathered
	 * from the visited join-tree nodes, which mdfHandling may have emptied.
	 */
	private List<String[]> createJoin() throws Exception {
		Set<JoinNode> includedTables = new HashSet<>();
		Set<AQLExpressionNode> invExpList = new LinkedHashSet<>();
		Set<AQLExpressionNode> filterList = new LinkedHashSet<>();
		Queue<JoinNode> queue = new LinkedList<>();// BFS traversal

		queue.add(this.joinTree.baseNode);
		includedTables.add(this.joinTree.baseNode);

		// Traversing through Parent nodes
		Queue<JoinNode> visitedOrder = this.visitParentNodes(queue, this.joinList, invExpList,filterList, includedTables, new HashSet<>());

		// Copied before the child subqueries add their expressions, so the processMDF call below
		// matches mdf nodes only against expressions reachable through parent joins.
		Set<AQLExpressionNode> invExpListInParents = new LinkedHashSet<>(invExpList);

		AQLQBUtil.isProjectionReport(invExpListInParents, this.selDim, this.queryIO);

		// Generating inner queries for the child paths of each visited node
		for (JoinNode node : visitedOrder) {
			this.genChildInnerQuery(node, includedTables, invExpList, this.joinList);
		}

		// Mdf nodes whose dimensions are all in the parent path are joined here; those still in
		// this.mdf are handled by mdfHandling.
		this.processMDF(invExpListInParents, this.joinList, this.shareFilterCriStr); // preprocessing for using mdf in parent node (projection)

		// adding mdf column criteria
		this.mdfHandling(invExpList, filterList, this.joinList);

		this.filDim = new ArrayList<>(filterList);

		return this.joinList;
	}

	/**
	 * Breadth-first walk that collects each node's filters, associated expressions and mdf
	 * expressions, and joins each newly reached parent with the relation's condition.
	 * includedTables is shared across the whole build, so no table is reached twice. Tables in
	 * excludeTablesFromJoin are still traversed but not joined, because the caller has already
	 * joined them.
	 */
	private Queue<JoinNode> visitParentNodes(Queue<JoinNode> queue, List<String[]> joinList, Set<AQLExpressionNode> expList, Set<AQLExpressionNode> filterList,
	Set<JoinNode> includedTables, Set<JoinNode> excludeTablesFromJoin) throws Exception {
		String joinCondition;
		String[] joinInfo;
		Queue<JoinNode> visitedOrder = new LinkedList<>();// queue equivalent BFS traversal
		while (!queue.isEmpty()) {
			JoinNode node = queue.remove();
			visitedOrder.add(node);
			filterList.addAll(node.filterExpr);
			expList.addAll(node.associatedExpr);
			expList.addAll(node.mdfExpr);
			for (Entry<DBGraphRelation, JoinNode> entry : node.parents.entrySet()) {
				JoinNode parentNode = entry.getValue();
				if (!includedTables.contains(parentNode)) {
					queue.add(parentNode);
					includedTables.add(parentNode);
					if (!excludeTablesFromJoin.contains(parentNode)) {
						joinCondition = entry.getKey().getJoinCondition(this.queryIO.getDbDetails(), parentNode.tableName, parentNode.tableAlais,
								node.tableName, node.tableAlais);
						joinInfo = new String[] { this.joinType, parentNode.tableName, parentNode.tableAlais, joinCondition };
						joinList.add(joinInfo);
					}
				}
			}
		}
		return visitedOrder;
	}

	/**
	 * Each leaf path below the node becomes a distinct subquery aliased node alias plus "_" plus
	 * its 1-based position, for example T2_1 and T2_2. Returns true when any path had filters or
	 * applied mdf joins.
	 */
	private boolean genChildInnerQuery(JoinNode node, Set<JoinNode> includedTables, Set<AQLExpressionNode> invExpInInnerQueries, List<String[]> joinList)
			throws Exception {

		boolean isFilterInv = false;

		List<List<DBGraphRelation>> childsPath = new ArrayList<>();
		visitChildNodes(node, new ArrayList<>(), includedTables, childsPath);

		for (int i = 0; i < childsPath.size(); i++) {
			// creating temp table
			String innerQueryAlais = node.tableAlais + '_' + (i + 1);

			Set<AQLExpressionNode> invExpForEachPath = new LinkedHashSet<>();
			List<String[]> innerQueryInfo = new ArrayList<>(1);
			// The call comes before || isFilterInv so it runs for every path even after an earlier
			// true result.
			isFilterInv = this.genInnerQuery(node, childsPath.get(i), innerQueryAlais, invExpForEachPath, includedTables, innerQueryInfo) || isFilterInv;

			joinList.addAll(innerQueryInfo);
			invExpInInnerQueries.addAll(invExpForEachPath);
		}
		return isFilterInv;
	}

	/**
	 * Depth-first walk that stores a path only at a node with no children at all. A node whose
	 * children are all already included stores nothing, because containsChild is still set. Each
	 * branch gets a copy of the path.
	 */
	private void visitChildNodes(JoinNode node, List<DBGraphRelation> path, Set<JoinNode> includedTables, List<List<DBGraphRelation>> childsPath) {
		boolean containsChild = false;

		for (Map.Entry<DBGraphRelation, JoinNode> entry : node.childs.entrySet()) {
			containsChild = true;
			if (!includedTables.contains(entry.getValue())) {
				List<DBGraphRelation> clonedPath = new ArrayList<>(path);
				clonedPath.add(entry.getKey());
				visitChildNodes(entry.getValue(), clonedPath, includedTables, childsPath);
			}
		}
		if (!containsChild && !path.isEmpty()) {
			childsPath.add(path);
		}
	}

	/**
	 * Builds a subquery rooted at the first child table on the path. It selects the child-side
	 * join columns as JOINCOL_n, and the outer on-condition is rewritten to use them. The join
	 * type is upgraded to inner when filters or mdf joins restrict the subquery.
	 */
	private boolean genInnerQuery(JoinNode startNode, List<DBGraphRelation> relList,String iQAlais, Set<AQLExpressionNode> involvedExp, Set<JoinNode> includedTables, List<String[]> innerQueryInfo) throws Exception {

		List<String[]> joinList = new ArrayList<>();
		// Expression : {Expression, Alias}
		List<String[]> expList = new ArrayList<>();
		// Filter Criteria
		List<String> filterList = new ArrayList<>();
		String joinCondition;
		String[] joinInfo;
		boolean isFilterInv = false;
		String iQJoinType = this.joinType;

		Set<AQLExpressionNode> expNodeSet = new LinkedHashSet<>();
		Set<AQLExpressionNode> filterSet = new LinkedHashSet<>();

		/**
		 * Joining Childs
		 */

		DBGraphRelation startRelInfo = relList.get(0);
		JoinNode parentNode = startNode;
		JoinNode childNode = startNode.childs.get(startRelInfo);

		DBGraphRelation relInfo = startRelInfo;
		String joinConditionIQ = relInfo.getJoinCondition(this.queryIO.getDbDetails(), parentNode.tableName, parentNode.tableAlais, childNode.tableName,
				childNode.tableAlais);
		// The relation may be stored in either direction, so the side whose table name matches the
		// child supplies the join columns.
		List<String> childExpList = childNode.tableName.equals(relInfo.getChildTableName()) ? relInfo.getChildDBExpList(this.queryIO.getDbDetails(), childNode.tableName, childNode.tableAlais)
				: relInfo.getParentDBExpList(this.queryIO.getDbDetails(), childNode.tableName,childNode.tableAlais);
		for (int i = 0; i < childExpList.size(); i++) {
			String onExpAlais = "JOINCOL_" + (i + 1);
			String exp = childExpList.get(i);
			// Plain substring replacement of every occurrence; for example "T1.ID = T2.PID" with
			// child column "T2.PID" and alias T1_1 becomes "T1.ID = T1_1.JOINCOL_1".
			joinConditionIQ = this.replaceFunc(joinConditionIQ, exp, iQAlais + '.' + onExpAlais);
			expList.add(new String[] { exp, onExpAlais });
		}

		Set<JoinNode> includedTablesInChildPath = new HashSet<>();
		includedTablesInChildPath.add(childNode);

		JoinNode nextTable = childNode;

		filterSet.addAll(nextTable.filterExpr);

		// Joins the remaining tables of the path inside the subquery, each to the table before it.
		for (int i = 1; i < relList.size(); i++) {
			DBGraphRelation pathRelInfo = relList.get(i);
			JoinNode prevTable = nextTable;
			nextTable = prevTable.childs.get(relList.get(i));
			includedTablesInChildPath.add(nextTable);
			filterSet.addAll(nextTable.filterExpr);
			joinCondition = pathRelInfo.getJoinCondition(this.queryIO.getDbDetails(), prevTable.tableName,prevTable.tableAlais,
					nextTable.tableName, nextTable.tableAlais);
			joinInfo = new String[] { this.joinType, nextTable.tableName, nextTable.tableAlais, joinCondition };
			joinList.add(joinInfo);
		}

		/*
		 * Traversing through Parent nodes
		 */
		Queue<JoinNode> queue = new LinkedList<>();// BFS traversal
		// Walks parents from the deepest table. Path tables are passed as the exclusion set, so
		// the walk crosses them without joining them twice.
		queue.add(nextTable);
		includedTables.add(nextTable);
		Queue<JoinNode> visitedOrder = this.visitParentNodes(queue, joinList, expNodeSet, filterSet, includedTables, includedTablesInChildPath);

		involvedExp.addAll(expNodeSet);

		/*
		 * Generating inner queries for the child paths of nodes outside this path
		 */
		for (JoinNode node : visitedOrder) {
			// Child paths hanging off tables reached outside this path become nested subqueries of
			// their own.
			if (!includedTablesInChildPath.contains(node)) {
				Set<AQLExpressionNode> InnerExpSet = new LinkedHashSet<>();
				isFilterInv = this.genChildInnerQuery(node, includedTables, InnerExpSet, joinList) || isFilterInv;
				involvedExp.addAll(InnerExpSet);
			}
		}

		/**
		 * mdf
		 */
		List<AQLQueryNode> appliedMdfNodes = this.processMDF(involvedExp, joinList, filterList);

		/*
		 * Generating Expression
		 */
		for (AQLExpressionNode expNode : involvedExp) {
			String alais = this.exprAlaisMap.get(expNode);
			String convExp = this.getExprStr(expNode);
			expList.add(new String[] { convExp, alais });
			this.setExprStr(expNode, iQAlais + "." + alais);
		}

		/*
		 * Filter Criteria
		 */
		for (AQLExpressionNode filterNode : filterSet) {
			String filterExp = this.getExprStr(filterNode);
			filterList.add(filterExp);
		}

		// Groups on every column so the subquery returns distinct rows.
		List<String> groupList = new ArrayList<>();// only for distinct
		for (Integer i = 1; i <= expList.size(); i++) {
			groupList.add(i.toString());
		}
		String InnerQuery = new AQLSelectQuery(expList, childNode.tableName, childNode.tableAlais, joinList, filterList, groupList, null).getQuery();

		// Any filter or applied mdf join inside the subquery makes the outer join inner, so outer
		// rows without a matching subquery row are dropped.
		isFilterInv = isFilterInv || filterList.size() > 0 || appliedMdfNodes.size() > 0;
		iQJoinType = isFilterInv ? "inner join" : iQJoinType;
		innerQueryInfo.add(new String[] { iQJoinType, InnerQuery, iQAlais, joinConditionIQ });
		return isFilterInv;
	}

	/**
	 * An mdf node applies only when all of its dimensions are among involvedExp. Those dimensions
	 * are removed from the set, and the node is removed from this.mdf. Include nodes become inner
	 * joins on null-safe equality. Exclude nodes become left joins plus criteria that every mdf
	 * column IS NULL, which keeps only rows without a match.
	 */
	private List<AQLQueryNode> processMDF(Set<AQLExpressionNode> involvedExp, List<String[]> joinList, List<String> filterList) throws Exception {
		List<AQLQueryNode> appliedMdfNodes = new ArrayList<>();
		for (AQLQueryNode mdfNode : this.mdf.keySet()) {
			if (involvedExp.containsAll(mdfNode.selDim)) {
				involvedExp.removeAll(mdfNode.selDim);
				appliedMdfNodes.add(mdfNode);
			}
		}

		for (AQLQueryNode mdfNode : appliedMdfNodes) {
			boolean isExclude = this.mdf.remove(mdfNode);
			// getQuery runs before getExprStr on the mdf node, so its dimension strings are
			// already qualified with the mdf node's alias.
			String innerMdfQuery = mdfNode.getQuery();
			StringBuilder joinCondition = new StringBuilder();
			StringBuilder filterCond = new StringBuilder();
			boolean isFirst = true;
			for (AQLExpressionNode mdfDimNode : mdfNode.selDim) {
				if (!isFirst) {
					joinCondition.append(" and ");
					filterCond.append(" and ");
				}
				isFirst = false;
				String mdfDimStr = mdfNode.getExprStr(mdfDimNode);
				joinCondition.append(this.getExprStr(mdfDimNode)).append(" <=> ").append(mdfDimStr);
				filterCond.append(mdfDimStr).append(" IS NULL");
			}
			if (isExclude) {
				filterList.add(filterCond.toString());
			}
			String jointype = isExclude ? "left join" : "inner join";
			String[] joinInfo = { jointype, innerMdfQuery, mdfNode.queryAlais, joinCondition.toString() };
			joinList.add(joinInfo);
		}
		return appliedMdfNodes;
	}

	/**
	 * Runs only when mdf nodes remain after the earlier passes, matching them against every
	 * involved expression. Unless this is a pure grouping query without measures, the whole
	 * current join is wrapped in a distinct "MDFQuery" subquery keyed on the base table's primary
	 * column and joined back on it.
	 */
	private void mdfHandling(Set<AQLExpressionNode> involvedExp, Set<AQLExpressionNode> filterExp, List<String[]> joinList) throws Exception {
		if (this.mdf.size() > 0) {
			List<String[]> expList = new ArrayList<>();
			List<String> filterList = new ArrayList<>();
			this.processMDF(involvedExp, joinList, filterList);

			if (!this.summarize || this.selMea.size() != 0) {
				String onExpColAlais = "mdfJoinCol1";
				// getPrimaryCol returns "table.__ZDBID", and the table name is then swapped for
				// its alias everywhere in that string.
				String primaryCol = this.getPrimaryCol(this.joinTree.baseNode.tableName);
				primaryCol = this.replaceFunc(primaryCol, this.joinTree.baseNode.tableName, this.joinTree.baseNode.tableAlais);
				expList.add(new String[] { primaryCol, onExpColAlais });
				String mdfJoinCondition = new StringBuilder().append(primaryCol).append(" <=> ").append("MDFQuery")
						.append(".").append(onExpColAlais).toString();
				// Base-table expressions are excluded from the subquery's projection and restored
				// afterwards, so they keep rendering against the base alias.
				involvedExp.removeAll(this.joinTree.baseNode.associatedExpr);
				for (AQLExpressionNode expNode : involvedExp) {
					String alais = this.exprAlaisMap.get(expNode);
					String convExp = this.getExprStr(expNode);
					expList.add(new String[] { convExp, alais });
					this.setExprStr(expNode, "MDFQuery." + alais);
				}
				involvedExp.addAll(this.joinTree.baseNode.associatedExpr);
				for (AQLExpressionNode filterNode : filterExp) {
					String filterExpStr = this.getExprStr(filterNode);
					filterList.add(filterExpStr);
				}
				// Filters move into MDFQuery, so createJoin later sets filDim to an empty list,
				// and the shared exclusion criteria move with them.
				filterExp.clear();
				filterList.addAll(this.shareFilterCriStr);
				this.shareFilterCriStr.clear();

				List<String> groupList = new ArrayList<>();// only for distinct
				for (Integer i = 1; i <= expList.size(); i++) {
					groupList.add(i.toString());
				}

				String InnerQuery = new AQLSelectQuery(expList, this.joinTree.baseNode.tableName, this.joinTree.baseNode.tableAlais, joinList, filterList, groupList, null).getQuery();
				String[] joinInfo = { "inner join", InnerQuery, "MDFQuery", mdfJoinCondition };
				// Cleared only after the subquery text is built from it, leaving the single join
				// to MDFQuery.
				joinList.clear();
				joinList.add(joinInfo);
			}
		}
	}

	private String getPrimaryCol(String tableName) throws Exception {
		String colName = "__ZDBID";
		return tableName + "." + colName;
	}

	/**
	 * String.replace substitutes every literal occurrence, not only the first.
	 */
	private String replaceFunc(String exp, String target, String replacement) {
		return exp.replace(target, replacement);
	}
}
