/*
 * Turns an AQLQuery into an SQL select object, and builds it only when it is first requested. The
 * engine holds the query, graph model, database interface and DB details. process first builds a
 * ZAQueryConstructor from the query's display columns, filters, sort orders, limit, offset and
 * join type, then passes the engine itself to AQLQueryBuilder, which returns the select object and
 * the involved table ids. Each select and filter expression comes from one AQLExpressionBuilder,
 * which holds a reference back to this engine. Engine settings such as caseInSensitive must
 * therefore be set before process runs.
 */
package com.zoho.nlp.aql.query.queryBuilder;

import com.zoho.nlp.aql.AQLDBInterface;
import com.zoho.nlp.aql.FiscalYear;
import com.zoho.nlp.aql.dataholder.AQLDispColumn;
import com.zoho.nlp.aql.dataholder.AQLFilterColumn;
import com.zoho.nlp.aql.dataholder.AQLOrder;
import com.zoho.nlp.aql.dataholder.AQLOrderType;
import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.aql.query.queryBuilder.expressionBuilder.AQLExpressionBuilder;
import com.zoho.nlp.aql.query.queryBuilder.expressionBuilder.AQLExpressionNode;
import com.zoho.nlp.datamodel.graph.DBGraphModel;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AQLEngine implements AQLQBConstants {

	public AQLQuery aqlQuery = null;
	public AQLDBInterface aqlDBImpl = null;
	public ZAQueryConstructor query = null;
	public DBGraphModel graphModel = null;
	public DBDetails dbDetails = null;
	public Long viewId = null;
	public boolean caseInSensitive = false;
	public String baseTableForTree = null;
	public AQLSelectQuery sqlQueryObj = null;
	public Set<IDHolder> invTableObjIds = null;
	/**
	 * Starts as an empty insertion-ordered map, so getPathMap never returns null.
	 */
	public Map<String, List<List<Long>>> pathMap = new LinkedHashMap<String, List<List<Long>>>();
	/**
	 * Boxed, so null means "not set" as distinct from false.
	 */
	Boolean includeParentTableCriteria = null;

	/**
	 * Set to true by AQLQBUtil.isProjectionReport; no method here sets it back to false.
	 */
	boolean isProjectionHappened = false;

	Long processingTableId = null;
	/*
	 * Expression builder
	 */
	AQLExpressionBuilder eb = null;
	Map<Long, String> dataCacheKeyMap = null;
	/**
	 * Can only be switched on: setDataCacheable sets it to true and no method here clears it.
	 */
	boolean isDataCacheable = false;

	/*
	 * Fiscal calendar
	 */
	public FiscalYear fiscalProp = null;

	/*
	 * WeekStart Day
	 */
	public Integer weekStartDay = 1; // 1 for Monday, 7 for Sunday, 6 for
										// Saturday..
	public Integer weekMode = 1; //	1 for Monday is the first day of the week
									// (range of 0-6),
									//	3 for ISO-8601 weeks
	public Integer weekYearFormat = 0; // 0 for timescale and calendar, 1 for fiscal

	private static final Logger LOGGER = Logger.getLogger(AQLEngine.class.getName());

	/**
	 * constructor creates the expression builder
	 */
	public AQLEngine(AQLQuery aqlQuery, DBGraphModel graphModel, AQLDBInterface aqlInterfaceImpl, DBDetails dbDetails) {
		this.aqlQuery = aqlQuery;
		this.aqlDBImpl = aqlInterfaceImpl;
		this.dbDetails = dbDetails;
		this.graphModel = graphModel;
		// The builder receives this engine, and every select and filter expression below is built
		// through it.
		this.eb = new AQLExpressionBuilder(this);
	}

	public DBDetails getDbDetails() {
		return this.dbDetails;
	}

	/**
	 * @return the viewId
	 */
	public Long getViewID() {
		return this.viewId;
	}

	/**
	 * @return the graph
	 */
	public DBGraphModel getGraphModel() {
		return this.graphModel;
	}

	/**
	 * @return the baseTableForTree
	 */
	public String getBaseTableForTree() {
		return this.baseTableForTree;
	}

	/**
	 * @param aqlQuery
	 *            the query to set
	 */
	public void setQuery(AQLQuery aqlQuery) {
		this.aqlQuery = aqlQuery;
	}

	public void setProcessingTableId(Long processingTableId) {
		this.processingTableId = processingTableId;
	}

	public Long getProcessingTableId() {
		return this.processingTableId;
	}

	/**
	 * @return the sqlQuery
	 */
	public String getSqlQuery() throws Exception {
		// If process throws, sqlQueryObj stays null, so the next call tries the whole build again.
		if (this.sqlQueryObj == null) {
			this.process();
		}
		return this.sqlQueryObj.getQuery();
	}

	/**
	 * @return the sqlQuery
	 */
	public AQLSelectQuery getSqlQueryObj() throws Exception {
		if (this.sqlQueryObj == null) {
			this.process();
		}
		return this.sqlQueryObj;
	}

	/**
	 * @return the invTableObjIds
	 */
	public Set<IDHolder> getInvTableObjIds() throws Exception {
		// Checks invTableObjIds rather than sqlQueryObj, so if the builder returns null ids, every
		// call runs process again and rebuilds the query.
		if (this.invTableObjIds == null) {
			this.process();
		}
		return this.invTableObjIds;
	}

	/**
	 * @return the pathMap
	 */
	public Map<String, List<List<Long>>> getPathMap() throws Exception {
		if (this.sqlQueryObj == null) {
			this.process();
		}
		return this.pathMap;
	}

	public int getJoinType() {
		// query is null until createQuery or process has run, so calling this first throws
		// NullPointerException.
		return this.query.joinType;
	}

	public void process() throws Exception {
		try {
			// The constructor is stored on the engine before AQLQueryBuilder is created with the
			// engine.
			this.createQuery(this.aqlQuery);
			AQLQueryBuilder Qb = new AQLQueryBuilder(this);
			this.sqlQueryObj = Qb.getQueryObj();
			this.invTableObjIds = Qb.getInvTableObjIds();
		} catch (Exception ex) {
			// Logs the whole AQLQuery at SEVERE, then rethrows, so callers still get the original
			// exception and sqlQueryObj keeps its earlier value.
			LOGGER.log(Level.SEVERE, "Issue Info for AQL - JSONQuery : {0}", new Object[] { aqlQuery });
			throw ex;
		}
	}

	public ZAQueryConstructor constructQueryFromJSON(AQLQuery aqlQuery) throws Exception {
		ZAQueryConstructor query = new ZAQueryConstructor();
		// Set before any column is added, because each addSelectColumn combines this flag with the
		// column's own flag using OR.
		query.setCaseInSensitive(this.caseInSensitive);
		AQLDispColumn dispColumns[] = aqlQuery.getDispCols();
		AQLFilterColumn filterColumns[] = aqlQuery.getFilterCols();
		// Boxed, but it is unboxed when passed to summarize, so a null value throws
		// NullPointerException there.
		Boolean summarize = aqlQuery.isSummarize();
		/*
		 * Adding Disp Columns
		 */
		if (dispColumns.length > 0) {
			for (int i = 0; i < dispColumns.length; i++) {
				AQLDispColumn aqlDispColumn = dispColumns[i];
				IDHolder columnID = aqlDispColumn.getColumnID();
				String operation = aqlDispColumn.getAQLFunction();
				boolean caseInsen = aqlDispColumn.isCaseInSensitive();
				Double rangeInterval = aqlDispColumn.getRangeInterval();
				// The view column instance is always null on this path. Each column's own case
				// flag and range interval are passed through.
				query.addSelectColumn(columnID, operation, null, caseInsen, rangeInterval);
			}
		}
		/*
		 * Adding Filter Columns
		 */
		if (filterColumns.length > 0) {
			for (int i = 0; i < filterColumns.length; i++) {
				AQLFilterColumn aqlFilterColumn = filterColumns[i];
				// Going through constructFilterExpNode combines the engine-wide case flag with the
				// column's flag, and inverts the include flag into a filter mode.
				AQLExpressionNode criteria = this.constructFilterExpNode(aqlFilterColumn);

				query.addFilterColumn(criteria);
			}
		}

		/*
		 * Insert Summarize
		 */
		query.summarize(summarize);
		/*
		 * Insert Order Column
		 */
		AQLOrder[] aqlOrders = aqlQuery.getOrders();
		if (aqlOrders.length > 0) {
			// Keyed by display-column index; true means ascending and false means descending. A
			// repeated index keeps its first position but takes the last type. For example, orders
			// (2 ASC, 0 DESC, 2 DESC) give {2=false, 0=false}.
			Map<Integer, Boolean> orderList = new LinkedHashMap<Integer, Boolean>();
			for (int i = 0; i < aqlOrders.length; i++) {
				AQLOrder aqlOrder = aqlOrders[i];
				int dispColOrderIndex = aqlOrder.getDispColIndex();
				AQLOrderType tempOrderType = aqlOrder.getAqlOrderType();
				// Any type other than DESCENDING, null included, counts as ascending.
				Boolean orderType = Boolean.TRUE;
				if (tempOrderType == AQLOrderType.DESCENDING) {
					orderType = Boolean.FALSE;
				}
				orderList.put(dispColOrderIndex, orderType);
			}
			// With no orders the constructor's order map stays null rather than empty.
			query.setSortOrder(orderList);
		}
		/*
		 * Insert Data Fetch Limit
		 */
		if (aqlQuery.getDataFetchLimit() != null) {
			// Limit, offset and join type are set only when present. Otherwise they keep the
			// defaults null, null and LEFT_JOIN.
			query.setLimit(aqlQuery.getDataFetchLimit());
		}
		/*
		 * Insert Data Fetch Offset
		 */
		if (aqlQuery.getDataOffSet() != null) {
			query.setOffset(aqlQuery.getDataOffSet());
		}

		if (aqlQuery.getAqlJoinType() != null)
		{
			query.setJoinType(aqlQuery.getAqlJoinType().getJoinType());
		}
		return query;
	}

	/**
	 * Copies the elements in index order; a null array gives an empty Object array.
	 */
	private Object[] getObjArr(JSONArray jsonArray) throws JSONException {
		List<Object> objList = new ArrayList<Object>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				objList.add(jsonArray.get(i));
			}
		}
		return objList.toArray(new Object[objList.size()]);
	}

	public AQLExpressionNode constructFilterExpNode(AQLFilterColumn filterColumn) throws Exception {
		IDHolder columnID = filterColumn.getColumnID();
		String operation = filterColumn.getAQLFunction();
		int filterType = filterColumn.getFilterType();
		JSONArray filterValue = filterColumn.getFilterValues();
		// Inverted, so included values give false and excluded values give true, matching
		// QB_FIL_MODE_INCLUDE and QB_FIL_MODE_EXCLUDE.
		boolean filterMode = !filterColumn.areFilterValsIncluded();
		boolean caseInSen = filterColumn.isCaseInSensitive();
		return this.eb.getFilterCol(this.graphModel, this.aqlDBImpl, columnID, operation,
				filterType, filterValue, filterMode, this.caseInSensitive || caseInSen, this.dbDetails);
	}

	public ZAQueryConstructor createQuery(AQLQuery aqlQuery) throws Exception {
		// Replaces any constructor stored earlier; the getters read whatever was stored last.
		this.query = this.constructQueryFromJSON(aqlQuery);
		return this.query;
	}

	public ZAQueryConstructor createQuery() {
		// Gives an empty constructor for callers that add columns by hand. It takes the engine's
		// current case flag and replaces the stored one.
		this.query = new ZAQueryConstructor();
		this.query.setCaseInSensitive(this.caseInSensitive);
		return this.query;
	}

	public void setDataCacheKeyMap(Map<Long, String> dataCacheKeyMap) {
		this.dataCacheKeyMap = dataCacheKeyMap;
	}

	public Map<Long, String> getDataCacheKeyMap() {
		return this.dataCacheKeyMap;
	}

	public boolean isDataCachebale() {
		return this.isDataCacheable;
	}

	public void setDataCacheable() {
		this.isDataCacheable = true;
	}

	/*
	 * Inner class that would represent the query
	 */
	public class ZAQueryConstructor {
		/*
		 * Select Expression
		 */
		List<AQLExpressionNode> selExp = new ArrayList<AQLExpressionNode>();
		/*
		 * Filter Expression
		 */
		List<AQLExpressionNode> filExp = new ArrayList<AQLExpressionNode>();
		/*
		 * Filter Expression (MDF)
		 */
		Map<ZAQueryConstructor, Boolean> mdfExp = new LinkedHashMap<ZAQueryConstructor, Boolean>();
		/*
		 * Summarize
		 */
		boolean summarize = false;
		/*
		 * Order
		 */
		Map<Integer, Boolean> order = null;
		/*
		 * Limit
		 */
		Long limit = null;
		/*
		 * Offset
		 */
		Long offset = null;
		/*
		 * JsonObject with the parsed information
		 */
		public JSONObject jsonSimpleQuery = new JSONObject();
		public JSONObject jsonExpressionQuery = new JSONObject();
		/*
		 * Case Insensitive
		 */
		boolean caseInSensitive = false;
		/*
		 * Join Type
		 */
		int joinType = LEFT_JOIN;

		/*
		 * Prevent Object Creation
		 */
		private ZAQueryConstructor() {
		}

		/*
		 * Add to select expression
		 */
		public void addSelectColumn(IDHolder idHolder, String operation) throws Exception {
			// The shorter overloads fill in null view instance, false case flag and null range
			// interval.
			this.addSelectColumn(idHolder, operation, null, false, null);
		}

		public void addSelectColumn(IDHolder idHolder, String operation, Object viewColInst) throws Exception {
			this.addSelectColumn(idHolder, operation, viewColInst, false, null);
		}

		public void addSelectColumn(IDHolder idHolder, String operation, Object viewColInst, boolean caseInSensitive)
				throws Exception {
			this.addSelectColumn(idHolder, operation, viewColInst, caseInSensitive, null);
		}

		public void addSelectColumn(IDHolder idHolder, String operation, Object viewColInst, boolean caseInSensitive,
				Double rangeInterval) throws Exception {
			// The case flag is this constructor's flag OR the argument. Columns added before
			// setCaseInSensitive(true) keep the flag they were built with.
			AQLExpressionNode exprNode = AQLEngine.this.eb.getSelCol(AQLEngine.this.graphModel, AQLEngine.this.aqlDBImpl,
					idHolder, operation, this.caseInSensitive || caseInSensitive, rangeInterval);
			this.selExp.add(exprNode);
		}

		/*
		 * Add to filter expression
		 */
		public void addFilterColumn(IDHolder idHolder, String operation, int filterType, JSONArray filterValue,
				boolean filterMode) throws Exception {
			// Defaults are a null criteria instance and case-sensitive matching.
			this.addFilterColumn(idHolder, operation, filterType, filterValue, filterMode, null, false);
		}

		public void addFilterColumn(IDHolder idHolder, String operation, int filterType, JSONArray filterValue,
				boolean filterMode, Object criteriaColInst) throws Exception {
			this.addFilterColumn(idHolder, operation, filterType, filterValue, filterMode, criteriaColInst, false);
		}

		public void addFilterColumn(IDHolder idHolder, String operation, int filterType, JSONArray filterValue,
				boolean filterMode, Object criteriaColInst, boolean caseInSensitive) throws Exception {
			AQLExpressionNode exprNode = AQLEngine.this.eb.getFilterCol(AQLEngine.this.graphModel, AQLEngine.this.aqlDBImpl,
					idHolder, operation, filterType, filterValue, filterMode, this.caseInSensitive || caseInSensitive,
					AQLEngine.this.dbDetails);
			// Both filter paths end in the node overload, so filExp keeps the order of the calls.
			this.addFilterColumn(exprNode);
		}

		/*
		 * Add filter condition
		 */
		public void addFilterColumn(AQLExpressionNode filExpNode) {
			this.filExp.add(filExpNode);
		}

		/*
		 * Add to mdf expression
		 */
		public void addMdf(ZAQueryConstructor mdfQuery, boolean mdfFilterType) {
			// Keyed by the sub-query object itself, since equals is not overridden here. Adding
			// the same sub-query twice keeps its first position and stores the last flag.
			this.mdfExp.put(mdfQuery, mdfFilterType);
		}

		/*
		 * Set summarize
		 */
		public void summarize(boolean summarize) {
			this.summarize = summarize;
		}

		/*
		 * Set order
		 */
		public void setSortOrder(Map<Integer, Boolean> sortOrder) {
			// Stores the caller's map itself, so later changes to that map show through here.
			this.order = sortOrder;
		}

		/*
		 * Set limit
		 */
		public void setLimit(Long limit) {
			this.limit = limit;
		}

		/**
		 * Set Data Offset
		 * 
		 * @param offset
		 */
		public void setOffset(Long offset) {
			this.offset = offset;
		}

		/**
		 * Set case insensitive or not
		 * 
		 * @param caseInSensitive
		 */
		public void setCaseInSensitive(boolean caseInSensitive) {
			this.caseInSensitive = caseInSensitive;
		}

		/**
		 * Set Join type(inner,left & right)
		 * 
		 * @param joinType
		 */
		public void setJoinType(int joinType) {
			// Any int is stored as given; the codes are INNER_JOIN, LEFT_JOIN and RIGHT_JOIN.
			this.joinType = joinType;
		}
	}
}
